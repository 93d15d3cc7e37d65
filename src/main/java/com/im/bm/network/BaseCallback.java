/*
 * Turns Common.Rsp replies from the IM client into typed results for subclasses that implement
 * onSucc and onFaild. A success code decodes the reply data into the generic type RB through its
 * static parseFrom. An expired token triggers a refresh and a resend of the original task, and an
 * invalid token goes to AppUtil.tokenInvalid with no callback. Every other code becomes a
 * localized error string, and transport failures from onFailed become a network message or an
 * empty one.
 */
package com.im.bm.network;

import android.text.TextUtils;

import com.bm.common.proto.ChatMessage;
import com.bm.common.proto.Common;
import com.bm.common.proto.User;
import com.common.util.log.LogUtil;
import com.google.protobuf.ByteString;
import com.im.bm.R;
import com.im.bm.app.App;
import com.im.bm.app.config.GateWayConfig;
import com.im.bm.db.BmUserCache;
import com.im.bm.handle.MessageHandler;
import com.im.bm.utils.AppUtil;
import com.im.bm.utils.Reflect;
import com.im.imlib.BmTaskWrapper;
import com.im.imlib.IMClient;
import com.im.imlib.RequestCallback;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;

public abstract class BaseCallback<RB> implements RequestCallback<Common.Rsp> {

    /**
     * These are socket error codes from the transport; all seven lie in the closed range from
     * -10092 to -10086 that onFailed tests.
     */
    public final static int SOCKETMAKESOCKETPREPARED = -10087;
    public final static int SOCKETNETWORKCHANGE = -10086;
    public final static int SOCKETREADONCE = -10089;
    public final static int SOCKETRECVERR = -10091;
    public final static int SOCKETSENDERR = -10092;
    public final static int SOCKETSHUTDOWN = -10090;
    public final static int SOCKETWRITENWITHNONBLOCK = -10088;

    private String TAG = "Callback";

    public abstract void onSucc(RB result);

    public abstract void onFaild(String errMsg);

    /**
     * Exceptions from the request layer reach neither onSucc nor onFaild.
     */
    @Override
    public void onException(Throwable e) {

    }

    @Override
    public void onFailed(int type, int code) {

        // The range covers exactly the constants above. For example, -10089 yields the
        // network-unavailable text, while -1 falls outside and yields an empty message.
        if (code <= SOCKETNETWORKCHANGE && code >= SOCKETSENDERR) {
            onFaild(App.getContext().getString(R.string.network_unavailable));
        } else {
            onFaild("");
        }
    }

    @Override
    public void onSuccess(Common.Rsp rsp, BmTaskWrapper task) {
        if (rsp.getCode() == Common.Code.SUCCESS) {
            if (rsp.getData() == null) {
                onSucc((RB) rsp);
            } else {
                // RB is read from the generic superclass, so the concrete class must directly
                // extend BaseCallback with a concrete type argument, as the anonymous subclasses
                // here do.
                Class<RB> entityClass = (Class<RB>) ((ParameterizedType) getClass().getGenericSuperclass())
                        .getActualTypeArguments()[0];
                try {
                    // Protobuf message classes expose a static parseFrom(ByteString), so invoking
                    // it with a null receiver decodes the data payload into RB.
                    Method method = entityClass.getMethod("parseFrom", ByteString.class);
                    RB result = (RB) method.invoke(null, rsp.getData());
                    // When RB is Common.Rsp itself, the whole reply is handed on rather than its
                    // decoded payload.
                    if (result instanceof Common.Rsp) {
                        result = (RB) rsp;
                    }
                    LogUtil.i(TAG, task.toString());
                    LogUtil.i(TAG, result.toString());
                    onSucc(result);
                } catch (NoSuchMethodException e) {
                    RB result = (RB) rsp.getData();
                    onSucc(result);
                } catch (Exception e) {
                    onFaild(App.mApp.getString(R.string.base_err_op));
                    LogUtil.i(TAG, e.getMessage());
                }
            }

        } else if (rsp.getCode().getNumber() == Common.Code.SERVER_ERROR.getNumber()) {
            onFaild(App.mApp.getString(R.string.base_err_op));
        } else if (rsp.getCode().getNumber() == Common.Code.TOKEN_EXPIRE.getNumber()) {
            // No callback fires for this reply; onFaild runs only if the refresh itself fails.
            refreshToken(task);
        } else if (rsp.getCode().getNumber() == Common.Code.TOKEN_INVALID.getNumber()) {
            //如果token有错误退出
            AppUtil.tokenInvalid();
        } else if (rsp.getCode().getNumber() == 1004) {
            onFaild(App.mApp.getString(R.string.base_err_parameter_err));
        } else if (rsp.getCode().getNumber() == Common.Code.SMS_PHONE_ERROR.getNumber()) {
            onFaild(App.mApp.getString(R.string.base_err_phone_err));
        } else if (rsp.getCode().getNumber() == Common.Code.SMS_PHONE_LIMIT.getNumber()) {
            onFaild(App.mApp.getString(R.string.base_err_get_code_err));
        } else if (rsp.getCode().getNumber() == Common.Code.SMS_PHONE_SEND.getNumber()) {
            onFaild(App.mApp.getString(R.string.base_err_send_code_err));
        } else if (rsp.getCode().getNumber() == Common.Code.SMS_CODE_ERROR.getNumber()) {
            onFaild(App.mApp.getString(R.string.base_err_code_err));
        } else if (rsp.getCode().getNumber() == Common.Code.LOGIN_CLIENT_LIMIT.getNumber()) {
            onFaild(App.mApp.getString(R.string.dev_limit));
        } else if (rsp.getCode().getNumber() == Common.Code.LOGIN_ACCOUNT_LIMIT.getNumber()) {
            onFaild(App.mApp.getString(R.string.base_err_accout_err));
        } else if (rsp.getCode().getNumber() == Common.Code.NEED_CAPTCHA.getNumber()) {
            onFaild(App.mApp.getString(R.string.base_err_need_cap));
        } else if (rsp.getCode().getNumber() == Common.Code.BLACKLIST_CREATE_GROUP_ALL_MEMBER_REFUSE.getNumber()) {
            onFaild(App.mApp.getString(R.string.base_err_create_group_err));
        } else if (rsp.getCode().getNumber() == Common.Code.BLACKLIST_MESSAGE_REFUSE.getNumber()) {
            // Reflectively reads the task's builder field, then that builder's request field, to
            // find which conversation the refused message belonged to.
            try {
                Object fieldbuilder = Reflect.on(task).field("builder").get();
                Object fieldRequest = Reflect.on(fieldbuilder).field("request").get();
                // Only a send-message request carries a conversation, and for it a tip is stored
                // locally in that chat.
                if (fieldRequest instanceof ChatMessage.SendMessageReq.Builder) {
                    ChatMessage.SendMessageReq.Builder builder = (ChatMessage.SendMessageReq.Builder) fieldRequest;
                    String conversationId = builder.getConversation().getConversationId();
                    MessageHandler.addMsgTipsToLocal(conversationId, App.getContext().getString(R.string.base_err_other_no_msg));
                }
                // Failure is still reported with an empty message, whether or not a tip was
                // stored.
                onFaild("");
            } catch (Exception e) {
                // A missing field or any other reflection error falls back to the generic
                // operation-failed text.
                onFaild(App.mApp.getString(R.string.base_err_op));
            }
        } else if (rsp.getCode().getNumber() == Common.Code.NOT_SUPPORT_APPLY_TYPE.getNumber()) {
            onFaild(App.mApp.getString(R.string.apply_not_support));
        } else if (rsp.getCode().getNumber() == Common.Code.GROUP_QUANTITY_LIMIT.getNumber()) {
            onFaild(App.mApp.getString(R.string.group_limit));
        } else if (rsp.getCode().getNumber() == Common.Code.GROUP_MEMBER_QUANTITY_LIMIT.getNumber()) {
            onFaild(App.mApp.getString(R.string.group_member_limit));
        } else if (rsp.getCode().getNumber() == Common.Code.CONTACT_QUANTITY_LIMIT_SELF.getNumber()) {
            onFaild(App.mApp.getString(R.string.contact_limit));
        } else if (rsp.getCode().getNumber() == Common.Code.CONTACT_QUANTITY_LIMIT_OTHER.getNumber()) {
            onFaild(App.mApp.getString(R.string.other_contact_limit));
        } else if (rsp.getCode().getNumber() == Common.Code.USER_EXIST.getNumber()) {
            onFaild(App.mApp.getString(R.string.user_exist));
        } else if (rsp.getCode().getNumber() == Common.Code.CONTACT_NOT_EXIST.getNumber()) {
            onFaild(App.mApp.getString(R.string.base_err_contact_not_exist));
        } else if (rsp.getCode().getNumber() == Common.Code.GROUP_NOT_EXIST.getNumber()) {
            onFaild(App.mApp.getString(R.string.base_err_group_not_exist));
        } else {
            // Any code not listed above gets the generic operation-failed text.
            onFaild(App.mApp.getString(R.string.base_err_op));
        }
    }

    /**
     * Sends a token refresh to the current long-link host. On success it stores the new token and
     * resends the original task.
     */
    private void refreshToken(BmTaskWrapper task) {
        LogUtil.i(TAG, "refreshToken");
        User.RefreshUserTokenReq.Builder req = User.RefreshUserTokenReq.newBuilder();
        req.setEmpty("1");
        Common.Rsp.Builder rsp = Common.Rsp.newBuilder();

        BmTaskWrapper.Builder builder1 = new BmTaskWrapper.Builder().
                host(GateWayConfig.LONG_LINK_HOST).
                path("/user/refreshToken").
                shortChannelSupport(true);
        BmTaskWrapper refreshTask = builder1.build(req, rsp);
        if (BmUserCache.getInstance().getToken() != null) {
            builder1.header(BmUserCache.getInstance().getToken());
        }

        // The inner callback is itself a BaseCallback, so the refresh reply goes through the same
        // code mapping, including another refresh on an expired token.
        refreshTask.callback(new BaseCallback<User.RefreshTokenRsp>() {
            @Override
            public void onSucc(User.RefreshTokenRsp rsp) {

                // An empty token leaves the original task unsent and calls nothing, so the caller
                // never hears a result.
                if (!TextUtils.isEmpty(rsp.getToken())) {
                    BmUserCache.getInstance().refreshToken(rsp.getToken());
                    IMClient.getInstance().sendTask(task);
                }
            }

            @Override
            public void onFaild(String msg) {
                // Refresh failures reach the outer callback, so the original caller sees them as
                // its own failure.
                BaseCallback.this.onFaild(msg);
            }
        });

        IMClient.getInstance().sendTask(refreshTask);
    }
}
