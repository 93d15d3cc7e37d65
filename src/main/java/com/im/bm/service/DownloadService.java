/*
 * Binding starts a download: onBind builds an OkHttp call for the url, picks a file under
 * AppConfig.DOWNLOAD_PATH and streams the response body there on a background thread, while the
 * binder hands the service back so the caller can set its listener. Every event is posted to the
 * main looper and dropped if no listener is set by the time it runs. onUnbind cancels the call,
 * which ends the download thread without reporting a failure.
 */
package com.im.bm.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.im.bm.app.config.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the installer at the "download_url" extra while it is bound; unbinding cancels the
 * download. Progress, completion and failure reach the listener on the main looper.
 */
public class DownloadService extends Service {

    public interface OnProgressListener {
        void onProgress(float fraction);

        void onComplete(Uri uri);

        void onFail();
    }

    public class DownloadBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnProgressListener onProgressListener;
    /**
     * Set in onBind, then read by the download thread and by onUnbind.
     */
    private Call call;

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    @Override
    public IBinder onBind(Intent intent) {
        String url = intent.getStringExtra("download_url");
        call = new OkHttpClient().newCall(new Request.Builder().url(url).build());
        // For a url ending in /app/v2.apk the file is v2.apk; a url with no path segment falls
        // back to update.apk.
        String name = Uri.parse(url).getLastPathSegment();
        File file = new File(AppConfig.DOWNLOAD_PATH, name == null ? "update.apk" : name);
        new Thread(() -> download(file), "app download").start();
        return new DownloadBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        call.cancel();
        // Returning false means onRebind is not called for later binds.
        return false;
    }

    private void download(File file) {
        try (Response response = call.execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            file.getParentFile().mkdirs();
            // contentLength is -1 when the server sends no length; in that case no progress is
            // posted, only completion.
            long total = response.body().contentLength();
            long done = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        // For example, 8192 of 32768 bytes read gives 0.25; the value is captured
                        // on each read for the posted lambda.
                        float fraction = (float) done / total;
                        post(() -> onProgressListener.onProgress(fraction));
                    }
                }
            }
            post(() -> onProgressListener.onComplete(Uri.fromFile(file)));
        } catch (Exception e) {
            // A cancel from onUnbind makes execute or read throw, and that case is not reported as
            // a failure.
            if (!call.isCanceled()) {
                post(() -> onProgressListener.onFail());
            }
        }
    }

    private void post(Runnable event) {
        mainHandler.post(() -> {
            // The listener is checked when the event runs on the main thread, not when it is
            // posted.
            if (onProgressListener != null) {
                event.run();
            }
        });
    }
}
