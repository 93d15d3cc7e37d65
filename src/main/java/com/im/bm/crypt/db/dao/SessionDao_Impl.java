/*
 * Implements SessionDao on a Room database over the sessions table, which holds a session blob per
 * address name and device id. Writes run inside transactions that roll back if the statement
 * throws. The two deletes use shared compiled statements, acquired before each call and released
 * after it. Reads bind the address and device into pooled queries and map rows to entities,
 * integers or a count. Each read closes its cursor and releases its query in a finally block, so
 * nothing stays open after an exception.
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

import com.im.bm.crypt.db.SessionEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SessionDao_Impl implements SessionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SessionEntity> __insertionAdapterOfSessionEntity;

  // Deletes the session of one device of one address.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByAddress;

  // Deletes the sessions of every device of an address.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByAddressName;

  public SessionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSessionEntity = new EntityInsertionAdapter<SessionEntity>(__db) {
      @Override
      public String createQuery() {
        // A conflict on the table's key replaces the stored session instead of failing the insert.
        return "INSERT OR REPLACE INTO `sessions`(`address_name`,`device_id`,`session`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SessionEntity value) {
        // Null address names and session blobs are bound as SQL NULL; the device id is always
        // bound as a number.
        if (value.getProtocolAddressName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getProtocolAddressName());
        }
        stmt.bindLong(2, value.getDeviceId());
        if (value.getSession() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindBlob(3, value.getSession());
        }
      }
    };
    this.__preparedStmtOfDeleteByAddress = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM sessions WHERE address_name = ? AND device_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByAddressName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM sessions WHERE address_name = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(SessionEntity sessionEntity) {
    __db.beginTransaction();
    try {
      // The row id is read inside the transaction and returned after endTransaction commits in the
      // finally block.
      long _result = __insertionAdapterOfSessionEntity.insertAndReturnId(sessionEntity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByAddress(String protocolAddressName, int deviceId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByAddress.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null address is bound as NULL; because address_name = NULL is never true, such a call
      // deletes nothing.
      if (protocolAddressName == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, protocolAddressName);
      }
      _argIndex = 2;
      _stmt.bindLong(_argIndex, deviceId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByAddress.release(_stmt);
    }
  }

  @Override
  public void deleteByAddressName(String protocolAddressName) {
    // Removes the sessions of all devices for the address, whereas deleteByAddress leaves the
    // other devices in place.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByAddressName.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (protocolAddressName == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, protocolAddressName);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByAddressName.release(_stmt);
    }
  }

  @Override
  public SessionEntity queryByAddress(String protocolAddressName, int deviceId) {
    final String _sql = "SELECT * FROM sessions WHERE address_name = ? AND device_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null address matches no row under SQL NULL rules, so the result is null.
    if (protocolAddressName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, protocolAddressName);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, deviceId);
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfMProtocolAddressName = CursorUtil.getColumnIndexOrThrow(_cursor, "address_name");
      final int _cursorIndexOfMDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfMSession = CursorUtil.getColumnIndexOrThrow(_cursor, "session");
      final SessionEntity _result;
      // No match returns null; when several rows match, only the first is mapped.
      if(_cursor.moveToFirst()) {
        final String _tmpMProtocolAddressName;
        _tmpMProtocolAddressName = _cursor.getString(_cursorIndexOfMProtocolAddressName);
        final int _tmpMDeviceId;
        _tmpMDeviceId = _cursor.getInt(_cursorIndexOfMDeviceId);
        final byte[] _tmpMSession;
        _tmpMSession = _cursor.getBlob(_cursorIndexOfMSession);
        _result = new SessionEntity(_tmpMProtocolAddressName,_tmpMDeviceId,_tmpMSession);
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
  public List<Integer> queryDeviceIds(String protocolAddressName, int deviceId) {
    // Lists the other devices of an address: for rows (a,1), (a,2), (a,3) and deviceId 1 the
    // result holds 2 and 3, in no set order since there is no ORDER BY.
    final String _sql = "SELECT device_id FROM sessions WHERE address_name = ? AND device_id != ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (protocolAddressName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, protocolAddressName);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, deviceId);
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // The list is sized from the cursor's row count, so it need not grow; an address with no
      // other devices gives an empty list, not null.
      final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Integer _item;
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getInt(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int queryCountByAddress(String addressName, int deviceId) {
    // COUNT(*) always yields one row, so a missing session gives 0 and an existing one gives the
    // number of matching rows.
    final String _sql = "SELECT COUNT(*) FROM sessions WHERE address_name = ? AND device_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (addressName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, addressName);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, deviceId);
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
