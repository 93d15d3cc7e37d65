/*
 * Stores and reads chat messages in a Realm database, converting between stored MessageRealm
 * records and the IMMessage objects the chat screens use. Most public methods wrap one Realm
 * operation in RealmObservable.createObservable, run it on a new thread and deliver the result on
 * the Android main thread, so the work only happens once a caller subscribes. Reads copy records
 * out of Realm and decode them with realmToMessage; writes fill a MessageRealm through msgToRealm.
 * getMessageById and getSysLastMessagesByConversionId instead run synchronously on a Realm taken
 * from DbManager and close it themselves. Reply messages get their quoted message through a second
 * lookup by id.
 */
package com.im.bm.model;

import android.text.TextUtils;

import com.common.util.log.LogUtil;
import com.framework.mvp.model.AbsModel;
import com.im.bm.db.ConversationRealm;
import com.im.bm.db.DbManager;
import com.im.bm.db.MessageRealm;
import com.im.bm.db.rxRealm.RealmObservable;
import com.im.bm.model.entity.TextMessage;
import com.im.bm.ui.chat.attachment.AudioAttachment;
import com.im.bm.ui.chat.attachment.CardAttachment;
import com.im.bm.ui.chat.attachment.FileAttachment;
import com.im.bm.ui.chat.attachment.ImageAttachment;
import com.im.bm.ui.chat.attachment.MsgAttachment;
import com.im.bm.ui.chat.attachment.VideoAttachment;
import com.im.bm.ui.chat.msg.AttachStatus;
import com.im.bm.ui.chat.msg.ConversationType;
import com.im.bm.ui.chat.msg.IMMessage;
import com.im.bm.ui.chat.msg.Message;
import com.im.bm.ui.chat.msg.MsgDirect;
import com.im.bm.ui.chat.msg.MsgStatus;
import com.im.bm.ui.chat.msg.MsgType;
import com.im.bm.utils.AppUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

/**
 * Declares no fields of its own, so an instance keeps no message state between calls and every
 * query starts from the database.
 */
public class MessageModel extends AbsModel {
    /**
     * Emits the highest stored sequence number of the conversation, or 0 when it has no records;
     * unlike getLastMessages it does not skip withdrawing messages.
     */
    public Observable<Long> getLastSequence(final String conversionId) {
        Observable<Long> observable = RealmObservable.createObservable(new Function<Realm, Long>() {
            @Override
            public Long apply(Realm realm) throws Exception {
                RealmResults<MessageRealm> msgRealms = realm.where(MessageRealm.class)
                        .equalTo("conversionId", conversionId)
                        .findAll()
                        .sort("sequence", Sort.DESCENDING);
                // The whole sorted result is copied only to read its head, e.g. stored sequences
                // 3, 7, 5 sort to 7, 5, 3 and 7 is emitted.
                List<MessageRealm> datas = realm.copyFromRealm(msgRealms);
                if (datas != null && datas.size() > 0) {
                    return datas.get(0).getSequence();
                }
                // An empty conversation gives 0 rather than an error, so callers can treat "no
                // messages" as sequence zero.
                return 0L;
            }
        }).subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    /**
     * Emits the conversation's messages in ascending sequence order, leaving out those whose
     * status is withdrawing, with reply messages carrying their quoted message.
     */
    public Observable<List<IMMessage>> getMessagesByConversionId(final String conversionId) {
        Observable<List<IMMessage>> observable = RealmObservable.createObservable(new Function<Realm, List<IMMessage>>() {
            @Override
            public List<IMMessage> apply(Realm realm) throws Exception {
                RealmResults<MessageRealm> msgRealms = realm.where(MessageRealm.class)
                        .equalTo("conversionId", conversionId)
                        .and()
                        .notEqualTo("msgStatus", MsgStatus.withdrawing.getValue())
                        .findAll()
                        .sort("sequence", Sort.ASCENDING);
                // Records are copied out of Realm before conversion so the built messages stay
                // usable on the main thread after the Realm is gone.
                List<MessageRealm> datas = realm.copyFromRealm(msgRealms);
                List<IMMessage> messages = new ArrayList<>();
                for (MessageRealm messageRealm : datas) {
                    IMMessage message = realmToMessage(messageRealm);
                    // The stored content is parsed again here because realmToMessage has already
                    // replaced the message content with plain text, dropping the quoted id.
                    if (message.getMsgType() == MsgType.reply) {
                        TextMessage textMessage = AppUtil.fromJson(messageRealm.getContent(), TextMessage.class);
                        // getMessageById opens its own Realm from DbManager on this background
                        // thread; an empty quote id or a deleted quoted message leaves the reply
                        // message null.
                        IMMessage replyMessage = getMessageById(textMessage.getQuoteMessageID());
                        message.setReplyMessage(replyMessage);
                    }
                    messages.add(message);
                }
                return messages;
            }
        }).subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    /**
     * Builds a Message from a stored record field by field; null input gives null, which
     * getMessageById relies on when no record matches.
     */
    public IMMessage realmToMessage(MessageRealm messageRealm) {
        if (messageRealm == null) {
            return null;
        }
        Message message = new Message();
        message.setBurnAfterRead(messageRealm.getBurnAfterRead());
        message.setMsgDirect(MsgDirect.directionOfValue(messageRealm.getDirectType()));
        message.setMsgType(MsgType.directionOfValue(messageRealm.getMsgType()));
        message.setAttachStatus(AttachStatus.statusOfValue(messageRealm.getAttachStatus()));
        // Text and reply records store TextMessage JSON, so only the original text and the
        // at-member blocks are kept; every other type keeps the raw content, which
        // realmToAttachMsg then parses as attachment JSON.
        if (MsgType.directionOfValue(messageRealm.getMsgType()) != MsgType.text && MsgType.directionOfValue(messageRealm.getMsgType()) != MsgType.reply) {
            message.setContent(messageRealm.getContent());
        } else {
            try {
                TextMessage textMessage = AppUtil.fromJson(messageRealm.getContent(), TextMessage.class);
                message.setContent(textMessage.getOriginText());
                message.setAitBlocks(textMessage.getAtMembers());
            } catch (Exception e) {
                message.setContent(messageRealm.getContent());
            }
        }

        // Status must be set before realmToAttachMsg below, which checks it to skip attachments of
        // withdrawing messages.
        message.setMsgStatus(MsgStatus.statusOfValue(messageRealm.getMsgStatus()));
        message.setTime(messageRealm.getTime());
        message.setConversationType(ConversationType.directionOfValue(messageRealm.getConversionType()));
        message.setSequence(messageRealm.getSequence());
        message.setMessageId(messageRealm.getMessageId());
        message.setEncrypted(messageRealm.isEncrypted());
        message.setUnReadCount(messageRealm.getUnReadCount());
        // Needs content and status already set on the message, since it reads both from there.
        realmToAttachMsg(message, messageRealm);
        message.setName(messageRealm.getName());
        message.setAvatar(messageRealm.getAvatar());
        message.setConversationId(messageRealm.getConversionId());
        message.setReceiver(messageRealm.getReceiver());
        message.setSender(messageRealm.getSender());
        message.setBurnAfterRead(messageRealm.getBurnAfterRead());
        message.setBurnStartTime(messageRealm.getBurnStartTime());
        return message;
    }

    /**
     * Parses the attachment JSON for image, audio, video, card and file records; other types get a
     * null attachment, and withdrawing messages keep none at all.
     */
    private void realmToAttachMsg(IMMessage message, MessageRealm messageRealm) {
        if (message.getMsgStatus() == MsgStatus.withdrawing) {
            return;
        }
        try {
            LogUtil.i("MessageModel", "realmToAttachMsg content : " + message.getContent());
            MsgAttachment msgAttachment = null;
            if (MsgType.directionOfValue(messageRealm.getMsgType()) == MsgType.image) {
                // For these types message content equals the raw stored content (see
                // realmToMessage), so reading either source parses the same string.
                msgAttachment = AppUtil.fromJson(message.getContent(), ImageAttachment.class);
            } else if (MsgType.directionOfValue(messageRealm.getMsgType()) == MsgType.audio) {
                msgAttachment = AppUtil.fromJson(message.getContent(), AudioAttachment.class);
            } else if (MsgType.directionOfValue(messageRealm.getMsgType()) == MsgType.video) {
                msgAttachment = AppUtil.fromJson(message.getContent(), VideoAttachment.class);
            } else if (MsgType.directionOfValue(messageRealm.getMsgType()) == MsgType.card) {
                msgAttachment = AppUtil.fromJson(messageRealm.getContent(), CardAttachment.class);
            } else if (MsgType.directionOfValue(messageRealm.getMsgType()) == MsgType.file) {
                msgAttachment = AppUtil.fromJson(messageRealm.getContent(), FileAttachment.class);
            }
            message.setMsgAttachment(msgAttachment);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i("MessageModel", "realmToAttachMsg Exception : " + e.getMessage());
        }
    }

    /**
     * Synchronous lookup by id; empty id gives null, and a missing record gives null through
     * realmToMessage.
     */
    public IMMessage getMessageById(String messageId) {
        if (TextUtils.isEmpty(messageId)) {
            return null;
        }
        Realm realm = DbManager.getInstance().getRealm();
        MessageRealm messageRealm = realm.where(MessageRealm.class).equalTo("messageId", messageId).findFirst();
        // Conversion happens while the record is still managed, because its fields can no longer
        // be read once the Realm is closed on the next line.
        IMMessage message = realmToMessage(messageRealm);
        realm.close();
        return message;
    }

    /**
     * Moves the stored record of the message to a new id, updates the caller's message object to
     * that id, and points its conversation at it.
     */
    public Observable<Boolean> updateMessage(final IMMessage message, final String messageId) {
        Observable<Boolean> observable = RealmObservable.createObservable(new Function<Realm, Boolean>() {
            @Override
            public Boolean apply(Realm realm) throws Exception {
                // Replace the stored record with one keyed by the new message id
                MessageRealm msgRealm = realm.where(MessageRealm.class).equalTo("messageId", message.getMessageId()).findFirst();
                // Deleting the old record first keeps one message from being stored twice under
                // the old and new ids.
                if (msgRealm != null) {
                    msgRealm.deleteFromRealm();
                }
                MessageRealm messageRealm = new MessageRealm();
                msgToRealm(message, messageRealm);
                // Overrides the old id that msgToRealm just copied from the message.
                messageRealm.setMessageId(messageId);
                realm.insertOrUpdate(messageRealm);
                // The caller's object is changed in place, so later updates and deletes by id find
                // the new record.
                message.setMessageId(messageId);

                ConversationRealm conversationRealm = realm.where(ConversationRealm.class).equalTo("conversionId", message.getConversationId()).findFirst();
                if (conversationRealm != null) {
                    conversationRealm.setMessageId(messageId);
                    // The conversation keeps the display content, while the message record itself
                    // holds the JSON form from getTextJsonContent.
                    conversationRealm.setLastMessage(message.getContent());
                }
                return true;
            }
        }).subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    /**
     * Sets msgState on every outgoing message of the conversation in place on the managed results,
     * leaving withdrawing ones unchanged.
     */
    public Observable<Boolean> updateMessageStatus(final String conversionId, final int msgState) {
        Observable<Boolean> observable = RealmObservable.createObservable(new Function<Realm, Boolean>() {
            @Override
            public Boolean apply(Realm realm) throws Exception {
                RealmResults<MessageRealm> msgRealms = realm.where(MessageRealm.class)
                        .equalTo("directType", MsgDirect.Out.getValue()).and().equalTo("conversionId", conversionId)
                        .findAll();
                if (msgRealms != null && msgRealms.size() > 0) {
                    for (int i = 0; i < msgRealms.size(); i++) {
                        if (msgRealms.get(i).getMsgStatus() != MsgStatus.withdrawing.getValue()) {
                            msgRealms.get(i).setMsgStatus(msgState);
                        }
                    }
                }

                return true;
            }
        }).subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    /**
     * Updates status and unread count of one record matched by conversation and id; a record
     * already withdrawing is left as it is, and a missing record is ignored, with true emitted
     * either way.
     */
    public Observable<Boolean> updateMessageStatus(final IMMessage message) {
        Observable<Boolean> observable = RealmObservable.createObservable(new Function<Realm, Boolean>() {
            @Override
            public Boolean apply(Realm realm) throws Exception {
                MessageRealm messageRealm = realm.where(MessageRealm.class)
                        .equalTo("conversionId", message.getConversationId())
                        .and()
                        .equalTo("messageId", message.getMessageId())
                        .findFirst();
                if (messageRealm != null && messageRealm.getMsgStatus() != MsgStatus.withdrawing.getValue()) {
                    messageRealm.setMsgStatus(message.getMsgStatus().getValue());
                    messageRealm.setUnReadCount(message.getUnReadCount());
                    // Only a change to withdrawing also replaces the stored content; other status
                    // changes keep the content untouched.
                    if (message.getMsgStatus() == MsgStatus.withdrawing) {
                        messageRealm.setContent(message.getContent());
                    }
                }
                return true;
            }
        }).subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    /**
     * Saves a message, overwriting any record with the same primary key through insertOrUpdate;
     * ice_candidate messages are not stored and emit false.
     */
    public Observable<Boolean> addOrUpdateMessage(final IMMessage message) {
        Observable<Boolean> observable = RealmObservable.createObservable(new Function<Realm, Boolean>() {
            @Override
            public Boolean apply(Realm realm) throws Exception {
                if (message.getMsgType() == MsgType.ice_candidate) {
                    return false;
                }

                MessageRealm messageRealm = new MessageRealm();
                msgToRealm(message, messageRealm);

                realm.insertOrUpdate(messageRealm);

                return true;
            }
        }).subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    /**
     * Copies the message into a fresh record; content is taken from getTextJsonContent so
     * realmToMessage can parse it back as TextMessage JSON.
     */
    private void msgToRealm(IMMessage message, MessageRealm messageRealm) {
        messageRealm.setMessageId(message.getMessageId());
        // An empty avatar is not copied, so the record keeps its default value for that field.
        if (!TextUtils.isEmpty(message.getAvatar())) {
            messageRealm.setAvatar(message.getAvatar());
        }
        messageRealm.setContent(message.getTextJsonContent());
        messageRealm.setEncrypted(message.isEncrypted());
        messageRealm.setUnReadCount(message.getUnReadCount());
        messageRealm.setAttachStatus(message.getAttachStatus().getValue());
        messageRealm.setConversionId(message.getConversationId());
        messageRealm.setConversionType(message.getConversationType().getValue());
        messageRealm.setDirectType(message.getMsgDirect().getValue());
        messageRealm.setMsgStatus(message.getMsgStatus().getValue());

        messageRealm.setMsgType(message.getMsgType().getValue());
        messageRealm.setName(message.getName());
        messageRealm.setReceiver(message.getReceiver());
        messageRealm.setSender(message.getSender());
        messageRealm.setSequence(message.getSequence());
        messageRealm.setTime(message.getTime());
        messageRealm.setBurnAfterRead(message.getBurnAfterRead());
        messageRealm.setBurnStartTime(message.getBurnStartTime());
    }

    /**
     * Emits image, file and video messages of the conversation whose attachment extension ends one
     * of the given type strings, e.g. extension "mp4" with types {"video/mp4"} matches.
     */
    public Observable<List<IMMessage>> getMessagesByType(final String conversionId, final String[] types) {
        Observable<List<IMMessage>> observable = RealmObservable.createObservable(new Function<Realm, List<IMMessage>>() {
            @Override
            public List<IMMessage> apply(Realm realm) throws Exception {
                // The record types are fixed here; the types argument only filters by extension
                // afterwards.
                Integer[] msgType = {MsgType.image.getValue(), MsgType.file.getValue(), MsgType.video.getValue()};
                RealmResults<MessageRealm> msgRealms = realm.where(MessageRealm.class)
                        .equalTo("conversionId", conversionId)
                        .and()
                        .in("msgType", msgType).and().notEqualTo("msgStatus", MsgStatus.withdrawing.getValue())
                        .findAll();
                List<MessageRealm> datas = realm.copyFromRealm(msgRealms);
                List<IMMessage> messages = new ArrayList<>();
                for (MessageRealm messageRealm : datas) {
                    IMMessage message = realmToMessage(messageRealm);
                    String ext;
                    // Video attachments keep their extension on the nested video object, other
                    // attachments expose it directly.
                    if (message.getMsgType() == MsgType.video) {
                        VideoAttachment videoAttachment = (VideoAttachment) message.getMsgAttachment();
                        ext = videoAttachment.getVideo().getExt();
                    } else {
                        FileAttachment fileAttachment = (FileAttachment) message.getMsgAttachment();
                        ext = fileAttachment.getExt();
                    }
                    // The break adds a message once even when several type strings match; a null
                    // extension never matches.
                    for (String type : types) {
                        if (ext != null && type.endsWith(ext)) {
                            messages.add(message);
                            break;
                        }
                    }
                }
                return messages;
            }
        }).subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    /**
     * Deletes the record with the message's id; a missing record is a no-op and still emits true.
     */
    public Observable<Boolean> deleteMessage(final IMMessage message) {
        Observable<Boolean> observable = RealmObservable.createObservable(new Function<Realm, Boolean>() {
            @Override
            public Boolean apply(Realm realm) throws Exception {
                MessageRealm msgRealm = realm.where(MessageRealm.class).equalTo("messageId", message.getMessageId()).findFirst();
                if (msgRealm != null) {
                    msgRealm.deleteFromRealm();
                }
                return true;
            }
        }).subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    public Observable<Boolean> deleteMessage(final List<IMMessage> messages) {
        Observable<Boolean> observable = RealmObservable.createObservable(new Function<Realm, Boolean>() {
            @Override
            public Boolean apply(Realm realm) throws Exception {
                // Ids are collected into an array so all records are removed with one in() query;
                // ids without a record are ignored.
                String[] deleteIds = new String[messages.size()];
                for (int i = 0; i < messages.size(); i++) {
                    deleteIds[i] = messages.get(i).getMessageId();
                }
                RealmResults<MessageRealm> msgRealm = realm.where(MessageRealm.class).in("messageId", deleteIds).findAll();
                if (msgRealm != null) {
                    msgRealm.deleteAllFromRealm();
                }
                return true;
            }
        }).subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    /**
     * Deletes every stored message of the conversation; the ConversationRealm record itself is not
     * touched.
     */
    public Observable<Boolean> deleteMessagesByConversionId(final String conversionId) {
        Observable<Boolean> observable = RealmObservable.createObservable(new Function<Realm, Boolean>() {
            @Override
            public Boolean apply(Realm realm) throws Exception {
                RealmResults<MessageRealm> msgRealm = realm.where(MessageRealm.class).equalTo("conversionId", conversionId).findAll();
                if (msgRealm != null) {
                    msgRealm.deleteAllFromRealm();
                }
                return true;
            }
        }).subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    /**
     * Deletes the conversation's incoming records only; outgoing messages stay stored.
     */
    public Observable<Boolean> withdrawAllMessagesByConversionId(final String conversionId) {
        Observable<Boolean> observable = RealmObservable.createObservable(new Function<Realm, Boolean>() {
            @Override
            public Boolean apply(Realm realm) throws Exception {
                RealmResults<MessageRealm> msgRealm = realm.where(MessageRealm.class).equalTo("conversionId", conversionId).
                        and().equalTo("directType", MsgDirect.In.getValue()).findAll();
                if (msgRealm != null) {
                    msgRealm.deleteAllFromRealm();
                }
                return true;
            }
        }).subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    /**
     * Asynchronous form of getLastMessages, run on the Realm RealmObservable hands in.
     */
    public Observable<IMMessage> getLastMessagesByConversionId(final String conversionId) {
        Observable<IMMessage> observable = RealmObservable.createObservable(new Function<Realm, IMMessage>() {
            @Override
            public IMMessage apply(Realm realm) throws Exception {
                IMMessage imMessage = getLastMessages(realm, conversionId);
                return imMessage;
            }
        }).subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    /**
     * Synchronous form that opens and closes its own Realm; the result stays usable after close
     * because getLastMessages converts a copy.
     */
    public IMMessage getSysLastMessagesByConversionId(String conversionId) {
        Realm realm = DbManager.getInstance().getRealm();
        IMMessage imMessage = getLastMessages(realm, conversionId);
        realm.close();
        return imMessage;
    }

    /**
     * Returns the non-withdrawing message with the highest sequence, never null: an empty Message
     * stands for a conversation without such messages.
     */
    public IMMessage getLastMessages(Realm realm, String conversionId) {
        long count=realm.where(MessageRealm.class)
                .equalTo("conversionId", conversionId).and().notEqualTo("msgStatus", MsgStatus.withdrawing.getValue()).count();
        MessageRealm messageRealm=null;
        IMMessage message = null;
        // Counting first avoids calling last() on empty results, which throws in Realm.
        if(count>0){
            messageRealm=realm.where(MessageRealm.class)
                    .equalTo("conversionId", conversionId).and().notEqualTo("msgStatus", MsgStatus.withdrawing.getValue()).findAll().sort("sequence",Sort.ASCENDING).last();
            if (messageRealm != null) {
                MessageRealm messageRealm1 = realm.copyFromRealm(messageRealm);
                message = realmToMessage(messageRealm1);
                if (message.getMsgType() == MsgType.reply) {
                    // Parsed again from the stored content because the converted message holds
                    // only plain text, not the quoted id.
                    TextMessage textMessage = AppUtil.fromJson(messageRealm.getContent(), TextMessage.class);
                    IMMessage replyMessage = getMessageById(textMessage.getQuoteMessageID());
                    message.setReplyMessage(replyMessage);
                }
            }
        }
        if (message == null) {
            // Callers can read fields of the result without a null check.
            message = new Message();
        }
        return message;
    }

    /**
     * Same selection as getLastMessages but returns a copy of the raw record, or null when the
     * conversation has no non-withdrawing messages.
     */
    public MessageRealm getLastMessageRealm(Realm realm, String conversionId) {
        MessageRealm messageRealm=null;
        long count=realm.where(MessageRealm.class)
                .equalTo("conversionId", conversionId).and().notEqualTo("msgStatus", MsgStatus.withdrawing.getValue()).count();
        if(count>0){
            messageRealm = realm.where(MessageRealm.class)
                    .equalTo("conversionId", conversionId).and().notEqualTo("msgStatus", MsgStatus.withdrawing.getValue()).
                            findAll().sort("sequence",Sort.ASCENDING).last();
        }
        MessageRealm messageRealm1 = null;
        if (messageRealm != null) {
            // The copy is detached from the Realm, so it stays readable after the caller closes
            // that Realm.
            messageRealm1 = realm.copyFromRealm(messageRealm);
        }
        return messageRealm1;
    }
}
