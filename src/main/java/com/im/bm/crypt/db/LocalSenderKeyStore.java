/*
 * Backs libsignal's SenderKeyStore with the senderkey table. Storing serializes a record into a
 * SenderKeyEntity keyed by group id, sender name and device id, and loading looks up the same key
 * and parses the stored bytes back into a record.
 */
package com.im.bm.crypt.db;

import com.im.bm.crypt.db.dao.SenderKeyDao;

import java.io.IOException;

import org.whispersystems.libsignal.groups.SenderKeyName;
import org.whispersystems.libsignal.groups.state.SenderKeyRecord;
import org.whispersystems.libsignal.groups.state.SenderKeyStore;

public class LocalSenderKeyStore implements SenderKeyStore {
    private SenderKeyDao mSenderDao;

    public LocalSenderKeyStore(SenderKeyDao senderKeyDao) {
        mSenderDao = senderKeyDao;
    }

    @Override
    public void storeSenderKey(SenderKeyName senderKeyName, SenderKeyRecord record) {
        // The sender's name and device id fill two of the three key columns, and the record is
        // kept only in its serialized form.
        mSenderDao.insert(new SenderKeyEntity(senderKeyName.getGroupId(),
                senderKeyName.getSender().getName(), senderKeyName.getSender().getDeviceId(),
                record.serialize()));
    }

    @Override
    public SenderKeyRecord loadSenderKey(SenderKeyName senderKeyName) {
        SenderKeyEntity senderKeyEntity = mSenderDao.queryByGroupIdAndAddress(
                senderKeyName.getGroupId(), senderKeyName.getSender().getName(),
                senderKeyName.getSender().getDeviceId());
        // A missing row, a null blob and bytes that fail to parse all end in a new empty
        // SenderKeyRecord, so callers never receive null; a parse error is only printed.
        if (senderKeyEntity != null && senderKeyEntity.getSenderRecord() != null) {
            try {
                return new SenderKeyRecord(senderKeyEntity.getSenderRecord());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return new SenderKeyRecord();
    }
}
