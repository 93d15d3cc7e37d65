/*
 * Binds each CommonListEntity row to its avatar view. Entities without group users load a single
 * avatar from their avatar, name and id. Entities with group users load a team avatar from their
 * avatar, id and member list.
 */
package com.im.bm.ui.forward.fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.im.bm.R;
import com.im.bm.ui.view.HeadImageView;

public class ListCommonAvaterAdapter extends BaseQuickAdapter<CommonListEntity, BaseViewHolder> {

  public ListCommonAvaterAdapter(int layoutResId) {
    super(layoutResId);
  }

  @Override
  protected void convert(BaseViewHolder helper, CommonListEntity item) {
    // A null group list and an empty one both take the single-avatar path.
    if (null == item.getGroupUsers() || item.getGroupUsers().size() <= 0) {
      HeadImageView headImageView = helper.getView(R.id.img_user_avatar);
      headImageView.loadAvatar(item.getAvatar(), item.getName(), item.getId());
      return;
    }
    HeadImageView headImageView = helper.getView(R.id.img_user_avatar);
    headImageView.loadTeamBuddyAvatar(item.getAvatar(), item.getId(), item.getGroupUsers());
  }

}
