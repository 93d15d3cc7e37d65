/*
 * Declares Room access to trusted identity keys, looked up by address name and device id. Insert
 * ignores conflicts, so a key that is already stored stays unchanged.
 */
package com.im.bm.crypt.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.im.bm.crypt.db.TrustedKeyEntity;

@Dao
public interface TrustedKeyDao {
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insert(TrustedKeyEntity trustedKeyEntity);

    @Query("SELECT * FROM trusted_identities WHERE address_name = :name AND device_id = :id")
    TrustedKeyEntity queryByNameAndDeviceId(String name, int id);

    @Query("SELECT COUNT(*) FROM trusted_identities WHERE address_name = :name AND device_id = :id")
    int countByNameAndDeviceId(String name, int id);

}
