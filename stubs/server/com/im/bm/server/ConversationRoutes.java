/*
 * Part of the stand-in for the IM server (see ImServer): conversations and their settings, groups
 * and their members, and the system messages these cause.
 */
package com.im.bm.server;

import com.bm.common.proto.Cmd;
import com.bm.common.proto.Common;
import com.bm.common.proto.Conversation;
import com.bm.common.proto.SystemMessage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

final class ConversationRoutes {

    private final ImServer server;
    private final Store store;

    ConversationRoutes(ImServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register(Routes routes) {
        routes.path("/conversation/create", true, this::create);
        routes.path("/conversation/list", true, this::list);
        routes.path("/conversation/addGroupConversationMember", true, this::addMembers);
        routes.path("/conversation/delGroupConversationMember", true, this::deleteMembers);
        routes.path("/conversation/setTop", true, this::setTop);
        routes.path("/conversation/setNoDisturb", true, this::setNoDisturb);
        routes.path("/conversation/saveToAddressList", true, this::saveToAddressList);
        routes.path("/conversation/setBurnAfterRead", true, this::setBurnAfterRead);
        routes.path("/conversation/setEncrypted", true, this::setEncrypted);
        routes.path("/conversation/allRecall", true, this::allRecall);
        routes.path("/conversation/getGroupConversationDetail", true, this::groupDetail);
        routes.path("/conversation/editGroupConversationDetail", true, this::editGroup);
        routes.path("/conversation/quitGroupConversation", true, this::quitGroup);
        routes.path("/conversation/joinGroupConversation", true, this::joinGroup);
        routes.path("/conversation/getAddressList", true, this::addressList);
    }

    /** The conversations the user is a member of. */
    List<Store.ConversationRecord> conversationsOf(Store.UserRecord user) {
        List<Store.ConversationRecord> list = new ArrayList<>();
        for (Store.ConversationRecord conversation : store.conversations.values()) {
            if (!conversation.deleted && conversation.members.containsKey(user.identifier)) {
                list.add(conversation);
            }
        }
        return list;
    }

    /** OperatorInfo / newOwner / deletedInfo of the system messages' JSON. */
    static Map<String, Object> operatorInfo(Store.UserRecord user) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("identifier", user.identifier);
        info.put("firstName", user.firstName);
        info.put("lastName", user.lastName);
        return info;
    }

    /** A GroupMember of the system messages' JSON. */
    private static Map<String, Object> groupMember(Store.ConversationRecord conversation, Store.UserRecord user) {
        Map<String, Object> member = new LinkedHashMap<>();
        member.put("identifier", user.identifier);
        member.put("firstName", user.firstName);
        member.put("lastName", user.lastName);
        member.put("remarkName", "");
        member.put("avatar", user.avatar);
        member.put("conversationId", conversation.id);
        member.put("master", user.identifier.equals(conversation.owner));
        member.put("deviceId", new ArrayList<>(user.devices.keySet()));
        return member;
    }

    private List<Map<String, Object>> groupMembers(Store.ConversationRecord conversation, List<Store.UserRecord> users) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.UserRecord user : users) {
            list.add(groupMember(conversation, user));
        }
        return list;
    }

    static Conversation.UserInfo userInfo(Store.UserRecord viewer, Store.UserRecord user) {
        Store.ContactRecord contact = viewer.contacts.get(user.identifier);
        return Conversation.UserInfo.newBuilder()
                .setIdentifier(user.identifier)
                .setAvatar(user.avatar)
                .setFirstName(user.firstName)
                .setLastName(user.lastName)
                .setRemarkName(contact == null ? "" : contact.remark)
                .addAllDeviceId(user.devices.keySet())
                .build();
    }

    /** Members as viewer sees them, the owner first. */
    private List<Conversation.UserInfo> userInfos(Store.ConversationRecord conversation, Store.UserRecord viewer) {
        List<Conversation.UserInfo> list = new ArrayList<>();
        for (Store.UserRecord user : server.members(conversation)) {
            if (user.identifier.equals(conversation.owner)) {
                list.add(0, userInfo(viewer, user));
            } else {
                list.add(userInfo(viewer, user));
            }
        }
        return list;
    }

    /** The conversation as viewer sees it: a private one is named after the other member. */
    Conversation.Info info(Store.ConversationRecord conversation, Store.UserRecord viewer) {
        Store.MemberState state = conversation.members.get(viewer.identifier);
        Conversation.Info.Builder info = Conversation.Info.newBuilder()
                .setConversionId(conversation.id)
                .setType(Conversation.ChatType.forNumber(conversation.type))
                .setName(conversation.name)
                .setAvatar(conversation.avatar)
                .setOwnerIdentifier(conversation.owner)
                .setEncrypted(conversation.encrypted)
                .setStatus(conversation.deleted || state == null
                        ? Conversation.ConversationStatus.CONVERSATION_DELETE : Conversation.ConversationStatus.CONVERSATION_NORMAL)
                .addAllUserInfo(userInfos(conversation, viewer))
                .setLastUpdateTimestamp(Math.max(conversation.updatedAt, state == null ? 0 : state.updatedAt));
        if (state != null) {
            info.setIsTop(state.top).setTopTimestamp(state.topTimestamp).setNoDisturb(state.noDisturb);
        }
        if (conversation.type == 1) {
            for (Store.UserRecord user : server.members(conversation)) {
                if (user != viewer) {
                    Store.ContactRecord contact = viewer.contacts.get(user.identifier);
                    info.setName(contact != null && !contact.remark.isEmpty() ? contact.remark : user.displayName())
                            .setAvatar(user.avatar);
                }
            }
        }
        return info.build();
    }

    /** The conversation of id that user is a member of, or null. */
    private Store.ConversationRecord memberOf(String id, Store.UserRecord user) {
        Store.ConversationRecord conversation = store.conversations.get(id);
        return conversation == null || conversation.deleted || !conversation.members.containsKey(user.identifier)
                ? null : conversation;
    }

    /** The group of id, or null. */
    private Store.ConversationRecord group(String id) {
        Store.ConversationRecord conversation = store.conversations.get(id);
        return conversation == null || conversation.deleted || conversation.type != 2 ? null : conversation;
    }

    /**
     * A group of the caller and the users chosen; those who blacklisted the caller stay out
     * (refuseUser). Every member gets system message 10001.
     */
    private Common.Rsp create(Routes.Call call) throws Exception {
        Conversation.CreateReq req = Conversation.CreateReq.parseFrom(call.body);
        Store.UserRecord me = call.session.user;
        if (req.getType() != Conversation.ChatType.CHAT_TYPE_GROUP || req.getIdentifierCount() == 0) {
            return Routes.code(Common.Code.PARAMETER_ERROR);
        }
        List<Store.UserRecord> members = new ArrayList<>();
        List<String> refused = new ArrayList<>();
        for (String identifier : req.getIdentifierList()) {
            Store.UserRecord user = store.user(identifier);
            if (user == null || user == me || members.contains(user)) {
                continue;
            }
            if (user.blocks(me)) {
                refused.add(identifier);
            } else {
                members.add(user);
            }
        }
        if (members.isEmpty()) {
            return Routes.code(refused.isEmpty() ? Common.Code.PARAMETER_ERROR : Common.Code.BLACKLIST_CREATE_GROUP_ALL_MEMBER_REFUSE);
        }
        if (members.size() + 1 > server.memberLimit) {
            return Routes.code(Common.Code.GROUP_MEMBER_QUANTITY_LIMIT);
        }
        String name = req.getName();
        if (name.isEmpty()) {
            List<String> names = new ArrayList<>();
            names.add(me.displayName());
            for (int i = 0; i < members.size() && names.size() < 3; i++) {
                names.add(members.get(i).displayName());
            }
            name = String.join(", ", names);
        }
        Store.ConversationRecord group = store.newGroup(me, name, req.getAvatar());
        for (Store.UserRecord user : members) {
            group.members.put(user.identifier, new Store.MemberState());
        }
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("conversationId", group.id);
        message.put("name", group.name);
        message.put("avatar", group.avatar);
        message.put("operatorInfo", operatorInfo(me));
        message.put("groupMessageUserInfo", groupMembers(group, server.members(group)));
        server.systemMessage(group, SystemMessage.Cmd.CREATE_GROUP_CONVERSATION, message, me.identifier);
        return Routes.ok(Conversation.CreateRsp.newBuilder()
                .setInfo(info(group, me).toBuilder().addAllRefuseUser(refused)).build());
    }

    /**
     * The caller's conversations changed since lastUpdateTimestamp; when the client asks for
     * changes since an earlier list, also those the caller left (CONVERSATION_DELETE).
     */
    private Common.Rsp list(Routes.Call call) throws Exception {
        Conversation.ListReq req = Conversation.ListReq.parseFrom(call.body);
        Store.UserRecord me = call.session.user;
        long since = req.getLastUpdateTimestamp();
        Conversation.ListRsp.Builder rsp = Conversation.ListRsp.newBuilder().setLastUpdateTimestamp(System.currentTimeMillis());
        for (Store.ConversationRecord conversation : store.conversations.values()) {
            Long left = conversation.left.get(me.identifier);
            if (conversation.members.containsKey(me.identifier)) {
                Conversation.Info info = info(conversation, me);
                if (info.getLastUpdateTimestamp() >= since && (!conversation.deleted || since > 1)) {
                    rsp.addList(info);
                }
            } else if (left != null && left >= since && since > 1) {
                rsp.addList(Conversation.Info.newBuilder()
                        .setConversionId(conversation.id)
                        .setType(Conversation.ChatType.forNumber(conversation.type))
                        .setName(conversation.name)
                        .setStatus(Conversation.ConversationStatus.CONVERSATION_DELETE)
                        .setLastUpdateTimestamp(left));
            }
        }
        return Routes.ok(rsp.build());
    }

    private Common.Rsp addMembers(Routes.Call call) throws Exception {
        Conversation.AddGroupConversationMemberReq req = Conversation.AddGroupConversationMemberReq.parseFrom(call.body);
        Store.UserRecord me = call.session.user;
        Store.ConversationRecord group = group(req.getConversationId());
        if (group == null) {
            return Routes.code(Common.Code.GROUP_NOT_EXIST);
        }
        if (!group.members.containsKey(me.identifier)) {
            return Routes.code(Common.Code.PARAMETER_ERROR);
        }
        List<Store.UserRecord> added = new ArrayList<>();
        for (String identifier : req.getIdentifierList()) {
            Store.UserRecord user = store.user(identifier);
            if (user != null && !group.members.containsKey(identifier) && !added.contains(user)) {
                added.add(user);
            }
        }
        if (added.isEmpty()) {
            return Routes.code(Common.Code.PARAMETER_ERROR);
        }
        if (group.members.size() + added.size() > server.memberLimit) {
            return Routes.code(Common.Code.GROUP_MEMBER_QUANTITY_LIMIT);
        }
        List<Store.UserRecord> before = server.members(group);
        for (Store.UserRecord user : added) {
            group.members.put(user.identifier, new Store.MemberState());
            group.left.remove(user.identifier);
        }
        group.touch();
        for (boolean invited : new boolean[]{false, true}) {
            Map<String, Object> message = new LinkedHashMap<>();
            message.put("conversationId", group.id);
            message.put("name", group.name);
            message.put("avatar", group.avatar);
            message.put("operatorInfo", operatorInfo(me));
            message.put("ownerIdentifier", group.owner);
            message.put("allGroupMemberUserInfo", groupMembers(group, server.members(group)));
            message.put("groupMessageUserInfo", groupMembers(group, added));
            message.put("isInvited", invited);
            server.systemMessage(invited ? added : before, group, SystemMessage.Cmd.INVITE_GROUP_MEMBER, message, me.identifier);
        }
        return Routes.ok(Conversation.AddGroupConversationMemberRsp.getDefaultInstance());
    }

    /** Only the owner removes members; all, the removed included, get system message 10003. */
    private Common.Rsp deleteMembers(Routes.Call call) throws Exception {
        Conversation.DelGroupConversationMemberReq req = Conversation.DelGroupConversationMemberReq.parseFrom(call.body);
        Store.UserRecord me = call.session.user;
        Store.ConversationRecord group = group(req.getConversationId());
        if (group == null) {
            return Routes.code(Common.Code.GROUP_NOT_EXIST);
        }
        if (!me.identifier.equals(group.owner)) {
            return Routes.code(Common.Code.PARAMETER_ERROR);
        }
        List<Store.UserRecord> removed = new ArrayList<>();
        for (String identifier : req.getIdentifierList()) {
            Store.UserRecord user = store.user(identifier);
            if (user != null && user != me && group.members.containsKey(identifier) && !removed.contains(user)) {
                removed.add(user);
            }
        }
        if (removed.isEmpty()) {
            return Routes.code(Common.Code.PARAMETER_ERROR);
        }
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("conversationId", group.id);
        message.put("operatorInfo", operatorInfo(me));
        message.put("groupMessageUserInfo", groupMembers(group, removed));
        server.systemMessage(group, SystemMessage.Cmd.DELETE_GROUP_MEMBER, message, me.identifier);
        for (Store.UserRecord user : removed) {
            group.members.remove(user.identifier);
            group.left.put(user.identifier, System.currentTimeMillis());
        }
        group.touch();
        return Routes.ok(Conversation.DelGroupConversationMemberRsp.getDefaultInstance());
    }

    /** The caller's own setting; the caller's other devices get the conversation (2003 body 10301). */
    private Common.Rsp memberSetting(Routes.Call call, String conversationId, Consumer<Store.MemberState> change) {
        Store.UserRecord me = call.session.user;
        Store.ConversationRecord conversation = memberOf(conversationId, me);
        if (conversation == null) {
            return Routes.code(Common.Code.GROUP_NOT_EXIST);
        }
        Store.MemberState state = conversation.members.get(me.identifier);
        change.accept(state);
        state.updatedAt = System.currentTimeMillis();
        server.pushNotify(me, call.session.device, Cmd.Id.CONVERSATION_INFO_CHANGE_VALUE, info(conversation, me));
        return null;
    }

    private Common.Rsp setTop(Routes.Call call) throws Exception {
        Conversation.SetTopReq req = Conversation.SetTopReq.parseFrom(call.body);
        Common.Rsp error = memberSetting(call, req.getConversationId(), state -> {
            state.top = req.getIsTop();
            state.topTimestamp = req.getIsTop() ? System.currentTimeMillis() : 0;
        });
        return error != null ? error : Routes.ok(Conversation.SetTopRsp.getDefaultInstance());
    }

    private Common.Rsp setNoDisturb(Routes.Call call) throws Exception {
        Conversation.SetNoDisturbReq req = Conversation.SetNoDisturbReq.parseFrom(call.body);
        Common.Rsp error = memberSetting(call, req.getConversationId(), state -> state.noDisturb = req.getNoDisturb());
        return error != null ? error : Routes.ok(Conversation.SetNoDisturbRsp.getDefaultInstance());
    }

    private Common.Rsp saveToAddressList(Routes.Call call) throws Exception {
        Conversation.SaveToAddressListReq req = Conversation.SaveToAddressListReq.parseFrom(call.body);
        Common.Rsp error = memberSetting(call, req.getConversationId(), state -> state.saveToAddressList = req.getSaveToAddressList());
        return error != null ? error : Routes.ok(Conversation.SaveToAddressListRsp.getDefaultInstance());
    }

    /** For the whole conversation: every member gets system message 10302. */
    private Common.Rsp setBurnAfterRead(Routes.Call call) throws Exception {
        Conversation.SetBurnAfterReadReq req = Conversation.SetBurnAfterReadReq.parseFrom(call.body);
        Store.UserRecord me = call.session.user;
        Store.ConversationRecord conversation = memberOf(req.getConversationId(), me);
        if (conversation == null) {
            return Routes.code(Common.Code.GROUP_NOT_EXIST);
        }
        if (req.getBurnAfterRead() < 0) {
            return Routes.code(Common.Code.PARAMETER_ERROR);
        }
        conversation.burnAfterRead = req.getBurnAfterRead();
        conversation.touch();
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("burnAfterRead", conversation.burnAfterRead);
        message.put("conversationId", conversation.id);
        server.systemMessage(conversation, SystemMessage.Cmd.BURN_AFTER_READ, message, me.identifier);
        return Routes.ok(Conversation.SetBurnAfterReadRsp.getDefaultInstance());
    }

    /** For the whole conversation: every member's devices get it (2003 body 10301). */
    private Common.Rsp setEncrypted(Routes.Call call) throws Exception {
        Conversation.SetEncryptedReq req = Conversation.SetEncryptedReq.parseFrom(call.body);
        Store.UserRecord me = call.session.user;
        Store.ConversationRecord conversation = memberOf(req.getConversationId(), me);
        if (conversation == null) {
            return Routes.code(Common.Code.GROUP_NOT_EXIST);
        }
        conversation.encrypted = req.getEncrypted();
        conversation.touch();
        for (Store.UserRecord user : server.members(conversation)) {
            server.pushNotify(user, call.session.device, Cmd.Id.CONVERSATION_INFO_CHANGE_VALUE, info(conversation, user));
        }
        return Routes.ok(Conversation.SetEncryptedRsp.getDefaultInstance());
    }

    /**
     * The caller's messages in the conversation are recalled: those not yet delivered are not,
     * and every member gets system message 10303.
     */
    private Common.Rsp allRecall(Routes.Call call) throws Exception {
        Conversation.AllRecallReq req = Conversation.AllRecallReq.parseFrom(call.body);
        Store.UserRecord me = call.session.user;
        Store.ConversationRecord conversation = memberOf(req.getConversationId(), me);
        if (conversation == null) {
            return Routes.code(Common.Code.GROUP_NOT_EXIST);
        }
        conversation.messages.values().removeIf(message -> {
            if (message.sender.equals(me.identifier)) {
                server.dropPending(server.members(conversation), message.id);
                return true;
            }
            return false;
        });
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("identifier", me.identifier);
        message.put("conversationId", conversation.id);
        server.systemMessage(conversation, SystemMessage.Cmd.ALL_RECALL, message, me.identifier);
        return Routes.ok(Conversation.AllRecallRsp.getDefaultInstance());
    }

    /** Also for one who is not a member yet (the QR-code join shows it first). */
    private Common.Rsp groupDetail(Routes.Call call) throws Exception {
        Conversation.GroupConversationDetailReq req = Conversation.GroupConversationDetailReq.parseFrom(call.body);
        Store.UserRecord me = call.session.user;
        Store.ConversationRecord group = group(req.getConversationId());
        if (group == null) {
            return Routes.code(Common.Code.GROUP_NOT_EXIST);
        }
        Store.MemberState state = group.members.get(me.identifier);
        return Routes.ok(Conversation.GroupConversationDetailRsp.newBuilder()
                .setName(group.name)
                .setAvatar(group.avatar)
                .setNotice(group.notice)
                .setOwnerIdentifier(group.owner)
                .setIsManager(me.identifier.equals(group.owner))
                .setNoDisturb(state != null && state.noDisturb)
                .setSaveToAddressList(state != null && state.saveToAddressList)
                .addAllGroupUserInfo(userInfos(group, me))
                .build());
    }

    /** Only the owner edits; each change (name, notice, avatar) is a system message to every member (10005, 10006, 10008). */
    private Common.Rsp editGroup(Routes.Call call) throws Exception {
        Conversation.EditGroupConversationDetailReq req = Conversation.EditGroupConversationDetailReq.parseFrom(call.body);
        Store.UserRecord me = call.session.user;
        Store.ConversationRecord group = group(req.getConversationId());
        if (group == null) {
            return Routes.code(Common.Code.GROUP_NOT_EXIST);
        }
        if (!me.identifier.equals(group.owner)) {
            return Routes.code(Common.Code.PARAMETER_ERROR);
        }
        if (!req.getName().isEmpty() && !req.getName().equals(group.name)) {
            group.name = req.getName();
            Map<String, Object> message = new LinkedHashMap<>();
            message.put("conversationId", group.id);
            message.put("newName", group.name);
            message.put("operatorInfo", operatorInfo(me));
            server.systemMessage(group, SystemMessage.Cmd.GROUP_NAME_CHANGE, message, me.identifier);
        }
        if (!req.getNotice().equals(group.notice)) {
            Map<String, Object> message = new LinkedHashMap<>();
            message.put("conversationId", group.id);
            message.put("operatorInfo", operatorInfo(me));
            message.put("oldNotice", group.notice);
            message.put("newNotice", req.getNotice());
            group.notice = req.getNotice();
            server.systemMessage(group, SystemMessage.Cmd.GROUP_NOTICE_CHANGE, message, me.identifier);
        }
        if (!req.getAvatar().equals(group.avatar)) {
            Map<String, Object> message = new LinkedHashMap<>();
            message.put("conversationId", group.id);
            message.put("operatorInfo", operatorInfo(me));
            message.put("oldAvatar", group.avatar);
            message.put("newAvatar", req.getAvatar());
            group.avatar = req.getAvatar();
            server.systemMessage(group, SystemMessage.Cmd.GROUP_AVATAR_CHANGE, message, me.identifier);
        }
        group.touch();
        return Routes.ok(Conversation.EditGroupConversationDetailRsp.getDefaultInstance());
    }

    private Common.Rsp quitGroup(Routes.Call call) throws Exception {
        Conversation.QuitGroupConversationReq req = Conversation.QuitGroupConversationReq.parseFrom(call.body);
        Store.ConversationRecord group = group(req.getConversationId());
        if (group == null) {
            return Routes.code(Common.Code.GROUP_NOT_EXIST);
        }
        if (!group.members.containsKey(call.session.user.identifier)) {
            return Routes.code(Common.Code.PARAMETER_ERROR);
        }
        quit(call.session.user, group);
        return Routes.ok(Conversation.QuitGroupConversationRsp.getDefaultInstance());
    }

    /**
     * The user leaves the group; an owner leaving hands it to the member who joined first after
     * them. Those still in the group get system message 10004. A group left empty is gone.
     */
    void quit(Store.UserRecord user, Store.ConversationRecord group) {
        boolean ownerQuit = user.identifier.equals(group.owner);
        Store.UserRecord newOwner = null;
        if (ownerQuit) {
            for (Store.UserRecord member : server.members(group)) {
                if (member != user) {
                    newOwner = member;
                    break;
                }
            }
        }
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("conversationId", group.id);
        message.put("operatorInfo", operatorInfo(user));
        message.put("isOwnerQuit", ownerQuit);
        if (newOwner != null) {
            message.put("newOwner", operatorInfo(newOwner));
        }
        group.members.remove(user.identifier);
        server.systemMessage(group, SystemMessage.Cmd.QUIT_GROUP_MEMBER, message, user.identifier);
        group.left.put(user.identifier, System.currentTimeMillis());
        if (newOwner != null) {
            group.owner = newOwner.identifier;
        }
        group.deleted = group.members.isEmpty();
        group.touch();
    }

    /**
     * Joining by a QR code a member showed: QR_CODE_INVALID when the group is gone or the one who
     * showed it is no member, JOIN_RESULT_FAIL when the caller joins for another, ALREADY_JOIN,
     * MEMBER_ENOUGH when full; on success every member gets system message 10009.
     */
    private Common.Rsp joinGroup(Routes.Call call) throws Exception {
        Conversation.JoinGroupConversationReq req = Conversation.JoinGroupConversationReq.parseFrom(call.body);
        Store.UserRecord me = call.session.user;
        Store.ConversationRecord group = group(req.getConversationId());
        Store.UserRecord from = store.user(req.getFromIdentifier());
        Conversation.JoinGroupConversationRsp.Builder rsp = Conversation.JoinGroupConversationRsp.newBuilder();
        if (group == null || from == null || !group.members.containsKey(from.identifier)) {
            return Routes.ok(rsp.setJoinResult(Common.JoinResult.QR_CODE_INVALID).build());
        }
        if (!me.identifier.equals(req.getInvitedIdentifier()) || req.getType() != Common.JoinType.QR_CODE) {
            return Routes.ok(rsp.setJoinResult(Common.JoinResult.JOIN_RESULT_FAIL).build());
        }
        if (group.members.containsKey(me.identifier)) {
            return Routes.ok(rsp.setJoinResult(Common.JoinResult.ALREADY_JOIN).setConversationInfo(info(group, me)).build());
        }
        if (group.members.size() >= server.memberLimit) {
            return Routes.ok(rsp.setJoinResult(Common.JoinResult.MEMBER_ENOUGH).build());
        }
        List<Store.UserRecord> before = server.members(group);
        group.members.put(me.identifier, new Store.MemberState());
        group.left.remove(me.identifier);
        group.touch();
        for (boolean invited : new boolean[]{false, true}) {
            Map<String, Object> message = new LinkedHashMap<>();
            message.put("conversationId", group.id);
            message.put("fromInfo", operatorInfo(from));
            message.put("invitedInfo", groupMember(group, me));
            message.put("name", group.name);
            message.put("avatar", group.avatar);
            message.put("type", req.getType().name());
            message.put("ownerIdentifier", group.owner);
            message.put("allGroupMemberUserInfo", groupMembers(group, server.members(group)));
            message.put("isInvited", invited);
            server.systemMessage(invited ? List.of(me) : before, group, SystemMessage.Cmd.JOIN_GROUP_MEMBER, message, from.identifier);
        }
        return Routes.ok(rsp.setJoinResult(Common.JoinResult.JOIN_RESULT_SUCCESS).setConversationInfo(info(group, me)).build());
    }

    /** The groups the caller saved to the address list, each with its members, the owner first. */
    private Common.Rsp addressList(Routes.Call call) throws Exception {
        Conversation.AddressListReq.parseFrom(call.body);
        Store.UserRecord me = call.session.user;
        Conversation.AddressListRsp.Builder rsp = Conversation.AddressListRsp.newBuilder();
        for (Store.ConversationRecord conversation : conversationsOf(me)) {
            Store.MemberState state = conversation.members.get(me.identifier);
            if (conversation.type != 2 || !state.saveToAddressList) {
                continue;
            }
            rsp.addAddressListInfo(Conversation.AddressListInfo.newBuilder()
                    .setConversionId(conversation.id)
                    .setName(conversation.name)
                    .setAvatar(conversation.avatar)
                    .setIsTop(state.top)
                    .setNoDisturb(state.noDisturb)
                    .setLastUpdateTimestamp(Math.max(conversation.updatedAt, state.updatedAt))
                    .addAllGroupUserInfo(userInfos(conversation, me)));
        }
        return Routes.ok(rsp.build());
    }
}
