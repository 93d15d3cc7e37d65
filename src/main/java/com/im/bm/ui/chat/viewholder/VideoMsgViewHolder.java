/*
 * Video variant of the thumbnail holder: it loads the thumbnail URL as-is, overlays a translucent
 * status panel and reports thumbnail clicks to the listener.
 */
package com.im.bm.ui.chat.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.im.bm.R;

/**
 * 视频消息
 */
public class VideoMsgViewHolder extends ThumbMsgViewHolder {

    private RelativeLayout rl_status;

    public VideoMsgViewHolder(ViewGroup viewParent) {
        super(viewParent);
    }

    @Override
    protected int getContentResId() {
        return R.layout.item_msg_video;
    }

    @Override
    protected void inflateContentView() {
        super.inflateContentView();
        rl_status = (RelativeLayout) $(R.id.rl_status);
        rl_status.setBackgroundResource(R.drawable.shape_corner_msg_transparent33);
        // The listener is set once at inflation but reads the message field at click time, so it
        // reports whichever message is bound then.
        thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (messageListener != null)
                    messageListener.onContentClick(view, message);
            }
        });
    }

    @Override
    protected String thumbFromSourceFile(String sourcePath) {
        return sourcePath;
    }

    @Override
    protected void bindContentView() {

    }

}
