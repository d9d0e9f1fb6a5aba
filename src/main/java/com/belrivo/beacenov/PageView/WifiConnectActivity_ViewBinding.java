/*
 * Looks up the Wi-Fi screen's close icon, connecting image, title and SSID texts under a root view
 * and stores them in the activity's fields. The close icon and the settings link both send clicks
 * to the activity's onClick through debouncing listeners. The settings link is looked up only for
 * its click and is not stored in a field. The one-argument constructor uses the window's decor
 * view as the root. unbind clears the fields and listeners, and it may run only once.
 */
package com.belrivo.beacenov.PageView;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galsanex.beacenov.R;

public class WifiConnectActivity_ViewBinding implements Unbinder {
  private WifiConnectActivity target;

  /**
   * Holds the close icon so unbind can remove its listener.
   */
  private View view2131230950;

  /**
   * Holds the settings link. It is the only reference this class keeps to that view.
   */
  private View view2131231184;

  public WifiConnectActivity_ViewBinding(WifiConnectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WifiConnectActivity_ViewBinding(final WifiConnectActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'iv_close' and method 'onClick'");
    target.iv_close = Utils.castView(view, R.id.iv_close, "field 'iv_close'", ImageView.class);
    view2131230950 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.iv_connecting = Utils.findRequiredViewAsType(source, R.id.iv_connecting, "field 'iv_connecting'", ImageView.class);
    target.tv_connection_title = Utils.findRequiredViewAsType(source, R.id.tv_connection_title, "field 'tv_connection_title'", TextView.class);
    target.tv_ssid = Utils.findRequiredViewAsType(source, R.id.tv_ssid, "field 'tv_ssid'", TextView.class);
    // Only the click binding is needed here, so the view is found but not cast or stored in the
    // activity.
    view = Utils.findRequiredView(source, R.id.tv_to_system_set, "method 'onClick'");
    view2131231184 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WifiConnectActivity target = this.target;
    // Once target is null, a second unbind throws instead of clearing the listeners again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_close = null;
    target.iv_connecting = null;
    target.tv_connection_title = null;
    target.tv_ssid = null;

    view2131230950.setOnClickListener(null);
    view2131230950 = null;
    view2131231184.setOnClickListener(null);
    view2131231184 = null;
  }
}
