/*
 * Screen of five switches that control how others may add the user as a contact: by phone, card,
 * group chat, Bm id and QR code. It edits a separate BMUserSettings built from the cached one.
 * Switch changes only update that object, and onDestroy sends it to the server if it no longer
 * equals the cached settings. The presenter can push newer settings through
 * initView(BMUserSettings), which replaces the object and resets the switches without firing their
 * listeners.
 */
package com.im.bm.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import butterknife.BindView;

import com.framework.mvp.core.RequiresPresenter;
import com.im.bm.R;
import com.im.bm.db.BmUserCache;
import com.im.bm.model.UserModel;
import com.im.bm.model.entity.BMUserSettings;
import com.im.bm.ui.BaseNavigationBarActivity;
import com.kyleduo.switchbutton.SwitchButton;

@RequiresPresenter(SettingAddContactPresenter.class)
public class SettingAddContactActivity extends BaseNavigationBarActivity<SettingAddContactPresenter> {
    @BindView(R.id.mine_add_contact_phone)
    SwitchButton addPhone;
    @BindView(R.id.mine_add_contact_card)
    SwitchButton addCard;
    @BindView(R.id.mine_add_contact_group)
    SwitchButton addGroup;
    @BindView(R.id.mine_add_contact_bmid)
    SwitchButton addBMID;
    @BindView(R.id.mine_add_contact_qrcode)
    SwitchButton addQRCode;

    /**
     * Working settings object that the switches write into; initView replaces it wholesale, so
     * toggles made before a pushed update are discarded.
     */
    BMUserSettings userSettings;

    public static void staticActivity(Context mContext){
        Intent intent = new Intent();
        intent.setClass(mContext, SettingAddContactActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected View onCreateView(Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(R.layout.activity_set_add_contact, null);

        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftDrawable(R.drawable.ic_back_black);
        setTitle(R.string.mine_add_contact);
        // Built from the cached settings; onDestroy compares this object against the cache to
        // decide whether to save.
        userSettings = new BMUserSettings(BmUserCache.getInstance().getBMUserSettings());
        // Sets the switches before any listener is attached, and through the no-event setter, so
        // loading the initial state is not recorded as an edit.
        initView(userSettings);
        // Each listener writes one flag into whatever object userSettings refers to at that
        // moment, so after initView replaces it, later toggles go to the new object.
        addPhone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                userSettings.setAddFriendByPhone(isChecked);
            }
        });
        addCard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                userSettings.setAddFriendByCallingCard(isChecked);
            }
        });
        addGroup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                userSettings.setAddFriendByGroupChat(isChecked);
            }
        });
        addBMID.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                userSettings.setAddFriendByBmId(isChecked);
            }
        });
        addQRCode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                userSettings.setAddFriendByQRCode(isChecked);
            }
        });
    }

    public void initView(BMUserSettings settings) {
        // Example: the user turns card off, then the presenter pushes settings with card on; the
        // new object has card on and the card switch flips back to match.
        userSettings = new BMUserSettings(settings);
        // setCheckedImmediatelyNoEvent changes a switch without calling its listener, so loading
        // values never writes back into userSettings.
        addPhone.setCheckedImmediatelyNoEvent(userSettings.getAddFriendByPhone());
        addCard.setCheckedImmediatelyNoEvent(userSettings.getAddFriendByCallingCard());
        addGroup.setCheckedImmediatelyNoEvent(userSettings.getAddFriendByGroupChat());
        addBMID.setCheckedImmediatelyNoEvent(userSettings.getAddFriendByBmId());
        addQRCode.setCheckedImmediatelyNoEvent(userSettings.getAddFriendByQRCode());
    }


    @Override
    public void initView() {
        super.initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves only when the working object differs from the cache by equals. The null callback
        // means success or failure is not reported to the user.
        if(!userSettings.equals(BmUserCache.getInstance().getBMUserSettings())){
            UserModel.getInstance(UserModel.class).updateUserSetting(userSettings, null);
        }
    }
}
