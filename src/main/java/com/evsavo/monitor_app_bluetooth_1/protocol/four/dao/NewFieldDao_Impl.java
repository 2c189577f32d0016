/*
 * Looks up rows of the four_newField table, either by fileId or by remark, and maps each to a
 * NewFieldBean. Both methods bind their single argument to a pooled one-placeholder statement and
 * resolve all six columns before reading. Each then builds one bean per row through the
 * six-argument constructor and releases the cursor and statement in a finally block. No match
 * yields an empty list.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.four.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.evsavo.monitor_app_bluetooth_1.protocol.four.bean.NewFieldBean;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class NewFieldDao_Impl implements NewFieldDao {
  /**
   * Database that both lookups run against; assigned once in the constructor.
   */
  private final RoomDatabase db;

  public NewFieldDao_Impl(RoomDatabase __db) {
    this.db = __db;
  }

  @Override
  public List<NewFieldBean> getKeyListByFileId(final int fileId) {
    final String _sql = "SELECT * FROM four_newField WHERE fileId=?";
    // Borrows a pooled statement sized for the one placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // bindLong widens the int; for example, fileId 3 matches the rows whose fileId is 3.
    _statement.bindLong(_argIndex, fileId);
    // Room's guard, which throws if this blocking query is made from inside a suspending
    // transaction.
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Throws if any of the six columns is missing, before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "fileId");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
      final int _cursorIndexOfReserved1 = CursorUtil.getColumnIndexOrThrow(_cursor, "reserved1");
      final int _cursorIndexOfReserved2 = CursorUtil.getColumnIndexOrThrow(_cursor, "reserved2");
      final List<NewFieldBean> _result = new ArrayList<NewFieldBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NewFieldBean _item;
        final int _tmpId;
        // id and fileId are read as primitive ints without a null check; the four text columns go
        // straight through getString.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        final int _tmpFileId;
        _tmpFileId = _cursor.getInt(_cursorIndexOfFileId);
        final String _tmpRemark;
        _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
        final String _tmpReserved1;
        _tmpReserved1 = _cursor.getString(_cursorIndexOfReserved1);
        final String _tmpReserved2;
        _tmpReserved2 = _cursor.getString(_cursorIndexOfReserved2);
        // Argument order must match the constructor: id, key, fileId, remark, reserved1,
        // reserved2.
        _item = new NewFieldBean(_tmpId,_tmpKey,_tmpFileId,_tmpRemark,_tmpReserved1,_tmpReserved2);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Statement release follows the cursor close, and both run even when mapping throws.
      _statement.release();
    }
  }

  @Override
  public List<NewFieldBean> getKeyListByRemark(final String remark) {
    final String _sql = "SELECT * FROM four_newField WHERE remark=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null remark is bound as SQL NULL. Because remark=NULL is never true in SQL, a null
    // argument returns an empty list instead of the rows whose remark is NULL.
    if (remark == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, remark);
    }
    db.assertNotSuspendingTransaction();
    // Blocking query with no in-memory cursor copy and no cancellation signal.
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "fileId");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
      final int _cursorIndexOfReserved1 = CursorUtil.getColumnIndexOrThrow(_cursor, "reserved1");
      final int _cursorIndexOfReserved2 = CursorUtil.getColumnIndexOrThrow(_cursor, "reserved2");
      // Row mapping from here on is identical to getKeyListByFileId, so the two must be kept in
      // step.
      final List<NewFieldBean> _result = new ArrayList<NewFieldBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NewFieldBean _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        final int _tmpFileId;
        _tmpFileId = _cursor.getInt(_cursorIndexOfFileId);
        final String _tmpRemark;
        _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
        final String _tmpReserved1;
        _tmpReserved1 = _cursor.getString(_cursorIndexOfReserved1);
        final String _tmpReserved2;
        _tmpReserved2 = _cursor.getString(_cursorIndexOfReserved2);
        _item = new NewFieldBean(_tmpId,_tmpKey,_tmpFileId,_tmpRemark,_tmpReserved1,_tmpReserved2);
        _result.add(_item);
      }
      // No matching remark gives an empty list, not null.
      return _result;
    } finally {
      // The cursor is closed first, then the statement is returned to the pool.
      _cursor.close();
      _statement.release();
    }
  }
}
