// Stand-in for the interface Realm's annotation processor generates for
// com.im.bm.db.GroupUserRealm: the realmGet$/realmSet$ accessors of its stored fields,
// which the model implements itself.
package io.realm;

public interface com_im_bm_db_GroupUserRealmRealmProxyInterface {

    String realmGet$key();

    String realmGet$conversationId();

    String realmGet$identifier();

    String realmGet$firstName();

    String realmGet$lastName();

    String realmGet$avatar();

    String realmGet$remarkName();

    boolean realmGet$isMaster();

    String realmGet$deviceId();

    void realmSet$key(String key);

    void realmSet$conversationId(String conversationId);

    void realmSet$identifier(String identifier);

    void realmSet$firstName(String firstName);

    void realmSet$lastName(String lastName);

    void realmSet$avatar(String avatar);

    void realmSet$remarkName(String remarkName);

    void realmSet$isMaster(boolean isMaster);

    void realmSet$deviceId(String deviceId);
}
