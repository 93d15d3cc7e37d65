/*
 * Shows a message that could not be decrypted as a left-aligned text bubble with black text and
 * 8dp side padding. The text is always the fixed msg_undecypt string, never the message content.
 * It passes through ChatUtils' emoticon filter like a normal text message.
 */
package com.im.bm.ui.chat.viewholder;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.framework.mvp.Utils;
import com.im.bm.R;
import com.im.bm.utils.ChatUtils;

/**
 * 解密失败消息
 */
public class UnDecyptMsgViewHolder extends BaseMsgViewHolder {

    protected TextView bodyTextView;
    private LinearLayout ll_text_layout;

    public UnDecyptMsgViewHolder(ViewGroup viewParent) {
        super(viewParent);
    }

    @Override
    protected int getContentResId() {
        return R.layout.item_msg_text;
    }

    @Override
    protected void inflateContentView() {
        bodyTextView = (TextView) $(R.id.im_message_item_text_body);
        ll_text_layout = (LinearLayout) $(R.id.ll_text_layout);
    }

    @Override
    protected void bindContentView() {
        // The same styling runs on every bind, because the bubble does not depend on the message
        // direction or content.
        layoutDirection();
    }

    private void layoutDirection() {
        ll_text_layout.setGravity(Gravity.LEFT);
        tvTime.setTextColor(tvTime.getResources().getColor(R.color.rev_msg_time_clr));
        bodyTextView.setTextColor(Color.BLACK);

        bodyTextView.setPadding(Utils.dip2px(8), Utils.dip2px(0),
                Utils.dip2px(8), Utils.dip2px(0));
        ChatUtils.spannableEmoticonFilter(bodyTextView, getDisplayText(),
                getContext().getResources().getColor(R.color.black));
    }

    @Override
    protected int leftBackground() {
        return R.drawable.shape_corner_white;
    }

    @Override
    protected int rightBackground() {
        return R.drawable.shape_corner_blue;
    }

    protected String getDisplayText() {
        return getContext().getString(R.string.msg_undecypt);
    }
}
