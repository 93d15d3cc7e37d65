/*
 * The stand-in for the IM server the app talks to: a plain Java program that keeps its state in
 * memory and is also the stand-in for the SMS sender (it prints each code it "sends").
 */
package com.im.bm.server;

import com.bm.common.proto.ChatMessage;
import com.bm.common.proto.Cmd;
import com.bm.common.proto.Common;
import com.bm.common.proto.Push;
import com.bm.common.proto.SystemMessage;
import com.google.gson.Gson;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves the app's two links, framed as the app's network library (com.im.imlib) frames them:
 * <ul>
 * <li>short link: HTTP on shortLinkPort; a request is a POST of the request bytes to its path, the
 * session token in the header "token"; the answer is HTTP 200 with a Common.Rsp. GET serves the
 * plain pages (the user agreement). The plain side channels (POST or PUT of attachment bytes,
 * their download, the version check) go to their own handlers in the route table.</li>
 * </ul>
 * Pushes the device must acknowledge (2001, 2003) wait in the device's queue until it does; a
 * device offline gets them when it registers again.
 * <ul>
 * <li>long link: TCP on longLinkPort; each frame, both ways, is a 16-byte big-endian header (short
 * magic 0x110, short product id 0xc8, int command id, int sequence, int body length) and the body.
 * A request is answered with its own command id and sequence and a Common.Rsp; the server's pushes
 * go out with sequence 0.</li>
 * <li>update link (when started): HTTPS on updatePort (36443, where the app's version check goes,
 * the name update-server.example pointed at this machine) with a self-signed key from a PKCS12
 * keystore (the build makes target/update-server.p12 with keytool); it serves what the short
 * link's port serves.</li>
 * </ul>
 * The answers come from the route table ({@link Routes}); each area of the API adds its routes
 * there. Start: {@code mvn -q test-compile exec:java@server}; ports from the properties
 * server.longPort (6666) and server.shortPort (8081) or the two arguments, address server.host
 * (127.0.0.1), token lifetime server.tokenLifetimeSeconds (7 days), update link port
 * server.updatePort (36443) and keystore server.updateKeystore (target/update-server.p12, password
 * changeit). (Not -Dexec.args: the build's other exec executions would take it too.)
 */
public final class ImServer {

    static final short MAGIC = 0x110;
    static final short PRODUCT_ID = 0xc8;
    /** How long a token replaced by /user/refreshToken still works. */
    static final long REFRESH_GRACE_MS = 60_000;

    /** A long link and the session registered on it (command 1001), if any. */
    final class Connection {
        private final Socket socket;
        private final DataOutputStream out;
        Store.Session session;

        Connection(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        }

        synchronized void write(int cmdId, int sequence, byte[] body) throws IOException {
            out.writeShort(MAGIC);
            out.writeShort(PRODUCT_ID);
            out.writeInt(cmdId);
            out.writeInt(sequence);
            out.writeInt(body.length);
            out.write(body);
            out.flush();
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** The most friends a user may have. */
    public int contactLimit = 5000;
    /** The most members a group may have. */
    public int memberLimit = 500;
    final Store store;
    final Routes routes = new Routes();
    final PrintStream console;
    private final String host;
    private final UserRoutes userRoutes;
    final ContactRoutes contactRoutes;
    final ConversationRoutes conversationRoutes;
    private final ServerSocket longLink;
    private final HttpServer shortLink;
    private HttpsServer updateLink;
    private final ExecutorService httpThreads = Executors.newCachedThreadPool();
    private final Set<Connection> connections = ConcurrentHashMap.newKeySet();

    /**
     * Binds both ports (0 picks a free one); {@link #start()} starts serving.
     */
    public ImServer(String host, int longLinkPort, int shortLinkPort, long tokenLifetimeMs, PrintStream console)
            throws IOException {
        this.host = host;
        this.console = console;
        this.store = new Store(tokenLifetimeMs);
        this.userRoutes = new UserRoutes(this);
        userRoutes.register(routes);
        new KeyRoutes(this).register(routes);
        contactRoutes = new ContactRoutes(this);
        contactRoutes.register(routes);
        conversationRoutes = new ConversationRoutes(this);
        conversationRoutes.register(routes);
        new MessageRoutes(this).register(routes);
        new CallRoutes(this).register(routes);
        new FileRoutes(this).register(routes);
        InetAddress address = InetAddress.getByName(host);
        longLink = new ServerSocket(longLinkPort, 50, address);
        shortLink = HttpServer.create(new InetSocketAddress(address, shortLinkPort), 0);
        shortLink.createContext("/", this::serveHttp);
        shortLink.setExecutor(httpThreads);
    }

    public void start() {
        shortLink.start();
        Thread acceptor = new Thread(this::acceptLongLinks, "im-server-long-link");
        acceptor.start();
    }

    /** Serves the version check over TLS on port, with the key in the keystore (PKCS12). */
    public void startUpdateLink(int port, File keystore, char[] password) throws IOException, GeneralSecurityException {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        updateLink = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(host), port), 0);
        updateLink.setHttpsConfigurator(new HttpsConfigurator(tls));
        updateLink.createContext("/", this::serveHttp);
        updateLink.setExecutor(httpThreads);
        updateLink.start();
    }

    /** Publishes an app version: the version check offers it to older apps, the apk to download. */
    public void publishRelease(String version, boolean forced, String notes, byte[] apk) {
        synchronized (store) {
            String id = store.newId() + ".apk";
            store.files.put(id, new Store.StoredFile(apk, "app", "apk"));
            store.release = new Store.Release(version, forced, notes, id);
        }
    }

    public void stop() {
        if (updateLink != null) {
            updateLink.stop(0);
        }
        shortLink.stop(0);
        httpThreads.shutdownNow();
        try {
            longLink.close();
        } catch (IOException ignored) {
        }
        for (Connection connection : connections) {
            connection.close();
        }
    }

    public String host() {
        return host;
    }

    public int longLinkPort() {
        return longLink.getLocalPort();
    }

    public int shortLinkPort() {
        return shortLink.getAddress().getPort();
    }

    /**
     * Sends a push to the device over its registered long link; false when it has none.
     */
    boolean push(Store.Device device, int cmdId, byte[] body) {
        Connection connection = device.connection;
        if (connection == null) {
            return false;
        }
        try {
            connection.write(cmdId, 0, body);
            return true;
        } catch (IOException e) {
            connection.close();
            return false;
        }
    }

    /**
     * Sends a push the device must acknowledge (2001 by its synMessageId, 2003 by its sequence):
     * kept under key until then, and sent again when the device registers.
     */
    private void deliver(Store.Device device, String key, int cmdId, byte[] body, String messageId) {
        device.pending.put(key, new Store.Pending(cmdId, body, messageId));
        push(device, cmdId, body);
    }

    /** The pushes of message messageId that the users' devices have not acknowledged are not sent again. */
    void dropPending(Collection<Store.UserRecord> users, String messageId) {
        for (Store.UserRecord user : users) {
            for (Store.Device device : user.devices.values()) {
                device.pending.values().removeIf(pending -> messageId.equals(pending.messageId));
            }
        }
    }

    /** Sends what the device has not acknowledged yet (after it registered). */
    void sendPending(Store.Device device) {
        for (Store.Pending pending : new ArrayList<>(device.pending.values())) {
            push(device, pending.cmdId, pending.body);
        }
    }

    /** Push 2001: the message contents and statuses, wrapped in a Common.Rsp, with a new synMessageId. */
    void pushChat(Store.Device device, ChatMessage.PushMessage.Builder message, String messageId) {
        String synMessageId = store.nextSynMessageId();
        ChatMessage.PushMessage push = message.setSynMessageId(synMessageId).build();
        deliver(device, "m" + synMessageId, Cmd.Id.PUSH_CHAT_MESSAGE_VALUE,
                Common.Rsp.newBuilder().setCode(Common.Code.SUCCESS).setData(push.toByteString()).build().toByteArray(),
                messageId);
    }

    /** Push 2003 with one body: bodyCmdId and data wrapped in a Common.Rsp, with the device's next sequence. */
    void pushNotify(Store.Device device, int bodyCmdId, MessageLite data) {
        long sequence = ++device.lastNotifySequence;
        Push.PushNotifyMessage notify = Push.PushNotifyMessage.newBuilder()
                .addBody(Push.PushBody.newBuilder().setCmdId(bodyCmdId).setBody(Routes.ok(data).toByteString()))
                .setSequence(sequence)
                .build();
        deliver(device, "n" + sequence, Cmd.Id.PUSH_NOTIFY_VALUE, notify.toByteArray(), null);
    }

    /** Push 2003 to every device of the user but the one given (may be null). */
    void pushNotify(Store.UserRecord user, Store.Device except, int bodyCmdId, MessageLite data) {
        for (Store.Device device : user.devices.values()) {
            if (device != except) {
                pushNotify(device, bodyCmdId, data);
            }
        }
    }

    /**
     * A system message (server-api.md §4): a content of type SYSTEM_MESSAGE with cmd and the JSON
     * of body, numbered in the conversation's sequence, to every device of each user in to (or to the
     * devices given). With no
     * conversation (a forced logout) it goes in the system conversation.
     */
    void systemMessage(Collection<Store.UserRecord> to, Store.ConversationRecord conversation, SystemMessage.Cmd cmd,
                       Object body, String sender) {
        List<Store.Device> devices = new ArrayList<>();
        for (Store.UserRecord user : to) {
            devices.addAll(user.devices.values());
        }
        ChatMessage.Content content = systemMessageToDevices(devices, conversation, cmd, body, sender);
        if (conversation != null) {
            Store.MessageRecord row = new Store.MessageRecord(content.getId(), sender, 0, content.getTimestamp(),
                    content.getSequence());
            to.forEach(user -> row.receivers.add(user.identifier));
            conversation.systemMessages.put(row.id, row);
        }
    }

    ChatMessage.Content systemMessageToDevices(Collection<Store.Device> to, Store.ConversationRecord conversation,
                                               SystemMessage.Cmd cmd, Object body, String sender) {
        ChatMessage.Content content = ChatMessage.Content.newBuilder()
                .setId(store.newId())
                .setType(ChatMessage.Type.SYSTEM_MESSAGE)
                .setCmdId(cmd)
                .setMessage(new Gson().toJson(body))
                .setSender(sender)
                .setSequence(conversation == null ? 0 : ++conversation.sequence)
                .setTimestamp(System.currentTimeMillis())
                .build();
        ChatMessage.Conversation where = ChatMessage.Conversation.newBuilder()
                .setConversationId(conversation == null ? "" : conversation.id)
                .setConversationType(ChatMessage.ConversationType.forNumber(conversation == null ? 3 : conversation.type))
                .setSender(sender)
                .build();
        for (Store.Device device : to) {
            pushChat(device, ChatMessage.PushMessage.newBuilder().addConversationMessages(
                    ChatMessage.ConversationMessages.newBuilder().setConversation(where).addContent(content)), null);
        }
        return content;
    }

    /** A system message in a conversation, to every member. */
    void systemMessage(Store.ConversationRecord conversation, SystemMessage.Cmd cmd, Object body, String sender) {
        systemMessage(members(conversation), conversation, cmd, body, sender);
    }

    List<Store.UserRecord> members(Store.ConversationRecord conversation) {
        List<Store.UserRecord> users = new ArrayList<>();
        for (String identifier : conversation.members.keySet()) {
            Store.UserRecord user = store.user(identifier);
            if (user != null) {
                users.add(user);
            }
        }
        return users;
    }

    private Common.Rsp dispatch(Routes.Route route, Routes.Call call) {
        synchronized (store) {
            try {
                if (route.needsSession) {
                    if (call.connection != null) {
                        call.session = call.connection.session;
                        if (call.session == null) {
                            return Routes.code(Common.Code.TOKEN_INVALID);
                        }
                    } else {
                        call.session = store.session(call.header("token"));
                        if (call.session == null) {
                            return Routes.code(Common.Code.TOKEN_INVALID);
                        }
                        if (call.session.expired()) {
                            return Routes.code(Common.Code.TOKEN_EXPIRE);
                        }
                    }
                }
                return route.handler.handle(call);
            } catch (InvalidProtocolBufferException e) {
                return Routes.code(Common.Code.PARAMETER_ERROR);
            } catch (Exception e) {
                e.printStackTrace(console);
                return Routes.code(Common.Code.SERVER_ERROR);
            }
        }
    }

    private void serveHttp(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            for (Map.Entry<String, Routes.HttpHandler> side : routes.http.entrySet()) {
                String prefix = side.getKey();
                if (prefix.endsWith("/") ? path.startsWith(prefix) : path.equals(prefix)) {
                    side.getValue().handle(exchange);
                    return;
                }
            }
            if ("GET".equals(exchange.getRequestMethod())) {
                String page = routes.pages.get(path);
                if (page == null) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                    reply(exchange, page.getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            Routes.Route route = routes.paths.get(path);
            if (!"POST".equals(exchange.getRequestMethod()) || route == null) {
                console.println("short link: no route for " + exchange.getRequestMethod() + " " + path);
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body;
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
            }
            Common.Rsp rsp = dispatch(route, new Routes.Call(body, headers, null));
            console.println("short link " + path + " -> " + rsp.getCode());
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            reply(exchange, rsp.toByteArray());
        } finally {
            exchange.close();
        }
    }

    static void reply(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void acceptLongLinks() {
        while (!longLink.isClosed()) {
            try {
                Socket socket = longLink.accept();
                Connection connection = new Connection(socket);
                connections.add(connection);
                Thread reader = new Thread(() -> serveLongLink(connection), "im-server-connection");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                if (!longLink.isClosed()) {
                    e.printStackTrace(console);
                }
            }
        }
    }

    private void serveLongLink(Connection connection) {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(connection.socket.getInputStream()));
            while (true) {
                short magic = in.readShort();
                short productId = in.readShort();
                int cmdId = in.readInt();
                int sequence = in.readInt();
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                if (magic != MAGIC || productId != PRODUCT_ID) {
                    console.println("long link: not a frame of this product, closing");
                    break;
                }
                Routes.Route route = routes.commands.get(cmdId);
                Common.Rsp rsp;
                if (route == null) {
                    console.println("long link: no route for command " + cmdId);
                    rsp = Routes.code(Common.Code.SERVER_ERROR);
                } else {
                    rsp = dispatch(route, new Routes.Call(body, Map.of(), connection));
                }
                console.println("long link " + cmdId + " -> " + rsp.getCode());
                connection.write(cmdId, sequence, rsp.toByteArray());
            }
        } catch (IOException ignored) {
            // the client went away
        } finally {
            connection.close();
            connections.remove(connection);
            synchronized (store) {
                userRoutes.linkClosed(connection);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        String host = System.getProperty("server.host", "127.0.0.1");
        int longPort = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("server.longPort", "6666"));
        int shortPort = Integer.parseInt(args.length > 1 ? args[1] : System.getProperty("server.shortPort", "8081"));
        long lifetimeSeconds = Long.parseLong(System.getProperty("server.tokenLifetimeSeconds", String.valueOf(7 * 24 * 3600)));
        ImServer server = new ImServer(host, longPort, shortPort, lifetimeSeconds * 1000, System.out);
        server.start();
        if (System.getProperty("server.release.version") != null) {   // a newer release for the update check
            server.publishRelease(System.getProperty("server.release.version"), Boolean.getBoolean("server.release.forced"),
                    System.getProperty("server.release.notes", ""), System.getProperty("server.release.file") == null
                            ? new byte[0] : Files.readAllBytes(new File(System.getProperty("server.release.file")).toPath()));
        }
        try {
            server.startUpdateLink(Integer.getInteger("server.updatePort", 36443),
                    new File(System.getProperty("server.updateKeystore", "target/update-server.p12")), "changeit".toCharArray());
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        System.out.println("IM server stand-in: long link " + host + ":" + server.longLinkPort()
                + ", short link http://" + host + ":" + server.shortLinkPort());
    }
}
