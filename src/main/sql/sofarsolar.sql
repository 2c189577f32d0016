-- The asset database sofarsolar.db of com.evsavo.monitor_app_bluetooth (Room, AppDatabase
-- version 1). Built by pom.xml with sqlite3 at build time. Tables and columns as
-- db/AppDatabase_Impl and the SQL in db/DbManager read them; rows only for the jobs the README
-- names (polling, readData, setData, the function requests).
PRAGMA user_version = 1;

-- Info tables: one row per register, value = the register as hex (filled by polling).
CREATE TABLE three_pvInput (id INTEGER NOT NULL PRIMARY KEY, infoId INTEGER, name TEXT, "key" TEXT,
    startAddress INTEGER, addressType TEXT, dataType TEXT, min INTEGER, max INTEGER, unit TEXT,
    accuracy TEXT, remark TEXT, parsingType INTEGER NOT NULL DEFAULT 0, value TEXT, reserved1 TEXT,
    reserved2 TEXT, reserved3 TEXT, tableName TEXT, isUpdate TEXT);
CREATE TABLE three_arcPullInfo AS SELECT * FROM three_pvInput WHERE 0;
CREATE TABLE three_basic AS SELECT * FROM three_pvInput WHERE 0;
CREATE TABLE three_batteryInput AS SELECT * FROM three_pvInput WHERE 0;
CREATE TABLE three_bms AS SELECT * FROM three_pvInput WHERE 0;
CREATE TABLE three_common AS SELECT * FROM three_pvInput WHERE 0;
CREATE TABLE three_confluenceInfo AS SELECT * FROM three_pvInput WHERE 0;
CREATE TABLE three_coreFunction AS SELECT * FROM three_pvInput WHERE 0;
CREATE TABLE three_dcdc AS SELECT * FROM three_pvInput WHERE 0;
CREATE TABLE three_electric AS SELECT * FROM three_pvInput WHERE 0;
CREATE TABLE three_gridConnectOut AS SELECT * FROM three_pvInput WHERE 0;
CREATE TABLE three_internalInfo AS SELECT * FROM three_pvInput WHERE 0;
CREATE TABLE three_offGridOut AS SELECT * FROM three_pvInput WHERE 0;
CREATE TABLE three_pcuAndBdu AS SELECT * FROM three_pvInput WHERE 0;
CREATE TABLE three_plc AS SELECT * FROM three_pvInput WHERE 0;
CREATE TABLE three_remoteControl AS SELECT * FROM three_pvInput WHERE 0;
CREATE TABLE three_safety AS SELECT * FROM three_pvInput WHERE 0;
CREATE TABLE three_systemInfo AS SELECT * FROM three_pvInput WHERE 0;
CREATE TABLE three_manager AS SELECT * FROM three_pvInput WHERE 0;
CREATE TABLE three_terminalTemp AS SELECT * FROM three_pvInput WHERE 0;
CREATE TABLE three_customBlocks_4 AS SELECT * FROM three_pvInput WHERE 0;
CREATE TABLE four_run AS SELECT * FROM three_pvInput WHERE 0;
CREATE TABLE four_bms AS SELECT * FROM three_pvInput WHERE 0;
CREATE TABLE four_control AS SELECT * FROM three_pvInput WHERE 0;
CREATE TABLE four_dcdc AS SELECT * FROM three_pvInput WHERE 0;
CREATE TABLE four_factory AS SELECT * FROM three_pvInput WHERE 0;
CREATE TABLE four_paramter AS SELECT * FROM three_pvInput WHERE 0;
CREATE TABLE four_remoteCommunication AS SELECT * FROM three_pvInput WHERE 0;
CREATE TABLE four_remoteControl AS SELECT * FROM three_pvInput WHERE 0;
CREATE TABLE four_saftyRule AS SELECT * FROM three_pvInput WHERE 0;
CREATE TABLE four_system AS SELECT * FROM three_pvInput WHERE 0;
CREATE TABLE four_writeCommands AS SELECT * FROM three_pvInput WHERE 0;
CREATE TABLE four_plc AS SELECT * FROM three_pvInput WHERE 0;
CREATE TABLE four_energyRun AS SELECT * FROM three_pvInput WHERE 0;
CREATE TABLE four_energyParameter AS SELECT * FROM three_pvInput WHERE 0;
CREATE TABLE four_pcu AS SELECT * FROM three_pvInput WHERE 0;
CREATE TABLE four_bdu AS SELECT * FROM three_pvInput WHERE 0;

CREATE TABLE three_bit (id INTEGER NOT NULL PRIMARY KEY, startAddress INTEGER, startBit INTEGER,
    endBit INTEGER, name TEXT, "key" TEXT, value TEXT, remark TEXT);
CREATE TABLE four_bit AS SELECT * FROM three_bit WHERE 0;

-- The ranges polling reads, in level order (level 0, 98 and 99 are not used by these rows).
CREATE TABLE three_allInterface (id INTEGER NOT NULL PRIMARY KEY, infoId INTEGER, startAddress INTEGER,
    registerCount INTEGER, tableName TEXT, deviceSelect TEXT NOT NULL, level INTEGER NOT NULL);
CREATE TABLE four_allInterface AS SELECT * FROM three_allInterface WHERE 0;

CREATE TABLE three_mainFault (id INTEGER NOT NULL PRIMARY KEY, event_id INTEGER, event_name TEXT,
    event_desc TEXT, waring_source TEXT, design_categroy TEXT, Bit INTEGER, Byte INTEGER, "Table" INTEGER);
CREATE TABLE three_dcdcFault AS SELECT * FROM three_mainFault WHERE 0;
CREATE TABLE three_pcuFault AS SELECT * FROM three_mainFault WHERE 0;
CREATE TABLE three_bduFault AS SELECT * FROM three_mainFault WHERE 0;
CREATE TABLE three_pcuWaring AS SELECT * FROM three_mainFault WHERE 0;
CREATE TABLE three_terminalTempFault AS SELECT * FROM three_mainFault WHERE 0;
CREATE TABLE four_mainFault AS SELECT * FROM three_mainFault WHERE 0;
CREATE TABLE four_dcdcFault AS SELECT * FROM three_mainFault WHERE 0;
CREATE TABLE four_dcdcWaring AS SELECT * FROM three_mainFault WHERE 0;
CREATE TABLE four_bmsFault AS SELECT * FROM three_mainFault WHERE 0;
CREATE TABLE four_pcuFault AS SELECT * FROM three_mainFault WHERE 0;
CREATE TABLE four_pcuWaring AS SELECT * FROM three_mainFault WHERE 0;

-- monitorKey (the key JS names) -> the info key on a protocol-three / protocol-four device.
CREATE TABLE mappingTable (id INTEGER NOT NULL PRIMARY KEY, monitorKey TEXT, type INTEGER,
    threeKey TEXT, fourKey TEXT);
CREATE TABLE function_about (id INTEGER NOT NULL PRIMARY KEY, mqttKey TEXT, functionName TEXT,
    threeStartAddress TEXT, fourStartAddress TEXT, step TEXT, modeType TEXT, reserved1 TEXT,
    reserved2 TEXT, reserved3 TEXT);
CREATE TABLE groupInterface (id INTEGER NOT NULL PRIMARY KEY, moduleType TEXT, startAddress INTEGER,
    registerCount INTEGER, tableName TEXT, protocol TEXT);
CREATE TABLE three_chipversion (id INTEGER NOT NULL PRIMARY KEY, chipCode INTEGER, chipName TEXT,
    startAddress INTEGER, addressCount INTEGER, level INTEGER);
CREATE TABLE platform_fault (id INTEGER NOT NULL PRIMARY KEY, objectName TEXT, eventId TEXT, "desc" TEXT,
    G3_Num TEXT, G4_Num TEXT, G3_Fault_Code TEXT, G4_Fault_Code TEXT);

-- Protocol three: PV1 voltage/current, total energy (32 bits, high word first), power limit
-- (settable).
INSERT INTO three_pvInput (id, name, "key", startAddress, addressType, dataType, unit, accuracy, tableName) VALUES
    (1, 'PV1 voltage', 'PV1_Voltage', 1412, 'R', 'U16', 'V', '0.1', 'three_pvInput'),
    (2, 'PV1 current', 'PV1_Current', 1413, 'R', 'U16', 'A', '0.01', 'three_pvInput');
INSERT INTO three_electric (id, name, "key", startAddress, addressType, dataType, unit, accuracy, tableName) VALUES
    (1, 'Total energy', 'Energy_Total_PartOne', 1670, 'R', 'U32', 'kWh', '0.1', 'three_electric'),
    (2, 'Total energy', 'Energy_Total', 1671, 'R', 'U32', 'kWh', '0.1', 'three_electric');
INSERT INTO three_remoteControl (id, name, "key", startAddress, addressType, dataType, min, max, unit, accuracy, tableName) VALUES
    (1, 'Active power limit', 'Active_Power_Limit', 4353, 'RW', 'U16', 0, 1000, '%', '0.1', 'three_remoteControl');
INSERT INTO three_allInterface VALUES
    (1, NULL, 1412, 2, 'three_pvInput', '', 1),
    (2, NULL, 1670, 2, 'three_electric', '', 1),
    (3, NULL, 4353, 1, 'three_remoteControl', '', 2);

-- Protocol four: the same quantities at other addresses (32 bits, low word first).
INSERT INTO four_run (id, name, "key", startAddress, addressType, dataType, unit, accuracy, tableName) VALUES
    (1, 'PV1 voltage', 'Voltage_PV1', 1414, 'R', 'U16', 'V', '0.1', 'four_run'),
    (2, 'PV1 current', 'Current_PV1', 1415, 'R', 'U16', 'A', '0.01', 'four_run'),
    (3, 'Total PV generation', 'PV_Generation_Total_PartOne', 1668, 'R', 'U32', 'kWh', '0.1', 'four_run'),
    (4, 'Total PV generation', 'PV_Generation_Total', 1669, 'R', 'U32', 'kWh', '0.1', 'four_run');
INSERT INTO four_paramter (id, name, "key", startAddress, addressType, dataType, min, max, unit, accuracy, tableName) VALUES
    (1, 'Active power limit', 'Active_Power_Limit_Set', 4609, 'RW', 'U16', 0, 1000, '%', '0.1', 'four_paramter');
INSERT INTO four_allInterface VALUES
    (1, NULL, 1414, 2, 'four_run', '', 1),
    (2, NULL, 1668, 2, 'four_run', '', 1),
    (3, NULL, 4609, 1, 'four_paramter', '', 2);

INSERT INTO mappingTable VALUES
    (1, 'inv$PV1Voltage', 1, 'PV1_Voltage', 'Voltage_PV1'),
    (2, 'inv$PV1Current', 1, 'PV1_Current', 'Current_PV1'),
    (3, 'inv$TotalEnergy', 1, 'Energy_Total', 'PV_Generation_Total'),
    (4, 'inv$ActivePowerLimit', 2, 'Active_Power_Limit', 'Active_Power_Limit_Set');

-- Function requests (SFNearFieldCommuication command). Protocol three: the battery configuration
-- block read from 4164 (readBatteryConfig / setBatteryConfig), two safety values (readAllSafety:
-- mapping types 7 and 8).
INSERT INTO three_basic (id, name, "key", startAddress, addressType, dataType, unit, accuracy, tableName) VALUES
    (1, 'Battery configuration number', 'BatConfig_ID', 4164, 'RW', 'U16', '', '', 'three_basic'),
    (2, 'Battery capacity', 'BatConfig_Capacity', 4165, 'RW', 'U16', 'Ah', '1', 'three_basic'),
    (3, 'Battery voltage', 'BatConfig_Voltage', 4166, 'RW', 'U16', 'V', '0.1', 'three_basic'),
    (4, 'Battery configuration control', 'BatConfig_Control', 4167, 'RW', 'U16', '', '', 'three_basic');
INSERT INTO three_safety (id, name, "key", startAddress, addressType, dataType, unit, accuracy, tableName) VALUES
    (1, 'Grid overvoltage limit', 'Grid_Volt_Max', 4672, 'RW', 'U16', 'V', '0.1', 'three_safety'),
    (2, 'Grid overfrequency limit', 'Grid_Freq_Max', 4673, 'RW', 'U16', 'Hz', '0.01', 'three_safety');
INSERT INTO three_allInterface VALUES (4, NULL, 4672, 2, 'three_safety', '', 1);

-- Protocol four: two fault words (readEvents: bit i of a word is fault row Byte i/8, Bit i%8,
-- "Table" reserved1; a fault row's id is its event number, as readHistoryEvents shows it through
-- event_id), the EMS configuration (readEMSConfig / setEMSConfig) and the energy storage
-- mode with the parameter of mode 6 (energyStorageModeRead / energyStorageModeSetting).
INSERT INTO four_run (id, name, "key", startAddress, addressType, dataType, parsingType, reserved1, tableName) VALUES
    (5, 'Fault word 1', 'Fault1', 1029, 'R', 'U16', 2, '1', 'four_run'),
    (6, 'Fault word 2', 'Fault2', 1030, 'R', 'U16', 2, '2', 'four_run');
INSERT INTO four_mainFault VALUES
    (1, 1, 'Grid overvoltage', '', '', '', 0, 0, 1),
    (2, 2, 'Grid undervoltage', '', '', '', 1, 0, 1),
    (9, 9, 'PV insulation fault', '', '', '', 0, 1, 1),
    (19, 19, 'Overtemperature', '', '', '', 2, 0, 2);
INSERT INTO four_paramter (id, name, "key", startAddress, addressType, dataType, min, max, unit, accuracy, tableName) VALUES
    (2, 'EMS control mode', 'EMS_Control_Mode', 4610, 'RW', 'U16', 0, 3, '', '', 'four_paramter'),
    (3, 'EMS export limit', 'EMS_Export_Limit', 4611, 'RW', 'U16', 0, 1000, 'kW', '0.1', 'four_paramter');
INSERT INTO four_energyParameter (id, name, "key", startAddress, addressType, dataType, min, max, unit, accuracy, tableName) VALUES
    (1, 'Energy storage mode', 'Energy_Storage_Mode_Control', 4368, 'RW', 'U16', 0, 7, '', '', 'four_energyParameter'),
    (2, 'DG power', 'DG_Power', 4369, 'RW', 'U16', 0, 1000, 'kW', '0.1', 'four_energyParameter');
INSERT INTO four_allInterface VALUES
    (4, NULL, 1029, 2, 'four_run', '', 1),
    (5, NULL, 4610, 2, 'four_paramter', '', 1),
    (6, NULL, 4368, 2, 'four_energyParameter', '', 1);

INSERT INTO mappingTable VALUES
    (5, 'safety$GridVoltMax', 7, 'Grid_Volt_Max', NULL),
    (6, 'safety$GridFreqMax', 8, 'Grid_Freq_Max', NULL);
-- function_about: mqttKey (the key JS names) -> start address on a protocol-three / -four device.
INSERT INTO function_about (id, mqttKey, functionName, threeStartAddress, fourStartAddress, step, modeType,
    reserved1, reserved2, reserved3) VALUES
    (1, 'BatConfig_ID', 'BatteryConfig', '4164', '42700_42710', '', '', '', '', ''),
    (2, 'BatConfig_Capacity', 'BatteryConfig', '4165', '42701_42711', '', '', '', '', ''),
    (3, 'BatConfig_Voltage', 'BatteryConfig', '4166', '42702_42712', '', '', '', '', ''),
    (4, 'EMSMode', 'setEMSConfig', '', '4610', '', '', '', '', ''),
    (5, 'EMSExportLimit', 'setEMSConfig', '', '4611', '', '', '', '', ''),
    (6, 'mode', 'energyStorageModeSetting', '', '4368', '', '-1', '', '', ''),
    (7, 'DGPower', 'energyStorageModeSetting', '', '4369', '', '6', '', '', '');

-- Protocol three readEvents: the same two fault words at the same addresses (parsingType 12,
-- rows of three_mainFault, id = event number as for protocol four).
INSERT INTO three_systemInfo (id, name, "key", startAddress, addressType, dataType, parsingType, reserved1, tableName) VALUES
    (1, 'Fault word 1', 'Fault1', 1029, 'R', 'U16', 12, '1', 'three_systemInfo'),
    (2, 'Fault word 2', 'Fault2', 1030, 'R', 'U16', 12, '2', 'three_systemInfo');
INSERT INTO three_mainFault VALUES
    (1, 1, 'Grid overvoltage', '', '', '', 0, 0, 1),
    (2, 2, 'Grid undervoltage', '', '', '', 1, 0, 1),
    (9, 9, 'PV insulation fault', '', '', '', 0, 1, 1),
    (19, 19, 'Overtemperature', '', '', '', 2, 0, 2);
INSERT INTO three_allInterface VALUES (5, NULL, 1029, 2, 'three_systemInfo', '', 1);

-- Protocol four factoryReset: the registers written (clear flags 0xEA65, clear all 0xA4DB).
INSERT INTO four_factory (id, name, "key", startAddress, addressType, dataType, tableName) VALUES
    (1, 'Factory reset', 'Factory_Reset', 60005, 'RW', 'U16', 'four_factory'),
    (2, 'Factory reset, clear all', 'Factory_Reset_All', 42203, 'RW', 'U16', 'four_factory');

-- Protocol four battery configuration: battery 1 at 42700, battery 2 at 42710 (function_about
-- rows 1-3, fourStartAddress "A_B": BatConfig_ID 1 picks A, another id B).
INSERT INTO four_energyParameter (id, name, "key", startAddress, addressType, dataType, unit, accuracy, tableName) VALUES
    (3, 'Battery 1 configuration number', 'BatConfig_ID1', 42700, 'RW', 'U16', '', '', 'four_energyParameter'),
    (4, 'Battery 1 capacity', 'BatConfig_Capacity1', 42701, 'RW', 'U16', 'Ah', '1', 'four_energyParameter'),
    (5, 'Battery 1 voltage', 'BatConfig_Voltage1', 42702, 'RW', 'U16', 'V', '0.1', 'four_energyParameter'),
    (6, 'Battery 2 configuration number', 'BatConfig_ID2', 42710, 'RW', 'U16', '', '', 'four_energyParameter'),
    (7, 'Battery 2 capacity', 'BatConfig_Capacity2', 42711, 'RW', 'U16', 'Ah', '1', 'four_energyParameter'),
    (8, 'Battery 2 voltage', 'BatConfig_Voltage2', 42712, 'RW', 'U16', 'V', '0.1', 'four_energyParameter');
INSERT INTO four_allInterface VALUES
    (7, NULL, 42700, 3, 'four_energyParameter', '', 1),
    (8, NULL, 42710, 3, 'four_energyParameter', '', 1);

-- The other routed functions: readIvScanData's count of voltage/current pairs at 1774 (both
-- protocols), italayAutoTestResult's test state at 4142 (three), startUsbUpgrade's protocol
-- version (four, "major-minor").
INSERT INTO three_pvInput (id, name, "key", startAddress, addressType, dataType, tableName) VALUES
    (3, 'IV scan points', 'IVScan_Point_Count', 1774, 'R', 'U16', 'three_pvInput');
INSERT INTO three_basic (id, name, "key", startAddress, addressType, dataType, tableName) VALUES
    (5, 'Italy auto test', 'Italy_AutoTest', 4142, 'RW', 'U16', 'three_basic');
INSERT INTO three_allInterface VALUES
    (6, NULL, 1774, 1, 'three_pvInput', '', 1),
    (7, NULL, 4142, 1, 'three_basic', '', 1);
INSERT INTO four_run (id, name, "key", startAddress, addressType, dataType, tableName) VALUES
    (7, 'IV scan points', 'IVScan_Point_Count', 1774, 'R', 'U16', 'four_run');
INSERT INTO four_system (id, name, "key", startAddress, addressType, dataType, parsingType, tableName) VALUES
    (1, 'Modbus protocol version', 'Modbus_Protocol_Version', 44, 'R', 'U16', 1, 'four_system');
INSERT INTO four_allInterface VALUES
    (9, NULL, 1774, 1, 'four_run', '', 1),
    (10, NULL, 44, 1, 'four_system', '', 1);
