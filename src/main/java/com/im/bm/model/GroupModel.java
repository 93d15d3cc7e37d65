/*
 * Stores group-chat data in a Realm database: one member row per group and user, one info row per
 * group, and rows that mark who must be sent a sender key again. Most methods wrap their Realm
 * work in RealmObservable.createObservable, run it on a new thread and deliver the result on the
 * Android main thread. The synchronous methods instead open a Realm from DbManager on the calling
 * thread and close it before returning. Stored rows are copied into plain GroupMember and
 * GroupInfo objects before they are returned, and the shared getGroupMemberList(Realm, String)
 * helper does this for every member list.
 */
package com.im.bm.model;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.bm.common.proto.Conversation;
import com.framework.mvp.model.AbsModel;
import com.im.bm.db.DbManager;
import com.im.bm.db.GroupInfoRealm;
import com.im.bm.db.GroupUserRealm;
import com.im.bm.db.rxRealm.RealmObservable;
import com.im.bm.model.IModel.IGroup;
import com.im.bm.model.entity.ContactChangeMsg;
import com.im.bm.model.entity.ContactEntity;
import com.im.bm.model.entity.GroupInfo;
import com.im.bm.model.entity.GroupMember;
import com.im.bm.model.entity.GroupMessageNeedReSenderKey;
import com.im.bm.utils.AppUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Has no fields; all state lives in the Realm tables it queries, so instances can be shared freely
 * and each call stands on its own.
 */
public class GroupModel extends AbsModel implements IGroup {

    //添加群组成员
    public Observable<Boolean> addGroupMembers(final String conversationId, final List<GroupMember> userInfos) {
        // Each member becomes a GroupUserRealm whose key is the conversation id followed directly
        // by the user identifier, e.g. conversation "g7" and user "u42" give "g7u42".
        Observable<Boolean> observable = RealmObservable.createObservable(new io.reactivex.functions.Function<Realm, Boolean>() {
            @Override
            public Boolean apply(Realm realm) throws Exception {
                List<GroupUserRealm> userRealms = new ArrayList<>();
                for (GroupMember userInfo : userInfos) {
                    GroupUserRealm groupUserRealm = new GroupUserRealm();
                    groupUserRealm.setKey(conversationId + userInfo.getIdentifier());
                    groupUserRealm.setConversationId(conversationId);
                    // The device id object is stored as a JSON string, and getGroupMemberList
                    // later reads it back through getDevice().
                    groupUserRealm.setDeviceId(AppUtil.objectToJson(userInfo.getDeviceId()));
                    groupUserRealm.setFirstName(userInfo.getFirstName());
                    groupUserRealm.setLastName(userInfo.getLastName());
                    groupUserRealm.setAvatar(userInfo.getAvatar());
                    groupUserRealm.setIdentifier(userInfo.getIdentifier());
                    groupUserRealm.setMaster(userInfo.isMaster());
                    // When the incoming member has no remark, the remark saved for that user in
                    // the contact store is used instead, so group rows show the same remark as the
                    // contact list.
                    if (TextUtils.isEmpty(userInfo.getRemarkName())) {
                        ContactEntity contactEntity = ContactModel.getInstance(ContactModel.class).getContactEntity(userInfo.getIdentifier());
                        groupUserRealm.setRemarkName(contactEntity.getRemark());
                    } else {
                        groupUserRealm.setRemarkName(userInfo.getRemarkName());
                    }
                    userRealms.add(groupUserRealm);
                }
                // All rows are written in one batch after the loop, so an exception while building
                // any entry means this call inserts none of them.
                realm.insertOrUpdate(userRealms);
                return true;
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());

        return observable;
    }


    /**
     * 删除群组成
     *
     * @param convsersationId
     * @param identifier
     * @return
     */
    @Override
    public Observable<Boolean> deleteGroupMember(final String convsersationId, final String identifier) {
        // Deletes at most one row, the first one matching both user and conversation; it emits
        // true even when nothing matched.
        Observable<Boolean> observable = RealmObservable.createObservable(new io.reactivex.functions.Function<Realm, Boolean>() {
            @Override
            public Boolean apply(Realm realm) throws Exception {
                GroupMember groupMember = new GroupMember();
                // Both conditions are needed because the same identifier has one row in every
                // group the user belongs to.
                GroupUserRealm groupUserRealm = realm.where(GroupUserRealm.class).equalTo("identifier", identifier).and().equalTo("conversationId", convsersationId).findFirst();
                if (groupUserRealm != null) {
                    groupUserRealm.deleteFromRealm();
                }
                return true;
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());

        return observable;
    }

    /**
     * 更新群组成员备注
     *
     * @param remark
     * @param identifier
     * @return
     */
    @Override
    public Observable<List<String>> updateGroupMemberRemark(final String remark, final String identifier) {
        // A remark belongs to the user, not to one group, so every row with this identifier is
        // updated; the emitted list holds the conversation id of each changed row, e.g. a user in
        // groups A and B gives [A, B].
        Observable<List<String>> observable = RealmObservable.createObservable(new io.reactivex.functions.Function<Realm, List<String>>() {
            @Override
            public List<String> apply(Realm realm) throws Exception {
                RealmResults<GroupUserRealm> groupUserRealm = realm.where(GroupUserRealm.class).equalTo("identifier", identifier).findAll();
                List<String> ids = new ArrayList<>();
                // No matching rows gives an empty list rather than an error, so callers can
                // iterate the result without checks.
                if (groupUserRealm != null && groupUserRealm.size() > 0) {
                    for (int i = 0; i < groupUserRealm.size(); i++) {
                        // These are live Realm objects, so the setter changes the stored row
                        // directly; Realm only allows this inside a write transaction.
                        groupUserRealm.get(i).setRemarkName(remark);
                        ids.add(groupUserRealm.get(i).getConversationId());
                    }
                }
                return ids;
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());

        return observable;
    }

    /**
     * 是否为群主
     *
     * @param convsersationId
     * @param identifier
     * @param isMaster
     * @return
     */
    @Override
    public Observable<Boolean> setGroupMemberIsMarster(final String convsersationId, final String identifier, final boolean isMaster) {
        // Only this one row is touched; any other member of the same group whose master flag is
        // already set keeps it.
        Observable<Boolean> observable = RealmObservable.createObservable(new io.reactivex.functions.Function<Realm, Boolean>() {
            @Override
            public Boolean apply(Realm realm) throws Exception {
                GroupUserRealm groupUserRealm = realm.where(GroupUserRealm.class).equalTo("identifier", identifier).and().equalTo("conversationId", convsersationId).findFirst();
                if (groupUserRealm != null) {
                    groupUserRealm.setMaster(isMaster);
                }
                return true;
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());

        return observable;
    }

    /**
     * 删除群成员列表
     *
     * @param convsersationId
     * @param userInfos
     * @return
     */
    @Override
    public Observable<Boolean> deleteGroupMembers(final String convsersationId, final List<GroupMember> userInfos) {
        // Removes every listed member of one group in a single query instead of one query per
        // member.
        Observable<Boolean> observable = RealmObservable.createObservable(new io.reactivex.functions.Function<Realm, Boolean>() {
            @Override
            public Boolean apply(Realm realm) throws Exception {
                GroupMember groupMember = new GroupMember();

                // Only the identifiers are needed for the in() filter; the other member fields are
                // ignored.
                String[] ids = new String[userInfos.size()];
                for (int i = 0; i < userInfos.size(); i++) {
                    ids[i] = userInfos.get(i).getIdentifier();
                }

                // The conversation filter keeps rows for the same users in other groups.
                RealmResults<GroupUserRealm> groupUserRealm = realm.where(GroupUserRealm.class).in("identifier", ids).and().equalTo("conversationId", convsersationId).findAll();
                if (groupUserRealm != null) {
                    groupUserRealm.deleteAllFromRealm();
                }
                return true;
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());

        return observable;
    }

    /**
     * 获得群成员详情
     *
     * @param convsersationId
     * @return
     */
    @Override
    public Observable<GroupMember> getGroupMember(final String convsersationId, final String identifier) {
        // When no row matches, an empty GroupMember is emitted instead of null, because RxJava 2
        // does not allow null values in a stream.
        Observable<GroupMember> observable = RealmObservable.createObservable(new io.reactivex.functions.Function<Realm, GroupMember>() {
            @Override
            public GroupMember apply(Realm realm) throws Exception {
                GroupMember groupMember = new GroupMember();
                GroupUserRealm groupUserRealm = realm.where(GroupUserRealm.class)
                        .equalTo("identifier", identifier)
                        .and()
                        .equalTo("conversationId", convsersationId)
                        .findFirst();
                // Unlike getGroupMemberList, this copy does not fill in the device id.
                if (groupUserRealm != null) {
                    groupMember.setIdentifier(groupUserRealm.getIdentifier());
                    groupMember.setLastName(groupUserRealm.getLastName());
                    groupMember.setFirstName(groupUserRealm.getFirstName());
                    groupMember.setAvatar(groupUserRealm.getAvatar());
                    groupMember.setMaster(groupUserRealm.isMaster());
                    groupMember.setRemarkName(groupUserRealm.getRemarkName());

                }
                return groupMember;
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());

        return observable;
    }

    /**
     * 获得群主
     *
     * @param convsersationId
     * @return
     */
    @Override
    public Observable<GroupMember> getGroupMaster(final String convsersationId) {
        // Returns the first row of the group with the master flag set, or an empty GroupMember if
        // none has it.
        Observable<GroupMember> observable = RealmObservable.createObservable(new io.reactivex.functions.Function<Realm, GroupMember>() {
            @Override
            public GroupMember apply(Realm realm) throws Exception {
                GroupMember groupMember = new GroupMember();
                GroupUserRealm groupUserRealm = realm.where(GroupUserRealm.class)
                        .equalTo("conversationId", convsersationId)
                        .and()
                        .equalTo("isMaster", true)
                        .findFirst();
                if (groupUserRealm != null) {
                    groupMember.setIdentifier(groupUserRealm.getIdentifier());
                    groupMember.setLastName(groupUserRealm.getLastName());
                    groupMember.setFirstName(groupUserRealm.getFirstName());
                    groupMember.setAvatar(groupUserRealm.getAvatar());
                    groupMember.setMaster(groupUserRealm.isMaster());
                    groupMember.setRemarkName(groupUserRealm.getRemarkName());

                }
                return groupMember;
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());

        return observable;
    }

    /**
     * 获取群成员列表
     *
     * @param convsersationId
     * @return
     */
    @Override
    public Observable<List<GroupMember>> getGroupMemberList(final String convsersationId) {
        // Delegates to the shared helper with the Realm that RealmObservable supplies, so the
        // query runs on the background thread.
        Observable<List<GroupMember>> observable = RealmObservable.createObservable(new io.reactivex.functions.Function<Realm, List<GroupMember>>() {
            @Override
            public List<GroupMember> apply(Realm realm) throws Exception {
                List<GroupMember> members = getGroupMemberList(realm, convsersationId);
                return members;
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    //同步方法得到群成员
    @Override
    public List<GroupMember> getSynGroupMemberList(String convsersationId) {
        // Runs on the calling thread and closes its own Realm; the result can still be used after
        // close because the helper copies the rows out first.
        Realm realm = DbManager.getInstance().getRealm();
        List<GroupMember> members = getGroupMemberList(realm, convsersationId);
        realm.close();
        return members;
    }

    //同步方法得到群成员
    @Override
    public List<GroupMember> getGroupMemberList(Realm realm, String convsersationId) {

        List<GroupMember> members = new ArrayList<>();
        // An unknown conversation id gives an empty list, not null.
        RealmResults<GroupUserRealm> allGroupUserRealm = realm.where(GroupUserRealm.class).equalTo("conversationId", convsersationId).findAll();
        // copyFromRealm detaches the rows, so the members built from them do not depend on the
        // Realm staying open or on the thread that opened it.
        List<GroupUserRealm> realmList = realm.copyFromRealm(allGroupUserRealm);
        for (GroupUserRealm groupUserRealm : realmList) {
            GroupMember groupMember = new GroupMember();
            groupMember.setIdentifier(groupUserRealm.getIdentifier());
            groupMember.setLastName(groupUserRealm.getLastName());
            groupMember.setFirstName(groupUserRealm.getFirstName());
            groupMember.setAvatar(groupUserRealm.getAvatar());
            // This is the only member mapping here that copies the device id.
            groupMember.setDeviceId(groupUserRealm.getDevice());
            groupMember.setMaster(groupUserRealm.isMaster());
            groupMember.setRemarkName(groupUserRealm.getRemarkName());
            members.add(groupMember);
        }
        return members;
    }

    //添加or 更新群成员需要发送方的SenderKey
    @Override
    public Observable<Boolean> addOrUpdateNeedSenderKey(final List<GroupMessageNeedReSenderKey> keys) {
        // Copies each entry into a fresh GroupMessageNeedReSenderKey before saving it, so only the
        // listed fields are written.
        Observable<Boolean> observable = RealmObservable.createObservable(realm -> {
            for (int i = 0; i < keys.size(); i++) {
                GroupMessageNeedReSenderKey needReSenderKey = new GroupMessageNeedReSenderKey();
                needReSenderKey.setAvatar(keys.get(i).getAvatar());
                needReSenderKey.setConversationId(keys.get(i).getConversationId());
                needReSenderKey.setDeviceId(keys.get(i).getDeviceId());
                needReSenderKey.setFirstName(keys.get(i).getFirstName());
                needReSenderKey.setLastName(keys.get(i).getLastName());
                needReSenderKey.setIdentifier(keys.get(i).getIdentifier());
                // The type decides which query finds the row later: type 1 rows are returned by
                // getNeedSenderKeySomeBody, type 2 rows make getNeedSenderKeyToAll return true.
                needReSenderKey.setType(keys.get(i).getType());
                // Rows are written one at a time inside the loop, so an exception partway through
                // can leave the earlier entries already written in the same transaction.
                realm.insertOrUpdate(needReSenderKey);
            }
            return true;
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    //添加or 更新群成员需要发送方的SenderKey
    @Override
    public Observable<Boolean> addOrUpdateNeedSenderKey(final GroupMessageNeedReSenderKey keys) {
        // Single-entry form of the list method above, with the same field copy and type rules.
        Observable<Boolean> observable = RealmObservable.createObservable(realm -> {
            GroupMessageNeedReSenderKey needReSenderKey = new GroupMessageNeedReSenderKey();
            needReSenderKey.setAvatar(keys.getAvatar());
            needReSenderKey.setConversationId(keys.getConversationId());
            needReSenderKey.setDeviceId(keys.getDeviceId());
            needReSenderKey.setFirstName(keys.getFirstName());
            needReSenderKey.setLastName(keys.getLastName());
            needReSenderKey.setIdentifier(keys.getIdentifier());
            needReSenderKey.setType(keys.getType());
            realm.insertOrUpdate(needReSenderKey);
            return true;
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    //得到需要单发的用户集合
    @Override
    public List<String> getNeedSenderKeySomeBody(String conversationId) {
        // Synchronous read on the calling thread that returns the identifiers of users with a type
        // 1 row in this conversation, i.e. those who need the key sent to them individually.
        Realm realm = DbManager.getInstance().getRealm();
        RealmResults<GroupMessageNeedReSenderKey> all = realm.where(GroupMessageNeedReSenderKey.class).equalTo("conversationId", conversationId)
                .and().equalTo("type", 1)
                .and().findAll();
        // The rows are detached before the Realm is closed, so reading the identifiers afterwards
        // still works.
        List<GroupMessageNeedReSenderKey> datas = realm.copyFromRealm(all);
        List<String> idf = new ArrayList<>();
        for (GroupMessageNeedReSenderKey messageRealm : datas) {
            idf.add(messageRealm.realmGet$identifier());
        }
        realm.close();
        return idf;
    }

    //判断是否需要全部更新
    @Override
    public boolean getNeedSenderKeyToAll(String conversationId) {
        // Synchronous check for a type 2 row in this conversation; one such row is enough, e.g.
        // three type 1 rows and one type 2 row give true.
        Realm realm = DbManager.getInstance().getRealm();
        RealmResults<GroupMessageNeedReSenderKey> all = realm.where(GroupMessageNeedReSenderKey.class).equalTo("conversationId", conversationId)
                .and().equalTo("type", 2).findAll();
        List<GroupMessageNeedReSenderKey> datas = realm.copyFromRealm(all);
        boolean isNeedSendKeyToAll;
        if (datas.size() > 0) {
            isNeedSendKeyToAll = true;
        } else {
            isNeedSendKeyToAll = false;
        }
        realm.close();
        return isNeedSendKeyToAll;
    }

    //删除需要更新SenderKey数据
    @Override
    public Observable<Boolean> deleteNeedSenderKeyData(final String conversionId) {
        // Clears every sender-key row of the conversation, whatever its type, so both
        // getNeedSenderKeySomeBody and getNeedSenderKeyToAll report nothing afterwards.
        Observable<Boolean> observable = RealmObservable.createObservable(new io.reactivex.functions.Function<Realm, Boolean>() {
            @Override
            public Boolean apply(Realm realm) throws Exception {
                RealmResults<GroupMessageNeedReSenderKey> all = realm.where(GroupMessageNeedReSenderKey.class).equalTo("conversationId", conversionId).findAll();
                if (all != null) {
                    all.deleteAllFromRealm();
                }
                return true;
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());

        return observable;
    }


    /**
     * Merges a full group list from the server into the stored group info and emits the incoming
     * groups as GroupInfo objects. Example: stored A and B, incoming A and C gives A saved with
     * its old notice, C saved as new, B kept with its local flag cleared, and A and C emitted.
     */
    @Override
    public Observable<List<GroupInfo>> addOrUpdateGroupInfo(final List<Conversation.AddressListInfo> addressListInfoList) {

        Observable<List<GroupInfo>> observable = RealmObservable.createObservable(new io.reactivex.functions.Function<Realm, List<GroupInfo>>() {
            @Override
            public List<GroupInfo> apply(Realm realm) {

                // Both maps are keyed by conversation id, so if the incoming list repeats an id
                // the later entry wins; values() follows the ArrayMap's internal order, not the
                // input order.
                Map<String, GroupInfo> updateGroupInfos = new ArrayMap<>();
                List<GroupInfoRealm> save = new ArrayList<>();
                RealmResults<GroupInfoRealm> all = realm.where(GroupInfoRealm.class).findAll();
                Map<String, GroupInfoRealm> mapGroupInfoRealm = new ArrayMap<>();
                // A null or empty list skips this step, so every stored group is then marked as
                // not local and an empty list is emitted.
                if (addressListInfoList != null && addressListInfoList.size() > 0) {
                    for (Conversation.AddressListInfo addressListInfo : addressListInfoList) {
                        mapGroupInfoRealm.put(addressListInfo.getConversionId(), GroupInfo.addressListInfoToGroupInfoRealm(addressListInfo));
                        updateGroupInfos.put(addressListInfo.getConversionId(), GroupInfo.addressListInfoToGroupInfo(addressListInfo));
                    }
                }

                if (all != null) {
                    // Each stored group either keeps its notice and is replaced by the incoming
                    // version, or, if the server list no longer contains it, has its isSaveTolocal
                    // flag cleared and is rewritten as it is.
                    for (GroupInfoRealm groupInfoRealm : all) {

                        //更新
                        if (mapGroupInfoRealm.get(groupInfoRealm.getConversionId()) != null) {
                            GroupInfoRealm mapKey = mapGroupInfoRealm.get(groupInfoRealm.getConversionId());
                            // The notice is taken from the stored row, not from the server entry,
                            // both in the row to save and in the GroupInfo that is emitted.
                            mapKey.setNotice(groupInfoRealm.getNotice());

                            if (updateGroupInfos.get(groupInfoRealm.getConversionId()) != null) {
                                GroupInfo mapGroupInfo = updateGroupInfos.get(groupInfoRealm.getConversionId());
                                mapGroupInfo.setNotice(groupInfoRealm.getNotice());
                            }
                        } else {
                            //不要保存本地

                            groupInfoRealm.setSaveTolocal(false);
                            // The row stays in the database, but getGroupInfoListLocal only
                            // returns rows with isSaveTolocal true, so this group drops out of
                            // that list.
                            mapGroupInfoRealm.put(groupInfoRealm.getConversionId(), groupInfoRealm);
                        }
                    }
                }
                for (GroupInfoRealm value : mapGroupInfoRealm.values()) {
                    save.add(value);
                }
                // One batch write covers new, updated and flagged rows.
                realm.insertOrUpdate(save);
                List<GroupInfo> groupInfos = new ArrayList<>();
                for (GroupInfo value : updateGroupInfos.values()) {
                    groupInfos.add(value);
                }
                return groupInfos;
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());

        return observable;
    }

    /**
     * 本地持久化的数据
     *
     * @return
     */
    @Override
    public Observable<List<GroupInfo>> getGroupInfoListLocal() {
        // Loads every group still flagged as local, each with its member list read in the same
        // Realm through the shared helper.
        Observable<List<GroupInfo>> observable = RealmObservable.createObservable(new io.reactivex.functions.Function<Realm, List<GroupInfo>>() {
            @Override
            public List<GroupInfo> apply(Realm realm) throws Exception {
                List<GroupInfo> list = new ArrayList<>();
                RealmResults<GroupInfoRealm> all = realm.where(GroupInfoRealm.class).equalTo("isSaveTolocal", true).findAll();
                if (all != null) {
                    for (GroupInfoRealm groupInfoRealm : all) {
                        GroupInfo groupInfo = new GroupInfo(groupInfoRealm);
                        List<GroupMember> members = getGroupMemberList(realm, groupInfoRealm.getConversionId());
                        groupInfo.setGroupUserList(members);
                        list.add(groupInfo);
                    }
                }
                return list;
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());

        return observable;
    }

    /**
     * 删除本地群信息
     *
     * @param convsersationId
     * @return
     */
    @Override
    public Observable<Boolean> deleteGroupInfo(final String convsersationId) {

        // Only the group info row is deleted; the group's member rows in GroupUserRealm are left
        // untouched.
        Observable<Boolean> observable = RealmObservable.createObservable(new io.reactivex.functions.Function<Realm, Boolean>() {
            @Override
            public Boolean apply(Realm realm) throws Exception {

                GroupInfoRealm groupInfoRealm = realm.where(GroupInfoRealm.class).equalTo("conversionId", convsersationId).findFirst();
                if (groupInfoRealm != null) {
                    groupInfoRealm.deleteFromRealm();
                }
                return true;
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());

        return observable;
    }

    //保存从今群组信息和群成员列表
    @Override
    public Observable<GroupInfo> addOrUpdateGroupInfo(final String conversionId, final Conversation.GroupConversationDetailRsp rsp) {

        // Saves the group info from a detail response and emits it together with the member list
        // from that same response.
        Observable<GroupInfo> observable = RealmObservable.createObservable(new io.reactivex.functions.Function<Realm, GroupInfo>() {
            @Override
            public GroupInfo apply(Realm realm) {
                GroupInfoRealm saveGroupInfoRealm = GroupInfo.toGroupInfoRealm(rsp, conversionId);
                GroupInfoRealm groupInfoRealm = realm.where(GroupInfoRealm.class).equalTo("conversionId", conversionId).findFirst();
                // The top flag is a local setting, so an existing row's value is kept over the one
                // from the response.
                if (groupInfoRealm != null && !TextUtils.isEmpty(groupInfoRealm.getConversionId())) {
                    saveGroupInfoRealm.setTop(groupInfoRealm.isTop());
                }
                realm.insertOrUpdate(saveGroupInfoRealm);

                GroupInfo groupInfo = new GroupInfo(saveGroupInfoRealm);
                List<GroupMember> groupUserList = new ArrayList<>();
                // Members are built from the response with the owner identifier so their master
                // flag can be set, but they are only returned, not written to the member table
                // here.
                for (Conversation.UserInfo userInfo : rsp.getGroupUserInfoList()) {
                    GroupMember groupMember = new GroupMember(userInfo, conversionId, rsp.getOwnerIdentifier());
                    groupUserList.add(groupMember);
                }
                groupInfo.setGroupUserList(groupUserList);

                return groupInfo;
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());

        return observable;
    }


    @Override
    public Observable<GroupInfo> getOneGroupInfoListLocal(final String conversionId) {
        // Unlike getGroupInfoListLocal, this does not check isSaveTolocal, so a group flagged as
        // not local is still returned; a missing group gives an empty GroupInfo instead of null.
        Observable<GroupInfo> observable = RealmObservable.createObservable(new io.reactivex.functions.Function<Realm, GroupInfo>() {
            @Override
            public GroupInfo apply(Realm realm) throws Exception {
                GroupInfo groupInfo;
                GroupInfoRealm groupInfoRealm = realm.where(GroupInfoRealm.class).equalTo("conversionId", conversionId).findFirst();

                if (groupInfoRealm != null) {
                    groupInfo = new GroupInfo(groupInfoRealm);
                    List<GroupMember> members = getGroupMemberList(realm, conversionId);
                    groupInfo.setGroupUserList(members);

                } else {
                    groupInfo = new GroupInfo();
                }
                return groupInfo;
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());

        return observable;
    }


    //更新群成员信息
    public Observable<List<String>> updateGroupMember(final ContactChangeMsg contactChangeMsg) {
        // Copies a contact's new first and last name into every group row of that user and emits
        // the conversation ids of the changed rows, e.g. a user in two groups gives both ids; the
        // remark is left unchanged.
        Observable<List<String>> observable = RealmObservable.createObservable(new io.reactivex.functions.Function<Realm, List<String>>() {
            @Override
            public List<String> apply(Realm realm) throws Exception {
                RealmResults<GroupUserRealm> groupUserRealm = realm.where(GroupUserRealm.class).equalTo("identifier", contactChangeMsg.getIdentifier()).findAll();
                List<String> ids = new ArrayList<>();
                if (groupUserRealm != null && groupUserRealm.size() > 0) {
                    for (int i = 0; i < groupUserRealm.size(); i++) {
                        groupUserRealm.get(i).setFirstName(contactChangeMsg.getFirstName());
                        groupUserRealm.get(i).setLastName(contactChangeMsg.getLastName());
                        ids.add(groupUserRealm.get(i).getConversationId());
                    }
                }
                return ids;
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

}
