package com.im.bm.db;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_im_bm_db_UserDevicesRealmRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * A user whose device list must be fetched again, keyed by identifier. Queries name identifier
 * and isUpdate.
 */
public class UserDevicesRealm extends RealmObject implements com_im_bm_db_UserDevicesRealmRealmProxyInterface {

    @PrimaryKey
    private String identifier;
    private boolean isUpdate;

    public UserDevicesRealm() {
        // Managed proxies need their Realm object context set up on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getIdentifier() {
        return realmGet$identifier();
    }

    public void setIdentifier(String identifier) {
        realmSet$identifier(identifier);
    }

    public void setUpdate(boolean update) {
        realmSet$isUpdate(update);
    }

    @Override
    public String realmGet$identifier() {
        return identifier;
    }

    @Override
    public boolean realmGet$isUpdate() {
        return isUpdate;
    }

    @Override
    public void realmSet$identifier(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public void realmSet$isUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }
}
