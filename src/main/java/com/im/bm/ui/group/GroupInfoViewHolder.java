/*
 * Renders one cell of the group-member grid. ButterKnife binds the avatar and nickname views.
 * setData picks the display by identifier: the "delete" and "add" placeholders get fixed icons
 * with the name hidden, and real members get their avatar and a display name from
 * AppUtil.getNickName(remark, first, last).
 */
package com.im.bm.ui.group;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.common.component.easyrecycleview.adapter.BaseViewHolder;
import com.im.bm.R;
import com.im.bm.model.entity.GroupMember;
import com.im.bm.ui.view.HeadImageView;
import com.im.bm.utils.AppUtil;

public class GroupInfoViewHolder extends BaseViewHolder<GroupMember> {
    @BindView(R.id.iv_header)
    HeadImageView ivHeader;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;

    public GroupInfoViewHolder(final ViewGroup parent) {
        super(parent, R.layout.item_group_info);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void setData(GroupMember item) {
        super.setData(item);
        // TextUtils.equals tolerates a null identifier and falls through to the member branch.
        if (TextUtils.equals(item.getIdentifier(), "delete")) {
            ivHeader.setImageResource(R.drawable.ic_group_delete);
            // INVISIBLE keeps the name's layout space, so placeholder cells keep the same size as
            // member cells. Because holders are recycled, the member branch sets VISIBLE again.
            tvNickname.setVisibility(View.INVISIBLE);
        } else if (TextUtils.equals(item.getIdentifier(), "add")) {
            tvNickname.setVisibility(View.INVISIBLE);
            ivHeader.setImageResource(R.drawable.ic_group_add);
        } else {
            ivHeader.loadAvatar(item.getAvatar(), AppUtil.getNickName(item.getRemarkName(), item.getFirstName(), item.getLastName()), item.getIdentifier());
            tvNickname.setVisibility(View.VISIBLE);
            tvNickname.setText(AppUtil.getNickName(item.getRemarkName(), item.getFirstName(), item.getLastName()));
        }
    }

}
