/*
 * Builds a preview for forwarding a message: a text line or a thumbnail chosen by message type,
 * and a horizontal list of the chosen recipients. The constructor inflates dialog_forwardimg and
 * init caches its child views. setContent then toggles visibility, parses image or video
 * attachment JSON, and sizes and loads the thumbnail. The thumbnail size is derived from the
 * attachment's stored width and height and kept between a third and a half of the screen width.
 */
package com.im.bm.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.framework.mvp.Utils;
import com.im.bm.R;
import com.im.bm.model.entity.FileInfo;
import com.im.bm.ui.chat.attachment.ImageAttachment;
import com.im.bm.ui.chat.attachment.VideoAttachment;
import com.im.bm.ui.chat.msg.MsgType;
import com.im.bm.ui.forward.fragment.CommonListEntity;
import com.im.bm.ui.forward.fragment.ListCommonAvaterAdapter;
import com.im.bm.utils.AppUtil;
import com.im.bm.utils.FileUtils;
import com.im.bm.utils.ImageUtil;

import java.util.List;

public class MsgForwardBanner extends FrameLayout {

    /**
     * Thumbnail container, hidden for the text-style types.
     */
    RelativeLayout rl_forward_img;
    /**
     * Play marker, made visible only in the video branch.
     */
    ImageView iv_start;
    protected View view;
    RecyclerView select_recycler;
    private MsgThumbImageView forward_img;
    private TextView forward_text;

    public MsgForwardBanner(Context context) {
        this(context, null);
    }

    public MsgForwardBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_forwardimg, this);
        init();
    }

    protected void init() {
        forward_img = view.findViewById(R.id.forward_img);
        forward_text = view.findViewById(R.id.forward_text);
        select_recycler = view.findViewById(R.id.select_recycler);
        rl_forward_img = view.findViewById(R.id.rl_forward_img);
        iv_start = view.findViewById(R.id.iv_start);
    }

    /**
     * msgType is matched against MsgType values. Text and reply show msg as is. Image and video
     * parse msg as attachment JSON. File treats msg as a local path and shows only the file name
     * after the prefix. A type matching no branch leaves the preview views unchanged, but
     * recipients are still listed.
     */
    public void setContent(List<CommonListEntity> tos, String msg, int msgType) {
        if (msgType == MsgType.text.getValue()) {
            forward_text.setVisibility(View.VISIBLE);
            rl_forward_img.setVisibility(View.GONE);
            forward_text.setText(msg);
        } else if (msgType == MsgType.image.getValue()) {
            iv_start.setVisibility(View.GONE);
            forward_text.setVisibility(View.GONE);
            rl_forward_img.setVisibility(View.VISIBLE);
            // The parsed attachment is used directly, so msg must be JSON that parses to an
            // ImageAttachment.
            ImageAttachment msgAttachment = AppUtil.fromJson(msg, ImageAttachment.class);
            loadThumbnailImage(msgAttachment.getUrl(), msgAttachment.getExt(), msgAttachment.getWidth(), msgAttachment.getHeight());
        } else if (msgType == MsgType.file.getValue()) {
            forward_text.setVisibility(View.VISIBLE);
            rl_forward_img.setVisibility(View.GONE);
            forward_text.setText("[文件]" + FileUtils.getFileNameWithExtensionNameByLocalPath(msg));
        } else if (msgType == MsgType.audio.getValue()) {
            forward_text.setVisibility(View.VISIBLE);
            rl_forward_img.setVisibility(View.GONE);
        } else if (msgType == MsgType.card.getValue()) {
            forward_text.setVisibility(View.VISIBLE);
            rl_forward_img.setVisibility(View.GONE);
            forward_text.setText("[个人名片]");
        } else if (msgType == MsgType.reply.getValue()) {
            forward_text.setVisibility(View.VISIBLE);
            rl_forward_img.setVisibility(View.GONE);
            forward_text.setText(msg);
        } else if (msgType == MsgType.video.getValue()) {
            forward_text.setVisibility(View.GONE);
            rl_forward_img.setVisibility(VISIBLE);
            iv_start.setVisibility(VISIBLE);
            VideoAttachment msgAttachment = AppUtil.fromJson(msg, VideoAttachment.class);
            // The video thumbnail comes from getImgUrl, but its extension and dimensions come from
            // the preview, which must be non-null.
            FileInfo preview = msgAttachment.getPreview();
            loadThumbnailImage(msgAttachment.getImgUrl(), preview.getExt(), preview.getWidth(), preview.getHeight());
        }
        // Recipients get a fresh horizontal layout manager and adapter on every call, so repeated
        // calls replace the list rather than append to it.
        RecyclerView selectRecycler = view.findViewById(R.id.select_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        selectRecycler.setLayoutManager(linearLayoutManager);
        ListCommonAvaterAdapter createGroupAvaterAdapter = new ListCommonAvaterAdapter(R.layout.item_create_group_avater);
        selectRecycler.setAdapter(createGroupAvaterAdapter);
        createGroupAvaterAdapter.setNewData(tos);
    }


    /**
     * Resizes the view before loading so the load uses the final bounds. A null url shows the
     * default drawable under the same mask.
     */
    private void loadThumbnailImage(String urls, String exi, int width, int height) {
        setImageSize(width, height);
        if (urls != null) {
            // The decode is capped at the max edge in both directions, whatever the layout size
            // chosen above.
            forward_img.loadAsPath(urls, getImageMaxEdge(), getImageMaxEdge(), maskBg(), exi);
        } else {
            forward_img.loadAsResource(R.drawable.ic_defalut_img, maskBg());
        }
    }

    private void setImageSize(int width, int height) {
        int[] bounds = null;
        if (null == null) {
            bounds = new int[]{width, height};
        }

        if (bounds != null) {
            // getThumbnailDisplaySize scales the raw size using the screen-based bounds. On a 1080
            // px wide screen these are a max edge of 540 and a min edge of 360.
            ImageUtil.ImageSize imageSize = ImageUtil.getThumbnailDisplaySize(bounds[0], bounds[1],
                    getImageMaxEdge(), getImageMinEdge());
            setLayoutParams(imageSize.width, imageSize.height, forward_img);
        }
    }

    /**
     * Gives each view the same width and height. Each view must already have layout params, as
     * inflated children do, or the field writes fail.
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
     * Rounded background drawable passed as the mask to both the path load and the resource load.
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

}
