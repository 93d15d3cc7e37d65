/*
 * Shows a reply message: the content text with emoticon and link handling, plus a MsgReplayBanner
 * for the message being replied to. bindContentView calls layoutDirection, which sets the bubble
 * background, gravity, side margins and time colour according to whether the message was received
 * or sent. layoutDirection then fills the banner and body and attaches a long-click handler, after
 * which bindContentView makes links in the body tappable.
 */
package com.im.bm.ui.chat.viewholder;

import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.framework.mvp.Utils;
import com.im.bm.R;
import com.im.bm.ui.view.MsgReplayBanner;
import com.im.bm.utils.ChatUtils;

/**
 * 回复消息的viewholder
 */
public class ReplyMsgViewHolder extends BaseMsgViewHolder {

    protected TextView bodyTextView;
    private LinearLayout ll_text_layout;
    MsgReplayBanner msgReplayBanner;

    public ReplyMsgViewHolder(ViewGroup parent){
        super(parent);
    }

    @Override
    protected int getContentResId() {

        return R.layout.item_msg_reply;
    }

    @Override
    protected void inflateContentView() {
        bodyTextView = (TextView) $(R.id.im_message_item_text_body);
        ll_text_layout = (LinearLayout) $(R.id.ll_text_layout);
        msgReplayBanner = (MsgReplayBanner) $(R.id.msgReplyBanner);

    }

    @Override
    protected void bindContentView() {
        layoutDirection();
        // LinkMovementMethod lets clickable spans in the body, set by layoutDirection just before,
        // respond to taps.
        bodyTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void layoutDirection() {

        // The cast requires ll_text_layout's parent to be a FrameLayout; any other parent makes it
        // throw ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ll_text_layout.getLayoutParams();
        if (isReceivedMessage()) {
            ll_text_layout.setBackgroundResource(R.drawable.shape_corner_white);
         ll_text_layout.setGravity(Gravity.LEFT);
            // Received bubbles keep a quarter of the screen width free on the right, e.g. 270 px
            // of 1080, and sent bubbles keep it on the left; both margins are set each time, so
            // one left by an earlier bind is cleared.
            layoutParams.rightMargin=   (Utils.getScreenWidth()/ 4  ) ;
            layoutParams.leftMargin = 0;
            tvTime.setTextColor(tvTime.getResources().getColor(R.color.rev_msg_time_clr));
            bodyTextView.setTextColor(Color.BLACK);
            bodyTextView.setPadding(Utils.dip2px(8),Utils.dip2px(0),Utils.dip2px(8),Utils.dip2px(0));
        } else {
            ll_text_layout.setGravity(Gravity.RIGHT);
            ll_text_layout.setBackgroundResource(R.drawable.shape_corner_blue);
            layoutParams.leftMargin=   (Utils.getScreenWidth()/ 4  ) ;
            layoutParams.rightMargin = 0;
            tvTime.setTextColor(tvTime.getResources().getColor(R.color.send_msg_time_clr));
            bodyTextView.setTextColor(Color.BLACK);
            bodyTextView.setPadding(Utils.dip2px(8),Utils.dip2px(0),Utils.dip2px(8),Utils.dip2px(0));
        }
        ll_text_layout.setLayoutParams(layoutParams);

        msgReplayBanner.setContent(message.getReplyMessage());
        // The body text comes from getDisplayText, so a subclass can change what is shown while
        // keeping the emoticon filtering and the blue colour passed in.
        ChatUtils.spannableEmoticonFilter(bodyTextView, getDisplayText(),getContext().getResources().getColor(R.color.blue));

        bodyTextView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                messageListener.onContentLongClick(v,message) ;
                // Returning false reports the long click as not consumed, unlike
                // FileMsgViewHolder, which returns the listener's result.
                return false;
            }
        });

    }

    /**
     * Overridable hook; by default it shows the raw message content.
     */
    protected String getDisplayText() {
        return message.getContent();
    }


}
