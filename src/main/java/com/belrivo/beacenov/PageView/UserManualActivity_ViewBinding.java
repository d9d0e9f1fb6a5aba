/*
 * Looks up the help screen's WebView under a root view and stores it in the activity's field,
 * using the window's decor view as the root when only the activity is given. unbind nulls the
 * field and throws IllegalStateException if it is called a second time.
 */
package com.belrivo.beacenov.PageView;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galsanex.beacenov.R;

public class UserManualActivity_ViewBinding implements Unbinder {
  private UserManualActivity target;

  public UserManualActivity_ViewBinding(UserManualActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserManualActivity_ViewBinding(UserManualActivity target, View source) {
    this.target = target;

    target.webview_content = Utils.findRequiredViewAsType(source, R.id.webview_content, "field 'webview_content'", WebView.class);
  }

  @Override
  public void unbind() {
    UserManualActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webview_content = null;
  }
}
