/*
 * Drives the login sequence for LoginActivity. It requests an SMS code, then logs in, refreshes
 * the gateway, fetches user info, makes sure a prekey bundle exists, and finally opens either the
 * main screen or the profile screen. Each stage starts the next one from its success callback, so
 * the order is fixed. A failure at any stage dismisses the progress dialog that userLogin showed
 * and stops there. The token and device ID from the login response are cached in BmUserCache and
 * passed through the later stages as parameters.
 */
package com.im.bm.ui.login;

import android.text.TextUtils;

import com.bm.common.proto.Common;
import com.bm.common.proto.User;
import com.common.util.log.LogUtil;
import com.framework.mvp.Utils;
import com.framework.mvp.expansion.BasePresenter;
import com.im.bm.app.config.AppConfig;
import com.im.bm.db.BmUserCache;
import com.im.bm.model.UserModel;
import com.im.bm.model.helper.BMHelper;
import com.im.bm.network.BaseCallback;
import com.im.bm.network.MarsHelper;
import com.im.bm.ui.MainActivity;
import com.im.bm.utils.FileUtils;

import io.reactivex.functions.Consumer;

public class LoginActivityPresenter extends BasePresenter<LoginActivity> {

    private static final String TAG = "LoginActivityPresenter";

    @Override
    protected void onCreateView(LoginActivity view) {
        super.onCreateView(view);
    }

    public void getSmsCode(String phone) {
        getView().getExpansion().showProgressDialog("正在发送验证码....");
        UserModel.getInstance(UserModel.class).getSmsCodeCall(phone, 1, new BaseCallback<Common.Rsp>() {
            @Override
            public void onSucc(Common.Rsp data) {
                // On success the activity's countdown starts. On failure the server message is
                // shown if there is one, otherwise a fixed fallback text.
                Utils.Toast("发送验证码成功");
                getView().startDownTime();
                getView().getExpansion().dismissProgressDialog();
            }

            @Override
            public void onFaild(String msg) {
                getView().getExpansion().dismissProgressDialog();
                if (!TextUtils.isEmpty(msg)) {
                    Utils.Toast(msg);
                } else {
                    Utils.Toast("获取短信验证码失败，请稍候尝试");
                }
            }
        });
    }

    public void userLogin(String phone, String code) {
        getView().getExpansion().showProgressDialog("正在登录....");

        // The device ID is read from a file first. It is generated and saved only when that read
        // gives an empty result, so later logins reuse the stored ID.
        String deviceId = (String) FileUtils.readInfo(AppConfig.DEVICE_PATH);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Utils.getDeviceId();
            FileUtils.saveInfo(deviceId, AppConfig.DEVICE_PATH);
        }
        LogUtil.i(TAG, "userLogin deviceId : " + deviceId);
        UserModel.getInstance(UserModel.class).userLogin(phone, code, deviceId, new BaseCallback<User.LoginRsp>() {
            @Override
            public void onSucc(User.LoginRsp loginRsp) {
                // The token and the response's device ID are cached before the gateway call. That
                // ID is an int, separate from the string ID sent in the request.
                BmUserCache.getInstance().refreshToken(loginRsp.getToken());
                BmUserCache.getInstance().refreshDeviceId(loginRsp.getDeviceId());

                refreshGateWay(loginRsp.getToken(), loginRsp.getDeviceId());
            }

            @Override
            public void onFaild(String msg) {
                getView().getExpansion().dismissProgressDialog();
                if (!TextUtils.isEmpty(msg)) {
                    Utils.Toast(msg);
                } else {
                    Utils.Toast("登录失败，请稍候尝试");
                }
            }
        });
    }

    /**
     * Second stage after login. On success it moves on to getUserInfo with the same token and
     * device ID. On failure it only dismisses the dialog and shows no toast.
     */
    public void refreshGateWay(String token, int deviceId) {

        MarsHelper.getInstance().refreshGateWay(token, deviceId, new BaseCallback<User.GetGatewayInfoRsp>() {
            @Override
            public void onSucc(User.GetGatewayInfoRsp data) {
                getUserInfo(token, deviceId);
            }

            @Override
            public void onFaild(String msg) {
                getView().getExpansion().dismissProgressDialog();
            }
        });
    }


    public void getUserInfo(String token, int deviceId) {
        UserModel.getInstance(UserModel.class).getUserInfo(token, new BaseCallback<User.UserInfoRsp>() {

            @Override
            public void onSucc(User.UserInfoRsp userInfoRsp) {
                // Push registration is chained onto the user-record write and runs when that write
                // emits, whatever Boolean it reports.
                BmUserCache.getInstance().refreshBmId(userInfoRsp.getBmId());
                BmUserCache.getInstance().createOrUpdateUser(userInfoRsp).
                        subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                // pushes that came before the user was stored were left unacked: registering again brings them
                                MarsHelper.getInstance().registerPush(token, deviceId);
                            }
                        });

                // Sends a settings request with an empty string and no callback, so its result is
                // not waited for.
                UserModel.getInstance(UserModel.class).getUserSetting("", null);
                // Next stage: prekey setup uses the device ID from login and the identifier from
                // this response.
                initPreKeyBundle(deviceId, userInfoRsp.getIdentifier());
            }

            @Override
            public void onFaild(String msg) {
                getView().getExpansion().dismissProgressDialog();
                if (!TextUtils.isEmpty(msg)) {
                    Utils.Toast(msg);
                } else {
                    Utils.Toast("获取用户信息失败，请稍候尝试");
                }
            }
        });
    }


    /**
     * Goes straight to next() when a prekey already exists, otherwise uploads a bundle first.
     * Exceptions thrown during either BMHelper call are caught and reported as a login failure.
     */
    public void initPreKeyBundle(int deviceId, String identifier) {

        try {
            if (BMHelper.getInstance().checkPrekeyExists()) {
                next();
            } else {
                BMHelper.getInstance().initOrUpdatePreKeyBundle(deviceId, identifier, false, new BaseCallback<Common.Rsp>() {
                    @Override
                    public void onSucc(Common.Rsp data) {
                        // After a successful upload, the value from getSignedPreKeycount is stored
                        // through updateSignedPreKeyId plus 200, so 0 becomes 200. The update is
                        // subscribed with no handlers.
                        int signedPrekeyId = BmUserCache.getInstance().getBMUser().getSignedPreKeycount();
                        BmUserCache.getInstance().updateSignedPreKeyId(signedPrekeyId + 200).subscribe();
                        LogUtil.i(TAG, "initOrUpdatePreKeyBundle onSucc");
                        next();

                    }

                    @Override
                    public void onFaild(String msg) {
                        LogUtil.i(TAG, "initOrUpdatePreKeyBundle onFaild : " + msg);
                        // An upload failure dismisses the dialog but shows no toast and does not
                        // navigate, so the login screen stays open.
                        getView().getExpansion().dismissProgressDialog();
                    }
                });
            }
        } catch (Exception e) {
            LogUtil.i(TAG, "initPreKeyBundle error : " + e);
            getView().getExpansion().dismissProgressDialog();
            Utils.Toast("登录失败，请稍候尝试");
        }
    }


    /**
     * Final stage: a cached user with both a first and a last name goes to MainActivity, and
     * anyone else goes to LoginUserInfoActivity. The login screen finishes either way.
     */
    private void next() {
        getView().getExpansion().dismissProgressDialog();
        if (BmUserCache.getInstance().getBMUser() != null && !TextUtils.isEmpty(BmUserCache.getInstance().getBMUser().getFirstName()) && !TextUtils.isEmpty(BmUserCache.getInstance().getBMUser().getLastName())) {
            startActivity(MainActivity.class);
            getView().finish();
        } else {
            startActivity(LoginUserInfoActivity.class);
            getView().finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
