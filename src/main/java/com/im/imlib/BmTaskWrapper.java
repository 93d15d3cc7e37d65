package com.im.imlib;

import com.bm.common.proto.Common;
import com.google.protobuf.MessageLite;

import java.util.HashMap;
import java.util.Map;

/**
 * One request. A task with a command id goes over the long link, any other over the short link to
 * its path (see IMClient). The request is read from its builder each time the task is sent, and so
 * are the headers: a header added to the Builder after build() still travels, and a resent task sends
 * what its builders hold then.
 */
public class BmTaskWrapper {

    /**
     * Read by name (reflection) in BaseCallback.
     */
    private final Builder builder;
    private RequestCallback<Common.Rsp> callback;

    private BmTaskWrapper(Builder builder) {
        this.builder = builder;
    }

    /**
     * Without a callback the answer is dropped.
     */
    public void callback(RequestCallback<Common.Rsp> callback) {
        this.callback = callback;
    }

    RequestCallback<Common.Rsp> getCallback() {
        return callback;
    }

    Builder getBuilder() {
        return builder;
    }

    boolean isLongLinkTask() {
        return builder.cmdID > 0;
    }

    @Override
    public String toString() {
        return "BmTaskWrapper{host=" + builder.host + ", path=" + builder.path + ", cmdID=" + builder.cmdID
                + ", short=" + builder.shortChannelSupport + ", long=" + builder.longChannelSupport
                + ", request=" + (builder.request == null ? null : builder.request.getClass().getName()) + "}";
    }

    public static class Builder {

        String host;
        String path;
        int cmdID;
        boolean shortChannelSupport;
        boolean longChannelSupport;
        /** The session token, sent in the header "token". */
        String token;
        final Map<String, String> headers = new HashMap<>();
        /**
         * The request builder given to build(); read by name (reflection) in BaseCallback.
         */
        private MessageLite.Builder request;
        /** The answer is merged into it. */
        Common.Rsp.Builder response;

        public Builder host(String host) {
            this.host = host;
            return this;
        }

        public Builder path(String path) {
            this.path = path;
            return this;
        }

        public Builder cmdID(int cmdID) {
            this.cmdID = cmdID;
            return this;
        }

        public Builder shortChannelSupport(boolean support) {
            this.shortChannelSupport = support;
            return this;
        }

        public Builder longChannelSupport(boolean support) {
            this.longChannelSupport = support;
            return this;
        }

        /**
         * The session token of the request.
         */
        public Builder header(String token) {
            this.token = token;
            return this;
        }

        /**
         * More headers, sent besides the token.
         */
        public Builder headers(HashMap<String, String> headers) {
            this.headers.putAll(headers);
            return this;
        }

        public BmTaskWrapper build(MessageLite.Builder request, Common.Rsp.Builder response) {
            this.request = request;
            this.response = response;
            return new BmTaskWrapper(this);
        }

        byte[] requestBytes() {
            return request.build().toByteArray();
        }
    }
}
