/*
 * Converts dp and sp sizes to pixels, reads the screen width and shows toasts. Toasts use the
 * application stored by initialize, while the size helpers read the system or a given context's
 * metrics and need no setup.
 */
package com.common.util;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Sizes and toasts; Toast needs initialize to have run with the application.
 */
public class Utils {

    private static Application app;
    /**
     * Bound to the main looper when the class loads, so a toast posted from any thread shows on
     * the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void initialize(Application application) {
        app = application;
    }

    public static int dip2px(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5, cast to 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Shows a short toast; callable from any thread.
     */
    public static void Toast(String text) {
        mainHandler.post(() -> Toast.makeText(app, text, Toast.LENGTH_SHORT).show());
    }
}
