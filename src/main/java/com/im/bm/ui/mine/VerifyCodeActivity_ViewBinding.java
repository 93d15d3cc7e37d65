/*
 * Binds five views of the verification screen to the activity's fields by id and clears them again
 * on unbind. Unbind may run only once: a second call finds no target and throws.
 */
package com.im.bm.ui.mine;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.im.bm.R;
import com.im.bm.ui.view.CommonLoadingLayout;

public class VerifyCodeActivity_ViewBinding implements Unbinder {
  private VerifyCodeActivity target;

  /**
   * The decor view is used as the source, so the lookups cover the whole window and the activity's
   * content must be set before this runs.
   */
  public VerifyCodeActivity_ViewBinding(VerifyCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VerifyCodeActivity_ViewBinding(VerifyCodeActivity target, View source) {
    this.target = target;

    target.selectCountry = Utils.findRequiredViewAsType(source, R.id.select_country, "field 'selectCountry'", TextView.class);
    // edMobile is typed TextView here, so the view at ed_mobile may be a TextView or any subclass
    // of it.
    target.edMobile = Utils.findRequiredViewAsType(source, R.id.ed_mobile, "field 'edMobile'", TextView.class);
    target.edSmsCode = Utils.findRequiredViewAsType(source, R.id.ed_sms_code, "field 'edSmsCode'", EditText.class);
    target.btnSend = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'btnSend'", CommonLoadingLayout.class);
    target.activityMain = Utils.findRequiredViewAsType(source, R.id.activity_main, "field 'activityMain'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    VerifyCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selectCountry = null;
    target.edMobile = null;
    target.edSmsCode = null;
    target.btnSend = null;
    target.activityMain = null;
  }
}
