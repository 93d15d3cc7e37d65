/*
 * Presenter paired with RecoveryChatActivity. Its onCreateView only calls the base implementation.
 */
package com.im.bm.ui.login;

import com.framework.mvp.expansion.BasePresenter;
import com.im.bm.db.UserInfoRealm;

public class RecoveryChatPresenter extends BasePresenter<RecoveryChatActivity> {

    private UserInfoRealm userInfo;


    @Override
    protected void onCreateView(RecoveryChatActivity view) {
        super.onCreateView(view);
    }
}
