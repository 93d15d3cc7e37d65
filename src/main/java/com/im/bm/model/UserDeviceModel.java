/*
 * Keeps a Realm record of device identifiers that need updating. updateUserDeviceStatus either
 * stores records flagged for update or deletes the records for the given identifiers, working on a
 * new thread and delivering its result on the Android main thread. getNeedUpdateIdentifiers reads
 * the flagged identifiers synchronously on the calling thread.
 */
package com.im.bm.model;

import com.framework.mvp.model.AbsModel;
import com.im.bm.db.DbManager;
import com.im.bm.db.UserDevicesRealm;
import com.im.bm.db.rxRealm.RealmObservable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

/**
 * 拉取/更新用户的所有设备
 *
 */
public class UserDeviceModel extends AbsModel {

    /**
     * 更新用户拥有设备的状态是否需要更新
     */
    public Observable<Boolean> updateUserDeviceStatus(final List<String> identifiers, final boolean isUpdate) {
        Observable<Boolean> observable = RealmObservable.createObservable(realm -> {
            // A true flag upserts records; false deletes the matching records instead of storing
            // false, so a cleared identifier simply has no record.
            if (isUpdate) {
                List<UserDevicesRealm> userInfoRealms = new ArrayList<>();
                for (String identifier : identifiers) {
                    UserDevicesRealm userDevicesRealm = new UserDevicesRealm();
                    userDevicesRealm.setIdentifier(identifier);
                    userDevicesRealm.setUpdate(isUpdate);
                    userInfoRealms.add(userDevicesRealm);
                }
                realm.insertOrUpdate(userInfoRealms);
            } else {
                // The list is copied to an array because in() takes a String[]; an empty list
                // gives an empty array.
                String[] ids = new String[identifiers.size()];
                identifiers.toArray(ids);
                RealmResults<UserDevicesRealm> userDevicesRealm = realm.where(UserDevicesRealm.class).in("identifier", ids).findAll();
                if (userDevicesRealm != null)
                    userDevicesRealm.deleteAllFromRealm();
            }
            return true;
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    public List<String> getNeedUpdateIdentifiers() {
        // This Realm instance is closed on both return paths below.
        Realm realm = DbManager.getInstance().getRealm();
        RealmResults<UserDevicesRealm> userDevicesRealm = realm.where(UserDevicesRealm.class).equalTo("isUpdate", true).findAll();
        if (userDevicesRealm != null) {
            // copyFromRealm detaches the objects so their identifiers can still be read after the
            // Realm is closed.
            List<UserDevicesRealm> devicesRealms = realm.copyFromRealm(userDevicesRealm);
            if (devicesRealms != null && devicesRealms.size() > 0) {
                List<String> ids = new ArrayList<>();
                for (UserDevicesRealm userdevice : devicesRealms) {
                    ids.add(userdevice.getIdentifier());
                }
                realm.close();
                return ids;
            }
        }
        realm.close();
        // Returns null rather than an empty list when no record is flagged, so callers must check
        // for null.
        return null;
    }

}
