/*
 * Realm object that stores a message string together with a long device id and an identifier. The
 * public accessors delegate to realmGet$/realmSet$ so a managed proxy can serve them, and the
 * constructor injects the Realm object context only when the instance is such a proxy. No field is
 * marked as primary key, so several stored records may carry the same values.
 */
package com.im.bm.model.entity;

import io.realm.RealmObject;
import io.realm.com_im_bm_model_entity_ContentRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class Content extends RealmObject implements com_im_bm_model_entity_ContentRealmProxyInterface {

    /**
     * Held as a single long, unlike the Integer list of device ids kept by
     * GroupMessageNeedReSenderKey.
     */
    private long deviceId;
    private String identifier;
    private String message;

    public Content() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public long getDeviceId() {
        return realmGet$deviceId();
    }

    public void setDeviceId(long deviceId) {
        realmSet$deviceId( deviceId );
    }

    public String getMessage() {
        return realmGet$message();
    }

    public void setMessage(String message) {
        realmSet$message( message );
    }

    public String getIdentifier() {
        return realmGet$identifier();
    }

    public void setIdentifier(String identifier) {
        realmSet$identifier( identifier );
    }

    /**
     * Field-level accessors used by unmanaged instances; a managed proxy replaces them with its
     * own.
     */
    @Override
    public long realmGet$deviceId() {
        return deviceId;
    }

    @Override
    public String realmGet$identifier() {
        return identifier;
    }

    @Override
    public String realmGet$message() {
        return message;
    }

    @Override
    public void realmSet$deviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public void realmSet$identifier(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public void realmSet$message(String message) {
        this.message = message;
    }
}
