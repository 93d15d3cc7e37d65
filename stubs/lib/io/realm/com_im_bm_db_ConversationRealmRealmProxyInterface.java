// Stand-in for the interface Realm's annotation processor generates for
// com.im.bm.db.ConversationRealm: the realmGet$/realmSet$ accessors of its stored fields,
// which the model implements itself.
package io.realm;

/**
 * Realm's annotation processor builds this interface from the model's fields, but here it is
 * written by hand, so a field added to ConversationRealm gets no accessor pair until one is added
 * here.
 */
public interface com_im_bm_db_ConversationRealmRealmProxyInterface {

    String realmGet$conversionId();

    String realmGet$name();

    String realmGet$avatar();

    String realmGet$sender();

    String realmGet$receiver();

    int realmGet$statusValue();

    int realmGet$typeValue();

    long realmGet$time();

    boolean realmGet$isTop();

    long realmGet$topTimestamp();

    long realmGet$lastUpdateTimestamp();

    String realmGet$draft();

    String realmGet$lastMessage();

    String realmGet$messageId();

    long realmGet$unreadCount();

    int realmGet$burnAfterRead();

    boolean realmGet$encrypted();

    boolean realmGet$hasAtMe();

    boolean realmGet$noDisturb();

    void realmSet$conversionId(String conversionId);

    void realmSet$name(String name);

    void realmSet$avatar(String avatar);

    void realmSet$sender(String sender);

    void realmSet$receiver(String receiver);

    void realmSet$statusValue(int statusValue);

    void realmSet$typeValue(int typeValue);

    void realmSet$time(long time);

    void realmSet$isTop(boolean isTop);

    void realmSet$topTimestamp(long topTimestamp);

    void realmSet$lastUpdateTimestamp(long lastUpdateTimestamp);

    void realmSet$draft(String draft);

    void realmSet$lastMessage(String lastMessage);

    void realmSet$messageId(String messageId);

    void realmSet$unreadCount(long unreadCount);

    void realmSet$burnAfterRead(int burnAfterRead);

    void realmSet$encrypted(boolean encrypted);

    void realmSet$hasAtMe(boolean hasAtMe);

    void realmSet$noDisturb(boolean noDisturb);
}
