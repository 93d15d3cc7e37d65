package com.im.bm.crypt.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.im.bm.crypt.db.dao.LocalIdentityDao;
import com.im.bm.crypt.db.dao.PreKeyDao;
import com.im.bm.crypt.db.dao.SenderKeyDao;
import com.im.bm.crypt.db.dao.SessionDao;
import com.im.bm.crypt.db.dao.SignedPreKeyDao;
import com.im.bm.crypt.db.dao.TrustedKeyDao;

/**
 * The Room database of one user's Signal key material (file named after the user's id). Room finds
 * the generated CryptoKeysDatabase_Impl beside it.
 */
@Database(entities = {PreKeyEntity.class, LocalIdentityEntity.class, TrustedKeyEntity.class,
        SignedPreKeyEntity.class, SessionEntity.class, SenderKeyEntity.class}, version = 1)
public abstract class CryptoKeysDatabase extends RoomDatabase {

    public abstract PreKeyDao getPreKeyDao();

    public abstract LocalIdentityDao getLocalIdentityDao();

    public abstract TrustedKeyDao getTrustedKeyDao();

    public abstract SignedPreKeyDao getSignedPreKeyDao();

    public abstract SessionDao getSessionDao();

    public abstract SenderKeyDao getSenderDao();
}
