/*
 * Recycler row for one phone contact. The constructor inflates item_phone and binds its five
 * views. setData fills in the name, phone and avatar, then styles the action button by the
 * contact's status.
 */
package com.im.bm.ui.contact;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.common.component.easyrecycleview.adapter.BaseViewHolder;
import com.im.bm.R;
import com.im.bm.model.entity.PhoneContactEntity;
import com.im.bm.ui.view.HeadImageView;

public class PhoneViewHolder extends BaseViewHolder<PhoneContactEntity> {
    @BindView(R.id.item_iv)
    HeadImageView itemIV;
    @BindView(R.id.item_tv)
    TextView      itemTV;
    @BindView(R.id.item_cl)
    View          itemCl;
    @BindView(R.id.item_btn)
    TextView      itemBtn;
    @BindView(R.id.phone)
    TextView      phone;

    public PhoneViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_phone);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void setData(PhoneContactEntity data) {
        super.setData(data);
        itemTV.setText(data.getName());
        // The first argument is always null here, so only the contact's name and phone are given
        // for the avatar.
        itemIV.loadAvatar(null, data.getName(), data.getPhone());
        phone.setText(data.getPhone());
        // Status 1 shows 已添加 in text_desc colour on a transparent background, and status 2 shows
        // white 添加 on the shape_btn drawable. Any other value, such as 0 or a negative, falls
        // through to the blue 邀请 label.
        if (data.getContactStatus() == 1) {
            itemBtn.setTextColor(itemBtn.getResources().getColor(R.color.text_desc));
            itemBtn.setBackgroundColor(itemBtn.getResources().getColor(R.color.transparent));
            itemBtn.setText("已添加");
        } else if (data.getContactStatus() == 2) {
            itemBtn.setTextColor(itemBtn.getResources().getColor(R.color.white));
            itemBtn.setBackgroundResource(R.drawable.shape_btn);
            itemBtn.setText("添加");
        } else {
            itemBtn.setTextColor(itemBtn.getResources().getColor(R.color.blue));
            itemBtn.setBackgroundColor(itemBtn.getResources().getColor(R.color.transparent));
            itemBtn.setText("邀请");
        }
    }
}
