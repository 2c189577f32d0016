/*
 * Runs a caller-supplied SQL query and turns each result row into a ChipVersionBean, in cursor
 * order. Column indexes are resolved once before the loop. Each bean starts empty, and only the
 * columns present in the result are copied in through setters, so absent columns leave the bean's
 * own defaults.
 */
package com.evsavo.monitor_app_bluetooth.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.evsavo.monitor_app_bluetooth.db.bean.ChipVersionBean;

import java.util.ArrayList;
import java.util.List;

public final class ChipVersionDao_Impl implements ChipVersionDao {
  private final RoomDatabase __db;

  public ChipVersionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public List<ChipVersionBean> runSql(SupportSQLiteQuery sql) {
    // Room's check against a blocking query inside a suspending transaction, made before any
    // cursor exists.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, sql, false, null);
    try {
      // A value of -1 marks a column the query did not select; the checks in the loop depend on
      // it.
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfChipCode = CursorUtil.getColumnIndex(_cursor, "chipCode");
      final int _cursorIndexOfChipName = CursorUtil.getColumnIndex(_cursor, "chipName");
      final int _cursorIndexOfStartAddress = CursorUtil.getColumnIndex(_cursor, "startAddress");
      final int _cursorIndexOfAddressCount = CursorUtil.getColumnIndex(_cursor, "addressCount");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndex(_cursor, "level");
      // Pre-sized from the row count; no rows gives an empty list.
      final List<ChipVersionBean> _result = new ArrayList<ChipVersionBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChipVersionBean _item;
        _item = new ChipVersionBean();
        if (_cursorIndexOfId != -1) {
          final int _tmpId;
          _tmpId = _cursor.getInt(_cursorIndexOfId);
          _item.setId(_tmpId);
        }
        if (_cursorIndexOfChipCode != -1) {
          // The int fields are read with getInt and no isNull check, so a NULL cell cannot be told
          // apart from a number.
          final int _tmpChipCode;
          _tmpChipCode = _cursor.getInt(_cursorIndexOfChipCode);
          _item.setChipCode(_tmpChipCode);
        }
        if (_cursorIndexOfChipName != -1) {
          final String _tmpChipName;
          _tmpChipName = _cursor.getString(_cursorIndexOfChipName);
          _item.setChipName(_tmpChipName);
        }
        if (_cursorIndexOfStartAddress != -1) {
          final int _tmpStartAddress;
          _tmpStartAddress = _cursor.getInt(_cursorIndexOfStartAddress);
          _item.setStartAddress(_tmpStartAddress);
        }
        if (_cursorIndexOfAddressCount != -1) {
          final int _tmpAddressCount;
          _tmpAddressCount = _cursor.getInt(_cursorIndexOfAddressCount);
          _item.setAddressCount(_tmpAddressCount);
        }
        if (_cursorIndexOfLevel != -1) {
          final int _tmpLevel;
          _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
          _item.setLevel(_tmpLevel);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor whether the loop finishes or throws.
      _cursor.close();
    }
  }
}
