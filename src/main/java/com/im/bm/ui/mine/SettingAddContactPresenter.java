/*
 * Keeps the add-contact settings screen in step with settings updates. When the view is created,
 * it registers an observer and asks UserModel to fetch the settings. Each update is forwarded to
 * the activity's initView, and the observer is unregistered on destroy.
 */
package com.im.bm.ui.mine;

import com.framework.mvp.expansion.BasePresenter;
import com.im.bm.model.UserModel;
import com.im.bm.model.entity.BMUserSettings;
import com.im.bm.model.helper.BMUIHelper;
import com.im.bm.model.observe.Observer;

public class SettingAddContactPresenter extends BasePresenter<SettingAddContactActivity> {
    @Override
    protected void onCreateView(SettingAddContactActivity addContactActivity) {
        super.onCreateView(addContactActivity);
        registerObserver(true);
        // The fetch passes a null callback, so nothing here handles its result directly.
        UserModel.getInstance(UserModel.class).getUserSetting("", null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        registerObserver(false);
    }

    private void registerObserver(boolean b){
        BMUIHelper.getInstance().getUserSettingsObservable().registerUserSettingsOberver(userSettingsObservable, b);
    }

    /**
     * Calls getView() without a check, so it relies on being unregistered in onDestroy.
     */
    Observer<BMUserSettings> userSettingsObservable = new Observer<BMUserSettings>() {

        @Override
        public void onEvent(BMUserSettings data) {
            getView().initView(data);
        }
    };
}
