/*
 * Loads every row of the four_allInterface table into InterfaceBean objects, using a fixed query
 * with no arguments. Column positions are resolved once, and a missing column throws before any
 * row is read. Each row then becomes one bean built through its seven-argument constructor. The
 * pooled statement and the cursor are both released in a finally block, even when mapping fails.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.four.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.evsavo.monitor_app_bluetooth_1.protocol.four.bean.InterfaceBean;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class InterfaceBeanDao_Impl implements InterfaceBeanDao {
  private final RoomDatabase db;

  public InterfaceBeanDao_Impl(RoomDatabase __db) {
    this.db = __db;
  }

  @Override
  public List<InterfaceBean> getAll() {
    final String _sql = "SELECT * FROM four_allInterface";
    // Zero bind arguments, because the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room's guard, which throws if this blocking query is made from inside a suspending
    // transaction.
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Throws if the table lacks any of these seven columns.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfInfoId = CursorUtil.getColumnIndexOrThrow(_cursor, "infoId");
      final int _cursorIndexOfStartAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "startAddress");
      final int _cursorIndexOfRegisterCount = CursorUtil.getColumnIndexOrThrow(_cursor, "registerCount");
      final int _cursorIndexOfTableName = CursorUtil.getColumnIndexOrThrow(_cursor, "tableName");
      final int _cursorIndexOfDeviceSelect = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceSelect");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      // getCount presizes the list; an empty table gives an empty list.
      final List<InterfaceBean> _result = new ArrayList<InterfaceBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final InterfaceBean _item;
        final int _tmpId;
        // id and level are primitive ints read without null checks, whereas infoId, startAddress
        // and registerCount map SQL NULL to a null Integer.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final Integer _tmpInfoId;
        if (_cursor.isNull(_cursorIndexOfInfoId)) {
          _tmpInfoId = null;
        } else {
          _tmpInfoId = _cursor.getInt(_cursorIndexOfInfoId);
        }
        final Integer _tmpStartAddress;
        if (_cursor.isNull(_cursorIndexOfStartAddress)) {
          _tmpStartAddress = null;
        } else {
          _tmpStartAddress = _cursor.getInt(_cursorIndexOfStartAddress);
        }
        final Integer _tmpRegisterCount;
        if (_cursor.isNull(_cursorIndexOfRegisterCount)) {
          _tmpRegisterCount = null;
        } else {
          _tmpRegisterCount = _cursor.getInt(_cursorIndexOfRegisterCount);
        }
        final String _tmpTableName;
        _tmpTableName = _cursor.getString(_cursorIndexOfTableName);
        final String _tmpDeviceSelect;
        _tmpDeviceSelect = _cursor.getString(_cursorIndexOfDeviceSelect);
        final int _tmpLevel;
        _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
        // Argument order must match the InterfaceBean constructor: id, infoId, startAddress,
        // registerCount, tableName, deviceSelect, level.
        _item = new InterfaceBean(_tmpId,_tmpInfoId,_tmpStartAddress,_tmpRegisterCount,_tmpTableName,_tmpDeviceSelect,_tmpLevel);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Returns the statement to Room's pool, after the cursor has been closed.
      _statement.release();
    }
  }
}
