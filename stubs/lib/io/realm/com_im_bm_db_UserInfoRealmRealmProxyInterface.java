// Stand-in for the interface Realm's annotation processor generates for
// com.im.bm.db.UserInfoRealm: the realmGet$/realmSet$ accessors of its stored fields,
// which the model implements itself.
package io.realm;

/**
 * Realm's annotation processor generates these accessors from the model's fields, but here they
 * are hand-written, so UserInfoRealm fields and this list can drift apart.
 */
public interface com_im_bm_db_UserInfoRealmRealmProxyInterface {

    String realmGet$userId();

    String realmGet$identifier();

    String realmGet$bmId();

    String realmGet$nickname();

    String realmGet$firstName();

    String realmGet$lastName();

    String realmGet$avatar();

    String realmGet$phone();

    String realmGet$countryCode();

    String realmGet$area();

    String realmGet$autograph();

    int realmGet$sex();

    long realmGet$birthday();

    boolean realmGet$canUpdateUserId();

    int realmGet$signedPreKeyId();

    int realmGet$UN_CONTACT_APPLY();

    void realmSet$userId(String userId);

    void realmSet$identifier(String identifier);

    void realmSet$bmId(String bmId);

    void realmSet$nickname(String nickname);

    void realmSet$firstName(String firstName);

    void realmSet$lastName(String lastName);

    void realmSet$avatar(String avatar);

    void realmSet$phone(String phone);

    void realmSet$countryCode(String countryCode);

    void realmSet$area(String area);

    void realmSet$autograph(String autograph);

    void realmSet$sex(int sex);

    void realmSet$birthday(long birthday);

    void realmSet$canUpdateUserId(boolean canUpdateUserId);

    void realmSet$signedPreKeyId(int signedPreKeyId);

    void realmSet$UN_CONTACT_APPLY(int UN_CONTACT_APPLY);
}
