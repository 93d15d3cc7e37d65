/*
 * Shows one contact row with a display name and avatar taken from a ContactEntity, plus a checkbox
 * that is visible only in choice mode. The constructor inflates item_contact and binds the
 * annotated fields. setData fills the name and avatar, and hasChioce shows or hides the checkbox
 * and sets its state.
 */
package com.im.bm.ui.contact;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.common.component.easyrecycleview.adapter.BaseViewHolder;
import com.zenbetro.filepicker.widget.CheckBox;
import com.im.bm.R;
import com.im.bm.model.entity.ContactEntity;
import com.im.bm.ui.view.HeadImageView;
import com.im.bm.utils.AppUtil;

public class ContactViewholder extends BaseViewHolder<ContactEntity> {
    private String TAG = "ContactViewholder";
    @BindView(R.id.item_iv)
    HeadImageView itemIv;
    @BindView(R.id.item_tv)
    TextView itemTv;
    @BindView(R.id.checkbox_item_file_list)
    com.zenbetro.filepicker.widget.CheckBox checkboxItemFileList;

    public ContactViewholder(ViewGroup view) {
        super(view, R.layout.item_contact);
        // Binding runs right after super inflates the row, so the @BindView fields are set before
        // setData or hasChioce can use them.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void setData(ContactEntity data) {
        super.setData(data);
        itemTv.setText(AppUtil.getNickName(data.getRemark(),data.getFirstName(),data.getLastName()));
        // The same nickname string shown in itemTv is passed to loadAvatar, together with the
        // contact's identifier.
        itemIv.loadAvatar(data.getAvatar(), AppUtil.getNickName(data.getRemark(),data.getFirstName(),data.getLastName()), data.getIdentifier());
    }


    @Override
    public void hasChioce(boolean hasChoice, boolean isSelected) {
        super.hasChioce(hasChoice, isSelected);
        if (hasChoice) {
            checkboxItemFileList.setVisibility(View.VISIBLE);
        } else {
            checkboxItemFileList.setVisibility(View.GONE);
        }
        // The checked state is applied even when the box is GONE, so it is already correct if
        // choice mode is switched on later.
        checkboxItemFileList.setChecked(isSelected, true);
    }


}
