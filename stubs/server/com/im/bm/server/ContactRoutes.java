/*
 * Part of the stand-in for the IM server (see ImServer): contacts, friend requests, remarks, the
 * blacklist, search and the phone book.
 */
package com.im.bm.server;

import com.bm.common.proto.Cmd;
import com.bm.common.proto.Common;
import com.bm.common.proto.Contact;
import com.bm.common.proto.SystemMessage;
import com.bm.common.proto.User;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ContactRoutes {

    private final ImServer server;
    private final Store store;

    ContactRoutes(ImServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register(Routes routes) {
        routes.path("/contact/contactList", true, this::contactList);
        routes.path("/contact/blacklist", true, this::blacklist);
        routes.path("/contact/search", true, this::search);
        routes.path("/contact/apply", true, this::apply);
        routes.path("/contact/contactApplyList", true, this::applyList);
        routes.path("/contact/contactApplyOperate", true, this::applyOperate);
        routes.path("/contact/getDetail", true, this::getDetail);
        routes.path("/contact/setRemark", true, this::setRemark);
        routes.path("/contact/delete", true, this::delete);
        routes.path("/contact/addToBlackList", true, this::addToBlackList);
        routes.path("/contact/getPhoneContact", true, this::getPhoneContact);
    }

    /** user as viewer sees them: with viewer's remark and the state of their relation. */
    static Contact.ContactInfo contactInfo(Store.UserRecord viewer, Store.UserRecord user) {
        Store.ContactRecord contact = viewer.contacts.get(user.identifier);
        return Contact.ContactInfo.newBuilder()
                .setIdentifier(user.identifier)
                .setBmId(user.bmId)
                .setAvatar(user.avatar)
                .setFirstName(user.firstName)
                .setLastName(user.lastName)
                .setRemark(contact == null ? "" : contact.remark)
                .setStatus(contact == null ? Contact.ContactStatus.DELETED : contact.status())
                .build();
    }

    /**
     * The contacts changed since lastUpdateTimestamp: friends and blacklisted users, and, when the
     * client asks for changes since an earlier list, those it no longer has (DELETED).
     */
    private Common.Rsp contactList(Routes.Call call) throws Exception {
        Contact.ContactListReq req = Contact.ContactListReq.parseFrom(call.body);
        long now = System.currentTimeMillis();
        Contact.ContactListRsp.Builder rsp = Contact.ContactListRsp.newBuilder().setLastUpdateTimestamp(now);
        Store.UserRecord me = call.session.user;
        for (Map.Entry<String, Store.ContactRecord> entry : me.contacts.entrySet()) {
            Store.ContactRecord contact = entry.getValue();
            Store.UserRecord user = store.user(entry.getKey());
            if (user == null || contact.updatedAt < req.getLastUpdateTimestamp()
                    || (!contact.friend && !contact.black && req.getLastUpdateTimestamp() <= 1)) {
                continue;
            }
            rsp.addList(contactInfo(me, user));
        }
        return Routes.ok(rsp.build());
    }

    /** The whole blacklist, whatever the timestamp. */
    private Common.Rsp blacklist(Routes.Call call) throws Exception {
        Contact.BlacklistReq.parseFrom(call.body);
        Contact.BlacklistRsp.Builder rsp = Contact.BlacklistRsp.newBuilder().setLastUpdateTimestamp(System.currentTimeMillis());
        Store.UserRecord me = call.session.user;
        for (Map.Entry<String, Store.ContactRecord> entry : me.contacts.entrySet()) {
            Store.UserRecord user = store.user(entry.getKey());
            if (user != null && entry.getValue().black) {
                rsp.addList(contactInfo(me, user));
            }
        }
        return Routes.ok(rsp.build());
    }

    /**
     * By bmId or phone; a user whose settings forbid being added that way is not found, unless
     * already a friend.
     */
    private Common.Rsp search(Routes.Call call) throws Exception {
        Contact.SearchContactReq req = Contact.SearchContactReq.parseFrom(call.body);
        String keyword = req.getKeyword().trim();
        Store.UserRecord me = call.session.user;
        Store.UserRecord user = store.findUser(keyword);
        Contact.SearchContactRsp.Builder rsp = Contact.SearchContactRsp.newBuilder();
        if (user == null || user == me) {
            return Routes.ok(rsp.setStatus(Contact.SearchContactStatus.NOT_FOUND).build());
        }
        boolean byBmId = user.bmId.equals(keyword);
        boolean allowed = byBmId ? user.settings.getAddFriendByBmId() : user.settings.getAddFriendByPhone();
        if (user.isFriendOf(me) || me.isFriendOf(user)) {
            rsp.setStatus(Contact.SearchContactStatus.IS_FRIEND);
        } else if (allowed) {
            rsp.setStatus(Contact.SearchContactStatus.CAN_APPLY);
        } else {
            return Routes.ok(rsp.setStatus(Contact.SearchContactStatus.NOT_FOUND).build());
        }
        return Routes.ok(rsp.setIdentifier(user.identifier)
                .setFirstName(user.firstName)
                .setLastName(user.lastName)
                .setBmId(user.bmId)
                .setAvatar(user.avatar)
                .build());
    }

    /** Whether the user's settings let others add them the way type names. */
    private static boolean accepts(User.GetUserSettingRsp settings, Contact.ContactApplyType type) {
        switch (type) {
            case APPLY_TYPE_PHONE:
            case APPLY_TYPE_PHONE_CONTACT:
                return settings.getAddFriendByPhone();
            case APPLY_TYPE_QR_CODE:
                return settings.getAddFriendByQRCode();
            case APPLY_TYPE_CALLING_CARD:
                return settings.getAddFriendByCallingCard();
            case APPLY_TYPE_GROUP:
                return settings.getAddFriendByGroupChat();
            case APPLY_TYPE_BM_ID:
                return settings.getAddFriendByBmId();
            default:
                return true;
        }
    }

    private static Contact.ContactApplyInfo applyInfo(Store.UserRecord applicant, Contact.ContactApplyStatus status) {
        return Contact.ContactApplyInfo.newBuilder()
                .setIdentifier(applicant.identifier)
                .setFirstName(applicant.firstName)
                .setLastName(applicant.lastName)
                .setBmId(applicant.bmId)
                .setAvatar(applicant.avatar)
                .setStatus(status)
                .build();
    }

    /**
     * A friend request: refused with NOT_SUPPORT_APPLY_TYPE when the target's settings forbid
     * the way it came; otherwise kept and pushed to the target's devices (2003 body 10201). A
     * target who blacklisted the applicant never sees it.
     */
    private Common.Rsp apply(Routes.Call call) throws Exception {
        Contact.ContactApplyReq req = Contact.ContactApplyReq.parseFrom(call.body);
        Store.UserRecord me = call.session.user;
        Store.UserRecord target = store.user(req.getIdentifier());
        if (target == null) {
            return Routes.code(Common.Code.CONTACT_NOT_EXIST);
        }
        if (target == me) {
            return Routes.code(Common.Code.PARAMETER_ERROR);
        }
        if (!accepts(target.settings, req.getType())) {
            return Routes.code(Common.Code.NOT_SUPPORT_APPLY_TYPE);
        }
        if (target.blocks(me) || (target.isFriendOf(me) && me.isFriendOf(target))) {
            return Routes.ok();
        }
        Common.Code full = full(me, target);
        if (full != null) {
            return Routes.code(full);
        }
        Store.ApplyRecord apply = new Store.ApplyRecord();
        target.applies.remove(me.identifier);
        target.applies.put(me.identifier, apply);
        server.pushNotify(target, null, Cmd.Id.CONTACT_APPLY_VALUE, applyInfo(me, apply.status));
        return Routes.ok();
    }

    /** The requests the caller received, newest first. */
    private Common.Rsp applyList(Routes.Call call) throws Exception {
        Contact.ContactApplyListReq.parseFrom(call.body);
        List<Contact.ContactApplyInfo> list = new ArrayList<>();
        for (Map.Entry<String, Store.ApplyRecord> entry : call.session.user.applies.entrySet()) {
            Store.UserRecord applicant = store.user(entry.getKey());
            if (applicant != null) {
                list.add(0, applyInfo(applicant, entry.getValue().status));
            }
        }
        return Routes.ok(Contact.ContactApplyListRsp.newBuilder().addAllList(list).build());
    }

    /**
     * AGREE makes both friends and makes (or reuses) their private conversation: both get system
     * message 1 (ADD_FRIENDS_CREATE_CONVERSATION) and the other's detail (2003 body 10204).
     * REFUSE only marks the request.
     */
    private Common.Rsp applyOperate(Routes.Call call) throws Exception {
        Contact.ContactApplyOperateReq req = Contact.ContactApplyOperateReq.parseFrom(call.body);
        Store.UserRecord me = call.session.user;
        Store.UserRecord applicant = store.user(req.getIdentifier());
        Store.ApplyRecord apply = me.applies.get(req.getIdentifier());
        if (applicant == null || apply == null) {
            return Routes.code(Common.Code.CONTACT_NOT_EXIST);
        }
        if (req.getType() == Contact.ContactApplyOperateType.REFUSE) {
            apply.status = Contact.ContactApplyStatus.REFUSED;
            apply.updatedAt = System.currentTimeMillis();
            return Routes.ok(Contact.ContactApplyOperateRsp.getDefaultInstance());
        }
        if (req.getType() != Contact.ContactApplyOperateType.AGREE) {
            return Routes.code(Common.Code.PARAMETER_ERROR);
        }
        Common.Code full = full(me, applicant);
        if (full != null) {
            return Routes.code(full);
        }
        apply.status = Contact.ContactApplyStatus.AGREED;
        apply.updatedAt = System.currentTimeMillis();
        Store.ApplyRecord mine = applicant.applies.get(me.identifier);
        if (mine != null && mine.status == Contact.ContactApplyStatus.APPLYING) {
            mine.status = Contact.ContactApplyStatus.AGREED;
            mine.updatedAt = apply.updatedAt;
        }
        befriend(me, applicant);
        befriend(applicant, me);
        Store.ConversationRecord conversation = store.privateConversation(me, applicant);
        if (conversation == null) {
            conversation = store.newPrivateConversation(me, applicant);
        }
        conversation.deleted = false;
        conversation.touch();
        tellNewFriend(conversation, me, applicant);
        tellNewFriend(conversation, applicant, me);
        return Routes.ok(Contact.ContactApplyOperateRsp.newBuilder()
                .setConversationInfo(server.conversationRoutes.info(conversation, me)).build());
    }

    /** CONTACT_QUANTITY_LIMIT_SELF or _OTHER when either side already has the server's most friends. */
    private Common.Code full(Store.UserRecord me, Store.UserRecord other) {
        if (friends(me) >= server.contactLimit) {
            return Common.Code.CONTACT_QUANTITY_LIMIT_SELF;
        }
        return friends(other) >= server.contactLimit ? Common.Code.CONTACT_QUANTITY_LIMIT_OTHER : null;
    }

    private static long friends(Store.UserRecord user) {
        return user.contacts.values().stream().filter(contact -> contact.friend).count();
    }

    private static void befriend(Store.UserRecord user, Store.UserRecord other) {
        Store.ContactRecord contact = user.contact(other.identifier);
        contact.friend = true;
        contact.updatedAt = System.currentTimeMillis();
    }

    private void tellNewFriend(Store.ConversationRecord conversation, Store.UserRecord to, Store.UserRecord friend) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("conversionId", conversation.id);
        info.put("name", friend.displayName());
        info.put("userInfo", List.of(Map.of("identifier", to.identifier), Map.of("identifier", friend.identifier)));
        server.systemMessage(List.of(to), conversation, SystemMessage.Cmd.ADD_FRIENDS_CREATE_CONVERSATION, info, friend.identifier);
        server.pushNotify(to, null, Cmd.Id.CONTACT_CHANGE_VALUE, detail(to, friend));
    }

    /** user's details as viewer may see them (phone and last online time by user's settings). */
    Contact.GetDetailRsp detail(Store.UserRecord viewer, Store.UserRecord user) {
        Store.ContactRecord contact = viewer.contacts.get(user.identifier);
        boolean friend = viewer.isFriendOf(user);
        User.ShowPhone showPhone = user.settings.getShowPhone();
        boolean phoneShown = viewer == user || (showPhone != User.ShowPhone.SHOW_PHONE_NOBODY
                && (showPhone != User.ShowPhone.SHOW_PHONE_CONTACT || user.isFriendOf(viewer)));
        Contact.GetDetailRsp.Builder detail = Contact.GetDetailRsp.newBuilder()
                .setIdentifier(user.identifier)
                .setBmId(user.bmId)
                .setAvatar(user.avatar)
                .setRemark(contact == null ? "" : contact.remark)
                .setFirstName(user.firstName)
                .setLastName(user.lastName)
                .setAutograph(user.autograph)
                .setIsFriend(friend)
                .setIsBlackList(contact != null && contact.black);
        if (phoneShown) {
            detail.setPhone(user.phone).setCountryCode(user.countryCode);
        }
        if (UserRoutes.showsOnlineTime(user, viewer)) {
            detail.setLastOnlineTime(user.lastOnlineTime());
        }
        Store.ConversationRecord conversation = store.privateConversation(viewer, user);
        if (conversation != null) {
            Store.MemberState state = conversation.members.get(viewer.identifier);
            detail.setBurnAfterRead(conversation.burnAfterRead).setNoDisturb(state != null && state.noDisturb);
        }
        return detail.build();
    }

    private Common.Rsp getDetail(Routes.Call call) throws Exception {
        Contact.GetDetailReq req = Contact.GetDetailReq.parseFrom(call.body);
        Store.UserRecord user = store.user(req.getIdentifier());
        if (user == null) {
            return Routes.code(Common.Code.CONTACT_NOT_EXIST);
        }
        return Routes.ok(detail(call.session.user, user));
    }

    /** The remark is the caller's own; the caller's other devices hear of it (2003 body 10204). */
    private Common.Rsp setRemark(Routes.Call call) throws Exception {
        Contact.SetRemarkReq req = Contact.SetRemarkReq.parseFrom(call.body);
        Store.UserRecord me = call.session.user;
        Store.UserRecord user = store.user(req.getIdentifier());
        if (user == null) {
            return Routes.code(Common.Code.CONTACT_NOT_EXIST);
        }
        Store.ContactRecord contact = me.contact(user.identifier);
        contact.remark = req.getRemark();
        contact.updatedAt = System.currentTimeMillis();
        server.pushNotify(me, call.session.device, Cmd.Id.CONTACT_CHANGE_VALUE, detail(me, user));
        return Routes.ok(Contact.SetRemarkRsp.getDefaultInstance());
    }

    /** Both stop being friends; both get system message 10206 in their private conversation. */
    private Common.Rsp delete(Routes.Call call) throws Exception {
        Contact.ContactDeleteReq req = Contact.ContactDeleteReq.parseFrom(call.body);
        Store.UserRecord me = call.session.user;
        Store.UserRecord user = store.user(req.getIdentifier());
        if (user == null || !me.isFriendOf(user)) {
            return Routes.code(Common.Code.CONTACT_NOT_EXIST);
        }
        unfriend(me, user);
        return Routes.ok(req);
    }

    void unfriend(Store.UserRecord me, Store.UserRecord user) {
        for (Store.ContactRecord contact : List.of(me.contact(user.identifier), user.contact(me.identifier))) {
            contact.friend = false;
            contact.updatedAt = System.currentTimeMillis();
        }
        Store.ConversationRecord conversation = store.privateConversation(me, user);
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("conversationId", conversation == null ? "" : conversation.id);
        message.put("operatorInfo", ConversationRoutes.operatorInfo(me));
        message.put("deletedInfo", ConversationRoutes.operatorInfo(user));
        server.systemMessage(List.of(me, user), conversation, SystemMessage.Cmd.CONTACT_DELETE, message, me.identifier);
    }

    /**
     * setBlack puts the user on the caller's blacklist (their messages to the caller are refused)
     * or takes them off; the caller's other devices reload their contacts (2003 body 10205).
     */
    private Common.Rsp addToBlackList(Routes.Call call) throws Exception {
        Contact.AddToBlackListReq req = Contact.AddToBlackListReq.parseFrom(call.body);
        Store.UserRecord me = call.session.user;
        Store.UserRecord user = store.user(req.getIdentifier());
        if (user == null) {
            return Routes.code(Common.Code.CONTACT_NOT_EXIST);
        }
        if (user == me) {
            return Routes.code(Common.Code.PARAMETER_ERROR);
        }
        Store.ContactRecord contact = me.contact(user.identifier);
        contact.black = req.getSetBlack();
        contact.updatedAt = System.currentTimeMillis();
        server.pushNotify(me, call.session.device, Cmd.Id.CONTACT_INFO_CHANGE_VALUE, Contact.ContactInfo.getDefaultInstance());
        return Routes.ok(Contact.AddToBlackListRsp.getDefaultInstance());
    }

    /**
     * Each address-book number: a friend, a user who can be asked (unless their settings hide
     * them from the phone book), or nobody (invite).
     */
    private Common.Rsp getPhoneContact(Routes.Call call) throws Exception {
        Contact.PhoneContactReq req = Contact.PhoneContactReq.parseFrom(call.body);
        Store.UserRecord me = call.session.user;
        Contact.PhoneContactRsp.Builder rsp = Contact.PhoneContactRsp.newBuilder();
        for (String phone : req.getPhoneList()) {
            Contact.PhoneContact.Builder entry = Contact.PhoneContact.newBuilder().setPhone(phone);
            String digits = phone.replaceAll("[^0-9]", "");
            Store.UserRecord user = digits.isEmpty() ? null : store.findUser(digits);
            if (user != null && user != me && !user.bmId.equals(digits)) {
                if (me.isFriendOf(user)) {
                    entry.setStatus(Contact.SearchContactStatus.IS_FRIEND).setContactInfo(contactInfo(me, user));
                } else if (user.settings.getAddFriendByPhone() && !user.settings.getHidePhoneNumber()) {
                    entry.setStatus(Contact.SearchContactStatus.CAN_APPLY).setContactInfo(contactInfo(me, user));
                } else {
                    entry.setStatus(Contact.SearchContactStatus.NOT_FOUND);
                }
            } else {
                entry.setStatus(Contact.SearchContactStatus.NOT_FOUND);
            }
            rsp.addContact(entry);
        }
        return Routes.ok(rsp.build());
    }
}
