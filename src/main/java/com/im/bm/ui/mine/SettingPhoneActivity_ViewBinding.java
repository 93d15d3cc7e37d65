/*
 * Binds the four view fields of SettingPhoneActivity to their layout ids and clears them again on
 * unbind. The one-argument constructor searches the activity's decor view. Each lookup uses
 * findRequiredViewAsType, which fails if the id is missing or the view has the wrong type. unbind
 * works only once: a second call throws IllegalStateException because target is already null.
 */
package com.im.bm.ui.mine;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.im.bm.R;
import com.kyleduo.switchbutton.SwitchButton;

public class SettingPhoneActivity_ViewBinding implements Unbinder {
  private SettingPhoneActivity target;

  public SettingPhoneActivity_ViewBinding(SettingPhoneActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SettingPhoneActivity_ViewBinding(SettingPhoneActivity target, View source) {
    this.target = target;

    target.radio = Utils.findRequiredViewAsType(source, R.id.radio, "field 'radio'", RadioGroup.class);
    target.contactBtn = Utils.findRequiredViewAsType(source, R.id.phone_contact, "field 'contactBtn'", RadioButton.class);
    target.noBtn = Utils.findRequiredViewAsType(source, R.id.phone_no, "field 'noBtn'", RadioButton.class);
    target.hidePhone = Utils.findRequiredViewAsType(source, R.id.mine_phone_hide, "field 'hidePhone'", SwitchButton.class);
  }

  @Override
  public void unbind() {
    SettingPhoneActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radio = null;
    target.contactBtn = null;
    target.noBtn = null;
    target.hidePhone = null;
  }
}
