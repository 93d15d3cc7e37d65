/*
 * Shows a finished voice or video call as a text bubble in the chat list. On each bind it parses
 * the message content as JSON into a CallEndMessage. It then picks the call-type icon, its side
 * and the alignment from the message direction, and builds the status text by comparing who placed
 * the call with the logged-in user. A tap on the bubble is passed to messageListener with the
 * bound message.
 */
package com.im.bm.ui.chat.viewholder;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.common.proto.Call;
import com.common.util.DateUtil;
import com.framework.mvp.Utils;
import com.im.bm.R;
import com.im.bm.db.BmUserCache;
import com.im.bm.model.entity.BMUser;
import com.im.bm.model.entity.CallEndMessage;
import com.im.bm.utils.AppUtil;
import com.im.bm.webrtc.utils.ViewUtil;

public class AVchatMsgViewHolder extends BaseMsgViewHolder {

    protected TextView bodyTextView;

    private LinearLayout ll_text_layout;

    public AVchatMsgViewHolder(ViewGroup parent) {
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
    }

    private void layoutDirection() {
        // The status icon is hidden for every call record, in both directions.
        ivStatus.setVisibility(View.GONE);

        // The content is parsed again on every bind; the branches below read getType, getStatus
        // and getOffer from the result.
        CallEndMessage callEndMessage = AppUtil.fromJson(message.getContent(), CallEndMessage.class);
        if (isReceivedMessage()) {

            // The type is compared with the enum constant's name string, so any value other than
            // the CALL_AUDIO name, including an unknown one, gets the video icon.
            if (callEndMessage.getType().equals(Call.CallType.CALL_AUDIO.name())) {
                ViewUtil.setDrawbleEnd(bodyTextView, R.drawable.ic_voipphone);
            } else {
                ViewUtil.setDrawbleEnd(bodyTextView, R.drawable.ic_video);
            }
            ll_text_layout.setGravity(Gravity.LEFT);
            tvTime.setTextColor(tvTime.getResources().getColor(R.color.rev_msg_time_clr));
            bodyTextView.setTextColor(Color.BLACK);
            bodyTextView.setPadding(Utils.dip2px(8), Utils.dip2px(0), Utils.dip2px(8), Utils.dip2px(0));
        } else {

            // Sent records mirror the received branch: the icon goes at the start of the text and
            // the layout is right-aligned.
            if (callEndMessage.getType().equals(Call.CallType.CALL_AUDIO.name())) {
                ViewUtil.setDrawbleStart(bodyTextView, R.drawable.ic_voipphone);
            } else {
                ViewUtil.setDrawbleStart(bodyTextView, R.drawable.ic_video);
            }
            ll_text_layout.setGravity(Gravity.RIGHT);
            tvTime.setTextColor(tvTime.getResources().getColor(R.color.send_msg_time_clr));
            bodyTextView.setTextColor(Color.BLACK);
            bodyTextView.setPadding(Utils.dip2px(8), Utils.dip2px(0), Utils.dip2px(8), Utils.dip2px(0));
        }
        bodyTextView.setText(getContent(callEndMessage));

        // The listener reads the message field when the click happens, so it reports whatever
        // message is bound then.
        ll_text_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageListener.onContentClick(v, message);
            }
        });
    }

    /**
     * Offer is compared with the current user's identifier to word the result from the viewer's
     * side. For example, a CALL_CANCEL record whose offer equals our identifier reads as
     * cancelled, and otherwise as cancelled by the other side. CALL_REFUSE is the reverse: if we
     * placed the call, the other side refused.
     */
    private String getContent(CallEndMessage callEndMessage) {
        BMUser bmUser = BmUserCache.getInstance().getBMUser();
        StringBuffer stringBuffer = new StringBuffer();
        if (callEndMessage.getStatus().equals(Call.CallStatus.CALL_CANCEL.name())) {
            if (callEndMessage.getOffer().equals(bmUser.getIdentifier())) {
                stringBuffer.append("已取消");
            } else {
                stringBuffer.append("对方已取消");
            }
        } else if (callEndMessage.getStatus().equals(Call.CallStatus.CALL_REFUSE.name())) {
            if (callEndMessage.getOffer().equals(bmUser.getIdentifier())) {
                stringBuffer.append("对方已拒绝");
            } else {
                stringBuffer.append("已拒绝");
            }
        } else if (callEndMessage.getStatus().equals(Call.CallStatus.CALL_TIMEOUT.name())) {

            // A timeout always reads as no answer from the other side, whoever placed the call.
            stringBuffer.append("对方无应答");
        } else {
            // Any other status is shown as a completed call with its length. For example,
            // startTime 1000 and endTime 66000 give 65000 ms, which is passed to
            // DateUtil.formatMs.
            stringBuffer.append("聊天时长 ");
            long time = callEndMessage.getEndTime() - callEndMessage.getStartTime();

            stringBuffer.append(DateUtil.formatMs(time));
        }

        return stringBuffer.toString();
    }

    /**
     * White rounded bubble for the left side and blue for the right.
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
