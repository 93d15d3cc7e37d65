/*
 * Binds four views of one add-contact row to an AddContactViewHolder by id, and sets them back to
 * null on unbind.
 */
package com.im.bm.ui.contact;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.im.bm.R;
import com.im.bm.ui.view.HeadImageView;

public class AddContactViewHolder_ViewBinding implements Unbinder {
  private AddContactViewHolder target;

  /**
   * Takes the row's own view as the source, because a holder has no window to search.
   */
  public AddContactViewHolder_ViewBinding(AddContactViewHolder target, View source) {
    this.target = target;

    // Throws when a view is missing or has another type, naming the field in the message.
    target.imgUserAvatar = Utils.findRequiredViewAsType(source, R.id.img_user_avatar, "field 'imgUserAvatar'", HeadImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvBmId = Utils.findRequiredViewAsType(source, R.id.tv_bm_id, "field 'tvBmId'", TextView.class);
    target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btn_add, "field 'btnAdd'", Button.class);
  }

  @Override
  public void unbind() {
    AddContactViewHolder target = this.target;
    // A second unbind throws, because the first one has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgUserAvatar = null;
    target.tvName = null;
    target.tvBmId = null;
    target.btnAdd = null;
  }
}
