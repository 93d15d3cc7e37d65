// Stand-in for Realm Java's io.realm.RealmObject (realm-android-library), which needs native code:
// the base of the stored models; a managed object is the instance the in-memory store holds.
package io.realm;

public abstract class RealmObject implements RealmModel {

    /**
     * Removes this managed object from the store. Needs a write transaction on this thread.
     */
    public final void deleteFromRealm() {
        MemoryStore.delete(this);
    }
}
