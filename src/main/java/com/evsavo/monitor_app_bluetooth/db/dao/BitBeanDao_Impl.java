/*
 * Maps each row of a caller-supplied SQL query to a BitBean, keeping cursor order. runSql opens
 * the cursor through Room, hands each row to the private converter and closes the cursor
 * afterwards. The converter finds every column by name, so a query that selects only some columns
 * still works and the missing fields get fallback values.
 */
package com.evsavo.monitor_app_bluetooth.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.evsavo.monitor_app_bluetooth.db.bean.BitBean;

import java.util.ArrayList;
import java.util.List;

public final class BitBeanDao_Impl implements BitBeanDao {
  /**
   * Database every query runs against; set once in the constructor.
   */
  private final RoomDatabase __db;

  public BitBeanDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public List<BitBean> runSql(SupportSQLiteQuery sql) {
    // Room's guard against running this blocking query inside a suspending transaction. It runs
    // before the cursor is opened, so if it throws there is no cursor to close.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, sql, false, null);
    try {
      // Sized to the row count so the list does not grow; a query with no rows returns an empty
      // list, not null.
      final List<BitBean> _result = new ArrayList<BitBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BitBean _item;
        _item = __entityCursorConverter_comSofarMonitorAppBluetoothDbBeanBitBean(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even when converting a row throws, so the cursor is not left open.
      _cursor.close();
    }
  }

  /**
   * Column indexes are looked up again for every row. An index of -1 means the query did not
   * select that column: id then becomes 0 and the other fields become null. The Integer columns
   * are also null when the cell is SQL NULL. Example: SELECT name, startBit on a row whose
   * startBit is NULL gives id 0 and every field null except name.
   */
  private BitBean __entityCursorConverter_comSofarMonitorAppBluetoothDbBeanBitBean(Cursor cursor) {
    final int _cursorIndexOfId = cursor.getColumnIndex("id");
    final int _cursorIndexOfStartAddress = cursor.getColumnIndex("startAddress");
    final int _cursorIndexOfStartBit = cursor.getColumnIndex("startBit");
    final int _cursorIndexOfEndBit = cursor.getColumnIndex("endBit");
    final int _cursorIndexOfName = cursor.getColumnIndex("name");
    final int _cursorIndexOfKey = cursor.getColumnIndex("key");
    final int _cursorIndexOfValue = cursor.getColumnIndex("value");
    final int _cursorIndexOfRemark = cursor.getColumnIndex("remark");
    final BitBean _entity;
    final int _tmpId;
    if (_cursorIndexOfId == -1) {
      _tmpId = 0;
    } else {
      _tmpId = cursor.getInt(_cursorIndexOfId);
    }
    final Integer _tmpStartAddress;
    if (_cursorIndexOfStartAddress == -1 || cursor.isNull(_cursorIndexOfStartAddress)) {
      _tmpStartAddress = null;
    } else {
      _tmpStartAddress = cursor.getInt(_cursorIndexOfStartAddress);
    }
    final Integer _tmpStartBit;
    if (_cursorIndexOfStartBit == -1 || cursor.isNull(_cursorIndexOfStartBit)) {
      _tmpStartBit = null;
    } else {
      _tmpStartBit = cursor.getInt(_cursorIndexOfStartBit);
    }
    final Integer _tmpEndBit;
    if (_cursorIndexOfEndBit == -1 || cursor.isNull(_cursorIndexOfEndBit)) {
      _tmpEndBit = null;
    } else {
      _tmpEndBit = cursor.getInt(_cursorIndexOfEndBit);
    }
    final String _tmpName;
    if (_cursorIndexOfName == -1) {
      _tmpName = null;
    } else {
      _tmpName = cursor.getString(_cursorIndexOfName);
    }
    final String _tmpKey;
    if (_cursorIndexOfKey == -1) {
      _tmpKey = null;
    } else {
      _tmpKey = cursor.getString(_cursorIndexOfKey);
    }
    final String _tmpValue;
    if (_cursorIndexOfValue == -1) {
      _tmpValue = null;
    } else {
      _tmpValue = cursor.getString(_cursorIndexOfValue);
    }
    final String _tmpRemark;
    if (_cursorIndexOfRemark == -1) {
      _tmpRemark = null;
    } else {
      _tmpRemark = cursor.getString(_cursorIndexOfRemark);
    }
    _entity = new BitBean(_tmpId,_tmpStartAddress,_tmpStartBit,_tmpEndBit,_tmpName,_tmpKey,_tmpValue,_tmpRemark);
    return _entity;
  }
}
