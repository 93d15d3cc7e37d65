package com.im.bm.db.rxRealm;

import com.im.bm.db.DbManager;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.realm.Realm;

/**
 * Wraps Realm work in an Observable. On subscription the function runs in a write transaction on
 * a Realm instance of its own, on the subscribing thread. Its result is emitted once the
 * transaction is committed and the instance closed, so it must not be a managed object. If the
 * function throws, the transaction is cancelled and the error is emitted instead.
 */
public class RealmObservable {

    private RealmObservable() {
    }

    public static <T> Observable<T> createObservable(final Function<Realm, T> function) {
        return Observable.create(emitter -> {
            T result;
            Realm realm = DbManager.getInstance().getRealm();
            try {
                realm.beginTransaction();
                try {
                    result = function.apply(realm);
                } catch (Exception e) {
                    realm.cancelTransaction();
                    throw e;
                }
                realm.commitTransaction();
            } finally {
                realm.close();
            }
            if (result != null) {   // nothing found: the subscriber hears only the completion
                emitter.onNext(result);
            }
            emitter.onComplete();
        });
    }
}
