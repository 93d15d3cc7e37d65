// Stand-in for the interface Realm's annotation processor generates for
// com.im.bm.db.UserDevicesRealm: the realmGet$/realmSet$ accessors of its stored fields,
// which the model implements itself.
package io.realm;

public interface com_im_bm_db_UserDevicesRealmRealmProxyInterface {

    String realmGet$identifier();

    boolean realmGet$isUpdate();

    void realmSet$identifier(String identifier);

    void realmSet$isUpdate(boolean isUpdate);
}
