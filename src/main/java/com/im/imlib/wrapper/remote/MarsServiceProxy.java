package com.im.imlib.wrapper.remote;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Routes pushes to the handler registered for their command id, on the looper given to
 * {@link #init} (the main looper until then). A push without a handler is dropped.
 */
public class MarsServiceProxy {

    private static final Map<Integer, PushMessageHandler> handlers = new ConcurrentHashMap<>();
    private static volatile Looper looper;

    private MarsServiceProxy() {
    }

    /**
     * packageName names the process that runs the links; here they run in this process, so it is
     * not used.
     */
    public static void init(Context context, Looper looper, String packageName) {
        MarsServiceProxy.looper = looper;
    }

    /**
     * One handler per command id: a later registration replaces the earlier one, null removes it.
     */
    public static void setOnPushMessageListener(int cmdId, PushMessageHandler handler) {
        if (handler == null) {
            handlers.remove(cmdId);
        } else {
            handlers.put(cmdId, handler);
        }
    }

    /**
     * Called by imlib's links for every push and link status.
     */
    public static void onPush(PushMessage message) {
        PushMessageHandler handler = handlers.get(message.cmdId);
        if (handler == null) {
            return;
        }
        Looper target = looper != null ? looper : Looper.getMainLooper();
        new Handler(target).post(() -> handler.process(message));
    }
}
