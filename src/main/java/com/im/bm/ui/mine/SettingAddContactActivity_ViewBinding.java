/*
 * Butter Knife binding for SettingAddContactActivity's five switches. Each switch is looked up by
 * id in the root view and cast to SwitchButton; an exception naming the field is thrown if the
 * view is absent or of another class. unbind clears the fields and may be called only once.
 */
package com.im.bm.ui.mine;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.im.bm.R;
import com.kyleduo.switchbutton.SwitchButton;

public class SettingAddContactActivity_ViewBinding implements Unbinder {
  private SettingAddContactActivity target;

  public SettingAddContactActivity_ViewBinding(SettingAddContactActivity target) {
    // Uses the decor view as the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public SettingAddContactActivity_ViewBinding(SettingAddContactActivity target, View source) {
    this.target = target;

    target.addPhone = Utils.findRequiredViewAsType(source, R.id.mine_add_contact_phone, "field 'addPhone'", SwitchButton.class);
    target.addCard = Utils.findRequiredViewAsType(source, R.id.mine_add_contact_card, "field 'addCard'", SwitchButton.class);
    target.addGroup = Utils.findRequiredViewAsType(source, R.id.mine_add_contact_group, "field 'addGroup'", SwitchButton.class);
    target.addBMID = Utils.findRequiredViewAsType(source, R.id.mine_add_contact_bmid, "field 'addBMID'", SwitchButton.class);
    target.addQRCode = Utils.findRequiredViewAsType(source, R.id.mine_add_contact_qrcode, "field 'addQRCode'", SwitchButton.class);
  }

  @Override
  public void unbind() {
    SettingAddContactActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeat unbind throw instead of clearing the fields twice.
    this.target = null;

    target.addPhone = null;
    target.addCard = null;
    target.addGroup = null;
    target.addBMID = null;
    target.addQRCode = null;
  }
}
