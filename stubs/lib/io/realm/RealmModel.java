// Stand-in for Realm Java's io.realm.RealmModel (realm-android-library), which needs native code:
// the marker of the classes the in-memory store (MemoryStore) keeps.
package io.realm;

public interface RealmModel {
}
