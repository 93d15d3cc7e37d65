package com.im.bm.ui.chat.attachment;

import com.im.bm.model.entity.FileInfo;

/**
 * 视频消息附件: two files, the preview picture and the video. Peers get
 * {"preview": FileInfo, "video": FileInfo}; imgUrl and videoUrl are the local paths of the two,
 * kept in the stored content only.
 */
public class VideoAttachment extends MsgAttachment {

    private String imgUrl;
    private String videoUrl;
    private FileInfo preview;
    private FileInfo video;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public FileInfo getPreview() {
        return preview;
    }

    public void setPreview(FileInfo preview) {
        this.preview = preview;
    }

    public FileInfo getVideo() {
        return video;
    }

    public void setVideo(FileInfo video) {
        this.video = video;
    }
}
