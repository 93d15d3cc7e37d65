/*
 * Queues outgoing chat messages per conversation and sends them one at a time on a dedicated
 * background thread, encrypting them with Signal sessions or sender keys when needed. A message
 * enters through sendEncryMessage, which queues it in jobHashMap and, unless pkbRequestMap marks a
 * check already running for that conversation, posts a key check to MsgHandler. The check fetches
 * missing prekey bundles or distributes this device's sender key. It then posts MSG_SEND, and each
 * sent message posts the next MSG_SEND, so the queue drains in order. If the check fails,
 * MSG_CHECK_PKB_ERROR marks every job queued at that moment as failed. The Room key database and
 * Signal store are static, opened lazily per account and cleared by release.
 */
package com.im.bm.model.helper;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.Room;

import com.bm.common.proto.ChatMessage;
import com.bm.common.proto.Common;
import com.bm.common.proto.User;
import com.common.util.log.LogUtil;
import com.google.gson.Gson;
import com.im.bm.app.App;
import com.im.bm.crypt.DeviceKeyBundle;
import com.im.bm.crypt.DeviceKeyBundleUtils;
import com.im.bm.crypt.Kryptonium;
import com.im.bm.crypt.RemoteDeviceKeys;
import com.im.bm.crypt.db.CryptoKeysDatabase;
import com.im.bm.crypt.db.LocalSenderKeyStore;
import com.im.bm.crypt.db.LocalSignalProtocolStore;
import com.im.bm.crypt.db.SenderKey;
import com.im.bm.crypt.db.SignalProtocolStoreFactory;
import com.im.bm.db.BmUserCache;
import com.im.bm.model.AttachmentManager;
import com.im.bm.model.ChatModel;
import com.im.bm.model.GroupModel;
import com.im.bm.model.MessageModel;
import com.im.bm.model.PkbOrSendkeyListener;
import com.im.bm.model.SessionModel;
import com.im.bm.model.UserDeviceModel;
import com.im.bm.model.UserModel;
import com.im.bm.model.entity.FileInfo;
import com.im.bm.model.entity.GroupMember;
import com.im.bm.model.entity.Job;
import com.im.bm.model.observe.MsgObservable;
import com.im.bm.model.observe.ObservableManager;
import com.im.bm.network.BaseCallback;
import com.im.bm.ui.chat.attachment.FileAttachment;
import com.im.bm.ui.chat.attachment.MsgAttachment;
import com.im.bm.ui.chat.attachment.VideoAttachment;
import com.im.bm.ui.chat.msg.AttachStatus;
import com.im.bm.ui.chat.msg.ConversationType;
import com.im.bm.ui.chat.msg.IMMessage;
import com.im.bm.ui.chat.msg.MsgStatus;
import com.im.bm.ui.chat.msg.MsgType;
import com.im.bm.utils.AESUtil;
import com.im.bm.utils.AppUtil;
import com.im.bm.utils.MessageTimeUtils;
import com.im.bm.utils.PBUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.whispersystems.libsignal.IdentityKey;
import org.whispersystems.libsignal.SignalProtocolAddress;
import org.whispersystems.libsignal.ecc.Curve;
import org.whispersystems.libsignal.groups.GroupCipher;
import org.whispersystems.libsignal.groups.GroupSessionBuilder;
import org.whispersystems.libsignal.groups.SenderKeyName;
import org.whispersystems.libsignal.protocol.CiphertextMessage;
import org.whispersystems.libsignal.protocol.SenderKeyDistributionMessage;
import org.whispersystems.libsignal.protocol.SenderKeyMessage;
import org.whispersystems.libsignal.state.PreKeyRecord;

public class BMHelper {

    /**
     * Log tag used by every log line in this class.
     */
    private String TAG = "BMHelper";

    /**
     * Bound to handlerThread's looper, so every queued check and send runs on that single thread,
     * one message at a time.
     */
    private static MsgHandler mHandler;

    /**
     * Message codes for MsgHandler: send the next queued job, fail all queued jobs after a key
     * error, and run the prekey or sender-key check for a conversation.
     */
    private static final int MSG_SEND = 1;
    private static final int MSG_CHECK_PKB_ERROR = 2;
    private static final int MSG_CHECK_PKB_OR_SENDKEY = 3;

    /**
     * Background thread whose looper drives mHandler; quit by release.
     */
    private static HandlerThread handlerThread;

    /**
     * Conversation id to "key check in progress". True from sendEncryMessage until the check
     * either posts MSG_SEND or fails; absent means no check has run yet.
     */
    private HashMap<String, Boolean> pkbRequestMap;
    /**
     * Conversation id to FIFO queue of pending jobs. Every read and write locks on this map,
     * because callers add jobs from their own threads while MsgHandler polls them.
     */
    private HashMap<String, LinkedList<Job>> jobHashMap;

    /**
     * Lazily created singleton; reset to null by release so the next getInstance builds a new
     * helper and thread.
     */
    private static BMHelper instance;
    /**
     * Room database holding this account's Signal keys, named after the BM id. It stays null until
     * a non-empty BM id is cached.
     */
    private static CryptoKeysDatabase db;

    /**
     * Signal protocol store over db, used for sessions, sender keys and encryption everywhere
     * except initOrUpdatePreKeyBundle.
     */
    private static LocalSignalProtocolStore MY_STORE;

    /**
     * Starts the background thread before creating the handler, because getLooper needs a started
     * thread.
     */
    private BMHelper() {

        pkbRequestMap = new HashMap<>();
        jobHashMap = new HashMap<>();

        handlerThread = new HandlerThread("send message");
        handlerThread.start();
        mHandler = new MsgHandler(handlerThread.getLooper());
    }

    /**
     * Synchronized, so concurrent first calls create only one helper and one database.
     */
    public static synchronized BMHelper getInstance() {
        if (instance == null) {
            instance = new BMHelper();
        }
        // The database is opened only once a BM id exists. Before login, db and MY_STORE remain
        // null and any key operation would touch a null store. allowMainThreadQueries lets the
        // store's Room queries run on whatever thread calls them.
        if (db == null && !TextUtils.isEmpty(BmUserCache.getInstance().getBmId())) {
            db = Room.databaseBuilder(App.mContext, CryptoKeysDatabase.class, BmUserCache.getInstance().getBmId()).allowMainThreadQueries().build();
            MY_STORE = SignalProtocolStoreFactory.createLocalSignalProtocolStore(db);
        }
        return instance;
    }

    /**
     * Adds the job to its conversation's queue under the map lock, creating the queue on first
     * use.
     */
    private void addJob(Job job) {
        synchronized (jobHashMap) {
            LinkedList<Job> jobs = jobHashMap.get(job.getMessage().getConversationId());
            if (jobs == null) {
                jobs = new LinkedList<>();
                jobHashMap.put(job.getMessage().getConversationId(), jobs);
            }
            // A job equal to one already queued is dropped, so resending the same job does not
            // queue it twice.
            if (jobs.contains(job)) {
                return;
            }
            jobs.offer(job);
        }
        // A message without an id is new. The conversation list is refreshed first, then a random
        // UUID is assigned and the message saved. Retried messages keep their id and are not saved
        // again here.
        if (TextUtils.isEmpty(job.getMessage().getMessageId())) {
            BMUIHelper.getInstance().notifyUpdateConversationForLastMessage(job.getMessage());
            job.getMessage().setMessageId(UUID.randomUUID().toString());
            MessageModel.getInstance(MessageModel.class).addOrUpdateMessage(job.getMessage()).subscribe();
        }
    }

    /**
     * Posts MSG_SEND; the handler polls exactly one job from this conversation's queue. Once the
     * queue is empty the poll yields null and the chain stops.
     */
    private void sendNextMsg(String conversationId) {
        LogUtil.i(TAG, "startSendMsg");
        Message message = mHandler.obtainMessage(MSG_SEND);
        message.obj = conversationId;
        message.sendToTarget();
    }

    /**
     * Posts MSG_CHECK_PKB_ERROR, which fails the jobs queued for this conversation.
     */
    private void updatePkbError(String conersationId) {
        Message message = mHandler.obtainMessage(MSG_CHECK_PKB_ERROR);
        message.obj = conersationId;
        message.sendToTarget();
    }

    /**
     * Posts the key check for the message's conversation, so it runs on the handler thread.
     */
    private void checkPkbOrSendKey(IMMessage imMessage) {
        Message message = mHandler.obtainMessage(MSG_CHECK_PKB_OR_SENDKEY);
        message.obj = imMessage;
        message.sendToTarget();
    }

    /**
     * Checks prekey state for both the peer and the local user's own identifier. Own other devices
     * also receive copies of private messages, so they need sessions too.
     */
    private void checkIfNeedUpdatePkb(String conersationId, String receiver) {
        List<String> identifiers = new ArrayList<>();
        identifiers.add(receiver);
        identifiers.add(BmUserCache.getInstance().getBMUser().getIdentifier());

        // Empty when both identifiers already have sessions and neither is flagged for update.
        List<String> needUpdatePkb = getNeedPreyKeyUpdateList(identifiers);
        // On success the fetched identifiers are marked not-needing-update, the in-progress flag
        // is cleared, and sending resumes. On failure the flag is cleared and every queued job for
        // the conversation fails.
        if (needUpdatePkb != null && needUpdatePkb.size() > 0) {
            //需要通知为更新状态
            distributePreKey(needUpdatePkb, false, new PkbOrSendkeyListener() {
                @Override
                public void onSuccess() {
                    updateUserDeviceStatus(needUpdatePkb, false);
                    updatePkbOrSendeyStatus(conersationId, false);
                    sendNextMsg(conersationId);
                }

                @Override
                public void onFaild() {
                    updatePkbOrSendeyStatus(conersationId, false);
                    updatePkbError(conersationId);
                }
            });
        } else {
            // Nothing to fetch, so the flag is cleared and the first queued job is sent at once.
            updatePkbOrSendeyStatus(conersationId, false);
            sendNextMsg(conersationId);
        }
    }

    /**
     * 需要加密消息之前先检查是否有预置密钥或者sendkey
     * 并且session后续没有问题
     *
     * @param imMessage
     * @param msgLisenter
     */
    public void sendEncryMessage(IMMessage imMessage, @Nullable MsgLisenter msgLisenter) {
        // The job is always queued first. The check is posted only if none is already running for
        // this conversation; otherwise the running check's MSG_SEND chain will reach the new job.
        // The lock makes the read and set of the flag one step between concurrent callers.
        addJob(new Job(imMessage, msgLisenter));
        synchronized (pkbRequestMap) {
            if (!checkPkbOrSendKeyRequesting(imMessage)) {
                updatePkbOrSendeyStatus(imMessage.getConversationId(), true);
                checkPkbOrSendKey(imMessage);
            }
        }
    }

    /**
     * For a group message the unread count starts at member count minus one, excluding the sender;
     * a group of 5 members gives 4.
     */
    private void excuteJob(IMMessage imMessage, @Nullable MsgLisenter msgLisenter) {
        if (imMessage.getConversationType() == ConversationType.GROUP) {
            imMessage.setUnReadCount(imMessage.getGroupMembers().size() - 1);
        }
        sendMessage(imMessage, msgLisenter);
    }

    /**
     * Only the listed types are sent. Any other MsgType is silently skipped, and no MSG_SEND is
     * posted for it.
     */
    private void sendMessage(IMMessage imMessage, @Nullable MsgLisenter msgLisenter) {
        LogUtil.i(TAG, "sendMessage content : " + imMessage.getContent());
        switch (imMessage.getMsgType()) {
            case text:
            case card:
            case reply:
            case ice_candidate:
                sendMsg(imMessage, msgLisenter);
                break;
            case image:
            case file:
            case audio:
            case video:
                sendMediaMsg(imMessage, msgLisenter);
                break;
            default:
                break;
        }
    }

    /**
     * Video messages take the thumbnail URL and preview URI from VideoAttachment; every other
     * media type is read as a FileAttachment, so any other attachment class would fail the cast.
     */
    private void sendMediaMsg(IMMessage imMessage, @Nullable MsgLisenter msgLisenter) {
        MsgAttachment msgAttachment = imMessage.getMsgAttachment();
        String url;
        String uri;
        if (imMessage.getMsgType() == MsgType.video) {
            url = ((VideoAttachment) msgAttachment).getImgUrl();
            uri = ((VideoAttachment) msgAttachment).getPreview().getUri();
        } else {
            url = ((FileAttachment) msgAttachment).getUrl();
            uri = ((FileAttachment) msgAttachment).getUri();
        }
        // A non-empty url means the attachment must be uploaded first. After upload, the
        // attachment's JSON becomes the message content and the normal send path runs. If the
        // upload fails, the queue moves on without changing this message's status.
        if (!TextUtils.isEmpty(url)) {
            AttachmentManager.getInstance(AttachmentManager.class).upload(imMessage, new AttachmentManager.UploadListener() {

                @Override
                public void onUploadSuccess(IMMessage imMessage) {
                    //消息文件转换成json
                    MsgAttachment msgAttachment = imMessage.getMsgAttachment();
                    LogUtil.i(TAG, "测试json: " + msgAttachment.toJson());
                    imMessage.setContent(msgAttachment.toJson());
                    imMessage.setAttachStatus(AttachStatus.transferred);
                    sendMsg(imMessage, msgLisenter);
                }

                @Override
                public void onUploadFaild(IMMessage imMessage) {
                    sendNextMsg(imMessage.getConversationId());

                }
            });

        } else {
            // With no url but a local or remote uri, the message is handed to the auto-download
            // task instead of being sent.
            if (!TextUtils.isEmpty(uri)) {
                AttachmentManager.getInstance(AttachmentManager.class).addAutoDownloadTask(imMessage);
            }

        }
    }

    /**
     * Stores whether the given identifiers' devices need a prekey refresh; false after a
     * successful fetch.
     */
    public void updateUserDeviceStatus(List<String> identifier, boolean isUpdate) {
        UserDeviceModel.getInstance(UserDeviceModel.class).updateUserDeviceStatus(identifier, isUpdate).subscribe();
    }

    /**
     * Posts MSG_SEND first, so the queue keeps draining even though this job failed. Only the fail
     * status triggers UI updates, the cache write, conversation refresh and the listener; ICE
     * candidate messages fail silently.
     */
    private void updateMessageStatusError(IMMessage imMessage, MsgStatus msgStatus, @Nullable MsgLisenter msgLisenter) {
        sendNextMsg(imMessage.getConversationId());
        imMessage.setMsgStatus(msgStatus);
        if (msgStatus == MsgStatus.fail) {
            LogUtil.i(TAG,"发送消息失败: ");
            if (imMessage.getMsgType() != MsgType.ice_candidate) {
                //刷新消息列表
                ObservableManager.getObservable(MsgObservable.class).notifyMsgStatusToObserver(imMessage);
                //改变消息状态到缓存
                MessageModel.getInstance(MessageModel.class).addOrUpdateMessage(imMessage).subscribe();
                //改变会话列表
                BMUIHelper.getInstance().notifyUpdateConversationForLastMessage(imMessage);
                if(msgLisenter!=null){
                    msgLisenter.onFaild(imMessage);
                }
            }
        }
    }


    /**
     * Reads the flag under the lock; a missing entry counts as "not requesting".
     */
    private boolean checkPkbOrSendKeyRequesting(IMMessage message) {
        Boolean isSuccess;
        synchronized (pkbRequestMap) {
            isSuccess = pkbRequestMap.get(message.getConversationId());
        }
        if (isSuccess == null) {
            return false;
        }
        return isSuccess;
    }

    /**
     * Sets or clears the in-progress flag for one conversation.
     */
    private void updatePkbOrSendeyStatus(String conversationId, boolean isRequest) {
        synchronized (pkbRequestMap) {
            pkbRequestMap.put(conversationId, isRequest);
        }
    }

    /**
     * True when the store holds a session with at least one sub-device of this identifier.
     */
    private boolean hasSessions(String id) {
        List<Integer> devcies = MY_STORE.getSubDeviceSessions(id);
        return devcies != null && devcies.size() > 0;

    }

    /**
     * Builds the request for one of four cases, private or group crossed with encrypted or not,
     * then sends it. Any exception while building, including encryption failures, marks the
     * message failed.
     */
    private void sendMsg(IMMessage imMessage, @Nullable MsgLisenter msgLisenter) {


        try {
            ChatMessage.SendMessageReq.Builder req = null;
            ChatMessage.Type chatType = getMessageType(imMessage);
            String content = imMessage.getTextJsonContent();
            // File attachments are parsed into FileInfo and written back to JSON, so only
            // FileInfo's fields are sent. Videos send a map with "preview" and "video" entries.
            if (imMessage.getMsgAttachment() != null && imMessage.getMsgAttachment() instanceof FileAttachment) {
                FileInfo fileInfo = AppUtil.fromJson(content, FileInfo.class);
                content = AppUtil.objectToJson(fileInfo);
            } else if (imMessage.getMsgType() == MsgType.video) {
                VideoAttachment videoAttachment = (VideoAttachment) imMessage.getMsgAttachment();
                HashMap<String, FileInfo> videomap = new HashMap<>();
                videomap.put("preview", videoAttachment.getPreview());
                videomap.put("video", videoAttachment.getVideo());
                content = AppUtil.objectToJson(videomap);
            }

            LogUtil.i(TAG, "sendMsg : " + content);

            if (imMessage.getConversationType() == ConversationType.PRIVATE) {

                if (imMessage.isEncrypted()) {
                    req = getPrivteEncryContent(chatType, imMessage.getReceiver(), BmUserCache.getInstance().getBMUser().getIdentifier(), content, imMessage.getConversationId(), imMessage.getBurnAfterRead());
                } else {
                    req = getPrivteContent(chatType, imMessage.getReceiver(), BmUserCache.getInstance().getBMUser().getIdentifier(), content, imMessage.getConversationId(), imMessage.getBurnAfterRead());
                }
            } else {
                if (imMessage.isEncrypted()) {
                    req = getGroupEncryContent(chatType, BmUserCache.getInstance().getBMUser().getIdentifier(), imMessage.getConversationId(), content, BmUserCache.getInstance().getDeviceId(), imMessage.getBurnAfterRead());
                } else {
                    req = getGroupContent(chatType, BmUserCache.getInstance().getBMUser().getIdentifier(), imMessage.getConversationId(), content, BmUserCache.getInstance().getDeviceId(), imMessage.getBurnAfterRead());
                }
            }

            // The next job is posted before the network reply arrives, so messages in a
            // conversation are sent back to back without waiting for acknowledgements.
            sendNextMsg(imMessage.getConversationId());
            // ICE candidates are sent with no callback, so their status, sequence and listener are
            // never updated.
            if (imMessage.getMsgType() == MsgType.ice_candidate) {

                ChatModel.getInstance(ChatModel.class).sendMessage(req, null);
            } else {
                ChatModel.getInstance(ChatModel.class).sendMessage(req, new BaseCallback<ChatMessage.SendMessageRsp>() {
                    @Override
                    public void onSucc(ChatMessage.SendMessageRsp rsp) {
                        // On success, burn-after-read messages are registered with the timer. The
                        // conversation's last sequence and the message's status are updated, and
                        // the server id is passed to the listener and stored with the message.
                        if (imMessage.getBurnAfterRead() > 0) {
                            MessageTimeUtils.getInstance().addMessage(imMessage);
                        }
                        MessageHelper.getInstance().updateLastSequence(imMessage.getConversationId(), rsp.getSequence());
                        imMessage.setSequence(rsp.getSequence());
                        imMessage.setMsgStatus(MsgStatus.success);

                        ObservableManager.getObservable(MsgObservable.class).notifyMsgStatusToObserver(imMessage);
                        if (msgLisenter != null) {
                            msgLisenter.onSuccess(imMessage, rsp.getId());
                        }
                        MessageModel.getInstance(MessageModel.class).updateMessage(imMessage, rsp.getId()).subscribe();
                        BMUIHelper.getInstance().notifyUpdateConversationForLastMessage(imMessage);
                        LogUtil.i(TAG,"发送消息成功 ");
                        System.out.println("发送消息成功");
                    }

                    @Override
                    public void onFaild(String msg) {
                        updateMessageStatusError(imMessage, MsgStatus.fail, msgLisenter);
                    }
                });

            }

        } catch (Exception e) {
            updateMessageStatusError(imMessage, MsgStatus.fail, msgLisenter);
        }
    }

    /**
     * Maps the UI message type to the wire type. Types without a case, such as reply, keep the
     * TEXT default.
     */
    private ChatMessage.Type getMessageType(IMMessage message) {
        ChatMessage.Type type = ChatMessage.Type.TEXT;
        switch (message.getMsgType()) {
            case text:
                type = ChatMessage.Type.TEXT;
                break;
            case card:
                type = ChatMessage.Type.CALLING_CARD;
                break;
            case ice_candidate:
                type = ChatMessage.Type.ICE_CANDIDATE;
                break;
            case image:
                type = ChatMessage.Type.IMAGE;
                break;
            case file:
                type = ChatMessage.Type.FILE;
                break;
            case audio:
                type = ChatMessage.Type.VOICE;
                break;
            case video:
                type = ChatMessage.Type.VIDEO;
                break;

        }
        return type;
    }

    /**
     * Uses this user's sender key for the group, keyed by group id and this user and device. If no
     * key exists yet, every member gets it. Otherwise the group model decides between all members
     * and only the members recorded as needing it.
     */
    private void checkIfNeedSendSendKey(String conversationId) {

        LocalSenderKeyStore aliceStore = MY_STORE.getSenderKey();

        SignalProtocolAddress SENDER_ADDRESS = new SignalProtocolAddress(BmUserCache.getInstance().getBMUser().getIdentifier(), BmUserCache.getInstance().getDeviceId());
        SenderKeyName GROUP_SENDER = new SenderKeyName(conversationId, SENDER_ADDRESS);

        List<String> idf;
        //如果还没有sendKey
        if (aliceStore.loadSenderKey(GROUP_SENDER).isEmpty()) {
            //获取群成员和设备列表，对这些Id发送sendkey，
            LogUtil.i(TAG, "sendGroupMessage : aliceStore.loadSenderKey(GROUP_SENDER).isEmpty()");
            idf = getGroupInfo(conversationId);
        } else {
            boolean isNeedSenderKeyToAll = GroupModel.getInstance(GroupModel.class).getNeedSenderKeyToAll(conversationId);
            if (isNeedSenderKeyToAll) {
                LogUtil.i(TAG, "需要全量发送");
                idf = getGroupInfo(conversationId);
            }else {
                idf = GroupModel.getInstance(GroupModel.class).getNeedSenderKeySomeBody(conversationId);
                LogUtil.i(TAG, "检查存在增量更新的");
            }
        }

        // An empty or null list means every member already holds the key, so sending starts at
        // once.
        if (idf != null && idf.size() > 0) {
            LogUtil.i(TAG, "需要发送sendKey: " + idf.toString());
            distributePreKeyAndSendSendKey(conversationId, idf,  new PkbOrSendkeyListener() {
                @Override
                public void onSuccess() {
                    updatePkbOrSendeyStatus(conversationId, false);
                    sendNextMsg(conversationId);
                }

                @Override
                public void onFaild() {
                    updatePkbOrSendeyStatus(conversationId, false);
                    updatePkbError(conversationId);
                }
            });
        } else {
            LogUtil.i(TAG, "不需要发送sendKey: ");
            updatePkbOrSendeyStatus(conversationId, false);
            sendNextMsg(conversationId);
        }

    }

    /**
     * Keeps input order and returns an identifier when it is flagged for update or has no stored
     * session. For [A, B] with B flagged: [A, B] if A has no session, else [B].
     */
    private List<String> getNeedPreyKeyUpdateList(List<String> identifiers) {

        List<String> needUpdate = UserDeviceModel.getInstance(UserDeviceModel.class).getNeedUpdateIdentifiers();
        if (needUpdate != null) {
            LogUtil.i(TAG," needUpdateList : "+needUpdate.toString());
        }

        List<String> updateList = new ArrayList<>();
        for (String identifier : identifiers) {
            if (isNeedUpdate(identifier, needUpdate)) {
                updateList.add(identifier);
            } else {
                //如果为更新状态则去判断有没有预置密钥
                if (!hasSessions(identifier)) {
                    updateList.add(identifier);
                }
            }
        }
        LogUtil.i(TAG,"getNeedPreyKeyUpdateList : "+ updateList.toString());
        return updateList;
    }

    /**
     * Exact string match against the flagged list; a null list flags nothing.
     */
    private boolean isNeedUpdate(String identifier, List<String> needUpdate) {
        if (needUpdate != null) {
            for (String needUpdateId : needUpdate) {
                if (needUpdateId.equals(identifier)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Bundles are fetched only for identifiers that lack sessions or are flagged. The sender key
     * still goes to every identifier in the list, because encryption needs a session with each of
     * their devices.
     */
    private void distributePreKeyAndSendSendKey(String conversationId, @NonNull List<String> identifiers,  @NonNull PkbOrSendkeyListener pkbOrSendkeyListener) {
        LogUtil.i(TAG, "distributePreKeyAndSendSendKey " + identifiers.toString());
        List<String> needUpdatePkb = getNeedPreyKeyUpdateList(identifiers);
        if (needUpdatePkb != null && needUpdatePkb.size() > 0) {
            distributePreKey(needUpdatePkb, false, new PkbOrSendkeyListener() {
                @Override
                public void onSuccess() {
                    updateUserDeviceStatus(needUpdatePkb, false);
                    sendSenderKeyMessage(identifiers, conversationId, pkbOrSendkeyListener);
                }

                @Override
                public void onFaild() {
                    pkbOrSendkeyListener.onFaild();
                }
            });
        } else {
            sendSenderKeyMessage(identifiers, conversationId,  pkbOrSendkeyListener);
        }


    }

    /**
     * GroupSessionBuilder.create returns a distribution message for this user's sender key in the
     * group, creating and storing the key if none exists. It is hex encoded behind a two-digit
     * type prefix, wrapped with the group id in a SenderKey JSON, and sent pairwise-encrypted to
     * each recipient device.
     */
    private void sendSenderKeyMessage(List<String> infoList, String conversationId,  @NonNull PkbOrSendkeyListener pkbOrSendkeyListener) {
        try {
            String sender = BmUserCache.getInstance().getBMUser().getIdentifier();
            SignalProtocolAddress SENDER_ADDRESS = new SignalProtocolAddress(sender, BmUserCache.getInstance().getDeviceId());
            SenderKeyName GROUP_SENDER = new SenderKeyName(conversationId, SENDER_ADDRESS);

            LocalSenderKeyStore aliceStore = MY_STORE.getSenderKey();

            GroupSessionBuilder aliceSessionBuilder = new GroupSessionBuilder(aliceStore);

            SenderKeyDistributionMessage sentAliceDistributionMessage =
                    aliceSessionBuilder.create(GROUP_SENDER);
            //发送SenderKeyDistributionMessage
            SenderKey senderKey = new SenderKey(conversationId, String.format("%02x", sentAliceDistributionMessage.getType()) + PBUtil.getInstance().bytesToHexString(sentAliceDistributionMessage.serialize()));

            String content = new Gson().toJson(senderKey);
            LogUtil.i(TAG, "sendMessage sendKey");

            ChatMessage.SendMessageReq.Builder req = getSendkeyEncryContent(ChatMessage.Type.SENDER_KEY, infoList, sender, content, conversationId);
            ChatModel.getInstance(ChatModel.class).sendMessage(req, new BaseCallback<ChatMessage.SendMessageRsp>() {

                @Override
                public void onSucc(ChatMessage.SendMessageRsp rsp) {
                    LogUtil.i(TAG, "sendSenderKeyMessage: 发送senderkey成功");
                    // Once the server accepts the key, the group's pending sender-key records are
                    // deleted, so the next check finds no members needing it.
                    GroupModel.getInstance(GroupModel.class).deleteNeedSenderKeyData(conversationId).subscribe();
                    pkbOrSendkeyListener.onSuccess();
                }

                @Override
                public void onFaild(String msg) {
                    LogUtil.i(TAG, "sendSenderKeyMessage: 发送senderkey失败");
                    pkbOrSendkeyListener.onFaild();
                }
            });
        } catch (Exception e) {
            pkbOrSendkeyListener.onFaild();
        }

    }

    /**
     * Encrypts once with this user's sender key, and the single content goes to all members. The
     * ciphertext is re-parsed as a SenderKeyMessage only to read its type for the two-hex-digit
     * prefix.
     */
    private ChatMessage.SendMessageReq.Builder getGroupEncryContent(ChatMessage.Type type, String sender, String conversationId, String message, long deviceId, int burnAfterRead) throws Exception {
        //群聊是自己用自己的senderKey加密，其他人用这个senderKey进行解密
        //获取加密消息
        LocalSenderKeyStore aliceStore = MY_STORE.getSenderKey();
        SignalProtocolAddress SENDER_ADDRESS = new SignalProtocolAddress(BmUserCache.getInstance().getBMUser().getIdentifier(), BmUserCache.getInstance().getDeviceId());
        SenderKeyName GROUP_SENDER = new SenderKeyName(conversationId, SENDER_ADDRESS);

        GroupCipher aliceGroupCipher = new GroupCipher(aliceStore, GROUP_SENDER);
        byte[] ciphertextFromAlice = aliceGroupCipher.encrypt(message.getBytes());

        ChatMessage.SendMessageReq.Builder req = ChatMessage.SendMessageReq.newBuilder();

        ChatMessage.Content.Builder content = ChatMessage.Content.newBuilder();
        SenderKeyMessage senderKeyMessage = new SenderKeyMessage(ciphertextFromAlice);
        content.setMessage(String.format("%02x", senderKeyMessage.getType()) + PBUtil.getInstance().bytesToHexString(new SenderKeyMessage(ciphertextFromAlice).serialize()));

        content.setTimestamp(1);
        content.setType(type);
        content.setEncrypted(true);
        content.setBurnAfterRead(burnAfterRead);

        req.addContent(content);
        ChatMessage.Conversation.Builder conversation = ChatMessage.Conversation.newBuilder();
        conversation.setConversationId(conversationId);
        conversation.setConversationType(ChatMessage.ConversationType.GROUP);
        conversation.setDeviceId(deviceId);
        conversation.setSender(sender);
        req.setConversation(conversation);
        req.setId(UUID.randomUUID().toString());

        return req;
    }

    /**
     * Unencrypted group path: one content with no device id, whose text is passed through
     * AESUtil.aesEncryptString with the group id, and encrypted set to false.
     */
    private ChatMessage.SendMessageReq.Builder getGroupContent(ChatMessage.Type type, String sender, String conversationId, String message, long deviceId, int burnAfterRead) throws Exception {
        LogUtil.i(TAG, "getGroupContent : " + message);
        ChatMessage.SendMessageReq.Builder req = ChatMessage.SendMessageReq.newBuilder();

        ChatMessage.Content.Builder content = ChatMessage.Content.newBuilder();

        content.setMessage(AESUtil.aesEncryptString(message, conversationId));

        content.setTimestamp(1);
        content.setType(type);
        content.setEncrypted(false);
        content.setBurnAfterRead(burnAfterRead);

        req.addContent(content);
        ChatMessage.Conversation.Builder conversation = ChatMessage.Conversation.newBuilder();
        conversation.setConversationId(conversationId);
        conversation.setConversationType(ChatMessage.ConversationType.GROUP);
        conversation.setDeviceId(deviceId);
        conversation.setSender(sender);
        req.setConversation(conversation);
        req.setId(UUID.randomUUID().toString());

        return req;
    }

    /**
     * Builds one content per device of the receiver that has a session, plus one per other device
     * of the sender, skipping this device. A receiver with no sessions yields no receiver
     * contents, which is why unencrypted private chats also run the prekey check.
     */
    private synchronized ChatMessage.SendMessageReq.Builder getPrivteContent(ChatMessage.Type type, String receiver, String sender, String content, String conversationId, int burnAfterRead) throws Exception {
        LogUtil.i(TAG, "getPrivteContent : " + content);
        //获取加密消息
        List<Integer> theredevcies = MY_STORE.getSubDeviceSessions(receiver);
        LogUtil.i(TAG, "getPrivteContent  theredevcies : " + theredevcies.toString());
        List<ChatMessage.Content> contentList = new ArrayList<>();
        for (int t : theredevcies) {
            ChatMessage.Content.Builder builder = ChatMessage.Content.newBuilder();
            builder.setDeviceId(t);
            builder.setIdentifier(receiver);
            builder.setMessage(AESUtil.aesEncryptString(content, conversationId));
            builder.setTimestamp(1);
            builder.setType(type);
            builder.setEncrypted(false);
            builder.setBurnAfterRead(burnAfterRead);
            ChatMessage.Content c = builder.build();
            contentList.add(c);
        }

        List<Integer> ourdevcies = MY_STORE.getSubDeviceSessions(sender);
        LogUtil.i(TAG, "getPrivteContent  ourdevcies : " + ourdevcies.toString());
        for (int j : ourdevcies) {
            if (j == BmUserCache.getInstance().getDeviceId()) {
                continue;
            }
            ChatMessage.Content.Builder builder = ChatMessage.Content.newBuilder();
            builder.setDeviceId(j);
            builder.setIdentifier(sender);
            builder.setMessage(AESUtil.aesEncryptString(content, conversationId));
            builder.setTimestamp(1);
            builder.setType(type);
            builder.setEncrypted(false);
            builder.setBurnAfterRead(burnAfterRead);
            ChatMessage.Content c = builder.build();
            contentList.add(c);
        }

        ChatMessage.SendMessageReq.Builder req = ChatMessage.SendMessageReq.newBuilder();
        req.addAllContent(contentList);
        ChatMessage.Conversation.Builder conversation = ChatMessage.Conversation.newBuilder();

        conversation.setConversationId(conversationId);

        conversation.setConversationType(ChatMessage.ConversationType.PRIVATE);
        conversation.setDeviceId(BmUserCache.getInstance().getDeviceId());
        conversation.setSender(sender);
        conversation.setReceiver(receiver);
        req.setConversation(conversation);
        req.setId(UUID.randomUUID().toString());

        return req;
    }

    /**
     * Same per-device fan-out as the plain private path, but each device gets its own Signal
     * ciphertext. The message string is the type as two lowercase hex digits plus the serialized
     * bytes in hex; a type of 3 gives the prefix "03".
     */
    private synchronized ChatMessage.SendMessageReq.Builder getPrivteEncryContent(ChatMessage.Type type, String receiver, String sender, String content, String conversatonId, int burnAfterRead) throws Exception {
        LogUtil.i(TAG, "getPrivteEncryContent : " + content);
        Kryptonium MY_CRYPT = new Kryptonium(MY_STORE);
        //获取加密消息
        List<Integer> theredevcies = MY_STORE.getSubDeviceSessions(receiver);
        LogUtil.i(TAG, "getPrivteEncryContent  theredevcies : " + theredevcies.toString());
        List<ChatMessage.Content> contentList = new ArrayList<>();
        for (int t : theredevcies) {
            CiphertextMessage msg = MY_CRYPT.encryptFor(content.getBytes(), new SignalProtocolAddress(receiver, t));
            ChatMessage.Content.Builder builder = ChatMessage.Content.newBuilder();
            builder.setDeviceId(t);
            builder.setIdentifier(receiver);
            builder.setMessage(String.format("%02x", msg.getType()) + PBUtil.getInstance().bytesToHexString(msg.serialize()));
            builder.setTimestamp(1);
            builder.setType(type);
            builder.setEncrypted(true);
            builder.setBurnAfterRead(burnAfterRead);
            ChatMessage.Content c = builder.build();
            contentList.add(c);
        }
        List<Integer> ourdevcies = MY_STORE.getSubDeviceSessions(sender);
        LogUtil.i(TAG, "getPrivteEncryContent  ourdevcies : " + ourdevcies.toString());
        for (int j : ourdevcies) {
            if (j == BmUserCache.getInstance().getDeviceId()) {
                continue;
            }
            SignalProtocolAddress signalProtocolAddress = new SignalProtocolAddress(sender, j);
            CiphertextMessage msg = MY_CRYPT.encryptFor(content.getBytes(), signalProtocolAddress);
            ChatMessage.Content.Builder builder = ChatMessage.Content.newBuilder();
            builder.setDeviceId(j);
            builder.setIdentifier(sender);
            builder.setMessage(String.format("%02x", msg.getType()) + PBUtil.getInstance().bytesToHexString(msg.serialize()));
            builder.setTimestamp(1);
            builder.setType(type);
            builder.setEncrypted(true);
            builder.setBurnAfterRead(burnAfterRead);
            ChatMessage.Content c = builder.build();
            contentList.add(c);
        }

        ChatMessage.SendMessageReq.Builder req = ChatMessage.SendMessageReq.newBuilder();
        req.addAllContent(contentList);
        ChatMessage.Conversation.Builder conversation = ChatMessage.Conversation.newBuilder();
        // For sender-key payloads, the private conversation id is looked up from the two users. If
        // none is found, a fixed literal id is used.
        if (type == ChatMessage.Type.SENDER_KEY) {
            String conversationIdForSendkey = SessionModel.getInstance(SessionModel.class).getConversationId(sender, receiver);
            if (TextUtils.isEmpty(conversationIdForSendkey)) {
                conversation.setConversationId("StrangeFixConversationId");
            } else {
                conversation.setConversationId(conversationIdForSendkey);
            }
        } else {
            conversation.setConversationId(conversatonId);
        }
        conversation.setConversationType(ChatMessage.ConversationType.PRIVATE);
        conversation.setDeviceId(BmUserCache.getInstance().getDeviceId());
        conversation.setSender(sender);
        conversation.setReceiver(receiver);
        req.setConversation(conversation);
        req.setId(UUID.randomUUID().toString());

        return req;
    }

    //阻塞执行
    private synchronized ChatMessage.SendMessageReq.Builder getSendkeyEncryContent(ChatMessage.Type type, List<String> infoList, String sender, String content, String conversationId) throws Exception {

        // Encrypts the sender-key JSON pairwise for every device with a session of each listed
        // identifier except the sender, then for the sender's other devices. The request is tagged
        // as a group message with the group's id, so it matches the group on receipt.
        Kryptonium MY_CRYPT = new Kryptonium(MY_STORE);
        //获取加密消息

        List<ChatMessage.Content> contentList = new ArrayList<>();
        for (int i = 0; i < infoList.size(); i++) {

            String identifier = infoList.get(i);
            if (identifier.equals(sender)) {
                continue;
            }

            List<Integer> theredevcies = MY_STORE.getSubDeviceSessions(identifier);
            LogUtil.i(TAG, "getSendkeyEncryContent  theredevcies : " + theredevcies.toString());
            for (int t : theredevcies) {
                CiphertextMessage msg = MY_CRYPT.encryptFor(content.getBytes(), new SignalProtocolAddress(identifier, t));
                ChatMessage.Content.Builder builder = ChatMessage.Content.newBuilder();
                builder.setDeviceId(t);
                builder.setIdentifier(identifier);
                builder.setMessage(String.format("%02x", msg.getType()) + PBUtil.getInstance().bytesToHexString(msg.serialize()));

                builder.setTimestamp(1);
                builder.setEncrypted(true);
                builder.setType(type);
                ChatMessage.Content c = builder.build();
                contentList.add(c);
            }
        }
        List<Integer> ourdevcies = MY_STORE.getSubDeviceSessions(sender);
        LogUtil.i(TAG, "getSendkeyEncryContent  ourdevcies : " + ourdevcies.toString());
        for (int j : ourdevcies) {
            if (j == BmUserCache.getInstance().getDeviceId()) {
                continue;
            }
            SignalProtocolAddress signalProtocolAddress = new SignalProtocolAddress(sender, j);
            CiphertextMessage msg = MY_CRYPT.encryptFor(content.getBytes(), signalProtocolAddress);
            ChatMessage.Content.Builder builder = ChatMessage.Content.newBuilder();
            builder.setDeviceId(j);
            builder.setIdentifier(sender);
            builder.setMessage(String.format("%02x", msg.getType()) + PBUtil.getInstance().bytesToHexString(msg.serialize()));
            builder.setTimestamp(1);
            builder.setType(type);
            builder.setEncrypted(true);
            ChatMessage.Content c = builder.build();
            contentList.add(c);
        }

        ChatMessage.SendMessageReq.Builder req = ChatMessage.SendMessageReq.newBuilder();
        req.addAllContent(contentList);

        ChatMessage.Conversation.Builder conversation = ChatMessage.Conversation.newBuilder();
        conversation.setConversationId(conversationId);
        conversation.setConversationType(ChatMessage.ConversationType.GROUP);
        conversation.setDeviceId(BmUserCache.getInstance().getDeviceId());
        conversation.setSender(sender);
        req.setConversation(conversation);
        req.setId(UUID.randomUUID().toString());

        return req;
    }


    /**
     * Loads the group's member list synchronously and returns each member's identifier in list
     * order; the local user may be included and is skipped later when encrypting.
     */
    private List<String> getGroupInfo(String conversionId) {
        LogUtil.i(TAG,"获取群成员列表: ");
        List<GroupMember> groupMembers = GroupModel.getInstance(GroupModel.class).getSynGroupMemberList(conversionId);
        List<String> idf = new ArrayList<>();
        for (int i = 0; i < groupMembers.size(); i++) {
            idf.add(groupMembers.get(i).getIdentifier());
        }
        return idf;
    }


    /**
     * Runs on handlerThread, so key checks, queue polling and request building never overlap with
     * each other.
     */
    private class MsgHandler extends Handler {
        public MsgHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            // MSG_SEND polls one job per message. MSG_CHECK_PKB_ERROR snapshots the queue length
            // and fails that many jobs; each failure also posts a MSG_SEND.
            try {
                switch (message.what) {
                    case MSG_SEND:
                        String conversationId = (String) message.obj;
                        Job job;
                        synchronized (jobHashMap) {
                            LinkedList<Job> jobQueue = jobHashMap.get(conversationId);
                            LogUtil.i(TAG, "MsgHandler 消息数 " + jobQueue.size());
                            job = jobQueue.poll();
                        }
                        if (job != null) {
                            excuteJob(job.getMessage(), job.getMsgLisenter());
                        }
                        break;

                    case MSG_CHECK_PKB_ERROR:
                        String id = (String) message.obj;
                        LinkedList<Job> jQueue;
                        int count;
                        synchronized (jobHashMap) {
                            jQueue = jobHashMap.get(id);
                            count = jQueue.size();
                        }
                        for (int i = 0; i < count; i++) {
                            Job j;
                            synchronized (jobHashMap) {
                                j = jQueue.poll();
                            }
                            if (j != null) {
                                updateMessageStatusError(j.getMessage(), MsgStatus.fail, j.getMsgLisenter());
                            }
                        }
                        break;
                    case MSG_CHECK_PKB_OR_SENDKEY:

                        IMMessage imMessage = (IMMessage) message.obj;
                        if (imMessage.isEncrypted()) {
                            if (imMessage.getConversationType() == ConversationType.PRIVATE) {
                                checkIfNeedUpdatePkb(imMessage.getConversationId(), imMessage.getReceiver());
                            } else {
                                checkIfNeedSendSendKey(imMessage.getConversationId());
                            }
                        } else {
                            if (imMessage.getConversationType() == ConversationType.PRIVATE) {
                                checkIfNeedUpdatePkb(imMessage.getConversationId(), imMessage.getReceiver());
                            } else {
                                updatePkbOrSendeyStatus(imMessage.getConversationId(), false);
                                sendNextMsg(imMessage.getConversationId());
                            }
                        }
                        break;
                }
            } catch (Exception e) {
                LogUtil.i(TAG, "MsgHandler error: " + e.getMessage());
                // Only a failed key check is recovered here: its flag is cleared and the
                // conversation's queued jobs are failed. Exceptions in other cases are just
                // logged.
                if (message.what == MSG_CHECK_PKB_OR_SENDKEY) {
                    String cid = ((IMMessage) message.obj).getConversationId();
                    updatePkbOrSendeyStatus(cid, false);
                    updatePkbError(cid);
                }
            }
        }
    }


    /**
     * 初始化版本,给自己生成PreKeyBundle
     *
     * @param deviceId
     * @param identifier
     * @param isUpdate
     * @param callback
     */
    public void initOrUpdatePreKeyBundle(int deviceId, String identifier, boolean isUpdate, @NonNull BaseCallback<Common.Rsp> callback) throws Exception {

        // The signed prekey id is 1 on first setup; on update it is taken from the user's signed
        // prekey count. The generated identity, one-time prekeys and signed prekey are stored in a
        // new store over the same database, then their public parts are uploaded as a hex-encoded
        // bundle.
        SignalProtocolAddress MY_ADDR = new SignalProtocolAddress(identifier, deviceId);

        int signedPrekeyId = 1;
        if (isUpdate) {
            signedPrekeyId = BmUserCache.getInstance().getBMUser().getSignedPreKeycount();
        }

        /**
         * 生成 One-time-prekey
         */
        DeviceKeyBundle myDeviceKeyBundle = DeviceKeyBundleUtils.generateDeviceKeyBundle(MY_ADDR.getName(), MY_ADDR.getDeviceId(), signedPrekeyId, 200);

        LocalSignalProtocolStore MY_STORE = SignalProtocolStoreFactory.createLocalSignalProtocolStore(db);

        MY_STORE.setLocalIdentity(myDeviceKeyBundle.getIdentityKeyPair(), myDeviceKeyBundle.getRegistrationId());
        for (int i = 0; i < myDeviceKeyBundle.getPreKeys().size(); i++) {
            MY_STORE.storePreKey(((PreKeyRecord) myDeviceKeyBundle.getPreKeys().get(i)).getId(), (PreKeyRecord) myDeviceKeyBundle.getPreKeys().get(i));
        }
        MY_STORE.storeSignedPreKey(myDeviceKeyBundle.getSignedPreKey().getId(), myDeviceKeyBundle.getSignedPreKey());

        User.UserPreKeyBundle.Builder bundle = User.UserPreKeyBundle.newBuilder();
        bundle.setDeviceId(deviceId);
        bundle.setIdentityKey(PBUtil.getInstance().bytesToHexString(myDeviceKeyBundle.getIdentityKeyPair().getPublicKey().serialize()));
        bundle.setSignedPreKeyId(myDeviceKeyBundle.getSignedPreKey().getId());
        bundle.setRegistrationId(myDeviceKeyBundle.getRegistrationId());
        bundle.setSignedPreKeyPublic(PBUtil.getInstance().bytesToHexString(myDeviceKeyBundle.getSignedPreKey().getKeyPair().getPublicKey().serialize()));
        bundle.setSignedPreKeySignature(PBUtil.getInstance().bytesToHexString(myDeviceKeyBundle.getSignedPreKey().getSignature()));
        for (int i = 0; i < myDeviceKeyBundle.getPreKeys().size(); i++) {
            User.PreKey.Builder preKey = User.PreKey.newBuilder();
            preKey.setPreKeyPublic(PBUtil.getInstance().bytesToHexString(((PreKeyRecord) myDeviceKeyBundle.getPreKeys().get(i)).getKeyPair().getPublicKey().serialize()));
            preKey.setPreKeyId(((PreKeyRecord) myDeviceKeyBundle.getPreKeys().get(i)).getId());
            bundle.addOnetimePreKeys(preKey);
        }


        if (isUpdate) {
            UserModel.getInstance(UserModel.class).updatePreKeyBundle(bundle, callback);
        } else {
            UserModel.getInstance(UserModel.class).initPreKeyBundle(bundle, callback);
        }

    }

    /**
     * True only when the identity table returns a row with an identity key pair; the DAO query is
     * run twice.
     */
    public boolean checkPrekeyExists() {
        return db.getLocalIdentityDao() != null && db.getLocalIdentityDao().query() != null && db.getLocalIdentityDao().query().getIdentityKeyPair() != null;
    }


    /**
     * Asks the server for prekey bundles of the given identifiers and stores each as remote device
     * keys, decoding the hex fields into curve points and an identity key. A failure on any bundle
     * stops the loop and reports failure once; bundles stored before it remain.
     */
    public void distributePreKey(List<String> identifiers, boolean refresh, @NonNull PkbOrSendkeyListener pkbOrSendkeyListener) {
        UserModel.getInstance(UserModel.class).distributePreKey(identifiers, refresh, new BaseCallback<User.DistributePreKeyRsp>() {
            @Override
            public void onSucc(User.DistributePreKeyRsp rsp) {

                List<User.PreKeyBundle> preKeyBundles = rsp.getPreKeyBundleList();

                try {
                    for (User.PreKeyBundle preKeyBundle : preKeyBundles) {
                        SignalProtocolAddress recipientAddr = new SignalProtocolAddress(preKeyBundle.getIdentifier(), preKeyBundle.getDeviceId());
                        RemoteDeviceKeys recipientAddr_remote = new RemoteDeviceKeys(recipientAddr,
                                preKeyBundle.getRegistrationId(),
                                preKeyBundle.getPreKeyId(),
                                Curve.decodePoint(PBUtil.getInstance().hexStringToByteArray(preKeyBundle.getPreKeyPublic()), 0),
                                preKeyBundle.getSignedPreKeyId(),
                                Curve.decodePoint(PBUtil.getInstance().hexStringToByteArray(preKeyBundle.getSignedPreKeyPublic()), 0),
                                PBUtil.getInstance().hexStringToByteArray(preKeyBundle.getSignedPreKeySignature()),
                                new IdentityKey(PBUtil.getInstance().hexStringToByteArray(preKeyBundle.getIdentityKey()), 0));
                        new Kryptonium(MY_STORE).storeRemoteDeviceKeys(recipientAddr_remote);
                    }

                    pkbOrSendkeyListener.onSuccess();

                } catch (Exception e) {
                    e.printStackTrace();
                    pkbOrSendkeyListener.onFaild();
                    LogUtil.i(TAG, e.getMessage());
                }
            }

            @Override
            public void onFaild(String msg) {
                pkbOrSendkeyListener.onFaild();
            }
        });


    }

    /**
     * Per-message callback. onSuccess receives the server id from the send response, and onFaild
     * runs only for non-ICE messages marked failed.
     */
    public interface MsgLisenter {
        void onSuccess(IMMessage imMessage, String id);

        void onFaild(IMMessage imMessage);
    }

    /**
     * Drops the singleton and database reference and discards pending handler messages before
     * stopping the looper, so queued jobs are not run. The next getInstance builds a new thread
     * and reopens the database.
     */
    public static void release(){
        db = null;
        instance = null;
        if(mHandler!=null){
            mHandler.removeCallbacksAndMessages(null);
        }
        if(handlerThread!=null&&handlerThread.getLooper()!=null){
            handlerThread.getLooper().quit();
        }

    }

}
