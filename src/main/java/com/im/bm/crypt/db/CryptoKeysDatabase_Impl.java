/*
 * Implements the Room database for six libsignal key-store tables: prekeys, local identity,
 * trusted identities, signed prekeys, sessions and sender keys. createOpenHelper builds a
 * RoomOpenHelper whose delegate creates and drops the tables, forwards create and open events to
 * registered callbacks, and checks the on-disk schema against expected TableInfo values after a
 * migration. Opening the database stores it in mDatabase and starts the invalidation tracker,
 * which watches the same six tables. Each DAO getter builds its DAO once on first use and reuses
 * it, and clearAllTables empties every table in one transaction.
 */
package com.im.bm.crypt.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.im.bm.crypt.db.dao.LocalIdentityDao;
import com.im.bm.crypt.db.dao.LocalIdentityDao_Impl;
import com.im.bm.crypt.db.dao.PreKeyDao;
import com.im.bm.crypt.db.dao.PreKeyDao_Impl;
import com.im.bm.crypt.db.dao.SenderKeyDao;
import com.im.bm.crypt.db.dao.SenderKeyDao_Impl;
import com.im.bm.crypt.db.dao.SessionDao;
import com.im.bm.crypt.db.dao.SessionDao_Impl;
import com.im.bm.crypt.db.dao.SignedPreKeyDao;
import com.im.bm.crypt.db.dao.SignedPreKeyDao_Impl;
import com.im.bm.crypt.db.dao.TrustedKeyDao;
import com.im.bm.crypt.db.dao.TrustedKeyDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CryptoKeysDatabase_Impl extends CryptoKeysDatabase {
  // Volatile so the unlocked first read in each getter sees a fully built DAO published by another
  // thread. The same holds for the other DAO fields.
  private volatile LocalIdentityDao _localIdentityDao;

  private volatile PreKeyDao _preKeyDao;

  private volatile SenderKeyDao _senderKeyDao;

  private volatile SessionDao _sessionDao;

  private volatile SignedPreKeyDao _signedPreKeyDao;

  private volatile TrustedKeyDao _trustedKeyDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1 and the two hash strings after the delegate let the helper tell on open
    // whether the stored schema matches this code.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The prekey blob may be NULL; prekey_id alone is the key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `prekeys` (`prekey_id` INTEGER NOT NULL, `prekey` BLOB, PRIMARY KEY(`prekey_id`))");
        // AUTOINCREMENT gives every inserted identity a new mId, so a second insert adds a row
        // instead of replacing the first.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `local_identity` (`mId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `reg_id` INTEGER NOT NULL, `id_key_pair` BLOB)");
        // Only address_name is the key, so device_id is plain data and one name holds one trusted
        // identity whatever its device.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `trusted_identities` (`address_name` TEXT NOT NULL, `device_id` INTEGER NOT NULL, `identity_key` BLOB, PRIMARY KEY(`address_name`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `signed_prekeys` (`id` INTEGER NOT NULL, `signed_prekey` BLOB, PRIMARY KEY(`id`))");
        // One session per name and device pair, so two devices of the same name keep separate
        // rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sessions` (`address_name` TEXT NOT NULL, `device_id` INTEGER NOT NULL, `session` BLOB, PRIMARY KEY(`address_name`, `device_id`))");
        // Three-part key in the same order as SenderKeyEntity's primaryKeys: one record per group,
        // sender name and device.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `senderkey` (`group_id` TEXT NOT NULL, `address_name` TEXT NOT NULL, `device_id` INTEGER NOT NULL, `senderkey` BLOB, PRIMARY KEY(`group_id`, `address_name`, `device_id`))");
        // Row 42 stores the schema hash; it must equal the first hash passed to RoomOpenHelper, or
        // the next open reports a mismatch.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"2724b473393b34fd461f0867e6694a9a\")");
      }

      // room_master_table is left in place; only the six data tables are dropped.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `prekeys`");
        _db.execSQL("DROP TABLE IF EXISTS `local_identity`");
        _db.execSQL("DROP TABLE IF EXISTS `trusted_identities`");
        _db.execSQL("DROP TABLE IF EXISTS `signed_prekeys`");
        _db.execSQL("DROP TABLE IF EXISTS `sessions`");
        _db.execSQL("DROP TABLE IF EXISTS `senderkey`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks stays null when no callback was registered, hence the check before looping.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the tracker and the callbacks run, so both can already use the
        // open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // For each table, builds the expected columns, foreign keys and indices, reads the real
      // layout with TableInfo.read, and throws IllegalStateException showing both when they
      // differ, so a migration that leaves the wrong shape fails on open instead of on a later
      // query.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsPrekeys = new HashMap<String, TableInfo.Column>(2);
        // The Column arguments are name, type, not-null flag and primary-key position, where 0
        // means not in the key. Here prekey_id is NOT NULL and first in the key, while prekey is
        // nullable and outside it.
        _columnsPrekeys.put("prekey_id", new TableInfo.Column("prekey_id", "INTEGER", true, 1));
        _columnsPrekeys.put("prekey", new TableInfo.Column("prekey", "BLOB", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPrekeys = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPrekeys = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPrekeys = new TableInfo("prekeys", _columnsPrekeys, _foreignKeysPrekeys, _indicesPrekeys);
        final TableInfo _existingPrekeys = TableInfo.read(_db, "prekeys");
        if (!_infoPrekeys.equals(_existingPrekeys)) {
          throw new IllegalStateException("Migration didn't properly handle prekeys(com.im.bm.crypt.db.PreKeyEntity).\n"
                  + " Expected:\n" + _infoPrekeys + "\n"
                  + " Found:\n" + _existingPrekeys);
        }
        final HashMap<String, TableInfo.Column> _columnsLocalIdentity = new HashMap<String, TableInfo.Column>(3);
        // mId is the sole key column, matching the AUTOINCREMENT declaration in createAllTables.
        _columnsLocalIdentity.put("mId", new TableInfo.Column("mId", "INTEGER", true, 1));
        _columnsLocalIdentity.put("reg_id", new TableInfo.Column("reg_id", "INTEGER", true, 0));
        _columnsLocalIdentity.put("id_key_pair", new TableInfo.Column("id_key_pair", "BLOB", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocalIdentity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocalIdentity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocalIdentity = new TableInfo("local_identity", _columnsLocalIdentity, _foreignKeysLocalIdentity, _indicesLocalIdentity);
        final TableInfo _existingLocalIdentity = TableInfo.read(_db, "local_identity");
        if (!_infoLocalIdentity.equals(_existingLocalIdentity)) {
          throw new IllegalStateException("Migration didn't properly handle local_identity(com.im.bm.crypt.db.LocalIdentityEntity).\n"
                  + " Expected:\n" + _infoLocalIdentity + "\n"
                  + " Found:\n" + _existingLocalIdentity);
        }
        final HashMap<String, TableInfo.Column> _columnsTrustedIdentities = new HashMap<String, TableInfo.Column>(3);
        // address_name has key position 1 and device_id 0, mirroring the single-column key in the
        // CREATE statement.
        _columnsTrustedIdentities.put("address_name", new TableInfo.Column("address_name", "TEXT", true, 1));
        _columnsTrustedIdentities.put("device_id", new TableInfo.Column("device_id", "INTEGER", true, 0));
        _columnsTrustedIdentities.put("identity_key", new TableInfo.Column("identity_key", "BLOB", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrustedIdentities = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrustedIdentities = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTrustedIdentities = new TableInfo("trusted_identities", _columnsTrustedIdentities, _foreignKeysTrustedIdentities, _indicesTrustedIdentities);
        final TableInfo _existingTrustedIdentities = TableInfo.read(_db, "trusted_identities");
        if (!_infoTrustedIdentities.equals(_existingTrustedIdentities)) {
          throw new IllegalStateException("Migration didn't properly handle trusted_identities(com.im.bm.crypt.db.TrustedKeyEntity).\n"
                  + " Expected:\n" + _infoTrustedIdentities + "\n"
                  + " Found:\n" + _existingTrustedIdentities);
        }
        final HashMap<String, TableInfo.Column> _columnsSignedPrekeys = new HashMap<String, TableInfo.Column>(2);
        _columnsSignedPrekeys.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsSignedPrekeys.put("signed_prekey", new TableInfo.Column("signed_prekey", "BLOB", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSignedPrekeys = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSignedPrekeys = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSignedPrekeys = new TableInfo("signed_prekeys", _columnsSignedPrekeys, _foreignKeysSignedPrekeys, _indicesSignedPrekeys);
        final TableInfo _existingSignedPrekeys = TableInfo.read(_db, "signed_prekeys");
        if (!_infoSignedPrekeys.equals(_existingSignedPrekeys)) {
          throw new IllegalStateException("Migration didn't properly handle signed_prekeys(com.im.bm.crypt.db.SignedPreKeyEntity).\n"
                  + " Expected:\n" + _infoSignedPrekeys + "\n"
                  + " Found:\n" + _existingSignedPrekeys);
        }
        final HashMap<String, TableInfo.Column> _columnsSessions = new HashMap<String, TableInfo.Column>(3);
        _columnsSessions.put("address_name", new TableInfo.Column("address_name", "TEXT", true, 1));
        // device_id has position 2, so the key is (address_name, device_id). Swapping the
        // positions would fail validation against the table created above.
        _columnsSessions.put("device_id", new TableInfo.Column("device_id", "INTEGER", true, 2));
        _columnsSessions.put("session", new TableInfo.Column("session", "BLOB", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSessions = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSessions = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSessions = new TableInfo("sessions", _columnsSessions, _foreignKeysSessions, _indicesSessions);
        final TableInfo _existingSessions = TableInfo.read(_db, "sessions");
        if (!_infoSessions.equals(_existingSessions)) {
          throw new IllegalStateException("Migration didn't properly handle sessions(com.im.bm.crypt.db.SessionEntity).\n"
                  + " Expected:\n" + _infoSessions + "\n"
                  + " Found:\n" + _existingSessions);
        }
        final HashMap<String, TableInfo.Column> _columnsSenderkey = new HashMap<String, TableInfo.Column>(4);
        // Positions 1, 2 and 3 follow the PRIMARY KEY order group_id, address_name, device_id.
        _columnsSenderkey.put("group_id", new TableInfo.Column("group_id", "TEXT", true, 1));
        _columnsSenderkey.put("address_name", new TableInfo.Column("address_name", "TEXT", true, 2));
        _columnsSenderkey.put("device_id", new TableInfo.Column("device_id", "INTEGER", true, 3));
        _columnsSenderkey.put("senderkey", new TableInfo.Column("senderkey", "BLOB", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSenderkey = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSenderkey = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSenderkey = new TableInfo("senderkey", _columnsSenderkey, _foreignKeysSenderkey, _indicesSenderkey);
        final TableInfo _existingSenderkey = TableInfo.read(_db, "senderkey");
        if (!_infoSenderkey.equals(_existingSenderkey)) {
          throw new IllegalStateException("Migration didn't properly handle senderkey(com.im.bm.crypt.db.SenderKeyEntity).\n"
                  + " Expected:\n" + _infoSenderkey + "\n"
                  + " Found:\n" + _existingSenderkey);
        }
      }
    }, "2724b473393b34fd461f0867e6694a9a", "2b8e3e1e09372b369f4c7561d41946da");
    // The helper opens the file named in the Room configuration and routes its lifecycle events to
    // the callback built above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration chooses the SQLite implementation that backs the helper.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because none of these tables has shadow tables or views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Each listed name is observed, so writes to any of the six tables notify invalidation
    // observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "prekeys","local_identity","trusted_identities","signed_prekeys","sessions","senderkey");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the deletes and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All six deletes share one transaction, so a failure partway leaves every table as it was.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `prekeys`");
      _db.execSQL("DELETE FROM `local_identity`");
      _db.execSQL("DELETE FROM `trusted_identities`");
      _db.execSQL("DELETE FROM `signed_prekeys`");
      _db.execSQL("DELETE FROM `sessions`");
      _db.execSQL("DELETE FROM `senderkey`");
      super.setTransactionSuccessful();
    } finally {
      // Closes the transaction even when a delete throws; the checkpoint and VACUUM below run in
      // both cases.
      super.endTransaction();
      // A FULL checkpoint moves write-ahead-log pages into the main file; the returned cursor is
      // closed at once since only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when a caller's outer transaction
      // is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Double-checked locking: a non-null field returns without locking; otherwise the lock on this
  // is taken and the field checked again, so two racing threads still create only one
  // PreKeyDao_Impl. The other getters follow the same pattern.
  @Override
  public PreKeyDao getPreKeyDao() {
    if (_preKeyDao != null) {
      return _preKeyDao;
    } else {
      synchronized(this) {
        if(_preKeyDao == null) {
          _preKeyDao = new PreKeyDao_Impl(this);
        }
        return _preKeyDao;
      }
    }
  }

  @Override
  public LocalIdentityDao getLocalIdentityDao() {
    if (_localIdentityDao != null) {
      return _localIdentityDao;
    } else {
      synchronized(this) {
        if(_localIdentityDao == null) {
          _localIdentityDao = new LocalIdentityDao_Impl(this);
        }
        return _localIdentityDao;
      }
    }
  }

  @Override
  public TrustedKeyDao getTrustedKeyDao() {
    if (_trustedKeyDao != null) {
      return _trustedKeyDao;
    } else {
      synchronized(this) {
        if(_trustedKeyDao == null) {
          _trustedKeyDao = new TrustedKeyDao_Impl(this);
        }
        return _trustedKeyDao;
      }
    }
  }

  @Override
  public SignedPreKeyDao getSignedPreKeyDao() {
    if (_signedPreKeyDao != null) {
      return _signedPreKeyDao;
    } else {
      synchronized(this) {
        if(_signedPreKeyDao == null) {
          _signedPreKeyDao = new SignedPreKeyDao_Impl(this);
        }
        return _signedPreKeyDao;
      }
    }
  }

  @Override
  public SessionDao getSessionDao() {
    if (_sessionDao != null) {
      return _sessionDao;
    } else {
      synchronized(this) {
        if(_sessionDao == null) {
          _sessionDao = new SessionDao_Impl(this);
        }
        return _sessionDao;
      }
    }
  }

  // Returns the SenderKeyDao behind the senderkey table, despite the shorter method name.
  @Override
  public SenderKeyDao getSenderDao() {
    if (_senderKeyDao != null) {
      return _senderKeyDao;
    } else {
      synchronized(this) {
        if(_senderKeyDao == null) {
          _senderKeyDao = new SenderKeyDao_Impl(this);
        }
        return _senderKeyDao;
      }
    }
  }
}
