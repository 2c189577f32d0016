/*
 * Opens the app's Room database and keeps one static SCHEMA map of table name to ordered column
 * definitions, filled once in the static block. Table creation, dropping, validation, change
 * tracking and clearAllTables all iterate that same map, so adding a table there reaches every
 * step at once. createOpenHelper hands Room a delegate whose hooks Room calls while opening the
 * file, and onOpen stores the handle that the rest of RoomDatabase uses. The nine DAO getters each
 * build their *_Impl lazily against this database instance and keep it for later calls.
 */
package com.evsavo.monitor_app_bluetooth.db;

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

import com.evsavo.monitor_app_bluetooth.db.dao.ChipVersionDao;
import com.evsavo.monitor_app_bluetooth.db.dao.ChipVersionDao_Impl;
import com.evsavo.monitor_app_bluetooth.db.dao.MappingTableDao;
import com.evsavo.monitor_app_bluetooth.db.dao.MappingTableDao_Impl;
import com.evsavo.monitor_app_bluetooth.db.dao.InterfaceBeanDao;
import com.evsavo.monitor_app_bluetooth.db.dao.InterfaceBeanDao_Impl;
import com.evsavo.monitor_app_bluetooth.db.dao.InfoBeanDao;
import com.evsavo.monitor_app_bluetooth.db.dao.InfoBeanDao_Impl;
import com.evsavo.monitor_app_bluetooth.db.dao.BitBeanDao;
import com.evsavo.monitor_app_bluetooth.db.dao.BitBeanDao_Impl;
import com.evsavo.monitor_app_bluetooth.db.dao.FaultBeanDao;
import com.evsavo.monitor_app_bluetooth.db.dao.FaultBeanDao_Impl;
import com.evsavo.monitor_app_bluetooth.db.dao.FunctionAboutDao;
import com.evsavo.monitor_app_bluetooth.db.dao.FunctionAboutDao_Impl;
import com.evsavo.monitor_app_bluetooth.db.dao.GroupInterfaceDao;
import com.evsavo.monitor_app_bluetooth.db.dao.GroupInterfaceDao_Impl;
import com.evsavo.monitor_app_bluetooth.db.dao.PlatformFaultDao;
import com.evsavo.monitor_app_bluetooth.db.dao.PlatformFaultDao_Impl;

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
 * one the *_Impl DAOs and DbManager's SQL read: the info tables of both protocols (19 columns in
 * the same order, as DbManager joins them by UNION ALL over SELECT *), the bit, interface, fault,
 * mapping, function, group, chip-version and platform-fault tables.
 *
 * The database comes from the asset sofarsolar.db (createFromAsset, user_version 1). Such a file
 * has no room_master_table, so Room calls onValidateSchema once, then writes IDENTITY_HASH into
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
  private static final String IDENTITY_HASH = "9e1b6c04d37a2f58b0c4e6a19d2f7b35";

  /** The info tables DbManager joins by UNION ALL (three_customBlocks_4 only for project 320). */
  private static final String[] INFO_TABLES = {"three_arcPullInfo", "three_basic",
      "three_batteryInput", "three_bms", "three_common", "three_confluenceInfo",
      "three_coreFunction", "three_dcdc", "three_electric", "three_gridConnectOut",
      "three_internalInfo", "three_offGridOut", "three_pcuAndBdu", "three_plc", "three_pvInput",
      "three_remoteControl", "three_safety", "three_systemInfo", "three_manager",
      "three_terminalTemp", "three_customBlocks_4", "four_bms", "four_control", "four_dcdc",
      "four_factory", "four_paramter", "four_remoteCommunication", "four_remoteControl", "four_run",
      "four_saftyRule", "four_system", "four_writeCommands", "four_plc", "four_energyRun",
      "four_energyParameter", "four_pcu", "four_bdu"};

  /** The fault/warning tables ParseData and DataFormatUtil hand to FaultBeanDao. */
  private static final String[] FAULT_TABLES = {"three_mainFault", "three_dcdcFault",
      "three_pcuFault", "three_bduFault", "three_pcuWaring", "three_terminalTempFault",
      "four_mainFault", "four_dcdcFault", "four_dcdcWaring", "four_bmsFault", "four_pcuFault",
      "four_pcuWaring"};

  /** Column definitions by table, in column order. */
  private static final Map<String, String[]> SCHEMA = new LinkedHashMap<String, String[]>();

  static {
    // This one array object serves all 37 INFO_TABLES entries, so changing it changes every info
    // table at once. Each definition starts with the column name in backquotes, and
    // onValidateSchema depends on that form to cut the name out.
    final String[] _infoColumns = {"`id` INTEGER NOT NULL", "`infoId` INTEGER", "`name` TEXT",
        "`key` TEXT", "`startAddress` INTEGER", "`addressType` TEXT", "`dataType` TEXT",
        "`min` INTEGER", "`max` INTEGER", "`unit` TEXT", "`accuracy` TEXT", "`remark` TEXT",
        "`parsingType` INTEGER NOT NULL", "`value` TEXT", "`reserved1` TEXT", "`reserved2` TEXT",
        "`reserved3` TEXT", "`tableName` TEXT", "`isUpdate` TEXT"};
    // SCHEMA is a LinkedHashMap, so tables are created, validated and dropped in the order they
    // are put here. Putting a name a second time replaces its columns but keeps its first
    // position.
    for (String _table : INFO_TABLES) {
      SCHEMA.put(_table, _infoColumns);
    }
    // The bit tables of both protocols share this array, just as the info tables share theirs.
    final String[] _bitColumns = {"`id` INTEGER NOT NULL", "`startAddress` INTEGER",
        "`startBit` INTEGER", "`endBit` INTEGER", "`name` TEXT", "`key` TEXT", "`value` TEXT",
        "`remark` TEXT"};
    SCHEMA.put("three_bit", _bitColumns);
    SCHEMA.put("four_bit", _bitColumns);
    final String[] _interfaceColumns = {"`id` INTEGER NOT NULL", "`infoId` INTEGER",
        "`startAddress` INTEGER", "`registerCount` INTEGER", "`tableName` TEXT",
        "`deviceSelect` TEXT NOT NULL", "`level` INTEGER NOT NULL"};
    SCHEMA.put("three_allInterface", _interfaceColumns);
    SCHEMA.put("four_allInterface", _interfaceColumns);
    // Bit, Byte and Table are kept in backquotes, which lets Table serve as a column name even
    // though TABLE is an SQL keyword.
    final String[] _faultColumns = {"`id` INTEGER NOT NULL", "`event_id` INTEGER",
        "`event_name` TEXT", "`event_desc` TEXT", "`waring_source` TEXT",
        "`design_categroy` TEXT", "`Bit` INTEGER", "`Byte` INTEGER", "`Table` INTEGER"};
    // Gives all 12 fault and warning tables, six of each protocol, the same nine columns.
    for (String _table : FAULT_TABLES) {
      SCHEMA.put(_table, _faultColumns);
    }
    // These are the five columns MappingTableDao_Impl looks up by name.
    SCHEMA.put("mappingTable", new String[] {"`id` INTEGER NOT NULL", "`monitorKey` TEXT",
        "`type` INTEGER", "`threeKey` TEXT", "`fourKey` TEXT"});
    SCHEMA.put("function_about", new String[] {"`id` INTEGER NOT NULL", "`mqttKey` TEXT",
        "`functionName` TEXT", "`threeStartAddress` TEXT", "`fourStartAddress` TEXT",
        "`step` TEXT", "`modeType` TEXT", "`reserved1` TEXT", "`reserved2` TEXT",
        "`reserved3` TEXT"});
    SCHEMA.put("groupInterface", new String[] {"`id` INTEGER NOT NULL", "`moduleType` TEXT",
        "`startAddress` INTEGER", "`registerCount` INTEGER", "`tableName` TEXT",
        "`protocol` TEXT"});
    SCHEMA.put("three_chipversion", new String[] {"`id` INTEGER NOT NULL", "`chipCode` INTEGER",
        "`chipName` TEXT", "`startAddress` INTEGER", "`addressCount` INTEGER", "`level` INTEGER"});
    SCHEMA.put("platform_fault", new String[] {"`id` INTEGER NOT NULL", "`objectName` TEXT",
        "`eventId` TEXT", "`desc` TEXT", "`G3_Num` TEXT", "`G4_Num` TEXT", "`G3_Fault_Code` TEXT",
        "`G4_Fault_Code` TEXT"});
  }

  // The DAO fields are volatile so that the unlocked first read in each getter sees an instance
  // that another thread has fully built.
  private volatile ChipVersionDao _chipVersionDao;

  private volatile MappingTableDao _mappingTableDao;

  private volatile InterfaceBeanDao _interfaceBeanDao;

  private volatile InfoBeanDao _infoBeanDao;

  private volatile BitBeanDao _bitBeanDao;

  private volatile FaultBeanDao _faultBeanDao;

  private volatile FunctionAboutDao _functionAboutDao;

  private volatile GroupInterfaceDao _groupInterfaceDao;

  private volatile PlatformFaultDao _platformFaultDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Room compares the delegate's version 1 with the file's user_version. The two hash arguments
    // at the end of this call are the identity and legacy hashes.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // IF NOT EXISTS: a version-0 asset goes through onCreate with its tables already there.
        for (Map.Entry<String, String[]> _entry : SCHEMA.entrySet()) {
          // Each table's definitions are joined and followed by the key. For mappingTable the SQL
          // is CREATE TABLE IF NOT EXISTS `mappingTable` (`id` INTEGER NOT NULL, `monitorKey`
          // TEXT, `type` INTEGER, `threeKey` TEXT, `fourKey` TEXT, PRIMARY KEY(`id`)).
          db.execSQL("CREATE TABLE IF NOT EXISTS `" + _entry.getKey() + "` ("
              + String.join(", ", _entry.getValue()) + ", PRIMARY KEY(`id`))");
        }
        // The master table is created after the data tables, and like them it is only created if
        // absent.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Room looks for the hash under row id 42. INSERT OR REPLACE overwrites that row on a
        // repeat run instead of failing on the key.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Drops only the SCHEMA tables, not room_master_table. The callbacks run only after every
        // drop has been done.
        for (String _table : SCHEMA.keySet()) {
          db.execSQL("DROP TABLE IF EXISTS `" + _table + "`");
        }
        // mCallbacks is read once into a local, so the null check and the loop see the same list.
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
        // mDatabase must be set before the invalidation tracker starts and before the callbacks
        // run, because both work on the database that has just been opened.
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
        // Removes Room's FTS sync triggers before a migration. SCHEMA itself declares no FTS
        // table.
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
        // Only the tables in SCHEMA are checked. Extra tables in the file, or extra columns in a
        // checked table, are accepted.
        for (Map.Entry<String, String[]> _entry : SCHEMA.entrySet()) {
          // For a table that does not exist, the table info has no columns. The check then fails
          // on its first column, `id`.
          final TableInfo _existing = TableInfo.read(db, _entry.getKey());
          for (String _definition : _entry.getValue()) {
            // Takes the text between the first and second backquote. For "`event_id` INTEGER" the
            // second backquote is at index 9, so substring(1, 9) gives event_id.
            final String _column = _definition.substring(1, _definition.indexOf('`', 1));
            if (!_existing.columns.containsKey(_column)) {
              // Stops at the first missing column. Room refuses to open the database and reports
              // the table, the column, the expected definitions and what it found.
              return new RoomOpenHelper.ValidationResult(false, _entry.getKey()
                  + "(column " + _column + ").\n Expected:\n" + Arrays.toString(_entry.getValue())
                  + "\n Found:\n" + _existing);
            }
          }
        }
        // A true result with no message lets Room go on and write the identity hash.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The SQLite helper comes from the factory in the configuration, so whichever factory the
    // database builder set applies to this schema.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps stay empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Every SCHEMA table is observed for changes; room_master_table is not among them.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, SCHEMA.keySet().toArray(new String[0]));
  }

  @Override
  public void clearAllTables() {
    // Room throws here on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All the DELETEs share one transaction. If any of them throws, setTransactionSuccessful is
      // skipped and endTransaction rolls all of them back.
      super.beginTransaction();
      for (String _table : SCHEMA.keySet()) {
        _db.execSQL("DELETE FROM `" + _table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM run in finally, so they happen even after a rollback.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each DAO is listed with an empty list because none of them needs a type converter.
    _typeConvertersMap.put(ChipVersionDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(MappingTableDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(InterfaceBeanDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(InfoBeanDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(BitBeanDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(FaultBeanDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(FunctionAboutDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(GroupInterfaceDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(PlatformFaultDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // There are no auto-migration specs, and getAutoMigrations below returns an empty list to
    // match.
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

  // Double-checked lazy creation: the fast path reads the volatile field without a lock, and only
  // a null sends the caller into synchronized(this). The second null check there keeps two racing
  // threads from building two DAOs, so every caller gets one instance per database.
  @Override
  public ChipVersionDao ChipVersionDao() {
    if (_chipVersionDao != null) {
      return _chipVersionDao;
    } else {
      synchronized(this) {
        if(_chipVersionDao == null) {
          _chipVersionDao = new ChipVersionDao_Impl(this);
        }
        return _chipVersionDao;
      }
    }
  }

  // The MappingTableDao_Impl made here turns raw queries against mappingTable into MappingBean
  // rows through runSql.
  @Override
  public MappingTableDao MappingTableDao() {
    if (_mappingTableDao != null) {
      return _mappingTableDao;
    } else {
      synchronized(this) {
        if(_mappingTableDao == null) {
          _mappingTableDao = new MappingTableDao_Impl(this);
        }
        return _mappingTableDao;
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

  // FaultBeanDao serves all twelve FAULT_TABLES, because they share one column set.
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
  public FunctionAboutDao FunctionAboutDao() {
    if (_functionAboutDao != null) {
      return _functionAboutDao;
    } else {
      synchronized(this) {
        if(_functionAboutDao == null) {
          _functionAboutDao = new FunctionAboutDao_Impl(this);
        }
        return _functionAboutDao;
      }
    }
  }

  @Override
  public GroupInterfaceDao GroupInterfaceDao() {
    if (_groupInterfaceDao != null) {
      return _groupInterfaceDao;
    } else {
      synchronized(this) {
        if(_groupInterfaceDao == null) {
          _groupInterfaceDao = new GroupInterfaceDao_Impl(this);
        }
        return _groupInterfaceDao;
      }
    }
  }

  // The last of the nine getters. Each one locks on the same database object, so building one DAO
  // briefly blocks the others' first creation.
  @Override
  public PlatformFaultDao PlatformFaultDao() {
    if (_platformFaultDao != null) {
      return _platformFaultDao;
    } else {
      synchronized(this) {
        if(_platformFaultDao == null) {
          _platformFaultDao = new PlatformFaultDao_Impl(this);
        }
        return _platformFaultDao;
      }
    }
  }
}
