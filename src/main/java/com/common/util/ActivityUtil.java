package com.common.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts screens.
 */
public final class ActivityUtil {

    private ActivityUtil() {
    }

    public static void next(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }

    /**
     * Starts cls with the extras for a result under requestCode.
     */
    public static void nextPara(Activity activity, Class<?> cls, Bundle extras, int requestCode) {
        Intent intent = new Intent(activity, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public static void nextWithClearTop(Activity activity, Class<?> cls, String action) {
        nextWithClearTop(activity, cls, action, null);
    }

    /**
     * Brings cls to the top, closing every screen above it; a running instance gets the intent in
     * onNewIntent. A null action or extras is left out.
     */
    public static void nextWithClearTop(Activity activity, Class<?> cls, String action, Bundle extras) {
        Intent intent = new Intent(activity, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (action != null) {
            intent.setAction(action);
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
    }
}
