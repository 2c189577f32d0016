/*
 * Reads rows that describe bits into BitBean objects through Room. getDataForAddress runs a fixed
 * one-parameter SELECT on four_bit and resolves every column up front, failing if any is absent.
 * updateValue runs whatever query the caller supplies and hands each row to convertBitBean, which
 * tolerates missing columns. Both methods block the calling thread, close their cursor in a
 * finally block, and return an empty list when no row matches.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.four.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.evsavo.monitor_app_bluetooth_1.protocol.four.bean.BitBean;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class BitBeanDao_Impl implements BitBeanDao {
  /**
   * Database that every query in this class runs against; assigned once in the constructor.
   */
  private final RoomDatabase db;

  public BitBeanDao_Impl(RoomDatabase __db) {
    this.db = __db;
  }

  @Override
  public List<BitBean> getDataForAddress(final int address) {
    final String _sql = "SELECT * FROM four_bit WHERE startAddress=?";
    // Borrows a pooled statement sized for one bind argument; release in the finally block hands
    // it back once the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Room bind indices start at 1, so the single placeholder takes the address; for example,
    // address 5 selects the rows whose startAddress is 5.
    _statement.bindLong(_argIndex, address);
    // Room's guard, which throws if this blocking query is made from inside a suspending
    // transaction.
    db.assertNotSuspendingTransaction();
    // The false argument asks for no in-memory copy of the cursor, and null gives no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Column positions are looked up once per query rather than once per row; a column missing
      // from the result throws here, before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStartAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "startAddress");
      final int _cursorIndexOfStartBit = CursorUtil.getColumnIndexOrThrow(_cursor, "startBit");
      final int _cursorIndexOfEndBit = CursorUtil.getColumnIndexOrThrow(_cursor, "endBit");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
      // getCount presizes the list, and zero matches give an empty list.
      final List<BitBean> _result = new ArrayList<BitBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BitBean _item;
        final int _tmpId;
        // id is a primitive int read without a null check, whereas the three numeric columns below
        // map SQL NULL to a null Integer.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final Integer _tmpStartAddress;
        if (_cursor.isNull(_cursorIndexOfStartAddress)) {
          _tmpStartAddress = null;
        } else {
          _tmpStartAddress = _cursor.getInt(_cursorIndexOfStartAddress);
        }
        final Integer _tmpStartBit;
        if (_cursor.isNull(_cursorIndexOfStartBit)) {
          _tmpStartBit = null;
        } else {
          _tmpStartBit = _cursor.getInt(_cursorIndexOfStartBit);
        }
        final Integer _tmpEndBit;
        if (_cursor.isNull(_cursorIndexOfEndBit)) {
          _tmpEndBit = null;
        } else {
          _tmpEndBit = _cursor.getInt(_cursorIndexOfEndBit);
        }
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        final String _tmpRemark;
        _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
        // Argument order must match the BitBean constructor: id, startAddress, startBit, endBit,
        // name, key, value, remark.
        _item = new BitBean(_tmpId,_tmpStartAddress,_tmpStartBit,_tmpEndBit,_tmpName,_tmpKey,_tmpValue,_tmpRemark);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the statement returns to the pool, and both steps run even
      // when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<BitBean> updateValue(final SupportSQLiteQuery sql) {
    // Same transaction guard as above; the caller owns the query object, so only the cursor opened
    // from it is closed here.
    db.assertNotSuspendingTransaction();
    // The rows and columns come entirely from the caller's query; this method adds no condition of
    // its own.
    final Cursor _cursor = DBUtil.query(db, sql, false, null);
    try {
      final List<BitBean> _result = new ArrayList<BitBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        // Each row is mapped through convertBitBean, so a select list narrower than the full table
        // still succeeds.
        _result.add(convertBitBean(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * Maps the cursor's current row, looking column positions up again for every row. A column
   * absent from the result gives -1, which becomes 0 for id and null for every other field. For
   * example, a query that selects only name and key yields beans with id 0, null address and bits,
   * and null value and remark.
   */
  private BitBean convertBitBean(Cursor cursor) {
    final BitBean _entity;
    final int _cursorIndexOfId = cursor.getColumnIndex("id");
    final int _cursorIndexOfStartAddress = cursor.getColumnIndex("startAddress");
    final int _cursorIndexOfStartBit = cursor.getColumnIndex("startBit");
    final int _cursorIndexOfEndBit = cursor.getColumnIndex("endBit");
    final int _cursorIndexOfName = cursor.getColumnIndex("name");
    final int _cursorIndexOfKey = cursor.getColumnIndex("key");
    final int _cursorIndexOfValue = cursor.getColumnIndex("value");
    final int _cursorIndexOfRemark = cursor.getColumnIndex("remark");
    final int _tmpId;
    if (_cursorIndexOfId == -1) {
      _tmpId = 0;
    } else {
      _tmpId = cursor.getInt(_cursorIndexOfId);
    }
    final Integer _tmpStartAddress;
    // The -1 test comes first, so isNull is never called with a missing column index.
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
    // Argument order matches the constructor call in getDataForAddress.
    _entity = new BitBean(_tmpId,_tmpStartAddress,_tmpStartBit,_tmpEndBit,_tmpName,_tmpKey,_tmpValue,_tmpRemark);
    return _entity;
  }
}
