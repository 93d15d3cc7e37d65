/*
 * Holds the values an upload client needs for one upload to OSS: a key pair with its security
 * token, plus the bucket and endpoint to write to. Each field is plain and mutable, and none is
 * checked.
 */
package com.im.bm.model.entity;

/**
 * Temporary upload credentials for the Aliyun OSS bucket (upload info of type ALIYUN).
 */
public class AliyunOss {
    /**
     * The key id, the secret and the security token belong together, so all three should come from
     * the same issued set.
     */
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    /**
     * Until the setters are called, the bucket name and the endpoint are null.
     */
    private String bucket;
    private String endpoint;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }
}
