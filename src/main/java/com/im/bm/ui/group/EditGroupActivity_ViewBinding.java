/*
 * Binds the six annotated view fields of EditGroupActivity by resource ID. Each lookup goes
 * through findRequiredViewAsType, which throws when the ID is absent or the view has another type.
 * The one-argument constructor binds against the window's decor view. unbind clears every field
 * and the stored target, so a second call throws IllegalStateException instead of clearing twice.
 */
package com.im.bm.ui.group;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.im.bm.R;
import com.im.bm.ui.view.DropView;
import com.im.bm.ui.view.HeadImageView;
import com.im.bm.ui.view.IndexView;

public class EditGroupActivity_ViewBinding implements Unbinder {
  private EditGroupActivity target;

  public EditGroupActivity_ViewBinding(EditGroupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EditGroupActivity_ViewBinding(EditGroupActivity target, View source) {
    this.target = target;

    target.ivHeader = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'ivHeader'", HeadImageView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.tvGroupMemberCount = Utils.findRequiredViewAsType(source, R.id.tv_group_member_count, "field 'tvGroupMemberCount'", TextView.class);
    target.rlEdit = Utils.findRequiredViewAsType(source, R.id.rl_edit, "field 'rlEdit'", RelativeLayout.class);
    target.indexList = Utils.findRequiredViewAsType(source, R.id.index_list, "field 'indexList'", IndexView.class);
    target.dropView = Utils.findRequiredViewAsType(source, R.id.drop_view, "field 'dropView'", DropView.class);
  }

  @Override
  public void unbind() {
    EditGroupActivity target = this.target;
    // The target is nulled right after this check, which is what makes a repeated unbind
    // detectable.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHeader = null;
    target.etName = null;
    target.tvGroupMemberCount = null;
    target.rlEdit = null;
    target.indexList = null;
    target.dropView = null;
  }
}
