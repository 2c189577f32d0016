/*
 * Runs a caller-supplied SQL query and builds one GroupInterfaceBean per row, in cursor order.
 * Column indexes are resolved once. Each empty bean then receives, through setters, only the
 * columns present in the result.
 */
package com.evsavo.monitor_app_bluetooth.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.evsavo.monitor_app_bluetooth.db.bean.GroupInterfaceBean;

import java.util.ArrayList;
import java.util.List;

public final class GroupInterfaceDao_Impl implements GroupInterfaceDao {
  private final RoomDatabase __db;

  public GroupInterfaceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public List<GroupInterfaceBean> runSql(SupportSQLiteQuery sql) {
    // Room's check against a blocking query inside a suspending transaction, made before any
    // cursor exists.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, sql, false, null);
    try {
      // An index of -1 marks a column the query did not select; that setter is then skipped for
      // every row.
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfModuleType = CursorUtil.getColumnIndex(_cursor, "moduleType");
      final int _cursorIndexOfStartAddress = CursorUtil.getColumnIndex(_cursor, "startAddress");
      final int _cursorIndexOfRegisterCount = CursorUtil.getColumnIndex(_cursor, "registerCount");
      final int _cursorIndexOfTableName = CursorUtil.getColumnIndex(_cursor, "tableName");
      final int _cursorIndexOfProtocol = CursorUtil.getColumnIndex(_cursor, "protocol");
      // Pre-sized from the row count; an empty result gives an empty list.
      final List<GroupInterfaceBean> _result = new ArrayList<GroupInterfaceBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GroupInterfaceBean _item;
        _item = new GroupInterfaceBean();
        if (_cursorIndexOfId != -1) {
          final int _tmpId;
          _tmpId = _cursor.getInt(_cursorIndexOfId);
          _item.setId(_tmpId);
        }
        if (_cursorIndexOfModuleType != -1) {
          final String _tmpModuleType;
          _tmpModuleType = _cursor.getString(_cursorIndexOfModuleType);
          _item.setModuleType(_tmpModuleType);
        }
        if (_cursorIndexOfStartAddress != -1) {
          final int _tmpStartAddress;
          // startAddress and registerCount are primitive ints read without an isNull check, so a
          // NULL cell is not reported as missing.
          _tmpStartAddress = _cursor.getInt(_cursorIndexOfStartAddress);
          _item.setStartAddress(_tmpStartAddress);
        }
        if (_cursorIndexOfRegisterCount != -1) {
          final int _tmpRegisterCount;
          _tmpRegisterCount = _cursor.getInt(_cursorIndexOfRegisterCount);
          _item.setRegisterCount(_tmpRegisterCount);
        }
        if (_cursorIndexOfTableName != -1) {
          final String _tmpTableName;
          _tmpTableName = _cursor.getString(_cursorIndexOfTableName);
          _item.setTableName(_tmpTableName);
        }
        if (_cursorIndexOfProtocol != -1) {
          final String _tmpProtocol;
          _tmpProtocol = _cursor.getString(_cursorIndexOfProtocol);
          _item.setProtocol(_tmpProtocol);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor even if a read or setter throws.
      _cursor.close();
    }
  }
}
