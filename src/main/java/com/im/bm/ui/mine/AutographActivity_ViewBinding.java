/*
 * Binds AutographActivity's single signature field by id, searching the decor view when only the
 * activity is given. unbind sets the field back to null and throws if called a second time.
 */
package com.im.bm.ui.mine;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.common.component.view.ClearEditText;
import com.im.bm.R;

public class AutographActivity_ViewBinding implements Unbinder {
  private AutographActivity target;

  public AutographActivity_ViewBinding(AutographActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AutographActivity_ViewBinding(AutographActivity target, View source) {
    this.target = target;

    // Throws if the id is missing under source or the view is not a ClearEditText.
    target.edAutograph = Utils.findRequiredViewAsType(source, R.id.ed_autograph, "field 'edAutograph'", ClearEditText.class);
  }

  @Override
  public void unbind() {
    AutographActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edAutograph = null;
  }
}
