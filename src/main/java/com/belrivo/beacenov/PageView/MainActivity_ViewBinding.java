/*
 * Connects MainActivity's view fields and click handling to a view tree. The constructor looks up
 * each required view by id and stores it in the matching field of the target. It attaches a
 * debouncing click listener that forwards to target.onClick for each of the four clickable ids. It
 * also keeps references to those views so unbind can detach the listeners. unbind clears the
 * fields and listeners and can be called only once.
 */
package com.belrivo.beacenov.PageView;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galsanex.beacenov.R;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind. A null value means the bindings have already
     * been released.
     */
    private MainActivity target;

    /**
     * Kept so that unbind can remove the listener from each clickable view.
     */
    private View view2131230972;
    private View view2131231159;
    private View view2131230958;
    private View view2131230954;

    public MainActivity_ViewBinding(MainActivity target) {
        // When no source view is given, the activity window's decor view is searched.
        this(target, target.getWindow().getDecorView());
    }

    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        View view;
        target.tv_wifi_state = Utils.findRequiredViewAsType(source, R.id.tv_wifi_state, "field 'tv_wifi_state'", TextView.class);
        // This view fills a field and also takes clicks, so it is found once, cast to TextView and
        // then given a listener.
        view = Utils.findRequiredView(source, R.id.tv_connect_bytip, "field 'tv_connect_bytip' and method 'onClick'");
        target.tv_connect_bytip = Utils.castView(view, R.id.tv_connect_bytip, "field 'tv_connect_bytip'", TextView.class);
        view2131231159 = view;
        // DebouncingOnClickListener filters rapid repeat clicks before calling doClick. The four
        // listeners all route to the same onClick, which switches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tv_connect_enery_state = Utils.findRequiredViewAsType(source, R.id.tv_connect_enery_state, "field 'tv_connect_enery_state'", TextView.class);
        target.tv_power_unit = Utils.findRequiredViewAsType(source, R.id.tv_power_unit, "field 'tv_power_unit'", TextView.class);
        target.tv_connect_time_state = Utils.findRequiredViewAsType(source, R.id.tv_connect_time_state, "field 'tv_connect_time_state'", TextView.class);
        target.tv_time_unit = Utils.findRequiredViewAsType(source, R.id.tv_time_unit, "field 'tv_time_unit'", TextView.class);
        // The remaining three views only take clicks, so no field of the target is set for them.
        view = Utils.findRequiredView(source, R.id.lay_home_btn, "method 'onClick'");
        view2131230958 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_to_left_slide, "method 'onClick'");
        view2131230972 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_home_go, "method 'onClick'");
        view2131230954 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // A second unbind fails fast instead of touching views that were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_wifi_state = null;
        target.tv_connect_bytip = null;
        target.tv_connect_enery_state = null;
        target.tv_power_unit = null;
        target.tv_connect_time_state = null;
        target.tv_time_unit = null;

        // Listeners are detached so the views no longer hold a reference back to the activity.
        view2131231159.setOnClickListener(null);
        view2131231159 = null;
        view2131230958.setOnClickListener(null);
        view2131230958 = null;
        view2131230972.setOnClickListener(null);
        view2131230972 = null;
        view2131230954.setOnClickListener(null);
        view2131230954 = null;
    }
}
