/*
 * Holds one verification record as a Realm object keyed by identifier, with a conversation id, a
 * scannable string, a code and a nullable verified flag. As in the other Realm classes, every
 * public accessor forwards to a realmGet$ or realmSet$ method, so the same calls work on plain and
 * on managed instances.
 */
package com.im.bm.db;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_im_bm_db_VerifyInfoRealmRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class VerifyInfoRealm extends RealmObject implements com_im_bm_db_VerifyInfoRealmRealmProxyInterface {

    /**
     * Realm allows one record per identifier; set it before the object becomes managed, since a
     * managed primary key cannot change.
     */
    @PrimaryKey
    private String identifier;
    private String conversationId;
    private String scannable;
    private String verifyCode;
    /**
     * Nullable, so null means the flag was never set; its accessors are named getVerify and
     * setVerify while the column keeps the name isVerify.
     */
    private Boolean isVerify;

    public VerifyInfoRealm() {
        // Managed proxies need their Realm object context set up on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getConversationId() {
        return realmGet$conversationId();
    }

    public void setConversationId(String conversationId) {
        realmSet$conversationId(conversationId);
    }

    public String getScannable() {
        return realmGet$scannable();
    }

    public void setScannable(String scannable) {
        realmSet$scannable(scannable);
    }

    public String getIdentifier() {
        return realmGet$identifier();
    }

    public void setIdentifier(String identifier) {
        realmSet$identifier(identifier);
    }

    public String getVerifyCode() {
        return realmGet$verifyCode();
    }

    public void setVerifyCode(String verifyCode) {
        realmSet$verifyCode(verifyCode);
    }

    /**
     * May return null; check before unboxing into a boolean.
     */
    public Boolean getVerify() {
        return realmGet$isVerify();
    }

    public void setVerify(Boolean verify) {
        realmSet$isVerify(verify);
    }

    @Override
    public String realmGet$conversationId() {
        return conversationId;
    }

    @Override
    public String realmGet$identifier() {
        return identifier;
    }

    @Override
    public Boolean realmGet$isVerify() {
        return isVerify;
    }

    @Override
    public String realmGet$scannable() {
        return scannable;
    }

    @Override
    public String realmGet$verifyCode() {
        return verifyCode;
    }

    @Override
    public void realmSet$conversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    @Override
    public void realmSet$identifier(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public void realmSet$isVerify(Boolean isVerify) {
        this.isVerify = isVerify;
    }

    @Override
    public void realmSet$scannable(String scannable) {
        this.scannable = scannable;
    }

    @Override
    public void realmSet$verifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
