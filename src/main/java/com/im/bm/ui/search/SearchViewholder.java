/*
 * Renders one search result row, choosing what to show by the runtime type of the bound object:
 * chats, server search results, contact entities, groups and phone contacts. Add-button clicks
 * pass the whole bound object to the OnSearchBtnClickListener handed in by SearchFragment.
 * hasChioce toggles the selection checkbox.
 */
package com.im.bm.ui.search;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bm.common.proto.Contact;
import com.common.component.easyrecycleview.adapter.BaseViewHolder;
import com.zenbetro.filepicker.widget.CheckBox;
import com.im.bm.R;
import com.im.bm.model.entity.ChatInfo;
import com.im.bm.model.entity.ContactEntity;
import com.im.bm.model.entity.GroupInfo;
import com.im.bm.model.entity.PhoneContactEntity;
import com.im.bm.ui.view.HeadImageView;
import com.im.bm.utils.AppUtil;

/**
 * Binds one row for several result types. The add button is hidden and the message text cleared
 * first; each branch then sets only the views it handles, and a recycled row keeps every other
 * view as last set.
 */
public class SearchViewholder extends BaseViewHolder<Object> {

    /**
     * The view fields are filled by ButterKnife.bind in the constructor and are null before that
     * and after unbinding.
     */
    @BindView(R.id.item_iv)
    HeadImageView itemIv;
    @BindView(R.id.item_tv)
    TextView itemTv;
    @BindView(R.id.item_msg)
    TextView itemmsg;
    @BindView(R.id.checkbox_item)
    CheckBox checkboxItem;
    @BindView(R.id.btn_add)
    Button btnAdd;


    private String TAG = "SearchViewholder";

    /**
     * May be null, in which case button clicks do nothing.
     */
    private SearchFragment.OnSearchBtnClickListener sarchBtnClickListener;

    public SearchViewholder(ViewGroup view, SearchFragment.OnSearchBtnClickListener searcClickListener) {
        super(view, R.layout.item_search);
        // Binding follows super so that itemView already holds the inflated item_search layout.
        ButterKnife.bind(this, itemView);
        this.sarchBtnClickListener = searcClickListener;
    }

    @Override
    public void setData(final Object object) {
        super.setData(object);
        btnAdd.setVisibility(View.GONE);
        this.itemmsg.setText("");
        if (object instanceof ChatInfo) {
            final ChatInfo data = (ChatInfo) object;
            // ChatInfo type 1 gets a single avatar keyed by receiver, and type 2 a group avatar
            // built from the member list; any other type sets neither name nor avatar.
            if (data.getType() == 1) {
                this.itemTv.setText(data.getName());
                this.itemIv.loadAvatar(data.getAvatar(), data.getName(), data.getReceiver());
            } else if (data.getType() == 2) {
                this.itemTv.setText(data.getName());
                this.itemIv.loadTeamBuddyAvatar(data.getAvatar(), data.getConversionId(), data.getGroupUserList());
            }
        } else if (object instanceof Contact.SearchContactRsp) {
            Contact.SearchContactRsp data = (Contact.SearchContactRsp) object;
            this.itemTv.setText(AppUtil.getNickName(null, data.getFirstName(), data.getLastName()));
            // Status value 2 is the only one that shows the button; the click listener is attached
            // either way, and the button keeps whatever text and colours it last had.
            if (data.getStatusValue() == 2) {
                btnAdd.setVisibility(View.VISIBLE);
            } else {
                btnAdd.setVisibility(View.GONE);
            }
            // The listener captures the final object parameter, so a click reports the result this
            // row was most recently bound to.
            btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (sarchBtnClickListener != null) {
                        sarchBtnClickListener.onBtnClick(object);
                    }
                }
            });
            // The getBmId value fills the secondary text line.
            this.itemmsg.setText(data.getBmId());
            this.itemIv.loadAvatar(data.getAvatar(), data.getLastName(), data.getIdentifier());
        } else if (object instanceof ContactEntity) {
            ContactEntity data = (ContactEntity) object;
            // The nickname is computed twice from the remark, first name and last name: once for
            // the label and once as the avatar's name.
            this.itemTv.setText(AppUtil.getNickName(data.getRemark(), data.getFirstName(), data.getLastName()));
            this.itemIv.loadAvatar(data.getAvatar(), AppUtil.getNickName(data.getRemark(), data.getFirstName(), data.getLastName()), data.getIdentifier());
        } else if (object instanceof GroupInfo) {
            GroupInfo data = (GroupInfo) object;
            this.itemTv.setText(data.getName());
            this.itemIv.loadTeamBuddyAvatar(data.getAvatar(), data.getConversionId(), data.getGroupUserList());
        } else if (object instanceof PhoneContactEntity) {
            PhoneContactEntity data = (PhoneContactEntity) object;
            this.itemTv.setText(data.getName());
            // No avatar URL is passed, and the phone number takes the place where other branches
            // pass an identifier.
            this.itemIv.loadAvatar(null, data.getName(), data.getPhone());
            this.itemmsg.setText(data.getPhone());
            // Made visible here, and no branch in this method hides it again.
            this.itemmsg.setVisibility(View.VISIBLE);
            btnAdd.setVisibility(View.VISIBLE);
            btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (sarchBtnClickListener != null) {
                        sarchBtnClickListener.onBtnClick(object);
                    }
                }
            });

            // Status 1 gives a grey label on a transparent background, 2 a white label on the
            // shape_btn drawable, and any other value a blue label on a transparent background.
            // Each branch sets text, text colour and background together.
            if (data.getContactStatus() == 1) {
                //已加
                btnAdd.setTextColor(btnAdd.getResources().getColor(R.color.text_desc));
                btnAdd.setBackgroundColor(btnAdd.getResources().getColor(R.color.transparent));
                btnAdd.setText("已添加");
            } else if (data.getContactStatus() == 2) {
                //添加
                btnAdd.setTextColor(btnAdd.getResources().getColor(R.color.white));
                btnAdd.setBackgroundResource(R.drawable.shape_btn);
                btnAdd.setText("添加");
            } else {
                //邀请
                btnAdd.setTextColor(btnAdd.getResources().getColor(R.color.blue));
                btnAdd.setBackgroundColor(btnAdd.getResources().getColor(R.color.transparent));
                btnAdd.setText("邀请");
            }
        }
    }

    @Override
    public void hasChioce(boolean hasChoice, boolean isSelected) {
        super.hasChioce(hasChoice, isSelected);
        // The box is shown in choice mode and hidden otherwise, but its checked state is updated
        // in both cases.
        if (hasChoice) {
            checkboxItem.setVisibility(View.VISIBLE);
        } else {
            checkboxItem.setVisibility(View.GONE);
        }
        checkboxItem.setChecked(isSelected, true);
    }
}
