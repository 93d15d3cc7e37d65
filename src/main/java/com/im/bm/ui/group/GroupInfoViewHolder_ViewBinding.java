/*
 * Binds a group-info row's avatar and nickname views from the row's item view into the holder's
 * fields, and nulls them on unbind.
 */
package com.im.bm.ui.group;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.im.bm.R;
import com.im.bm.ui.view.HeadImageView;

public class GroupInfoViewHolder_ViewBinding implements Unbinder {
  private GroupInfoViewHolder target;

  /**
   * There is no decor-view constructor here: the caller passes the row view, and both ids must be
   * under it.
   */
  public GroupInfoViewHolder_ViewBinding(GroupInfoViewHolder target, View source) {
    this.target = target;

    target.ivHeader = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'ivHeader'", HeadImageView.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
  }

  @Override
  public void unbind() {
    GroupInfoViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHeader = null;
    target.tvNickname = null;
  }
}
