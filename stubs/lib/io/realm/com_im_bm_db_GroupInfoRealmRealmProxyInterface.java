// Stand-in for the interface Realm's annotation processor generates for
// com.im.bm.db.GroupInfoRealm: the realmGet$/realmSet$ accessors of its stored fields,
// which the model implements itself.
package io.realm;

public interface com_im_bm_db_GroupInfoRealmRealmProxyInterface {

    String realmGet$conversionId();

    String realmGet$name();

    String realmGet$avatar();

    String realmGet$notice();

    long realmGet$lastUpdateTimestamp();

    boolean realmGet$isTop();

    boolean realmGet$isManager();

    boolean realmGet$isNoDisturb();

    boolean realmGet$isSaveTolocal();

    void realmSet$conversionId(String conversionId);

    void realmSet$name(String name);

    void realmSet$avatar(String avatar);

    void realmSet$notice(String notice);

    void realmSet$lastUpdateTimestamp(long lastUpdateTimestamp);

    void realmSet$isTop(boolean isTop);

    void realmSet$isManager(boolean isManager);

    void realmSet$isNoDisturb(boolean isNoDisturb);

    void realmSet$isSaveTolocal(boolean isSaveTolocal);
}
