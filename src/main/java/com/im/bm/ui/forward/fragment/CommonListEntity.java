/*
 * Turns locally stored contacts into the row entities that the forward pickers list and sort, and
 * pairs each one with its existing conversation when there is one. toCommonListEntitys maps
 * contacts in order through toCommonListEntity. That method fills in the id, avatar, display name
 * and surname pinyin, then scans the chat list for a chat whose receiver equals the contact's
 * identifier and takes that chat's conversation id. The view holders read the name, avatar, id and
 * member list, and draw a combined avatar when members are present.
 */
package com.im.bm.ui.forward.fragment;

import android.text.TextUtils;

import com.im.bm.model.entity.ChatInfo;
import com.im.bm.model.entity.ContactEntity;
import com.im.bm.model.entity.GroupMember;
import com.im.bm.ui.chat.msg.ConversationType;
import com.im.bm.utils.AppUtil;
import com.im.bm.utils.PinyinUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用转发
 */
public class CommonListEntity {
    /**
     * Matched against ChatInfo receivers, and used by the presenter to restore selections by id
     * after a refresh.
     */
    private String id;// id
    /**
     * Sort key for SortByName; its first letter, upper-cased, becomes the row's index section.
     */
    private String pinyin;// 拼音
    private String name;// 显示名字
    private String avatar;// 头像
    /**
     * Stays null when no chat in the list has this entity's id as its receiver.
     */
    private String cnversationID;// 对应的会话ID
    /**
     * A non-empty list makes the view holders draw a combined member avatar instead of a single
     * one.
     */
    private List<GroupMember> groupUsers;// 如果是群组跟多对象的时候，需要放入成员
    ConversationType conversationType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public List<GroupMember> getGroupUsers() {
        return groupUsers;
    }

    public void setGroupUsers(List<GroupMember> goupUsers) {
        this.groupUsers = goupUsers;
    }

    public String getCnversationID() {
        return cnversationID;
    }

    public void setCnversationID(String cnversationID) {
        this.cnversationID = cnversationID;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    /**
     * @param con       联系人
     * @param chatInfos 用于获取聊天对象
     */
    public static CommonListEntity toCommonListEntity(ContactEntity con, List<ChatInfo> chatInfos) {
        CommonListEntity commonListEntity = new CommonListEntity();
        commonListEntity.setAvatar(con.getAvatar());
        commonListEntity.setConversationType(ConversationType.directionOfValue(1));
        commonListEntity.setId(con.getIdentifier());
        commonListEntity.setName(AppUtil.getNickName(con.getRemark(), con.getFirstName(), con.getLastName()));
        // The pinyin is derived from the display name set just above, so that line must run first.
        // It is also written back onto the caller's contact.
        con.setPinyin(PinyinUtils.getSurnamePinyin(commonListEntity.getName()));
        commonListEntity.setPinyin(con.getPinyin());
        // Linear scan: the first chat with a matching receiver wins, and chats with an empty
        // receiver are skipped.
        if (chatInfos != null && chatInfos.size() > 0) {
            for (int j = 0; j < chatInfos.size(); j++) {
                if (!TextUtils.isEmpty(chatInfos.get(j).getReceiver()) &&
                        chatInfos.get(j).getReceiver().equals(commonListEntity.getId())) {
                    commonListEntity.setCnversationID(chatInfos.get(j).getConversionId());
                    return commonListEntity;
                }
            }
        }
        return commonListEntity;
    }

    public static List<CommonListEntity> toCommonListEntitys(List<ContactEntity> contactEntitys, List<ChatInfo> chatInfos) {
        List<CommonListEntity> commonListEntities = new ArrayList();

        // Null or empty input yields an empty list, never null, so a failed load can still clear
        // the list.
        if (contactEntitys != null && contactEntitys.size() > 0) {
            for (ContactEntity con : contactEntitys) {
                commonListEntities.add(toCommonListEntity(con, chatInfos));
            }
        }
        return commonListEntities;
    }
}
