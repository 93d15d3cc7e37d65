// Stand-in for the interface Realm's annotation processor generates for
// com.im.bm.db.MessageRealm: the realmGet$/realmSet$ accessors of its stored fields,
// which the model implements itself.
package io.realm;

/**
 * Realm's annotation processor builds this interface from the model's fields, but here the list is
 * fixed by hand, so a new MessageRealm field gets no accessors until they are added here.
 */
public interface com_im_bm_db_MessageRealmRealmProxyInterface {

    String realmGet$messageId();

    String realmGet$conversionId();

    int realmGet$conversionType();

    int realmGet$msgType();

    int realmGet$msgStatus();

    int realmGet$directType();

    int realmGet$attachStatus();

    long realmGet$sequence();

    long realmGet$time();

    String realmGet$content();

    String realmGet$sender();

    String realmGet$receiver();

    String realmGet$name();

    String realmGet$avatar();

    int realmGet$unReadCount();

    int realmGet$burnAfterRead();

    long realmGet$burnStartTime();

    boolean realmGet$encrypted();

    void realmSet$messageId(String messageId);

    void realmSet$conversionId(String conversionId);

    void realmSet$conversionType(int conversionType);

    void realmSet$msgType(int msgType);

    void realmSet$msgStatus(int msgStatus);

    void realmSet$directType(int directType);

    void realmSet$attachStatus(int attachStatus);

    void realmSet$sequence(long sequence);

    void realmSet$time(long time);

    void realmSet$content(String content);

    void realmSet$sender(String sender);

    void realmSet$receiver(String receiver);

    void realmSet$name(String name);

    void realmSet$avatar(String avatar);

    void realmSet$unReadCount(int unReadCount);

    void realmSet$burnAfterRead(int burnAfterRead);

    void realmSet$burnStartTime(long burnStartTime);

    void realmSet$encrypted(boolean encrypted);
}
