/*
 * Row view holder for a forward list. It shows an entity's name and avatar, plus a checkbox that
 * appears only while the adapter is in a choice mode. It inflates the item_forward layout, and
 * ButterKnife fills its view fields.
 */
package com.im.bm.ui.forward.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.common.component.easyrecycleview.adapter.BaseViewHolder;
import com.zenbetro.filepicker.widget.CheckBox;
import com.im.bm.R;
import com.im.bm.ui.view.HeadImageView;

public class CommonListViewholder extends BaseViewHolder<CommonListEntity> {
    private String TAG = "CommonListViewholder";

    @BindView(R.id.item_iv)
    HeadImageView itemIv;
    @BindView(R.id.item_tv)
    TextView itemTv;
    @BindView(R.id.checkbox_item_file_list)
    CheckBox checkboxItemFileList;


    public CommonListViewholder(ViewGroup parent) {
        super(parent, R.layout.item_forward);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void setData(CommonListEntity data) {
        super.setData(data);
        itemTv.setText(data.getName());
        // Entities with members get a composite avatar built from those members. Otherwise the row
        // gets a single avatar from the avatar, name and id.
        if (data.getGroupUsers() != null && data.getGroupUsers().size() > 0) {
            itemIv.loadTeamBuddyAvatar(data.getAvatar(), data.getId(),data.getGroupUsers());
        } else {
            itemIv.loadAvatar(data.getAvatar(), data.getName(), data.getId());
        }
    }

    @Override
    public void hasChioce(boolean hasChoice, boolean isSelect) {
        super.hasChioce(hasChoice, isSelect);
        if (hasChoice) {
            checkboxItemFileList.setVisibility(View.VISIBLE);
        } else {
            checkboxItemFileList.setVisibility(View.GONE);
        }
        // The checked state is set on every call, so a recycled row never shows a previous item's
        // selection.
        checkboxItemFileList.setChecked(isSelect,true);
    }
}
