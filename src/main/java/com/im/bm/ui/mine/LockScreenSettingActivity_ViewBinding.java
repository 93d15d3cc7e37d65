/*
 * Binds the lock-screen switch and the edit-gesture item to LockScreenSettingActivity fields and
 * clears them on unbind. Both lookups are required, so a missing id or a wrong view class throws
 * while the binding is built.
 */
package com.im.bm.ui.mine;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.im.bm.R;
import com.kyleduo.switchbutton.SwitchButton;
import com.lqr.optionitemview.OptionItemView;

public class LockScreenSettingActivity_ViewBinding implements Unbinder {
  private LockScreenSettingActivity target;

  public LockScreenSettingActivity_ViewBinding(LockScreenSettingActivity target) {
    // Looks the views up in the window decor view, so the layout must already be attached.
    this(target, target.getWindow().getDecorView());
  }

  public LockScreenSettingActivity_ViewBinding(LockScreenSettingActivity target, View source) {
    this.target = target;

    target.itemLockPatten = Utils.findRequiredViewAsType(source, R.id.item_lock_patten, "field 'itemLockPatten'", SwitchButton.class);
    target.itemEditLockPatten = Utils.findRequiredViewAsType(source, R.id.item_edit_lock_patten, "field 'itemEditLockPatten'", OptionItemView.class);
  }

  @Override
  public void unbind() {
    LockScreenSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Detaching the target first makes a second unbind() fail at the guard instead of nulling
    // fields again.
    this.target = null;

    target.itemLockPatten = null;
    target.itemEditLockPatten = null;
  }
}
