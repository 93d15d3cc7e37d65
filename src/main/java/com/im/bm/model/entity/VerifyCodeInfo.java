/*
 * Holds a verification record with identifier, code, verified flag, scannable value and
 * conversation id. It can be built from a VerifyInfoRealm or copied from another VerifyCodeInfo.
 * Both paths first set verify to false and copy fields only when the source is non-null, so a null
 * source gives an object whose strings are all null.
 */
package com.im.bm.model.entity;

import com.im.bm.db.VerifyInfoRealm;

public class VerifyCodeInfo {
    private String identifier;
    private String verifyCode;
    private boolean verify;

    private String scannable; //可扫描来添加

    private String conversationId;  //房间号

    public String getScannable() {
        return scannable;
    }

    public void setScannable(String scannable) {
        this.scannable = scannable;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public boolean isVerify() {
        return verify;
    }

    public void setVerify(boolean verify) {
        this.verify = verify;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public VerifyCodeInfo(VerifyInfoRealm verifyInfo) {
        // Set before the null check so that a null verifyInfo still leaves verify false.
        this.verify = false;
        if (verifyInfo != null) {
            this.verify = verifyInfo.getVerify();
            this.identifier = verifyInfo.getIdentifier();
            this.verifyCode = verifyInfo.getVerifyCode();
            this.scannable = verifyInfo.getScannable();

            this.conversationId=verifyInfo.getConversationId();
        }
    }

    /**
     * Used by toVerifyCodeInfo; strings start null and verify starts false.
     */
    public VerifyCodeInfo() {
    }

    /**
     * Returns a new instance with the same five values, a shallow copy in which both objects refer
     * to the same String values. For null input it returns a fresh object with verify false.
     */
    public static VerifyCodeInfo toVerifyCodeInfo(VerifyCodeInfo verifyInfo) {
        VerifyCodeInfo verifyCodeInfo = new VerifyCodeInfo();
        verifyCodeInfo.setVerify(false);
        if (verifyInfo != null) {
            verifyCodeInfo.setVerify(verifyInfo.isVerify());
            verifyCodeInfo.setIdentifier(verifyInfo.getIdentifier());
            verifyCodeInfo.setVerifyCode(verifyInfo.getVerifyCode());
            verifyCodeInfo.setScannable(verifyInfo.getScannable());
            verifyCodeInfo.setConversationId(verifyInfo.getConversationId());
        }
        return verifyCodeInfo;
    }
}
