package com.im.bm.crypt.db;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room row for the trusted_identities table: the identity key first seen for a remote name. The
 * key is the name alone, so only the first device's identity that is saved under a name is kept.
 */
@Entity(tableName = "trusted_identities")
public class TrustedKeyEntity {
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "address_name")
    private String addressName;
    @ColumnInfo(name = "device_id")
    private int deviceId;
    @ColumnInfo(name = "identity_key")
    private byte[] identityKey;

    public TrustedKeyEntity(String addressName, int deviceId, byte[] identityKey) {
        this.addressName = addressName;
        this.deviceId = deviceId;
        this.identityKey = identityKey;
    }

    public String getAddressName() {
        return addressName;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public byte[] getIdentityKey() {
        return identityKey;
    }
}
