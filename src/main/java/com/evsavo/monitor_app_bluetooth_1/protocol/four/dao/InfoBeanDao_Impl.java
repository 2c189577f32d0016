/*
 * Updates and reads InfoBean rows kept in a family of SQLite tables that share one column layout,
 * all through a single RoomDatabase passed to the constructor. Each of the eleven update methods
 * opens a transaction and hands its list to one prebuilt adapter, whose bind step copies a bean's
 * eighteen fields into an UPDATE keyed on id for one fixed table. The two built-in queries read a
 * UNION ALL over sixteen tables, filter by a key list or by an inclusive startAddress range, and
 * map each row back to a bean by column name. Three more methods run whatever SupportSQLiteQuery
 * the caller supplies and map rows through a converter that tolerates missing columns.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.four.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evsavo.monitor_app_bluetooth_1.protocol.four.bean.InfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements InfoBeanDao over one RoomDatabase. Every adapter is final and created once in the
 * constructor, so all calls reuse the same adapters, and no method keeps per-call state in fields.
 */
@SuppressWarnings("unchecked")
public final class InfoBeanDao_Impl implements InfoBeanDao {
  /**
   * Database that every method runs against; it supplies the transactions, the query path used by
   * the reads, and the statements the adapters compile.
   */
  private final RoomDatabase __db;

  /**
   * Writes rows of four_bms and is used only by updateBmsInfo; unlike the others its field name
   * has no suffix, but it is bound to one table just like them.
   */
  private final EntityDeletionOrUpdateAdapter<InfoBean> __updateAdapterOfInfoBean;

  /**
   * Writes rows of four_dcdc; used only by updateDcdcModule.
   */
  private final EntityDeletionOrUpdateAdapter<InfoBean> __updateAdapterOfInfoBeanAsDcdcModule;

  /**
   * Writes rows of four_factory; used only by updateFactoryPattern.
   */
  private final EntityDeletionOrUpdateAdapter<InfoBean> __updateAdapterOfInfoBeanAsFactoryPattern;

  /**
   * Writes rows of four_control; used only by updateMainControlInfo.
   */
  private final EntityDeletionOrUpdateAdapter<InfoBean> __updateAdapterOfInfoBeanAsMainControlInfo;

  /**
   * Writes rows of four_paramter; used only by updateMainParamterInfo.
   */
  private final EntityDeletionOrUpdateAdapter<InfoBean> __updateAdapterOfInfoBeanAsMainParamterInfo;

  /**
   * Writes rows of four_remoteControl; used only by updateMainRemoteControlInfo.
   */
  private final EntityDeletionOrUpdateAdapter<InfoBean> __updateAdapterOfInfoBeanAsMainRemoteControlInfo;

  /**
   * Writes rows of four_run; used only by updateMainRunInfo.
   */
  private final EntityDeletionOrUpdateAdapter<InfoBean> __updateAdapterOfInfoBeanAsMainRunInfo;

  /**
   * Writes rows of four_system; used only by updateMainSystemInfo.
   */
  private final EntityDeletionOrUpdateAdapter<InfoBean> __updateAdapterOfInfoBeanAsMainSystemInfo;

  /**
   * Writes rows of four_writeCommands; used only by updateMainWriteCommandsInfo.
   */
  private final EntityDeletionOrUpdateAdapter<InfoBean> __updateAdapterOfInfoBeanAsMainWriteCommandsInfo;

  /**
   * Writes rows of four_remoteCommunication; used only by updateRemoteCommunicationInfo.
   */
  private final EntityDeletionOrUpdateAdapter<InfoBean> __updateAdapterOfInfoBeanAsRemoteCommunicationInfo;

  /**
   * Writes rows of four_saftyRule; used only by updateSaftyRule.
   */
  private final EntityDeletionOrUpdateAdapter<InfoBean> __updateAdapterOfInfoBeanAsSaftyRule;

  /**
   * Builds one update adapter per writable table. The eleven differ only in the table named in
   * createQuery; bind maps the same fields to the same placeholder numbers in each. Five tables
   * that the union queries read (four_plc, four_energyRun, four_energyParameter, four_pcu,
   * four_bdu) get no adapter here, so this class offers no way to update rows in them. Adding a
   * column to InfoBean means editing every createQuery string and every bind body together.
   */
  public InfoBeanDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Adapter for four_bms. Room prepares the SQL returned by createQuery and then calls bind once
    // per bean before executing it, so the text and the binding order must agree exactly.
    this.__updateAdapterOfInfoBean = new EntityDeletionOrUpdateAdapter<InfoBean>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a constraint failure on a row stops that statement and raises an
        // exception; the calling update method lets it escape before marking its transaction
        // successful, so the whole batch rolls back. There are nineteen placeholders: the eighteen
        // SET columns plus the id in WHERE. A bean whose id matches no row changes nothing and
        // raises no error.
        return "UPDATE OR ABORT `four_bms` SET `id` = ?,`infoId` = ?,`name` = ?,`key` = ?,`startAddress` = ?,`addressType` = ?,`dataType` = ?,`min` = ?,`max` = ?,`unit` = ?,`accuracy` = ?,`remark` = ?,`parsingType` = ?,`value` = ?,`reserved1` = ?,`reserved2` = ?,`reserved3` = ?,`tableName` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InfoBean value) {
        // Placeholder 1 sets id to the same value that placeholder 19 matches, so an update never
        // moves a row to a new key. The id getter is bound with no null check, just like
        // parsingType at position 13.
        stmt.bindLong(1, value.getId());
        // Nullable Integer fields (infoId, startAddress, min, max) become SQL NULL when absent.
        // The check must stay, because passing a null Integer to bindLong would unbox it and throw
        // a NullPointerException.
        if (value.getInfoId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getInfoId());
        }
        // String columns follow the same pattern: null becomes SQL NULL and any other value,
        // including an empty string, is bound as text.
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getKey() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getKey());
        }
        // startAddress is the column loadByStartAddress filters on. Storing NULL here drops the
        // row from every range query, because BETWEEN never matches NULL.
        if (value.getStartAddress() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getStartAddress());
        }
        if (value.getAddressType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAddressType());
        }
        if (value.getDataType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDataType());
        }
        // min and max are written exactly as given. Nothing here compares them with each other or
        // with value.
        if (value.getMin() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getMin());
        }
        if (value.getMax() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getMax());
        }
        if (value.getUnit() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getUnit());
        }
        if (value.getAccuracy() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAccuracy());
        }
        if (value.getRemark() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getRemark());
        }
        // parsingType is bound directly with no null state on this path. On the read side a NULL
        // in this column comes back as 0 through getInt.
        stmt.bindLong(13, value.getParsingType());
        // value is stored as text whatever the dataType column holds; no conversion or range check
        // against min and max happens on write.
        if (value.getValue() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getValue());
        }
        if (value.getReserved1() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getReserved1());
        }
        if (value.getReserved2() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getReserved2());
        }
        if (value.getReserved3() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getReserved3());
        }
        // tableName is only a stored column. The target table is fixed by createQuery, so a bean
        // whose tableName names another table is still written to four_bms.
        if (value.getTableName() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getTableName());
        }
        // Binds the WHERE id. Positions 1 and 19 must both stay in step with the SQL if columns
        // are ever added or reordered.
        stmt.bindLong(19, value.getId());
      }
    };
    // Adapter for four_dcdc. Its statement and binding match the four_bms adapter column for
    // column, so a schema change to one must be repeated here or the placeholder count will no
    // longer match the table.
    this.__updateAdapterOfInfoBeanAsDcdcModule = new EntityDeletionOrUpdateAdapter<InfoBean>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `four_dcdc` SET `id` = ?,`infoId` = ?,`name` = ?,`key` = ?,`startAddress` = ?,`addressType` = ?,`dataType` = ?,`min` = ?,`max` = ?,`unit` = ?,`accuracy` = ?,`remark` = ?,`parsingType` = ?,`value` = ?,`reserved1` = ?,`reserved2` = ?,`reserved3` = ?,`tableName` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InfoBean value) {
        // The same position-to-field map applies: 1 id, 2 infoId, 3 name, 4 key, 5 startAddress,
        // and so on through 18 tableName, then 19 the id again.
        stmt.bindLong(1, value.getId());
        if (value.getInfoId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getInfoId());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getKey() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getKey());
        }
        if (value.getStartAddress() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getStartAddress());
        }
        if (value.getAddressType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAddressType());
        }
        if (value.getDataType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDataType());
        }
        if (value.getMin() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getMin());
        }
        if (value.getMax() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getMax());
        }
        if (value.getUnit() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getUnit());
        }
        if (value.getAccuracy() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAccuracy());
        }
        if (value.getRemark() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getRemark());
        }
        stmt.bindLong(13, value.getParsingType());
        if (value.getValue() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getValue());
        }
        if (value.getReserved1() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getReserved1());
        }
        if (value.getReserved2() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getReserved2());
        }
        if (value.getReserved3() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getReserved3());
        }
        if (value.getTableName() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getTableName());
        }
        // Binds the row selector. A bean whose id is absent from four_dcdc leaves the table
        // untouched, even if that id exists in another table.
        stmt.bindLong(19, value.getId());
      }
    };
    // Adapter for four_factory, used by updateFactoryPattern. Its statement text differs from the
    // four_bms one only in the table name.
    this.__updateAdapterOfInfoBeanAsFactoryPattern = new EntityDeletionOrUpdateAdapter<InfoBean>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `four_factory` SET `id` = ?,`infoId` = ?,`name` = ?,`key` = ?,`startAddress` = ?,`addressType` = ?,`dataType` = ?,`min` = ?,`max` = ?,`unit` = ?,`accuracy` = ?,`remark` = ?,`parsingType` = ?,`value` = ?,`reserved1` = ?,`reserved2` = ?,`reserved3` = ?,`tableName` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InfoBean value) {
        // SupportSQLiteStatement numbers placeholders from one, so the first SET column is 1, not
        // 0. A zero index would fail when bound.
        stmt.bindLong(1, value.getId());
        if (value.getInfoId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getInfoId());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getKey() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getKey());
        }
        if (value.getStartAddress() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getStartAddress());
        }
        if (value.getAddressType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAddressType());
        }
        if (value.getDataType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDataType());
        }
        if (value.getMin() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getMin());
        }
        if (value.getMax() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getMax());
        }
        if (value.getUnit() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getUnit());
        }
        if (value.getAccuracy() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAccuracy());
        }
        if (value.getRemark() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getRemark());
        }
        stmt.bindLong(13, value.getParsingType());
        if (value.getValue() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getValue());
        }
        if (value.getReserved1() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getReserved1());
        }
        if (value.getReserved2() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getReserved2());
        }
        if (value.getReserved3() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getReserved3());
        }
        if (value.getTableName() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getTableName());
        }
        // The last placeholder again takes the id getter. If a caller changes a bean's id before
        // updating, the statement targets the row with the new id, not the one the bean was loaded
        // from.
        stmt.bindLong(19, value.getId());
      }
    };
    // Adapter for four_control, the table behind updateMainControlInfo.
    this.__updateAdapterOfInfoBeanAsMainControlInfo = new EntityDeletionOrUpdateAdapter<InfoBean>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `four_control` SET `id` = ?,`infoId` = ?,`name` = ?,`key` = ?,`startAddress` = ?,`addressType` = ?,`dataType` = ?,`min` = ?,`max` = ?,`unit` = ?,`accuracy` = ?,`remark` = ?,`parsingType` = ?,`value` = ?,`reserved1` = ?,`reserved2` = ?,`reserved3` = ?,`tableName` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InfoBean value) {
        // Worked case: for a bean with id 7, a null infoId and name "x", bind puts 7 at 1, NULL at
        // 2 and "x" at 3, carries on through 18, and puts 7 at 19. This gives UPDATE four_control
        // ... WHERE id = 7.
        stmt.bindLong(1, value.getId());
        if (value.getInfoId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getInfoId());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getKey() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getKey());
        }
        if (value.getStartAddress() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getStartAddress());
        }
        if (value.getAddressType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAddressType());
        }
        if (value.getDataType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDataType());
        }
        if (value.getMin() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getMin());
        }
        if (value.getMax() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getMax());
        }
        if (value.getUnit() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getUnit());
        }
        if (value.getAccuracy() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAccuracy());
        }
        if (value.getRemark() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getRemark());
        }
        stmt.bindLong(13, value.getParsingType());
        if (value.getValue() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getValue());
        }
        if (value.getReserved1() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getReserved1());
        }
        if (value.getReserved2() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getReserved2());
        }
        if (value.getReserved3() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getReserved3());
        }
        if (value.getTableName() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getTableName());
        }
        stmt.bindLong(19, value.getId());
      }
    };
    // Adapter for four_paramter, used by updateMainParamterInfo. The table is named exactly as the
    // union queries spell it, so reads and writes reach the same table.
    this.__updateAdapterOfInfoBeanAsMainParamterInfo = new EntityDeletionOrUpdateAdapter<InfoBean>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `four_paramter` SET `id` = ?,`infoId` = ?,`name` = ?,`key` = ?,`startAddress` = ?,`addressType` = ?,`dataType` = ?,`min` = ?,`max` = ?,`unit` = ?,`accuracy` = ?,`remark` = ?,`parsingType` = ?,`value` = ?,`reserved1` = ?,`reserved2` = ?,`reserved3` = ?,`tableName` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InfoBean value) {
        // bind reads only bean getters and never the database, so running it once per list element
        // inside the open transaction adds no queries beyond the update itself.
        stmt.bindLong(1, value.getId());
        if (value.getInfoId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getInfoId());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getKey() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getKey());
        }
        if (value.getStartAddress() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getStartAddress());
        }
        if (value.getAddressType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAddressType());
        }
        if (value.getDataType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDataType());
        }
        if (value.getMin() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getMin());
        }
        if (value.getMax() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getMax());
        }
        if (value.getUnit() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getUnit());
        }
        if (value.getAccuracy() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAccuracy());
        }
        if (value.getRemark() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getRemark());
        }
        stmt.bindLong(13, value.getParsingType());
        if (value.getValue() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getValue());
        }
        if (value.getReserved1() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getReserved1());
        }
        if (value.getReserved2() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getReserved2());
        }
        if (value.getReserved3() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getReserved3());
        }
        if (value.getTableName() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getTableName());
        }
        // A null-free id is required here and at position 1. The bean's constructor takes an int
        // id, so every bean built by this class's readers has one.
        stmt.bindLong(19, value.getId());
      }
    };
    // Adapter for four_remoteControl, used by updateMainRemoteControlInfo. SQLite identifiers are
    // case-insensitive, so the mixed case in the name does not affect matching.
    this.__updateAdapterOfInfoBeanAsMainRemoteControlInfo = new EntityDeletionOrUpdateAdapter<InfoBean>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `four_remoteControl` SET `id` = ?,`infoId` = ?,`name` = ?,`key` = ?,`startAddress` = ?,`addressType` = ?,`dataType` = ?,`min` = ?,`max` = ?,`unit` = ?,`accuracy` = ?,`remark` = ?,`parsingType` = ?,`value` = ?,`reserved1` = ?,`reserved2` = ?,`reserved3` = ?,`tableName` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InfoBean value) {
        stmt.bindLong(1, value.getId());
        if (value.getInfoId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getInfoId());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getKey() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getKey());
        }
        if (value.getStartAddress() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getStartAddress());
        }
        if (value.getAddressType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAddressType());
        }
        if (value.getDataType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDataType());
        }
        if (value.getMin() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getMin());
        }
        if (value.getMax() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getMax());
        }
        if (value.getUnit() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getUnit());
        }
        if (value.getAccuracy() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAccuracy());
        }
        if (value.getRemark() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getRemark());
        }
        stmt.bindLong(13, value.getParsingType());
        if (value.getValue() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getValue());
        }
        if (value.getReserved1() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getReserved1());
        }
        if (value.getReserved2() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getReserved2());
        }
        if (value.getReserved3() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getReserved3());
        }
        if (value.getTableName() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getTableName());
        }
        stmt.bindLong(19, value.getId());
      }
    };
    // Adapter for four_run, used by updateMainRunInfo.
    this.__updateAdapterOfInfoBeanAsMainRunInfo = new EntityDeletionOrUpdateAdapter<InfoBean>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `four_run` SET `id` = ?,`infoId` = ?,`name` = ?,`key` = ?,`startAddress` = ?,`addressType` = ?,`dataType` = ?,`min` = ?,`max` = ?,`unit` = ?,`accuracy` = ?,`remark` = ?,`parsingType` = ?,`value` = ?,`reserved1` = ?,`reserved2` = ?,`reserved3` = ?,`tableName` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InfoBean value) {
        // As in every adapter, the id is written to its own column and used as the WHERE key, so
        // the SET of id is a no-op on the stored value.
        stmt.bindLong(1, value.getId());
        if (value.getInfoId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getInfoId());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getKey() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getKey());
        }
        if (value.getStartAddress() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getStartAddress());
        }
        if (value.getAddressType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAddressType());
        }
        if (value.getDataType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDataType());
        }
        if (value.getMin() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getMin());
        }
        if (value.getMax() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getMax());
        }
        if (value.getUnit() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getUnit());
        }
        if (value.getAccuracy() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAccuracy());
        }
        if (value.getRemark() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getRemark());
        }
        stmt.bindLong(13, value.getParsingType());
        if (value.getValue() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getValue());
        }
        if (value.getReserved1() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getReserved1());
        }
        if (value.getReserved2() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getReserved2());
        }
        if (value.getReserved3() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getReserved3());
        }
        if (value.getTableName() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getTableName());
        }
        stmt.bindLong(19, value.getId());
      }
    };
    // Adapter for four_system, used by updateMainSystemInfo.
    this.__updateAdapterOfInfoBeanAsMainSystemInfo = new EntityDeletionOrUpdateAdapter<InfoBean>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `four_system` SET `id` = ?,`infoId` = ?,`name` = ?,`key` = ?,`startAddress` = ?,`addressType` = ?,`dataType` = ?,`min` = ?,`max` = ?,`unit` = ?,`accuracy` = ?,`remark` = ?,`parsingType` = ?,`value` = ?,`reserved1` = ?,`reserved2` = ?,`reserved3` = ?,`tableName` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InfoBean value) {
        stmt.bindLong(1, value.getId());
        if (value.getInfoId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getInfoId());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getKey() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getKey());
        }
        if (value.getStartAddress() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getStartAddress());
        }
        if (value.getAddressType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAddressType());
        }
        if (value.getDataType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDataType());
        }
        if (value.getMin() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getMin());
        }
        if (value.getMax() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getMax());
        }
        if (value.getUnit() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getUnit());
        }
        if (value.getAccuracy() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAccuracy());
        }
        if (value.getRemark() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getRemark());
        }
        stmt.bindLong(13, value.getParsingType());
        if (value.getValue() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getValue());
        }
        if (value.getReserved1() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getReserved1());
        }
        if (value.getReserved2() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getReserved2());
        }
        if (value.getReserved3() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getReserved3());
        }
        // A null tableName is stored as NULL. The readers later return it as a null string, so the
        // round trip keeps the absence.
        if (value.getTableName() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getTableName());
        }
        stmt.bindLong(19, value.getId());
      }
    };
    // Adapter for four_writeCommands, used by updateMainWriteCommandsInfo.
    this.__updateAdapterOfInfoBeanAsMainWriteCommandsInfo = new EntityDeletionOrUpdateAdapter<InfoBean>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `four_writeCommands` SET `id` = ?,`infoId` = ?,`name` = ?,`key` = ?,`startAddress` = ?,`addressType` = ?,`dataType` = ?,`min` = ?,`max` = ?,`unit` = ?,`accuracy` = ?,`remark` = ?,`parsingType` = ?,`value` = ?,`reserved1` = ?,`reserved2` = ?,`reserved3` = ?,`tableName` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InfoBean value) {
        stmt.bindLong(1, value.getId());
        if (value.getInfoId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getInfoId());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getKey() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getKey());
        }
        if (value.getStartAddress() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getStartAddress());
        }
        if (value.getAddressType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAddressType());
        }
        if (value.getDataType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDataType());
        }
        if (value.getMin() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getMin());
        }
        if (value.getMax() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getMax());
        }
        if (value.getUnit() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getUnit());
        }
        if (value.getAccuracy() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAccuracy());
        }
        if (value.getRemark() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getRemark());
        }
        stmt.bindLong(13, value.getParsingType());
        if (value.getValue() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getValue());
        }
        if (value.getReserved1() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getReserved1());
        }
        if (value.getReserved2() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getReserved2());
        }
        if (value.getReserved3() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getReserved3());
        }
        if (value.getTableName() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getTableName());
        }
        stmt.bindLong(19, value.getId());
      }
    };
    // Adapter for four_remoteCommunication, used by updateRemoteCommunicationInfo.
    this.__updateAdapterOfInfoBeanAsRemoteCommunicationInfo = new EntityDeletionOrUpdateAdapter<InfoBean>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `four_remoteCommunication` SET `id` = ?,`infoId` = ?,`name` = ?,`key` = ?,`startAddress` = ?,`addressType` = ?,`dataType` = ?,`min` = ?,`max` = ?,`unit` = ?,`accuracy` = ?,`remark` = ?,`parsingType` = ?,`value` = ?,`reserved1` = ?,`reserved2` = ?,`reserved3` = ?,`tableName` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InfoBean value) {
        stmt.bindLong(1, value.getId());
        if (value.getInfoId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getInfoId());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getKey() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getKey());
        }
        if (value.getStartAddress() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getStartAddress());
        }
        if (value.getAddressType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAddressType());
        }
        if (value.getDataType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDataType());
        }
        if (value.getMin() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getMin());
        }
        if (value.getMax() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getMax());
        }
        if (value.getUnit() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getUnit());
        }
        if (value.getAccuracy() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAccuracy());
        }
        if (value.getRemark() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getRemark());
        }
        stmt.bindLong(13, value.getParsingType());
        if (value.getValue() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getValue());
        }
        if (value.getReserved1() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getReserved1());
        }
        if (value.getReserved2() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getReserved2());
        }
        if (value.getReserved3() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getReserved3());
        }
        if (value.getTableName() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getTableName());
        }
        stmt.bindLong(19, value.getId());
      }
    };
    // Adapter for four_saftyRule, used by updateSaftyRule.
    this.__updateAdapterOfInfoBeanAsSaftyRule = new EntityDeletionOrUpdateAdapter<InfoBean>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `four_saftyRule` SET `id` = ?,`infoId` = ?,`name` = ?,`key` = ?,`startAddress` = ?,`addressType` = ?,`dataType` = ?,`min` = ?,`max` = ?,`unit` = ?,`accuracy` = ?,`remark` = ?,`parsingType` = ?,`value` = ?,`reserved1` = ?,`reserved2` = ?,`reserved3` = ?,`tableName` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InfoBean value) {
        stmt.bindLong(1, value.getId());
        if (value.getInfoId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getInfoId());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getKey() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getKey());
        }
        if (value.getStartAddress() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getStartAddress());
        }
        if (value.getAddressType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAddressType());
        }
        if (value.getDataType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDataType());
        }
        if (value.getMin() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getMin());
        }
        if (value.getMax() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getMax());
        }
        if (value.getUnit() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getUnit());
        }
        if (value.getAccuracy() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAccuracy());
        }
        if (value.getRemark() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getRemark());
        }
        stmt.bindLong(13, value.getParsingType());
        if (value.getValue() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getValue());
        }
        if (value.getReserved1() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getReserved1());
        }
        if (value.getReserved2() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getReserved2());
        }
        if (value.getReserved3() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getReserved3());
        }
        if (value.getTableName() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getTableName());
        }
        // Final binding for the four_saftyRule statement; with all nineteen placeholders set, the
        // adapter can execute it.
        stmt.bindLong(19, value.getId());
      }
    };
  }

  /**
   * Writes each bean in the list back to four_bms by id inside one transaction, so either every
   * row is updated or, if any statement throws, none are. An empty list commits a transaction with
   * no changes. The row count that handleMultiple returns is discarded, so callers cannot tell how
   * many ids matched.
   */
  @Override
  public void updateBmsInfo(final List<InfoBean> infoList) {
    // Room's check that this blocking call is not made from inside a suspending transaction; it
    // throws instead of proceeding.
    __db.assertNotSuspendingTransaction();
    // If the caller already holds a transaction on this thread, this one nests inside it, and the
    // outer transaction decides whether anything is finally committed.
    __db.beginTransaction();
    try {
      // Runs the adapter's statement once per bean in list order. A bean listed twice updates the
      // same row twice, and the later copy wins.
      __updateAdapterOfInfoBean.handleMultiple(infoList);
      // Marks success only after every bean is written. If handleMultiple throws, this line is
      // skipped and endTransaction rolls back.
      __db.setTransactionSuccessful();
    } finally {
      // Always runs, because it sits in finally. It commits if the transaction was marked
      // successful and rolls back otherwise; skipping it would leave the transaction open on this
      // thread.
      __db.endTransaction();
    }
  }

  /**
   * The same all-or-nothing batch as updateBmsInfo, aimed at four_dcdc through its own adapter.
   */
  @Override
  public void updateDcdcModule(final List<InfoBean> infoList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each bean is matched on id within four_dcdc only; ids that exist solely in other tables
      // are silently ignored.
      __updateAdapterOfInfoBeanAsDcdcModule.handleMultiple(infoList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * All-or-nothing batch update of four_factory rows by id.
   */
  @Override
  public void updateFactoryPattern(final List<InfoBean> infoList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A constraint failure on any element aborts here and the finally block undoes the earlier
      // elements of the same list.
      __updateAdapterOfInfoBeanAsFactoryPattern.handleMultiple(infoList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * All-or-nothing batch update of four_control rows by id.
   */
  @Override
  public void updateMainControlInfo(final List<InfoBean> infoList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfInfoBeanAsMainControlInfo.handleMultiple(infoList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * All-or-nothing batch update of four_paramter rows by id.
   */
  @Override
  public void updateMainParamterInfo(final List<InfoBean> infoList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfInfoBeanAsMainParamterInfo.handleMultiple(infoList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * All-or-nothing batch update of four_remoteControl rows by id.
   */
  @Override
  public void updateMainRemoteControlInfo(final List<InfoBean> infoList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfInfoBeanAsMainRemoteControlInfo.handleMultiple(infoList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * All-or-nothing batch update of four_run rows by id.
   */
  @Override
  public void updateMainRunInfo(final List<InfoBean> infoList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfInfoBeanAsMainRunInfo.handleMultiple(infoList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * All-or-nothing batch update of four_system rows by id.
   */
  @Override
  public void updateMainSystemInfo(final List<InfoBean> infoList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfInfoBeanAsMainSystemInfo.handleMultiple(infoList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * All-or-nothing batch update of four_writeCommands rows by id.
   */
  @Override
  public void updateMainWriteCommandsInfo(final List<InfoBean> infoList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfInfoBeanAsMainWriteCommandsInfo.handleMultiple(infoList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * All-or-nothing batch update of four_remoteCommunication rows by id.
   */
  @Override
  public void updateRemoteCommunicationInfo(final List<InfoBean> infoList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfInfoBeanAsRemoteCommunicationInfo.handleMultiple(infoList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * All-or-nothing batch update of four_saftyRule rows by id; like the other update methods it
   * returns nothing, so a missing id goes unreported.
   */
  @Override
  public void updateSaftyRule(final List<InfoBean> infoList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfInfoBeanAsSaftyRule.handleMultiple(infoList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns every row, from any of the sixteen tables, whose key equals one of the given strings.
   * The SQL is built per call, because the number of placeholders depends on the list size. Since
   * the union keeps duplicates, a key present in several tables yields one bean per matching row.
   */
  @Override
  public List<InfoBean> loadDataByKeys(final List<String> keyList) {
    // Room's StringBuilder helper starts the SQL; the IN list is appended after the fixed union
    // text.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    // In a UNION ALL, SQLite takes the column names from the first SELECT (four_bms) and pairs the
    // other tables' columns by position. Every table must therefore keep the same column order, or
    // values would land in the wrong bean fields. There is no ORDER BY, so the result order is not
    // defined by the SQL.
    _stringBuilder.append(" FROM (SELECT * FROM four_bms UNION ALL SELECT * FROM four_dcdc UNION ALL SELECT * FROM four_factory UNION ALL SELECT * FROM four_control UNION ALL SELECT * FROM four_paramter UNION ALL SELECT * FROM four_remoteControl UNION ALL SELECT * FROM four_run UNION ALL SELECT * FROM four_system UNION ALL SELECT * FROM four_writeCommands UNION ALL SELECT * FROM four_remoteCommunication UNION ALL SELECT * FROM four_saftyRule UNION ALL SELECT * FROM four_plc UNION ALL SELECT * FROM four_energyRun UNION ALL SELECT * FROM four_energyParameter UNION ALL SELECT * FROM four_pcu UNION ALL SELECT * FROM four_bdu ) WHERE \"key\" IN (");
    final int _inputSize = keyList.size();
    // Appends one "?" per key, separated by commas. For ["a","b"] the tail reads IN (?,?). For an
    // empty list it reads IN (), which SQLite accepts and which matches nothing, so the method
    // returns an empty list.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ");
    final String _sql = _stringBuilder.toString();
    // Argument count equals the number of keys, because the union part has no parameters of its
    // own.
    final int _argCount = 0 + _inputSize;
    // Takes a pooled query object sized for the arguments. It must be handed back through release
    // once the cursor is done, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : keyList) {
      // A null key is bound as SQL NULL. Since key IN (NULL) is never true, null entries never
      // match any row, even rows whose key is NULL.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      // Keys are bound in list order starting at index 1, matching the placeholder order built
      // above.
      _argIndex = _argIndex + 1;
    }
    __db.assertNotSuspendingTransaction();
    // Runs the query with no cursor copy and no cancellation signal; the cursor stays open until
    // the finally block closes it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once by name before the loop. getColumnIndexOrThrow throws if
      // a name is missing, which would happen if four_bms lost or renamed a column, since the
      // union takes its names from that table.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfInfoId = CursorUtil.getColumnIndexOrThrow(_cursor, "infoId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfStartAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "startAddress");
      final int _cursorIndexOfAddressType = CursorUtil.getColumnIndexOrThrow(_cursor, "addressType");
      final int _cursorIndexOfDataType = CursorUtil.getColumnIndexOrThrow(_cursor, "dataType");
      final int _cursorIndexOfMin = CursorUtil.getColumnIndexOrThrow(_cursor, "min");
      final int _cursorIndexOfMax = CursorUtil.getColumnIndexOrThrow(_cursor, "max");
      final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
      final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
      final int _cursorIndexOfParsingType = CursorUtil.getColumnIndexOrThrow(_cursor, "parsingType");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfReserved1 = CursorUtil.getColumnIndexOrThrow(_cursor, "reserved1");
      final int _cursorIndexOfReserved2 = CursorUtil.getColumnIndexOrThrow(_cursor, "reserved2");
      final int _cursorIndexOfReserved3 = CursorUtil.getColumnIndexOrThrow(_cursor, "reserved3");
      final int _cursorIndexOfTableName = CursorUtil.getColumnIndexOrThrow(_cursor, "tableName");
      // Sizing the list to the cursor's row count avoids regrowth; the loop then adds exactly one
      // bean per row.
      final List<InfoBean> _result = new ArrayList<InfoBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final InfoBean _item_1;
        final int _tmpId;
        // id is read as int and passed to the constructor, so every bean comes back with an id. A
        // NULL id would read as 0.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item_1 = new InfoBean(_tmpId);
        final Integer _tmpInfoId;
        // For nullable Integer columns, isNull is checked first, because getInt returns 0 for NULL
        // and the bean would otherwise not be able to tell 0 from absent.
        if (_cursor.isNull(_cursorIndexOfInfoId)) {
          _tmpInfoId = null;
        } else {
          _tmpInfoId = _cursor.getInt(_cursorIndexOfInfoId);
        }
        _item_1.setInfoId(_tmpInfoId);
        final String _tmpName;
        // getString returns null for a NULL column, so string fields need no separate isNull
        // check.
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item_1.setName(_tmpName);
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        _item_1.setKey(_tmpKey);
        final Integer _tmpStartAddress;
        if (_cursor.isNull(_cursorIndexOfStartAddress)) {
          _tmpStartAddress = null;
        } else {
          _tmpStartAddress = _cursor.getInt(_cursorIndexOfStartAddress);
        }
        _item_1.setStartAddress(_tmpStartAddress);
        final String _tmpAddressType;
        _tmpAddressType = _cursor.getString(_cursorIndexOfAddressType);
        _item_1.setAddressType(_tmpAddressType);
        final String _tmpDataType;
        _tmpDataType = _cursor.getString(_cursorIndexOfDataType);
        _item_1.setDataType(_tmpDataType);
        final Integer _tmpMin;
        if (_cursor.isNull(_cursorIndexOfMin)) {
          _tmpMin = null;
        } else {
          _tmpMin = _cursor.getInt(_cursorIndexOfMin);
        }
        _item_1.setMin(_tmpMin);
        final Integer _tmpMax;
        if (_cursor.isNull(_cursorIndexOfMax)) {
          _tmpMax = null;
        } else {
          _tmpMax = _cursor.getInt(_cursorIndexOfMax);
        }
        _item_1.setMax(_tmpMax);
        final String _tmpUnit;
        _tmpUnit = _cursor.getString(_cursorIndexOfUnit);
        _item_1.setUnit(_tmpUnit);
        final String _tmpAccuracy;
        _tmpAccuracy = _cursor.getString(_cursorIndexOfAccuracy);
        _item_1.setAccuracy(_tmpAccuracy);
        final String _tmpRemark;
        _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
        _item_1.setRemark(_tmpRemark);
        final int _tmpParsingType;
        // parsingType is read with getInt and no null check, so a NULL here becomes 0 on the bean.
        _tmpParsingType = _cursor.getInt(_cursorIndexOfParsingType);
        _item_1.setParsingType(_tmpParsingType);
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        _item_1.setValue(_tmpValue);
        final String _tmpReserved1;
        _tmpReserved1 = _cursor.getString(_cursorIndexOfReserved1);
        _item_1.setReserved1(_tmpReserved1);
        final String _tmpReserved2;
        _tmpReserved2 = _cursor.getString(_cursorIndexOfReserved2);
        _item_1.setReserved2(_tmpReserved2);
        final String _tmpReserved3;
        _tmpReserved3 = _cursor.getString(_cursorIndexOfReserved3);
        _item_1.setReserved3(_tmpReserved3);
        final String _tmpTableName;
        _tmpTableName = _cursor.getString(_cursorIndexOfTableName);
        _item_1.setTableName(_tmpTableName);
        _result.add(_item_1);
      }
      // The returned list is the caller's to keep; the cursor and statement are released before it
      // reaches them.
      return _result;
    } finally {
      // Closing the cursor first, then releasing the statement, returns both resources even when
      // mapping throws partway through the rows.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every row from the same sixteen-table union whose startAddress lies in [start, end],
   * both ends included. For start 100 and end 110, addresses 100 through 110 match. If start is
   * greater than end nothing matches, and rows with a NULL startAddress never match.
   */
  @Override
  public List<InfoBean> loadByStartAddress(final int start, final int end) {
    // Fixed SQL with two parameters; the union and column-position rules are the same as in
    // loadDataByKeys, and again no ORDER BY is given.
    final String _sql = "SELECT * FROM (SELECT * FROM four_bms UNION ALL SELECT * FROM four_dcdc UNION ALL SELECT * FROM four_factory UNION ALL SELECT * FROM four_control UNION ALL SELECT * FROM four_paramter UNION ALL SELECT * FROM four_remoteControl UNION ALL SELECT * FROM four_run UNION ALL SELECT * FROM four_system UNION ALL SELECT * FROM four_writeCommands UNION ALL SELECT * FROM four_remoteCommunication UNION ALL SELECT * FROM four_saftyRule UNION ALL SELECT * FROM four_plc UNION ALL SELECT * FROM four_energyRun UNION ALL SELECT * FROM four_energyParameter UNION ALL SELECT * FROM four_pcu UNION ALL SELECT * FROM four_bdu ) WHERE startAddress BETWEEN ? AND ? ";
    // Pooled query with exactly two arguments; release in the finally block returns it to the
    // pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The int bounds widen to long for binding, so every int value passes through unchanged.
    _statement.bindLong(_argIndex, start);
    _argIndex = 2;
    _statement.bindLong(_argIndex, end);
    __db.assertNotSuspendingTransaction();
    // Runs the range query without copying the cursor; column lookups and mapping below match
    // loadDataByKeys field for field.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Name-based lookups throw if four_bms's column names ever change, rather than silently
      // mis-mapping.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfInfoId = CursorUtil.getColumnIndexOrThrow(_cursor, "infoId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfStartAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "startAddress");
      final int _cursorIndexOfAddressType = CursorUtil.getColumnIndexOrThrow(_cursor, "addressType");
      final int _cursorIndexOfDataType = CursorUtil.getColumnIndexOrThrow(_cursor, "dataType");
      final int _cursorIndexOfMin = CursorUtil.getColumnIndexOrThrow(_cursor, "min");
      final int _cursorIndexOfMax = CursorUtil.getColumnIndexOrThrow(_cursor, "max");
      final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
      final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
      final int _cursorIndexOfParsingType = CursorUtil.getColumnIndexOrThrow(_cursor, "parsingType");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfReserved1 = CursorUtil.getColumnIndexOrThrow(_cursor, "reserved1");
      final int _cursorIndexOfReserved2 = CursorUtil.getColumnIndexOrThrow(_cursor, "reserved2");
      final int _cursorIndexOfReserved3 = CursorUtil.getColumnIndexOrThrow(_cursor, "reserved3");
      final int _cursorIndexOfTableName = CursorUtil.getColumnIndexOrThrow(_cursor, "tableName");
      // One bean per union row, so an address present in several tables appears several times.
      final List<InfoBean> _result = new ArrayList<InfoBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final InfoBean _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item = new InfoBean(_tmpId);
        final Integer _tmpInfoId;
        if (_cursor.isNull(_cursorIndexOfInfoId)) {
          _tmpInfoId = null;
        } else {
          _tmpInfoId = _cursor.getInt(_cursorIndexOfInfoId);
        }
        _item.setInfoId(_tmpInfoId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        _item.setKey(_tmpKey);
        final Integer _tmpStartAddress;
        // startAddress stays nullable on read too, though rows reached by this query always have a
        // non-NULL value, since BETWEEN excludes NULL.
        if (_cursor.isNull(_cursorIndexOfStartAddress)) {
          _tmpStartAddress = null;
        } else {
          _tmpStartAddress = _cursor.getInt(_cursorIndexOfStartAddress);
        }
        _item.setStartAddress(_tmpStartAddress);
        final String _tmpAddressType;
        _tmpAddressType = _cursor.getString(_cursorIndexOfAddressType);
        _item.setAddressType(_tmpAddressType);
        final String _tmpDataType;
        _tmpDataType = _cursor.getString(_cursorIndexOfDataType);
        _item.setDataType(_tmpDataType);
        final Integer _tmpMin;
        if (_cursor.isNull(_cursorIndexOfMin)) {
          _tmpMin = null;
        } else {
          _tmpMin = _cursor.getInt(_cursorIndexOfMin);
        }
        _item.setMin(_tmpMin);
        final Integer _tmpMax;
        if (_cursor.isNull(_cursorIndexOfMax)) {
          _tmpMax = null;
        } else {
          _tmpMax = _cursor.getInt(_cursorIndexOfMax);
        }
        _item.setMax(_tmpMax);
        final String _tmpUnit;
        _tmpUnit = _cursor.getString(_cursorIndexOfUnit);
        _item.setUnit(_tmpUnit);
        final String _tmpAccuracy;
        _tmpAccuracy = _cursor.getString(_cursorIndexOfAccuracy);
        _item.setAccuracy(_tmpAccuracy);
        final String _tmpRemark;
        _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
        _item.setRemark(_tmpRemark);
        final int _tmpParsingType;
        _tmpParsingType = _cursor.getInt(_cursorIndexOfParsingType);
        _item.setParsingType(_tmpParsingType);
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        _item.setValue(_tmpValue);
        final String _tmpReserved1;
        _tmpReserved1 = _cursor.getString(_cursorIndexOfReserved1);
        _item.setReserved1(_tmpReserved1);
        final String _tmpReserved2;
        _tmpReserved2 = _cursor.getString(_cursorIndexOfReserved2);
        _item.setReserved2(_tmpReserved2);
        final String _tmpReserved3;
        _tmpReserved3 = _cursor.getString(_cursorIndexOfReserved3);
        _item.setReserved3(_tmpReserved3);
        final String _tmpTableName;
        _tmpTableName = _cursor.getString(_cursorIndexOfTableName);
        _item.setTableName(_tmpTableName);
        _result.add(_item);
      }
      // Rows come back in whatever order SQLite produces them; callers that need address order
      // must sort the list themselves.
      return _result;
    } finally {
      _cursor.close();
      // The pooled statement is released only after the cursor is closed, and only in finally, so
      // it is never reused while still in use.
      _statement.release();
    }
  }

  /**
   * Runs the caller's raw query and maps each returned row into a bean through the lenient
   * converter. Whatever the passed SQL does is entirely up to the caller; this method adds no
   * transaction and no parameters. A query that returns no rows yields an empty list.
   */
  @Override
  public List<InfoBean> clear(final SupportSQLiteQuery sql) {
    __db.assertNotSuspendingTransaction();
    // The caller owns the SupportSQLiteQuery, so unlike the built-in queries it is not released
    // here; only the cursor is closed.
    final Cursor _cursor = DBUtil.query(__db, sql, false, null);
    try {
      // Capacity comes from the row count; each row then goes through the converter, which skips
      // any column the query did not select.
      final List<InfoBean> _result = new ArrayList<InfoBean>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final InfoBean _item;
        _item = __entityCursorConverter_comSofarMonitorAppBluetooth_1ProtocolFourBeanInfoBean(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing in finally frees the cursor even if the converter throws on a row.
      _cursor.close();
    }
  }

  /**
   * Runs a caller-supplied query and maps the rows exactly as clear does. The method adds nothing
   * tied to start addresses; all filtering and any change to data come from the SQL passed in.
   */
  @Override
  public List<InfoBean> updateForStartAddress(final SupportSQLiteQuery sql) {
    __db.assertNotSuspendingTransaction();
    // Blocking query on the shared database; it runs outside any transaction unless the caller
    // opened one.
    final Cursor _cursor = DBUtil.query(__db, sql, false, null);
    try {
      final List<InfoBean> _result = new ArrayList<InfoBean>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final InfoBean _item;
        // Each row is mapped by column name, so the query may select any subset of the InfoBean
        // columns, in any order.
        _item = __entityCursorConverter_comSofarMonitorAppBluetooth_1ProtocolFourBeanInfoBean(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * A third raw-query entry point with the same mapping and cleanup as clear and
   * updateForStartAddress; its result depends only on the SQL given.
   */
  @Override
  public List<InfoBean> loadByAddress(final SupportSQLiteQuery sql) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, sql, false, null);
    try {
      final List<InfoBean> _result = new ArrayList<InfoBean>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final InfoBean _item;
        // Fields for columns the query left out keep whatever value the InfoBean constructor gives
        // them.
        _item = __entityCursorConverter_comSofarMonitorAppBluetooth_1ProtocolFourBeanInfoBean(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * Builds one InfoBean from the cursor's current row, mapping by column name. Unlike the fixed
   * queries it never throws for a missing column: getColumnIndex returns -1 and that field is
   * skipped, so partial projections such as SELECT id, value are accepted. The cursor must already
   * be positioned on a row; the callers' moveToNext loops ensure that.
   */
  private InfoBean __entityCursorConverter_comSofarMonitorAppBluetooth_1ProtocolFourBeanInfoBean(
      Cursor cursor) {
    // Indexes are looked up again for every row, because this converter is called once per row and
    // keeps no cache.
    final int _cursorIndexOfId = cursor.getColumnIndex("id");
    final int _cursorIndexOfInfoId = cursor.getColumnIndex("infoId");
    final int _cursorIndexOfName = cursor.getColumnIndex("name");
    final int _cursorIndexOfKey = cursor.getColumnIndex("key");
    final int _cursorIndexOfStartAddress = cursor.getColumnIndex("startAddress");
    final int _cursorIndexOfAddressType = cursor.getColumnIndex("addressType");
    final int _cursorIndexOfDataType = cursor.getColumnIndex("dataType");
    final int _cursorIndexOfMin = cursor.getColumnIndex("min");
    final int _cursorIndexOfMax = cursor.getColumnIndex("max");
    final int _cursorIndexOfUnit = cursor.getColumnIndex("unit");
    final int _cursorIndexOfAccuracy = cursor.getColumnIndex("accuracy");
    final int _cursorIndexOfRemark = cursor.getColumnIndex("remark");
    final int _cursorIndexOfParsingType = cursor.getColumnIndex("parsingType");
    final int _cursorIndexOfValue = cursor.getColumnIndex("value");
    final int _cursorIndexOfReserved1 = cursor.getColumnIndex("reserved1");
    final int _cursorIndexOfReserved2 = cursor.getColumnIndex("reserved2");
    final int _cursorIndexOfReserved3 = cursor.getColumnIndex("reserved3");
    final int _cursorIndexOfTableName = cursor.getColumnIndex("tableName");
    final InfoBean _entity;
    final int _tmpId;
    // id is required by the constructor, so a query without an id column yields beans with id 0
    // rather than leaving the value unset.
    if (_cursorIndexOfId == -1) {
      _tmpId = 0;
    } else {
      _tmpId = cursor.getInt(_cursorIndexOfId);
    }
    _entity = new InfoBean(_tmpId);
    // Each optional field is set only when its column exists. A missing column leaves the
    // constructor's value alone, whereas a present NULL sets the field to null.
    if (_cursorIndexOfInfoId != -1) {
      final Integer _tmpInfoId;
      // Nullable integers keep NULL as null here too, so absence is not folded into 0.
      if (cursor.isNull(_cursorIndexOfInfoId)) {
        _tmpInfoId = null;
      } else {
        _tmpInfoId = cursor.getInt(_cursorIndexOfInfoId);
      }
      _entity.setInfoId(_tmpInfoId);
    }
    // Text columns need only the existence check, since getString already returns null for NULL.
    if (_cursorIndexOfName != -1) {
      final String _tmpName;
      _tmpName = cursor.getString(_cursorIndexOfName);
      _entity.setName(_tmpName);
    }
    if (_cursorIndexOfKey != -1) {
      final String _tmpKey;
      _tmpKey = cursor.getString(_cursorIndexOfKey);
      _entity.setKey(_tmpKey);
    }
    // startAddress follows the same two-level rule: skip the field if the column is absent, store
    // null if the value is NULL.
    if (_cursorIndexOfStartAddress != -1) {
      final Integer _tmpStartAddress;
      if (cursor.isNull(_cursorIndexOfStartAddress)) {
        _tmpStartAddress = null;
      } else {
        _tmpStartAddress = cursor.getInt(_cursorIndexOfStartAddress);
      }
      _entity.setStartAddress(_tmpStartAddress);
    }
    if (_cursorIndexOfAddressType != -1) {
      final String _tmpAddressType;
      _tmpAddressType = cursor.getString(_cursorIndexOfAddressType);
      _entity.setAddressType(_tmpAddressType);
    }
    if (_cursorIndexOfDataType != -1) {
      final String _tmpDataType;
      _tmpDataType = cursor.getString(_cursorIndexOfDataType);
      _entity.setDataType(_tmpDataType);
    }
    if (_cursorIndexOfMin != -1) {
      final Integer _tmpMin;
      if (cursor.isNull(_cursorIndexOfMin)) {
        _tmpMin = null;
      } else {
        _tmpMin = cursor.getInt(_cursorIndexOfMin);
      }
      _entity.setMin(_tmpMin);
    }
    if (_cursorIndexOfMax != -1) {
      final Integer _tmpMax;
      if (cursor.isNull(_cursorIndexOfMax)) {
        _tmpMax = null;
      } else {
        _tmpMax = cursor.getInt(_cursorIndexOfMax);
      }
      _entity.setMax(_tmpMax);
    }
    if (_cursorIndexOfUnit != -1) {
      final String _tmpUnit;
      _tmpUnit = cursor.getString(_cursorIndexOfUnit);
      _entity.setUnit(_tmpUnit);
    }
    if (_cursorIndexOfAccuracy != -1) {
      final String _tmpAccuracy;
      _tmpAccuracy = cursor.getString(_cursorIndexOfAccuracy);
      _entity.setAccuracy(_tmpAccuracy);
    }
    if (_cursorIndexOfRemark != -1) {
      final String _tmpRemark;
      _tmpRemark = cursor.getString(_cursorIndexOfRemark);
      _entity.setRemark(_tmpRemark);
    }
    // parsingType, when present, is read with getInt and no isNull check, so a NULL becomes 0,
    // just as in the fixed queries.
    if (_cursorIndexOfParsingType != -1) {
      final int _tmpParsingType;
      _tmpParsingType = cursor.getInt(_cursorIndexOfParsingType);
      _entity.setParsingType(_tmpParsingType);
    }
    if (_cursorIndexOfValue != -1) {
      final String _tmpValue;
      _tmpValue = cursor.getString(_cursorIndexOfValue);
      _entity.setValue(_tmpValue);
    }
    if (_cursorIndexOfReserved1 != -1) {
      final String _tmpReserved1;
      _tmpReserved1 = cursor.getString(_cursorIndexOfReserved1);
      _entity.setReserved1(_tmpReserved1);
    }
    if (_cursorIndexOfReserved2 != -1) {
      final String _tmpReserved2;
      _tmpReserved2 = cursor.getString(_cursorIndexOfReserved2);
      _entity.setReserved2(_tmpReserved2);
    }
    if (_cursorIndexOfReserved3 != -1) {
      final String _tmpReserved3;
      _tmpReserved3 = cursor.getString(_cursorIndexOfReserved3);
      _entity.setReserved3(_tmpReserved3);
    }
    // tableName comes from the stored column and not from the table the row was read from, so in
    // union results it reflects only what was written into that column.
    if (_cursorIndexOfTableName != -1) {
      final String _tmpTableName;
      _tmpTableName = cursor.getString(_cursorIndexOfTableName);
      _entity.setTableName(_tmpTableName);
    }
    // The bean returned holds only what the query selected; callers that pass it to an update
    // method write every field, including any left at constructor values.
    return _entity;
  }
}
