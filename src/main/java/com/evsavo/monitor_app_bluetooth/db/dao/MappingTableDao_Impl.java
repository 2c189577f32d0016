/*
 * Runs a caller-built SupportSQLiteQuery on the calling thread against the database given to the
 * constructor, and turns each row of the result into a new MappingBean. Each column is looked up
 * by name once, before the loop, so a query may select any subset of mappingTable's columns in any
 * order.
 */
package com.evsavo.monitor_app_bluetooth.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.evsavo.monitor_app_bluetooth.db.bean.MappingBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps raw query rows of mappingTable to MappingBean; only columns present in the result are set.
 */
public final class MappingTableDao_Impl implements MappingTableDao {
  private final RoomDatabase __db;

  public MappingTableDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public List<MappingBean> runSql(SupportSQLiteQuery sql) {
    // Room throws here if called inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // The false argument asks DBUtil not to copy the cursor, and the null leaves the query without
    // a cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, sql, false, null);
    try {
      // getColumnIndex returns -1 when a column is absent. For SELECT monitorKey, fourKey FROM
      // mappingTable, id stays 0 and type and threeKey stay null in every bean.
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfMonitorKey = CursorUtil.getColumnIndex(_cursor, "monitorKey");
      final int _cursorIndexOfType = CursorUtil.getColumnIndex(_cursor, "type");
      final int _cursorIndexOfThreeKey = CursorUtil.getColumnIndex(_cursor, "threeKey");
      final int _cursorIndexOfFourKey = CursorUtil.getColumnIndex(_cursor, "fourKey");
      // An empty result gives an empty list.
      final List<MappingBean> _result = new ArrayList<MappingBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MappingBean _item;
        _item = new MappingBean();
        if (_cursorIndexOfId != -1) {
          final int _tmpId;
          // A NULL id, possible only from a custom query, reads as 0, since getInt has no null
          // result.
          _tmpId = _cursor.getInt(_cursorIndexOfId);
          _item.setId(_tmpId);
        }
        if (_cursorIndexOfMonitorKey != -1) {
          final String _tmpMonitorKey;
          // getString already returns null for a NULL column, so the string fields need no isNull
          // check.
          _tmpMonitorKey = _cursor.getString(_cursorIndexOfMonitorKey);
          _item.setMonitorKey(_tmpMonitorKey);
        }
        if (_cursorIndexOfType != -1) {
          final Integer _tmpType;
          // type is nullable, so NULL is checked first. Otherwise getInt would turn NULL into 0,
          // and the two could no longer be told apart.
          if (_cursor.isNull(_cursorIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _cursor.getInt(_cursorIndexOfType);
          }
          _item.setType(_tmpType);
        }
        if (_cursorIndexOfThreeKey != -1) {
          final String _tmpThreeKey;
          _tmpThreeKey = _cursor.getString(_cursorIndexOfThreeKey);
          _item.setThreeKey(_tmpThreeKey);
        }
        if (_cursorIndexOfFourKey != -1) {
          final String _tmpFourKey;
          _tmpFourKey = _cursor.getString(_cursorIndexOfFourKey);
          _item.setFourKey(_tmpFourKey);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closed in finally, also when a setter throws.
      _cursor.close();
    }
  }
}
