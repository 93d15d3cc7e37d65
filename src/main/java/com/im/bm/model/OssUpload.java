/*
 * Uploads a local file to an OSS bucket under the "chat/" prefix, using temporary STS credentials
 * parsed from a JSON string, and can encrypt the file first. In the encrypted case the file is
 * streamed through an attachment cipher stream with a fresh 64-byte random key into a uniquely
 * named cache file. The encrypted length, the transmitted digest and the key are stored in
 * instance fields, the last two as hex. The put then runs asynchronously: progress goes to the
 * optional progress listener, and on either outcome the temp file is deleted before the optional
 * completion listener gets a URL with the digest and key, or a failure.
 */
package com.im.bm.model;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.im.bm.app.App;
import com.im.bm.app.config.AppConfig;
import com.im.bm.model.entity.AliyunOss;
import com.im.bm.utils.AppUtil;
import com.im.bm.utils.FileUtils;
import com.im.bm.utils.PBUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import org.whispersystems.signalservice.api.crypto.DigestingOutputStream;
import org.whispersystems.signalservice.internal.push.http.AttachmentCipherOutputStreamFactory;
import org.whispersystems.signalservice.internal.util.Util;

/**
 * 上传阿里云OSS
 */
public class OssUpload {

    private String TAG = "OssUpload";
    /**
     * Only the value Encrypted (1) triggers encryption; any other value of isEncryptedType,
     * including NoEncrypted, uploads the file as it is.
     */
    public static int NoEncrypted = 0;
    public static int Encrypted = 1;
    /**
     * Hex strings that start empty and are set only on the encrypted path, so a plain upload on a
     * fresh instance reports two empty strings to onSuccess.
     */
    String key = "";
    String digest = "";
    /**
     * Set only on the encrypted path, to the length of the encrypted temp file rather than the
     * source file.
     */
    public long size ;//文件大小

    /**
     * onSuccess gets the public URL and the hex digest and key; onFailure carries no error detail.
     */
    public interface OSSCompleted {
        void onSuccess(String url,String digest,String key);

        void onFailure();
    }

    public interface OSSProgress {
        void onProgress(long bytesWritten,long contentLength);
    }


    /**
     * @param jsonStr         阿里云参数的JSON数据,解析为实体对象
     * @param path            本地文件的路径
     * @param isEncryptedType 是否加密
     * @param objectName      上传对象名,用于生成url
     * @param ossCompleted    上传回调接口
     * @throws IOException
     */

    public OSSAsyncTask uploadFileByAliyunOSS(String jsonStr, String path, int isEncryptedType,
                                              String objectName, final OSSCompleted ossCompleted, final OSSProgress ossProgressCallback) throws IOException {
        // The parsed entity supplies the credentials, the endpoint and the bucket, and the same
        // bucket and endpoint are reused later to build the result URL.
        final AliyunOss aliyunOss = AppUtil.fromJson(jsonStr, AliyunOss.class);


        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次

        // Turns on the SDK's logging each time an upload starts.
        OSSLog.enableLog();
        // STS credentials are a temporary key id, secret and security token, all taken from the
        // JSON.
        OSSCredentialProvider credentialProvider = new
                OSSStsTokenCredentialProvider(aliyunOss.getAccessKeyId(), aliyunOss.getAccessKeySecret(),
                aliyunOss.getSecurityToken());

        // A new client is created on each call, using the timeout, concurrency and retry settings
        // above.
        OSS oss = new OSSClient(App.getContext(), aliyunOss.getEndpoint(), credentialProvider, conf);
        PutObjectRequest put;
        // The temp name comes from the local file name plus a random part, so each upload gets its
        // own temp file.
        final File tempfile = new File(AppConfig.CACHE_PATH + "/" + FileUtils.getFileNameForLocal(path) + "." + UUID.randomUUID().toString() + ".encryptemp");
        // For a plain upload the temp file is never written, so the deletes in the callbacks find
        // nothing to remove.
        if (isEncryptedType == Encrypted) {
            //加密
            if (!tempfile.getParentFile().exists())
                tempfile.getParentFile().mkdirs();

            // An existing file with the same name is deleted; the FileOutputStream opened below
            // creates the file again either way.
            if (!tempfile.exists())
                tempfile.createNewFile();
            else {
                tempfile.delete();
            }
            InputStream inputStream = new FileInputStream(path);
            FileOutputStream fileOutputStream = null;
            byte[] attachmentKey;
            DigestingOutputStream digestingOutputStream;
            try {
                fileOutputStream = new FileOutputStream(tempfile);
                // The 64 random bytes both configure the cipher and are returned to the caller as
                // the hex key, so the uploaded object can be decrypted only with this value.
                attachmentKey = Util.getSecretBytes(64);

                AttachmentCipherOutputStreamFactory attachmentCipherOutputStreamFactory = new AttachmentCipherOutputStreamFactory(attachmentKey);

                // Bytes written to the returned stream are encrypted and digested before they
                // reach the temp file.
                digestingOutputStream = attachmentCipherOutputStreamFactory.createFor(fileOutputStream);
                byte[] buffer = new byte[8192];
                int s = 0;
                // Copies in 8192-byte chunks: for example a 20000-byte file is read as 8192, 8192
                // and 3616 bytes, then read returns -1.
                while ((s = inputStream.read(buffer, 0, buffer.length)) != -1) {
                    digestingOutputStream.write(buffer, 0, s);
                }

                // Closing completes the cipher output, so the file length and the transmitted
                // digest read below cover the whole encrypted content.
                digestingOutputStream.flush();
                digestingOutputStream.close();
            } finally {
                if (fileOutputStream != null)
                    fileOutputStream.close();
                inputStream.close();
            }
            size = tempfile.length();
            digest = PBUtil.getInstance().bytesToHexString(digestingOutputStream.getTransmittedDigest());
            key = PBUtil.getInstance().bytesToHexString(attachmentKey);
            // The object key is "chat/" plus objectName, and the encrypted temp file is what gets
            // uploaded.
            put = new PutObjectRequest(aliyunOss.getBucket(), "chat/" + objectName, tempfile.getPath());

        } else {
            put = new PutObjectRequest(aliyunOss.getBucket(), "chat/" + objectName, path);
        }

        // Progress is forwarded in bytes, and nothing is reported when no listener is given.
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest putObjectRequest, long currentSize, long totalSize) {
                if (ossProgressCallback != null)
                    ossProgressCallback.onProgress(currentSize, totalSize);
            }
        });
        // asyncPutObject returns at once; exactly one of the two callbacks below runs when the put
        // finishes.
        OSSAsyncTask task = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
                // The temp file is removed on both outcomes.
                if (tempfile.exists())
                    tempfile.delete();
                String url = "https://" + aliyunOss.getBucket() + "." + aliyunOss.getEndpoint() + "/" + putObjectRequest.getObjectKey();
                // digest and key are read from the fields when the callback runs, not when the
                // upload started.
                if (ossCompleted != null)
                    ossCompleted.onSuccess(url, digest, key);
            }

            @Override
            public void onFailure(PutObjectRequest putObjectRequest, ClientException clientException, ServiceException serviceException) {
                if (tempfile.exists())
                    tempfile.delete();
                if (ossCompleted != null)
                    ossCompleted.onFailure();
            }
        });
        // The task is returned so the caller can track or cancel the upload.
        return task;
    }
}
