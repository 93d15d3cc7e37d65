package com.im.bm.ui.chat.attachment;

/**
 * 图片消息附件: a file with the picture's width and height, which FileInfo also carries, so they
 * reach the peer and size the thumbnail before the picture is downloaded.
 */
public class ImageAttachment extends FileAttachment {

    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
