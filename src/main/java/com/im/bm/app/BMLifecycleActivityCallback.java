/*
 * Tracks whether the app is in the foreground by counting started activities. When the count falls
 * to zero the app is marked as in the background, and the next activity start brings it back: a
 * gesture lock is shown if screen lock is on, and a call in progress is resumed. Resume and pause
 * also update IMClient's foreground flag.
 */
package com.im.bm.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.common.util.log.LogUtil;
import com.im.bm.db.BmUserCache;
import com.im.bm.ui.mine.GestureLoginActivity;
import com.im.bm.ui.splash.SplashActivity;
import com.im.bm.utils.ChatUtils;
import com.im.bm.utils.MyActivityManager;
import com.im.imlib.IMClient;

public class BMLifecycleActivityCallback implements Application.ActivityLifecycleCallbacks {

    /**
     * Set when the last started activity stops; cleared on the next start.
     */
    boolean isRunInBackground = false;
    /**
     * Activities started but not yet stopped. For example, A starts (1), B starts (2), A stops
     * (1), B stops (0), and the app is marked as in the background.
     */
    private int appCount;

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        appCount++;
        if (isRunInBackground) {
            back2App(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        LogUtil.i("BMLifecycleActivityCallback", "onActivityResumed");
        // Android pauses the old activity before it resumes the new one, so the flag ends true
        // when switching between activities.
        IMClient.getInstance().setForeground(true);
        MyActivityManager.getInstance().setCurrentActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        IMClient.getInstance().setForeground(false);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        appCount--;
        if (appCount == 0) {
            leaveApp(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }


    public boolean isBack() {
        return isRunInBackground;
    }

    private void back2App(Activity activity) {
        isRunInBackground = false;
        //从后台返回前台
        if (activity != null && BmUserCache.getInstance().isLockScreen() && !(activity instanceof GestureLoginActivity) && !(activity instanceof SplashActivity)) {
            // The instanceof checks keep the lock screen from opening over itself or the splash
            // screen.
            GestureLoginActivity.staticActivity(activity, "");
        }
        //如果网络正在通话中，去触发继续通话
        ChatUtils.startWebRtc(activity);
    }

    private void leaveApp(Activity activity) {
        isRunInBackground = true;
    }
}
