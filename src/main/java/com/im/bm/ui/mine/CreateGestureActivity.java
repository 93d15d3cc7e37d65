package com.im.bm.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.framework.mvp.Utils;
import com.framework.mvp.core.RequiresPresenter;
import com.framework.mvp.expansion.BasePresenter;
import com.im.bm.R;
import com.im.bm.db.BmUserCache;
import com.im.bm.ui.BaseNavigationBarActivity;
import com.im.bm.ui.view.lockpattern.LockPatternIndicator;
import com.im.bm.ui.view.lockpattern.LockPatternView;
import com.im.bm.utils.ACache;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets the screen-lock gesture: drawn once (at least {@link #MIN_CELLS} points), then drawn again the
 * same way, it is stored with ACache under "GesturePassword" + the BM id as the cell numbers 0-8 in
 * drawing order. A second drawing that differs starts over.
 */
@RequiresPresenter(BasePresenter.class)
public class CreateGestureActivity extends BaseNavigationBarActivity<BasePresenter> {
    static final int MIN_CELLS = 4;

    @BindView(R.id.lockPatterIndicator)
    LockPatternIndicator lockPatternIndicator;
    @BindView(R.id.lockPatternView)
    LockPatternView lockPatternView;
    @BindView(R.id.messageTv)
    TextView messageTv;

    private String action;
    /** The first drawing, waiting for its confirmation; null before it. */
    private List<Integer> firstPattern;

    /**
     * The action is LockScreenSettingActivity.LOCKSCREEN_CREATE_GESTURE_ACTION when the settings
     * screen closed itself for want of a gesture (it is opened again once the gesture is stored);
     * any other action just returns to the caller.
     */
    public static void staticActivity(Context context, String action) {
        Intent intent = new Intent(action);
        intent.setClass(context, CreateGestureActivity.class);
        context.startActivity(intent);
    }

    static String gestureKey() {
        return "GesturePassword" + BmUserCache.getInstance().getBmId();
    }

    static String patternToString(List<Integer> cells) {
        StringBuilder builder = new StringBuilder();
        for (Integer cell : cells) {
            builder.append(cell);
        }
        return builder.toString();
    }

    @Override
    protected View onCreateView(Bundle savedInstanceState) {
        return getLayoutInflater().inflate(R.layout.activity_create_gesture, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        action = getIntent().getAction();
        setLeftDrawable(R.drawable.ic_back_black);
        setTitle(R.string.mine_gesture_create_title);
        messageTv.setText(R.string.mine_gesture_draw);
        lockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
            }

            @Override
            public void onPatternComplete(List<Integer> cells) {
                onPatternDrawn(cells);
            }
        });
    }

    private void onPatternDrawn(List<Integer> cells) {
        if (firstPattern == null) {
            if (cells.size() < MIN_CELLS) {
                lockPatternView.setPatternError(true);
                messageTv.setText(getString(R.string.mine_gesture_too_short, MIN_CELLS));
                return;
            }
            firstPattern = new ArrayList<>(cells);
            lockPatternIndicator.setIndicator(firstPattern);
            lockPatternView.clearPattern();
            messageTv.setText(R.string.mine_gesture_draw_again);
        } else if (firstPattern.equals(cells)) {
            ACache.get(this).put(gestureKey(), patternToString(cells));
            Utils.Toast(R.string.mine_gesture_saved);
            if (LockScreenSettingActivity.LOCKSCREEN_CREATE_GESTURE_ACTION.equals(action)) {
                LockScreenSettingActivity.startActivity(this, LockScreenSettingActivity.LOCKSCREEN_SETTING_ACTION);
            }
            finish();
        } else {
            firstPattern = null;
            lockPatternIndicator.setIndicator(null);
            lockPatternView.setPatternError(true);
            messageTv.setText(R.string.mine_gesture_mismatch);
        }
    }
}
