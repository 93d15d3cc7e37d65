/*
 * Holds one group member as a Realm row, with names, avatar, remark, ownership flag and device
 * list. As in the other Realm models here, the public accessors go through realmGet$ and realmSet$
 * so that a managed proxy can redirect them to the stored row, and writes on a managed instance
 * need a write transaction.
 */
package com.im.bm.db;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_im_bm_db_GroupUserRealmRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * One member of one group, keyed by key = conversationId + identifier, so the same user in two
 * groups is two rows. Queries name conversationId, identifier and isMaster.
 */
public class GroupUserRealm extends RealmObject implements com_im_bm_db_GroupUserRealmRealmProxyInterface {

    /**
     * Nothing in this class builds key from conversationId and identifier; setKey stores whatever
     * it is given, so the caller sets all three together. For example, conversationId g1 and
     * identifier u7 give key g1u7, and the same user in group g2 has key g2u7.
     */
    @PrimaryKey
    private String key;
    /**
     * Spelled conversationId here but conversionId in GroupInfoRealm and MessageRealm; query field
     * names must follow each class.
     */
    private String conversationId;
    private String identifier;
    private String firstName;
    private String lastName;
    private String avatar;
    private String remarkName;
    /**
     * Whether this member owns the group.
     */
    private boolean isMaster;
    /**
     * The member's device ids as JSON text, written with setDeviceId and read with getDevice.
     */
    private String deviceId;

    /**
     * Realm builds both unmanaged instances and its proxies through this public no-argument
     * constructor.
     */
    public GroupUserRealm() {
        // Managed proxies need their Realm object context set up on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Realm rejects a new primary key on a member already stored, so a member moving to another
     * group takes a new row rather than a new key.
     */
    public void setKey(String key) {
        realmSet$key(key);
    }

    public String getConversationId() {
        return realmGet$conversationId();
    }

    public void setConversationId(String conversationId) {
        realmSet$conversationId(conversationId);
    }

    public String getIdentifier() {
        return realmGet$identifier();
    }

    public void setIdentifier(String identifier) {
        realmSet$identifier(identifier);
    }

    public String getFirstName() {
        return realmGet$firstName();
    }

    public void setFirstName(String firstName) {
        realmSet$firstName(firstName);
    }

    public String getLastName() {
        return realmGet$lastName();
    }

    public void setLastName(String lastName) {
        realmSet$lastName(lastName);
    }

    public String getAvatar() {
        return realmGet$avatar();
    }

    public void setAvatar(String avatar) {
        realmSet$avatar(avatar);
    }

    public String getRemarkName() {
        return realmGet$remarkName();
    }

    public void setRemarkName(String remarkName) {
        realmSet$remarkName(remarkName);
    }

    public boolean isMaster() {
        return realmGet$isMaster();
    }

    public void setMaster(boolean master) {
        realmSet$isMaster(master);
    }

    /**
     * Returns the raw JSON text without parsing it; null when no device list was ever set.
     */
    public String getDevice() {
        return realmGet$deviceId();
    }

    public void setDeviceId(String deviceId) {
        realmSet$deviceId(deviceId);
    }

    /**
     * On an unmanaged instance these accessors are plain field access; a managed proxy overrides
     * each one to read and write the row.
     */
    @Override
    public String realmGet$key() {
        return key;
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
    public String realmGet$firstName() {
        return firstName;
    }

    @Override
    public String realmGet$lastName() {
        return lastName;
    }

    @Override
    public String realmGet$avatar() {
        return avatar;
    }

    @Override
    public String realmGet$remarkName() {
        return remarkName;
    }

    @Override
    public boolean realmGet$isMaster() {
        return isMaster;
    }

    @Override
    public String realmGet$deviceId() {
        return deviceId;
    }

    @Override
    public void realmSet$key(String key) {
        this.key = key;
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
    public void realmSet$firstName(String firstName) {
        this.firstName = firstName;
    }

    @Override
    public void realmSet$lastName(String lastName) {
        this.lastName = lastName;
    }

    @Override
    public void realmSet$avatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public void realmSet$remarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    @Override
    public void realmSet$isMaster(boolean isMaster) {
        this.isMaster = isMaster;
    }

    @Override
    public void realmSet$deviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
