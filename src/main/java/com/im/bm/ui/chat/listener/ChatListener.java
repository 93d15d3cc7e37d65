package com.im.bm.ui.chat.listener;

import android.view.View;

import com.im.bm.model.entity.ChatInfo;

/**
 * 消息监听的事件处理
 */
public interface ChatListener {
    /**
     * 消息内容点击事件
     *
     * @param view      view
     * @param chatInfo 消息实体类
     */
    void onContentClick(View view, ChatInfo chatInfo);

    /**
     * 消息内容长按事件
     *
     * @param view      view
     * @param chatInfo 消息实体类
     */
    boolean onContentLongClick(View view, ChatInfo chatInfo);
}
