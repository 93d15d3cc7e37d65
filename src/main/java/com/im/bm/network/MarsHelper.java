/*
 * Drives two gateway flows through UserModel. The first registers the push long connection and
 * then pings to seed the server time. The second fetches gateway addresses and repoints the IM
 * client. The second flow rewrites static GateWayConfig fields that other requests, such as the
 * token refresh, read for their host.
 */
package com.im.bm.network;

import android.text.TextUtils;

import com.bm.common.proto.ChatMessage;
import com.bm.common.proto.User;
import com.common.util.DateUtil;
import com.common.util.TimeManager;
import com.common.util.log.LogUtil;
import com.framework.mvp.Utils;
import com.im.bm.app.config.GateWayConfig;
import com.im.bm.db.BmUserCache;
import com.im.bm.model.UserModel;
import com.im.bm.model.helper.BMUIHelper;
import com.im.imlib.IMClient;

public class MarsHelper {
    /**
     * volatile makes the instance written inside the lock visible to threads that pass the
     * unlocked null check.
     */
    static volatile MarsHelper instance;
    private String TAG = "MarsHelper";

    private MarsHelper() {
    }

    public static MarsHelper getInstance() {
        if (instance == null) {
            // The lock object is BMUIHelper.class, so this lock is shared with any code
            // synchronizing on that class.
            synchronized (BMUIHelper.class) {
                if (instance == null) {
                    instance = new MarsHelper();
                }
            }
        }

        return instance;
    }

    /**
     * 长连接注册
     */
    public void registerPush(String token, int deviceId) {
        LogUtil.i(TAG, "registerPush ; deviceId : " + deviceId);
        // An empty token skips registration, so no ping or server-time sync happens either.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        UserModel.getInstance(UserModel.class).registerPushMsg(token, deviceId, new BaseCallback<ChatMessage.RegisterUserRsp>() {
            @Override
            public void onSucc(ChatMessage.RegisterUserRsp rsp) {
                LogUtil.i(MarsHelper.this.TAG, "长连接===========注册长连接成功: " + rsp.toString());
                System.out.println("长连接==========注册长连接成功");
                // Without a cached BM id the ping is skipped; otherwise it sends the user's
                // identifier, the device id and a fresh UUID.
                if (TextUtils.isEmpty(BmUserCache.getInstance().getBmId())) {
                    return;
                }
                UserModel.getInstance(UserModel.class).updateTinestampFromPin(
                        BmUserCache.getInstance().getBMUser().getIdentifier(), deviceId, Utils.getUUID(), new BaseCallback<ChatMessage.PingRsp>() {
                            @Override
                            public void onSucc(ChatMessage.PingRsp rsp) {
                                LogUtil.i(MarsHelper.this.TAG, "updateTinestampFromPin : " + DateUtil.getDateToString(rsp.getTimestamp()));
                                TimeManager.getInstance().initServerTime(rsp.getTimestamp());
                            }

                            // A failed ping does nothing, so this call leaves server time
                            // uninitialized.
                            @Override
                            public void onFaild(String msg) {

                            }
                        });
            }

            @Override
            public void onFaild(String msg) {
                LogUtil.i(MarsHelper.this.TAG, "长连接===========注册长连接失败: " + msg);
                System.out.println("长连接==========注册长连接失败");
            }
        });
    }

    public void refreshGateWay(String token, int deviceId, BaseCallback<User.GetGatewayInfoRsp> callback) {
        UserModel.getInstance(UserModel.class).getGatewayInfo(token, new BaseCallback<User.GetGatewayInfoRsp>() {
            @Override
            public void onSucc(User.GetGatewayInfoRsp rsp) {
                //long连接host
                GateWayConfig.LONG_LINK_HOST = rsp.getLongHostsList().get(0).getIp();
                //长连接port
                GateWayConfig.LONG_LINK_PORTS = new int[]{rsp.getLongHosts(0).getPort()};
                //短连接port
                GateWayConfig.SHORT_LINK_PORT = rsp.getHost().getPort();
                // The same values go to IMClient.changeIP so the live client switches gateways
                // before the caller's callback runs.
                IMClient.getInstance().changeIP(new GateWayConfig(
                        rsp.getLongHostsList().get(0).getIp(),
                        new int[]{rsp.getLongHosts(0).getPort()},
                        rsp.getHost().getPort()
                ));

                if (callback != null) {
                    callback.onSucc(rsp);
                }
            }

            @Override
            public void onFaild(String msg) {
                if (callback != null) {
                    callback.onFaild(msg);
                }
                // BaseCallback can pass an empty message, for example on unknown socket failures,
                // so a fixed text is shown then.
                if (!TextUtils.isEmpty(msg)) {
                    Utils.Toast(msg);
                } else {
                    Utils.Toast("获取gateway信息失败，请稍候尝试");
                }
            }
        });
    }
}
