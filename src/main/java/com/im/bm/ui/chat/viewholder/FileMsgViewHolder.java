/*
 * Renders a chat bubble for a file message, showing its type icon, name, size and transfer
 * progress. inflateContentView looks up the progress bar, icon, name, size and percent views from
 * item_msg_file. bindContentView fills those views from the message's FileAttachment, calls
 * refreshStatus and attaches click handlers. refreshStatus uses the attachment's uri and url and
 * the message and attachment status to decide whether the alert button shows and how full the
 * progress bar and percent label are. inflateContentView must run before bindContentView, because
 * binding writes to the fields it sets.
 */
package com.im.bm.ui.chat.viewholder;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbetro.filepicker.util.FileSizeUtil;
import com.framework.mvp.Utils;
import com.im.bm.R;
import com.im.bm.ui.chat.attachment.FileAttachment;
import com.im.bm.ui.chat.msg.AttachStatus;
import com.im.bm.ui.chat.msg.MsgStatus;
import com.im.bm.utils.AppUtil;

public class FileMsgViewHolder extends BaseMsgViewHolder {
    public FileMsgViewHolder(ViewGroup viewGroup) {
        super(viewGroup);
    }

    ImageView ivFileType;
    TextView tvFileName;
    TextView tvFileSize;
    RelativeLayout rl_file;
    TextView tvPer;

    @Override
    protected int getContentResId() {
        return R.layout.item_msg_file;
    }

    @Override
    protected void inflateContentView() {
        progressBar = (ProgressBar) $(R.id.pb_file_progress);
        ivFileType = (ImageView) $(R.id.iv_fileType);
        tvFileName = (TextView) $(R.id.tv_fileName);
        tvFileSize = (TextView) $(R.id.tv_fileSize);
        rl_file = (RelativeLayout) $(R.id.rl_file);
        tvPer = (TextView) $(R.id.tv_per);
    }

    @Override
    public void bindContentView() {
        // The cast assumes a FileAttachment; MsgViewHolderFactory hands this holder to
        // FileAttachment and its subclasses, so another attachment type would throw
        // ClassCastException here.
        FileAttachment attachment = (FileAttachment) message.getMsgAttachment();
        AppUtil.showFileExt(ivFileType, attachment.getExt());
        tvFileName.setText(attachment.getName());
        tvFileSize.setText(FileSizeUtil.FormetFileSize(attachment.getSize()));
        refreshStatus();
        // Sizes the parent of the file-type icon to half the value of Utils.getScreenWidth() and
        // 90 dp high, e.g. 540 px wide when that width is 1080.
        setLayoutParams(Utils.getScreenWidth() / 2, Utils.dip2px( 90f), (View) ivFileType.getParent());

        rl_file.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning the listener's result lets it decide whether the long click counts as
                // consumed.
                return messageListener.onContentLongClick(contentContainer, message);
            }
        });
        rl_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageListener.onContentClick(v,message);
            }
        });
    }

    private void refreshStatus() {
        FileAttachment attachment = (FileAttachment) message.getMsgAttachment();
        // The alert button is only changed when the attachment has neither a local uri nor a
        // remote url; otherwise its visibility is left as it was.
        if (TextUtils.isEmpty(attachment.getUri()) && TextUtils.isEmpty(attachment.getUrl())) {
            if (message.getAttachStatus() == AttachStatus.fail || message.getMsgStatus() == MsgStatus.fail) {
                alertButton.setVisibility(View.VISIBLE);
            } else {
                alertButton.setVisibility(View.GONE);
            }
        }
        // Clears any percent text and progress from an earlier bind, so only this message's state
        // is shown.
        tvPer.setText("");
        progressBar.setProgress(0);
        // Live progress is shown while an outgoing message is sending or a received message's
        // attachment is still transferring.
        if (message.getMsgStatus() == MsgStatus.sending || (isReceivedMessage() && message.getAttachStatus() == AttachStatus.transferring)) {
            progressBar.setVisibility(View.VISIBLE);
            Log.e("FileMsgViewHolder", "refreshStatus");
            if (message.getAttachProgress() != null) {
                progressBar.setMax(100);
                // Fraction done, e.g. 512 of 2048 gives p = 0.25, a bar at 25 and the percent text
                // for 0.25; a total of 0 makes the division NaN or infinity, which the int cast
                // turns into 0 or Integer.MAX_VALUE.
                float p = (float) message.getAttachProgress().getTransferred() / message.getAttachProgress().getTotal();
                int progress = (int) (p * 100);
                progressBar.setProgress(progress);
                tvPer.setText(AppUtil.getPercentString(p));
            }
        } else {
            // Once transferred, or once a message is read, the bar is filled to 100; in other idle
            // states it stays at the 0 set above.
            if (message.getAttachStatus() == AttachStatus.transferred || message.getMsgStatus() == MsgStatus.read) {
                progressBar.setMax(100);
                progressBar.setProgress(100);
                tvPer.setText("100%");
            }
            progressBar.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected int leftBackground() {
        // White shape for the left side, the same one ReplyMsgViewHolder uses for received
        // messages.
        return R.drawable.shape_corner_white;
    }

    @Override
    protected int rightBackground() {
        return R.drawable.shape_corner_blue;
    }

}
