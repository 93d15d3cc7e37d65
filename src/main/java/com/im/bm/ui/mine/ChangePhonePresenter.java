/*
 * Sends the two UserModel requests behind ChangePhoneActivity. changePhone submits the new number,
 * country code, SMS token and code. On success it updates the cached user in memory and in
 * storage, then closes the screen. sendCode requests an SMS code and, on failure, reports back to
 * the view. Either failure shows the server message as a toast when it is not empty.
 */
package com.im.bm.ui.mine;

import android.text.TextUtils;

import com.bm.common.proto.Common;
import com.bm.common.proto.User;
import com.framework.mvp.Utils;
import com.framework.mvp.expansion.BasePresenter;
import com.im.bm.db.BmUserCache;
import com.im.bm.model.UserModel;
import com.im.bm.network.BaseCallback;

public class ChangePhonePresenter extends BasePresenter<ChangePhoneActivity> {
    @Override
    protected void onCreateView(ChangePhoneActivity view) {
        super.onCreateView(view);

    }

    public void changePhone(String code, String phone, String smsToken, String smsCode) {
        UserModel.getInstance(UserModel.class).changePhone(code, phone, smsToken, smsCode, new BaseCallback<User.ChangePhoneNumberRsp>() {
            @Override
            public void onSucc(User.ChangePhoneNumberRsp data) {
                // The progress dialog is dismissed in both callbacks, so it does not stay open
                // after either outcome.
                getView().getExpansion().dismissProgressDialog();
                // The in-memory user is updated first, so later getBMUser() reads see the new
                // number at once. updateUserPhone then persists the same values, and the bare
                // subscribe() starts that work and ignores its result.
                BmUserCache.getInstance().getBMUser().setPhone(phone);
                BmUserCache.getInstance().getBMUser().setCountryCode(code);
                BmUserCache.getInstance().updateUserPhone(phone,code).subscribe();
                getView().finish();
            }

            @Override
            public void onFaild(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    Utils.Toast(msg);
                }
                getView().getExpansion().dismissProgressDialog();
            }
        });
    }

    public void sendCode(String phone) {
        UserModel.getInstance(UserModel.class).getSmsCodeCall(phone, 2, new BaseCallback<Common.Rsp>() {
            @Override
            public void onSucc(Common.Rsp data) {
                Utils.Toast("发送验证码成功");
            }

            @Override
            public void onFaild(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    Utils.Toast(msg);
                }
                // Only failure changes the view state; on success the countdown started by the
                // activity keeps running.
                getView().sendCodeFaild();
            }
        });
    }
}
