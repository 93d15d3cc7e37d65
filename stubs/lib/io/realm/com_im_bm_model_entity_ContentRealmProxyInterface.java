// Stand-in for the interface Realm's annotation processor generates for
// com.im.bm.model.entity.Content: the realmGet$/realmSet$ accessors of its stored fields,
// which the model implements itself.
package io.realm;

public interface com_im_bm_model_entity_ContentRealmProxyInterface {

    long realmGet$deviceId();

    String realmGet$identifier();

    String realmGet$message();

    void realmSet$deviceId(long deviceId);

    void realmSet$identifier(String identifier);

    void realmSet$message(String message);
}
