/*
 * Binds six views of one friend-request row to an ApplyContactViewholder by id: the avatar, name
 * and bmid text, two buttons and the tvAdd text. unbind sets all of them back to null.
 */
package com.im.bm.ui.contact;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.im.bm.R;
import com.im.bm.ui.view.HeadImageView;

public class ApplyContactViewholder_ViewBinding implements Unbinder {
  private ApplyContactViewholder target;

  /**
   * Takes the row's view as the source, and looks up each id only inside that row.
   */
  public ApplyContactViewholder_ViewBinding(ApplyContactViewholder target, View source) {
    this.target = target;

    // Each lookup throws when its view is missing or has another type, so a layout without one of
    // these ids fails here.
    target.imgUserAvatar = Utils.findRequiredViewAsType(source, R.id.img_user_avatar, "field 'imgUserAvatar'", HeadImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btn_add, "field 'btnAdd'", Button.class);
    target.btnRefus = Utils.findRequiredViewAsType(source, R.id.btn_refus, "field 'btnRefus'", Button.class);
    target.tvAdd = Utils.findRequiredViewAsType(source, R.id.tv_add, "field 'tvAdd'", TextView.class);
    target.tv_bmid = Utils.findRequiredViewAsType(source, R.id.tv_bmid, "field 'tv_bmid'", TextView.class);
  }

  @Override
  public void unbind() {
    ApplyContactViewholder target = this.target;
    // unbind works once; calling it again throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgUserAvatar = null;
    target.tvName = null;
    target.btnAdd = null;
    target.btnRefus = null;
    target.tvAdd = null;
    target.tv_bmid = null;
  }
}
