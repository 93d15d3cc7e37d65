// Stand-in for the interface Realm's annotation processor generates for
// com.im.bm.model.entity.ContactEntity: the realmGet$/realmSet$ accessors of its stored fields,
// which the model implements itself.
package io.realm;

public interface com_im_bm_model_entity_ContactEntityRealmProxyInterface {

    String realmGet$autograph();

    String realmGet$avatar();

    String realmGet$bmId();

    int realmGet$burnAfterRead();

    String realmGet$countryCode();

    String realmGet$firstName();

    String realmGet$identifier();

    String realmGet$lastName();

    long realmGet$lastOnlineTime();

    long realmGet$lastUpdateTimestamp();

    String realmGet$nickName();

    boolean realmGet$noDisturb();

    String realmGet$phone();

    String realmGet$pinyin();

    String realmGet$remark();

    int realmGet$status();

    void realmSet$autograph(String autograph);

    void realmSet$avatar(String avatar);

    void realmSet$bmId(String bmId);

    void realmSet$burnAfterRead(int burnAfterRead);

    void realmSet$countryCode(String countryCode);

    void realmSet$firstName(String firstName);

    void realmSet$identifier(String identifier);

    void realmSet$lastName(String lastName);

    void realmSet$lastOnlineTime(long lastOnlineTime);

    void realmSet$lastUpdateTimestamp(long lastUpdateTimestamp);

    void realmSet$nickName(String nickName);

    void realmSet$noDisturb(boolean noDisturb);

    void realmSet$phone(String phone);

    void realmSet$pinyin(String pinyin);

    void realmSet$remark(String remark);

    void realmSet$status(int status);
}
