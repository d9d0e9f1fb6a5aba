/*
 * Looks up the media screen's total-count text, its select-all and delete buttons and its
 * pinned-section list under a root view and stores them in the activity's fields. Both buttons
 * send their clicks to the activity's single onClick method through debouncing listeners. The
 * one-argument constructor uses the window's decor view as the root. unbind clears the fields and
 * listeners, and it may run only once.
 */
package com.belrivo.beacenov.PageView;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrivo.framework.widget.PinnedSectionListView;
import com.galsanex.beacenov.R;

public class MyMediaActivity_ViewBinding implements Unbinder {
  private MyMediaActivity target;

  /**
   * Holds the select-all button so unbind can remove its click listener after the activity's field
   * has been cleared.
   */
  private View view2131230825;

  private View view2131230821;

  public MyMediaActivity_ViewBinding(MyMediaActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyMediaActivity_ViewBinding(final MyMediaActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, naming the field in the given text, if the id
    // is absent from the layout.
    target.total_num = Utils.findRequiredViewAsType(source, R.id.total_num, "field 'total_num'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_select_all, "field 'btn_select_all' and method 'onClick'");
    target.btn_select_all = Utils.castView(view, R.id.btn_select_all, "field 'btn_select_all'", TextView.class);
    view2131230825 = view;
    // The debouncing listener ignores a click that arrives before the previous click has been let
    // through, so a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete_btn, "field 'btn_delete_btn' and method 'onClick'");
    target.btn_delete_btn = Utils.castView(view, R.id.btn_delete_btn, "field 'btn_delete_btn'", TextView.class);
    view2131230821 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.pl_list_view = Utils.findRequiredViewAsType(source, R.id.pl_list_view, "field 'pl_list_view'", PinnedSectionListView.class);
  }

  @Override
  public void unbind() {
    MyMediaActivity target = this.target;
    // A second unbind finds target already null and throws, which stops listeners from being
    // cleared twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.total_num = null;
    target.btn_select_all = null;
    target.btn_delete_btn = null;
    target.pl_list_view = null;

    view2131230825.setOnClickListener(null);
    view2131230825 = null;
    view2131230821.setOnClickListener(null);
    view2131230821 = null;
  }
}
