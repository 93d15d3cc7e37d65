// Stand-in for Realm Java's io.realm.Realm (realm-android-library), which needs native code: one
// instance is a handle on the process-wide in-memory store (MemoryStore), so what one instance writes
// the next one reads. Writes need a write transaction, one at a time in the process.
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Realm implements Closeable {

    private static Context applicationContext;

    private boolean closed;
    private boolean inTransaction;

    private Realm() {
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized Realm getDefaultInstance() {
        if (applicationContext == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return new Realm();
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(clazz);
    }

    public void beginTransaction() {
        checkOpen();
        MemoryStore.beginTransaction();
        inTransaction = true;
    }

    public void commitTransaction() {
        checkTransaction();
        MemoryStore.commitTransaction();
        inTransaction = false;
    }

    /** Drops every change made since beginTransaction. */
    public void cancelTransaction() {
        checkTransaction();
        MemoryStore.cancelTransaction();
        inTransaction = false;
    }

    private void checkTransaction() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    /** Stores the object, or overwrites every field of the stored one with the same primary key. */
    public void insertOrUpdate(RealmModel object) {
        checkTransaction();
        MemoryStore.upsert(object);
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        checkTransaction();
        for (RealmModel object : new ArrayList<>(objects)) {
            MemoryStore.upsert(object);
        }
    }

    /** As insertOrUpdate, and returns the stored (managed) object. */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkTransaction();
        return MemoryStore.upsert(object);
    }

    /** Deletes every stored object. */
    public void deleteAll() {
        checkTransaction();
        MemoryStore.deleteAll();
    }

    /** A detached copy of a managed object: changing it changes nothing stored. */
    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        checkOpen();
        return MemoryStore.detach(realmObject);
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects) {
        checkOpen();
        List<E> copies = new ArrayList<>();
        for (E realmObject : realmObjects) {
            copies.add(MemoryStore.detach(realmObject));
        }
        return copies;
    }

    /** Closing inside a write transaction drops its changes. */
    @Override
    public void close() {
        if (closed) {
            return;
        }
        if (inTransaction) {
            cancelTransaction();
        }
        closed = true;
    }
}
