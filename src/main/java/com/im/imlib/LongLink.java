package com.im.imlib;

import com.im.imlib.wrapper.remote.MarsServiceProxy;
import com.im.imlib.wrapper.remote.PushMessage;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The long link: one TCP connection. Each frame, both ways, is a 16-byte big-endian header
 * (short magic, short product id, int command id, int sequence, int body length) and the body.
 * A request gets a sequence of its own (1 and up) and its answer comes back with the same sequence;
 * a frame with sequence 0 is a push. The link is first made by the first task sent over it.
 * All state but the answers-in-waiting is kept on one thread.
 */
final class LongLink {

    private static final int CONNECT_TIMEOUT_MS = 10_000;
    private static final long RECONNECT_DELAY_MS = 5_000;

    private final IMClient client;
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "imlib-long-link");
        t.setDaemon(true);
        return t;
    });
    /** Tasks sent and waiting for their answer, by sequence. */
    private final Map<Integer, BmTaskWrapper> pending = new ConcurrentHashMap<>();

    private String host;
    private int port;
    private short magic;
    private short productId;
    private Socket socket;
    private DataOutputStream out;
    private int sequence;
    private volatile boolean foreground;
    private ScheduledFuture<?> reconnect;

    LongLink(IMClient client) {
        this.client = client;
    }

    void target(String host, int port, short magic, short productId) {
        executor.execute(() -> {
            this.host = host;
            this.port = port;
            this.magic = magic;
            this.productId = productId;
            if (socket != null) {   // a new gateway makes the link again, which registers it anew
                dropped(socket, IMClient.SOCKET_SHUTDOWN, 0);
            }
            scheduleReconnect(0);
        });
    }

    void setForeground(boolean foreground) {
        this.foreground = foreground;
        if (foreground) {
            executor.execute(() -> scheduleReconnect(0));
        }
    }

    void send(BmTaskWrapper task) {
        executor.execute(() -> {
            if (socket == null && !connect()) {
                client.fail(task, IMClient.FAIL_SOCKET, IMClient.SOCKET_MAKE_SOCKET_PREPARED);
                return;
            }
            if (++sequence <= 0) {
                sequence = 1;
            }
            int seq = sequence;
            if (task.getCallback() != null) {
                pending.put(seq, task);
            }
            Socket current = socket;
            try {
                byte[] body = task.getBuilder().requestBytes();
                out.writeShort(magic);
                out.writeShort(productId);
                out.writeInt(task.getBuilder().cmdID);
                out.writeInt(seq);
                out.writeInt(body.length);
                out.write(body);
                out.flush();
            } catch (IOException e) {
                pending.remove(seq);
                client.fail(task, IMClient.FAIL_SOCKET, IMClient.SOCKET_SEND_ERR);
                dropped(current, IMClient.SOCKET_SHUTDOWN, RECONNECT_DELAY_MS);
            }
        });
    }

    private boolean connect() {
        if (reconnect != null) {
            reconnect.cancel(false);
            reconnect = null;
        }
        if (host == null || port <= 0) {
            client.linkStatus(IMClient.LINK_SERVER_FAILED);
            return false;
        }
        client.linkStatus(IMClient.LINK_CONNECTING);
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
            out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
        } catch (IOException e) {
            closeQuietly(s);
            client.linkStatus(IMClient.LINK_SERVER_FAILED);
            scheduleReconnect(RECONNECT_DELAY_MS);
            return false;
        }
        socket = s;
        Thread reader = new Thread(() -> read(s, magic, productId), "imlib-long-link-reader");
        reader.setDaemon(true);
        reader.start();
        client.linkStatus(IMClient.LINK_CONNECTED);
        return true;
    }

    private void read(Socket s, short magic, short productId) {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            while (true) {
                short frameMagic = in.readShort();
                short frameProduct = in.readShort();
                int cmdId = in.readInt();
                int seq = in.readInt();
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                if (frameMagic != magic || frameProduct != productId) {
                    throw new IOException("not a frame of this product");
                }
                if (seq == 0) {
                    MarsServiceProxy.onPush(new PushMessage(cmdId, body));
                } else {
                    BmTaskWrapper task = pending.remove(seq);
                    if (task != null) {
                        client.answer(task, body);
                    }
                }
            }
        } catch (EOFException e) {
            executor.execute(() -> dropped(s, IMClient.SOCKET_SHUTDOWN, RECONNECT_DELAY_MS));
        } catch (IOException | RuntimeException | OutOfMemoryError e) {
            executor.execute(() -> dropped(s, IMClient.SOCKET_RECV_ERR, RECONNECT_DELAY_MS));
        }
    }

    /**
     * Closes the link s if it is still the current one: the tasks waiting on it fail with code, the
     * status handler hears "2", and the link is made again after delay if wanted.
     */
    private void dropped(Socket s, int code, long delay) {
        if (s != socket) {
            return;
        }
        closeQuietly(s);
        socket = null;
        out = null;
        Iterator<BmTaskWrapper> waiting = pending.values().iterator();
        while (waiting.hasNext()) {
            BmTaskWrapper task = waiting.next();
            waiting.remove();
            client.fail(task, IMClient.FAIL_SOCKET, code);
        }
        client.linkStatus(IMClient.LINK_SERVER_FAILED);
        scheduleReconnect(delay);
    }

    private void scheduleReconnect(long delay) {
        if (!foreground || socket != null || reconnect != null) {
            return;
        }
        reconnect = executor.schedule(() -> {
            reconnect = null;
            if (socket == null && foreground) {
                connect();
            }
        }, delay, TimeUnit.MILLISECONDS);
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }
}
