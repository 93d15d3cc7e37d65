/*
 * Renders a centred system tip in one of three styles chosen by the text. Text beginning with
 * MessageBuilder.prefix has the prefix stripped and is shown as HTML with a lock icon and a gray
 * rounded background. Text equal to MessageBuilder.preDeviceChange is replaced by a string
 * resource and becomes clickable, passing the click to messageListener. Anything else is shown as
 * plain text in the description colour.
 */
package com.im.bm.ui.chat.viewholder;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.im.bm.R;
import com.im.bm.ui.chat.msg.MessageBuilder;

/**
 * 消息提醒消息
 */
public class TipsMsgViewHolder extends BaseMsgViewHolder {

    private TextView tvTips;

    public TipsMsgViewHolder(ViewGroup viewParent) {
        super(viewParent);
    }

    @Override
    protected int getContentResId() {
        return R.layout.item_msg_tips;
    }

    @Override
    protected void inflateContentView() {
        tvTips = (TextView) $(R.id.tv_msg_tips);
    }

    @Override
    protected void bindContentView() {
        // Each branch resets the icon, background and click listener, because a recycled holder
        // keeps the settings of whatever tip it showed before.
        String content = getDisplayText();
        if (!TextUtils.isEmpty(content) && content.startsWith(MessageBuilder.prefix)) {
            tvTips.setText(Html.fromHtml(content.substring(MessageBuilder.prefix.length())));
            tvTips.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_msg_lock, 0, 0, 0);
            tvTips.setBackgroundResource(R.drawable.shape_corner_gray);
            tvTips.setOnClickListener(null);
        } else if (!TextUtils.isEmpty(content) && content.equals(MessageBuilder.preDeviceChange)) {
            tvTips.setText(Html.fromHtml(getContext().getResources().getString(R.string.tip_device_change)));
            tvTips.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            tvTips.setBackground(null);
            tvTips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageListener.onContentClick(tvTips, message);
                }
            });
        } else {
            tvTips.setTextColor(getContext().getResources().getColor(R.color.text_desc));
            tvTips.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            tvTips.setBackground(null);
            tvTips.setText(content);
            tvTips.setOnClickListener(null);
        }
    }

    /**
     * Subclasses can override this to change which text is tested against the prefixes and
     * displayed.
     */
    protected String getDisplayText() {
        return message.getContent();
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    @Override
    protected int leftBackground() {
        return R.drawable.shape_corner_white;
    }

    @Override
    protected int rightBackground() {
        return R.drawable.shape_corner_blue;
    }
}
