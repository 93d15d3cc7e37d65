/*
 * Presenter for the profile-editing screen. When the view is created, it fills the view from the
 * cached user. updateUserInfo sends the edited fields to the server while a progress dialog is
 * shown. On success it writes the response into the local user cache, notifies user-info observers
 * with the submitted object and closes the screen. On failure it shows the server's message or a
 * fallback toast and leaves the screen open.
 */
package com.im.bm.ui.mine;

import android.text.TextUtils;

import com.bm.common.proto.User;
import com.framework.mvp.Utils;
import com.framework.mvp.expansion.BasePresenter;
import com.im.bm.db.BmUserCache;
import com.im.bm.db.UserInfoRealm;
import com.im.bm.model.UserModel;
import com.im.bm.model.observe.ObservableManager;
import com.im.bm.model.observe.UserObservable;
import com.im.bm.network.BaseCallback;
import com.im.bm.utils.AppUtil;

public class MineInfoActivityPresenter extends BasePresenter<MineInfoActivity> {
    @Override
    protected void onCreateView(MineInfoActivity mineInfoActivity) {
        super.onCreateView(mineInfoActivity);
        getUserInfo();
    }

    private void getUserInfo(){
        getView().initUserInfo(BmUserCache.getInstance().getUser());
    }

    public void updateUserInfo(final UserInfoRealm userInfo) {
        getView().getExpansion().showProgressDialog("正在修改信息....");
        // The nickname argument is not read from userInfo; it is recomputed from the first and
        // last name through AppUtil.getNickName, with null as the first argument.
        UserModel.getInstance(UserModel.class).updateUserInfo(userInfo.getBirthday(), userInfo.getAutograph(), userInfo.getAvatar(), userInfo.getCountryCode(),
                userInfo.getFirstName(), userInfo.getLastName(), AppUtil.getNickName(null, userInfo.getFirstName(),userInfo.getLastName()), userInfo.getPhone(), userInfo.getSex(), userInfo.getArea(),
                new BaseCallback<User.UserInfoRsp>() {
                    @Override
                    public void onSucc(User.UserInfoRsp userInfoRsp) {
                        getView().getExpansion().dismissProgressDialog();
                        // subscribe() is called with no callbacks, so the outcome of the cache
                        // update, including any error, is not handled here.
                        BmUserCache.getInstance().createOrUpdateUser(userInfoRsp).subscribe();
                        // Observers receive the locally edited userInfo, not the server response.
                        ObservableManager.getObservable(UserObservable.class).notifyUserInfoChange(userInfo);
                        getView().finish();
                    }

                    @Override
                    public void onFaild(String errorMsg) {
                        getView().getExpansion().dismissProgressDialog();
                        // A null or empty message falls back to a generic failure toast.
                        if(!TextUtils.isEmpty(errorMsg)){
                            Utils.Toast(errorMsg);
                        }else{
                            Utils.Toast("修改信息失败，请稍候尝试");
                        }
                    }
                });
    }
}
