/*
 * Implements PreKeyDao on a Room database over the prekeys table, which stores a record blob under
 * an integer prekey_id. Inserts use a reusable insertion adapter, and deletes use a shared
 * compiled statement. Each write is wrapped in a transaction that rolls back if the statement
 * throws. Lookups and counts bind the id into a pooled query and read at most the first row. They
 * close the cursor and release the query in finally blocks.
 */
package com.im.bm.crypt.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.im.bm.crypt.db.PreKeyEntity;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PreKeyDao_Impl implements PreKeyDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PreKeyEntity> __insertionAdapterOfPreKeyEntity;

  // Holds one compiled DELETE that acquire hands out and release must take back after each use.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByPreKeyId;

  public PreKeyDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPreKeyEntity = new EntityInsertionAdapter<PreKeyEntity>(__db) {
      @Override
      public String createQuery() {
        // On a key conflict, OR REPLACE swaps the old row for the new one instead of failing the
        // insert.
        return "INSERT OR REPLACE INTO `prekeys`(`prekey_id`,`prekey`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PreKeyEntity value) {
        stmt.bindLong(1, value.getPreKeyId());
        // A null record is stored as SQL NULL; the id is a primitive and is always bound as a
        // number.
        if (value.getPreKeyRecord() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindBlob(2, value.getPreKeyRecord());
        }
      }
    };
    this.__preparedStmtOfDeleteByPreKeyId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM prekeys WHERE prekey_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertPreKey(PreKeyEntity preKeyEntity) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfPreKeyEntity.insert(preKeyEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByPreKeyId(int prekeyId) {
    // The statement is acquired before the transaction and released after endTransaction in the
    // finally block, so it goes back even when the delete throws; an id with no row changes
    // nothing and raises no error.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByPreKeyId.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, prekeyId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByPreKeyId.release(_stmt);
    }
  }

  @Override
  public PreKeyEntity queryByPreKeyId(int prekeyId) {
    final String _sql = "SELECT * FROM prekeys WHERE prekey_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, prekeyId);
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfMPreKeyId = CursorUtil.getColumnIndexOrThrow(_cursor, "prekey_id");
      final int _cursorIndexOfMPreKeyRecord = CursorUtil.getColumnIndexOrThrow(_cursor, "prekey");
      final PreKeyEntity _result;
      // Returns null when no row has this id; otherwise only the first match is mapped.
      if(_cursor.moveToFirst()) {
        final int _tmpMPreKeyId;
        _tmpMPreKeyId = _cursor.getInt(_cursorIndexOfMPreKeyId);
        final byte[] _tmpMPreKeyRecord;
        _tmpMPreKeyRecord = _cursor.getBlob(_cursorIndexOfMPreKeyRecord);
        _result = new PreKeyEntity(_tmpMPreKeyId,_tmpMPreKeyRecord);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countByPreKeyId(int prekeyId) {
    // COUNT always returns exactly one row, so an id with no stored record yields 0 from that row
    // and the fallback below only covers an empty cursor.
    final String _sql = "SELECT COUNT(prekey_id) FROM prekeys WHERE prekey_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, prekeyId);
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
