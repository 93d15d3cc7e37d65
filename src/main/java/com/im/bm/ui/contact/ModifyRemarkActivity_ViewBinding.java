/*
 * Binds the remark EditText and the activity_main root layout of ModifyRemarkActivity by id, and
 * sets both fields back to null on unbind.
 */
package com.im.bm.ui.contact;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.im.bm.R;

public class ModifyRemarkActivity_ViewBinding implements Unbinder {
  private ModifyRemarkActivity target;

  /**
   * Searches the window's decor view, so both views must be in the activity's content.
   */
  public ModifyRemarkActivity_ViewBinding(ModifyRemarkActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ModifyRemarkActivity_ViewBinding(ModifyRemarkActivity target, View source) {
    this.target = target;

    target.edRemark = Utils.findRequiredViewAsType(source, R.id.ed_remark, "field 'edRemark'", EditText.class);
    target.activityMain = Utils.findRequiredViewAsType(source, R.id.activity_main, "field 'activityMain'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ModifyRemarkActivity target = this.target;
    // Allowed once per binding; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edRemark = null;
    target.activityMain = null;
  }
}
