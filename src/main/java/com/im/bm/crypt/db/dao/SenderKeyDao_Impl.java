/*
 * Implements SenderKeyDao on a Room database over the senderkey table, whose rows carry a group
 * id, address name, device id and record blob. insert writes one row in a transaction and returns
 * its row id. deleteById removes every row of a group. queryByGroupIdAndAddress matches all three
 * fields and maps the first row back to an entity. Pooled queries and the shared delete statement
 * are always released in finally blocks.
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

import com.im.bm.crypt.db.SenderKeyEntity;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SenderKeyDao_Impl implements SenderKeyDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SenderKeyEntity> __insertionAdapterOfSenderKeyEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public SenderKeyDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSenderKeyEntity = new EntityInsertionAdapter<SenderKeyEntity>(__db) {
      @Override
      public String createQuery() {
        // On a key conflict the existing row is replaced rather than the insert failing.
        return "INSERT OR REPLACE INTO `senderkey`(`group_id`,`address_name`,`device_id`,`senderkey`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SenderKeyEntity value) {
        // Null strings and blobs are bound as SQL NULL, while the device id is a primitive and is
        // always bound as a number.
        if (value.getGroupId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getGroupId());
        }
        if (value.getProtocolAddressName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getProtocolAddressName());
        }
        stmt.bindLong(3, value.getDeviceId());
        if (value.getSenderRecord() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindBlob(4, value.getSenderRecord());
        }
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches on group id only, so one call drops the records of every address and device in
        // that group.
        final String _query = "DELETE FROM senderkey WHERE group_id = ? ";
        return _query;
      }
    };
  }

  @Override
  public long insert(SenderKeyEntity senderKeyEntity) {
    __db.beginTransaction();
    try {
      // The row id is captured before the commit and returned once endTransaction in the finally
      // block has run; a throw skips setTransactionSuccessful and rolls back.
      long _result = __insertionAdapterOfSenderKeyEntity.insertAndReturnId(senderKeyEntity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteById(String groupId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null group id is bound as NULL, and since group_id = NULL is never true in SQL, nothing
      // is deleted in that case.
      if (groupId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, groupId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public SenderKeyEntity queryByGroupIdAndAddress(String groupId, String addressName, int deviceId) {
    final String _sql = "SELECT * FROM senderkey WHERE group_id = ? AND address_name = ? AND device_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // The same NULL rule holds here: a null group id or address name matches no row, so the lookup
    // returns null.
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    if (addressName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, addressName);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, deviceId);
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfMGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfMProtocolAddressName = CursorUtil.getColumnIndexOrThrow(_cursor, "address_name");
      final int _cursorIndexOfMDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfMSenderRecord = CursorUtil.getColumnIndexOrThrow(_cursor, "senderkey");
      final SenderKeyEntity _result;
      // With several matching rows only the first is mapped; with none, null is returned.
      if(_cursor.moveToFirst()) {
        final String _tmpMGroupId;
        _tmpMGroupId = _cursor.getString(_cursorIndexOfMGroupId);
        final String _tmpMProtocolAddressName;
        _tmpMProtocolAddressName = _cursor.getString(_cursorIndexOfMProtocolAddressName);
        final int _tmpMDeviceId;
        _tmpMDeviceId = _cursor.getInt(_cursorIndexOfMDeviceId);
        final byte[] _tmpMSenderRecord;
        _tmpMSenderRecord = _cursor.getBlob(_cursorIndexOfMSenderRecord);
        _result = new SenderKeyEntity(_tmpMGroupId,_tmpMProtocolAddressName,_tmpMDeviceId,_tmpMSenderRecord);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
