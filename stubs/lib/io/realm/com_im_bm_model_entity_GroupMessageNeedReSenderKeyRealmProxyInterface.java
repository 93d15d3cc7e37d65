// Stand-in for the interface Realm's annotation processor generates for
// com.im.bm.model.entity.GroupMessageNeedReSenderKey: the realmGet$/realmSet$ accessors of its stored fields,
// which the model implements itself.
package io.realm;

public interface com_im_bm_model_entity_GroupMessageNeedReSenderKeyRealmProxyInterface {

    String realmGet$avatar();

    String realmGet$conversationId();

    RealmList realmGet$deviceId();

    String realmGet$firstName();

    String realmGet$identifier();

    String realmGet$lastName();

    int realmGet$type();

    void realmSet$avatar(String avatar);

    void realmSet$conversationId(String conversationId);

    void realmSet$deviceId(RealmList deviceId);

    void realmSet$firstName(String firstName);

    void realmSet$identifier(String identifier);

    void realmSet$lastName(String lastName);

    void realmSet$type(int type);
}
