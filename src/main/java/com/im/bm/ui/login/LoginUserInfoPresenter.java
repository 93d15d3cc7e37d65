/*
 * Sends the names entered in LoginUserInfoActivity to the server and takes every other profile
 * field from the cached user. onCreateView loads that cached user into userInfo, which
 * updateUserInfo then reads, so it must run first. On success the returned profile is written back
 * to the cache and the app moves to MainActivity.
 */
package com.im.bm.ui.login;

import android.text.TextUtils;

import com.bm.common.proto.User;
import com.framework.mvp.Utils;
import com.framework.mvp.expansion.BasePresenter;
import com.im.bm.db.BmUserCache;
import com.im.bm.db.UserInfoRealm;
import com.im.bm.model.UserModel;
import com.im.bm.network.BaseCallback;
import com.im.bm.ui.MainActivity;
import com.im.bm.utils.AppUtil;

public class LoginUserInfoPresenter extends BasePresenter<LoginUserInfoActivity> {

    private UserInfoRealm userInfo;


    @Override
    protected void onCreateView(LoginUserInfoActivity view) {
        super.onCreateView(view);
        getUserInfo();
    }

    private void getUserInfo() {
        userInfo =BmUserCache.getInstance().getUser();
    }

    public void updateUserInfo(String fName,String lastName){
        getView().getExpansion().showProgressDialog("更新用户信息...");
        // AppUtil.getNickName receives null and the two names, and its result is sent as the
        // nickname together with them.
        UserModel.getInstance(UserModel.class).updateUserInfo(userInfo.getBirthday(),userInfo.getAutograph(), userInfo.getAvatar(), userInfo.getCountryCode(),
                fName, lastName, AppUtil.getNickName(null,fName,lastName), userInfo.getPhone(), userInfo.getSex(), userInfo.getArea(), new BaseCallback<User.UserInfoRsp>() {
                    @Override
                    public void onSucc(User.UserInfoRsp userInfo) {
                        BmUserCache.getInstance().createOrUpdateUser(userInfo).subscribe();
                        startActivity(MainActivity.class);
                        getView().getExpansion().dismissProgressDialog();
                        getView().finish();
                    }

                    @Override
                    public void onFaild(String msg) {
                        // On failure the dialog closes and the server message is shown if there is
                        // one, otherwise a fixed fallback. The user stays on this screen.
                        getView().getExpansion().dismissProgressDialog();
                        if (!TextUtils.isEmpty(msg)) {
                            Utils.Toast(msg);
                        } else {
                            Utils.Toast("更新用户信息失败，请稍候尝试");
                        }
                    }
                });
    }
}
