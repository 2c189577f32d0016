/*
 * Runs caller-supplied queries and maps each result row to a BaseFaultBean. Both public methods
 * share the same body. Each column's position is looked up once, with -1 meaning the column is
 * absent from the result. Each row then builds a fresh bean through its no-argument constructor
 * and setters, calling a setter only when its column is present. Queries block the calling thread,
 * the cursor is always closed, and an empty result yields an empty list.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.four.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.evsavo.monitor_app_bluetooth_1.protocol.four.bean.BaseFaultBean;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class FaultBeanDao_Impl implements FaultBeanDao {
  /**
   * Database that both queries run against; assigned once in the constructor.
   */
  private final RoomDatabase db;

  public FaultBeanDao_Impl(RoomDatabase __db) {
    this.db = __db;
  }

  /**
   * Filtering is done entirely by the caller's query; this method adds no condition and returns
   * every row the query yields, in cursor order.
   */
  @Override
  public List<BaseFaultBean> getDataForEventId(final SupportSQLiteQuery sql) {
    // Room's guard, which throws if this blocking query is made from inside a suspending
    // transaction.
    db.assertNotSuspendingTransaction();
    // The caller keeps ownership of the query object; only the cursor opened from it is closed
    // here.
    final Cursor _cursor = DBUtil.query(db, sql, false, null);
    try {
      // Unlike the OrThrow variant, getColumnIndex returns -1 for a missing column, so a query
      // that selects a subset still maps. For example, selecting only event_id and event_name
      // leaves the other seven setters uncalled on every bean.
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndex(_cursor, "event_id");
      final int _cursorIndexOfEventName = CursorUtil.getColumnIndex(_cursor, "event_name");
      final int _cursorIndexOfEventDesc = CursorUtil.getColumnIndex(_cursor, "event_desc");
      final int _cursorIndexOfWaringSource = CursorUtil.getColumnIndex(_cursor, "waring_source");
      final int _cursorIndexOfDesignCategroy = CursorUtil.getColumnIndex(_cursor, "design_categroy");
      final int _cursorIndexOfBit = CursorUtil.getColumnIndex(_cursor, "Bit");
      final int _cursorIndexOfByte = CursorUtil.getColumnIndex(_cursor, "Byte");
      final int _cursorIndexOfTable = CursorUtil.getColumnIndex(_cursor, "Table");
      // getCount presizes the list to the row count.
      final List<BaseFaultBean> _result = new ArrayList<BaseFaultBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BaseFaultBean _item;
        // A new bean per row, so any field whose setter is skipped below keeps whatever the bean's
        // constructor gives it.
        _item = new BaseFaultBean();
        final int _tmpId;
        // id is read as a primitive int without a null check.
        if (_cursorIndexOfId != -1) {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
          _item.setId(_tmpId);
        }
        final Integer _tmpEvent_id;
        if (_cursorIndexOfEventId != -1) {
          // Nullable numeric columns are tested with isNull first, so SQL NULL reaches the setter
          // as null rather than as an int.
          if (_cursor.isNull(_cursorIndexOfEventId)) {
            _tmpEvent_id = null;
          } else {
            _tmpEvent_id = _cursor.getInt(_cursorIndexOfEventId);
          }
          _item.setEvent_id(_tmpEvent_id);
        }
        final String _tmpEvent_name;
        if (_cursorIndexOfEventName != -1) {
          // Text columns are passed to their setters straight from getString.
          _tmpEvent_name = _cursor.getString(_cursorIndexOfEventName);
          _item.setEvent_name(_tmpEvent_name);
        }
        final String _tmpEvent_desc;
        if (_cursorIndexOfEventDesc != -1) {
          _tmpEvent_desc = _cursor.getString(_cursorIndexOfEventDesc);
          _item.setEvent_desc(_tmpEvent_desc);
        }
        final String _tmpWaring_source;
        if (_cursorIndexOfWaringSource != -1) {
          _tmpWaring_source = _cursor.getString(_cursorIndexOfWaringSource);
          _item.setWaring_source(_tmpWaring_source);
        }
        final String _tmpDesign_categroy;
        if (_cursorIndexOfDesignCategroy != -1) {
          _tmpDesign_categroy = _cursor.getString(_cursorIndexOfDesignCategroy);
          _item.setDesign_categroy(_tmpDesign_categroy);
        }
        final Integer _tmpBit;
        // Bit, Byte and Table follow the same pattern as event_id: skipped when absent, and null
        // when the stored value is NULL.
        if (_cursorIndexOfBit != -1) {
          if (_cursor.isNull(_cursorIndexOfBit)) {
            _tmpBit = null;
          } else {
            _tmpBit = _cursor.getInt(_cursorIndexOfBit);
          }
          _item.setBit(_tmpBit);
        }
        final Integer _tmpByte;
        if (_cursorIndexOfByte != -1) {
          if (_cursor.isNull(_cursorIndexOfByte)) {
            _tmpByte = null;
          } else {
            _tmpByte = _cursor.getInt(_cursorIndexOfByte);
          }
          _item.setByte(_tmpByte);
        }
        final Integer _tmpTable;
        if (_cursorIndexOfTable != -1) {
          if (_cursor.isNull(_cursorIndexOfTable)) {
            _tmpTable = null;
          } else {
            _tmpTable = _cursor.getInt(_cursorIndexOfTable);
          }
          _item.setTable(_tmpTable);
        }
        _result.add(_item);
      }
      // A query with no rows gives an empty list, not null.
      return _result;
    } finally {
      // The cursor is closed even when a getter or setter throws partway through.
      _cursor.close();
    }
  }

  /**
   * Same column checks, bean mapping and cursor handling as getDataForEventId; only the query
   * passed in differs, so the two mappings must be kept in step.
   */
  @Override
  public List<BaseFaultBean> getDataForParams(final SupportSQLiteQuery sql) {
    db.assertNotSuspendingTransaction();
    // Runs the caller's query without copying the cursor and without a cancellation signal, after
    // the same transaction guard.
    final Cursor _cursor = DBUtil.query(db, sql, false, null);
    try {
      // Missing columns give -1 here too, and the setter calls below depend on that.
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndex(_cursor, "event_id");
      final int _cursorIndexOfEventName = CursorUtil.getColumnIndex(_cursor, "event_name");
      final int _cursorIndexOfEventDesc = CursorUtil.getColumnIndex(_cursor, "event_desc");
      final int _cursorIndexOfWaringSource = CursorUtil.getColumnIndex(_cursor, "waring_source");
      final int _cursorIndexOfDesignCategroy = CursorUtil.getColumnIndex(_cursor, "design_categroy");
      final int _cursorIndexOfBit = CursorUtil.getColumnIndex(_cursor, "Bit");
      final int _cursorIndexOfByte = CursorUtil.getColumnIndex(_cursor, "Byte");
      final int _cursorIndexOfTable = CursorUtil.getColumnIndex(_cursor, "Table");
      final List<BaseFaultBean> _result = new ArrayList<BaseFaultBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BaseFaultBean _item;
        // One fresh bean per row; a setter runs only when its column is present.
        _item = new BaseFaultBean();
        final int _tmpId;
        if (_cursorIndexOfId != -1) {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
          _item.setId(_tmpId);
        }
        final Integer _tmpEvent_id;
        if (_cursorIndexOfEventId != -1) {
          // SQL NULL in a numeric column is passed on as a null Integer.
          if (_cursor.isNull(_cursorIndexOfEventId)) {
            _tmpEvent_id = null;
          } else {
            _tmpEvent_id = _cursor.getInt(_cursorIndexOfEventId);
          }
          _item.setEvent_id(_tmpEvent_id);
        }
        final String _tmpEvent_name;
        if (_cursorIndexOfEventName != -1) {
          _tmpEvent_name = _cursor.getString(_cursorIndexOfEventName);
          _item.setEvent_name(_tmpEvent_name);
        }
        final String _tmpEvent_desc;
        if (_cursorIndexOfEventDesc != -1) {
          _tmpEvent_desc = _cursor.getString(_cursorIndexOfEventDesc);
          _item.setEvent_desc(_tmpEvent_desc);
        }
        final String _tmpWaring_source;
        if (_cursorIndexOfWaringSource != -1) {
          _tmpWaring_source = _cursor.getString(_cursorIndexOfWaringSource);
          _item.setWaring_source(_tmpWaring_source);
        }
        final String _tmpDesign_categroy;
        if (_cursorIndexOfDesignCategroy != -1) {
          _tmpDesign_categroy = _cursor.getString(_cursorIndexOfDesignCategroy);
          _item.setDesign_categroy(_tmpDesign_categroy);
        }
        final Integer _tmpBit;
        if (_cursorIndexOfBit != -1) {
          if (_cursor.isNull(_cursorIndexOfBit)) {
            _tmpBit = null;
          } else {
            _tmpBit = _cursor.getInt(_cursorIndexOfBit);
          }
          _item.setBit(_tmpBit);
        }
        final Integer _tmpByte;
        if (_cursorIndexOfByte != -1) {
          if (_cursor.isNull(_cursorIndexOfByte)) {
            _tmpByte = null;
          } else {
            _tmpByte = _cursor.getInt(_cursorIndexOfByte);
          }
          _item.setByte(_tmpByte);
        }
        final Integer _tmpTable;
        if (_cursorIndexOfTable != -1) {
          if (_cursor.isNull(_cursorIndexOfTable)) {
            _tmpTable = null;
          } else {
            _tmpTable = _cursor.getInt(_cursorIndexOfTable);
          }
          _item.setTable(_tmpTable);
        }
        // Rows are added in cursor order, so any ORDER BY in the caller's query is preserved.
        _result.add(_item);
      }
      return _result;
    } finally {
      // Only the cursor is closed; the query object remains the caller's.
      _cursor.close();
    }
  }
}
