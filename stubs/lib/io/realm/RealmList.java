// Stand-in for Realm Java's io.realm.RealmList (realm-android-library), which needs native code:
// a list field of a model; the in-memory store keeps its own copy of it with the object.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {

    public RealmList() {
    }
}
