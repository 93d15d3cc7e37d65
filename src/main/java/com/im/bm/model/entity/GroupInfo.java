/*
 * In-memory, Serializable view of a group conversation, built either from a stored GroupInfoRealm
 * or directly from a server AddressListInfo. The static converters turn server responses into
 * GroupInfoRealm objects. addressListInfoToGroupInfo chains the address-list converter with the
 * GroupInfoRealm constructor, then attaches a member list built from the same response. The first
 * member in the server's member list is treated as the owner, and that choice drives both the
 * manager flag and each GroupMember's owner identifier.
 */
package com.im.bm.model.entity;

import com.bm.common.proto.Conversation;
import com.im.bm.db.BmUserCache;
import com.im.bm.db.GroupInfoRealm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupInfo implements Serializable {

    private String avatar;
    private String name;
    private String conversionId;
    private long lastUpdateTimestamp;
    private boolean isTop;
    private List<GroupMember> groupUserList;
    private boolean isManager;
    private boolean isNoDisturb;
    /**
     * Whether the group is kept in the local address list; the no-arg constructor and the
     * address-list converter force it to true, and the other paths copy it from their source.
     */
    private boolean isSaveTolocal;

    public boolean isSaveTolocal() {
        return isSaveTolocal;
    }

    public void setSaveTolocal(boolean saveTolocal) {
        isSaveTolocal = saveTolocal;
    }

    public boolean isNoDisturb() {
        return isNoDisturb;
    }

    public void setNoDisturb(boolean noDisturb) {
        isNoDisturb = noDisturb;
    }

    public boolean isManager() {
        return isManager;
    }

    public void setManager(boolean manager) {
        isManager = manager;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    /**
     * Group announcement text, copied from GroupInfoRealm or from the group detail response.
     */
    private String notice;

    /**
     * Sets only the save-to-local flag to true; every other field keeps its Java default and
     * groupUserList stays null.
     */
    public GroupInfo() {
        setSaveTolocal( true );
    }

    /**
     * Copies the scalar fields from the stored record; the member list is not copied, so
     * groupUserList stays null until setGroupUserList is called.
     */
    public GroupInfo(GroupInfoRealm groupInfoRealm) {
        setAvatar( groupInfoRealm.getAvatar() );
        setName( groupInfoRealm.getName() );
        setConversionId( groupInfoRealm.getConversionId() );
        setLastUpdateTimestamp( groupInfoRealm.getLastUpdateTimestamp() );
        setTop( groupInfoRealm.isTop() );
        setNotice( groupInfoRealm.getNotice() );
        setManager( groupInfoRealm.isManager() );
        setNoDisturb( groupInfoRealm.isNoDisturb() );
        setSaveTolocal( groupInfoRealm.isSaveTolocal() );
    }

    /**
     * Maps a group detail response onto a new GroupInfoRealm, taking the conversation id from the
     * caller; lastUpdateTimestamp and top are not set here, so they keep GroupInfoRealm's
     * defaults.
     */
    public static GroupInfoRealm toGroupInfoRealm(Conversation.GroupConversationDetailRsp groupConversationDetailRsp, String conversationId) {
        GroupInfoRealm groupInfo = new GroupInfoRealm();

        groupInfo.setAvatar( groupConversationDetailRsp.getAvatar() );
        groupInfo.setName( groupConversationDetailRsp.getName() );
        groupInfo.setConversionId( conversationId );
        groupInfo.setNotice( groupConversationDetailRsp.getNotice() );
        groupInfo.setManager( groupConversationDetailRsp.getIsManager() );
        groupInfo.setNoDisturb( groupConversationDetailRsp.getNoDisturb() );
        groupInfo.setSaveTolocal( groupConversationDetailRsp.getSaveToAddressList() );

        return groupInfo;
    }

    public static GroupInfoRealm addressListInfoToGroupInfoRealm(Conversation.AddressListInfo addressListInfo) {
        GroupInfoRealm groupInfo = new GroupInfoRealm();
        groupInfo.setAvatar( addressListInfo.getAvatar() );
        groupInfo.setName( addressListInfo.getName() );
        groupInfo.setConversionId( addressListInfo.getConversionId() );
        groupInfo.setLastUpdateTimestamp( addressListInfo.getLastUpdateTimestamp() );
        groupInfo.setTop( addressListInfo.getIsTop() );
        groupInfo.setNoDisturb( addressListInfo.getNoDisturb() );
        groupInfo.setSaveTolocal( true );
        // 第一个成员为群主
        if (addressListInfo.getGroupUserInfoList() != null && addressListInfo.getGroupUserInfoList().size() > 0) {
            // Manager is true only if the first member's identifier equals the logged-in user's
            // identifier from BmUserCache; with no members the flag is left unset.
            groupInfo.setManager( addressListInfo.getGroupUserInfoList().get( 0 ).getIdentifier().equals( BmUserCache.getInstance().getBMUser().getIdentifier() ) );
        }
        return groupInfo;
    }

    /**
     * Builds the stored form first and wraps it, so the manager and save-to-local rules match
     * addressListInfoToGroupInfoRealm, then adds one GroupMember per server user in list order.
     */
    public static GroupInfo addressListInfoToGroupInfo(Conversation.AddressListInfo addressListInfo) {
        GroupInfoRealm groupInfoRealm = addressListInfoToGroupInfoRealm( addressListInfo );
        GroupInfo groupInfo = new GroupInfo( groupInfoRealm );
        List<GroupMember> groupUserList = new ArrayList<>();
        // The owner stays an empty string when there are no members; for example, members A, B and
        // C give owner A to all three GroupMember entries.
        String ownerIdentifier = "";
        if (addressListInfo.getGroupUserInfoList() != null && addressListInfo.getGroupUserInfoList().size() > 0) {
            ownerIdentifier = addressListInfo.getGroupUserInfoList().get( 0 ).getIdentifier();
        }
        for (Conversation.UserInfo user : addressListInfo.getGroupUserInfoList()) {
            GroupMember groupUserInfo = new GroupMember( user, addressListInfo.getConversionId(), ownerIdentifier );
            groupUserList.add( groupUserInfo );
        }
        groupInfo.setGroupUserList( groupUserList );
        return groupInfo;
    }

    public List<GroupMember> getGroupUserList() {
        return groupUserList;
    }

    public void setGroupUserList(List<GroupMember> groupUserList) {
        this.groupUserList = groupUserList;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getConversionId() {
        return conversionId;
    }

    public void setConversionId(String conversionId) {
        this.conversionId = conversionId;
    }

    public long getLastUpdateTimestamp() {
        return lastUpdateTimestamp;
    }

    public void setLastUpdateTimestamp(long lastUpdateTimestamp) {
        this.lastUpdateTimestamp = lastUpdateTimestamp;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }
}
