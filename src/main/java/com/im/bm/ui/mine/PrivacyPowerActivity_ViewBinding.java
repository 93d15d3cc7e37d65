/*
 * Butter Knife binding for PrivacyPowerActivity's three option rows. The constructor finds each
 * row by id in the root view, throwing if a view is missing or of the wrong class. unbind nulls
 * the fields and throws if called again.
 */
package com.im.bm.ui.mine;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.im.bm.R;
import com.lqr.optionitemview.OptionItemView;

public class PrivacyPowerActivity_ViewBinding implements Unbinder {
  private PrivacyPowerActivity target;

  public PrivacyPowerActivity_ViewBinding(PrivacyPowerActivity target) {
    // Searches from the decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public PrivacyPowerActivity_ViewBinding(PrivacyPowerActivity target, View source) {
    this.target = target;

    target.onlineTimeView = Utils.findRequiredViewAsType(source, R.id.mine_last_online_time, "field 'onlineTimeView'", OptionItemView.class);
    target.phoneView = Utils.findRequiredViewAsType(source, R.id.mine_phone, "field 'phoneView'", OptionItemView.class);
    target.addContactView = Utils.findRequiredViewAsType(source, R.id.mine_add_contact, "field 'addContactView'", OptionItemView.class);
  }

  @Override
  public void unbind() {
    PrivacyPowerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeat call fails at the check above.
    this.target = null;

    target.onlineTimeView = null;
    target.phoneView = null;
    target.addContactView = null;
  }
}
