/*
 * Checks that RealmObservable.createObservable, which runs a function against a Realm and emits
 * its result, undoes a write that throws part-way through. The failing function changes an
 * existing device row and inserts a new one before throwing. The test expects the error to come
 * out of the observable unchanged and neither change to be in the store afterwards.
 */
package com.im.bm.db.rxRealm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.im.bm.db.DbManager;
import com.im.bm.db.UserDevicesRealm;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RealmObservableTest {

    private static UserDevicesRealm device(String identifier) {
        UserDevicesRealm device = new UserDevicesRealm();
        device.setIdentifier(identifier);
        device.setUpdate(true);
        return device;
    }

    @Test
    public void aFailingWriteIsRolledBackAndReported() {
        // The table is emptied through the observable, and blockingFirst waits for it, so the
        // counts below see only this test's rows.
        DbManager.init(RuntimeEnvironment.getApplication());
        RealmObservable.createObservable(realm -> realm.where(UserDevicesRealm.class).findAll().deleteAllFromRealm()).blockingFirst();
        Boolean stored = RealmObservable.createObservable(realm -> {
            realm.insertOrUpdate(device("kept"));
            return true;
        }).blockingFirst();
        assertTrue(stored);

        // test() subscribes and collects the error instead of throwing it, and the first collected
        // error is the one thrown inside the function.
        Throwable error = RealmObservable.createObservable(realm -> {
            realm.where(UserDevicesRealm.class).equalTo("identifier", "kept").findFirst().setUpdate(false);
            realm.insertOrUpdate(device("dropped"));
            throw new IllegalStateException("fails half way");
        }).test().errors().get(0);
        assertEquals("fails half way", error.getMessage());

        Realm realm = DbManager.getInstance().getRealm();
        assertNull(realm.where(UserDevicesRealm.class).equalTo("identifier", "dropped").findFirst());
        // "kept" still has isUpdate true, so the change made before the throw was undone along
        // with the insert of "dropped".
        assertEquals(1, realm.where(UserDevicesRealm.class).equalTo("isUpdate", true).count());
        realm.close();
    }
}
