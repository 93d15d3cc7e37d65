/*
 * Shows an image or video message as a scaled thumbnail with a transfer overlay, as the shared
 * base for thumbnail holders. bindContentView reads the URL, local URI and extension from the
 * ImageAttachment or VideoAttachment preview, sizes the thumbnail from the attachment's dimensions
 * or the decoded file bounds, then loads either the file or a default drawable. When only a URI
 * exists it may queue an automatic download through AttachmentManager. refreshStatus then toggles
 * the failure alert and the progress cover, bar and percentage from the message's attach and send
 * status. Subclasses supply the layout and map a URL to a displayable path.
 */
package com.im.bm.ui.chat.viewholder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.framework.mvp.Utils;
import com.im.bm.R;
import com.im.bm.model.AttachmentManager;
import com.im.bm.ui.chat.attachment.ImageAttachment;
import com.im.bm.ui.chat.attachment.MsgAttachment;
import com.im.bm.ui.chat.attachment.VideoAttachment;
import com.im.bm.ui.chat.msg.AttachStatus;
import com.im.bm.ui.chat.msg.MsgDirect;
import com.im.bm.ui.chat.msg.MsgStatus;
import com.im.bm.ui.chat.msg.MsgType;
import com.im.bm.ui.view.MsgThumbImageView;
import com.im.bm.utils.AppUtil;
import com.im.bm.utils.BitmapDecoder;
import com.im.bm.utils.ImageUtil;
import com.im.bm.utils.MessageUtils;

import java.io.File;
import java.util.List;

/**
 * 缩略图消息ViewHolder基类
 */
public abstract class ThumbMsgViewHolder extends BaseMsgViewHolder {

    private static final String TAG = "ThumbMsgViewHolder";

    protected MsgThumbImageView thumbnail;
    protected View progressCover;        // 当在传输时，盖在图片上
    protected TextView progressLabel;    // 进度百分比文字


    public ThumbMsgViewHolder(ViewGroup viewParent) {
        super(viewParent);
    }

    @Override
    protected void inflateContentView() {
        thumbnail = (MsgThumbImageView) $(R.id.message_item_thumb_thumbnail);
        progressBar = (ProgressBar) $(R.id.message_item_thumb_progress_bar);
        progressCover = $(R.id.message_item_thumb_progress_cover);
        progressLabel = (TextView) $(R.id.message_item_thumb_progress_text);
    }

    @Override
    public void bindContentView(final List<Object> payload) {

        // The attachment is cast by message type, so an image message must carry an
        // ImageAttachment and a video message a VideoAttachment with a non-null preview; other
        // types leave all three values null.
        MsgAttachment attachment = message.getMsgAttachment();
        String thumbUrl = null;
        String uri = null;
        String ext = null;

        if (message.getMsgType() == MsgType.image) {
            thumbUrl = ((ImageAttachment) attachment).getUrl();
            uri = ((ImageAttachment) attachment).getUri();
            ext = ((ImageAttachment) attachment).getExt();
        } else if (message.getMsgType() == MsgType.video) {
            thumbUrl = ((VideoAttachment) attachment).getImgUrl();
            uri = ((VideoAttachment) attachment).getPreview().getUri();
            ext = ((VideoAttachment) attachment).getPreview().getExt();
        }

        if (!TextUtils.isEmpty(thumbUrl)) {
            // The subclass turns the URL into the path that is loaded; VideoMsgViewHolder returns
            // it unchanged.
            String sourcePath = thumbFromSourceFile(thumbUrl);
            loadThumbnailImage(sourcePath, true, ext);
        } else if (!TextUtils.isEmpty(uri)) {
            // With no URL but a URI, the default drawable is shown, and a download is queued only
            // while the attachment is still in its default state and MessageUtils allows
            // auto-download for this context.
            loadThumbnailImage(null, true, ext);

            boolean canAutoDownload = message.getAttachStatus() == AttachStatus.def &&
                    MessageUtils.isCanAutoDownloadMedia(context);
            if (canAutoDownload) {
                AttachmentManager.getInstance(AttachmentManager.class).addAutoDownloadTask(message);
            }
        }

        tvTime.setTextColor(Color.WHITE);

        refreshStatus(payload);

        thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                messageListener.onContentLongClick(thumbnail, message);
                // Returning false leaves the long press unconsumed, so the view may still treat
                // the release as a click, such as the one VideoMsgViewHolder sets.
                return false;
            }
        });
    }

    private void refreshStatus(List<Object> payload) {
        if (message.getMsgDirect() == MsgDirect.Out) {
            // Outgoing messages show the alert if either the attachment transfer or the send
            // itself failed; incoming messages never show it.
            if (message.getAttachStatus() == AttachStatus.fail || (message.getMsgStatus() == MsgStatus.fail)) {
                alertButton.setVisibility(View.VISIBLE);
            } else {
                alertButton.setVisibility(View.GONE);
            }
        } else {
            alertButton.setVisibility(View.GONE);
        }

        if (message.getAttachStatus() == AttachStatus.transferring) {
            progressCover.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            progressLabel.setVisibility(View.VISIBLE);
            // The total > 0 check avoids dividing by zero. The float cast keeps the fraction: 512
            // of 1024 gives 0.5 rather than integer 0. If progress is null, the label keeps
            // whatever text it already had.
            if (message.getAttachProgress() != null && message.getAttachProgress().getTotal() > 0) {
                float percent = (float) (message.getAttachProgress().getTransferred()) / message.getAttachProgress().getTotal();
                progressLabel.setText(AppUtil.getPercentString(percent));
            }
        } else {
            progressCover.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            progressLabel.setVisibility(View.GONE);
        }
    }

    /**
     * 加载图片缩略图
     *
     * @param thumbPath   缩略图路径，为空时显示默认图
     * @param needShowAni 未使用
     * @param ext         图片扩展名
     */
    private void loadThumbnailImage(String thumbPath, boolean needShowAni, String ext) {
        // Sizing runs before loading so the view already has its final layout size when the image
        // arrives.
        setImageSize(thumbPath);

        if (thumbPath != null) {
            thumbnail.loadAsPath(thumbPath, getImageMaxEdge(), getImageMaxEdge(), maskBg(), ext);
        } else {
            thumbnail.loadAsResource(R.drawable.ic_defalut_img, maskBg());
        }
    }

    /**
     * 设置图像显示大小
     *
     * @param thumbPath 缩略图路径，附件中没有尺寸时用于解析图片尺寸
     */
    private void setImageSize(String thumbPath) {
        int[] bounds = null;
        if (message.getMsgType() == MsgType.image) {
            ImageAttachment attachment = (ImageAttachment) message.getMsgAttachment();
            bounds = new int[]{attachment.getWidth(), attachment.getHeight()};
        } else if (message.getMsgType() == MsgType.video) {
            VideoAttachment attachment = (VideoAttachment) message.getMsgAttachment();
            bounds = new int[]{attachment.getPreview().getWidth(), attachment.getPreview().getHeight()};
        }

        // File bounds are decoded only when a path exists and the stored width or height is
        // missing or non-positive; stored sizes skip the disk read.
        if (thumbPath != null && (bounds == null || bounds[0] <= 0 || bounds[1] <= 0)) {
            bounds = BitmapDecoder.decodeBound(new File(thumbPath));
        }

        // If bounds are still null, the thumbnail keeps its current layout size.
        if (bounds != null) {
            // Bounds are scaled to fit between getImageMinEdge and getImageMaxEdge; on a
            // 1080-pixel-wide screen those are 360 and 540.
            ImageUtil.ImageSize imageSize = ImageUtil.getThumbnailDisplaySize(bounds[0], bounds[1], getImageMaxEdge(), getImageMinEdge());
            setLayoutParams(imageSize.width, imageSize.height, thumbnail);
        }
    }

    /**
     * 根据原图获取到缩略图的地址
     */
    protected abstract String thumbFromSourceFile(String sourcePath);

    /**
     * 图片消息遮罩
     */
    private int maskBg() {
        return R.drawable.shape_message_item_round_bg;
    }

    public static int getImageMaxEdge() {
        // Half the screen width, truncated to int: 1080 gives 540.
        return (int) (0.5 * Utils.getScreenWidth());
    }

    public static int getImageMinEdge() {
        // One third of the screen width (0.5 / 1.5), truncated: 1080 gives 360.
        return (int) (0.5 / 1.5 * Utils.getScreenWidth());
    }

    @Override
    protected int leftBackground() {
        // Both directions return -1 instead of a drawable id, unlike the text-based holders, which
        // return corner shapes.
        return -1;
    }

    @Override
    protected int rightBackground() {
        return -1;
    }
}
