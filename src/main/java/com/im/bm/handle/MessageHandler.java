/*
 * Receives server pushes for the messaging client and turns them into decrypted messages, stored
 * records, UI notifications and acknowledgements. handleRecvMessage first opens a Room key
 * database and Signal store named after the cached user id, reopening them when that id changes,
 * and then dispatches on the command id. Chat pushes go to handleChatMsg, which walks each
 * conversation's contents, sends system contents to handleSystemMsg and the rest to the private,
 * group or private-system decoders, then applies status updates and acknowledges the batch.
 * Decoded text reaches pushToObserver, which builds an IMMessage, resolves the sender's display
 * name, stores the message and notifies observers. Group and contact events are written as local
 * tip messages through addMsgTipsToLocal, and notify pushes are handled by handlePushNotify and
 * acknowledged by sequence.
 */
package com.im.bm.handle;

import android.content.Intent;
import android.text.TextUtils;

import androidx.room.Room;

import com.bm.common.proto.ChatMessage;
import com.bm.common.proto.Cmd;
import com.bm.common.proto.Common;
import com.bm.common.proto.Contact;
import com.bm.common.proto.Conversation;
import com.bm.common.proto.Push;
import com.common.util.log.LogUtil;
import com.google.gson.Gson;
import com.google.protobuf.InvalidProtocolBufferException;
import com.im.bm.R;
import com.im.bm.app.App;
import com.im.bm.crypt.Kryptonium;
import com.im.bm.crypt.db.CryptoKeysDatabase;
import com.im.bm.crypt.db.LocalSignalProtocolStore;
import com.im.bm.crypt.db.SenderKey;
import com.im.bm.crypt.db.SignalProtocolStoreFactory;
import com.im.bm.db.BmUserCache;
import com.im.bm.model.ChatModel;
import com.im.bm.model.ContactModel;
import com.im.bm.model.GroupModel;
import com.im.bm.model.MessageModel;
import com.im.bm.model.SessionModel;
import com.im.bm.model.UserModel;
import com.im.bm.model.entity.AllRecallInfo;
import com.im.bm.model.entity.ApplyHandleType;
import com.im.bm.model.entity.BMUser;
import com.im.bm.model.entity.BurnReadInfo;
import com.im.bm.model.entity.CallEndMessage;
import com.im.bm.model.entity.ChatInfo;
import com.im.bm.model.entity.ContactChangeMsg;
import com.im.bm.model.entity.ContactDeleteMsg;
import com.im.bm.model.entity.ContactEntity;
import com.im.bm.model.entity.ConvsersationInfo;
import com.im.bm.model.entity.CreateGroupConversationMsg;
import com.im.bm.model.entity.DeleteGroupMemberMsg;
import com.im.bm.model.entity.GroupAvatarChangeMsg;
import com.im.bm.model.entity.GroupMember;
import com.im.bm.model.entity.GroupMessageNeedReSenderKey;
import com.im.bm.model.entity.GroupNameChangeMsg;
import com.im.bm.model.entity.GroupNoticeChangeMsg;
import com.im.bm.model.entity.InviteGroupMemberMsg;
import com.im.bm.model.entity.JoinGroupMemberMsg;
import com.im.bm.model.entity.OperatorInfo;
import com.im.bm.model.entity.QuitGroupMemberMsg;
import com.im.bm.model.entity.TextMessage;
import com.im.bm.model.entity.UserDeviceChangeMsg;
import com.im.bm.model.entity.UserStatus;
import com.im.bm.model.entity.VerifyCodeInfo;
import com.im.bm.model.entity.WithDrawing;
import com.im.bm.model.helper.BMHelper;
import com.im.bm.model.helper.BMUIHelper;
import com.im.bm.model.helper.MessageHelper;
import com.im.bm.model.observe.MsgObservable;
import com.im.bm.model.observe.ObservableManager;
import com.im.bm.ui.chat.msg.AttachStatus;
import com.im.bm.ui.chat.msg.ConversationType;
import com.im.bm.ui.chat.msg.IMMessage;
import com.im.bm.ui.chat.msg.Message;
import com.im.bm.ui.chat.msg.MessageBuilder;
import com.im.bm.ui.chat.msg.MsgDirect;
import com.im.bm.ui.chat.msg.MsgStatus;
import com.im.bm.ui.chat.msg.MsgType;
import com.im.bm.utils.AESUtil;
import com.im.bm.utils.AppUtil;
import com.im.bm.utils.ChatUtils;
import com.im.bm.utils.MediaUtil;
import com.im.bm.utils.PBUtil;
import com.im.bm.webrtc.ringrtc.IceUpdateMessage;
import com.im.bm.webrtc.service.WebRtcCallService;
import com.im.imlib.wrapper.remote.PushMessage;

import io.reactivex.functions.Consumer;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.whispersystems.libsignal.InvalidKeyException;
import org.whispersystems.libsignal.InvalidKeyIdException;
import org.whispersystems.libsignal.InvalidMessageException;
import org.whispersystems.libsignal.NoSessionException;
import org.whispersystems.libsignal.SignalProtocolAddress;
import org.whispersystems.libsignal.UntrustedIdentityException;
import org.whispersystems.libsignal.groups.GroupCipher;
import org.whispersystems.libsignal.groups.GroupSessionBuilder;
import org.whispersystems.libsignal.groups.SenderKeyName;
import org.whispersystems.libsignal.protocol.PreKeySignalMessage;
import org.whispersystems.libsignal.protocol.SenderKeyDistributionMessage;
import org.whispersystems.libsignal.protocol.SenderKeyMessage;
import org.whispersystems.libsignal.protocol.SignalMessage;

/**
 * Push handler registered as a BusinessHandler; handleRecvMessage is its only public entry point,
 * and every other method is reached from it.
 */
public class MessageHandler extends BusinessHandler {

    public static String TAG = MessageHandler.class.getSimpleName();

    /**
     * Pairwise cipher built over ALICE_STORE. It is used by the "02"/"03" branches of
     * handleGroupMsg and handlePrivateMsg, and it is replaced together with the store whenever db
     * is reopened.
     */
    Kryptonium ALICE_CRYPT;

    /**
     * Signal protocol store backed by db. Its getSenderKey() store holds the group sender-key
     * chains that GroupSessionBuilder writes and GroupCipher reads.
     */
    LocalSignalProtocolStore ALICE_STORE ;

    /**
     * Key database whose file name is the cached user id. Comparing that name with the current id
     * is how handleRecvMessage detects that a different user is now logged in.
     */
    CryptoKeysDatabase db;

    /**
     * Returns false on every path shown, including pushes that were handled.
     */
    @Override
    public boolean handleRecvMessage(PushMessage pushMessage) {

        // The key store is rebuilt when no database has been opened yet or when the open
        // database's name differs from the cached id; for example, a database opened for user "A"
        // is replaced once the cache holds "B".
        if(db == null || !TextUtils.equals(db.getOpenHelper().getDatabaseName(), BmUserCache.getInstance().getBmId())){
            // Without a user id there is no name for the database, and without a user object the
            // later handlers cannot read the own identifier, so the push is dropped before any
            // decoding.
            if(TextUtils.isEmpty(BmUserCache.getInstance().getBmId()) || BmUserCache.getInstance().getBMUser() == null){
                return false;
            }
            // The previous user's database is closed before the reference is overwritten, so its
            // handle is not left open.
            if (db != null) {
                db.close();
            }
            // allowMainThreadQueries lets the Signal store run its queries synchronously on
            // whichever thread delivers the push, including the main thread.
            db = Room.databaseBuilder(
                    App.mContext,
                    CryptoKeysDatabase.class,
                    BmUserCache.getInstance().getBmId()
            ).allowMainThreadQueries().build();
            // The store must exist before the cipher, because Kryptonium wraps this store; both
            // are rebuilt on each reopen so no state from the previous user's keys is carried
            // over.
            ALICE_STORE = SignalProtocolStoreFactory.createLocalSignalProtocolStore(db);
            ALICE_CRYPT = new Kryptonium(ALICE_STORE);
        }

        LogUtil.i(TAG,"handleRecvMessage cid : "+pushMessage.cmdId);

        // Command ids that match no case are only logged above.
        switch (pushMessage.cmdId) {
            case 2001:
                // The command 2001 buffer is a Common.Rsp whose data field holds the chat push.
                Common.Rsp rsp = null;
                try {
                    rsp = Common.Rsp.parseFrom(pushMessage.buffer);
                } catch (InvalidProtocolBufferException ex) {
                    ex.printStackTrace();
                    // An unparsable wrapper leaves the switch with nothing processed and no
                    // acknowledgement sent.
                    break;
                }
                System.out.println("收到了推送" + pushMessage.cmdId + "------" + rsp.toString());
                handleChatMsg(rsp);

                break;
            case 2003:
                handlePushNotify(pushMessage);
                break;
            case 6000:
                // The command 6000 buffer is decimal text. For example "2\n" is trimmed to "2" and
                // parsed to 2, which becomes the device count of UserStatus(3) sent to status
                // observers; empty text is skipped.
                String data = new String(pushMessage.buffer);
                LogUtil.i(TAG,"handlePushNotify : data "+data);
                if(!TextUtils.isEmpty(data)){
                    int count = Integer.parseInt(data.trim());
                    UserStatus userStatus = new UserStatus(3);
                    userStatus.setDeviceCount(count);
                    BMUIHelper.getInstance().notifyUserStatusChange(userStatus);
                }
                break;
            // Command 10102 is only logged here; handlePushNotify logs the same id when it arrives
            // inside a notify body.
            case 10102:
                //预交秘钥少了
                LogUtil.i(TAG,"handleRecvMessage: opk不足，请补充");
                break;
        }

        return false;
    }

    /**
     * Synchronized, so two chat pushes are never decoded at the same time against the shared
     * Signal store and sequence bookkeeping. The whole batch is dispatched, then status entries
     * are applied, then the batch is acknowledged, and a logout follows only if a system content
     * asked for it.
     */
    private synchronized void handleChatMsg(Common.Rsp rsp) {

        if (BmUserCache.getInstance().getBMUser() == null) {
            return;   // before the login stored the user: left unacked, it comes again on the next registration
        }
        ChatMessage.PushMessage pushChatMessage = null;
        try {
            // A data field that does not parse returns before status handling and the
            // acknowledgement, so this batch is not acked.
            pushChatMessage = ChatMessage.PushMessage.parseFrom(rsp.getData());
        } catch (InvalidProtocolBufferException ex) {
            LogUtil.i(TAG,ex.getMessage());
            ex.printStackTrace();
            return;
        }

        LogUtil.i(TAG,"pushMessage: " + pushChatMessage.toString());

        List<ChatMessage.ConversationMessages> conversationMessages = pushChatMessage.getConversationMessagesList();

        // The quit request is collected across the whole batch so the remaining contents are still
        // processed and acked before logging out.
        boolean isQuit = false;

        for (int i = 0; i < conversationMessages.size(); i++) {

            ChatMessage.ConversationMessages conversationMessage = conversationMessages.get(i);
            ChatMessage.Conversation conversation = conversationMessage.getConversation();
            List<ChatMessage.Content> contentList = conversationMessage.getContentList();

            for (int j = 0; j < contentList.size(); j++) {
                ChatMessage.Content content = contentList.get(j);
                // System contents are matched by enum number; every other type is routed by the
                // conversation type instead.
                if (content.getType().getNumber() == ChatMessage.Type.SYSTEM_MESSAGE.getNumber()) {
                    // Any exception from one system content is swallowed, so the rest of the batch
                    // and the acknowledgement still run.
                    try {
                        boolean result = handleSystemMsg(conversation, content);
                        if (result) {
                            isQuit = true;
                        }
                    } catch (Exception ex) {

                    }
                }else{
                    // Conversation type numbers 1, 2 and 3 select the private, group and
                    // private-system decoders; a content with any other type number is skipped but
                    // still covered by the acknowledgement.
                    if (conversation.getConversationType().getNumber() == 1) {
                        handlePrivateMsg(conversation, content);
                    } else if (conversation.getConversationType().getNumber() == 2) {
                        handleGroupMsg(conversation, content);
                    } else if (conversation.getConversationType().getNumber() == 3) {
                        handlePrivateSystemMsg(conversation, content);
                    }
                }
            }
        }

        // Status entries are applied only after every content of the batch has been dispatched.
        handleMsgStatus(pushChatMessage);

        // One acknowledgement covers the whole push through its synMessageId, whether or not each
        // content decoded successfully.
        sendChatAck(pushChatMessage);

        // Logout runs after the acknowledgement because sendChatAck reads the cached user and
        // device id, which the logout may clear.
        if (isQuit) {
            BMUIHelper.getInstance().notifyUserStatusChange(new UserStatus(1));
            AppUtil.logOut(null, false);
        }

    }

    /**
     * Sends nothing when no user is cached. The request carries this device's id, the user's
     * identifier and the push's synMessageId.
     */
    private void sendChatAck(ChatMessage.PushMessage pushChatMessage) {
        BMUser bm = BmUserCache.getInstance().getBMUser();
        if (bm != null) {
            ChatMessage.ReceivedPushMessageReq.Builder req = ChatMessage.ReceivedPushMessageReq.newBuilder();
            req.setDeviceId(BmUserCache.getInstance().getDeviceId());
            req.setIdentifier(bm.getIdentifier());
            req.setSynMessageId(pushChatMessage.getSynMessageId());
            ChatModel.getInstance(ChatModel.class).sendChatAck(Cmd.Id.PUSH_RECEIVED, req);
        }
    }

    //处理消息状态
    private void handleMsgStatus(ChatMessage.PushMessage pushChatMessage) {

        // Applies delivery and read status entries from the push; a push without status lists does
        // nothing here.
        List<ChatMessage.ConversationMessageStatus> messageStatuses = pushChatMessage.getConversationMessageStatusList();
        if (messageStatuses != null && messageStatuses.size() > 0) {
            for (int i = 0; i < messageStatuses.size(); i++) {
                ChatMessage.ConversationMessageStatus pushMessageStatus = pushChatMessage.getConversationMessageStatusList().get(i);
                // For group conversations each status entry updates one message by id, with the
                // server's unread count, success status and transferred attachment state.
                if (pushMessageStatus.getConversation().getConversationType() == ChatMessage.ConversationType.GROUP) {
                    //群聊
                    for (int j = 0; j < pushMessageStatus.getStatusList().size(); j++) {
                        IMMessage imMessage = new Message();
                        imMessage.setConversationType(ConversationType.GROUP);
                        imMessage.setMessageId(pushMessageStatus.getStatus(j).getId());
                        imMessage.setUnReadCount(pushMessageStatus.getStatus(j).getUnReadCount());
                        imMessage.setConversationId(pushMessageStatus.getConversation().getConversationId());
                        imMessage.setMsgStatus(MsgStatus.success);
                        imMessage.setAttachStatus(AttachStatus.transferred);
                        // The store update is subscribed without waiting, so observers are
                        // notified before the write necessarily completes.
                        MessageModel.getInstance(MessageModel.class).updateMessageStatus(imMessage).subscribe();
                        ObservableManager.getObservable(MsgObservable.class).notifyMsgStatusToObserver(imMessage);
                    }
                } else {
                    //单聊
                    for (int j = 0; j < pushMessageStatus.getStatusList().size(); j++) {
                        switch (pushMessageStatus.getStatus(j).getStatus()) {
                            case USER_READ:
                                MessageModel.getInstance(MessageModel.class).updateMessageStatus(pushMessageStatus.getConversation().getConversationId(), MsgStatus.read.getValue()).subscribe();

                                IMMessage imMessage = new Message();
                                imMessage.setConversationType(ConversationType.PRIVATE);
                                imMessage.setConversationId(pushMessageStatus.getConversation().getConversationId());
                                imMessage.setMsgStatus(MsgStatus.read);
                                imMessage.setAttachStatus(AttachStatus.transferred);
                                ObservableManager.getObservable(MsgObservable.class).notifyMsgStatusToObserver(imMessage);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }


    /**
     * Encrypted group contents carry a two-character prefix followed by hex. "03" and "02" are
     * pairwise pre-key and regular Signal messages; the decrypted bytes are used only when the
     * content type is 6, which installs a sender's group key. Any other prefix is a sender-key
     * message decrypted with the stored chain and delivered through pushToObserver.
     */
    private void handleGroupMsg(ChatMessage.Conversation conversation, ChatMessage.Content content) {

        if(content.getEncrypted()){
            // Set only when the sender-key branch starts, so the libsignal catch delivers an
            // undecryptable placeholder for that branch alone; failures in the pairwise branches
            // are only logged.
            boolean isDecryptGroup = false;
            byte[] msg = null;
            try {

                // The prefix is stripped before hex decoding; for example "03a1b2..." decodes from
                // "a1b2...". A message shorter than two characters throws here and ends in the
                // generic catch.
                msg = PBUtil.getInstance().hexStringToByteArray(content.getMessage().substring(2));

                if(content.getMessage().substring(0,2).equals("03")){
                    PreKeySignalMessage message = new PreKeySignalMessage(msg);
                    SignalProtocolAddress address = new SignalProtocolAddress(content.getSender(),(int) content.getSenderDeviceId());
                    byte[] decryptMsg = ALICE_CRYPT.decryptFrom(message,address);

                    if (content.getType().getNumber() == 6) {
                        // A type 6 payload is JSON for SenderKey: the group id plus dmHex, a hex
                        // string that also starts with a two-character prefix that is dropped at
                        // 301.
                        SenderKey senderKey = new Gson().fromJson(new String(decryptMsg), SenderKey.class);
                        SignalProtocolAddress SENDER_ADDRESS = new SignalProtocolAddress(content.getSender(),(int) content.getSenderDeviceId());
                        // The chain is stored under the group id from the payload and this sender
                        // device. The sender-key branch later looks it up by conversation id, so
                        // the two ids must match for group messages from this device to decrypt.
                        SenderKeyName GROUP_SENDER = new SenderKeyName(senderKey.getGroupId(), SENDER_ADDRESS);
                        GroupSessionBuilder bobSessionBuilder = new GroupSessionBuilder(ALICE_STORE.getSenderKey());
                        byte[] sm = PBUtil.getInstance().hexStringToByteArray(senderKey.getDmHex().substring(2));
                        SenderKeyDistributionMessage message1 = new SenderKeyDistributionMessage(sm);
                        // process stores the sender's distribution message in the sender-key
                        // store, which is what GroupCipher reads for this sender's later group
                        // messages.
                        bobSessionBuilder.process(GROUP_SENDER, message1);
                    }
                }else if (content.getMessage().substring(0,2).equals("02")) {
                    SignalMessage message = new SignalMessage(msg);
                    SignalProtocolAddress address = new SignalProtocolAddress(content.getSender(),(int) content.getSenderDeviceId());
                    byte[] decryptMsg = ALICE_CRYPT.decryptFrom(message,address);

                    if (content.getType().getNumber() == 6) {
                        SenderKey senderKey = new Gson().fromJson(new String(decryptMsg), SenderKey.class);
                        // Same sender-key installation as the "03" branch, reached when the key
                        // arrives over an existing pairwise session.
                        SignalProtocolAddress SENDER_ADDRESS = new SignalProtocolAddress(content.getSender(),(int) content.getSenderDeviceId());
                        SenderKeyName GROUP_SENDER = new SenderKeyName(senderKey.getGroupId(), SENDER_ADDRESS);
                        GroupSessionBuilder bobSessionBuilder = new GroupSessionBuilder(ALICE_STORE.getSenderKey());
                        byte[] sm = PBUtil.getInstance().hexStringToByteArray(senderKey.getDmHex().substring(2));
                        SenderKeyDistributionMessage message1 = new SenderKeyDistributionMessage(sm);
                        bobSessionBuilder.process(GROUP_SENDER, message1);
                    }
                } else {
                    isDecryptGroup = true;
                    SignalProtocolAddress SENDER_ADDRESS = new SignalProtocolAddress(content.getSender(),(int) content.getSenderDeviceId());
                    // The chain is looked up by conversation id, sender identifier and sender
                    // device id, matching what the type 6 handling stored.
                    SenderKeyName GROUP_SENDER = new SenderKeyName(conversation.getConversationId(), SENDER_ADDRESS);
                    GroupCipher bobGroupCipher = new GroupCipher(ALICE_STORE.getSenderKey(), GROUP_SENDER);
                    // Parsing the bytes as a SenderKeyMessage checks their format before
                    // GroupCipher decrypts them with the stored chain.
                    byte[] ss = bobGroupCipher.decrypt(new SenderKeyMessage(msg).serialize());
                    LogUtil.d(TAG,"handleRecvMessage: 解析群消息成功"+new String(ss));
                    System.out.println("解析群消息成功" + new String(ss));
                    //解析消息
                    pushToObserver(content, conversation, new String(ss), ChatMessage.ConversationType.GROUP,true);
                }
            } catch (InvalidMessageException | InvalidKeyIdException | InvalidKeyException | UntrustedIdentityException | NoSessionException e) {
                LogUtil.i(TAG,"handleRecvMessage: 解析消息失败"+e.getMessage());
                if(isDecryptGroup){
                    String ss = "";
                    if(msg != null){
                        ss = new String(msg);
                    }
                    pushToObserver(content,conversation,ss,ChatMessage.ConversationType.GROUP,false);
                }
            } catch (Exception e){
                LogUtil.i(TAG,"handleRecvMessage: 解析群消息失败"+e.getMessage());
                System.out.println("解析群消息失败");
            }
        }else{
            try {
                // Unencrypted contents are still AES strings, decrypted with the conversation id
                // as the key argument; a failure is logged and the content is dropped.
                String msg = AESUtil.aesDecryptString(content.getMessage(),conversation.getConversationId());
                LogUtil.i(TAG,"handleRecvMessage 非加密内容  "+msg);
                pushToObserver(content,conversation,msg,ChatMessage.ConversationType.GROUP,true);
            } catch (Exception e) {
                LogUtil.i(TAG,"handleRecvMessage 非加密内容 解析失败 ");
            }
        }
    }

    /**
     * Uses the same prefix scheme as the group path, but every pairwise plaintext is delivered.
     * Any prefix other than "03" or "02" produces no message and no log entry.
     */
    private void handlePrivateMsg(ChatMessage.Conversation conversation, ChatMessage.Content content) {
        if(content.getEncrypted()){
            byte[] msg = null;
            try {

                msg = PBUtil.getInstance().hexStringToByteArray(content.getMessage().substring(2));

                byte[] decryptMsg;
                if(content.getMessage().substring(0,2).equals("03")){
                    // A pre-key message carries what Signal needs to set up a session with this
                    // sender device, so later "02" messages from it can decrypt against the stored
                    // session.
                    PreKeySignalMessage message = new PreKeySignalMessage(msg);
                    SignalProtocolAddress address = new SignalProtocolAddress(content.getSender(),(int) content.getSenderDeviceId());
                    decryptMsg = ALICE_CRYPT.decryptFrom(message,address);
                    pushToObserver(content,conversation,new String(decryptMsg),ChatMessage.ConversationType.PRIVATE,true);
                }else if (content.getMessage().substring(0,2).equals("02")){
                    SignalMessage message = new SignalMessage(msg);
                    SignalProtocolAddress address = new SignalProtocolAddress(content.getSender(),(int) content.getSenderDeviceId());
                    decryptMsg = ALICE_CRYPT.decryptFrom(message,address);
                    pushToObserver(content,conversation,new String(decryptMsg),ChatMessage.ConversationType.PRIVATE,true);
                }
            } catch (InvalidMessageException | InvalidKeyIdException | InvalidKeyException | UntrustedIdentityException
                    | org.whispersystems.libsignal.InvalidVersionException | NoSessionException e) {
                LogUtil.i(TAG,"handleRecvMessage: 解析消息失败"+e.getMessage());
                e.printStackTrace();
                String ss = "";
                if(msg != null){
                    ss = new String(msg);
                }
                pushToObserver(content,conversation,ss,ChatMessage.ConversationType.PRIVATE,false);
            } catch (Exception e){
                LogUtil.i(TAG,"handleRecvMessage: 解析消息失败"+e.getMessage());
                System.out.println("解析消息失败");
                e.printStackTrace();
            }
        }else{
            try {
                String msg = AESUtil.aesDecryptString(content.getMessage(),conversation.getConversationId());
                LogUtil.i(TAG,"handleRecvMessage 非加密内容  "+msg);
                pushToObserver(content,conversation,msg,ChatMessage.ConversationType.PRIVATE,true);
            } catch (Exception e) {
                LogUtil.i(TAG,"handleRecvMessage 非加密内容 解析失败 ");
            }
        }
    }


    /**
     * Private-system contents skip decryption: the message text goes straight to pushToObserver
     * with the conversation's own type number, which is 3 on this path.
     */
    private void handlePrivateSystemMsg(ChatMessage.Conversation conversation, ChatMessage.Content content) {
        pushToObserver(content, conversation, content.getMessage(), conversation.getConversationType(),true);
    }

    /**
     * Dispatches a system content by command number and returns true only for command 2, which
     * makes handleChatMsg log out after acknowledging. Unmatched numbers do nothing, and
     * exceptions propagate to the caller's catch.
     */
    private synchronized boolean handleSystemMsg(ChatMessage.Conversation conversation, ChatMessage.Content content) {
        boolean isQuit = false;
        // Command 1 sets up a new private conversation. The receiver is the first listed user
        // whose identifier differs from the own one; for example, users [me, X] give receiver X.
        if (content.getCmdId().getNumber() == 1) {
            LogUtil.i(TAG, "info---" + content.getMessage());
            ConvsersationInfo info = AppUtil.fromJson(content.getMessage(), ConvsersationInfo.class);
            LogUtil.i(TAG, "info---" + info.getConversionId());
            ChatInfo chatInfo = new ChatInfo();
            chatInfo.setName(info.getName());
            chatInfo.setConversionId(info.getConversionId());
            chatInfo.setType(ConversationType.PRIVATE.getValue());
            List<ConvsersationInfo.UserInfo> userInfos = info.getUserInfo();
            for (ConvsersationInfo.UserInfo userInfo : userInfos) {
                if (!userInfo.getIdentifier().equals(BmUserCache.getInstance().getBMUser().getIdentifier())) {
                    chatInfo.setReceiver(userInfo.getIdentifier());
                    break;
                }
            }
            chatInfo.setSender(BmUserCache.getInstance().getBMUser().getIdentifier());
            chatInfo.setLastMessage(App.getContext().getString(R.string.add_contact_tps));

            List<String> ids = new ArrayList<>();
            ids.add(chatInfo.getReceiver());
            // Device status for the new peer is refreshed before the conversation and contact
            // observers are notified.
            BMHelper.getInstance().updateUserDeviceStatus(ids,true);

            BMUIHelper.getInstance().notifyAddConversion(chatInfo);
            BMUIHelper.getInstance().notifyContactUpdate(chatInfo.getReceiver());

            // The tip is stored under the push's conversation id, not the payload's conversionId.
            addMsgTipsToLocal(conversation.getConversationId(), App.getContext().getString(R.string.add_ok_contact_tps));
        } else if (content.getCmdId().getNumber() == 10001) {
            CreateGroupConversationMsg createGroupConversationMsg = new Gson().fromJson(content.getMessage(), CreateGroupConversationMsg.class);
            LogUtil.i(TAG,"handleRecvMessage: 创建了群"+new Gson().toJson(createGroupConversationMsg));
            addCreateGroupMsgTip(createGroupConversationMsg);
        } else if (content.getCmdId().getNumber() == 10007) {

            // Command 10007 reports a device change for one user. A type 1
            // GroupMessageNeedReSenderKey record is stored with that user's names, identifier and
            // single device id, and with an empty avatar.
            UserDeviceChangeMsg userDeviceChangeMsg = new Gson().fromJson(content.getMessage(), UserDeviceChangeMsg.class);
            LogUtil.i(TAG,"handleRecvMessage: 新设备或者卸载了"+new Gson().toJson(userDeviceChangeMsg));

            GroupMessageNeedReSenderKey needReSenderKey = new GroupMessageNeedReSenderKey();
            needReSenderKey.setType(1);
            needReSenderKey.setConversationId(userDeviceChangeMsg.getConversationId());
            needReSenderKey.setLastName(userDeviceChangeMsg.getOperatorInfo().getLastName());
            needReSenderKey.setFirstName(userDeviceChangeMsg.getOperatorInfo().getFirstName());

            RealmList<Integer> realmList = new RealmList<>();
            realmList.add(Integer.valueOf(userDeviceChangeMsg.getOperatorInfo().getDeviceId()));

            needReSenderKey.setDeviceId(realmList);
            needReSenderKey.setAvatar("");
            needReSenderKey.setIdentifier(userDeviceChangeMsg.getOperatorInfo().getIdentifier());
            GroupModel.getInstance(GroupModel.class).addOrUpdateNeedSenderKey(needReSenderKey).subscribe();

            List<String> ids = new ArrayList<>();
            ids.add(userDeviceChangeMsg.getOperatorInfo().getIdentifier());
            BMHelper.getInstance().updateUserDeviceStatus(ids,true);

            // The tip is added only after the asynchronous lookup reports that this conversation
            // is private; group conversations get no tip.
            SessionModel.getInstance(SessionModel.class).isPrivateConversion(conversation.getConversationId()).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    if(aBoolean){
                        addMsgTipsToLocal(conversation.getConversationId(), MessageBuilder.preDeviceChange);
                    }
                }
            });

        } else if (content.getCmdId().getNumber() == 10002) {
            // Command 10002: after the invite tip, one type 1 record per invited user, with all of
            // that user's device ids, is saved in a single batch call.
            InviteGroupMemberMsg inviteGroupMemberMsg = new Gson().fromJson(content.getMessage(), InviteGroupMemberMsg.class);
            LogUtil.i(TAG,"handleRecvMessage: xx邀请了群成员"+new Gson().toJson(inviteGroupMemberMsg));
            addInviteMsgTip(inviteGroupMemberMsg);

            List<GroupMessageNeedReSenderKey> list = new ArrayList<>();
            for(int k = 0; k < inviteGroupMemberMsg.groupMessageUserInfo.size(); k++){
                GroupMessageNeedReSenderKey needReSenderKey = new GroupMessageNeedReSenderKey();
                needReSenderKey.setType(1);
                needReSenderKey.setConversationId(inviteGroupMemberMsg.conversationId);
                needReSenderKey.setLastName(inviteGroupMemberMsg.groupMessageUserInfo.get(k).getLastName());
                needReSenderKey.setFirstName(inviteGroupMemberMsg.groupMessageUserInfo.get(k).getFirstName());

                RealmList<Integer> realmList = new RealmList<>();
                realmList.addAll(inviteGroupMemberMsg.groupMessageUserInfo.get(k).getDeviceId());

                needReSenderKey.setDeviceId(realmList);
                needReSenderKey.setAvatar(inviteGroupMemberMsg.groupMessageUserInfo.get(k).getAvatar());
                needReSenderKey.setIdentifier(inviteGroupMemberMsg.groupMessageUserInfo.get(k).getIdentifier());
                list.add(needReSenderKey);
            }

            GroupModel.getInstance(GroupModel.class).addOrUpdateNeedSenderKey(list).subscribe();

        } else if (content.getCmdId().getNumber() == 10009) {
            // Command 10009 gives the same type 1 record for the single member who joined, whose
            // info comes from getInvitedInfo.
            JoinGroupMemberMsg inviteGroupMemberMsg = new Gson().fromJson(content.getMessage(), JoinGroupMemberMsg.class);
            LogUtil.i(TAG,"handleRecvMessage: xx扫码加入了群成员"+new Gson().toJson(inviteGroupMemberMsg));
            addJoinMsgTip(inviteGroupMemberMsg);

            List<GroupMessageNeedReSenderKey> list = new ArrayList<>();
            GroupMember groupMember = inviteGroupMemberMsg.getInvitedInfo();
            GroupMessageNeedReSenderKey needReSenderKey = new GroupMessageNeedReSenderKey();
            needReSenderKey.setType(1);
            needReSenderKey.setConversationId(inviteGroupMemberMsg.conversationId);
            needReSenderKey.setLastName(groupMember.getLastName());
            needReSenderKey.setFirstName(groupMember.getFirstName());

            RealmList<Integer> realmList = new RealmList<>();
            realmList.addAll(groupMember.getDeviceId());

            needReSenderKey.setDeviceId(realmList);
            needReSenderKey.setAvatar(groupMember.getAvatar());
            needReSenderKey.setIdentifier(groupMember.getIdentifier());
            list.add(needReSenderKey);

            GroupModel.getInstance(GroupModel.class).addOrUpdateNeedSenderKey(list).subscribe();

        } else if (content.getCmdId().getNumber() == 10003) {

            // Commands 10003 and 10004 store a type 2 record that carries only the conversation
            // id, with no member or device data.
            DeleteGroupMemberMsg deleteGroupMemberMsg = new Gson().fromJson(content.getMessage(), DeleteGroupMemberMsg.class);
            LogUtil.i(TAG,"handleRecvMessage: xx删除了群成员"+new Gson().toJson(deleteGroupMemberMsg));
            deleteGroupMemberMsgTip(deleteGroupMemberMsg);

            GroupMessageNeedReSenderKey needReSenderKey = new GroupMessageNeedReSenderKey();
            needReSenderKey.setType(2);
            needReSenderKey.setConversationId(deleteGroupMemberMsg.conversationId);

            GroupModel.getInstance(GroupModel.class).addOrUpdateNeedSenderKey(needReSenderKey).subscribe();
        } else if (content.getCmdId().getNumber() == 10004) {

            QuitGroupMemberMsg quitGroupMemberMsg = new Gson().fromJson(content.getMessage(), QuitGroupMemberMsg.class);
            LogUtil.i(TAG,"handleRecvMessage: 群成员、群主退出"+new Gson().toJson(quitGroupMemberMsg));
            quitGroupMsgTip(quitGroupMemberMsg);
            GroupMessageNeedReSenderKey needReSenderKey = new GroupMessageNeedReSenderKey();
            needReSenderKey.setType(2);
            needReSenderKey.setConversationId(quitGroupMemberMsg.conversationId);

            GroupModel.getInstance(GroupModel.class).addOrUpdateNeedSenderKey(needReSenderKey).subscribe();
        } else if (content.getCmdId().getNumber() == 10005) {

            // Gson returns null for an empty message, so the name change is skipped entirely in
            // that case.
            GroupNameChangeMsg groupNameChangeMsg = new Gson().fromJson(content.getMessage(), GroupNameChangeMsg.class);
            if(groupNameChangeMsg != null){
                LogUtil.i(TAG,"handleRecvMessage: 群聊名称修改"+new Gson().toJson(groupNameChangeMsg));
                groupNameChangeMsgTip(groupNameChangeMsg);
            }
        } else if (content.getCmdId().getNumber() == 10006) {

            GroupNoticeChangeMsg groupNoticeChangeMsg = new Gson().fromJson(content.getMessage(), GroupNoticeChangeMsg.class);
            LogUtil.i(TAG,"handleRecvMessage: 群聊公告修改"+new Gson().toJson(groupNoticeChangeMsg));
            groupNoticeChangeMsgTip(groupNoticeChangeMsg);
        } else if (content.getCmdId().getNumber() == 10008) {

            GroupAvatarChangeMsg groupNoticeChangeMsg = new Gson().fromJson(content.getMessage(), GroupAvatarChangeMsg.class);
            LogUtil.i(TAG,"handleRecvMessage: 群聊头像修改"+new Gson().toJson(groupNoticeChangeMsg));
            groupAvatarChangeMsgTip(groupNoticeChangeMsg);
        } else if (content.getCmdId().getNumber() == 10206) {
            LogUtil.i(TAG, "info---" + content.getMessage());
            ContactDeleteMsg info = AppUtil.fromJson(content.getMessage(), ContactDeleteMsg.class);
            String myId = BmUserCache.getInstance().getBMUser().getIdentifier();
            // Command 10206 acts only when the own user is the deleted contact; the operator is
            // then removed from the contact views and a tip is added.
            if(myId.equals(info.getDeletedInfo().getIdentifier())){
                BMUIHelper.getInstance().notifyContactRemove(info.getOperatorInfo().getIdentifier());
                BMUIHelper.getInstance().notifyContactRelationUpdate(info.getOperatorInfo().getIdentifier());

                addMsgTipsToLocal(conversation.getConversationId(), App.getContext().getString(R.string.del_contact_tps));
            }
        } else if (content.getCmdId().getNumber() == 10401) {
            LogUtil.i(TAG, "info---" + content.getMessage());
            WithDrawing withDrawing = AppUtil.fromJson(content.getMessage(), WithDrawing.class);
            BMUIHelper.getInstance().notifyWithDrawing(withDrawing.getMessageId(),withDrawing.getConversationId());
        } else if (content.getCmdId().getNumber() == 2) {
            LogUtil.i(TAG, "info---" + content.getMessage());
            isQuit = true;
        } else if (content.getCmdId().getNumber() == 10207) {
            LogUtil.i(TAG, "info---" + content.getMessage());
            VerifyCodeInfo verifyMsg = AppUtil.fromJson(content.getMessage(), VerifyCodeInfo.class);
            BMUIHelper.getInstance().notifyVerifyMessageToObserver(verifyMsg,true);
        } else if (content.getCmdId().getNumber() == 10501) {
            LogUtil.i(TAG, "info---" + content.getMessage());
            // The conversation id is set on the call-end object before it is passed to
            // WebRtcCallService in a CALL_END_INFO intent. The content is then recorded as a call
            // message with the PRIVATE conversation type.
            CallEndMessage callEndMessage = AppUtil.fromJson(content.getMessage(), CallEndMessage.class);
            callEndMessage.setConversationId(conversation.getConversationId());
            Intent intent = new Intent("CALL_END_INFO");
            intent.putExtra("call_end_info",  callEndMessage);
            intent.setClass(App.getContext(), WebRtcCallService.class);
            App.getContext().startService(intent);
            avchatpushToObserver(content,conversation,content.getMessage(),ChatMessage.ConversationType.PRIVATE);
        } else if (content.getCmdId().getNumber() == 10303) {
            LogUtil.i(TAG, "info---" + content.getMessage());
            AllRecallInfo info = AppUtil.fromJson(content.getMessage(), AllRecallInfo.class);
            BMUIHelper.getInstance().notifyAllRecallToObserver(info);
        } else if (content.getCmdId().getNumber() == 10302) {
            LogUtil.i(TAG, "info---" + content.getMessage());
            BurnReadInfo info = AppUtil.fromJson(content.getMessage(), BurnReadInfo.class);
            BMUIHelper.getInstance().notifyBurnReadToObserver(info);
        } else if (content.getCmdId().getNumber() == 10208) {
            LogUtil.i(TAG, "info---" + content.getMessage());
            ContactChangeMsg info = AppUtil.fromJson(content.getMessage(), ContactChangeMsg.class);
            BMUIHelper.getInstance().notifyContactChangeToObserver(info);
        }
        return isQuit;
    }

    /**
     * Parses a notify push whose bodies each wrap a Common.Rsp, and handles each body's data by
     * the body command id. One try covers the whole loop, so a body that fails to parse stops all
     * later bodies.
     */
    private void handlePushNotify(PushMessage pushMessage) {

        LogUtil.i(TAG,"handlePushNotify");

        Push.PushNotifyMessage pushNotifyMessage = null;
        try {

            pushNotifyMessage = Push.PushNotifyMessage.parseFrom(pushMessage.buffer);
            LogUtil.i(TAG, "handle-push" + pushMessage.cmdId + "-----" + pushNotifyMessage.toString());

            List<Push.PushBody> pushBodies = pushNotifyMessage.getBodyList();

            LogUtil.i(TAG,"handlePushNotify pushBodies : "+pushBodies.size());

            for (Push.PushBody pushBody : pushBodies) {

                // The acknowledgement uses the notify message's sequence and is sent once per
                // body, before the body is handled; a message with three bodies sends three acks
                // for the same sequence.
                sendPushReceiveAck(pushNotifyMessage.getSequence());

                LogUtil.i(TAG,"handlePushNotify pushBody.getCmdId : "+pushBody.getCmdId());

                Common.Rsp rsp = Common.Rsp.parseFrom(pushBody.getBody());
                if (pushBody.getCmdId() == 10201) {
                    Contact.ContactApplyInfo applyInfo = Contact.ContactApplyInfo.parseFrom(rsp.getData());
                    // handApply sends a further acknowledgement for the same sequence after
                    // updating the apply count.
                    handApply(pushNotifyMessage.getSequence(), applyInfo);
                }
                else if (pushBody.getCmdId() == 10102) {
                    //预交秘钥少了
                    LogUtil.i(TAG,"handleRecvMessage: opk不足，请补充");

                }else if(pushBody.getCmdId() == 10205){
                    LogUtil.i(TAG,"CONTACT_INFO_CHANGE_VALUE");
                    // A null identifier is passed as the contact to update.
                    BMUIHelper.getInstance().notifyContactUpdate(null);
                }else if(pushBody.getCmdId() == 10301){
                    LogUtil.i(TAG,"CONVERSATION_INFO_CHANGE_VALUE");
                    Conversation.Info info = Conversation.Info.parseFrom(rsp.getData());
                    handConversation(info);
                }else if(pushBody.getCmdId() == 10204){
                    Contact.GetDetailRsp detailRsp = Contact.GetDetailRsp.parseFrom(rsp.getData());
                    handContactDetailRsp(detailRsp);
                }else if(pushBody.getCmdId() == 10401){
                    // Command 10401 here only starts a fetch of the user settings; the body's data
                    // is not read.
                    UserModel.getInstance(UserModel.class).getUserSetting("",null);
                }
            }
        } catch (Exception ex) {
            LogUtil.i(TAG,"handlePushNotify InvalidProtocolBufferException");
            LogUtil.i(TAG,ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Stores the changed conversation and notifies conversation observers only once the update
     * emits its result.
     */
    private void handConversation(Conversation.Info info){

        LogUtil.i(TAG,"handConversation");

        SessionModel.getInstance(SessionModel.class).updateConversation(info).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                BMUIHelper.getInstance().getConversationObservable().notifyConversationUpdate(info.getConversionId());
            }
        });
    }


    /**
     * Passes the contact detail response straight to the contact-change observers.
     */
    private void handContactDetailRsp(Contact.GetDetailRsp detailRsp){

        LogUtil.i(TAG,"handApply");

        BMUIHelper.getInstance().notifContactChange(detailRsp);
    }
    /**
     * Updates the cached contact-apply state with ADD, then tells apply observers 1 once that
     * update emits; the ack is sent without waiting for it.
     */
    private void handApply(long sequence, Contact.ContactApplyInfo applyInfo) {

        LogUtil.i(TAG,"handApply");

        BmUserCache.getInstance().updateContactApply(ApplyHandleType.ADD).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                BMUIHelper.getInstance().getApplyContactObservable().notifyReceivieApplyContactToObserver(1);
            }
        });
        sendPushReceiveAck(sequence);
    }

    /**
     * Acknowledges a notify push by its sequence; the request carries this device's id and the
     * user's identifier.
     */
    private void sendPushReceiveAck(long sequence) {
        if (BmUserCache.getInstance().getBMUser() == null) {
            return;   // a push that comes before the login stored the user is acked on the next one
        }
        Push.PushReceivedReq.Builder req = Push.PushReceivedReq.newBuilder();
        req.setDeviceId(BmUserCache.getInstance().getDeviceId());
        req.setIdentifier(BmUserCache.getInstance().getBMUser().getIdentifier());
        req.setSequence(sequence);
        req.setIdentifier(BmUserCache.getInstance().getBMUser().getIdentifier());
        ChatModel.getInstance(ChatModel.class).sendPushReceiveAck(Cmd.Id.NOTIFY_PUSH_RECEIVED, req);
    }

    //处理音视频消息

    private synchronized void avchatpushToObserver(ChatMessage.Content chatMsgContent, ChatMessage.Conversation conversation, String content, ChatMessage.ConversationType conversationType) {

        String messageId = chatMsgContent.getId();
        String ConverstationId = conversation.getConversationId();

        long sequence = chatMsgContent.getSequence();
        long time = chatMsgContent.getTimestamp();
        String identifier = chatMsgContent.getSender();

        LogUtil.i(TAG,"content : "+content);

        LogUtil.i(TAG, "pushToObserver : " + ConverstationId + " ; sender identifier : " + identifier + " : receive identifier : " + chatMsgContent.getIdentifier());
        MessageHelper.getInstance().updateLastSequence(ConverstationId, sequence);

        IMMessage imMessage = MessageBuilder.createAVChatMessage(content);
        imMessage.setReceiver(identifier);
        imMessage.setMessageId(messageId);
        imMessage.setMsgStatus(MsgStatus.read);

        //设置顺序id
        imMessage.setSequence(sequence);
        imMessage.setTime(time);
        imMessage.setConversationType(ConversationType.directionOfValue(conversationType.getNumber()));

        BMUser bmUser = BmUserCache.getInstance().getBMUser();
        CallEndMessage callEndMessage = AppUtil.fromJson(content, CallEndMessage.class);
        String my = bmUser.getIdentifier();
        if (callEndMessage.getOffer().equals(my)) {

            imMessage.setName(AppUtil.getNickName(null, bmUser.getFirstName(), bmUser.getLastName()));
            imMessage.setMsgDirect(MsgDirect.Out);
        }

        LogUtil.i(TAG, "push msg private notifyUpdateConversationForLastMessage");
        imMessage.setConversationId(ConverstationId);
        imMessage.setConversationType(ConversationType.directionOfValue(conversationType.getNumber()));
        MessageModel.getInstance(MessageModel.class).addOrUpdateMessage(imMessage).subscribe();
        BMUIHelper.getInstance().notifyUpdateConversationForLastMessage(imMessage);
        BMUIHelper.getInstance().getMsgObservable().notifyReceivieMessageToObserver(imMessage);

    }
    /**
     * Central path for decoded contents: it handles ICE and burn-after-read cases first, then
     * builds an IMMessage by content type and fills the fields common to all messages. Group
     * senders are named through asynchronous member lookups before storing, private senders
     * through a synchronous contact lookup.
     */
    private synchronized void pushToObserver(ChatMessage.Content chatMsgContent, ChatMessage.Conversation conversation, String content , ChatMessage.ConversationType conversationType, boolean decryptOk) {

        ChatMessage.Type type =  chatMsgContent.getType();

        // Type 10 contents are ICE candidates for a call: they are handed to WebRtcCallService and
        // never stored as chat messages.
        if(type.getNumber() == 10){
            //处理ICEcandidates相关消息
            try {
                IceUpdateMessage iceUpdateMessage = AppUtil.fromJson(content,IceUpdateMessage.class);
                Intent intent = new Intent("RECEIVE_ICE_CANDIDATES");
                intent.putExtra("ice_candidates", iceUpdateMessage);
                intent.setClass(App.getContext(), WebRtcCallService.class);
                App.getContext().startService(intent);
            }catch (Exception ex){
                LogUtil.i(TAG,"handle ice candidates failed : "+ex.getMessage());
                ex.printStackTrace();
            }
            return;
        }else if(chatMsgContent.getBurnAfterRead() > 0 && chatMsgContent.getStatus() == ChatMessage.Status.USER_READ){
            //我已读，才闪烁的，不应该再接收
            return;
        }

        // The beep plays when the app is in the background, when no chat is open, or when another
        // chat is open. With chat "g1" open in the foreground, a message for "g2" beeps and one
        // for "g1" does not.
        if(App.mApp.isBack() || TextUtils.isEmpty(ChatUtils.getCurrentChatingId()) || (!TextUtils.isEmpty(ChatUtils.getCurrentChatingId()) &&  !ChatUtils.getCurrentChatingId().equals(conversation.getConversationId()))){
            MediaUtil.playBeepSoundAndVibrate();
        }

        String messageId = chatMsgContent.getId();
        String ConverstationId = conversation.getConversationId();

        long sequence = chatMsgContent.getSequence();
        long time = chatMsgContent.getTimestamp();
        String identifier = chatMsgContent.getSender();

        LogUtil.i(TAG,"content : "+content);

        LogUtil.i(TAG, "pushToObserver : " + ConverstationId + " ; sender identifier : " + identifier + " : receive identifier : " + chatMsgContent.getIdentifier());
        // The conversation's last sequence is advanced before the message is built, so tips added
        // later through addMsgTipsToLocal number after it.
        MessageHelper.getInstance().updateLastSequence(ConverstationId, sequence);

        // Starts as a plain Message, which the undef and undecrypt cases keep; the typed cases
        // replace it with a builder result.
        IMMessage imMessage = new Message();
        if(decryptOk){
            if (type.getNumber() == 1) {
                // Text content is JSON with the original text, mentioned members and an optional
                // quoted message id. A quote makes it a reply and attaches the quoted message
                // found in the local store.
                TextMessage textMessage = AppUtil.fromJson(content, TextMessage.class);
                imMessage = MessageBuilder.createInTextMessage(textMessage.getOriginText());
                imMessage.setAitBlocks(textMessage.getAtMembers());
                if(!TextUtils.isEmpty(textMessage.getQuoteMessageID())){
                    imMessage.setMsgType(MsgType.reply);
                    IMMessage replyMessage = MessageModel.getInstance(MessageModel.class).getMessageById(textMessage.getQuoteMessageID());
                    imMessage.setReplyMessage(replyMessage);
                }else{
                    imMessage.setMsgType(MsgType.text);
                }
            } else if (type.getNumber() == 2) {
                imMessage.setMsgType(MsgType.image);
                // Types 2, 3, 4, 7 and 9 are built from the JSON by the image, file, audio, card
                // and video builders.
                imMessage = MessageBuilder.createImageMessage(content);
            }  else if (type.getNumber() == 3) {
                imMessage.setMsgType(MsgType.file);
                imMessage = MessageBuilder.createFileMessage(content);
            } else if (type.getNumber() == 4) {
                imMessage =  MessageBuilder.createAudioMessage(content);
            } else if (type.getNumber() == 7) {
                imMessage =  MessageBuilder.createCardMessage(content);
                imMessage.setMsgDirect(MsgDirect.In);
            }else if(type.getNumber() == 9){
                imMessage =  MessageBuilder.createVideoMessage(content);
                imMessage.setMsgDirect(MsgDirect.In);
            }else{
                // Any other type becomes an incoming undef placeholder.
                imMessage.setAttachStatus(AttachStatus.def);
                imMessage.setMsgDirect(MsgDirect.In);
                imMessage.setMsgType(MsgType.undef);
            }
        }else{
            // A failed decryption becomes an incoming undecrypt placeholder; the content string is
            // not attached to it.
            imMessage.setAttachStatus(AttachStatus.def);
            imMessage.setMsgDirect(MsgDirect.In);
            imMessage.setMsgType(MsgType.undecrypt);
        }

        imMessage.setEncrypted(chatMsgContent.getEncrypted());
        imMessage.setBurnAfterRead(chatMsgContent.getBurnAfterRead());
        imMessage.setReceiver(identifier);
        imMessage.setMessageId(messageId);
        // Messages from others start unread; the block below changes this for the own user's
        // messages.
        imMessage.setMsgStatus(MsgStatus.unread);

        //设置顺序id
        imMessage.setSequence(sequence);
        imMessage.setTime(time);
        imMessage.setConversationType(ConversationType.directionOfValue(conversationType.getNumber()));

        BMUser bmUser = BmUserCache.getInstance().getBMUser();
        String my = bmUser.getIdentifier();

        // A message whose sender is the own user, such as one sent from another device, is
        // outgoing with success status and the own name.
        if (identifier.equals(my)) {
            imMessage.setName(AppUtil.getNickName(null, bmUser.getFirstName(), bmUser.getLastName()));
            imMessage.setMsgDirect(MsgDirect.Out);
            imMessage.setMsgStatus(MsgStatus.success);
        }

        //获取群消息成员昵称
        if (conversationType == ChatMessage.ConversationType.GROUP) {
            // The message is referenced through a local variable so the callbacks can capture it;
            // for group messages, storing and notifying happen only inside those callbacks.
            IMMessage groupMeg = imMessage;
            if (identifier.equals(my)) {
                imMessage.setMsgDirect(MsgDirect.Out);
                GroupModel.getInstance(GroupModel.class).getGroupMemberList(ConverstationId).subscribe(new Consumer<List<GroupMember>>() {
                    @Override
                    public void accept(List<GroupMember> groupMembers) throws Exception {
                        BMUser bmUser = BmUserCache.getInstance().getBMUser();
                        // The unread count excludes the own user; for example, 5 members give 4.
                        groupMeg.setUnReadCount(groupMembers.size()-1);
                        groupMeg.setName(AppUtil.getNickName(null, bmUser.getFirstName(), bmUser.getLastName()));
                        groupMeg.setAvatar(bmUser.getAvatar());
                        groupMeg.setConversationType(ConversationType.GROUP);
                        groupMeg.setConversationId(ConverstationId);
                        groupMeg.setReceiver(bmUser.getIdentifier());
                        //检查消息是否有@我
                        MessageHelper.getInstance().checkhasAtMe(groupMeg);

                        MessageModel.getInstance(MessageModel.class).addOrUpdateMessage(groupMeg).subscribe();
                        BMUIHelper.getInstance().notifyUpdateConversationForLastMessage(groupMeg);

                        LogUtil.i(TAG, "push msg group notifyUpdateConversationForLastMessage");

                        BMUIHelper.getInstance().getMsgObservable().notifyReceivieMessageToObserver(groupMeg);
                    }
                });
            } else {
                // For another member's message, the name comes from that member's remark or first
                // and last name, and the receiver is set to the member's identifier.
                GroupModel.getInstance(GroupModel.class).getGroupMember(ConverstationId, identifier).subscribe(new Consumer<GroupMember>() {
                    @Override
                    public void accept(GroupMember groupUserRealm) throws Exception {
                        groupMeg.setName(AppUtil.getNickName(groupUserRealm.getRemarkName(), groupUserRealm.getFirstName(), groupUserRealm.getLastName()));
                        groupMeg.setAvatar(groupUserRealm.getAvatar());
                        groupMeg.setConversationType(ConversationType.GROUP);
                        groupMeg.setConversationId(ConverstationId);
                        groupMeg.setReceiver(groupUserRealm.getIdentifier());
                        //检查消息是否有@我
                        MessageHelper.getInstance().checkhasAtMe(groupMeg);

                        MessageModel.getInstance(MessageModel.class).addOrUpdateMessage(groupMeg).subscribe();
                        BMUIHelper.getInstance().notifyUpdateConversationForLastMessage(groupMeg);

                        LogUtil.i(TAG, "push msg group notifyUpdateConversationForLastMessage");

                        BMUIHelper.getInstance().getMsgObservable().notifyReceivieMessageToObserver(groupMeg);
                    }
                });
            }
        } else {

            LogUtil.i(TAG, "push msg private notifyUpdateConversationForLastMessage");
            // For private messages from others, the sender's remark or first and last name comes
            // from the contact store; the own messages keep the name set above.
            if (!identifier.equals(my)) {
                ContactEntity sender = ContactModel.getInstance(ContactModel.class).getContactEntity(identifier);
                imMessage.setName(AppUtil.getNickName(sender.getRemark(), sender.getFirstName(), sender.getLastName()));
            }
            imMessage.setConversationId(ConverstationId);
            imMessage.setConversationType(ConversationType.directionOfValue(conversationType.getNumber()));
            MessageModel.getInstance(MessageModel.class).addOrUpdateMessage(imMessage).subscribe();

            BMUIHelper.getInstance().notifyUpdateConversationForLastMessage(imMessage);
            BMUIHelper.getInstance().getMsgObservable().notifyReceivieMessageToObserver(imMessage);
        }
    }

    /**
     * Builds the create-group tip and announces the new group. The operator is flagged as master
     * in the member list, and every member except the own user is joined into a name list. The
     * text depends on whether the own user is the operator, a listed member, or neither.
     */
    private void addCreateGroupMsgTip(CreateGroupConversationMsg createGroupConversationMsg) {

        String my = BmUserCache.getInstance().getBMUser().getIdentifier();

        StringBuilder stringBuffer = new StringBuilder();
        StringBuilder usernameBuffer = new StringBuilder();

        OperatorInfo operatorInfo = createGroupConversationMsg.getOperatorInfo();
        List<GroupMember> userInfoList = createGroupConversationMsg.getGroupMessageUserInfo();

        for (int i = 0; i < userInfoList.size(); i++) {
            GroupMember userInfo = userInfoList.get(i);
            if (userInfo.getIdentifier().equals(operatorInfo.getIdentifier())) {
                userInfo.setMaster(true);
            } else {
                userInfo.setMaster(false);
            }

            if (!my.equals(userInfo.getIdentifier())) {
                // The separator goes only before a name that is not first, so skipping the own
                // user leaves no stray separator; members [me, A, B] give "A、B".
                if (usernameBuffer.length() > 0) {
                    usernameBuffer.append("、");
                }
                usernameBuffer.append(AppUtil.getNickName(userInfo.getRemarkName(), userInfo.getFirstName(), userInfo.getLastName()));
            }
        }

        // The own user as operator is checked first; otherwise with members [me, A] and operator A
        // the second branch shows A's name with the invite_to_group text.
        if (checkIfOperator(operatorInfo.getIdentifier())) {
            //创建群聊，我是群主
            stringBuffer.append(App.getContext().getString(R.string.to_group_tps1));
            stringBuffer.append(usernameBuffer);
            stringBuffer.append(App.getContext().getString(R.string.to_group_tps2));
        } else if (checkIfInGroup(userInfoList)) {
            //我被拉入群聊
            stringBuffer.append(AppUtil.getNickName(null, operatorInfo.getFirstName(), operatorInfo.getLastName()));
            stringBuffer.append(App.getContext().getString(R.string.invite_to_group));
        } else {
            //我不在群聊中
            stringBuffer.append(AppUtil.getNickName(null, operatorInfo.getFirstName(), operatorInfo.getLastName()));
            stringBuffer.append(App.getContext().getString(R.string.invite));
            stringBuffer.append(usernameBuffer);
            stringBuffer.append(App.getContext().getString(R.string.invite_to_goup1));
        }

        addMsgTipsToLocal(createGroupConversationMsg.getConversationId(), stringBuffer.toString());

        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setAvatar(createGroupConversationMsg.getAvatar());
        chatInfo.setName(createGroupConversationMsg.getName());
        chatInfo.setConversionId(createGroupConversationMsg.getConversationId());
        chatInfo.setType(ConversationType.GROUP.getValue());
        chatInfo.setGroupUserList(userInfoList);
        chatInfo.setSender(BmUserCache.getInstance().getBMUser().getIdentifier());

        BMUIHelper.getInstance().notifyAddConversion(chatInfo);
        BMUIHelper.getInstance().notifyGroupMembersAdd(createGroupConversationMsg.getConversationId(), userInfoList);
    }


    /**
     * Builds the invite tip from the invited users' names. The member list sent to observers is
     * either the full member list with the owner flagged, when isInvited is set, or just the
     * invited users.
     */
    private void addInviteMsgTip(InviteGroupMemberMsg inviteGroupMemberMsg) {

        StringBuilder stringBuffer = new StringBuilder();
        StringBuilder usernameBuffer = new StringBuilder();

        OperatorInfo operatorInfo = inviteGroupMemberMsg.getOperatorInfo();
        List<GroupMember> userInfoList = inviteGroupMemberMsg.getGroupMessageUserInfo();

        for (int i = 0; i < userInfoList.size(); i++) {
            GroupMember userInfo = userInfoList.get(i);

            usernameBuffer.append(AppUtil.getNickName(null, userInfo.getFirstName(), userInfo.getLastName()));
            // The separator is added after each name but the last; [A, B, C] gives "A、B、C".
            if (i != userInfoList.size() - 1) {
                usernameBuffer.append("、");
            }
        }

        if (checkIfOperator(operatorInfo.getIdentifier())) {
            //我是邀请者
            stringBuffer.append(App.getContext().getString(R.string.to_group_tps1));
            stringBuffer.append(usernameBuffer);
            stringBuffer.append(App.getContext().getString(R.string.to_group_tps2));
        } else if (checkIfInGroup(userInfoList)) {
            //我被拉入群聊
            stringBuffer.append(AppUtil.getNickName(null, operatorInfo.getFirstName(), operatorInfo.getLastName()));
            stringBuffer.append(App.getContext().getString(R.string.invite_to_group));
        } else {
            //其他成员被邀请
            stringBuffer.append(AppUtil.getNickName(null, operatorInfo.getFirstName(), operatorInfo.getLastName()));
            stringBuffer.append(App.getContext().getString(R.string.invite));
            stringBuffer.append(usernameBuffer);
            stringBuffer.append(App.getContext().getString(R.string.invite_to_goup1));
        }


        addMsgTipsToLocal(inviteGroupMemberMsg.getConversationId(), stringBuffer.toString());

        List<GroupMember> userInfos;

        if (inviteGroupMemberMsg.isInvited()) {
            userInfos = inviteGroupMemberMsg.getAllGroupMemberUserInfo();

            for (GroupMember groupMember : userInfos) {
                if (groupMember.getIdentifier().equals(inviteGroupMemberMsg.getOwnerIdentifier())) {
                    groupMember.setMaster(true);
                } else {
                    groupMember.setMaster(false);
                }
            }
        } else {
            userInfos = inviteGroupMemberMsg.getGroupMessageUserInfo();
        }

        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setAvatar(inviteGroupMemberMsg.getAvatar());
        chatInfo.setName(inviteGroupMemberMsg.getName());
        chatInfo.setConversionId(inviteGroupMemberMsg.getConversationId());
        chatInfo.setType(ConversationType.GROUP.getValue());
        chatInfo.setGroupUserList(userInfos);
        chatInfo.setSender(BmUserCache.getInstance().getBMUser().getIdentifier());

        BMUIHelper.getInstance().notifyAddConversion(chatInfo);
        BMUIHelper.getInstance().notifyGroupMembersAdd(inviteGroupMemberMsg.getConversationId(), userInfos);
    }


    /**
     * The tip is the joined member's name, the by text, the sharer's name and the share_to_group
     * text, concatenated in that order.
     */
    private void addJoinMsgTip(JoinGroupMemberMsg joinGroupMemberMsg) {

        OperatorInfo operatorInfo = joinGroupMemberMsg.getFromInfo();
        GroupMember invitedInfo = joinGroupMemberMsg.getInvitedInfo();

        String nickName = AppUtil.getNickName(invitedInfo.getRemarkName(), invitedInfo.getFirstName(), invitedInfo.getLastName());
        String string = App.getContext().getString(R.string.by);
        String nickName1 = AppUtil.getNickName(null, operatorInfo.getFirstName(), operatorInfo.getLastName());
        String string1 = App.getContext().getString(R.string.share_to_group);

        addMsgTipsToLocal(joinGroupMemberMsg.getConversationId(), nickName + string + nickName1 + string1);
        List<GroupMember> userInfos;

        // When isInvited is set the full member list is sent with the owner flagged as master;
        // otherwise only the new member is added.
        if (joinGroupMemberMsg.isInvited()) {
            userInfos = joinGroupMemberMsg.getAllGroupMemberUserInfo();

            for (GroupMember groupMember : userInfos) {
                if (groupMember.getIdentifier().equals(joinGroupMemberMsg.getOwnerIdentifier())) {
                    groupMember.setMaster(true);
                } else {
                    groupMember.setMaster(false);
                }
            }
        } else {
            //只加入新进群的成员
            userInfos = new ArrayList<>();
            userInfos.add(invitedInfo);
        }

        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setAvatar(joinGroupMemberMsg.getAvatar());
        chatInfo.setName(joinGroupMemberMsg.getName());
        chatInfo.setConversionId(joinGroupMemberMsg.getConversationId());
        chatInfo.setType(ConversationType.GROUP.getValue());
        chatInfo.setGroupUserList(userInfos);
        chatInfo.setSender(BmUserCache.getInstance().getBMUser().getIdentifier());

        BMUIHelper.getInstance().notifyAddConversion(chatInfo);
        BMUIHelper.getInstance().notifyGroupMembersAdd(joinGroupMemberMsg.getConversationId(), userInfos);
    }


    /**
     * Builds the removal tip: the own user as operator, the own user among those removed, or other
     * members removed. Observers then get the removed members for this conversation.
     */
    private void deleteGroupMemberMsgTip(DeleteGroupMemberMsg deleteGroupMemberMsg) {

        StringBuilder stringBuffer = new StringBuilder();
        StringBuilder usernameBuffer = new StringBuilder();

        OperatorInfo operatorInfo = deleteGroupMemberMsg.getOperatorInfo();
        List<GroupMember> userInfoList = deleteGroupMemberMsg.getGroupMessageUserInfo();

        for (int i = 0; i < userInfoList.size(); i++) {
            GroupMember userInfo = userInfoList.get(i);
            usernameBuffer.append(AppUtil.getNickName(userInfo.getRemarkName(), userInfo.getFirstName(), userInfo.getLastName()));
            if (i != userInfoList.size() - 1) {
                usernameBuffer.append("、");
            }
        }

        if (checkIfOperator(operatorInfo.getIdentifier())) {
            //我移除了成员
            stringBuffer.append(App.getContext().getString(R.string.you));
            stringBuffer.append(usernameBuffer);
            stringBuffer.append(App.getContext().getString(R.string.del_from_group));
        } else if (checkIfInGroup(userInfoList)) {
            //我被移出群聊
            stringBuffer.append(App.getContext().getString(R.string.you_removed_by));
            stringBuffer.append(AppUtil.getNickName(null, operatorInfo.getFirstName(), operatorInfo.getLastName()));
            stringBuffer.append(App.getContext().getString(R.string.del_from_group));
        } else {
            //其他成员被移出
            stringBuffer.append(usernameBuffer);
            stringBuffer.append(App.getContext().getString(R.string.romove_from_group));
        }

        addMsgTipsToLocal(deleteGroupMemberMsg.getConversationId(), stringBuffer.toString());
        BMUIHelper.getInstance().notifyGroupMembersDelete(deleteGroupMemberMsg.getConversationId(), deleteGroupMemberMsg.getGroupMessageUserInfo());
    }


    /**
     * Builds the quit tip. When the owner quits, the tip starts with the group_master text and the
     * new owner is flagged as master in the store.
     */
    private void quitGroupMsgTip(QuitGroupMemberMsg quitGroupMemberMsg) {

        StringBuilder stringBuffer = new StringBuilder();
        OperatorInfo operatorInfo = quitGroupMemberMsg.getOperatorInfo();

        if (quitGroupMemberMsg.isOwnerQuit) {
            stringBuffer.append(App.getContext().getString(R.string.group_master));

            GroupModel.getInstance(GroupModel.class).setGroupMemberIsMarster(quitGroupMemberMsg.getConversationId(), quitGroupMemberMsg.getNewOwner().getIdentifier(), true).subscribe();
        }

        stringBuffer.append(AppUtil.getNickName(null, operatorInfo.getFirstName(), operatorInfo.getLastName()));

        if (quitGroupMemberMsg.isOwnerQuit) {
            String name = AppUtil.getNickName(null, quitGroupMemberMsg.getNewOwner().getFirstName(), quitGroupMemberMsg.getNewOwner().getLastName());
            // The new owner's name is passed as the format argument of the quit_group_new_master
            // text.
            stringBuffer.append(App.getContext().getString(R.string.quit_group_new_master, name));
        } else {
            stringBuffer.append(App.getContext().getString(R.string.quit_group));
        }

        addMsgTipsToLocal(quitGroupMemberMsg.getConversationId(), stringBuffer.toString());
        BMUIHelper.getInstance().notifyQuitGroup(quitGroupMemberMsg.getConversationId(),quitGroupMemberMsg.getOperatorInfo().getIdentifier());
    }

    /**
     * notifyGroupUpdate takes notice, name and avatar in that order; the changed field is set and
     * the others are null. The three change handlers below follow the same pattern.
     */
    private void groupNoticeChangeMsgTip(GroupNoticeChangeMsg groupNoticeChangeMsg) {

        BMUIHelper.getInstance().notifyGroupUpdate(groupNoticeChangeMsg.getConversationId(), groupNoticeChangeMsg.getNewNotice(), null, null);

        OperatorInfo operatorInfo = groupNoticeChangeMsg.getOperatorInfo();
        String nickName = AppUtil.getNickName(null, operatorInfo.getFirstName(), operatorInfo.getLastName());
        String string = App.getContext().getString(R.string.group_has_new_notf);
        addMsgTipsToLocal(groupNoticeChangeMsg.getConversationId(), nickName + string);
    }

    private void groupNameChangeMsgTip(GroupNameChangeMsg groupNameChangeMsg) {
        if (groupNameChangeMsg != null) {
            BMUIHelper.getInstance().notifyGroupUpdate(groupNameChangeMsg.getConversationId(), null, groupNameChangeMsg.getNewName(),null);

            OperatorInfo operatorInfo = groupNameChangeMsg.getOperatorInfo();
            String nickName = AppUtil.getNickName(null, operatorInfo.getFirstName(), operatorInfo.getLastName());
            String string = App.getContext().getString(R.string.notf_group_name_modify);
            addMsgTipsToLocal(groupNameChangeMsg.getConversationId(), nickName + string);
        }
    }

    private void groupAvatarChangeMsgTip(GroupAvatarChangeMsg groupAvatarChangeMsg) {
        if (groupAvatarChangeMsg != null) {
            BMUIHelper.getInstance().notifyGroupUpdate(groupAvatarChangeMsg.getConversationId(), null, null,groupAvatarChangeMsg.getNewAvatar());

            OperatorInfo operatorInfo = groupAvatarChangeMsg.getOperatorInfo();
            String nickName = AppUtil.getNickName(null, operatorInfo.getFirstName(), operatorInfo.getLastName());
            String string = App.getContext().getString(R.string.notf_modify_group_icon);
            addMsgTipsToLocal(groupAvatarChangeMsg.getConversationId(), nickName + string);
        }
    }


    /**
     * True when the identifier equals the cached user's identifier.
     */
    private boolean checkIfOperator(String identifier) {
        String my = BmUserCache.getInstance().getBMUser().getIdentifier();
        return my.equals(identifier);
    }


    /**
     * Linear scan for the own identifier; an empty list gives false.
     */
    private boolean checkIfInGroup(List<GroupMember> userInfoList) {
        boolean isInGroup = false;
        for (GroupMember userInfo : userInfoList) {
            if (userInfo.getIdentifier().equals(BmUserCache.getInstance().getBMUser().getIdentifier())) {
                isInGroup = true;
                break;
            }
        }
        return isInGroup;
    }

    /**
     * Adds a local tip at the conversation's last sequence plus one, with a random id and the DEF
     * conversation type; for example, last sequence 41 gives a tip at 42. Observers see the tip at
     * once, while the conversation's last message is updated only after the store write succeeds.
     */
    public static void addMsgTipsToLocal(String conversationId, String content) {
        LogUtil.i(TAG, "addMsgTipsToLocal");

        MessageHelper.getInstance().getLastSequence(conversationId, new MessageHelper.SequenceCallBack() {
            @Override
            public void onSuccess(long sequence) {
                IMMessage imMessage = MessageBuilder.createTipsMessage(content);
                imMessage.setConversationType(ConversationType.DEF);
                imMessage.setSequence(sequence + 1);
                imMessage.setMessageId(UUID.randomUUID().toString());
                imMessage.setConversationId(conversationId);
                BMUIHelper.getInstance().getMsgObservable().notifyReceivieMessageToObserver(imMessage);
                MessageModel.getInstance(MessageModel.class).addOrUpdateMessage(imMessage).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        LogUtil.i(TAG, "addMsgTipsToLocal notifyUpdateConversationForLastMessage");
                        BMUIHelper.getInstance().notifyUpdateConversationForLastMessage(imMessage);
                    }
                });
            }
        });
    }
}
