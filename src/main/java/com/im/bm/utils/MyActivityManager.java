package com.im.bm.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Remembers the activity that came to the front last (without keeping it alive).
 */
public class MyActivityManager {
    private static final MyActivityManager INSTANCE = new MyActivityManager();
    private WeakReference<Activity> currentActivity;

    public static MyActivityManager getInstance() {
        return INSTANCE;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }
}
