/*
 * Room entity for the senderkey table, one row per group, sender name and device, holding that
 * sender's serialized key record as a blob.
 */
package com.im.bm.crypt.db;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

/**
 * The key columns and their order must stay in step with the CREATE TABLE and the expected
 * TableInfo in CryptoKeysDatabase_Impl.
 */
@Entity(tableName = "senderkey",
        primaryKeys = {"group_id", "address_name", "device_id"})
public class SenderKeyEntity {
    @ColumnInfo(name = "group_id")
    @NonNull
    private String mGroupId;
    @NonNull
    @ColumnInfo(name = "address_name")
    private String mProtocolAddressName;
    @ColumnInfo(name = "device_id")
    private int mDeviceId;
    // Nullable blob; LocalSenderKeyStore treats a null value the same as a missing row.
    @ColumnInfo(name = "senderkey")
    private byte[] mSenderRecord;

    // Values are stored exactly as given, with no checks, and getSenderRecord later returns this
    // same array reference rather than a copy.
    public SenderKeyEntity(String groupId, String protocolAddressName,
                           int deviceId, byte[] senderRecord) {
        mGroupId = groupId;
        mProtocolAddressName = protocolAddressName;
        mDeviceId = deviceId;
        mSenderRecord = senderRecord;
    }

    public String getProtocolAddressName() {
        return mProtocolAddressName;
    }

    public int getDeviceId() {
        return mDeviceId;
    }

    public String getGroupId() {
        return mGroupId;
    }

    public byte[] getSenderRecord() {
        return mSenderRecord;
    }
}
