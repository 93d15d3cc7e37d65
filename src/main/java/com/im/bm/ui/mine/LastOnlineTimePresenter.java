/*
 * Keeps the last-online-time screen in step with the user settings. On create it registers an
 * observer with BMUIHelper, then asks UserModel for the settings. Each settings object the
 * observer receives is passed to the activity's initView. On destroy it unregisters the observer.
 */
package com.im.bm.ui.mine;

import com.framework.mvp.expansion.BasePresenter;
import com.im.bm.model.UserModel;
import com.im.bm.model.entity.BMUserSettings;
import com.im.bm.model.helper.BMUIHelper;
import com.im.bm.model.observe.Observer;

public class LastOnlineTimePresenter extends BasePresenter<LastOnlineTimeActivity> {
    Observer<BMUserSettings> userSettingsObservable = new Observer<BMUserSettings>() {
        @Override
        public void onEvent(BMUserSettings userSettings) {
            // Runs for every settings event delivered while registered, and rebuilds the screen's
            // selection each time.
            getView().initView(userSettings);
        }
    };
    @Override
    protected void onCreateView(LastOnlineTimeActivity v) {
        super.onCreateView(v);
        // Registration comes before the request, so a result delivered as soon as it arrives is
        // still observed.
        registerObserver(true);
        UserModel.getInstance(UserModel.class).getUserSetting("",null);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The same observer instance is unregistered, releasing its hold on this presenter.
        registerObserver(false);
    }
    private void registerObserver(boolean bRegister) {
        BMUIHelper.getInstance()
                .getUserSettingsObservable()
                .registerUserSettingsOberver(userSettingsObservable, bRegister);
    }
}
