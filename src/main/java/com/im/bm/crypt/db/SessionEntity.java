/*
 * Room row for one pairwise Signal session. Name and device id together form the key, so each
 * device of a user keeps its own ratchet state and can be looked up or deleted by either part.
 */
package com.im.bm.crypt.db;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

/**
 * Room row for the sessions table: one serialized session record per remote name and device id.
 */
@Entity(tableName = "sessions",
        primaryKeys = {"address_name", "device_id"})
public class SessionEntity {
    // Room requires every primary-key column to be non-null, and the name is part of the composite
    // key.
    @NonNull
    @ColumnInfo(name = "address_name")
    private String mProtocolAddressName;
    @ColumnInfo(name = "device_id")
    private int mDeviceId;
    @ColumnInfo(name = "session")
    private byte[] mSession;

    public SessionEntity(String protocolAddressName, int deviceId, byte[] session) {
        mProtocolAddressName = protocolAddressName;
        mDeviceId = deviceId;
        mSession = session;
    }

    public String getProtocolAddressName() {
        return mProtocolAddressName;
    }

    public int getDeviceId() {
        return mDeviceId;
    }

    public byte[] getSession() {
        return mSession;
    }
}
