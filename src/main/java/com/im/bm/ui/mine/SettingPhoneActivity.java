/*
 * Lets the user edit phone-number privacy settings: a two-way choice stored as 1 or 2, and a
 * switch for hiding the number. onCreate draws the cached settings from BmUserCache, then wires
 * listeners that write each change into the working copy. The presenter may later call initView
 * with fresher settings, which replaces that copy. Confirm sends the copy to UserModel only when
 * it differs from the cache, then closes the screen.
 */
package com.im.bm.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.framework.mvp.core.RequiresPresenter;
import com.im.bm.R;
import com.im.bm.db.BmUserCache;
import com.im.bm.model.UserModel;
import com.im.bm.model.entity.BMUserSettings;
import com.im.bm.ui.BaseNavigationBarActivity;
import com.kyleduo.switchbutton.SwitchButton;

@RequiresPresenter(SettingPhonePresenter.class)
public class SettingPhoneActivity extends BaseNavigationBarActivity<SettingPhonePresenter> {
    @BindView(R.id.radio)
    RadioGroup radio;
    @BindView(R.id.phone_contact)
    RadioButton contactBtn;
    @BindView(R.id.phone_no)
    RadioButton noBtn;
    @BindView(R.id.mine_phone_hide)
    SwitchButton hidePhone;

    /**
     * Working copy that the listeners edit; initView rebuilds it through the BMUserSettings
     * constructor each time it runs.
     */
    BMUserSettings userSettings = null;


    /**
     * No extras are passed because the settings are read from BmUserCache, not from the Intent.
     */
    public static void staticActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SettingPhoneActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftDrawable(R.drawable.ic_back_black);
        setTitle(R.string.mine_phone);
        setRightTitle(R.string.confirm);
        userSettings = new BMUserSettings(BmUserCache.getInstance().getBMUserSettings());
        initView(userSettings);
        // The listeners are attached only after initView has drawn the cached state, so that first
        // draw does not write into userSettings. Later initView calls replace userSettings before
        // checking a button, so the radio event they cause writes the same value back.
        radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button to the stored code: phone_contact gives 1 and phone_no
                // gives 2. Any other id leaves the value unchanged.
                switch (checkedId){
                    case R.id.phone_contact:
                        userSettings.setShowPhone(1);
                        break;
                    case R.id.phone_no:
                        userSettings.setShowPhone(2);
                        break;
                }
            }
        });

        hidePhone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                userSettings.setHidePhoneNumber(isChecked);
            }
        });
    }

    @Override
    protected View onCreateView(Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(R.layout.activity_setting_phone,null);
        return view;
    }

    public void initView(BMUserSettings userSettings){
        this.userSettings = new BMUserSettings(userSettings);
        // A showPhone value other than 1 or 2 leaves the group untouched, so on the first draw no
        // button is checked.
        if(this.userSettings.getShowPhone() == 1){
            radio.check(contactBtn.getId());
        }else if(this.userSettings.getShowPhone() == 2){
            radio.check(noBtn.getId());
        }
        // The NoEvent variant is used so that restoring the switch does not count as a user edit.
        hidePhone.setCheckedImmediatelyNoEvent(this.userSettings.getHidePhoneNumber());
    }
    @Override
    public void initView() {
        super.initView();
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
        // The network update is skipped when BMUserSettings.equals finds no difference from the
        // cached settings. The screen finishes either way.
        if(!this.userSettings.equals(BmUserCache.getInstance().getBMUserSettings())){
            UserModel.getInstance(UserModel.class).updateUserSetting(this.userSettings,null);
        }
        finish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
