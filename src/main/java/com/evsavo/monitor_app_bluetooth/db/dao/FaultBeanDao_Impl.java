/*
 * Runs a caller-supplied SQL query and maps each row to a BaseFaultBean, in cursor order. Column
 * indexes are found once. Each bean is built empty and filled through setters, only for the
 * columns the query returned. event_id, Bit, Byte and Table are nullable numbers, while id is a
 * plain int.
 */
package com.evsavo.monitor_app_bluetooth.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.evsavo.monitor_app_bluetooth.db.bean.BaseFaultBean;

import java.util.ArrayList;
import java.util.List;

public final class FaultBeanDao_Impl implements FaultBeanDao {
  private final RoomDatabase __db;

  public FaultBeanDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public List<BaseFaultBean> runSql(SupportSQLiteQuery sql) {
    // Room's check against running a blocking query inside a suspending transaction, done before
    // the cursor is opened.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, sql, false, null);
    try {
      // Indexes are resolved once for the whole cursor. A value of -1 means the column is absent
      // from this query's result, and that field is then left unset on every bean.
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndex(_cursor, "event_id");
      final int _cursorIndexOfEventName = CursorUtil.getColumnIndex(_cursor, "event_name");
      final int _cursorIndexOfEventDesc = CursorUtil.getColumnIndex(_cursor, "event_desc");
      final int _cursorIndexOfWaringSource = CursorUtil.getColumnIndex(_cursor, "waring_source");
      final int _cursorIndexOfDesignCategroy = CursorUtil.getColumnIndex(_cursor, "design_categroy");
      final int _cursorIndexOfBit = CursorUtil.getColumnIndex(_cursor, "Bit");
      final int _cursorIndexOfByte = CursorUtil.getColumnIndex(_cursor, "Byte");
      final int _cursorIndexOfTable = CursorUtil.getColumnIndex(_cursor, "Table");
      // Pre-sized from the row count; an empty result gives an empty list.
      final List<BaseFaultBean> _result = new ArrayList<BaseFaultBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BaseFaultBean _item;
        _item = new BaseFaultBean();
        if (_cursorIndexOfId != -1) {
          final int _tmpId;
          // id is read with getInt and has no null check, unlike the nullable fields below.
          _tmpId = _cursor.getInt(_cursorIndexOfId);
          _item.setId(_tmpId);
        }
        if (_cursorIndexOfEventId != -1) {
          // event_id, Bit, Byte and Table are Integer. A SQL NULL becomes null rather than a
          // number, so callers must check before unboxing.
          final Integer _tmpEvent_id;
          if (_cursor.isNull(_cursorIndexOfEventId)) {
            _tmpEvent_id = null;
          } else {
            _tmpEvent_id = _cursor.getInt(_cursorIndexOfEventId);
          }
          _item.setEvent_id(_tmpEvent_id);
        }
        if (_cursorIndexOfEventName != -1) {
          final String _tmpEvent_name;
          // String columns come through getString, so a SQL NULL stays null.
          _tmpEvent_name = _cursor.getString(_cursorIndexOfEventName);
          _item.setEvent_name(_tmpEvent_name);
        }
        if (_cursorIndexOfEventDesc != -1) {
          final String _tmpEvent_desc;
          _tmpEvent_desc = _cursor.getString(_cursorIndexOfEventDesc);
          _item.setEvent_desc(_tmpEvent_desc);
        }
        if (_cursorIndexOfWaringSource != -1) {
          final String _tmpWaring_source;
          _tmpWaring_source = _cursor.getString(_cursorIndexOfWaringSource);
          _item.setWaring_source(_tmpWaring_source);
        }
        if (_cursorIndexOfDesignCategroy != -1) {
          final String _tmpDesign_categroy;
          _tmpDesign_categroy = _cursor.getString(_cursorIndexOfDesignCategroy);
          _item.setDesign_categroy(_tmpDesign_categroy);
        }
        if (_cursorIndexOfBit != -1) {
          final Integer _tmpBit;
          if (_cursor.isNull(_cursorIndexOfBit)) {
            _tmpBit = null;
          } else {
            _tmpBit = _cursor.getInt(_cursorIndexOfBit);
          }
          _item.setBit(_tmpBit);
        }
        if (_cursorIndexOfByte != -1) {
          final Integer _tmpByte;
          if (_cursor.isNull(_cursorIndexOfByte)) {
            _tmpByte = null;
          } else {
            _tmpByte = _cursor.getInt(_cursorIndexOfByte);
          }
          _item.setByte(_tmpByte);
        }
        if (_cursorIndexOfTable != -1) {
          final Integer _tmpTable;
          if (_cursor.isNull(_cursorIndexOfTable)) {
            _tmpTable = null;
          } else {
            _tmpTable = _cursor.getInt(_cursorIndexOfTable);
          }
          _item.setTable(_tmpTable);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor even when a setter or read throws.
      _cursor.close();
    }
  }
}
