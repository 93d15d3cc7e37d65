/*
 * Room row in which LocalSignalProtocolStore keeps each signed pre-key record as serialized bytes,
 * one row per signed pre-key id.
 */
package com.im.bm.crypt.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room row for the signed_prekeys table: one serialized signed pre-key record per id.
 */
@Entity(tableName = "signed_prekeys")
public class SignedPreKeyEntity {
    /**
     * This is libsignal's own signed pre-key id, not a row counter.
     */
    @PrimaryKey
    @ColumnInfo(name = "id")
    private int id;
    @ColumnInfo(name = "signed_prekey")
    private byte[] signedPreKeyRecord;

    public SignedPreKeyEntity(int id, byte[] signedPreKeyRecord) {
        this.id = id;
        this.signedPreKeyRecord = signedPreKeyRecord;
    }

    public int getId() {
        return id;
    }

    public byte[] getSignedPreKeyRecord() {
        return signedPreKeyRecord;
    }
}
