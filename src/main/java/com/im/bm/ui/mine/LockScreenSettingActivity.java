/*
 * Lock-screen settings screen for the current user. It offers a switch that turns the gesture lock
 * on or off and an item for changing the gesture. The gesture is read from ACache under
 * "GesturePassword" plus the user's bm id. With no stored gesture the screen opens
 * CreateGestureActivity and finishes. Turning the lock off and editing the gesture both pass
 * through GestureLoginActivity first. That activity's result comes back to onActivityResult,
 * tagged by its Intent action, which then applies the change.
 */
package com.im.bm.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.framework.mvp.core.RequiresPresenter;
import com.im.bm.R;
import com.im.bm.db.BmUserCache;
import com.im.bm.ui.BaseNavigationBarActivity;
import com.im.bm.utils.ACache;
import com.kyleduo.switchbutton.SwitchButton;
import com.lqr.optionitemview.OptionItemView;

@RequiresPresenter(LockScreenSettingPresenter.class)
public class LockScreenSettingActivity extends BaseNavigationBarActivity<LockScreenSettingPresenter> {
    @BindView(R.id.item_lock_patten)
    SwitchButton itemLockPatten;
    @BindView(R.id.item_edit_lock_patten)
    OptionItemView itemEditLockPatten;

    public final static  String LOCKSCREEN_CREATE_GESTURE_ACTION = "create_gesture_action";
    public final static  String LOCKSCREEN_SETTING_ACTION= "setting_action";

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(R.layout.fragment_lock_patten, null);
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ACache aCache  = ACache.get(this);
        // Read once here; the edit listener below sees this snapshot, not any gesture saved later.
        final String gesturePassword = aCache.getAsString("GesturePassword"+ BmUserCache.getInstance().getBmId());

        if(TextUtils.isEmpty(gesturePassword)){
            // finish() does not end onCreate, so the setup below still runs on this finishing
            // activity.
            CreateGestureActivity.staticActivity(this, LOCKSCREEN_CREATE_GESTURE_ACTION);
            finish();
        }

        setLeftDrawable(R.drawable.ic_back_black);
        setTitle("锁屏");
        itemLockPatten.setChecked(BmUserCache.getInstance().isLockScreen());
        itemLockPatten.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turning the lock off requires confirming the gesture first
                if(BmUserCache.getInstance().isLockScreen()){
                    GestureLoginActivity.staticActivity(LockScreenSettingActivity.this,"gesture_enable_action");
                }else {
                    BmUserCache.getInstance().setLockScreen(true);
                }
                // Resyncs the switch with the cache. When the lock was on it stays checked,
                // because only a confirmed gesture result flips it off.
                itemLockPatten.setChecked(BmUserCache.getInstance().isLockScreen());
            }
        });
        itemEditLockPatten.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Editing is ignored while the lock is off.
                if (BmUserCache.getInstance().isLockScreen()){
                    if(TextUtils.isEmpty(gesturePassword)&&BmUserCache.getInstance().isLockScreen()){
                        CreateGestureActivity.staticActivity(LockScreenSettingActivity.this, LOCKSCREEN_CREATE_GESTURE_ACTION);
                    }else {
                        GestureLoginActivity.staticActivity(LockScreenSettingActivity.this, "geture_edit_action");
                    }
                }

            }
        });
    }

    /**
     * Sets the given string as the Intent action; nothing in this class reads it.
     */
    public static void startActivity(Activity context , String action){
        Intent intent = new Intent(context, LockScreenSettingActivity.class);
        intent.setAction(action);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results carrying a non-empty action are handled; others, including a null data
        // Intent, are ignored.
        if(data != null){
            String action = data.getAction();
            if(!TextUtils.isEmpty(action)){
                if(action.equals("geture_edit_action")){
                    // An empty action string is passed on to CreateGestureActivity for the edit
                    // path.
                    CreateGestureActivity.staticActivity(this, "");
                }else if(action.equals("gesture_enable_action")){
                    // Example: the lock is on, so isOn is true. The lock is set to false and the
                    // switch is unchecked.
                    boolean isOn = BmUserCache.getInstance().isLockScreen();
                    BmUserCache.getInstance().setLockScreen(!isOn);
                    itemLockPatten.setChecked(!isOn);
                }
            }
        }
    }

}
