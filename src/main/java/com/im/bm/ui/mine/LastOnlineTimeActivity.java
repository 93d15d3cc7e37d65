/*
 * Screen for choosing who can see the user's last online time. The choices are stored in
 * BMUserSettings as 1 for everyone, 2 for contacts and 3 for nobody. The screen works on its own
 * BMUserSettings instance built from the cached settings. Its presenter can replace that instance
 * later by calling initView with fresh settings. Confirm sends an update through UserModel only
 * when the working settings no longer equal the cached ones, then finishes.
 */
package com.im.bm.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.framework.mvp.core.RequiresPresenter;
import com.im.bm.R;
import com.im.bm.db.BmUserCache;
import com.im.bm.model.UserModel;
import com.im.bm.model.entity.BMUserSettings;
import com.im.bm.ui.BaseNavigationBarActivity;

@RequiresPresenter(LastOnlineTimePresenter.class)
public class LastOnlineTimeActivity extends BaseNavigationBarActivity<LastOnlineTimePresenter> {
    @BindView(R.id.radio)
    RadioGroup radio;
    @BindView(R.id.online_all)
    RadioButton allBtn;
    @BindView(R.id.online_contact)
    RadioButton contactBtn;
    @BindView(R.id.online_no)
    RadioButton noBtn;
    /**
     * Working settings that the radio listener edits. Both onCreate and initView replace it with a
     * new BMUserSettings built from their source.
     */
    BMUserSettings userSettings;

    public static void staticActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, LastOnlineTimeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftDrawable(R.drawable.ic_back_black);
        setTitle(R.string.mine_last_online_time);
        setRightTitle(R.string.confirm);
        // Edits go to this new instance; onRightClick then compares it with the cache through
        // equals().
        userSettings = new BMUserSettings(BmUserCache.getInstance().getBMUserSettings());
        initView(userSettings);
        radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // An id outside the three buttons leaves the setting as it was.
                if(i ==R.id.online_all){
                    userSettings.setShowLastOnlineTime(1);
                }else if(i==R.id.online_contact){
                    userSettings.setShowLastOnlineTime(2);
                }else if (i==R.id.online_no){
                    userSettings.setShowLastOnlineTime(3);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
        // Example: the cache holds 1 and the user picks contacts, making the working value 2. The
        // objects are then unequal, so the update is sent. Picking everyone again keeps them
        // equal, so no request is made.
        if(!userSettings.equals(BmUserCache.getInstance().getBMUserSettings())){
            // Passes null as the second argument and finishes right after issuing the request.
            UserModel.getInstance(UserModel.class).updateUserSetting(userSettings,null);
        }
        finish();
    }

    @Override
    protected View onCreateView(Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(R.layout.activity_last_online_time, null);
        return view;
    }

    /**
     * Called from the presenter's observer as well as from onCreate. A later call therefore
     * discards any unconfirmed selection in favour of the delivered settings.
     */
    public void initView(BMUserSettings userSettings){
        this.userSettings = new BMUserSettings(userSettings);
        // A value outside 1–3 leaves the group's checked state untouched.
        if(this.userSettings.getShowLastOnlineTime() ==1){
            radio.check(allBtn.getId());
        }else if(this.userSettings.getShowLastOnlineTime()==2){
            radio.check(contactBtn.getId());
        }else if(this.userSettings.getShowLastOnlineTime()==3){
            radio.check(noBtn.getId());
        }
    }

    @Override
    public void initView() {
        super.initView();
    }
}
