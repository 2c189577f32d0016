/*
 * Maps each row of a caller-supplied SQL query to a FunctionAboutBean, in cursor order. Column
 * indexes are resolved once. Each bean is built empty and filled through setters, only for the
 * columns the result contains. Apart from id, every field is copied as text.
 */
package com.evsavo.monitor_app_bluetooth.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.evsavo.monitor_app_bluetooth.db.bean.FunctionAboutBean;

import java.util.ArrayList;
import java.util.List;

public final class FunctionAboutDao_Impl implements FunctionAboutDao {
  private final RoomDatabase __db;

  public FunctionAboutDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public List<FunctionAboutBean> runSql(SupportSQLiteQuery sql) {
    // Room's guard against running this blocking query inside a suspending transaction; it comes
    // before the cursor is opened.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, sql, false, null);
    try {
      // An index of -1 marks a column the query left out, and its setter is then skipped for every
      // row. For example, SELECT mqttKey, step fills only those two fields.
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfMqttKey = CursorUtil.getColumnIndex(_cursor, "mqttKey");
      final int _cursorIndexOfFunctionName = CursorUtil.getColumnIndex(_cursor, "functionName");
      final int _cursorIndexOfFourStartAddress = CursorUtil.getColumnIndex(_cursor, "fourStartAddress");
      final int _cursorIndexOfThreeStartAddress = CursorUtil.getColumnIndex(_cursor, "threeStartAddress");
      final int _cursorIndexOfStep = CursorUtil.getColumnIndex(_cursor, "step");
      final int _cursorIndexOfModeType = CursorUtil.getColumnIndex(_cursor, "modeType");
      final int _cursorIndexOfReserved1 = CursorUtil.getColumnIndex(_cursor, "reserved1");
      final int _cursorIndexOfReserved2 = CursorUtil.getColumnIndex(_cursor, "reserved2");
      final int _cursorIndexOfReserved3 = CursorUtil.getColumnIndex(_cursor, "reserved3");
      // Pre-sized from the row count; no rows gives an empty list.
      final List<FunctionAboutBean> _result = new ArrayList<FunctionAboutBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FunctionAboutBean _item;
        _item = new FunctionAboutBean();
        if (_cursorIndexOfId != -1) {
          final int _tmpId;
          // id is the only numeric field; getInt reads it with no null check.
          _tmpId = _cursor.getInt(_cursorIndexOfId);
          _item.setId(_tmpId);
        }
        if (_cursorIndexOfMqttKey != -1) {
          final String _tmpMqttKey;
          _tmpMqttKey = _cursor.getString(_cursorIndexOfMqttKey);
          _item.setMqttKey(_tmpMqttKey);
        }
        if (_cursorIndexOfFunctionName != -1) {
          final String _tmpFunctionName;
          _tmpFunctionName = _cursor.getString(_cursorIndexOfFunctionName);
          _item.setFunctionName(_tmpFunctionName);
        }
        if (_cursorIndexOfFourStartAddress != -1) {
          final String _tmpFourStartAddress;
          // The two address columns, step and modeType are read with getString and stored as text,
          // not converted to numbers here.
          _tmpFourStartAddress = _cursor.getString(_cursorIndexOfFourStartAddress);
          _item.setFourStartAddress(_tmpFourStartAddress);
        }
        if (_cursorIndexOfThreeStartAddress != -1) {
          final String _tmpThreeStartAddress;
          _tmpThreeStartAddress = _cursor.getString(_cursorIndexOfThreeStartAddress);
          _item.setThreeStartAddress(_tmpThreeStartAddress);
        }
        if (_cursorIndexOfStep != -1) {
          final String _tmpStep;
          _tmpStep = _cursor.getString(_cursorIndexOfStep);
          _item.setStep(_tmpStep);
        }
        if (_cursorIndexOfModeType != -1) {
          final String _tmpModeType;
          _tmpModeType = _cursor.getString(_cursorIndexOfModeType);
          _item.setModeType(_tmpModeType);
        }
        if (_cursorIndexOfReserved1 != -1) {
          final String _tmpReserved1;
          // The three reserved columns are copied like the others. A SQL NULL in any String column
          // arrives as null.
          _tmpReserved1 = _cursor.getString(_cursorIndexOfReserved1);
          _item.setReserved1(_tmpReserved1);
        }
        if (_cursorIndexOfReserved2 != -1) {
          final String _tmpReserved2;
          _tmpReserved2 = _cursor.getString(_cursorIndexOfReserved2);
          _item.setReserved2(_tmpReserved2);
        }
        if (_cursorIndexOfReserved3 != -1) {
          final String _tmpReserved3;
          _tmpReserved3 = _cursor.getString(_cursorIndexOfReserved3);
          _item.setReserved3(_tmpReserved3);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor whether mapping finishes or throws.
      _cursor.close();
    }
  }
}
