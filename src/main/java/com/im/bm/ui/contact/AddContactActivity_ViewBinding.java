/*
 * Binds AddContactActivity's three option-row fields to views and clears them again. The
 * one-argument constructor uses the window's decor view as the lookup root. The other constructor
 * resolves each required id as an OptionItemView and fails if one is missing.
 */
package com.im.bm.ui.contact;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.im.bm.R;
import com.lqr.optionitemview.OptionItemView;

public class AddContactActivity_ViewBinding implements Unbinder {
  private AddContactActivity target;

  public AddContactActivity_ViewBinding(AddContactActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddContactActivity_ViewBinding(AddContactActivity target, View source) {
    this.target = target;

    target.itemQr = Utils.findRequiredViewAsType(source, R.id.item_qr, "field 'itemQr'", OptionItemView.class);
    target.itemQrCode = Utils.findRequiredViewAsType(source, R.id.item_qr_code, "field 'itemQrCode'", OptionItemView.class);
    target.itemPhone = Utils.findRequiredViewAsType(source, R.id.item_phone, "field 'itemPhone'", OptionItemView.class);
  }

  @Override
  public void unbind() {
    AddContactActivity target = this.target;
    // A second unbind throws, because the first one nulls the target before clearing the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemQr = null;
    target.itemQrCode = null;
    target.itemPhone = null;
  }
}
