package com.im.bm.handle;

import android.util.Log;

import com.common.util.log.LogUtil;
import com.im.bm.db.BmUserCache;
import com.im.bm.model.event.ServerStatusEvent;
import com.im.bm.network.MarsHelper;
import com.im.imlib.wrapper.remote.PushMessage;

import org.greenrobot.eventbus.EventBus;

public class StatisticHandler extends BusinessHandler {

    static public final String NETWORK_UNKNOWN = "-1";
    public static final String NETWORK_UNAVAILABLE = "0";
    public static final String GATEWAY_FAILED = "1";
    public static final String SERVER_FAILED = "2";
    public static final String CONNECTTING = "3";
    public static final String CONNECTED = "4";
    public static final String SERVER_DOWN = "5";
    public static String TAG = StatisticHandler.class.getSimpleName();
    private boolean isConnected = false;

    @Override
    public boolean handleRecvMessage(PushMessage pushMessage) {
        try {
            // Decoded before the cmdId check, so every push's buffer is turned into a status digit
            // string.
            String longLinkStatus = new String(pushMessage.buffer);
            if (pushMessage.cmdId == 10003) {//长连接状态推送
                // The flag keeps a CONNECTED status from posting REGISTERUSEROK and re-registering
                // push while it stays set.
                if (longLinkStatus.equals(CONNECTED) && !isConnected) {
                    isConnected = true;
                    LogUtil.i(TAG, "handleRecvMessage: 长连接==========已连接");
                    System.out.println("长连接==========长连接==========已连接");
                    EventBus.getDefault().post(new ServerStatusEvent(ServerStatusEvent.REGISTERUSEROK));
                    MarsHelper.getInstance().registerPush(BmUserCache.getInstance().getToken(), BmUserCache.getInstance().getDeviceId());
                } else if (!longLinkStatus.equals(CONNECTED)) {
                    // Every status other than CONNECTED clears the flag. Only CONNECTTING
                    // and SERVER_FAILED post an event; other statuses are silent.
                    isConnected = false;
                    if (longLinkStatus.equals(CONNECTTING)) {
                        LogUtil.i(TAG, "handleRecvMessage: 长连接==========正在链接");
                        System.out.println("长连接==========正在链接");
                        EventBus.getDefault().post(new ServerStatusEvent(ServerStatusEvent.CONNECTTING));
                    } else if (longLinkStatus.equals(SERVER_FAILED)) {
                        EventBus.getDefault().post(new ServerStatusEvent(ServerStatusEvent.CONNECTFAILD));
                    }

                }
            }
        } catch (Exception e) {
            Log.e(TAG, "handle pushMessage failed, %s", e);
        }
        return false;
    }

}
