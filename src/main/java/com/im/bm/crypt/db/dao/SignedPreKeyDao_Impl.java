/*
 * Stores and reads signed pre-key records in the signed_prekeys table through Room. Inserts go
 * through an EntityInsertionAdapter whose statement replaces a conflicting row. Deletes reuse one
 * shared compiled statement. Each query acquires a RoomSQLiteQuery, maps cursor rows into
 * SignedPreKeyEntity objects, then closes the cursor and releases the query. Both writes run
 * inside a transaction that is marked successful only when the statement returns without throwing.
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

import com.im.bm.crypt.db.SignedPreKeyEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SignedPreKeyDao_Impl implements SignedPreKeyDao {
  private final RoomDatabase db;

  // Its INSERT OR REPLACE statement means a row that breaks a uniqueness constraint is overwritten
  // by the new record instead of raising an error.
  private final EntityInsertionAdapter insertionAdapter;

  // One compiled DELETE is reused across calls, so every acquire must be matched by a release, as
  // deleteById does in its finally block.
  private final SharedSQLiteStatement deleteByIdStatement;

  public SignedPreKeyDao_Impl(RoomDatabase db) {
    this.db = db;
    this.insertionAdapter = new EntityInsertionAdapter<SignedPreKeyEntity>(db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `signed_prekeys`(`id`,`signed_prekey`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SignedPreKeyEntity value) {
        // Values are bound by position, so the id goes to placeholder 1 and the record to
        // placeholder 2, matching the column order in createQuery.
        stmt.bindLong(1, value.getId());
        // A null record is stored as SQL NULL instead of being passed to bindBlob.
        if (value.getSignedPreKeyRecord() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindBlob(2, value.getSignedPreKeyRecord());
        }
      }
    };
    this.deleteByIdStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        return "DELETE FROM signed_prekeys WHERE id = ?";
      }
    };
  }

  @Override
  public void insert(SignedPreKeyEntity signedPreKeyEntity) {
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write
    // back.
    db.beginTransaction();
    try {
      insertionAdapter.insert(signedPreKeyEntity);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteById(int signedPreKeyId) {
    // The statement is acquired before the transaction and released in finally, so it returns to
    // the shared slot even when the delete fails. An id with no row deletes nothing and raises no
    // error.
    final SupportSQLiteStatement stmt = deleteByIdStatement.acquire();
    db.beginTransaction();
    try {
      stmt.bindLong(1, signedPreKeyId);
      stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      deleteByIdStatement.release(stmt);
    }
  }

  @Override
  public List<SignedPreKeyEntity> queryAll() {
    final String _sql = "SELECT * FROM signed_prekeys";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = DBUtil.query(db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSignedPreKeyRecord = CursorUtil.getColumnIndexOrThrow(_cursor, "signed_prekey");
      // The list is presized to the cursor's row count. An empty table yields an empty list, not
      // null.
      final List<SignedPreKeyEntity> _result = new ArrayList<SignedPreKeyEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SignedPreKeyEntity _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final byte[] _tmpSignedPreKeyRecord;
        // This is null for a row whose record was stored as SQL NULL.
        _tmpSignedPreKeyRecord = _cursor.getBlob(_cursorIndexOfSignedPreKeyRecord);
        _item = new SignedPreKeyEntity(_tmpId,_tmpSignedPreKeyRecord);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released on both the return and the exception paths.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public SignedPreKeyEntity queryById(int signedPreKeyId) {
    final String _sql = "SELECT * FROM signed_prekeys WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, signedPreKeyId);
    final Cursor _cursor = DBUtil.query(db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSignedPreKeyRecord = CursorUtil.getColumnIndexOrThrow(_cursor, "signed_prekey");
      final SignedPreKeyEntity _result;
      // Only the first row is read. When no row matches, the method returns null instead of
      // throwing.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final byte[] _tmpSignedPreKeyRecord;
        _tmpSignedPreKeyRecord = _cursor.getBlob(_cursorIndexOfSignedPreKeyRecord);
        _result = new SignedPreKeyEntity(_tmpId,_tmpSignedPreKeyRecord);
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
  public int queryCountById(int signedPreKeyId) {
    final String _sql = "SELECT COUNT(*) FROM signed_prekeys WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, signedPreKeyId);
    final Cursor _cursor = DBUtil.query(db, _statement, false);
    try {
      final int _result;
      // COUNT(*) always produces one row, so the 0 fallback covers only an empty cursor. A result
      // above 0 means queryById would find a row for the same id.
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
