/*
 * Implements LocalIdentityDao on a Room database for the local_identity table. Writes go through
 * one reusable insertion adapter inside a transaction. Reads run a pooled query and keep only the
 * first row. The cursor is closed and the query released in finally blocks, and each method stands
 * alone, so no call order is needed.
 */
package com.im.bm.crypt.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.im.bm.crypt.db.LocalIdentityEntity;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LocalIdentityDao_Impl implements LocalIdentityDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<LocalIdentityEntity> __insertionAdapterOfLocalIdentityEntity;

  public LocalIdentityDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Built once per DAO and reused by every setLocalIdentity call; nullif(?, 0) writes an id of 0
    // as NULL rather than 0, while any other id is written as given.
    this.__insertionAdapterOfLocalIdentityEntity = new EntityInsertionAdapter<LocalIdentityEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `local_identity`(`mId`,`reg_id`,`id_key_pair`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalIdentityEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getRegistrationId());
        // A null key pair is bound as SQL NULL rather than failing the bind.
        if (value.getIdentityKeyPair() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindBlob(3, value.getIdentityKeyPair());
        }
      }
    };
  }

  @Override
  public void setLocalIdentity(LocalIdentityEntity localIdentity) {
    // If the insert throws, endTransaction runs without setTransactionSuccessful and the write is
    // rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfLocalIdentityEntity.insert(localIdentity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LocalIdentityEntity query() {
    // There is no WHERE clause, so the whole table is read and only the first row is kept.
    final String _sql = "SELECT * FROM local_identity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Column positions are looked up by name, and a missing column throws rather than reading
      // the wrong slot.
      final int _cursorIndexOfMId = CursorUtil.getColumnIndexOrThrow(_cursor, "mId");
      final int _cursorIndexOfMRegistrationId = CursorUtil.getColumnIndexOrThrow(_cursor, "reg_id");
      final int _cursorIndexOfMIdentityKeyPair = CursorUtil.getColumnIndexOrThrow(_cursor, "id_key_pair");
      final LocalIdentityEntity _result;
      if(_cursor.moveToFirst()) {
        final int _tmpMId;
        _tmpMId = _cursor.getInt(_cursorIndexOfMId);
        final int _tmpMRegistrationId;
        _tmpMRegistrationId = _cursor.getInt(_cursorIndexOfMRegistrationId);
        final byte[] _tmpMIdentityKeyPair;
        _tmpMIdentityKeyPair = _cursor.getBlob(_cursorIndexOfMIdentityKeyPair);
        _result = new LocalIdentityEntity(_tmpMId,_tmpMRegistrationId,_tmpMIdentityKeyPair);
      } else {
        // An empty table yields null, so callers must check before use.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int queryRegistrationId() {
    final String _sql = "SELECT reg_id FROM local_identity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        // With no row the result is 0, which looks the same as a stored registration id of 0.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
