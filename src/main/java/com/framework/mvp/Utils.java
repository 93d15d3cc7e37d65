package com.framework.mvp;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.io.File;
import java.util.UUID;

/**
 * Static helpers on the application context given to {@link Mvp#init}.
 */
public final class Utils {

    private Utils() {
    }

    private static Context context() {
        if (Mvp.getApplication() == null) {
            throw new IllegalStateException("Mvp.init(application) has not been called");
        }
        return Mvp.getApplication();
    }

    private static DisplayMetrics metrics() {
        return context().getResources().getDisplayMetrics();
    }

    /**
     * Shows a short toast; an empty text shows nothing. Callable from any thread: off the main
     * thread the toast is posted to it.
     */
    public static void Toast(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> Toast(text));
            return;
        }
        Toast.makeText(context(), text, Toast.LENGTH_SHORT).show();
    }

    public static void Toast(int resId) {
        Toast(context().getString(resId));
    }

    /** dp to pixels, rounded to the nearest pixel. */
    public static int dip2px(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    /** sp to pixels, rounded to the nearest pixel. */
    public static int sp2px(Context context, int sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /** The shorter side of the screen. */
    public static int getScreenMin() {
        return Math.min(getScreenWidth(), getScreenHeight());
    }

    /** versionName of the app's package, or "" when the package manager does not know it. */
    public static String getAppVersionName() {
        try {
            String name = context().getPackageManager().getPackageInfo(context().getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** A newly made device id (32 hex digits); callers persist it to keep it across logins. */
    public static String getDeviceId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    /** External storage root when mounted, else the app's files directory. */
    public static String getSDPath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File dir = Environment.getExternalStorageDirectory();
            if (dir != null) {
                return dir.getPath();
            }
        }
        return context().getFilesDir().getPath();
    }

    public static void copyToClipboard(String text) {
        ClipboardManager cm = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }
}
