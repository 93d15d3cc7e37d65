/*
 * Row holder for a received contact application. It shows name, BmId and avatar, and chooses
 * between the action buttons and a status label from the apply status. Agree and refuse clicks go
 * to the ApplyContactListener given at construction; a null listener makes them do nothing.
 */
package com.im.bm.ui.contact;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bm.common.proto.Contact;
import com.common.component.easyrecycleview.adapter.BaseViewHolder;
import com.im.bm.R;
import com.im.bm.ui.view.HeadImageView;

import java.util.Objects;

public class ApplyContactViewholder extends BaseViewHolder<Contact.ContactApplyInfo> {
    @BindView(R.id.img_user_avatar)
    HeadImageView imgUserAvatar;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.btn_add)
    Button btnAdd;
    @BindView(R.id.btn_refus)
    Button btnRefus;
    @BindView(R.id.tv_add)
    TextView tvAdd;
    @BindView(R.id.tv_bmid)
    TextView tv_bmid;
    ApplyContactListener applyContactListener;

    public ApplyContactViewholder(ViewGroup view, ApplyContactListener applyContactListener) {
        super(view, R.layout.item_news_contacts);
        ButterKnife.bind(this, itemView);
        this.applyContactListener = applyContactListener;
    }

    @Override
    public void setData(final Contact.ContactApplyInfo item) {
        // Last name comes before first name with no separator. For example, last "Li" and first
        // "Lei" give "LiLei".
        tvName.setText(Objects.requireNonNull(item.getLastName()) + Objects.requireNonNull(item.getFirstName()));

        // AGREED, REFUSED and EXPIRED hide both buttons and show the label. APPLYING shows only
        // the add button, with the refuse button and the label hidden. A status matching none of
        // the four branches leaves visibility and label text as the row's previous binding set
        // them.
        if (item.getStatusValue() == Contact.ContactApplyStatus.AGREED.getNumber()) {
            tvAdd.setText("已同意");
            btnAdd.setVisibility(View.GONE);
            btnRefus.setVisibility(View.GONE);
            tvAdd.setVisibility(View.VISIBLE);
        } else if (item.getStatusValue() == Contact.ContactApplyStatus.REFUSED.getNumber()) {
            tvAdd.setText("已拒绝");
            btnAdd.setVisibility(View.GONE);
            btnRefus.setVisibility(View.GONE);
            tvAdd.setVisibility(View.VISIBLE);
        } else if (item.getStatusValue() == Contact.ContactApplyStatus.APPLYING.getNumber()) {
            tvAdd.setText("");
            btnAdd.setVisibility(View.VISIBLE);
            btnRefus.setVisibility(View.GONE);
            tvAdd.setVisibility(View.GONE);
        } else if (item.getStatusValue() == Contact.ContactApplyStatus.EXPIRED.getNumber()) {
            tvAdd.setText("已过期");
            btnAdd.setVisibility(View.GONE);
            btnRefus.setVisibility(View.GONE);
            tvAdd.setVisibility(View.VISIBLE);
        }
        // Both handlers are rebound on each bind with the current item, so a recycled row acts on
        // the application it now shows.
        btnAdd.setOnClickListener((v) -> {
            if (applyContactListener != null) {
                applyContactListener.agree(item);
            }
        });
        btnRefus.setOnClickListener((v) -> {
            if (applyContactListener != null) {
                applyContactListener.refuse(item);
            }
        });
        tv_bmid.setText(item.getBmId());
        imgUserAvatar.loadAvatar(item.getAvatar(), item.getLastName(), item.getIdentifier());
    }
}
