/*
 * Part of the stand-in for the IM server (see ImServer): the route table.
 */
package com.im.bm.server;

import com.bm.common.proto.Common;
import com.google.protobuf.MessageLite;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * What the server answers: short-link requests by path, long-link requests by command id. Each
 * area of the API adds its routes here (see UserRoutes); a route answers one request with a
 * Common.Rsp.
 */
final class Routes {

    /**
     * A plain HTTP side channel: answers the exchange itself (the server closes it). It runs
     * without the store's lock; it takes the lock for what it reads or changes there.
     */
    interface HttpHandler {
        void handle(HttpExchange exchange) throws IOException;
    }

    interface Handler {
        Common.Rsp handle(Call call) throws Exception;
    }

    static final class Route {
        /** The request must come from a logged-in device: call.session is then set. */
        final boolean needsSession;
        final Handler handler;

        Route(boolean needsSession, Handler handler) {
            this.needsSession = needsSession;
            this.handler = handler;
        }
    }

    /** One request as it came in. */
    static final class Call {
        final byte[] body;
        /** Short link: the HTTP headers (first value of each, names in lower case); long link: none. */
        final Map<String, String> headers;
        /** Long link: the connection it came on; short link: null. */
        final ImServer.Connection connection;
        Store.Session session;

        Call(byte[] body, Map<String, String> headers, ImServer.Connection connection) {
            this.body = body;
            this.headers = headers;
            this.connection = connection;
        }

        String header(String name) {
            return headers.get(name.toLowerCase());
        }
    }

    final Map<String, Route> paths = new HashMap<>();
    final Map<Integer, Route> commands = new HashMap<>();
    /** Plain HTML pages served on GET (the side channel of the short-link port). */
    final Map<String, String> pages = new HashMap<>();
    /** The plain HTTP side channels, whatever the method: by path, or by path prefix when it ends with '/'. */
    final Map<String, HttpHandler> http = new HashMap<>();

    void path(String path, boolean needsSession, Handler handler) {
        paths.put(path, new Route(needsSession, handler));
    }

    void command(int cmdId, boolean needsSession, Handler handler) {
        commands.put(cmdId, new Route(needsSession, handler));
    }

    void page(String path, String html) {
        pages.put(path, html);
    }

    void http(String pathPrefix, HttpHandler handler) {
        http.put(pathPrefix, handler);
    }

    static Common.Rsp ok(MessageLite data) {
        return Common.Rsp.newBuilder().setCode(Common.Code.SUCCESS).setData(data.toByteString()).build();
    }

    static Common.Rsp ok() {
        return Common.Rsp.newBuilder().setCode(Common.Code.SUCCESS).build();
    }

    static Common.Rsp code(Common.Code code) {
        return Common.Rsp.newBuilder().setCode(code).build();
    }
}
