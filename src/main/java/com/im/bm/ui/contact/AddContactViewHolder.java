/*
 * Row holder for a contact search result. It binds name, BmId and avatar from a SearchContactRsp
 * and enables the add button only for an applicable status. Clicks go to the SearchContactListener
 * given at construction.
 */
package com.im.bm.ui.contact;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bm.common.proto.Contact;
import com.common.component.easyrecycleview.adapter.BaseViewHolder;
import com.im.bm.R;
import com.im.bm.ui.view.HeadImageView;
import com.im.bm.utils.AppUtil;

public class AddContactViewHolder extends BaseViewHolder<Contact.SearchContactRsp> {
    @BindView(R.id.img_user_avatar)
    HeadImageView imgUserAvatar;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_bm_id)
    TextView tvBmId;
    @BindView(R.id.btn_add)
    Button btnAdd;

    /**
     * May be null. The click handler checks for null and then does nothing.
     */
    SearchContactListener searchContactListener;

    public AddContactViewHolder(ViewGroup parent, SearchContactListener searchContactListener ){
        super(parent, R.layout.item_search_contacts);
        ButterKnife.bind(this, itemView);
        this.searchContactListener= searchContactListener;
    }

    @Override
    public void setData(Contact.SearchContactRsp data) {
        super.setData(data);
        // The handler is replaced on every bind, so a recycled row reports the data it currently
        // shows.
        btnAdd.setOnClickListener((v)->{
               if(searchContactListener!=null){
                   searchContactListener.onAddContact(data);
               }
        });
        tvName.setText(AppUtil.getNickName(null,data.getFirstName(),data.getLastName()));
        tvBmId.setText(data.getBmId());
        imgUserAvatar.loadAvatar(data.getAvatar(), data.getLastName(), data.getIdentifier());
        // setOnClickListener above makes the button clickable. The setClickable call here must
        // come after it, so that a non-CAN_APPLY row ends up grey and not clickable.
        if(data.getStatusValue()==Contact.SearchContactStatus.CAN_APPLY.getNumber()){
            btnAdd.setBackgroundResource(R.drawable.shape_btn);
            btnAdd.setClickable(true);
        }else{
            btnAdd.setBackgroundResource(R.drawable.shape_btn_gray);
            btnAdd.setClickable(false);
        }
    }
}
