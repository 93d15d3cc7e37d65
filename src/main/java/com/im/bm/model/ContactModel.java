/*
 * Reads and writes contact records held in a local Realm store and hands the results back as
 * RxJava observables. Each observable method passes a query or write function to
 * RealmObservable.createObservable, runs it on a new thread when subscribed, and delivers the
 * result on the Android main thread. Query results are detached with copyFromRealm before they are
 * returned, so callers get plain objects rather than live database rows. Two methods are
 * synchronous instead: they open a Realm through DbManager, copy the matching row and close the
 * Realm before returning. Filtering depends on the numeric status field, with status 2 and status
 * 3 treated specially.
 */
package com.im.bm.model;

import com.bm.common.proto.Contact;
import com.framework.mvp.model.AbsModel;
import com.im.bm.db.DbManager;
import com.im.bm.db.rxRealm.RealmObservable;
import com.im.bm.model.entity.ContactChangeMsg;
import com.im.bm.model.entity.ContactEntity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact persistence model; every public method either queries ContactEntity rows or upserts,
 * edits or deletes them, and none keeps state between calls.
 */
public class ContactModel extends AbsModel {

    /**
     * Emits a detached copy of every contact whose status is not 2, so rows with status 3 are
     * included; the result is an empty list when nothing matches.
     */
    public Observable<List<ContactEntity>> getContactWithBlackInfo() {
        Observable<List<ContactEntity>> observable = RealmObservable.createObservable(new Function<Realm, List<ContactEntity>>() {
            @Override
            public List<ContactEntity> apply(Realm realm) throws Exception {
                // Rows with status 2 are left out here, while getContactInfo leaves out status 3
                // instead.
                RealmResults<ContactEntity> contactEntityList = realm.where(ContactEntity.class).notEqualTo("status", 2).findAll();
                List<ContactEntity> datas = new ArrayList<>();
                datas = realm.copyFromRealm(contactEntityList);
                return datas;
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());

        return observable;
    }


    /**
     * Emits detached copies of all contacts except those with status 3; rows with status 2 are
     * kept.
     */
    public Observable<List<ContactEntity>> getContactInfo() {
        Observable<List<ContactEntity>> observable = RealmObservable.createObservable(new Function<Realm, List<ContactEntity>>() {
            @Override
            public List<ContactEntity> apply(Realm realm) throws Exception {
                RealmResults<ContactEntity> contactEntityList = realm.where(ContactEntity.class).notEqualTo("status", 3).findAll();
                List<ContactEntity> datas = new ArrayList<>();
                datas = realm.copyFromRealm(contactEntityList);
                return datas;
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());

        return observable;
    }

    /**
     * Emits detached copies of every contact row with no status filter, for callers that need all
     * rows.
     */
    public Observable<List<ContactEntity>> getAllContactInfo() {
        Observable<List<ContactEntity>> observable = RealmObservable.createObservable(new Function<Realm, List<ContactEntity>>() {
            @Override
            public List<ContactEntity> apply(Realm realm) throws Exception {
                RealmResults<ContactEntity> contactEntityList = realm.where(ContactEntity.class).findAll();
                List<ContactEntity> datas = new ArrayList<>();
                datas = realm.copyFromRealm(contactEntityList);
                return datas;
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());

        return observable;
    }

    /**
     * Upserts a batch of contacts and emits the rows left with status 3; a null or empty batch
     * instead resets the stored status-3 rows.
     */
    public Observable<List<ContactEntity>> addOrUpdateBlackList(final List<ContactEntity> news) {
        Observable<List<ContactEntity>> observable = RealmObservable.createObservable(new Function<Realm, List<ContactEntity>>() {
            @Override
            public List<ContactEntity> apply(Realm realm) throws Exception {
                // Non-empty batch: every entity is upserted as given, whatever its status, and the
                // returned list is re-read from the store so it reflects rows saved earlier as
                // well as this batch.
                if (news != null && news.size() > 0) {
                    List<ContactEntity> update = new ArrayList<>();
                    for (ContactEntity entity : news) {
                        update.add(entity);
                    }
                    realm.insertOrUpdate(update);
                    RealmResults<ContactEntity> final_data = realm.where(ContactEntity.class).equalTo("status", 3).findAll();
                    List<ContactEntity> datas = new ArrayList<>();
                    datas = realm.copyFromRealm(final_data);
                    return datas;
                } else {
                    RealmResults<ContactEntity> current_blacks = realm.where(ContactEntity.class).equalTo("status", 3).findAll();
                    for (ContactEntity current : current_blacks) {
                        current.setStatus(1);
                    }

                    realm.insertOrUpdate(current_blacks);
                    return new ArrayList<>();
                }

            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());

        return observable;
    }

    /**
     * Merges a batch of contact changes into the store and emits detached copies of every row
     * whose status is not 3 afterwards; a null or empty batch writes nothing and emits an empty
     * list.
     */
    public Observable<List<ContactEntity>> addOrUpdateContacts(final List<ContactEntity> news) {
        Observable<List<ContactEntity>> observable = RealmObservable.createObservable(new Function<Realm, List<ContactEntity>>() {
            @Override
            public List<ContactEntity> apply(Realm realm) throws Exception {
                if (news != null && news.size() > 0) {
                    List<String> deleted_ids = new ArrayList<>();
                    List<ContactEntity> update = new ArrayList<>();
                    // Splits the batch: entries with status 2 are removed from the store by bmId,
                    // and all others are upserted; for example, [A(status 1), B(status 2)] upserts
                    // A and deletes any stored row whose bmId equals B's.
                    for (ContactEntity content : news) {
                        if (content.getStatus() == 2) {
                            deleted_ids.add(content.getBmId());
                        } else {
                            update.add(content);
                        }
                    }
                    realm.insertOrUpdate(update);
                    String[] bmIds = new String[deleted_ids.size()];
                    deleted_ids.toArray(bmIds);
                    // Deletion matches on bmId, while most other lookups in this class match on
                    // identifier.
                    RealmResults<ContactEntity> deleteContents = realm.where(ContactEntity.class).in("bmId", bmIds).findAll();
                    if (deleteContents != null) {
                        deleteContents.deleteAllFromRealm();
                    }

                    // The emitted list is read back after both the upserts and the deletions, so
                    // it is the full stored set and not just this batch.
                    RealmResults<ContactEntity> final_data = realm.where(ContactEntity.class).notEqualTo("status", 3).findAll();
                    List<ContactEntity> datas = new ArrayList<>();
                    datas = realm.copyFromRealm(final_data);
                    return datas;
                } else {
                    return new ArrayList<>();
                }
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());

        return observable;
    }

    //更新备注
    public Observable<Boolean> updateContactRemark(final String identifier, final String remark) {
        // Sets the remark on the first row with this identifier; when no row matches, nothing is
        // written, but true is still emitted.
        Observable<Boolean> observable = RealmObservable.createObservable(new Function<Realm, Boolean>() {
            @Override
            public Boolean apply(Realm realm) throws Exception {
                ContactEntity contactEntity = realm.where(ContactEntity.class).equalTo("identifier", identifier).findFirst();
                if (contactEntity != null) {
                    contactEntity.setRemark(remark);
                }
                return true;
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());

        return observable;

    }

    /**
     * Synchronous lookup, run on the caller's thread, of a contact by identifier that skips rows
     * with status 2; it never returns null, giving a new empty ContactEntity when nothing matches.
     */
    public ContactEntity getContactEntity(String identifier) {
        Realm realm = DbManager.getInstance().getRealm();
        ContactEntity realmData = realm.where(ContactEntity.class).equalTo("identifier", identifier).and().notEqualTo("status", 2).findFirst();
        ContactEntity contactEntity = new ContactEntity();
        if (realmData != null) {
            // The row is copied before close() so the returned object stays readable after the
            // Realm instance is closed.
            contactEntity = realm.copyFromRealm(realmData);
        }
        realm.close();
        return contactEntity;
    }

    /**
     * Same as getContactEntity but without the status filter, so rows with status 2 are found too;
     * it returns an empty entity when the identifier is absent.
     */
    public ContactEntity getContactWithDel(String identifier) {
        Realm realm = DbManager.getInstance().getRealm();
        ContactEntity realmData = realm.where(ContactEntity.class).equalTo("identifier", identifier).findFirst();
        ContactEntity contactEntity = new ContactEntity();
        if (realmData != null) {
            contactEntity = realm.copyFromRealm(realmData);
        }
        realm.close();
        return contactEntity;
    }


    /**
     * Emits the first stored row for the identifier regardless of status, or a new empty
     * ContactEntity when none exists, so subscribers never receive null.
     */
    public Observable<ContactEntity> getContact(final String identifier) {
        Observable<ContactEntity> observable = RealmObservable.createObservable(new Function<Realm, ContactEntity>() {
            @Override
            public ContactEntity apply(Realm realm) {
                RealmResults<ContactEntity> final_data = realm.where(ContactEntity.class).equalTo("identifier", identifier).findAll();
                ContactEntity contactEntity = new ContactEntity();
                if (final_data != null && !final_data.isEmpty()) {
                    // All matches are copied and the first is taken; if duplicates exist for one
                    // identifier, only the first is emitted.
                    contactEntity = realm.copyFromRealm(final_data).get(0);
                }

                return contactEntity;
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());

        return observable;
    }

    /**
     * Removes every row with this identifier and emits true; when nothing matches, the delete
     * affects no rows and true is still emitted.
     */
    public Observable<Boolean> deleteContact(final String idf) {
        Observable<Boolean> observable = RealmObservable.createObservable(new Function<Realm, Boolean>() {
            @Override
            public Boolean apply(Realm realm) throws Exception {
                RealmResults<ContactEntity> contactEntity = realm.where(ContactEntity.class).equalTo("identifier", idf).findAll();
                contactEntity.deleteAllFromRealm();
                return true;
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());

        return observable;
    }


    /**
     * Emits true when any stored row has this identifier, whatever its status, and false
     * otherwise.
     */
    public Observable<Boolean> loadContactRelationIsFriend(final String idf) {
        Observable<Boolean> observable = RealmObservable.createObservable(new Function<Realm, Boolean>() {
            @Override
            public Boolean apply(Realm realm) throws Exception {
                RealmResults<ContactEntity> contactEntity = realm.where(ContactEntity.class).and().equalTo("identifier", idf).findAll();
                if (contactEntity.size() > 0) {
                    return true;
                }
                return false;
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());

        return observable;
    }


    /**
     * Emits true only when the first row with this identifier has status 3; a missing identifier
     * or any other status gives false.
     */
    public Observable<Boolean> checkContactIsBlackList(final String idf) {
        Observable<Boolean> observable = RealmObservable.createObservable(new Function<Realm, Boolean>() {
            @Override
            public Boolean apply(Realm realm) throws Exception {
                RealmResults<ContactEntity> list = realm.where(ContactEntity.class).and().equalTo("identifier", idf).findAll();
                if (list.size() > 0) {
                    ContactEntity contactEntity = list.get(0);
                    if (contactEntity != null && contactEntity.getStatus() == 3) {
                        return true;
                    }

                }
                return false;
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());

        return observable;
    }

    /**
     * Emits detached copies of all rows with status 3, the same set that addOrUpdateBlackList
     * returns after a non-empty batch.
     */
    public Observable<List<ContactEntity>> getBlackList() {
        Observable<List<ContactEntity>> observable = RealmObservable.createObservable(new Function<Realm, List<ContactEntity>>() {
            @Override
            public List<ContactEntity> apply(Realm realm) throws Exception {
                RealmResults<ContactEntity> contactEntityList = realm.where(ContactEntity.class).equalTo("status", 3).findAll();
                List<ContactEntity> datas = new ArrayList<>();
                datas = realm.copyFromRealm(contactEntityList);

                return datas;
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());

        return observable;
    }

    /**
     * Builds a ContactEntity from the detail response, upserts it, and emits that same object, not
     * a copy read back from the store.
     */
    public Observable<ContactEntity> updateContact(Contact.GetDetailRsp detailRsp) {
        Observable<ContactEntity> observable = RealmObservable.createObservable(new Function<Realm, ContactEntity>() {
            @Override
            public ContactEntity apply(Realm realm) throws Exception {
                ContactEntity contactEntity = new ContactEntity(detailRsp);
                realm.insertOrUpdate(contactEntity);
                return contactEntity;
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());

        return observable;
    }


    /**
     * Sets the status of the first matching contact to the BLACK or NORMAL enum number; an unknown
     * identifier changes nothing, and true is still emitted.
     */
    public Observable<Boolean> updateContactBlackList(final String identifier, final boolean setBlackList) {
        Observable<Boolean> observable = RealmObservable.createObservable(new Function<Realm, Boolean>() {
            @Override
            public Boolean apply(Realm realm) throws Exception {
                ContactEntity contactEntity = realm.where(ContactEntity.class).equalTo("identifier", identifier).findFirst();
                if (contactEntity != null) {

                    if (setBlackList) {
                        contactEntity.setStatus(Contact.ContactStatus.BLACK.getNumber());
                    } else {
                        contactEntity.setStatus(Contact.ContactStatus.NORMAL.getNumber());
                    }
                }
                return true;
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());

        return observable;
    }


    /**
     * Copies the nickname, phone, country code, first name and last name from the change message
     * onto the first matching row; remark and status are left alone, and an unknown identifier
     * writes nothing but still emits true.
     */
    public Observable<Boolean> updateContact(final ContactChangeMsg contactChangeMsg) {
        Observable<Boolean> observable = RealmObservable.createObservable(new Function<Realm, Boolean>() {
            @Override
            public Boolean apply(Realm realm) throws Exception {
                ContactEntity contactEntity = realm.where(ContactEntity.class).equalTo("identifier", contactChangeMsg.getIdentifier()).findFirst();
                if (contactEntity != null) {
                    contactEntity.setNickName(contactChangeMsg.getNickname());
                    contactEntity.setPhone(contactChangeMsg.getPhone());
                    contactEntity.setCountryCode(contactChangeMsg.getCountryCode());
                    contactEntity.setFirstName(contactChangeMsg.getFirstName());
                    contactEntity.setLastName(contactChangeMsg.getLastName());

                }
                return true;
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());

        return observable;
    }

}
