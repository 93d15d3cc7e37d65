/*
 * Declares group storage operations; most return RxJava Observables, so the caller subscribes to
 * get the result, while getSynGroupMemberList, the Realm overload of getGroupMemberList,
 * getNeedSenderKeySomeBody and getNeedSenderKeyToAll return their value directly.
 */
package com.im.bm.model.IModel;

import com.bm.common.proto.Conversation;
import com.im.bm.model.entity.GroupInfo;
import com.im.bm.model.entity.GroupMember;
import com.im.bm.model.entity.GroupMessageNeedReSenderKey;

import io.reactivex.Observable;
import io.realm.Realm;

import java.util.List;

/**
 * Local store of groups: group info, group members and the markers of who still needs the
 * group's sender key.
 */
public interface IGroup {

    Observable<Boolean> deleteGroupMember(String convsersationId, String identifier);

    Observable<List<String>> updateGroupMemberRemark(String remark, String identifier);

    Observable<Boolean> setGroupMemberIsMarster(String convsersationId, String identifier, boolean isMaster);

    Observable<Boolean> deleteGroupMembers(String convsersationId, List<GroupMember> userInfos);

    Observable<GroupMember> getGroupMember(String convsersationId, String identifier);

    Observable<GroupMember> getGroupMaster(String convsersationId);

    Observable<List<GroupMember>> getGroupMemberList(String convsersationId);

    /**
     * Same query as the Observable getGroupMemberList, but the list is returned synchronously to
     * the calling thread.
     */
    List<GroupMember> getSynGroupMemberList(String convsersationId);

    /**
     * Runs against the Realm the caller passes in, so it must be called on that Realm's thread
     * while it is still open.
     */
    List<GroupMember> getGroupMemberList(Realm realm, String convsersationId);

    Observable<Boolean> addOrUpdateNeedSenderKey(List<GroupMessageNeedReSenderKey> keys);

    Observable<Boolean> addOrUpdateNeedSenderKey(GroupMessageNeedReSenderKey keys);

    List<String> getNeedSenderKeySomeBody(String conversationId);

    /**
     * Answers with one boolean for the whole conversation, beside the per-member list that
     * getNeedSenderKeySomeBody returns.
     */
    boolean getNeedSenderKeyToAll(String conversationId);

    Observable<Boolean> deleteNeedSenderKeyData(String conversionId);

    Observable<List<GroupInfo>> addOrUpdateGroupInfo(List<Conversation.AddressListInfo> addressListInfoList);

    Observable<List<GroupInfo>> getGroupInfoListLocal();

    Observable<Boolean> deleteGroupInfo(String convsersationId);

    /**
     * Overload for a single group, built from a detail response rather than from address-list
     * entries.
     */
    Observable<GroupInfo> addOrUpdateGroupInfo(String conversionId, Conversation.GroupConversationDetailRsp rsp);

    Observable<GroupInfo> getOneGroupInfoListLocal(String conversionId);
}
