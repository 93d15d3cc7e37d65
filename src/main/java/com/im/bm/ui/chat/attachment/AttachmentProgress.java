package com.im.bm.ui.chat.attachment;

/**
 * 附件传输进度: the message whose attachment moves (uuid is its message id), the bytes done so far
 * and the bytes in all.
 */
public class AttachmentProgress {

    private String uuid;
    private long transferred;
    private long total;

    public AttachmentProgress(String uuid, long transferred, long total) {
        this.uuid = uuid;
        this.transferred = transferred;
        this.total = total;
    }

    public String getUuid() {
        return uuid;
    }

    public long getTransferred() {
        return transferred;
    }

    public long getTotal() {
        return total;
    }
}
