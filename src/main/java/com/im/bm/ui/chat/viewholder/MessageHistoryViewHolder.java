/*
 * Shows one video or file message as a row in a selectable file list. setData takes the name,
 * size, date text and preview source from the message's VideoAttachment or FileAttachment. It then
 * picks the left icon by file extension, loading an image with Glide for gif and common
 * still-image extensions. hasChioce shows or hides the row's checkbox for choice mode. The view
 * fields are filled by ButterKnife.bind in the constructor, through
 * MessageHistoryViewHolder_ViewBinding.
 */
package com.im.bm.ui.chat.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.common.component.easyrecycleview.adapter.BaseViewHolder;
import com.zenbetro.filepicker.util.FileSizeUtil;
import com.zenbetro.filepicker.util.FileUtils;
import com.zenbetro.filepicker.widget.CheckBox;
import com.im.bm.R;
import com.im.bm.ui.chat.attachment.FileAttachment;
import com.im.bm.ui.chat.attachment.VideoAttachment;
import com.im.bm.ui.chat.msg.IMMessage;
import com.im.bm.ui.chat.msg.MsgType;

public class MessageHistoryViewHolder extends BaseViewHolder<IMMessage> {

    /**
     * These annotated fields are set when the constructor binds and are set to null again by the
     * binding's unbind.
     */
    @BindView(R.id.checkbox_item_file_list)
    CheckBox checkboxItemFileList;
    @BindView(R.id.iv_item_file_select_left)
    ImageView ivItemFileSelectLeft;
    @BindView(R.id.tv_item_file_list)
    TextView tvItemFileList;
    @BindView(R.id.tv_item_file_list_desc)
    TextView tvItemFileListDesc;
    @BindView(R.id.iv_item_file_select_right)
    ImageView ivItemFileSelectRight;

    public MessageHistoryViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_file_list);
        // Binding has to happen here, before setData, because setData writes straight to the
        // annotated fields.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void setData(IMMessage data) {
        super.setData(data);
        String imgUrl;
        String fileExt;
        // Every type other than video is handled as a file, so the file-branch cast throws if such
        // a message's attachment is not a FileAttachment.
        if (data.getMsgType() == MsgType.video) {
            VideoAttachment attachment = (VideoAttachment) data.getMsgAttachment();
            // For video the preview comes from the attachment's image url, while the video url
            // only feeds the date text.
            imgUrl = attachment.getImgUrl();
            String url = attachment.getVideoUrl();
            ivItemFileSelectRight.setVisibility(View.GONE);
            // file_desc is formatted with two arguments: the text from FileUtils.getDateTime on
            // the url and the formatted video size.
            tvItemFileListDesc.setText(String.format(getContext().getString(R.string.file_desc), FileUtils.getDateTime(url), FileSizeUtil.FormetFileSize(attachment.getVideo().getSize())));
            tvItemFileList.setText(attachment.getVideo().getName());
            fileExt = attachment.getVideo().getExt();
        } else {
            FileAttachment attachment = (FileAttachment) data.getMsgAttachment();
            // For files the preview source is the file url itself, which Glide loads only when the
            // extension is an image type.
            imgUrl = attachment.getUrl();
            ivItemFileSelectRight.setVisibility(View.GONE);
            tvItemFileListDesc.setText(String.format(getContext().getString(R.string.file_desc), FileUtils.getDateTime(attachment.getUrl()), FileSizeUtil.FormetFileSize(attachment.getSize())));
            tvItemFileList.setText(attachment.getName());
            fileExt = attachment.getExt();
        }
        // Switching on a null String throws NullPointerException, so the extension must be
        // non-null; matching is exact and case-sensitive, so "PDF" or "Jpg" falls to the default
        // documents icon.
        switch (fileExt) {
            case "mp4":
            case "f4v":
                ivItemFileSelectLeft.setImageResource(R.mipmap.movie);
                break;
            case "avi":
                ivItemFileSelectLeft.setImageResource(R.mipmap.avi);
                break;
            case "mp3":
            case "amr":
                ivItemFileSelectLeft.setImageResource(R.mipmap.mp3);
                break;
            case "doc":
            case "docx":
                ivItemFileSelectLeft.setImageResource(R.mipmap.doc);
                break;
            case "ppt":
            case "pptx":
                ivItemFileSelectLeft.setImageResource(R.mipmap.ppt);
                break;
            case "pdf":
                ivItemFileSelectLeft.setImageResource(R.mipmap.pdf);
                break;
            case "xls":
            case "xlsx":
                ivItemFileSelectLeft.setImageResource(R.mipmap.xls);
                break;
            case "zip":
                ivItemFileSelectLeft.setImageResource(R.mipmap.zip);
                break;
            case "apk":
                ivItemFileSelectLeft.setImageResource(R.mipmap.apk);
                break;
            case "exe":
                ivItemFileSelectLeft.setImageResource(R.mipmap.exe);
                break;
            case "flv":
                ivItemFileSelectLeft.setImageResource(R.mipmap.flv);
                break;
            case "gif":
                // The gif case and the still-image cases load imgUrl with a center crop and show
                // the gif or png icon as placeholder until the image arrives; every other case
                // sets a fixed mipmap.
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .placeholder(R.mipmap.gif);
                Glide.with(getContext()).load(imgUrl).apply(options).into(ivItemFileSelectLeft);
                break;
            case "png":
            case "jpg":
            case "jpeg":
            case "heic":
                RequestOptions requestOptions = new RequestOptions()
                        .centerCrop()
                        .placeholder(R.mipmap.png);
                Glide.with(getContext()).load(imgUrl).apply(requestOptions).into(ivItemFileSelectLeft);
                break;
            case "wav":
                ivItemFileSelectLeft.setImageResource(R.mipmap.wav);
                break;
            // Extensions not listed, including an empty one, get the generic documents icon.
            default:
                ivItemFileSelectLeft.setImageResource(R.mipmap.documents);
                break;
        }
    }

    @Override
    public void hasChioce(boolean isHasChoiceModel, boolean isSelect) {
        super.hasChioce(isHasChoiceModel, isSelect);
        // Outside choice mode the checkbox is hidden and its checked state is not updated.
        if (isHasChoiceModel) {
            checkboxItemFileList.setVisibility(View.VISIBLE);
            checkboxItemFileList.setChecked(isSelect, true);
        } else {
            checkboxItemFileList.setVisibility(View.GONE);
        }
    }
}
