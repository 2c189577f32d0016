/*
 * Runs a caller-built raw query through Room and turns each cursor row into a PlatformFaultBean.
 * It first checks that it is not inside a suspending transaction, then opens the cursor. It looks
 * up all eight column indexes by name once, before the row loop, and then reads every row with
 * those cached indexes. A column absent from the result leaves that bean field at its default. The
 * caller owns the returned list.
 */
package com.evsavo.monitor_app_bluetooth.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.evsavo.monitor_app_bluetooth.db.bean.PlatformFaultBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps raw query rows of platform_fault to PlatformFaultBean; only columns present in the result
 * are set.
 */
public final class PlatformFaultDao_Impl implements PlatformFaultDao {
  /**
   * The database every query runs on, fixed by the constructor.
   */
  private final RoomDatabase __db;

  public PlatformFaultDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public List<PlatformFaultBean> runSql(SupportSQLiteQuery sql) {
    // Room throws here if called inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // No cancellation signal is passed, so nothing outside can cancel the query once it starts.
    final Cursor _cursor = DBUtil.query(__db, sql, false, null);
    try {
      // CursorUtil.getColumnIndex gives -1 for a column the query did not select. For example,
      // "SELECT id, desc FROM platform_fault" gives real indexes for id and desc and -1 for the
      // other six, so each bean gets only id and desc set.
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfObjectName = CursorUtil.getColumnIndex(_cursor, "objectName");
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndex(_cursor, "eventId");
      final int _cursorIndexOfDesc = CursorUtil.getColumnIndex(_cursor, "desc");
      final int _cursorIndexOfG3Num = CursorUtil.getColumnIndex(_cursor, "G3_Num");
      final int _cursorIndexOfG4Num = CursorUtil.getColumnIndex(_cursor, "G4_Num");
      final int _cursorIndexOfG3FaultCode = CursorUtil.getColumnIndex(_cursor, "G3_Fault_Code");
      final int _cursorIndexOfG4FaultCode = CursorUtil.getColumnIndex(_cursor, "G4_Fault_Code");
      // An empty result gives an empty list.
      final List<PlatformFaultBean> _result = new ArrayList<PlatformFaultBean>(_cursor.getCount());
      // The cursor starts before the first row, so the first moveToNext lands on row 0, and the
      // loop stops after the last row.
      while(_cursor.moveToNext()) {
        final PlatformFaultBean _item;
        _item = new PlatformFaultBean();
        if (_cursorIndexOfId != -1) {
          final int _tmpId;
          _tmpId = _cursor.getInt(_cursorIndexOfId);
          _item.setId(_tmpId);
        }
        if (_cursorIndexOfObjectName != -1) {
          final String _tmpObjectName;
          // getString returns null for an SQL NULL, so every String field of a bean may be null
          // even when its column is present.
          _tmpObjectName = _cursor.getString(_cursorIndexOfObjectName);
          _item.setObjectName(_tmpObjectName);
        }
        if (_cursorIndexOfEventId != -1) {
          final String _tmpEventId;
          _tmpEventId = _cursor.getString(_cursorIndexOfEventId);
          _item.setEventId(_tmpEventId);
        }
        if (_cursorIndexOfDesc != -1) {
          final String _tmpDesc;
          _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
          _item.setDesc(_tmpDesc);
        }
        if (_cursorIndexOfG3Num != -1) {
          final String _tmpG3_Num;
          _tmpG3_Num = _cursor.getString(_cursorIndexOfG3Num);
          _item.setG3_Num(_tmpG3_Num);
        }
        if (_cursorIndexOfG4Num != -1) {
          final String _tmpG4_Num;
          _tmpG4_Num = _cursor.getString(_cursorIndexOfG4Num);
          _item.setG4_Num(_tmpG4_Num);
        }
        if (_cursorIndexOfG3FaultCode != -1) {
          final String _tmpG3_Fault_Code;
          _tmpG3_Fault_Code = _cursor.getString(_cursorIndexOfG3FaultCode);
          _item.setG3_Fault_Code(_tmpG3_Fault_Code);
        }
        if (_cursorIndexOfG4FaultCode != -1) {
          final String _tmpG4_Fault_Code;
          _tmpG4_Fault_Code = _cursor.getString(_cursorIndexOfG4FaultCode);
          _item.setG4_Fault_Code(_tmpG4_Fault_Code);
        }
        _result.add(_item);
      }
      // A new list is built on every call, so the caller can keep or change it freely.
      return _result;
    } finally {
      // Closed in finally, also when a setter throws.
      _cursor.close();
    }
  }
}
