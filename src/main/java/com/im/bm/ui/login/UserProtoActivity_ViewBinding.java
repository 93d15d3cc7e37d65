/*
 * Binds the activity's WebView from its layout to its webView field and clears it again on unbind.
 * The one-argument constructor searches the window's decor view.
 */
package com.im.bm.ui.login;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.im.bm.R;

public class UserProtoActivity_ViewBinding implements Unbinder {
  private UserProtoActivity target;

  public UserProtoActivity_ViewBinding(UserProtoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserProtoActivity_ViewBinding(UserProtoActivity target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    UserProtoActivity target = this.target;
    // A second unbind throws here rather than clearing the field twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
  }
}
