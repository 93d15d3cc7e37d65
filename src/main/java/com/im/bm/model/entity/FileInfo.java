/*
 * Describes a sent file for the receiving side: its name, remote uri and extension, its size, its
 * pixel width and height, and the digest and key that go with the encrypted upload. Each of these
 * has a plain getter and setter, and numbers left unset read as 0.
 */
package com.im.bm.model.entity;

/**
 * A file as sent to peers: name, remote uri, extension, size, image size, a voice clip's duration,
 * and the digest and key of the encrypted upload.
 */
public class FileInfo {
    private String name;
    private String uri;
    private String ext;
    /**
     * Held as a long, so values above Integer.MAX_VALUE still fit.
     */
    private long size;
    /**
     * Width and height matter for images; for other files they stay 0 unless they are set.
     */
    private int width;
    private int height;
    private String digest;
    private String key;
    private long duration;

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

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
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
}
