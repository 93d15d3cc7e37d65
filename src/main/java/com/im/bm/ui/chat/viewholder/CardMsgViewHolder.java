/*
 * Shows a shared contact card with an avatar, a display name built from first and last name, and a
 * BM ID, all read from the message's CardAttachment. The base class inflates item_msg_card into
 * its content container, calls inflateContentView to find the card views, and calls
 * bindContentView at the end of each refresh. Binding fixes the card size, fills in the fields,
 * colours the send-time label by direction and wires the card's own click handlers.
 */
package com.im.bm.ui.chat.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.framework.mvp.Utils;
import com.im.bm.R;
import com.im.bm.ui.chat.attachment.CardAttachment;
import com.im.bm.ui.view.HeadImageView;
import com.im.bm.utils.AppUtil;

/**
 * 名片类型ViewHolder
 */

public class CardMsgViewHolder extends BaseMsgViewHolder {
    HeadImageView iv_header;
    TextView tv_name;
    TextView tv_bm_id;
    TextView tv_card_type;

    RelativeLayout rl_card;

    public CardMsgViewHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected int getContentResId() {
        return R.layout.item_msg_card;
    }

    @Override
    protected void inflateContentView() {
        iv_header = (HeadImageView) $(R.id.iv_header);
        tv_name = (TextView) $(R.id.tv_name);
        tv_bm_id = (TextView) $(R.id.tv_bm_id);
        tv_card_type = (TextView) $(R.id.tv_card_type);
        rl_card = (RelativeLayout) $(R.id.rl_card);
    }

    @Override
    protected void bindContentView() {
        // Sets the header's parent to half the screen width by 90dp, e.g. 540px wide on a 1080px
        // screen.
        setLayoutParams(Utils.getScreenWidth() / 2, Utils.dip2px(90.0F), (View) iv_header.getParent());
        // The cast assumes every message routed to this holder carries a CardAttachment.
        CardAttachment cardAttachment = (CardAttachment) message.getMsgAttachment();

        iv_header.loadAvatar(cardAttachment.getAvatar(), AppUtil.getNickName(null, cardAttachment.getFirstName()
                , cardAttachment.getLastName()), cardAttachment.getIdentifier());



        tv_name.setText(AppUtil.getNickName(null, cardAttachment.getFirstName()
                , cardAttachment.getLastName()));

        tv_bm_id.setText("BM ID:" + cardAttachment.getBmid());
        if (isReceivedMessage()) {
            // Runs after setReadStatus in refresh, so the colour chosen here is the one that
            // stays.
            tvTime.setTextColor(tvTime.getResources().getColor(R.color.rev_msg_time_clr));
        } else {
            tvTime.setTextColor(tvTime.getResources().getColor(R.color.send_msg_time_clr));
        }


        //长按事件
        rl_card.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return messageListener.onContentLongClick(contentContainer, message);
            }
        });

        //点击事件
        rl_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageListener.onContentClick(v, message);
            }
        });

    }

    /**
     * White bubble for incoming and blue for outgoing, applied by the base setContent.
     */
    @Override
    protected int leftBackground() {
        return R.drawable.shape_corner_white;
    }

    @Override
    protected int rightBackground() {
        return R.drawable.shape_corner_blue;
    }
}
