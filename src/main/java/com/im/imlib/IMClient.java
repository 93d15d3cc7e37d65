package com.im.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bm.common.proto.Common;
import com.im.imlib.wrapper.remote.MarsServiceProxy;
import com.im.imlib.wrapper.remote.PushMessage;
import com.im.imlib.wrapper.service.MarsServiceProfile;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the app's tasks and answers them on the main looper.
 * <ul>
 * <li>A task with a path goes over the short link: an HTTP POST of the request bytes to
 * http://host:shortLinkPort + path, the session token in the header "token" and any further headers
 * as given; the body of a 200 answer is a Common.Rsp.</li>
 * <li>A task with a command id goes over the long link: one TCP connection to
 * longLinkHost:longLinkPorts[0] (see {@link LongLink} for the frames).</li>
 * </ul>
 * The Java system property {@code imlib.host}, when set, is dialled instead of any host given.
 * Link state reaches the push handler of {@link #LINK_STATUS_CMD_ID} as one digit: "3" connecting,
 * "4" connected, "2" the link failed or was lost.
 */
public class IMClient {

    /** onFailed type: no answer came over the link; the code is one of the SOCKET_* codes. */
    public static final int FAIL_SOCKET = 1;
    /** onFailed type: the short link answered with an HTTP status other than 200, given as code. */
    public static final int FAIL_HTTP = 2;

    /** The link could not be made. */
    public static final int SOCKET_MAKE_SOCKET_PREPARED = -10087;
    /** The link closed before the answer came. */
    public static final int SOCKET_SHUTDOWN = -10090;
    /** The answer could not be read. */
    public static final int SOCKET_RECV_ERR = -10091;
    /** The request could not be sent. */
    public static final int SOCKET_SEND_ERR = -10092;

    public static final int LINK_STATUS_CMD_ID = 10003;
    static final String LINK_SERVER_FAILED = "2";
    static final String LINK_CONNECTING = "3";
    static final String LINK_CONNECTED = "4";

    private static final int CONNECT_TIMEOUT_MS = 10_000;
    private static final int READ_TIMEOUT_MS = 30_000;

    private static final IMClient instance = new IMClient();

    private final ExecutorService shortLink = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "imlib-short-link");
        t.setDaemon(true);
        return t;
    });
    private final LongLink longLink = new LongLink(this);
    private volatile MarsServiceProfile profile;

    private IMClient() {
    }

    public static IMClient getInstance() {
        return instance;
    }

    /**
     * The links need no context; the profile says where they go. The long link is kept open while
     * the app is in the foreground.
     */
    public void init(Context context, MarsServiceProfile profile) {
        changeIP(profile);
    }

    /**
     * Later tasks go to the new hosts and ports; the long link is made (again) to the new address.
     */
    public void changeIP(MarsServiceProfile profile) {
        this.profile = profile;
        int[] ports = profile.longLinkPorts();
        longLink.target(dialHost(profile.longLinkHost()), ports != null && ports.length > 0 ? ports[0] : 0,
                profile.magic(), profile.productID());
    }

    /**
     * In the foreground a lost long link is made again at once and then every few seconds; in the
     * background it waits for the next long-link task.
     */
    public void setForeground(boolean foreground) {
        longLink.setForeground(foreground);
    }

    public void sendTask(BmTaskWrapper task) {
        if (task.isLongLinkTask()) {
            longLink.send(task);
        } else {
            shortLink.execute(() -> sendShort(task));
        }
    }

    private void sendShort(BmTaskWrapper task) {
        MarsServiceProfile profile = this.profile;
        BmTaskWrapper.Builder builder = task.getBuilder();
        if (profile == null) {
            fail(task, FAIL_SOCKET, SOCKET_MAKE_SOCKET_PREPARED);
            return;
        }
        String host = dialHost(builder.host != null ? builder.host : profile.longLinkHost());
        HttpURLConnection connection;
        try {
            URL url = new URL("http", host, profile.shortLinkPort(), builder.path == null ? "" : builder.path);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            if (builder.token != null) {
                connection.setRequestProperty("token", builder.token);
            }
            for (Map.Entry<String, String> header : builder.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            connection.connect();
        } catch (IOException e) {
            fail(task, FAIL_SOCKET, SOCKET_MAKE_SOCKET_PREPARED);
            return;
        }
        try {
            try (OutputStream out = connection.getOutputStream()) {
                out.write(builder.requestBytes());
            } catch (IOException e) {
                fail(task, FAIL_SOCKET, SOCKET_SEND_ERR);
                return;
            }
            byte[] body;
            try {
                int status = connection.getResponseCode();
                if (status != HttpURLConnection.HTTP_OK) {
                    fail(task, FAIL_HTTP, status);
                    return;
                }
                try (InputStream in = connection.getInputStream()) {
                    body = readAll(in);
                }
            } catch (IOException e) {
                fail(task, FAIL_SOCKET, SOCKET_RECV_ERR);
                return;
            }
            answer(task, body);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Merges the answer into the task's response builder and hands it to the callback.
     */
    void answer(BmTaskWrapper task, byte[] body) {
        RequestCallback<Common.Rsp> callback = task.getCallback();
        if (callback == null) {
            return;
        }
        Common.Rsp rsp;
        try {
            Common.Rsp.Builder response = task.getBuilder().response;
            rsp = response.clear().mergeFrom(body).build();
        } catch (Exception e) {
            post(() -> callback.onException(e));
            return;
        }
        post(() -> callback.onSuccess(rsp, task));
    }

    void fail(BmTaskWrapper task, int type, int code) {
        RequestCallback<Common.Rsp> callback = task.getCallback();
        if (callback != null) {
            post(() -> callback.onFailed(type, code));
        }
    }

    void linkStatus(String status) {
        MarsServiceProxy.onPush(new PushMessage(LINK_STATUS_CMD_ID, status.getBytes()));
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * The host to dial: the system property imlib.host when set, else the one given.
     */
    static String dialHost(String given) {
        String host = System.getProperty("imlib.host");
        return host == null || host.isEmpty() ? given : host;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
