-- The asset database sofarsolar_1.0.db of com.evsavo.monitor_app_bluetooth_1 (protocol four; Room,
-- AppDatabase version 1). Built by pom.xml with sqlite3 at build time. Tables and columns as
-- protocol/four/AppDatabase_Impl, its DAOs and DbManager read them; rows only for the jobs the
-- README names (polling cache, cached reads, writes, safety rules, files).
PRAGMA user_version = 1;

-- Info tables: one row per register, value = the register as hex (filled by polling).
CREATE TABLE four_run (id INTEGER NOT NULL PRIMARY KEY, infoId INTEGER, name TEXT, "key" TEXT,
    startAddress INTEGER, addressType TEXT, dataType TEXT, min INTEGER, max INTEGER, unit TEXT,
    accuracy TEXT, remark TEXT, parsingType INTEGER NOT NULL DEFAULT 0, value TEXT, reserved1 TEXT,
    reserved2 TEXT, reserved3 TEXT, tableName TEXT);
CREATE TABLE four_bms AS SELECT * FROM four_run WHERE 0;
CREATE TABLE four_dcdc AS SELECT * FROM four_run WHERE 0;
CREATE TABLE four_factory AS SELECT * FROM four_run WHERE 0;
CREATE TABLE four_control AS SELECT * FROM four_run WHERE 0;
CREATE TABLE four_paramter AS SELECT * FROM four_run WHERE 0;
CREATE TABLE four_remoteControl AS SELECT * FROM four_run WHERE 0;
CREATE TABLE four_system AS SELECT * FROM four_run WHERE 0;
CREATE TABLE four_writeCommands AS SELECT * FROM four_run WHERE 0;
CREATE TABLE four_remoteCommunication AS SELECT * FROM four_run WHERE 0;
CREATE TABLE four_saftyRule AS SELECT * FROM four_run WHERE 0;
CREATE TABLE four_plc AS SELECT * FROM four_run WHERE 0;
CREATE TABLE four_energyRun AS SELECT * FROM four_run WHERE 0;
CREATE TABLE four_energyParameter AS SELECT * FROM four_run WHERE 0;
CREATE TABLE four_pcu AS SELECT * FROM four_run WHERE 0;
CREATE TABLE four_bdu AS SELECT * FROM four_run WHERE 0;

CREATE TABLE four_bit (id INTEGER NOT NULL PRIMARY KEY, startAddress INTEGER, startBit INTEGER,
    endBit INTEGER, name TEXT, "key" TEXT, value TEXT, remark TEXT);

-- The blocks polling reads (01 03 startAddress registerCount), in order of level.
CREATE TABLE four_allInterface (id INTEGER NOT NULL PRIMARY KEY, infoId INTEGER,
    startAddress INTEGER, registerCount INTEGER, tableName TEXT, deviceSelect TEXT NOT NULL,
    level INTEGER NOT NULL);

-- Keys read with a JSON template besides the template's own (fileId = JsonFile.fileId).
CREATE TABLE four_newField (id INTEGER NOT NULL PRIMARY KEY, "key" TEXT NOT NULL,
    fileId INTEGER NOT NULL, remark TEXT NOT NULL, reserved1 TEXT, reserved2 TEXT);

-- Faults and warnings by bit (Table = the register's reserved1, Byte, Bit) and by event id.
CREATE TABLE four_mainFault (id INTEGER NOT NULL PRIMARY KEY, event_id INTEGER, event_name TEXT,
    event_desc TEXT, waring_source TEXT, design_categroy TEXT, Bit INTEGER, Byte INTEGER,
    "Table" INTEGER);
CREATE TABLE four_dcdcFault AS SELECT * FROM four_mainFault WHERE 0;
CREATE TABLE four_dcdcWaring AS SELECT * FROM four_mainFault WHERE 0;
CREATE TABLE four_bmsFault AS SELECT * FROM four_mainFault WHERE 0;
CREATE TABLE four_pcuFault AS SELECT * FROM four_mainFault WHERE 0;
CREATE TABLE four_pcuWaring AS SELECT * FROM four_mainFault WHERE 0;

-- The safety-rule regions of the "safety" file (SafetyRule4.rulesOrder): row infoId 3 lists the
-- regions' infoIds in order; each region row gives its name and register count.
CREATE TABLE four_order_safety_rule (id INTEGER NOT NULL PRIMARY KEY, infoId INTEGER, name TEXT,
    value TEXT, registerCount INTEGER, tableName TEXT);

INSERT INTO four_run (id, infoId, name, "key", startAddress, addressType, dataType, unit, accuracy,
    parsingType, reserved1, tableName) VALUES
    (1, 1, 'PV1 voltage', 'PV_Input_1', 1412, 'R', 'U16', 'V', '0.1', 0, NULL, 'four_run'),
    (2, 2, 'PV1 current', 'PV_Input_2', 1413, 'R', 'I16', 'A', '0.01', 0, NULL, 'four_run'),
    (3, 3, 'PV total power', 'PV_Total_Power', 1414, 'R', 'U16', 'kW', '0.01', 0, NULL, 'four_run'),
    (4, 4, 'Fault 1', 'Fault1', 1029, 'R', 'U16', '', '', 2, '1', 'four_run'),
    (5, 5, 'Fault 2', 'Fault2', 1030, 'R', 'U16', '', '', 2, '2', 'four_run');

INSERT INTO four_paramter (id, infoId, name, "key", startAddress, addressType, dataType, min, max,
    accuracy, parsingType, tableName) VALUES
    (1, 1, 'Year', 'SysTime_Year', 41700, 'RW', 'U16', 2000, 2099, '', 0, 'four_paramter'),
    (2, 2, 'Month', 'SysTime_Month', 41701, 'RW', 'U16', 1, 12, '', 0, 'four_paramter'),
    (3, 3, 'Day', 'SysTime_Day', 41702, 'RW', 'U16', 1, 31, '', 0, 'four_paramter'),
    (4, 4, 'Hour', 'SysTime_Hour', 41703, 'RW', 'U16', 0, 23, '', 0, 'four_paramter'),
    (5, 5, 'Minute', 'SysTime_Minute', 41704, 'RW', 'U16', 0, 59, '', 0, 'four_paramter'),
    (6, 6, 'Second', 'SysTime_Second', 41705, 'RW', 'U16', 0, 59, '', 0, 'four_paramter'),
    (7, 7, 'Parallel control', 'Parallel_Control', 41710, 'RW', 'U16', 0, 1, '', 0, 'four_paramter'),
    (8, 8, 'Parallel master/slave', 'Parallel_Master_Slave', 41711, 'RW', 'U16', 0, 2, '', 0, 'four_paramter'),
    (9, 9, 'Parallel address', 'Parallel_Address', 41712, 'RW', 'U16', 0, 99, '', 0, 'four_paramter');

INSERT INTO four_control (id, infoId, name, "key", startAddress, addressType, dataType, accuracy,
    parsingType, tableName) VALUES
    (1, 1, 'Channel 1', 'Channel_1', 41803, 'RW', 'U16', '', 0, 'four_control'),
    (2, 2, 'Channel 2', 'Channel_2', 41804, 'RW', 'U16', '', 0, 'four_control'),
    (3, 3, 'Channel 3', 'Channel_3', 41805, 'RW', 'U16', '', 0, 'four_control'),
    (4, 4, 'Channel 4', 'Channel_4', 41806, 'RW', 'U16', '', 0, 'four_control'),
    (5, 5, 'Arc detection', 'ArcingAlarmEnable', 41850, 'R', 'U16', '', 0, 'four_control');

INSERT INTO four_energyParameter (id, infoId, name, "key", startAddress, addressType, dataType,
    accuracy, parsingType, tableName) VALUES
    (1, 1, 'Battery number', 'BatConfig_ID', 42700, 'RW', 'U16', '', 0, 'four_energyParameter'),
    (2, 2, 'Battery protocol', 'BatConfig_Potocol', 42701, 'RW', 'U16', '', 0, 'four_energyParameter');

INSERT INTO four_saftyRule (id, infoId, name, "key", addressType, dataType, unit, accuracy,
    parsingType, tableName) VALUES
    (1, 0, 'Power-on wait time', 'PowerOn_WaitTime', 'RW', 'U16', 's', '1', 0, 'four_saftyRule'),
    (2, 1, 'Power-on grid voltage high', 'PowerOn_GridVoltHigh', 'RW', 'U16', 'V', '0.1', 0, 'four_saftyRule');

INSERT INTO four_allInterface VALUES
    (1, 1, 1412, 3, 'four_run', '', 1),
    (2, 2, 1029, 2, 'four_run', '', 1),
    (3, 3, 41700, 13, 'four_paramter', '', 2),
    (4, 4, 41803, 4, 'four_control', '', 2),
    (5, 5, 42700, 2, 'four_energyParameter', '', 3);

INSERT INTO four_newField VALUES (1, 'PV_Total_Power', 8, 'pvInput', NULL, NULL);

INSERT INTO four_mainFault VALUES
    (1, 1, 'Grid overvoltage', 'Grid voltage above the limit', 'grid', 'fault', 0, 0, 1),
    (2, 2, 'PV overvoltage', 'PV voltage above the limit', 'pv', 'fault', 1, 0, 1),
    (3, 3, 'Fan fault', 'Fan stopped', 'inverter', 'warning', 0, 0, 2);

INSERT INTO four_order_safety_rule VALUES
    (1, 3, 'order', '0,64,128,192,256,320,384,448,512', NULL, NULL),
    (2, 0, 'powerOn', NULL, 12, 'four_saftyRule'),
    (3, 64, 'voltageProtection', NULL, 18, 'four_saftyRule'),
    (4, 128, 'frequencyProtect', NULL, 14, 'four_saftyRule'),
    (5, 192, 'dciProtect', NULL, 13, 'four_saftyRule'),
    (6, 256, 'overvoltageAndUnderload', NULL, 23, 'four_saftyRule'),
    (7, 320, 'overFrequencyReduction', NULL, 35, 'four_saftyRule'),
    (8, 384, 'reactivePower', NULL, 34, 'four_saftyRule'),
    (9, 448, 'lvrt', NULL, 32, 'four_saftyRule'),
    (10, 512, 'island', NULL, 9, 'four_saftyRule');
