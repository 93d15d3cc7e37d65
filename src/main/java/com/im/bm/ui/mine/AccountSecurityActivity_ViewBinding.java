/*
 * Binds AccountSecurityActivity's four option rows by id and sets them back to null in unbind.
 * With only a target, the lookup root is the activity window's decor view. The content layout must
 * already be in place there, or the required lookups throw.
 */
package com.im.bm.ui.mine;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.im.bm.R;
import com.lqr.optionitemview.OptionItemView;

public class AccountSecurityActivity_ViewBinding implements Unbinder {
  private AccountSecurityActivity target;

  public AccountSecurityActivity_ViewBinding(AccountSecurityActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AccountSecurityActivity_ViewBinding(AccountSecurityActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent under source or the view is not an OptionItemView;
    // the quoted text names the field in that message.
    target.itemLockScreen = Utils.findRequiredViewAsType(source, R.id.item_lock_screen, "field 'itemLockScreen'", OptionItemView.class);
    target.itemMultiDevice = Utils.findRequiredViewAsType(source, R.id.item_multi_device, "field 'itemMultiDevice'", OptionItemView.class);
    target.itemChangePhone = Utils.findRequiredViewAsType(source, R.id.item_change_phone, "field 'itemChangePhone'", OptionItemView.class);
    target.itemLogout = Utils.findRequiredViewAsType(source, R.id.item_logout, "field 'itemLogout'", OptionItemView.class);
  }

  @Override
  public void unbind() {
    AccountSecurityActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields, so a repeated unbind throws instead of clearing the
    // fields again.
    this.target = null;

    target.itemLockScreen = null;
    target.itemMultiDevice = null;
    target.itemChangePhone = null;
    target.itemLogout = null;
  }
}
