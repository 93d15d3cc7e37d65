package com.im.bm.crypt.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room row for the prekeys table: one serialized one-time pre-key record per pre-key id.
 */
@Entity(tableName = "prekeys")
public class PreKeyEntity {
    @PrimaryKey
    @ColumnInfo(name = "prekey_id")
    private int mPreKeyId;
    @ColumnInfo(name = "prekey")
    private byte[] mPreKeyRecord;

    public PreKeyEntity(int preKeyId, byte[] preKeyRecord) {
        mPreKeyId = preKeyId;
        mPreKeyRecord = preKeyRecord;
    }

    public int getPreKeyId() {
        return mPreKeyId;
    }

    public byte[] getPreKeyRecord() {
        return mPreKeyRecord;
    }
}
