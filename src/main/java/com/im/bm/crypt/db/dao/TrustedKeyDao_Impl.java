/*
 * Implements TrustedKeyDao against the trusted_identities table. Insert binds the name, device id
 * and key into an INSERT OR IGNORE that runs inside a transaction. Both lookups bind the same name
 * and device id pair; one maps the first matching row to a TrustedKeyEntity and the other reads
 * the single COUNT value. Each cursor is closed and each acquired query is released in a finally
 * block.
 */
package com.im.bm.crypt.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.im.bm.crypt.db.TrustedKeyEntity;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TrustedKeyDao_Impl implements TrustedKeyDao {
  private final RoomDatabase db;

  // INSERT OR IGNORE means a conflicting row keeps its stored identity key. The new value is
  // silently dropped, unlike the replace behaviour used for signed pre-keys.
  private final EntityInsertionAdapter insertionAdapter;

  public TrustedKeyDao_Impl(RoomDatabase db) {
    this.db = db;
    this.insertionAdapter = new EntityInsertionAdapter<TrustedKeyEntity>(db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `trusted_identities`(`address_name`,`device_id`,`identity_key`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrustedKeyEntity value) {
        // Placeholders follow the column order in createQuery: 1 is the name, 2 the device id and
        // 3 the key. Null name and null key are stored as SQL NULL.
        if (value.getAddressName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAddressName());
        }
        stmt.bindLong(2, value.getDeviceId());
        if (value.getIdentityKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindBlob(3, value.getIdentityKey());
        }
      }
    };
  }

  @Override
  public void insert(TrustedKeyEntity trustedKeyEntity) {
    // A conflict that the ignore rule swallows raises no exception, so the transaction still
    // commits with nothing written.
    db.beginTransaction();
    try {
      insertionAdapter.insert(trustedKeyEntity);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public TrustedKeyEntity queryByNameAndDeviceId(String name, int id) {
    final String _sql = "SELECT * FROM trusted_identities WHERE address_name = ? AND device_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null name is bound as NULL, and in SQL `address_name = NULL` is never true. So a null name
    // makes this lookup return null and the count return 0.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = DBUtil.query(db, _statement, false);
    try {
      final int _cursorIndexOfAddressName = CursorUtil.getColumnIndexOrThrow(_cursor, "address_name");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfIdentityKey = CursorUtil.getColumnIndexOrThrow(_cursor, "identity_key");
      final TrustedKeyEntity _result;
      // Only the first matching row is mapped. When no row matches, the method returns null.
      if(_cursor.moveToFirst()) {
        final String _tmpAddressName;
        _tmpAddressName = _cursor.getString(_cursorIndexOfAddressName);
        final int _tmpDeviceId;
        _tmpDeviceId = _cursor.getInt(_cursorIndexOfDeviceId);
        final byte[] _tmpIdentityKey;
        _tmpIdentityKey = _cursor.getBlob(_cursorIndexOfIdentityKey);
        _result = new TrustedKeyEntity(_tmpAddressName,_tmpDeviceId,_tmpIdentityKey);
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
  public int countByNameAndDeviceId(String name, int id) {
    final String _sql = "SELECT COUNT(*) FROM trusted_identities WHERE address_name = ? AND device_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = DBUtil.query(db, _statement, false);
    try {
      final int _result;
      // COUNT(*) always returns one row, so this reads 0 when the pair is absent and the else
      // branch covers only an empty cursor.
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
