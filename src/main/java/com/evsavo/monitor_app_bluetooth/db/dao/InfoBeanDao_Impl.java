/*
 * Maps each row of a caller-supplied query to an InfoBean, keeping cursor order. All nineteen
 * column indexes are resolved once before the loop. The id goes to the constructor and falls back
 * to 0 when the query did not select it. Every other field is set only when its column is present,
 * so absent columns keep whatever the constructor leaves. The nullable numeric columns become null
 * on SQL NULL, while parsingType, a plain int, does not.
 */
package com.evsavo.monitor_app_bluetooth.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.evsavo.monitor_app_bluetooth.db.bean.InfoBean;

import java.util.ArrayList;
import java.util.List;

public final class InfoBeanDao_Impl implements InfoBeanDao {
  private final RoomDatabase __db;

  public InfoBeanDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public List<InfoBean> runSql(SupportSQLiteQuery sql) {
    // Room's guard against running this blocking query inside a suspending transaction; it comes
    // before the cursor is opened.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, sql, false, null);
    try {
      // An index of -1 marks an absent column. No exception is raised for it; the field is simply
      // not filled.
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfInfoId = CursorUtil.getColumnIndex(_cursor, "infoId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndex(_cursor, "key");
      final int _cursorIndexOfStartAddress = CursorUtil.getColumnIndex(_cursor, "startAddress");
      final int _cursorIndexOfAddressType = CursorUtil.getColumnIndex(_cursor, "addressType");
      final int _cursorIndexOfDataType = CursorUtil.getColumnIndex(_cursor, "dataType");
      final int _cursorIndexOfMin = CursorUtil.getColumnIndex(_cursor, "min");
      final int _cursorIndexOfMax = CursorUtil.getColumnIndex(_cursor, "max");
      final int _cursorIndexOfUnit = CursorUtil.getColumnIndex(_cursor, "unit");
      final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndex(_cursor, "accuracy");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndex(_cursor, "remark");
      final int _cursorIndexOfParsingType = CursorUtil.getColumnIndex(_cursor, "parsingType");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndex(_cursor, "value");
      final int _cursorIndexOfReserved1 = CursorUtil.getColumnIndex(_cursor, "reserved1");
      final int _cursorIndexOfReserved2 = CursorUtil.getColumnIndex(_cursor, "reserved2");
      final int _cursorIndexOfReserved3 = CursorUtil.getColumnIndex(_cursor, "reserved3");
      final int _cursorIndexOfTableName = CursorUtil.getColumnIndex(_cursor, "tableName");
      // The column label is isUpdate, while the index variable and setter drop the "is"; this
      // string must stay in step with the column name.
      final int _cursorIndexOfUpdate = CursorUtil.getColumnIndex(_cursor, "isUpdate");
      // Pre-sized from the row count; no rows gives an empty list.
      final List<InfoBean> _result = new ArrayList<InfoBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final InfoBean _item;
        final int _tmpId;
        // id is read first because the constructor needs it. A query without an id column yields
        // beans with id 0, which cannot be told from a real 0.
        if (_cursorIndexOfId == -1) {
          _tmpId = 0;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        _item = new InfoBean(_tmpId);
        if (_cursorIndexOfInfoId != -1) {
          final Integer _tmpInfoId;
          // infoId, startAddress, min and max are Integer, so a SQL NULL stays null and a missing
          // value is kept distinct from 0.
          if (_cursor.isNull(_cursorIndexOfInfoId)) {
            _tmpInfoId = null;
          } else {
            _tmpInfoId = _cursor.getInt(_cursorIndexOfInfoId);
          }
          _item.setInfoId(_tmpInfoId);
        }
        if (_cursorIndexOfName != -1) {
          final String _tmpName;
          _tmpName = _cursor.getString(_cursorIndexOfName);
          _item.setName(_tmpName);
        }
        if (_cursorIndexOfKey != -1) {
          final String _tmpKey;
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
          _item.setKey(_tmpKey);
        }
        if (_cursorIndexOfStartAddress != -1) {
          final Integer _tmpStartAddress;
          if (_cursor.isNull(_cursorIndexOfStartAddress)) {
            _tmpStartAddress = null;
          } else {
            _tmpStartAddress = _cursor.getInt(_cursorIndexOfStartAddress);
          }
          _item.setStartAddress(_tmpStartAddress);
        }
        if (_cursorIndexOfAddressType != -1) {
          final String _tmpAddressType;
          _tmpAddressType = _cursor.getString(_cursorIndexOfAddressType);
          _item.setAddressType(_tmpAddressType);
        }
        if (_cursorIndexOfDataType != -1) {
          final String _tmpDataType;
          _tmpDataType = _cursor.getString(_cursorIndexOfDataType);
          _item.setDataType(_tmpDataType);
        }
        if (_cursorIndexOfMin != -1) {
          final Integer _tmpMin;
          // Example: a row with min NULL and max 100 leads to setMin(null) and setMax(100).
          if (_cursor.isNull(_cursorIndexOfMin)) {
            _tmpMin = null;
          } else {
            _tmpMin = _cursor.getInt(_cursorIndexOfMin);
          }
          _item.setMin(_tmpMin);
        }
        if (_cursorIndexOfMax != -1) {
          final Integer _tmpMax;
          if (_cursor.isNull(_cursorIndexOfMax)) {
            _tmpMax = null;
          } else {
            _tmpMax = _cursor.getInt(_cursorIndexOfMax);
          }
          _item.setMax(_tmpMax);
        }
        if (_cursorIndexOfUnit != -1) {
          final String _tmpUnit;
          _tmpUnit = _cursor.getString(_cursorIndexOfUnit);
          _item.setUnit(_tmpUnit);
        }
        if (_cursorIndexOfAccuracy != -1) {
          final String _tmpAccuracy;
          // accuracy is read as text, not as a number.
          _tmpAccuracy = _cursor.getString(_cursorIndexOfAccuracy);
          _item.setAccuracy(_tmpAccuracy);
        }
        if (_cursorIndexOfRemark != -1) {
          final String _tmpRemark;
          _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
          _item.setRemark(_tmpRemark);
        }
        if (_cursorIndexOfParsingType != -1) {
          // parsingType is a primitive int with no isNull check, unlike min and max above.
          final int _tmpParsingType;
          _tmpParsingType = _cursor.getInt(_cursorIndexOfParsingType);
          _item.setParsingType(_tmpParsingType);
        }
        if (_cursorIndexOfValue != -1) {
          final String _tmpValue;
          _tmpValue = _cursor.getString(_cursorIndexOfValue);
          _item.setValue(_tmpValue);
        }
        if (_cursorIndexOfReserved1 != -1) {
          final String _tmpReserved1;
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
        if (_cursorIndexOfTableName != -1) {
          final String _tmpTableName;
          _tmpTableName = _cursor.getString(_cursorIndexOfTableName);
          _item.setTableName(_tmpTableName);
        }
        if (_cursorIndexOfUpdate != -1) {
          final String _tmpIsUpdate;
          _tmpIsUpdate = _cursor.getString(_cursorIndexOfUpdate);
          // The update flag is stored as the String taken from the column, not converted to a
          // boolean.
          _item.setUpdate(_tmpIsUpdate);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor whether the loop completes or throws.
      _cursor.close();
    }
  }
}
