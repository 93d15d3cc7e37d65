/*
 * Shows a full-screen splash, asks DownloadUtils to run an update check, and once that check calls
 * back through nextStart, waits 500 ms and opens one of three screens based on the cached user.
 * The Timer created in onCreate carries out the delayed routing. onDestroy cancels the Timer and
 * sets it to null, and startApp returns early when it is null, so a callback that arrives after
 * destruction schedules nothing. The Disposable from the update check is also disposed in
 * onDestroy.
 */
package com.im.bm.ui.splash;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.im.bm.R;
import com.im.bm.app.App;
import com.im.bm.db.BmUserCache;
import com.im.bm.model.entity.BMUser;
import com.im.bm.ui.MainActivity;
import com.im.bm.ui.login.LoginActivity;
import com.im.bm.ui.login.LoginUserInfoActivity;
import com.im.bm.utils.AppUtil;
import com.im.bm.utils.DownloadUtils;

import io.reactivex.disposables.Disposable;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends AppCompatActivity {
    private static final String TAG = "SplashActivity";
    private Disposable disposable;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, because window features are fixed
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash);
        timer = new Timer();

        chechUpDate();

    }


    private void chechUpDate() {
        // The returned Disposable is kept so that onDestroy can dispose of the update check if the
        // activity goes away first.
        disposable = DownloadUtils.getInstance().chechUpDate(
                SplashActivity.this,
                false,
                new DownloadUtils.ChechUpDateInterface() {
                    @Override
                    public void nextStart() {
                        startApp();
                    }
                });

    }

    public void startApp() {
        // timer is null only after onDestroy, so a late nextStart callback is ignored instead of
        // scheduling on a cancelled Timer.
        if (timer == null)
            return;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                BMUser user = BmUserCache.getInstance().getBMUser();
                // Routing needs both a cached user and a non-null token; if either is missing, the
                // login screen opens. Example: a user whose first name is "A" and last name is
                // empty, with a token, goes to the user-info screen; with both names non-empty,
                // the user goes to main.
                if (user != null && BmUserCache.getInstance().getToken() != null) {
                    if (!TextUtils.isEmpty(user.getFirstName()) && !TextUtils.isEmpty(user.getLastName())) {
                        directToMain();
                    } else {
                        directToInfo();
                    }
                } else {
                    directToLogin();
                }

            }
        }, 500);
    }

    /**
     * Each direct method starts its target and then finishes the splash, so pressing Back on the
     * target screen does not return here.
     */
    private void directToLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    private void directToMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private void directToInfo() {
        startActivity(new Intent(this, LoginUserInfoActivity.class));
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // cancel stops any pending routing task and purge drops it from the queue. Setting the
        // field to null turns later startApp calls into no-ops.
        timer.cancel();
        timer.purge();
        timer = null;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The downloaded APK is installed only for REQUEST_INSTALL_PERMISSION with RESULT_OK, and
        // only if App.downIdUri was recorded.
        if (requestCode == AppUtil.REQUEST_INSTALL_PERMISSION && resultCode == RESULT_OK) {
            {
                if (App.downIdUri != null)
                    AppUtil.installApkO(this, App.downIdUri, false);

            }
        }
    }
}
