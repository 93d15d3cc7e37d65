/*
 * Builds chat Message objects for each kind of content and returns them as IMMessage. Every
 * builder starts from initSendMessage, which stamps the current user's display name, outgoing
 * direction, sending status, default attachment status and a timestamp. Each builder then sets the
 * type and overrides any field that differs. Builders taking a File, LocalMedia or EssFile fill a
 * new attachment from the local file and mark it transferring. Builders taking a String parse
 * attachment JSON, mark the message incoming and re-serialize the attachment into the content. In
 * every attachment builder except createCardMessage, the content is the attachment's JSON, taken
 * after all its fields are set.
 */
package com.im.bm.ui.chat.msg;

import android.text.TextUtils;

import com.zenbetro.filepicker.model.EssFile;
import com.im.bm.db.BmUserCache;
import com.im.bm.model.entity.BMUser;
import com.im.bm.model.entity.FileInfo;
import com.im.bm.ui.chat.attachment.AudioAttachment;
import com.im.bm.ui.chat.attachment.CardAttachment;
import com.im.bm.ui.chat.attachment.FileAttachment;
import com.im.bm.ui.chat.attachment.ImageAttachment;
import com.im.bm.ui.chat.attachment.VideoAttachment;
import com.im.bm.utils.AppUtil;
import com.im.bm.utils.FileUtils;
import com.im.bm.webrtc.ringrtc.IceUpdateMessage;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.SdkVersionUtils;

import java.io.File;
import java.util.UUID;

/**
 * 消息构造器
 */

public class MessageBuilder {

    public static String prefix = "BMENCRYPE";
    public static String preDeviceChange= "user_device_change_value";

    /**
     * 创建文本消息
     *
     * @param content 消息的文本内容
     */
    public static IMMessage createTextMessage(String content) {
        Message message = initSendMessage();
        message.setContent(content);
        message.setMsgType(MsgType.text);
        return message;
    }

    /**
     * Same as createTextMessage, but the message is marked incoming and read, replacing the
     * outgoing and sending defaults from initSendMessage.
     */
    public static IMMessage createInTextMessage(String content) {
        Message message = initSendMessage();
        message.setContent(content);
        message.setMsgType(MsgType.text);
        message.setMsgDirect(MsgDirect.In);
        message.setMsgStatus(MsgStatus.read);
        return message;
    }

    /**
     * Common starting point for every builder. BmUserCache must hold a user, because its first and
     * last names are read without a null check. Builders that later switch the direction to In
     * keep this local user's name. The time comes from AppUtil.getTimeForMM.
     */
    private static Message initSendMessage() {
        Message message = new Message();
        BMUser bmUser = BmUserCache.getInstance().getBMUser();
        message.setName(AppUtil.getNickName(null, bmUser.getFirstName(), bmUser.getLastName()));
        message.setMsgDirect(MsgDirect.Out);
        message.setMsgStatus(MsgStatus.sending);
        message.setAttachStatus(AttachStatus.def);
        message.setTime(AppUtil.getTimeForMM());
        return message;
    }

    /**
     * Tips are created with read status instead of the sending default, and the content is the raw
     * tip text.
     */
    public static IMMessage createTipsMessage(String content) {
        Message message = initSendMessage();
        message.setMsgType(MsgType.tip);
        message.setMsgStatus(MsgStatus.read);
        message.setContent(content);
        return message;
    }


    public static IMMessage createImageMessage(LocalMedia localMedia) {
        Message message = initSendMessage();
        message.setAttachStatus(AttachStatus.transferring);
        message.setMsgType(MsgType.image);
        ImageAttachment imageAttachment = new ImageAttachment();
        imageAttachment.setHeight(localMedia.getHeight());
        imageAttachment.setWidth(localMedia.getWidth());
        String path = null;
        // The url, name and extension all come from the one path chosen here: getAndroidQToPath
        // when checkedAndroid_Q is true, otherwise getPath.
        if (SdkVersionUtils.checkedAndroid_Q()) {
            path = localMedia.getAndroidQToPath();
        } else {
            path = localMedia.getPath();
        }
        imageAttachment.setUrl(path);
        imageAttachment.setName(FileUtils.getFileNameForLocal(path));
        imageAttachment.setExt(com.zenbetro.filepicker.util.FileUtils.getExtension(path));
        imageAttachment.setSize(localMedia.getSize());
        message.setMsgAttachment(imageAttachment);
        // Serialize only after every attachment field is set, since fields changed later would not
        // appear in the stored content.
        message.setContent(imageAttachment.toJson());
        return message;
    }

    /**
     * The name is File.getName, while the extension is parsed from the absolute path. The size is
     * File.length, which is 0 for a missing file, so a vanished a.pdf yields size 0.
     */
    public static IMMessage createFileMessage(File fileInfo) {
        Message message = initSendMessage();
        message.setMsgType(MsgType.file);
        message.setAttachStatus(AttachStatus.transferring);
        FileAttachment fileAttachment = new FileAttachment();
        fileAttachment.setUrl(fileInfo.getAbsolutePath());
        fileAttachment.setName(fileInfo.getName());
        fileAttachment.setExt(com.zenbetro.filepicker.util.FileUtils.getExtension(fileAttachment.getUrl()));
        fileAttachment.setSize(fileInfo.length());
        message.setMsgAttachment(fileAttachment);
        message.setContent(fileAttachment.toJson());
        return message;
    }

    /**
     * Width and height are taken from the caller, not read from the file.
     */
    public static IMMessage createImageMessage(File fileInfo, int width, int height) {
        Message message = initSendMessage();
        message.setAttachStatus(AttachStatus.transferring);
        message.setMsgType(MsgType.image);
        ImageAttachment imageAttachment = new ImageAttachment();
        imageAttachment.setHeight(height);
        imageAttachment.setWidth(width);
        imageAttachment.setUrl(fileInfo.getAbsolutePath());
        imageAttachment.setName(fileInfo.getName());
        imageAttachment.setExt(com.zenbetro.filepicker.util.FileUtils.getExtension(imageAttachment.getUrl()));
        imageAttachment.setSize(fileInfo.length());
        message.setMsgAttachment(imageAttachment);
        message.setContent(imageAttachment.toJson());
        return message;
    }

    /**
     * Rebuilds an incoming image from attachment JSON. The parse result is used without a null
     * check, so the content must decode to an object.
     */
    public static IMMessage createImageMessage(String content) {
        Message message = initSendMessage();
        message.setMsgType(MsgType.image);
        message.setMsgDirect(MsgDirect.In);
        message.setAttachStatus(AttachStatus.def);
        ImageAttachment imageAttachment = AppUtil.fromJson(content, ImageAttachment.class);
        // When a uri is present, the display name is replaced by the local file name derived from
        // it before toJson, so the stored content carries that name. With an empty uri, the name
        // from the JSON is kept.
        if (!TextUtils.isEmpty(imageAttachment.getUri())) {
            imageAttachment.setName(FileUtils.getFileNameForLocal(imageAttachment.getUri()));
        }
        message.setContent(imageAttachment.toJson());
        message.setMsgAttachment(imageAttachment);
        return message;
    }

    public static IMMessage createFileMessage(EssFile localMedia) {
        Message message = initSendMessage();
        message.setMsgType(MsgType.file);
        message.setAttachStatus(AttachStatus.transferring);
        FileAttachment fileAttachment = new FileAttachment();
        fileAttachment.setUrl(localMedia.getAbsolutePath());
        // Unlike the File overload, the name comes from FileUtils.getFileNameForLocal on the path
        // and the size from EssFile.getFileSize.
        fileAttachment.setName(FileUtils.getFileNameForLocal(localMedia.getAbsolutePath()));
        fileAttachment.setExt(com.zenbetro.filepicker.util.FileUtils.getExtension(localMedia.getAbsolutePath()));
        fileAttachment.setSize(localMedia.getFileSize());
        message.setMsgAttachment(fileAttachment);
        message.setContent(fileAttachment.toJson());
        return message;
    }

    public static IMMessage createFileMessage(String content) {
        Message message = initSendMessage();
        message.setMsgType(MsgType.file);
        message.setMsgDirect(MsgDirect.In);
        message.setAttachStatus(AttachStatus.def);
        FileAttachment fileAttachment = AppUtil.fromJson(content, FileAttachment.class);
        // Same uri-to-name rule as the incoming image builder: the name is rewritten only when the
        // uri is non-empty.
        if (!TextUtils.isEmpty(fileAttachment.getUri())) {
            fileAttachment.setName(FileUtils.getFileNameForLocal(fileAttachment.getUri()));
        }
        message.setContent(fileAttachment.toJson());
        message.setMsgAttachment(fileAttachment);
        return message;
    }

    public static IMMessage createAudioMessage(File fileInfo, long duration) {
        Message message = initSendMessage();
        message.setMsgType(MsgType.audio);
        message.setAttachStatus(AttachStatus.transferring);
        AudioAttachment fileAttachment = new AudioAttachment();
        fileAttachment.setUrl(fileInfo.getAbsolutePath());
        fileAttachment.setName(fileInfo.getName());
        // The extension is fixed to amr whatever the file's real name is. The duration is stored
        // as passed, with no unit conversion here.
        fileAttachment.setExt("amr");
        fileAttachment.setSize(fileInfo.length());
        fileAttachment.setDuration(duration);
        message.setMsgAttachment(fileAttachment);
        message.setContent(fileAttachment.toJson());
        return message;
    }

    public static IMMessage createAudioMessage(String content) {
        Message message = initSendMessage();
        message.setMsgType(MsgType.audio);
        message.setMsgDirect(MsgDirect.In);
        message.setAttachStatus(AttachStatus.def);
        AudioAttachment fileAttachment = AppUtil.fromJson(content, AudioAttachment.class);
        // Same uri rule as the other incoming builders, applied before the attachment is
        // re-serialized.
        if (!TextUtils.isEmpty(fileAttachment.getUri())) {
            fileAttachment.setName(FileUtils.getFileNameForLocal(fileAttachment.getUri()));
        }
        message.setContent(fileAttachment.toJson());
        message.setMsgAttachment(fileAttachment);
        return message;
    }

    /**
     * 名片类型
     */
    public static IMMessage createCardMessage(String content) {
        // The caller's JSON is kept as the content verbatim rather than re-serialized. Direction
        // and status stay at the outgoing, sending defaults.
        Message message = initSendMessage();
        message.setMsgType(MsgType.card);
        message.setContent(content);
        CardAttachment fileAttachment = AppUtil.fromJson(content, CardAttachment.class);
        message.setMsgAttachment(fileAttachment);
        return message;
    }

    public static IMMessage createVideoMessage(File previewInfo, File videoInfo, int width, int height) {
        Message message = initSendMessage();
        message.setAttachStatus(AttachStatus.transferring);
        message.setMsgType(MsgType.video);
        VideoAttachment videoAttachment = new VideoAttachment();
        videoAttachment.setImgUrl(previewInfo.getAbsolutePath());
        videoAttachment.setVideoUrl(videoInfo.getAbsolutePath());
        // The preview and the video FileInfo get the same width and height, and each takes its
        // extension from its own path.
        FileInfo preview = new FileInfo();
        preview.setHeight(height);
        preview.setWidth(width);
        preview.setName(previewInfo.getName());
        preview.setExt(com.zenbetro.filepicker.util.FileUtils.getExtension(videoAttachment.getImgUrl()));
        preview.setSize(previewInfo.length());
        videoAttachment.setPreview(preview);

        FileInfo video = new FileInfo();
        video.setHeight(height);
        video.setWidth(width);
        video.setName(videoInfo.getName());
        video.setExt(com.zenbetro.filepicker.util.FileUtils.getExtension(videoAttachment.getVideoUrl()));
        video.setSize(videoInfo.length());
        videoAttachment.setVideo(video);

        message.setMsgAttachment(videoAttachment);
        message.setContent(videoAttachment.toJson());
        return message;
    }

    public static IMMessage createVideoMessage(String content) {
        Message message = initSendMessage();
        message.setMsgType(MsgType.video);
        message.setMsgDirect(MsgDirect.In);
        message.setAttachStatus(AttachStatus.def);
        VideoAttachment videoAttachment = AppUtil.fromJson(content, VideoAttachment.class);

        // getPreview and getVideo are dereferenced directly, so the JSON must contain both
        // objects. Each name is rewritten from its own uri only when that uri is non-empty.
        if (!TextUtils.isEmpty(videoAttachment.getPreview().getUri())) {
            videoAttachment.getPreview().setName(FileUtils.getFileNameForLocal(videoAttachment.getPreview().getUri()));
        }
        if (!TextUtils.isEmpty(videoAttachment.getVideo().getUri())) {
            videoAttachment.getVideo().setName(FileUtils.getFileNameForLocal(videoAttachment.getVideo().getUri()));
        }
        message.setContent(videoAttachment.toJson());
        message.setMsgAttachment(videoAttachment);
        return message;
    }


    public static IMMessage createIceMessage(IceUpdateMessage iceUpdateMessage) {
        Message message = initSendMessage();
        message.setMsgType(MsgType.ice_candidate);
        message.setAttachStatus(AttachStatus.def);
        String content = AppUtil.objectToJson(iceUpdateMessage);
        message.setContent(content);
        // This is the only builder here that assigns a message id, a random UUID string. The
        // direction stays Out.
        message.setMessageId(UUID.randomUUID().toString());
        return message;
    }

    /**
     * The call content is stored as given, with no parsing, and the message is marked incoming.
     */
    public static IMMessage createAVChatMessage(String content) {
        Message message = initSendMessage();
        message.setMsgDirect(MsgDirect.In);
        message.setMsgType(MsgType.avchat);
        message.setAttachStatus(AttachStatus.def);
        message.setContent(content);
        return message;
    }
}
