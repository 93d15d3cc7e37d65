/*
 * Sends the account deletion request through UserModel while a progress dialog is shown, and
 * dismisses the dialog on either outcome. On success the app is logged out via AppUtil.logOut. On
 * failure the returned message is dropped and the user stays on this screen.
 */
package com.im.bm.ui.mine;

import com.bm.common.proto.User;
import com.framework.mvp.expansion.BasePresenter;
import com.im.bm.model.UserModel;
import com.im.bm.network.BaseCallback;
import com.im.bm.utils.AppUtil;

/**
 * 注销账号
 */
public class LogoutPresenter extends BasePresenter<LogoutActivity> {

    @Override
    protected void onCreateView(LogoutActivity view) {
        super.onCreateView(view);
    }

    public void logout(String reson, String smsToken) {
        getView().getExpansion().showProgressDialog("加载中。。。");
        UserModel.getInstance(UserModel.class).userLogout(reson, smsToken, new BaseCallback<User.DeleteRsp>() {
            @Override
            public void onSucc(User.DeleteRsp rsp) {
                getView().getExpansion().dismissProgressDialog();
                AppUtil.logOut(getView(), true);
            }

            @Override
            public void onFaild(String msg) {
                getView().getExpansion().dismissProgressDialog();
            }
        });
    }
}
