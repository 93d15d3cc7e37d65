/*
 * Loads the user settings for VoiceVibrateActivity and saves the edited copy. When the view is
 * created it registers an observer on the shared user-settings observable and requests the
 * settings from UserModel, and each event is passed to the activity's initView. It unregisters in
 * onDestroy. updateUserSettings forwards the given settings to UserModel with a null callback.
 */
package com.im.bm.ui.mine;

import com.framework.mvp.expansion.BasePresenter;
import com.im.bm.model.UserModel;
import com.im.bm.model.entity.BMUserSettings;
import com.im.bm.model.helper.BMUIHelper;
import com.im.bm.model.observe.Observer;

public class VoiceVibratePresenter extends BasePresenter<VoiceVibrateActivity> {

    Observer<BMUserSettings> userSettingsObservable = new Observer<BMUserSettings>() {
        @Override
        public void onEvent(BMUserSettings entity) {
            getView().initView(entity);
        }


    };

    @Override
    protected void onCreateView(VoiceVibrateActivity view) {
        super.onCreateView(view);
        registerObserver(true);
        UserModel.getInstance(UserModel.class).getUserSetting("",null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        registerObserver(false);

    }
    private void registerObserver(boolean isRegister) {
        BMUIHelper.getInstance().getUserSettingsObservable().registerUserSettingsOberver(userSettingsObservable,isRegister);
    }


    public void updateUserSettings(BMUserSettings settings){
        UserModel.getInstance(UserModel.class).updateUserSetting(settings,null);
    }


}
