/*
 * Room row that holds this device's registration id and its serialized identity key pair;
 * LocalSignalProtocolStore writes it and parses the bytes back on each read.
 */
package com.im.bm.crypt.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room row for the local_identity table: this device's registration id and serialized identity
 * key pair.
 */
@Entity(tableName = "local_identity")
public class LocalIdentityEntity {
    /**
     * The store always passes id 1, and Room uses any nonzero id as given instead of generating
     * one.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "mId")
    private int mId;
    @ColumnInfo(name = "reg_id")
    private int mRegistrationId;
    @ColumnInfo(name = "id_key_pair")
    private byte[] mIdentityKeyPair;

    public LocalIdentityEntity(int id, int registrationId, byte[] identityKeyPair) {
        mId = id;
        mRegistrationId = registrationId;
        mIdentityKeyPair = identityKeyPair;
    }

    public int getId() {
        return mId;
    }

    public int getRegistrationId() {
        return mRegistrationId;
    }

    public byte[] getIdentityKeyPair() {
        return mIdentityKeyPair;
    }
}
