// Stand-in for the interface Realm's annotation processor generates for
// com.im.bm.db.VerifyInfoRealm: the realmGet$/realmSet$ accessors of its stored fields,
// which the model implements itself.
package io.realm;

public interface com_im_bm_db_VerifyInfoRealmRealmProxyInterface {

    String realmGet$conversationId();

    String realmGet$identifier();

    Boolean realmGet$isVerify();

    String realmGet$scannable();

    String realmGet$verifyCode();

    void realmSet$conversationId(String conversationId);

    void realmSet$identifier(String identifier);

    void realmSet$isVerify(Boolean isVerify);

    void realmSet$scannable(String scannable);

    void realmSet$verifyCode(String verifyCode);
}
