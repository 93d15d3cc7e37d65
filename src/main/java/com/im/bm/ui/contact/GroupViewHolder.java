/*
 * Shows one group as a list row: a BaseViewHolder inflated from item_group, whose three views are
 * bound by ButterKnife in the constructor and then filled in setData.
 */
package com.im.bm.ui.contact;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.common.component.easyrecycleview.adapter.BaseViewHolder;
import com.im.bm.R;
import com.im.bm.model.entity.GroupInfo;
import com.im.bm.ui.view.HeadImageView;

public class GroupViewHolder extends BaseViewHolder<GroupInfo> {


    @BindView(R.id.item_iv)
    HeadImageView itemIV;
    @BindView(R.id.item_tv)
    TextView itemTV;
    @BindView(R.id.item_cl)
    View itemCl;

    public GroupViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_group);
        ButterKnife.bind(this, itemView);

    }

    @Override
    public void setData(GroupInfo data) {
        // Calls super first so the base holder keeps the item, then sets the name and builds the
        // avatar from the avatar value, conversation id and member list together.
        super.setData(data);
        itemTV.setText(data.getName());
        itemIV.loadTeamBuddyAvatar(data.getAvatar(), data.getConversionId(), data.getGroupUserList());
    }
}
