/*
 * Realm record that stores a group member's identifier, name and avatar, the conversation, a list
 * of device ids and an int type whose values are set by callers. Public accessors delegate to
 * realmGet$/realmSet$ so a managed proxy can serve them, and the constructor injects the Realm
 * object context only when the instance is a proxy. No field is a primary key, so several records
 * may exist for the same member and conversation.
 */
package com.im.bm.model.entity;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.com_im_bm_model_entity_GroupMessageNeedReSenderKeyRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * Desc  发送加密的群消息时，需要重新分发 senderKey 的成员记录
 */
public class GroupMessageNeedReSenderKey extends RealmObject
        implements com_im_bm_model_entity_GroupMessageNeedReSenderKeyRealmProxyInterface {

    public GroupMessageNeedReSenderKey() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public void setType(int type) {
        realmSet$type( type );
    }

    public String getAvatar() {
        return realmGet$avatar();
    }

    public void setAvatar(String avatar) {
        realmSet$avatar( avatar );
    }

    public String getFirstName() {
        return realmGet$firstName();
    }

    public void setFirstName(String firstName) {
        realmSet$firstName( firstName );
    }

    public String getLastName() {
        return realmGet$lastName();
    }

    public void setLastName(String lastName) {
        realmSet$lastName( lastName );
    }

    public String getIdentifier() {
        return realmGet$identifier();
    }

    public void setIdentifier(String identifier) {
        realmSet$identifier( identifier );
    }

    public RealmList<Integer> getDeviceId() {
        return realmGet$deviceId();
    }

    public void setDeviceId(RealmList<Integer> deviceId) {
        realmSet$deviceId( deviceId );
    }

    public String getConversationId() {
        return realmGet$conversationId();
    }

    public void setConversationId(String conversationId) {
        realmSet$conversationId( conversationId );
    }

    public int getType() {
        return realmGet$type();
    }

    /**
     * On a managed object only the accessors reach the stored values; the public fields hold data
     * only for unmanaged instances.
     */
    public String avatar;
    public String firstName;
    public String lastName;
    public String identifier;
    /**
     * Each Integer is one device id of the member; the setter stores the given list object as is,
     * without copying it.
     */
    public RealmList<Integer> deviceId;
    public String conversationId;
    public int type;

    @Override
    public String realmGet$avatar() {
        return avatar;
    }

    @Override
    public String realmGet$conversationId() {
        return conversationId;
    }

    /**
     * Returns the raw RealmList type declared by the proxy interface; the typed getter above
     * exposes it as RealmList<Integer>.
     */
    @Override
    public RealmList realmGet$deviceId() {
        return deviceId;
    }

    @Override
    public String realmGet$firstName() {
        return firstName;
    }

    @Override
    public String realmGet$identifier() {
        return identifier;
    }

    @Override
    public String realmGet$lastName() {
        return lastName;
    }

    @Override
    public int realmGet$type() {
        return type;
    }

    @Override
    public void realmSet$avatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public void realmSet$conversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    @Override
    public void realmSet$deviceId(RealmList deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public void realmSet$firstName(String firstName) {
        this.firstName = firstName;
    }

    @Override
    public void realmSet$identifier(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public void realmSet$lastName(String lastName) {
        this.lastName = lastName;
    }

    @Override
    public void realmSet$type(int type) {
        this.type = type;
    }
}
