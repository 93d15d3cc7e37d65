/*
 * Defines the callbacks for taps on a message: retry, head, content and image clicks, plus a long
 * press whose boolean result is returned to the caller.
 */
package com.im.bm.ui.chat.listener;

import android.view.View;
import android.widget.ImageView;

import com.im.bm.ui.chat.msg.IMMessage;

public interface MessageListener {
    void onRetry(IMMessage message);

    void onHeadClick(IMMessage message);

    void onContentClick(View view, IMMessage message);

    void onImageClick(ImageView view, IMMessage message);

    boolean onContentLongClick(View view, IMMessage message);
}
