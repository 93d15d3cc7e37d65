package com.im.bm.model.IModel;

import com.im.bm.model.AttachmentManager;
import com.im.bm.ui.chat.msg.IMMessage;

/**
 * Attachment transfer for chat messages. Upload results come back through
 * AttachmentManager.UploadListener rather than a BaseCallback.
 */
public interface IAttach {
    /**
     * 上传文件
     *
     * @param ul
     */
    void upload(IMMessage msg, AttachmentManager.UploadListener ul);

    /**
     * 检查附件
     *
     * @param message
     * @return
     */
    boolean checkAttachFileExists(IMMessage message);

    /**
     * 取消自动下载文件
     */
    void cancelAutoDownloadTask();

    /**
     * 加入自动下载的定时任务
     *
     * @param message
     */
    void addAutoDownloadTask(IMMessage message);

    /**
     * 添加下载任务
     *
     * @param message
     */
    void addDownloadTask(IMMessage message);

}
