package com.im.bm.ui.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.framework.mvp.core.RequiresPresenter;
import com.framework.mvp.expansion.BasePresenter;
import com.im.bm.R;
import com.im.bm.ui.BaseNavigationBarActivity;
import com.im.bm.ui.view.lockpattern.LockPatternView;
import com.im.bm.utils.ACache;

import java.util.List;

/**
 * Asks for the stored screen-lock gesture. With an action (from LockScreenSettingActivity:
 * "geture_edit_action", "gesture_enable_action") the right gesture returns RESULT_OK with an intent
 * of that action; without one it is the lock shown when the app comes back to the front, which only
 * the right gesture opens (back sends the app to the background).
 */
@RequiresPresenter(BasePresenter.class)
public class GestureLoginActivity extends BaseNavigationBarActivity<BasePresenter> {
    private static final int REQUEST_GESTURE = 0x6e57;

    @BindView(R.id.lockPatternView)
    LockPatternView lockPatternView;
    @BindView(R.id.messageTv)
    TextView messageTv;
    @BindView(R.id.forgetGestureBtn)
    TextView forgetGestureBtn;

    private String action;
    private String gesturePassword;

    public static void staticActivity(Context context, String action) {
        Intent intent = new Intent(action);
        intent.setClass(context, GestureLoginActivity.class);
        if (!TextUtils.isEmpty(action) && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_GESTURE);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected View onCreateView(Bundle savedInstanceState) {
        return getLayoutInflater().inflate(R.layout.activity_gesture_login, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        action = getIntent().getAction();
        if (!isLock()) {
            setLeftDrawable(R.drawable.ic_back_black);
        }
        setTitle(R.string.mine_lock_screen);
        messageTv.setText(R.string.mine_gesture_unlock);
        lockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
            }

            @Override
            public void onPatternComplete(List<Integer> cells) {
                if (CreateGestureActivity.patternToString(cells).equals(gesturePassword)) {
                    setResult(RESULT_OK, new Intent(action));
                    finish();
                } else {
                    lockPatternView.setPatternError(true);
                    messageTv.setText(R.string.mine_gesture_wrong);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every return, as a forgotten gesture is replaced on the screens opened from here.
        gesturePassword = ACache.get(this).getAsString(CreateGestureActivity.gestureKey());
    }

    /** Forgotten gesture: an SMS code, then a new gesture (VerifyCodeActivity → CreateGestureActivity). */
    void forgetGesturePasswrod() {
        VerifyCodeActivity.staticActivity(this, VerifyCodeActivity.VERIFY_INTENT_ACTION_FORGET_GESTURE);
    }

    private boolean isLock() {
        return TextUtils.isEmpty(action);
    }

    @Override
    protected void onLeftCLick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (isLock()) {
            moveTaskToBack(true);
        } else {
            super.onBackPressed();
        }
    }
}
