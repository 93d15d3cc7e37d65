/*
 * Binds the login screen's root layout, country text, mobile field, send button, SMS code field,
 * login button and userproto text into its fields, and clears them on unbind.
 */
package com.im.bm.ui.login;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.im.bm.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the decor view as root so every id of the activity's layout is reachable.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // A missing id or a view of another type makes the lookup throw, with the quoted field named
    // in the message.
    target.activityMain = Utils.findRequiredViewAsType(source, R.id.activity_main, "field 'activityMain'", LinearLayout.class);
    target.selectCountry = Utils.findRequiredViewAsType(source, R.id.select_country, "field 'selectCountry'", TextView.class);
    target.edMobile = Utils.findRequiredViewAsType(source, R.id.ed_mobile, "field 'edMobile'", EditText.class);
    target.btnSend = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'btnSend'", QMUIRoundButton.class);
    target.edSmsCode = Utils.findRequiredViewAsType(source, R.id.ed_sms_code, "field 'edSmsCode'", EditText.class);
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btnLogin'", QMUIRoundButton.class);
    target.userproto = Utils.findRequiredViewAsType(source, R.id.userproto, "field 'userproto'", TextView.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // Unbinding twice throws; afterwards the activity's view fields are all null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activityMain = null;
    target.selectCountry = null;
    target.edMobile = null;
    target.btnSend = null;
    target.edSmsCode = null;
    target.btnLogin = null;
    target.userproto = null;
  }
}
