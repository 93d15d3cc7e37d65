/*
 * Shows the message being replied to: the sender name, a one-line description, and a thumbnail for
 * image and video messages. setContent stores the message for getReplyMessage and fills the views.
 * A null message shows fixed placeholder text and hides the image. Thumbnails load from the remote
 * URL when one exists. Otherwise, if a local path exists and the attach status is def, the load is
 * tried and a download task is queued with AttachmentManager. The thumbnail size comes from the
 * attachment's stored dimensions, scaled between a third and a half of the screen width.
 */
package com.im.bm.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.component.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.framework.mvp.Utils;
import com.im.bm.R;
import com.im.bm.model.AttachmentManager;
import com.im.bm.model.entity.FileInfo;
import com.im.bm.ui.chat.attachment.CardAttachment;
import com.im.bm.ui.chat.attachment.FileAttachment;
import com.im.bm.ui.chat.attachment.ImageAttachment;
import com.im.bm.ui.chat.attachment.VideoAttachment;
import com.im.bm.ui.chat.msg.AttachStatus;
import com.im.bm.ui.chat.msg.IMMessage;
import com.im.bm.ui.chat.msg.MsgType;
import com.im.bm.utils.AppUtil;
import com.im.bm.utils.BitmapDecoder;
import com.im.bm.utils.ImageUtil;

import java.io.File;

public class MsgReplayBanner extends FrameLayout {

    protected View view;
    RecyclerArrayAdapter.OnItemClickListener onItemClickListener;
    /**
     * Last value passed to setContent, which may be null.
     */
    IMMessage replyMessage;
    private TextView tv_desc, tv_name;
    private ImageView iv_start;
    private MsgThumbImageView msgThumbImageView;
    private RelativeLayout rl_img;

    public MsgReplayBanner(Context context) {
        this(context, null);
    }

    public MsgReplayBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_msg_reply_banner, this);
        init();
    }

    protected void init() {
        msgThumbImageView = view.findViewById(R.id.iv_image);
        tv_desc = view.findViewById(R.id.tv_desc);
        tv_name = view.findViewById(R.id.tv_name);
        rl_img = view.findViewById(R.id.rl_img);
        iv_start = view.findViewById(R.id.iv_start);
    }

    public void setContent(IMMessage message) {
        // Stored before the null check, so getReplyMessage returns null after a null call.
        this.replyMessage = message;
        if (message != null) {
            tv_name.setText(message.getName());
            setMsgDesc(message);
        } else {
            tv_name.setText("");
            rl_img.setVisibility(View.GONE);
            tv_desc.setText("无效的消息");
        }
    }

    /**
     * Hides the image area first, so a reused banner does not keep an earlier thumbnail for a
     * text-style message.
     */
    private void setMsgDesc(IMMessage imMessage) {
        rl_img.setVisibility(View.GONE);
        String msgDesc = "";
        if (imMessage.getMsgType() == MsgType.audio) {
            msgDesc = "[语音]";
        } else if (imMessage.getMsgType() == MsgType.card) {
            CardAttachment cardAttachment = (CardAttachment) imMessage.getMsgAttachment();
            // Card names ignore any remark name, because null is passed for it.
            msgDesc = "[个人名片]" + AppUtil.getNickName(null, cardAttachment.getFirstName(), cardAttachment.getLastName());
        } else if (imMessage.getMsgType() == MsgType.file) {
            FileAttachment cardAttachment = (FileAttachment) imMessage.getMsgAttachment();
            // File text is the prefix, then name, a dot and extension: name report with ext pdf
            // gives the prefix followed by report.pdf.
            msgDesc = "[文件]" + cardAttachment.getName() + "." + cardAttachment.getExt();
        } else if (imMessage.getMsgType() == MsgType.text || imMessage.getMsgType() == MsgType.reply) {
            msgDesc = imMessage.getContent();
        } else if (imMessage.getMsgType() == MsgType.image || imMessage.getMsgType() == MsgType.video) {
            String urls = "";
            String file_path = "";
            rl_img.setVisibility(View.VISIBLE);
            if (imMessage.getMsgType() == MsgType.image) {
                iv_start.setVisibility(View.GONE);
                // For images the url and local uri are read through FileAttachment, while
                // loadThumbnailImage later casts the same attachment to ImageAttachment.
                FileAttachment msgAttachment = (FileAttachment) imMessage.getMsgAttachment();
                urls = msgAttachment.getUrl();
                file_path = msgAttachment.getUri();
            } else {
                iv_start.setVisibility(View.VISIBLE);
                VideoAttachment msgAttachment = (VideoAttachment) imMessage.getMsgAttachment();
                urls = msgAttachment.getImgUrl();
                FileInfo preview = msgAttachment.getPreview();
                file_path = preview.getUri();
            }

            // A remote URL wins. The local path counts only while the attach status is def, and
            // then a download task is also queued for the message.
            if (!TextUtils.isEmpty(urls)) {
                loadThumbnailImage(imMessage);
            } else if (!TextUtils.isEmpty(file_path) && imMessage.getAttachStatus() == AttachStatus.def) {
                loadThumbnailImage(imMessage);
                AttachmentManager.getInstance(AttachmentManager.class).addDownloadTask(imMessage);
            }

        }
        tv_desc.setText(msgDesc);
    }

    /**
     * Re-reads url and extension by type: the image attachment's own, or the video's image url
     * with the preview's extension.
     */
    private void loadThumbnailImage(IMMessage message) {
        String urls = "";
        String exi = "";
        if (message.getMsgType() == MsgType.image) {
            ImageAttachment msgAttachment = (ImageAttachment) message.getMsgAttachment();
            urls = msgAttachment.getUrl();
            exi = msgAttachment.getExt();
        } else if (message.getMsgType() == MsgType.video) {
            VideoAttachment msgAttachment = (VideoAttachment) message.getMsgAttachment();
            urls = msgAttachment.getImgUrl();
            exi = msgAttachment.getPreview().getExt();
        }
        // Layout size is set before the load starts, so the load measures against the final size.
        setImageSize(message);
        // A null url falls back to the default drawable with the same mask.
        if (urls != null) {
            msgThumbImageView.loadAsPath(urls, getImageMaxEdge(), getImageMaxEdge(), maskBg(), exi);
        } else {
            msgThumbImageView.loadAsResource(R.drawable.ic_defalut_img, maskBg());
        }
    }

    /**
     * Bounds come from the stored width and height of the image attachment, or of the video's
     * preview.
     */
    private void setImageSize(IMMessage message) {
        int[] bounds = null;
        String url = "";
        if (message.getMsgType() == MsgType.image) {
            ImageAttachment imageAttachment = (ImageAttachment) message.getMsgAttachment();
            bounds = new int[]{imageAttachment.getWidth(), imageAttachment.getHeight()};
            url = imageAttachment.getUrl();
        } else if (message.getMsgType() == MsgType.video) {
            VideoAttachment videoAttachment = (VideoAttachment) message.getMsgAttachment();
            url = videoAttachment.getImgUrl();
            bounds = new int[]{videoAttachment.getPreview().getWidth(), videoAttachment.getPreview().getHeight()};
        }


        if (url != null && bounds == null) {
            File imageFile = new File(url);
            bounds = BitmapDecoder.decodeBound(imageFile);
        }

        // On a 1080 px wide screen the sizing bounds passed here are 540 max and 360 min.
        if (bounds != null) {
            ImageUtil.ImageSize imageSize = ImageUtil.getThumbnailDisplaySize(bounds[0], bounds[1],
                    getImageMaxEdge(), getImageMinEdge());
            setLayoutParams(imageSize.width, imageSize.height, msgThumbImageView);
        }
    }

    /**
     * Writes one width and height into every given view's existing layout params, which must not
     * be null.
     */
    protected void setLayoutParams(int width, int height, View... views) {
        for (View view : views) {
            ViewGroup.LayoutParams maskParams = view.getLayoutParams();
            maskParams.width = width;
            maskParams.height = height;
            view.setLayoutParams(maskParams);
        }
    }

    /**
     * Mask drawable shared by the path load and the fallback resource load.
     */
    private int maskBg() {

        return R.drawable.shape_message_item_round_bg;
    }

    /**
     * Half the screen width, truncated: 1080 gives 540.
     */
    public static int getImageMaxEdge() {
        return (int) (Utils.getScreenWidth() * 0.5);
    }

    /**
     * A third of the screen width, truncated: 1080 gives 360.
     */
    public static int getImageMinEdge() {
        return (int) (Utils.getScreenWidth() * 0.3333333333333333);
    }


    /**
     * Returns the message last passed to setContent, or null if that call received null.
     */
    public IMMessage getReplyMessage() {
        return replyMessage;
    }


}
