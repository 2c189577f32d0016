/*
 * Turns each row of a caller-supplied query into an InterfaceBean, in cursor order. Every field is
 * first gathered into a local, and the bean is built in one constructor call. This gives each
 * field an explicit fallback when its column is absent: 0 for id and level, null for the rest.
 */
package com.evsavo.monitor_app_bluetooth.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.evsavo.monitor_app_bluetooth.db.bean.InterfaceBean;

import java.util.ArrayList;
import java.util.List;

public final class InterfaceBeanDao_Impl implements InterfaceBeanDao {
  private final RoomDatabase __db;

  public InterfaceBeanDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public List<InterfaceBean> getAllInterface(SupportSQLiteQuery sql) {
    // Room's check against a blocking query inside a suspending transaction, done before any
    // cursor exists.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, sql, false, null);
    try {
      // Resolved once per query; -1 means the result has no such column.
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfInfoId = CursorUtil.getColumnIndex(_cursor, "infoId");
      final int _cursorIndexOfStartAddress = CursorUtil.getColumnIndex(_cursor, "startAddress");
      final int _cursorIndexOfRegisterCount = CursorUtil.getColumnIndex(_cursor, "registerCount");
      final int _cursorIndexOfTableName = CursorUtil.getColumnIndex(_cursor, "tableName");
      final int _cursorIndexOfDeviceSelect = CursorUtil.getColumnIndex(_cursor, "deviceSelect");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndex(_cursor, "level");
      final List<InterfaceBean> _result = new ArrayList<InterfaceBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final InterfaceBean _item;
        final int _tmpId;
        if (_cursorIndexOfId == -1) {
          _tmpId = 0;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final Integer _tmpInfoId;
        // These Integer fields are null both when the column is absent and when the cell is NULL,
        // so callers cannot tell the two cases apart.
        if (_cursorIndexOfInfoId == -1 || _cursor.isNull(_cursorIndexOfInfoId)) {
          _tmpInfoId = null;
        } else {
          _tmpInfoId = _cursor.getInt(_cursorIndexOfInfoId);
        }
        final Integer _tmpStartAddress;
        if (_cursorIndexOfStartAddress == -1 || _cursor.isNull(_cursorIndexOfStartAddress)) {
          _tmpStartAddress = null;
        } else {
          _tmpStartAddress = _cursor.getInt(_cursorIndexOfStartAddress);
        }
        final Integer _tmpRegisterCount;
        if (_cursorIndexOfRegisterCount == -1 || _cursor.isNull(_cursorIndexOfRegisterCount)) {
          _tmpRegisterCount = null;
        } else {
          _tmpRegisterCount = _cursor.getInt(_cursorIndexOfRegisterCount);
        }
        final String _tmpTableName;
        // Strings are null for an absent column, and a NULL cell also comes back as null from
        // getString.
        if (_cursorIndexOfTableName == -1) {
          _tmpTableName = null;
        } else {
          _tmpTableName = _cursor.getString(_cursorIndexOfTableName);
        }
        final String _tmpDeviceSelect;
        if (_cursorIndexOfDeviceSelect == -1) {
          _tmpDeviceSelect = null;
        } else {
          _tmpDeviceSelect = _cursor.getString(_cursorIndexOfDeviceSelect);
        }
        final int _tmpLevel;
        // level falls back to 0 only when the column is absent; a NULL cell goes through getInt
        // with no isNull check.
        if (_cursorIndexOfLevel == -1) {
          _tmpLevel = 0;
        } else {
          _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
        }
        // Arguments must follow the constructor's order: id, infoId, startAddress, registerCount,
        // tableName, deviceSelect, level. The three Integer arguments sit side by side, so
        // swapping two of them would still compile.
        _item = new InterfaceBean(_tmpId,_tmpInfoId,_tmpStartAddress,_tmpRegisterCount,_tmpTableName,_tmpDeviceSelect,_tmpLevel);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor even when building a bean throws.
      _cursor.close();
    }
  }
}
