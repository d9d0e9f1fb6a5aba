/*
 * Fills PrivatePolicyActivity's webview_content from a view tree and clears it again on unbind;
 * the one-argument constructor searches the window's decor view. unbind may run only once, because
 * a second call finds the target already cleared and throws.
 */
package com.belrivo.beacenov.PageView;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galsanex.beacenov.R;

public class PrivatePolicyActivity_ViewBinding implements Unbinder {
  private PrivatePolicyActivity target;

  public PrivatePolicyActivity_ViewBinding(PrivatePolicyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PrivatePolicyActivity_ViewBinding(PrivatePolicyActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the view is missing or is not a WebView; the field label
    // is used in that failure's message.
    target.webview_content = Utils.findRequiredViewAsType(source, R.id.webview_content, "field 'webview_content'", WebView.class);
  }

  @Override
  public void unbind() {
    PrivatePolicyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webview_content = null;
  }
}
