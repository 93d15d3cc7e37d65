/*
 * Runs the SMS-code requests for VerifyCodeActivity through UserModel and reports the results back
 * to it. sendCode only toasts on success and tells the view to show an error on failure.
 * verifyCode shows a progress dialog. On success it stores the current time and the returned token
 * in BmUserCache, then hands the token to verifySuccess. The dialog is dismissed on both outcomes.
 */
package com.im.bm.ui.mine;

import com.bm.common.proto.Common;
import com.framework.mvp.Utils;
import com.framework.mvp.expansion.BasePresenter;
import com.google.protobuf.ByteString;
import com.im.bm.db.BmUserCache;
import com.im.bm.model.UserModel;
import com.im.bm.network.BaseCallback;
import com.im.bm.utils.AppUtil;

public class VerifyCodePresenter extends BasePresenter<VerifyCodeActivity> {
    @Override
    protected void onCreateView(VerifyCodeActivity view) {
        super.onCreateView(view);
    }

    public void sendCode(String mobile){
        UserModel.getInstance(UserModel.class).getSmsCodeCall(mobile, 2,new BaseCallback<Common.Rsp>(){
                    @Override
                    public void onSucc(Common.Rsp result) {
                        Utils.Toast("发送验证码成功");
                    }

                    @Override
                    public void onFaild(String err) {
                        getView().sendCodeFaild();
                    }
                });
    }

    public void verifyCode(String countryCode,String mobile,String smsCode){
        getView().getExpansion().showProgressDialog("加载中...");
        UserModel.getInstance(UserModel.class).verifySmsCode(mobile, smsCode,countryCode, new BaseCallback<ByteString>(){

            @Override
            public void onSucc(ByteString result) {
                // Time and token are stored before navigating, so a device-manager or lock-screen
                // visit within 30 minutes can reuse them through checkNeedVerifyCode.
                BmUserCache.getInstance().refreshVerityCodeTime(AppUtil.getTimeForMM());
                BmUserCache.getInstance().refreshSmsToken(result.toStringUtf8());
                getView().getExpansion().dismissProgressDialog();
                getView().verifySuccess(result.toStringUtf8());
            }

            @Override
            public void onFaild(String err) {
                Utils.Toast("验证失败");
                getView().getExpansion().dismissProgressDialog();
            }
        });
    }
}
