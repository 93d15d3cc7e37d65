/*
 * Part of the stand-in for the IM server (see ImServer): where attachments go (this server, type
 * SELF), their upload and download as plain HTTP on the short-link port, and the version check.
 */
package com.im.bm.server;

import com.bm.common.proto.Common;
import com.bm.common.proto.FileSystem;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class FileRoutes {

    static final String UPLOAD = "/file/upload";
    static final String DOWNLOAD = "/file/download/";
    static final String VERSION = "/appupdate/update/newVersion";

    private final ImServer server;
    private final Store store;

    FileRoutes(ImServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register(Routes routes) {
        routes.path("/file/uploadInfo", true, this::uploadInfo);
        routes.http(UPLOAD, this::upload);
        routes.http(DOWNLOAD, this::download);
        routes.http(VERSION, this::version);
    }

    private String baseUrl() {
        return "http://" + server.host() + ":" + server.shortLinkPort();
    }

    /** Uploads go to this server (SELF), with a token of their own for the caller. */
    private Common.Rsp uploadInfo(Routes.Call call) throws Exception {
        FileSystem.GetUploadInfoReq.parseFrom(call.body);
        String token = store.newId();
        store.uploadTokens.put(token, call.session.user);
        return Routes.ok(FileSystem.GetUploadInfoRsp.newBuilder()
                .setType(FileSystem.FileSystemType.SELF)
                .setUploadUrl(baseUrl() + UPLOAD)
                .setAccessToken(token)
                .build());
    }

    /**
     * POST or PUT of the bytes (as they are: chat attachments come encrypted), the upload token in
     * the header "token", "type" and "fileType" kept with them: 200 and {"data":{"url":...}}, the
     * address to GET them from; 401 for an unknown token.
     */
    private void upload(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        if (!"POST".equals(method) && !"PUT".equals(method)) {
            exchange.sendResponseHeaders(405, -1);
            return;
        }
        Store.UserRecord user;
        synchronized (store) {
            user = store.uploadTokens.get(exchange.getRequestHeaders().getFirst("token"));
        }
        if (user == null) {
            exchange.sendResponseHeaders(401, -1);
            return;
        }
        byte[] bytes;
        try (InputStream in = exchange.getRequestBody()) {
            bytes = in.readAllBytes();
        }
        String fileType = exchange.getRequestHeaders().getFirst("fileType");
        String id;
        synchronized (store) {
            id = store.newId() + (fileType == null || fileType.isEmpty() ? "" : "." + fileType.replaceAll("[^A-Za-z0-9]", ""));
            store.files.put(id, new Store.StoredFile(bytes, exchange.getRequestHeaders().getFirst("type"), fileType));
        }
        server.console.println("upload by " + user.bmId + ": " + id + " (" + bytes.length + " bytes)");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("url", baseUrl() + DOWNLOAD + id);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ImServer.reply(exchange, new Gson().toJson(Map.of("data", data)).getBytes(StandardCharsets.UTF_8));
    }

    /** GET of the bytes as uploaded; 404 for an unknown file. */
    private void download(HttpExchange exchange) throws IOException {
        Store.StoredFile file;
        synchronized (store) {
            file = store.files.get(exchange.getRequestURI().getPath().substring(DOWNLOAD.length()));
        }
        if (!"GET".equals(exchange.getRequestMethod()) || file == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ImServer.reply(exchange, file.bytes);
    }

    /**
     * The version check: the release published last when it is newer than the version asked about
     * (forced or not, its notes and where to download it); else the version asked is the newest.
     */
    private void version(HttpExchange exchange) throws IOException {
        String version = "";
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("version=")) {
                    version = URLDecoder.decode(pair.substring("version=".length()), StandardCharsets.UTF_8);
                }
            }
        }
        Store.Release release;
        synchronized (store) {
            release = store.release;
        }
        boolean update = release != null && newer(release.version, version);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("versionNumber", update ? release.version : version);
        data.put("newVersion", update);
        data.put("forceUpdate", update && release.forced);
        data.put("updateContent", update ? release.notes : "");
        data.put("downloadUrl", update ? baseUrl() + DOWNLOAD + release.fileId : "");
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 200);
        answer.put("message", update ? "update" : "no update");
        answer.put("data", data);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ImServer.reply(exchange, new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    /** Whether the dotted version a is above b (1.10 above 1.9; a missing part counts as 0). */
    static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d > 0;
            }
        }
        return false;
    }

    private static int part(String[] parts, int i) {
        return i < parts.length ? Integer.parseInt(parts[i]) : 0;
    }
}
