/*
 * Downloads and uploads chat attachments for file and video messages, encrypting them on upload
 * and decrypting them after download. Downloads go through a map of tasks keyed by message id and
 * run one at a time on a single-thread executor; each chunk read checks the task's entry, so
 * removing it or cancelling auto downloads stops the transfer. Uploads first ask ChatModel for
 * upload info, then run on their own single-thread executor and either POST the ciphertext with a
 * token or go through OssUpload. Video messages always move the preview image first and the video
 * second. Results are saved through MessageModel and pushed to message observers.
 */
package com.im.bm.model;

import android.text.TextUtils;

import com.bm.common.proto.FileSystem;
import com.common.util.log.LogUtil;
import com.zenbetro.filepicker.util.FileUtils;
import com.framework.mvp.model.AbsModel;
import com.google.gson.Gson;
import com.im.bm.app.config.AppConfig;
import com.im.bm.db.BmUserCache;
import com.im.bm.model.IModel.IAttach;
import com.im.bm.model.entity.UpLoadRsp;
import com.im.bm.model.helper.BMUIHelper;
import com.im.bm.model.observe.MsgObservable;
import com.im.bm.model.observe.ObservableManager;
import com.im.bm.network.BaseCallback;
import com.im.bm.ui.chat.attachment.AttachmentProgress;
import com.im.bm.ui.chat.attachment.FileAttachment;
import com.im.bm.ui.chat.attachment.VideoAttachment;
import com.im.bm.ui.chat.msg.AttachStatus;
import com.im.bm.ui.chat.msg.ConversationType;
import com.im.bm.ui.chat.msg.IMMessage;
import com.im.bm.ui.chat.msg.MsgStatus;
import com.im.bm.ui.chat.msg.MsgType;
import com.im.bm.utils.PBUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.whispersystems.libsignal.InvalidMessageException;
import org.whispersystems.signalservice.api.crypto.AttachmentCipherInputStream;
import org.whispersystems.signalservice.api.crypto.AttachmentCipherOutputStream;
import org.whispersystems.signalservice.api.messages.SignalServiceAttachment;
import org.whispersystems.signalservice.api.push.exceptions.PushNetworkException;
import org.whispersystems.signalservice.internal.push.http.AttachmentCipherOutputStreamFactory;
import org.whispersystems.signalservice.internal.push.http.DigestingRequestBody;
import org.whispersystems.signalservice.internal.util.Util;

/**
 * Both executors are single-threaded, so downloads run one after another in the order they were
 * queued, and uploads do the same on a separate queue. A long download therefore delays later
 * downloads but never an upload. The task map is shared between caller threads and the download
 * thread, which reads each task's flags on every chunk.
 */
public class AttachmentManager extends AbsModel implements IAttach {

    private String TAG = "AttachmentManager";

    //下载
    private ExecutorService executorService = Executors.newSingleThreadExecutor();

    //上传
    private ExecutorService uploadService = Executors.newSingleThreadExecutor();

    //存储下载任务，key为消息id
    private ConcurrentHashMap<String, DownloadTask> taskConcurrentHashMap = new ConcurrentHashMap<>();

    /**
     * 确认文件是否存在
     * @param imMessage
     * @return
     */
    @Override
    public boolean checkAttachFileExists(IMMessage imMessage) {
        // For video messages only the full video's local path is checked; a saved preview image
        // alone does not count.
        if (imMessage.getMsgType() == MsgType.video) {
            VideoAttachment fileAttachment = (VideoAttachment) imMessage.getMsgAttachment();
            if (fileAttachment != null && !TextUtils.isEmpty(fileAttachment.getVideoUrl())) {
                File file = new File(fileAttachment.getVideoUrl());
                if (file.exists()) {
                    return true;
                }
            }
        }else {
            // Any message that is not a video must carry a FileAttachment, or this cast throws
            // ClassCastException.
            FileAttachment fileAttachment = (FileAttachment) imMessage.getMsgAttachment();
            if (fileAttachment != null && !TextUtils.isEmpty(fileAttachment.getUrl())) {
                File file = new File(fileAttachment.getUrl());
                if (file.exists()) {
                    return true;
                }
            }
        }
        // False covers a null attachment, an empty local path and a path whose file is missing,
        // and any of these lets a download be queued.
        return false;
    }

    /**
     * 手动添加下载任务
     * @param imMessage
     */
    @Override
    public void addDownloadTask(IMMessage imMessage) {
        // A file already on disk means nothing is queued and no task entry is created.
        if (checkAttachFileExists(imMessage)) {
            return;
        }
        // A message id already in the map is not queued twice. Entries are removed only on failure
        // paths, so the entry of a finished download stays in the map.
        if (!taskConcurrentHashMap.containsKey(imMessage.getMessageId())) {
            DownloadTask downloadTask = new DownloadTask(imMessage);
            taskConcurrentHashMap.put(imMessage.getMessageId(), downloadTask);
            // The task is put in the map before it is submitted, so the download loop finds its
            // own record on the first chunk and does not abort at once.
            executorService.execute(downloadTask);
        }
    }

    /**
     * 自动添加下载任务
     * @param imMessage
     */
    @Override
    public void addAutoDownloadTask(IMMessage imMessage) {
        if (checkAttachFileExists(imMessage)) {
            return;
        }
        if (!taskConcurrentHashMap.containsKey(imMessage.getMessageId())) {
            // The only difference from addDownloadTask is isAutoDownload = true, which makes this
            // task stop when cancelAutoDownloadTask runs during its transfer.
            DownloadTask downloadTask = new DownloadTask(imMessage, true);
            taskConcurrentHashMap.put(imMessage.getMessageId(), downloadTask);
            executorService.execute(downloadTask);
        }
    }

    /**
     * 中止正在进行的自动下载任务
     */
    @Override
    public void cancelAutoDownloadTask() {
        // Clears isCanAutoDownload on every task, manual ones included. An auto task that is
        // already streaming throws at its next chunk. A task that has not started yet will pick
        // the download directory instead of the cache, and if it is an auto task it aborts at its
        // first chunk.
        Iterator<Map.Entry<String, DownloadTask>> iter = taskConcurrentHashMap.entrySet().iterator();
        ConcurrentHashMap<String, DownloadTask> temp = new ConcurrentHashMap<>();
        while (iter.hasNext()) {
            Map.Entry<String, DownloadTask> entry = iter.next();
            DownloadTask downloadTask = entry.getValue();
            downloadTask.isCanAutoDownload = false;
            temp.put(entry.getKey(), downloadTask);
        }
        // The second pass writes back the same task objects, so the flag writes from the first
        // loop are what take effect; replace only updates keys still present, so a task removed in
        // between is not put back.
        iter = temp.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, DownloadTask> entry = iter.next();
            taskConcurrentHashMap.replace(entry.getKey(), entry.getValue());
        }
    }

    /**
     * 文件上传
     */
    @Override
    public void upload(final IMMessage imMessage, final UploadListener callback) {
        // The request carries only the cached user token, and the reply tells which storage type
        // to use and where to send the data.
        FileSystem.GetUploadInfoReq.Builder req = FileSystem.GetUploadInfoReq.newBuilder();
        req.setMsg(BmUserCache.getInstance().getToken());
        ChatModel.getInstance(ChatModel.class).getUploadInfo(req, new BaseCallback<FileSystem.GetUploadInfoRsp>() {
            @Override
            public void onSucc(FileSystem.GetUploadInfoRsp rsp) {
                // The reply's URL, access token, storage type and setting JSON travel with the
                // task, so the upload thread needs no further lookups.
                UploadTask uploadTask = new UploadTask(imMessage, rsp.getUploadUrl(), rsp.getAccessToken(), rsp.getType(), rsp.getSetting(), callback);
                uploadService.execute(uploadTask);
            }

            @Override
            public void onFaild(String msg) {
                // Failing before any bytes are sent still marks the message and its attachment as
                // failed and notifies the listener.
                uploadFaild(imMessage, callback);
            }
        });
    }

    /**
     * 移除下载任务
     */
    private void removeDownloadTask(IMMessage imMessage) {
        // Removing the entry also stops a download in progress, because the loop treats a missing
        // record as an abort.
        taskConcurrentHashMap.remove(imMessage.getMessageId());
    }

    /**
     * 在指定目录下生成文件，文件必须位于该目录内
     */
    private static File fileInDir(String dir, String child) throws IOException {
        // Builds dir/child and rejects it unless its canonical path lies strictly inside the
        // directory's canonical path. For example, dir "/cache" with child "a.jpg" gives
        // "/cache/a.jpg" and passes, while child "../x" resolves to "/x" and throws IOException.
        String dirPath = new File(dir + "/").getCanonicalPath();
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        File file = new File(dir + "/" + child);
        String filePath = file.getCanonicalPath();
        // The length test rejects a child that resolves to the directory itself, such as "." or an
        // empty name, because that path equals the prefix without its trailing separator only
        // after the prefix check has passed.
        if (!filePath.startsWith(prefix) || filePath.length() == prefix.length()) {
            throw new IOException("Invalid attachment name: " + child);
        }
        return file;
    }

    /**
     * 文件下载
     * @param imMessage
     * @param listener
     * @throws IOException
     * @throws InvalidMessageException
     * @throws NoSuchAlgorithmException
     * @throws Exception
     */
    private void download(IMMessage imMessage, SignalServiceAttachment.ProgressListener listener) throws IOException, InvalidMessageException, NoSuchAlgorithmException, Exception {
        // Streams the ciphertext from the attachment URI into the target file, decrypts it into a
        // temp file unless the message is in a SYSTEM conversation, renames the temp file over the
        // target, then records the path, saves the message and notifies observers. Every failure
        // is thrown to DownloadTask.run.
        FileAttachment fileAttachment = (FileAttachment) imMessage.getMsgAttachment();

        // This status is set in memory only; it is saved when the download succeeds or when
        // downLoadFaild runs.
        imMessage.setAttachStatus(AttachStatus.transferring);
        File file = fileInDir(AppConfig.CACHE_PATH, fileAttachment.getName());
        DownloadTask downloadTask = taskConcurrentHashMap.get(imMessage.getMessageId());
        //无任务、不可继续自动下载或文件消息时存到下载目录
        if (downloadTask == null || !downloadTask.isCanAutoDownload || imMessage.getMsgType() == MsgType.file) {
            // For example, a file message whose name is "abc" and ext is "pdf" is saved as
            // DOWNLOAD_PATH/abc.pdf, while an auto download of any other type goes to
            // CACHE_PATH/abc with no extension.
            file = fileInDir(AppConfig.DOWNLOAD_PATH, fileAttachment.getName() + "." + fileAttachment.getExt());
        }
        // The parent directory and an empty file are created first so that the output stream below
        // can open the target path.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        if (!file.exists()) {
            file.createNewFile();
        }

        // Opening a FileOutputStream without append truncates any existing file, so a retried
        // download starts from byte zero.
        FileOutputStream outputStream = new FileOutputStream(file);
        Response response = null;
        try {
            Request.Builder request = new Request.Builder().url(fileAttachment.getUri()).get();
            // A new client is built for each download, and execute() blocks the download thread
            // until the response headers arrive.
            OkHttpClient okHttpClient = new OkHttpClient().newBuilder().build();
            Call call = okHttpClient.newCall(request.build());

            response = call.execute();
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                if (body == null) {
                    throw new PushNetworkException("No response body!");
                }
                InputStream in = body.byteStream();

                int totalRead = 0;

                // Data is copied in 32 KB chunks, and each chunk is a point where the download can
                // be cancelled.
                byte[] buffer = new byte[32768];
                int read;
                while ((read = in.read(buffer, 0, buffer.length)) != -1) {
                    outputStream.write(buffer, 0, read);
                    totalRead += read;

                    // The record is looked up again on every chunk instead of using a cached
                    // reference. A removed entry, or an auto task whose isCanAutoDownload was
                    // cleared, ends the loop by throwing, and run() then removes the entry and
                    // calls downLoadFaild.
                    DownloadTask record = taskConcurrentHashMap.get(imMessage.getMessageId());
                    if (record == null || (!record.isCanAutoDownload && record.isAutoDownload)) {
                        throw  new Exception();
                    }

                    if (listener != null) {
                        // OkHttp reports a content length of -1 when the server sends none, so
                        // listeners may receive -1 as the total.
                        listener.onAttachmentProgress(body.contentLength(), totalRead);
                    }
                }

                // Attachments in SYSTEM conversations are kept exactly as downloaded and are never
                // decrypted.
                if (imMessage.getConversationType() != ConversationType.SYSTEM) {
                    // The key and digest are stored as hex on the attachment. The cipher stream
                    // decrypts the file on disk and checks it against that digest, and a mismatch
                    // surfaces as an exception that counts as a failed download.
                    InputStream inputStream = AttachmentCipherInputStream.createForAttachment(file, file.length(), PBUtil.getInstance().hexStringToByteArray(fileAttachment.getKey()), PBUtil.getInstance().hexStringToByteArray(fileAttachment.getDigest()));
                    MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                    DigestInputStream digestInputStream = new DigestInputStream(inputStream, messageDigest);

                    // The plaintext is written to CACHE_PATH/<name>.temp and then renamed over the
                    // ciphertext file, so the final path ends up holding the decrypted content.
                    File tempFile = fileInDir(AppConfig.CACHE_PATH, fileAttachment.getName() + ".temp");
                    if (!tempFile.getParentFile().exists()) {
                        tempFile.getParentFile().mkdirs();
                    }
                    if (!tempFile.exists()) {
                        tempFile.createNewFile();
                    }
                    FileOutputStream fileOutputStream = new FileOutputStream(tempFile);
                    Util.copy(digestInputStream, fileOutputStream);

                    FileUtils.rename(tempFile, file);
                }

                // Storing the absolute path is what makes checkAttachFileExists return true
                // afterwards and skip any further download.
                fileAttachment.setUrl(file.getAbsolutePath());
                imMessage.setAttachStatus(AttachStatus.transferred);
                MessageModel.getInstance(MessageModel.class).addOrUpdateMessage(imMessage).subscribe();

                BMUIHelper.getInstance().getMsgObservable().notifyMsgStatusToObserver(imMessage);
            } else {
                // Any non-2xx response becomes an IOException that names the HTTP code, and it
                // reaches the catch in DownloadTask.run.
                throw new IOException("Download failed: " + response.code());
            }
        } finally {
            // The file stream and the response are closed on both the success path and the
            // exception path.
            outputStream.close();
            if (response != null) {
                response.close();
            }
        }
    }


    /**
     * 视频下载
     * @param imMessage
     * @param listener
     * @throws IOException
     * @throws InvalidMessageException
     * @throws NoSuchAlgorithmException
     * @throws Exception
     */
    private void downloadVideo(IMMessage imMessage, SignalServiceAttachment.ProgressListener listener, DownloadListener downloadListener, boolean isPreview) throws IOException, InvalidMessageException, NoSuchAlgorithmException, Exception {
        // Works like download, but reads its name, URI, extension, key and digest from either the
        // preview or the video part, and saves the result as either the image path or the video
        // path. After a successful save it calls downloadListener.
        LogUtil.i(TAG, "downloadVideo");
        VideoAttachment videoAttachment = (VideoAttachment) imMessage.getMsgAttachment();

        String name;
        String uri;
        String ext;
        String digest;
        String key;

        imMessage.setAttachStatus(AttachStatus.transferring);

        // When isPreview is set, every field comes from the preview part; otherwise every field
        // comes from the video part.
        if (isPreview) {
            name = videoAttachment.getPreview().getName();
            uri = videoAttachment.getPreview().getUri();
            ext = videoAttachment.getPreview().getExt();
            digest = videoAttachment.getPreview().getDigest();
            key = videoAttachment.getPreview().getKey();
        }else {
            name = videoAttachment.getVideo().getName();
            uri = videoAttachment.getVideo().getUri();
            ext = videoAttachment.getVideo().getExt();
            digest = videoAttachment.getVideo().getDigest();
            key = videoAttachment.getVideo().getKey();
        }

        LogUtil.i(TAG, "downloadVideo name: " + name + " uri : " + uri + " digest : " + digest);

        File file = fileInDir(AppConfig.CACHE_PATH, name);
        DownloadTask downloadTask = taskConcurrentHashMap.get(imMessage.getMessageId());
        //无任务、不可继续自动下载或视频消息时存到下载目录
        if (downloadTask == null || !downloadTask.isCanAutoDownload || imMessage.getMsgType() == MsgType.video) {
            // The condition includes MsgType.video, and DownloadTask only calls this method for
            // video messages, so both the preview and the video are saved under DOWNLOAD_PATH as
            // name.ext.
            file = fileInDir(AppConfig.DOWNLOAD_PATH, name + "." + ext);
        }
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        if (!file.exists()) {
            file.createNewFile();
        }

        FileOutputStream outputStream = new FileOutputStream(file);
        Response response = null;
        try {
            Request.Builder request = new Request.Builder().url(uri).get();
            OkHttpClient okHttpClient = new OkHttpClient().newBuilder().build();
            Call call = okHttpClient.newCall(request.build());

            response = call.execute();
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                if (body == null) {
                    throw new PushNetworkException("No response body!");
                }
                InputStream in = body.byteStream();

                int totalRead = 0;

                byte[] buffer = new byte[32768];
                int read;
                while ((read = in.read(buffer, 0, buffer.length)) != -1) {
                    outputStream.write(buffer, 0, read);
                    totalRead += read;

                    DownloadTask record = taskConcurrentHashMap.get(imMessage.getMessageId());
                    if (record == null || (!record.isCanAutoDownload && record.isAutoDownload)) {
                        throw  new Exception();
                    }

                    if (listener != null) {
                        listener.onAttachmentProgress(body.contentLength(), totalRead);
                    }
                }

                if (imMessage.getConversationType() != ConversationType.SYSTEM) {
                    InputStream inputStream = AttachmentCipherInputStream.createForAttachment(file, file.length(), PBUtil.getInstance().hexStringToByteArray(key), PBUtil.getInstance().hexStringToByteArray(digest));
                    MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                    DigestInputStream digestInputStream = new DigestInputStream(inputStream, messageDigest);

                    // The temp file is named after the current part, so the preview's temp file
                    // and the video's temp file never overwrite each other.
                    File tempFile = fileInDir(AppConfig.CACHE_PATH, name + ".temp");
                    if (!tempFile.getParentFile().exists()) {
                        tempFile.getParentFile().mkdirs();
                    }
                    if (!tempFile.exists()) {
                        tempFile.createNewFile();
                    }
                    FileOutputStream fileOutputStream = new FileOutputStream(tempFile);
                    Util.copy(digestInputStream, fileOutputStream);

                    FileUtils.rename(tempFile, file);
                }

                // A finished preview sets only the image path and leaves the status at
                // transferring; only the full video marks the message as transferred.
                if (isPreview) {
                    videoAttachment.setImgUrl(file.getAbsolutePath());
                }else {
                    videoAttachment.setVideoUrl(file.getAbsolutePath());
                    imMessage.setAttachStatus(AttachStatus.transferred);

                }
                LogUtil.i(TAG, "downloadVideo success :" + file.getAbsolutePath());
                MessageModel.getInstance(MessageModel.class).addOrUpdateMessage(imMessage).subscribe();

                BMUIHelper.getInstance().getMsgObservable().notifyMsgStatusToObserver(imMessage);

                // The listener runs inside this try, before the finally block. In DownloadTask
                // this means the full video download happens nested inside the preview call, while
                // the preview's file stream and response are still open.
                if (downloadListener != null) {
                    downloadListener.onDownLoadSuccess(imMessage);
                }
            } else {
                throw new IOException("Download failed: " + response.code());
            }
        } finally {
            outputStream.close();
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Chooses the transfer route from the attachment class and the storage type the server
     * returned. A FileAttachment is sent in a single step; a VideoAttachment sends the preview
     * first and then the video from inside the preview's success callback.
     */
    private void uploadTask(final IMMessage imMessage, final String url, final String token, FileSystem.FileSystemType type, String setting, final UploadListener callback) throws IOException {
        // The same encryption mode from OssUpload is passed to both OSS paths.
        int encryptedType = OssUpload.Encrypted;

        if (imMessage.getMsgAttachment() instanceof FileAttachment) {
            if (type == FileSystem.FileSystemType.SELF) {
                uploadFile(imMessage, url, token, callback);
            }else if (type == FileSystem.FileSystemType.ALIYUN) {
                uploadFileByAliyunOSS(imMessage, setting, encryptedType, callback);
            }

        }else if (imMessage.getMsgAttachment() instanceof  VideoAttachment) {

            //先上传预览图，成功后再上传视频
            if (type == FileSystem.FileSystemType.SELF) {
                // uploadVideoTask is synchronous, so the video upload starts on the upload thread
                // as soon as the preview's 200 response has been handled.
                uploadVideoTask(imMessage, url, token, true, new UploadListener() {
                    @Override
                    public void onUploadSuccess(IMMessage imMessage) {

                        try {
                            // An exception from the video step is caught here because it is thrown
                            // inside a callback, not back to UploadTask.run.
                            uploadVideoTask(imMessage, url, token, false, callback);
                        } catch (Exception e) {
                            uploadFaild(imMessage, callback);
                        }
                    }

                    @Override
                    public void onUploadFaild(IMMessage imMessage) {
                        uploadFaild(imMessage, callback);
                    }
                });

            }else if (type == FileSystem.FileSystemType.ALIYUN) {
                // Same preview-then-video order as the SELF branch, but each step ends when
                // OssUpload calls back.
                uploadVideoByAliyunOSS(imMessage, setting, encryptedType, true, new UploadListener() {
                    @Override
                    public void onUploadSuccess(IMMessage imMessage) {
                        try {
                            int encryptedType = OssUpload.Encrypted;
                            uploadVideoByAliyunOSS(imMessage, setting, encryptedType, false, callback);
                        } catch (Exception e) {
                            uploadFaild(imMessage, callback);
                        }
                    }

                    @Override
                    public void onUploadFaild(IMMessage imMessage) {
                        uploadFaild(imMessage, callback);
                    }
                });

            }
        }
    }

    /**
     * 文件上传
     * @param imMessage
     * @param callback
     * @throws IOException
     */
    private void uploadFile(final IMMessage imMessage, String url, String token, final UploadListener callback) throws IOException {

        // Encrypts the local file while streaming it as a POST body. Only after a 200 response
        // does it store the new key, digest, ciphertext size and server URI on the attachment and
        // report success.
        FileAttachment fileAttachment = (FileAttachment) imMessage.getMsgAttachment();

        File file = new File(fileAttachment.getUrl());
        FileInputStream fileInputStream = new FileInputStream(file);
        Response response = null;
        try {

            // A fresh 64-byte random key is made for each upload and kept on the attachment as
            // hex, so the receiver can decrypt with it.
            byte[] attachmentKey = Util.getSecretBytes(64);
            // The body encrypts while it is written. Its declared length is the ciphertext length
            // computed from the plaintext size, and each progress step is published to
            // MsgObservable under the message id.
            DigestingRequestBody body = new DigestingRequestBody(fileInputStream, new AttachmentCipherOutputStreamFactory(attachmentKey), "application/octet-stream", AttachmentCipherOutputStream.getCiphertextLength(file.length()),
                    (total, progress) -> ObservableManager.getObservable(MsgObservable.class).notifyAttachmentProgressToObserver(new AttachmentProgress(imMessage.getMessageId(), progress, total)));
            LogUtil.i(TAG, "digest: " +PBUtil.getInstance().bytesToHexString(body.getTransmittedDigest()));

            // The server is given the purpose "chat", the file extension and the access token from
            // the upload info as headers.
            Request.Builder request = new Request.Builder().url(url).addHeader("type", "chat").addHeader("fileType", fileAttachment.getExt()).post(body);
            request.addHeader("token", token);
            OkHttpClient okHttpClient = new OkHttpClient().newBuilder().build();
            response = okHttpClient.newCall(request.build()).execute();
            // Only 200 counts as success; any other code, including other 2xx codes, marks the
            // upload failed.
            if (response.code() == 200) {
                fileAttachment.setKey(PBUtil.getInstance().bytesToHexString(attachmentKey));
                fileAttachment.setDigest(PBUtil.getInstance().bytesToHexString(body.getTransmittedDigest()));
                fileAttachment.setSize(AttachmentCipherOutputStream.getCiphertextLength(file.length()));
                // The response JSON is parsed into UpLoadRsp, and data.url becomes the download
                // URI. A missing body throws NullPointerException, which UploadTask.run turns into
                // uploadFaild.
                fileAttachment.setUri(new Gson().fromJson(Objects.requireNonNull(response.body()).string(), UpLoadRsp.class).getData().getUrl());
                if (callback != null) {
                    callback.onUploadSuccess(imMessage);
                }
            }else {
                uploadFaild(imMessage, callback);
            }
        } finally {
            // The plaintext input stream and the response are both closed whatever the outcome.
            fileInputStream.close();
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Gives the setting JSON, the local path, the encryption mode and the message id to OssUpload.
     * Its callbacks store the returned URI, digest and key, or mark the upload failed.
     */
    private void uploadFileByAliyunOSS(final IMMessage imMessage, String json, int encryptedType, final UploadListener callback) throws IOException {

        final OssUpload ossUpload = new OssUpload();
        final FileAttachment fileAttachment = (FileAttachment) imMessage.getMsgAttachment();
        ossUpload.uploadFileByAliyunOSS(json, fileAttachment.getUrl(), encryptedType, imMessage.getMessageId(), new OssUpload.OSSCompleted() {
            @Override
            public void onSuccess(String url, String digest, String key) {
                // Unlike the SELF path, no size is stored here; only the URI, digest and key come
                // back from OssUpload.
                fileAttachment.setUri(url);
                fileAttachment.setDigest(digest);
                fileAttachment.setKey(key);
                if (callback != null) {
                    callback.onUploadSuccess(imMessage);
                }
            }

            @Override
            public void onFailure() {
                uploadFaild(imMessage, callback);
            }
        }, new OssUpload.OSSProgress() {
            @Override
            public void onProgress(long currentSize, long totalSize) {
                // Both values are passed on to AttachmentProgress as currentSize and totalSize,
                // under this message's id.
                ObservableManager.getObservable(MsgObservable.class).notifyAttachmentProgressToObserver(new AttachmentProgress(imMessage.getMessageId(), currentSize, totalSize));
            }
        });
    }

    /**
     * Sends either the preview image or the video through OssUpload and stores the returned URI,
     * digest and key on the matching part of the attachment.
     */
    private void uploadVideoByAliyunOSS(final IMMessage imMessage, String json, int encryptedType, final boolean isPreview, final UploadListener callback) throws IOException {

        final VideoAttachment fileAttachment = (VideoAttachment) imMessage.getMsgAttachment();

        // Preview uploads read the local image path, and video uploads read the local video path.
        String fileurl;
        if (isPreview) {
            fileurl = fileAttachment.getImgUrl();
            fileAttachment.getPreview().getExt();
        }else {
            fileurl = fileAttachment.getVideoUrl();
            fileAttachment.getVideo().getExt();
        }

        final OssUpload ossUpload = new OssUpload();

        ossUpload.uploadFileByAliyunOSS(json, fileurl, encryptedType, imMessage.getMessageId(), new OssUpload.OSSCompleted() {
            @Override
            public void onSuccess(String url, String digest, String key) {
                if (isPreview) {
                    fileAttachment.getPreview().setKey(key);
                    fileAttachment.getPreview().setDigest(digest);
                    fileAttachment.getPreview().setUri(url);
                }else {
                    fileAttachment.getVideo().setKey(key);
                    fileAttachment.getVideo().setDigest(digest);
                    fileAttachment.getVideo().setUri(url);
                }
                if (callback != null) {
                    callback.onUploadSuccess(imMessage);
                }
            }

            // A preview failure is reported straight to the listener, which in uploadTask calls
            // uploadFaild; a video failure calls uploadFaild here, which marks the message failed.
            @Override
            public void onFailure() {
                if (!isPreview) {
                    uploadFaild(imMessage, callback);
                } else if (callback != null) {
                    callback.onUploadFaild(imMessage);
                }
            }
        }, new OssUpload.OSSProgress() {
            @Override
            public void onProgress(long currentSize, long totalSize) {
                // Preview progress is not published, so observers see only one progress run per
                // video message.
                if (!isPreview) {
                    ObservableManager.getObservable(MsgObservable.class).notifyAttachmentProgressToObserver(new AttachmentProgress(imMessage.getMessageId(), currentSize, totalSize));
                }
            }
        });
    }

    /**
     * SELF-storage version of the video step. It encrypts and POSTs either the preview image or
     * the video, and on a 200 response stores the key, digest, ciphertext size and URI on that
     * part.
     */
    private void uploadVideoTask(final IMMessage imMessage, String url, final String token, final boolean isPreview, final UploadListener callback) throws IOException {
        final VideoAttachment fileAttachment = (VideoAttachment) imMessage.getMsgAttachment();

        String fileurl;
        String ext;
        if (isPreview) {
            fileurl = fileAttachment.getImgUrl();
            ext = fileAttachment.getPreview().getExt();
        }else {
            fileurl = fileAttachment.getVideoUrl();
            ext = fileAttachment.getVideo().getExt();
        }

        File file = new File(fileurl);
        FileInputStream fileInputStream = new FileInputStream(file);
        Response response = null;
        try {

            byte[] attachmentKey = Util.getSecretBytes(64);
            DigestingRequestBody body = new DigestingRequestBody(fileInputStream, new AttachmentCipherOutputStreamFactory(attachmentKey), "application/octet-stream", AttachmentCipherOutputStream.getCiphertextLength(file.length()), (total, progress) -> {
                // Progress is published only for the video step, as in the OSS path.
                if (!isPreview) {
                    ObservableManager.getObservable(MsgObservable.class).notifyAttachmentProgressToObserver(new AttachmentProgress(imMessage.getMessageId(), progress, total));
                }
            });
            LogUtil.i(TAG, "digest: " +PBUtil.getInstance().bytesToHexString(body.getTransmittedDigest()));

            Request.Builder request = new Request.Builder().url(url).addHeader("type", "chat").addHeader("fileType", ext).post(body);
            request.addHeader("token", token);
            OkHttpClient okHttpClient = new OkHttpClient().newBuilder().build();
            response = okHttpClient.newCall(request.build()).execute();
            if (response.code() == 200) {
                // Each part gets its own key, digest, size and URI, because the preview and the
                // video are encrypted with separate random keys.
                if (isPreview) {
                    fileAttachment.getPreview().setKey(PBUtil.getInstance().bytesToHexString(attachmentKey));
                    fileAttachment.getPreview().setDigest(PBUtil.getInstance().bytesToHexString(body.getTransmittedDigest()));
                    fileAttachment.getPreview().setSize(AttachmentCipherOutputStream.getCiphertextLength(file.length()));
                    fileAttachment.getPreview().setUri(new Gson().fromJson(Objects.requireNonNull(response.body()).string(), UpLoadRsp.class).getData().getUrl());
                }else {
                    fileAttachment.getVideo().setKey(PBUtil.getInstance().bytesToHexString(attachmentKey));
                    fileAttachment.getVideo().setDigest(PBUtil.getInstance().bytesToHexString(body.getTransmittedDigest()));
                    fileAttachment.getVideo().setSize(AttachmentCipherOutputStream.getCiphertextLength(file.length()));
                    fileAttachment.getVideo().setUri(new Gson().fromJson(Objects.requireNonNull(response.body()).string(), UpLoadRsp.class).getData().getUrl());
                }

                if (callback != null) {
                    callback.onUploadSuccess(imMessage);
                }
            }else {
                uploadFaild(imMessage, callback);
            }
        } finally {
            fileInputStream.close();
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Marks both the attachment and the message as failed, saves the message, notifies observers,
     * then tells the listener if there is one.
     */
    private void uploadFaild(final IMMessage message, final UploadListener callback) {
        message.setAttachStatus(AttachStatus.fail);
        message.setMsgStatus(MsgStatus.fail);
        MessageModel.getInstance(MessageModel.class).addOrUpdateMessage(message).subscribe();
        ObservableManager.getObservable(MsgObservable.class).notifyMsgStatusToObserver(message);
        if (callback != null) {
            callback.onUploadFaild(message);
        }
    }

    /**
     * After a download failure the attachment returns to the def status and the message status is
     * left as it was. Every call shown passes a null listener.
     */
    private void downLoadFaild(final IMMessage message, final UploadListener callback) {
        message.setAttachStatus(AttachStatus.def);
        MessageModel.getInstance(MessageModel.class).addOrUpdateMessage(message).subscribe();
        ObservableManager.getObservable(MsgObservable.class).notifyMsgStatusToObserver(message);
        if (callback != null) {
            callback.onUploadFaild(message);
        }
    }

    /**
     * Holds the upload info from the server so the upload can run later on uploadService. Any
     * exception it throws ends in uploadFaild.
     */
    class UploadTask implements Runnable {
        UploadListener callback;
        IMMessage message;
        FileSystem.FileSystemType fileSystemType;
        String url;
        String token;
        String setting;

        public UploadTask(IMMessage iMMessage, String url, String token, FileSystem.FileSystemType type, String upSetting, UploadListener uploadListener) {
            this.message = iMMessage;
            this.url = url;
            this.token = token;
            this.callback = uploadListener;
            this.fileSystemType = type;
            this.setting = upSetting;
        }

        @Override
        public void run() {
            try {
                uploadTask(message, url, token, fileSystemType, setting, callback);
            } catch (Exception e) {
                // Only the exception message is logged before the message is marked failed.
                LogUtil.i(TAG, e.getMessage());
                uploadFaild(message, callback);
            }
        }
    }

    /**
     * A queued download for one message. Its two flags are read by the download loop on every
     * chunk, and the flags decide whether cancelAutoDownloadTask stops it.
     */
    class DownloadTask implements Runnable {

        IMMessage message;
        boolean isAutoDownload = false; //是否是自动下载
        boolean isCanAutoDownload = true; // 是否可继续自动下载（消息被修改，需要先中止原来的任务）

        public DownloadTask(IMMessage message) {
            this.message = message;
        }

        /**
         * Only this constructor can set isAutoDownload; the single-argument one leaves it false,
         * so manual tasks are not stopped by cancelAutoDownloadTask.
         */
        public DownloadTask(IMMessage iMMessage, boolean isAutoDownload) {
            this.message = iMMessage;
            this.isAutoDownload = isAutoDownload;
        }

        @Override
        public void run() {
            try {
                // The preview is fetched without progress reports. Its success callback then
                // downloads the full video with progress sent to MsgObservable.
                if (message.getMsgType() == MsgType.video) {
                    //先下载预览图，成功后再下载视频
                    downloadVideo(message, null, new DownloadListener() {
                        @Override
                        public void onDownLoadSuccess(IMMessage imMessage) {
                            try {
                                downloadVideo(message,new SignalServiceAttachment.ProgressListener() {
                                    @Override
                                    public void onAttachmentProgress(long total, long progress) {
                                        ObservableManager.getObservable(MsgObservable.class).notifyAttachmentProgressToObserver(new AttachmentProgress(message.getMessageId(), progress, total));
                                    }
                                }, null, false);
                            } catch (Exception e) {
                                // A failure in the video step is caught here, because this code
                                // runs inside the preview download's callback.
                                removeDownloadTask(message);
                                downLoadFaild(message, null);
                            }
                        }
                    }, true);
                }else {
                    // Every message that is not a video goes through download, which casts the
                    // attachment to FileAttachment.
                    download(message, new SignalServiceAttachment.ProgressListener() {
                        @Override
                        public void onAttachmentProgress(long total, long progress) {
                            LogUtil.i("Attachment", "total : " + total + " ,progress : " + progress);
                            ObservableManager.getObservable(MsgObservable.class).notifyAttachmentProgressToObserver(new AttachmentProgress(message.getMessageId(), progress, total));
                        }
                    });
                }
            } catch (Exception e) {
                // Any failure removes the task entry so the message can be queued again, and it
                // resets the attachment status through downLoadFaild.
                LogUtil.i(TAG, "Exception : " + e.getMessage());
                removeDownloadTask(message);
                downLoadFaild(message, null);
            }
        }
    }

    /**
     * Callers receive the same message object after its attachment fields have been filled in, or
     * after it has been marked failed.
     */
    public interface UploadListener {
        void onUploadSuccess(IMMessage imMessage);

        void onUploadFaild(IMMessage imMessage);
    }

    /**
     * Used only to chain the full video download after the preview has been saved.
     */
    public interface DownloadListener {
        void onDownLoadSuccess(IMMessage imMessage);
    }
}
