package com.im.bm.model.entity;

/**
 * The answer of the attachment upload endpoint: data.url is where the uploaded bytes can be
 * downloaded.
 */
public class UpLoadRsp {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
