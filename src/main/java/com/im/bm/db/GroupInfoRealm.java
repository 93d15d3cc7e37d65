/*
 * Holds one group conversation as a Realm row. Every public getter and setter goes through the
 * matching realmGet$ or realmSet$ accessor, which on an unmanaged object reads or writes the plain
 * field. A managed proxy subclass overrides those accessors to use the stored row instead, which
 * is why the getters never touch the fields directly. Setters on a managed instance therefore need
 * an open write transaction, such as the one RealmObservable opens.
 */
package com.im.bm.db;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_im_bm_db_GroupInfoRealmRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * A group conversation's details, keyed by conversionId. The flags keep their stored names
 * (isTop, isManager, isNoDisturb, isSaveTolocal); queries name isSaveTolocal.
 */
public class GroupInfoRealm extends RealmObject implements com_im_bm_db_GroupInfoRealmRealmProxyInterface {

    /**
     * Realm allows at most one row per conversionId and rejects changing it on an object already
     * stored, so it is set before the object is copied into a Realm.
     */
    @PrimaryKey
    private String conversionId;
    private String name;
    private String avatar;
    private String notice;
    /**
     * Primitive fields such as this one and the flags below cannot be null; an object created
     * without them stores 0 or false.
     */
    private long lastUpdateTimestamp;
    private boolean isTop;
    /**
     * Whether the logged-in user manages the group.
     */
    private boolean isManager;
    private boolean isNoDisturb;
    /**
     * Groups saved to the address list; getGroupInfoListLocal lists only these.
     */
    private boolean isSaveTolocal;

    /**
     * Realm builds both unmanaged instances and its proxies through this public no-argument
     * constructor.
     */
    public GroupInfoRealm() {
        // Managed proxies need their Realm object context set up on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getConversionId() {
        return realmGet$conversionId();
    }

    public void setConversionId(String conversionId) {
        realmSet$conversionId(conversionId);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public String getAvatar() {
        return realmGet$avatar();
    }

    public void setAvatar(String avatar) {
        realmSet$avatar(avatar);
    }

    public String getNotice() {
        return realmGet$notice();
    }

    public void setNotice(String notice) {
        realmSet$notice(notice);
    }

    public long getLastUpdateTimestamp() {
        return realmGet$lastUpdateTimestamp();
    }

    public void setLastUpdateTimestamp(long lastUpdateTimestamp) {
        realmSet$lastUpdateTimestamp(lastUpdateTimestamp);
    }

    public boolean isTop() {
        return realmGet$isTop();
    }

    public void setTop(boolean top) {
        realmSet$isTop(top);
    }

    public boolean isManager() {
        return realmGet$isManager();
    }

    public void setManager(boolean manager) {
        realmSet$isManager(manager);
    }

    public boolean isNoDisturb() {
        return realmGet$isNoDisturb();
    }

    public void setNoDisturb(boolean noDisturb) {
        realmSet$isNoDisturb(noDisturb);
    }

    /**
     * Reads false for any group stored without calling setSaveTolocal(true), so such a group stays
     * out of the local list until that flag is written.
     */
    public boolean isSaveTolocal() {
        return realmGet$isSaveTolocal();
    }

    public void setSaveTolocal(boolean saveTolocal) {
        realmSet$isSaveTolocal(saveTolocal);
    }

    /**
     * On an unmanaged instance these accessors are plain field reads and writes; a managed proxy
     * replaces each one, so code here affects only unmanaged objects.
     */
    @Override
    public String realmGet$conversionId() {
        return conversionId;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$avatar() {
        return avatar;
    }

    @Override
    public String realmGet$notice() {
        return notice;
    }

    @Override
    public long realmGet$lastUpdateTimestamp() {
        return lastUpdateTimestamp;
    }

    @Override
    public boolean realmGet$isTop() {
        return isTop;
    }

    @Override
    public boolean realmGet$isManager() {
        return isManager;
    }

    @Override
    public boolean realmGet$isNoDisturb() {
        return isNoDisturb;
    }

    @Override
    public boolean realmGet$isSaveTolocal() {
        return isSaveTolocal;
    }

    /**
     * Writes the key field directly; on an unmanaged object nothing checks uniqueness until the
     * object is copied into a Realm.
     */
    @Override
    public void realmSet$conversionId(String conversionId) {
        this.conversionId = conversionId;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$avatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public void realmSet$notice(String notice) {
        this.notice = notice;
    }

    @Override
    public void realmSet$lastUpdateTimestamp(long lastUpdateTimestamp) {
        this.lastUpdateTimestamp = lastUpdateTimestamp;
    }

    @Override
    public void realmSet$isTop(boolean isTop) {
        this.isTop = isTop;
    }

    @Override
    public void realmSet$isManager(boolean isManager) {
        this.isManager = isManager;
    }

    @Override
    public void realmSet$isNoDisturb(boolean isNoDisturb) {
        this.isNoDisturb = isNoDisturb;
    }

    @Override
    public void realmSet$isSaveTolocal(boolean isSaveTolocal) {
        this.isSaveTolocal = isSaveTolocal;
    }
}
