/*
 * Shows a plain text message. bindContentView runs layoutDirection, which aligns the text left for
 * received and right for sent messages and sets the time colour and padding. layoutDirection also
 * renders the content through ChatUtils.spannableEmoticonFilter and attaches a long-click handler,
 * and bindContentView then enables link taps. Unlike ReplyMsgViewHolder it sets no background or
 * margins itself and leaves the bubble shape to leftBackground and rightBackground.
 */
package com.im.bm.ui.chat.viewholder;

import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.framework.mvp.Utils;
import com.im.bm.R;
import com.im.bm.utils.ChatUtils;

/**
 * 文本消息的viewholder
 */
public class TextMsgViewHolder extends BaseMsgViewHolder {

    protected TextView bodyTextView;
    private LinearLayout ll_text_layout;


    public TextMsgViewHolder(ViewGroup parent){
        super(parent);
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
        layoutDirection();
        bodyTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void layoutDirection() {

        if (isReceivedMessage()) {
            ll_text_layout.setGravity(Gravity.LEFT);
            tvTime.setTextColor(tvTime.getResources().getColor(R.color.rev_msg_time_clr));
            bodyTextView.setTextColor(Color.BLACK);
            bodyTextView.setPadding(Utils.dip2px(8),Utils.dip2px(0),Utils.dip2px(8),Utils.dip2px(0));
        } else {
            ll_text_layout.setGravity(Gravity.RIGHT);
            tvTime.setTextColor(tvTime.getResources().getColor(R.color.send_msg_time_clr));
            bodyTextView.setTextColor(Color.BLACK);
            bodyTextView.setPadding(Utils.dip2px(8),Utils.dip2px(0),Utils.dip2px(8),Utils.dip2px(0));
        }


        // Rendering goes through getDisplayText, so subclasses can swap the text while keeping
        // emoticon handling and the blue colour.
        ChatUtils.spannableEmoticonFilter(bodyTextView, getDisplayText(),getContext().getResources().getColor(R.color.blue));

        bodyTextView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                messageListener.onContentLongClick(v,message) ;
                // The listener is told of the long click, but returning false leaves the event
                // marked as not consumed.
                return false;
            }
        });

    }

    @Override
    protected int leftBackground() {
        return R.drawable.shape_corner_white ;
    }

    @Override
    protected int rightBackground() {
        return R.drawable.shape_corner_blue;
    }

    /**
     * Overridable hook; by default it returns the message content unchanged.
     */
    protected String getDisplayText() {
        return message.getContent();
    }


}
