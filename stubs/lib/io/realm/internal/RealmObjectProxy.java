// Stand-in for Realm Java's io.realm.internal.RealmObjectProxy (realm-android-library): the type of the
// generated managed proxies. The in-memory store makes no proxies, so no model instance is one.
package io.realm.internal;

public interface RealmObjectProxy {

    void realm$injectObjectContext();
}
