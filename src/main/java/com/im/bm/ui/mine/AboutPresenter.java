/*
 * Presenter for AboutActivity. It registers a user-settings observer with BMUIHelper when the view
 * is created and unregisters the same instance in onDestroy. When the view is created it also asks
 * UserModel for the user settings.
 */
package com.im.bm.ui.mine;

import com.framework.mvp.expansion.BasePresenter;
import com.im.bm.model.UserModel;
import com.im.bm.model.entity.BMUserSettings;
import com.im.bm.model.helper.BMUIHelper;
import com.im.bm.model.observe.Observer;

public class AboutPresenter extends BasePresenter<AboutActivity> {
    // 用户设置观察者
    Observer<BMUserSettings> userSettingsObservable = new Observer<BMUserSettings>() {
        @Override
        public void onEvent(BMUserSettings bmUserSettings) {

        }
    };

    @Override
    protected void onCreateView(AboutActivity view) {
        super.onCreateView(view);
        registerObserver(true);
        UserModel.getInstance(UserModel.class).getUserSetting("",null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        registerObserver(false);
    }

    /**
     * The same field instance is used for both calls, so the register flag alone decides whether
     * that one observer object is added or removed.
     */
    private void registerObserver(boolean register) {
        BMUIHelper.getInstance().getUserSettingsObservable().registerUserSettingsOberver(userSettingsObservable, register);
    }
}
