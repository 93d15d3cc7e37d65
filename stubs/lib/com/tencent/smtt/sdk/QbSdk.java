// Stand-in for Tencent TBS (X5)'s com.tencent.smtt.sdk.QbSdk. The served tbssdk jar throws from
// TbsReaderView's constructor off a device and dials Tencent to fetch its core, so it is not used:
// here no X5 core is fetched, and initialisation reports at once that the core is not there (the
// system WebView is used).
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class QbSdk {

    private static boolean downloadWithoutWifi;
    private static TbsListener tbsListener;

    /** Whether the X5 core may be downloaded over mobile data. */
    public static void setDownloadWithoutWifi(boolean allowed) {
        downloadWithoutWifi = allowed;
    }

    /**
     * Initialises X5 and tells callback on the main thread: the core init is finished, and the
     * X5 view is not available (onViewInitFinished(false)).
     */
    public static void initX5Environment(Context context, PreInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onCoreInitFinished();
                callback.onViewInitFinished(false);
            }
        });
    }

    /** Listener of the core's download and install; no download happens here. */
    public static void setTbsListener(TbsListener listener) {
        tbsListener = listener;
    }

    public interface PreInitCallback {
        void onCoreInitFinished();

        /** isX5: whether the X5 view is used (else the system WebView). */
        void onViewInitFinished(boolean isX5);
    }
}
