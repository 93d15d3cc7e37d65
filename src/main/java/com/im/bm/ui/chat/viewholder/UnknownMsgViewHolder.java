/*
 * Fallback holder for unrecognised types: it inflates a fixed layout and binds nothing from the
 * message.
 */
package com.im.bm.ui.chat.viewholder;

import android.view.ViewGroup;

import com.im.bm.R;

/**
 * 未知消息
 */
public class UnknownMsgViewHolder extends BaseMsgViewHolder {

    public UnknownMsgViewHolder(ViewGroup viewParent) {
        super(viewParent);
    }

    @Override
    protected int getContentResId() {
        return R.layout.item_msg_unknown;
    }

    @Override
    protected void inflateContentView() {
    }

    @Override
    protected void bindContentView() {
    }

}
