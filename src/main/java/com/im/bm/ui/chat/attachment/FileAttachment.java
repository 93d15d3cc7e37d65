package com.im.bm.ui.chat.attachment;

/**
 * 文件消息附件. The JSON of its fields but url has the shape of {@link com.im.bm.model.entity.FileInfo}
 * (name, uri, ext, size, digest, key), which is what BMHelper makes of it before sending, so these
 * names are the ones peers read. url is the local path of the file: set for a file sent from here
 * or once a received one is downloaded; it stays in the stored content but is not sent. uri is the
 * remote address of the encrypted upload, digest and key (hex) decrypt it.
 */
public class FileAttachment extends MsgAttachment {

    private String name;
    private String uri;
    private String ext;
    private long size;
    private String digest;
    private String key;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
