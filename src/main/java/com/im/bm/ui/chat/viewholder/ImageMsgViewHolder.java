/*
 * Shows an image message through ThumbMsgViewHolder, using the item_msg_image layout, giving its
 * status overlay a translucent background and passing thumbnail taps to the message listener.
 */
package com.im.bm.ui.chat.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.im.bm.R;

public class ImageMsgViewHolder extends ThumbMsgViewHolder {

    private RelativeLayout rl_status;

    public ImageMsgViewHolder(ViewGroup viewGroup){
        super(viewGroup);
    }

    @Override
    protected int getContentResId() {
        return R.layout.item_msg_image;
    }

    @Override
    protected void inflateContentView() {
        super.inflateContentView();
        rl_status = (RelativeLayout) $(R.id.rl_status);
        rl_status.setBackgroundResource(R.drawable.shape_corner_msg_transparent33);
    }


    @Override
    protected void bindContentView() {
        thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps on the thumbnail do nothing.
                if (messageListener != null) {
                    messageListener.onImageClick(thumbnail,message);
                }
            }
        });
    }

    @Override
    protected String thumbFromSourceFile(String path) {
        return path;
    }

}
