package com.evsavo.monitor_app_bluetooth_1.protocol.four;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.evsavo.monitor_app_bluetooth_1.protocol.four.dao.BitBeanDao;
import com.evsavo.monitor_app_bluetooth_1.protocol.four.dao.BitBeanDao_Impl;
import com.evsavo.monitor_app_bluetooth_1.protocol.four.dao.FaultBeanDao;
import com.evsavo.monitor_app_bluetooth_1.protocol.four.dao.FaultBeanDao_Impl;
import com.evsavo.monitor_app_bluetooth_1.protocol.four.dao.InfoBeanDao;
import com.evsavo.monitor_app_bluetooth_1.protocol.four.dao.InfoBeanDao_Impl;
import com.evsavo.monitor_app_bluetooth_1.protocol.four.dao.InterfaceBeanDao;
import com.evsavo.monitor_app_bluetooth_1.protocol.four.dao.InterfaceBeanDao_Impl;
import com.evsavo.monitor_app_bluetooth_1.protocol.four.dao.NewFieldDao;
import com.evsavo.monitor_app_bluetooth_1.protocol.four.dao.NewFieldDao_Impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What Room's annotation processor would generate for AppDatabase (kept by hand). The schema is the
 * one the *_Impl DAOs and DbManager's SQL read: sixteen info tables of the same 18 columns (they
 * are joined by UNION ALL over SELECT *, so their column order must be the same), four_bit,
 * four_allInterface, four_newField and six fault tables.
 *
 * The database normally comes from the asset (createFromAsset). Such a file has no
 * room_master_table, so Room calls onValidateSchema once, then writes IDENTITY_HASH into
 * room_master_table. onValidateSchema only asks that every table exist with the columns the
 * queries name; column types and constraints are not compared.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Kept in room_master_table; a database holding another hash is refused by Room. Passed to
   * RoomOpenHelper as both identity and legacy hash (its 3-argument constructor takes only the
   * legacy one and would store "").
   */
  private static final String IDENTITY_HASH = "4c7f0a3e9d2b51f68a0e3c1d7b94f2a6";

  /** The tables InfoBeanDao joins by UNION ALL, in the order of its SQL. */
  private static final String[] INFO_TABLES = {"four_bms", "four_dcdc", "four_factory",
      "four_control", "four_paramter", "four_remoteControl", "four_run", "four_system",
      "four_writeCommands", "four_remoteCommunication", "four_saftyRule", "four_plc",
      "four_energyRun", "four_energyParameter", "four_pcu", "four_bdu"};

  /** The fault/warning tables ParseData and RWFile hand to FaultBeanDao. */
  private static final String[] FAULT_TABLES = {"four_mainFault", "four_dcdcFault",
      "four_dcdcWaring", "four_bmsFault", "four_pcuFault", "four_pcuWaring"};

  /** Column definitions by table, in column order. */
  private static final Map<String, String[]> SCHEMA = new LinkedHashMap<String, String[]>();

  static {
    final String[] _infoColumns = {"`id` INTEGER NOT NULL", "`infoId` INTEGER", "`name` TEXT",
        "`key` TEXT", "`startAddress` INTEGER", "`addressType` TEXT", "`dataType` TEXT",
        "`min` INTEGER", "`max` INTEGER", "`unit` TEXT", "`accuracy` TEXT", "`remark` TEXT",
        "`parsingType` INTEGER NOT NULL", "`value` TEXT", "`reserved1` TEXT", "`reserved2` TEXT",
        "`reserved3` TEXT", "`tableName` TEXT"};
    for (String _table : INFO_TABLES) {
      SCHEMA.put(_table, _infoColumns);
    }
    SCHEMA.put("four_bit", new String[] {"`id` INTEGER NOT NULL", "`startAddress` INTEGER",
        "`startBit` INTEGER", "`endBit` INTEGER", "`name` TEXT", "`key` TEXT", "`value` TEXT",
        "`remark` TEXT"});
    SCHEMA.put("four_allInterface", new String[] {"`id` INTEGER NOT NULL", "`infoId` INTEGER",
        "`startAddress` INTEGER", "`registerCount` INTEGER", "`tableName` TEXT",
        "`deviceSelect` TEXT NOT NULL", "`level` INTEGER NOT NULL"});
    SCHEMA.put("four_newField", new String[] {"`id` INTEGER NOT NULL", "`key` TEXT NOT NULL",
        "`fileId` INTEGER NOT NULL", "`remark` TEXT NOT NULL", "`reserved1` TEXT",
        "`reserved2` TEXT"});
    final String[] _faultColumns = {"`id` INTEGER NOT NULL", "`event_id` INTEGER",
        "`event_name` TEXT", "`event_desc` TEXT", "`waring_source` TEXT",
        "`design_categroy` TEXT", "`Bit` INTEGER", "`Byte` INTEGER", "`Table` INTEGER"};
    for (String _table : FAULT_TABLES) {
      SCHEMA.put(_table, _faultColumns);
    }
  }

  private volatile InfoBeanDao _infoBeanDao;

  private volatile InterfaceBeanDao _interfaceBeanDao;

  private volatile FaultBeanDao _faultBeanDao;

  private volatile BitBeanDao _bitBeanDao;

  private volatile NewFieldDao _newFieldDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // IF NOT EXISTS: a version-0 asset goes through onCreate with its tables already there.
        for (Map.Entry<String, String[]> _entry : SCHEMA.entrySet()) {
          db.execSQL("CREATE TABLE IF NOT EXISTS `" + _entry.getKey() + "` ("
              + String.join(", ", _entry.getValue()) + ", PRIMARY KEY(`id`))");
        }
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        for (String _table : SCHEMA.keySet()) {
          db.execSQL("DROP TABLE IF EXISTS `" + _table + "`");
        }
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      /**
       * Accepts the database when every table exists with at least the columns named in SCHEMA.
       * Unlike generated code it does not compare types, NOT NULL or keys, so a hand-built asset
       * passes as long as the queries can read it.
       */
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        for (Map.Entry<String, String[]> _entry : SCHEMA.entrySet()) {
          final TableInfo _existing = TableInfo.read(db, _entry.getKey());
          for (String _definition : _entry.getValue()) {
            final String _column = _definition.substring(1, _definition.indexOf('`', 1));
            if (!_existing.columns.containsKey(_column)) {
              return new RoomOpenHelper.ValidationResult(false, _entry.getKey()
                  + "(column " + _column + ").\n Expected:\n" + Arrays.toString(_entry.getValue())
                  + "\n Found:\n" + _existing);
            }
          }
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, SCHEMA.keySet().toArray(new String[0]));
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      for (String _table : SCHEMA.keySet()) {
        _db.execSQL("DELETE FROM `" + _table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(InfoBeanDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(InterfaceBeanDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(FaultBeanDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(BitBeanDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(NewFieldDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public InfoBeanDao InfoBeanDao() {
    if (_infoBeanDao != null) {
      return _infoBeanDao;
    } else {
      synchronized(this) {
        if(_infoBeanDao == null) {
          _infoBeanDao = new InfoBeanDao_Impl(this);
        }
        return _infoBeanDao;
      }
    }
  }

  @Override
  public InterfaceBeanDao InterfaceBeanDao() {
    if (_interfaceBeanDao != null) {
      return _interfaceBeanDao;
    } else {
      synchronized(this) {
        if(_interfaceBeanDao == null) {
          _interfaceBeanDao = new InterfaceBeanDao_Impl(this);
        }
        return _interfaceBeanDao;
      }
    }
  }

  @Override
  public FaultBeanDao FaultBeanDao() {
    if (_faultBeanDao != null) {
      return _faultBeanDao;
    } else {
      synchronized(this) {
        if(_faultBeanDao == null) {
          _faultBeanDao = new FaultBeanDao_Impl(this);
        }
        return _faultBeanDao;
      }
    }
  }

  @Override
  public BitBeanDao BitBeanDao() {
    if (_bitBeanDao != null) {
      return _bitBeanDao;
    } else {
      synchronized(this) {
        if(_bitBeanDao == null) {
          _bitBeanDao = new BitBeanDao_Impl(this);
        }
        return _bitBeanDao;
      }
    }
  }

  @Override
  public NewFieldDao NewFieldDao() {
    if (_newFieldDao != null) {
      return _newFieldDao;
    } else {
      synchronized(this) {
        if(_newFieldDao == null) {
          _newFieldDao = new NewFieldDao_Impl(this);
        }
        return _newFieldDao;
      }
    }
  }
}
