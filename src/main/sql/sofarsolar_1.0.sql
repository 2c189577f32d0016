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
    (2, 2, 1029, 28, 'four_run', '', 1),
    (3, 3, 41700, 54, 'four_paramter', '', 2),
    (4, 4, 41803, 4, 'four_control', '', 2),
    (5, 5, 42700, 5, 'four_energyParameter', '', 3);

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

INSERT INTO four_run (id, infoId, name, "key", startAddress, addressType, dataType, accuracy,
    parsingType, tableName) VALUES (6, 6, 'Modbus protocol version', 'Modbus_Protocol_Version', 1415, 'R', 'U16', '', 0, 'four_run');
INSERT INTO four_allInterface VALUES (6, 6, 1415, 11, 'four_run', '', 1);
INSERT INTO four_control (id, infoId, name, "key", startAddress, addressType, dataType, accuracy,
    parsingType, tableName) VALUES (6, 6, 'USB fault recorder', 'USB_Fault_Recorder', 42202, 'RW', 'U16', '', 0, 'four_control');

-- Rows for every key and address the protocol-four code (ModBusModule4, the classes it calls, the
-- package root's Action/Lambda classes) reads or writes. Addresses the code names: 42000-42001
-- (SafetyRule4 header, kept by infoId in four_saftyRule), 42055-42056, 42200-42204, 60005, 8477,
-- the ranges getBatteryConfig, getIntelligentLoadBlockData, getFactoryData,
-- getFactoryCalibrationCoefficientData and getGFCICoefficient read, and (newer tree, FunG4Impl and
-- FunctionConversionFactory, same protocol) 42050-42052 IV scan, 47400 PCU, 48400 BDU, 45600 BMS.
-- Where no code names an address the rows are chosen: faults after Fault2, serial number after
-- the protocol version, battery keys in the battery range, settings from 41713 in the parameter
-- block, arc commands after 41850. Keys ending _PartOne hold the low word of a 32-bit value.
INSERT INTO four_run (id, infoId, name, "key", startAddress, addressType, dataType, accuracy,
    parsingType, reserved1, tableName) VALUES
    (7, 7, 'Fault 3', 'Fault3', 1031, 'R', 'U16', '', 2, '3', 'four_run'),
    (8, 8, 'Fault 4', 'Fault4', 1032, 'R', 'U16', '', 2, '4', 'four_run'),
    (9, 9, 'Fault 5', 'Fault5', 1033, 'R', 'U16', '', 2, '5', 'four_run'),
    (10, 10, 'Fault 6', 'Fault6', 1034, 'R', 'U16', '', 2, '6', 'four_run'),
    (11, 11, 'Fault 7', 'Fault7', 1035, 'R', 'U16', '', 2, '7', 'four_run'),
    (12, 12, 'Fault 8', 'Fault8', 1036, 'R', 'U16', '', 2, '8', 'four_run'),
    (13, 13, 'Fault 9', 'Fault9', 1037, 'R', 'U16', '', 2, '9', 'four_run'),
    (14, 14, 'Fault 10', 'Fault10', 1038, 'R', 'U16', '', 2, '10', 'four_run'),
    (15, 15, 'Fault 11', 'Fault11', 1039, 'R', 'U16', '', 2, '11', 'four_run'),
    (16, 16, 'Fault 12', 'Fault12', 1040, 'R', 'U16', '', 2, '12', 'four_run'),
    (17, 17, 'Fault 13', 'Fault13', 1041, 'R', 'U16', '', 2, '13', 'four_run'),
    (18, 18, 'Fault 14', 'Fault14', 1042, 'R', 'U16', '', 2, '14', 'four_run'),
    (19, 19, 'Fault 15', 'Fault15', 1043, 'R', 'U16', '', 2, '15', 'four_run'),
    (20, 20, 'Fault 16', 'Fault16', 1044, 'R', 'U16', '', 2, '16', 'four_run'),
    (21, 21, 'Fault 17', 'Fault17', 1045, 'R', 'U16', '', 2, '17', 'four_run'),
    (22, 22, 'Fault 18', 'Fault18', 1046, 'R', 'U16', '', 2, '18', 'four_run'),
    (23, 23, 'Fault 19', 'Fault19', 1047, 'R', 'U16', '', 2, '19', 'four_run'),
    (24, 24, 'Fault 20', 'Fault20', 1048, 'R', 'U16', '', 2, '20', 'four_run'),
    (25, 25, 'Fault 21', 'Fault21', 1049, 'R', 'U16', '', 2, '21', 'four_run'),
    (26, 26, 'Fault 22', 'Fault22', 1050, 'R', 'U16', '', 2, '22', 'four_run'),
    (27, 27, 'Fault 23', 'Fault23', 1051, 'R', 'U16', '', 2, '23', 'four_run'),
    (28, 28, 'Fault 24', 'Fault24', 1052, 'R', 'U16', '', 2, '24', 'four_run'),
    (29, 29, 'Fault 25', 'Fault25', 1053, 'R', 'U16', '', 2, '25', 'four_run'),
    (30, 30, 'Fault 26', 'Fault26', 1054, 'R', 'U16', '', 2, '26', 'four_run'),
    (31, 31, 'Fault 27', 'Fault27', 1055, 'R', 'U16', '', 2, '27', 'four_run'),
    (32, 32, 'Fault 28', 'Fault28', 1056, 'R', 'U16', '', 2, '28', 'four_run'),
    (33, 33, 'Serial number 0', 'Serial_Number0', 1416, 'R', 'ASCII', '', 0, NULL, 'four_run'),
    (34, 34, 'Serial number 1', 'Serial_Number1', 1417, 'R', 'ASCII', '', 0, NULL, 'four_run'),
    (35, 35, 'Serial number 2', 'Serial_Number2', 1418, 'R', 'ASCII', '', 0, NULL, 'four_run'),
    (36, 36, 'Serial number 3', 'Serial_Number3', 1419, 'R', 'ASCII', '', 0, NULL, 'four_run'),
    (37, 37, 'Serial number 4', 'Serial_Number4', 1420, 'R', 'ASCII', '', 0, NULL, 'four_run'),
    (38, 38, 'Serial number 5', 'Serial_Number5', 1421, 'R', 'ASCII', '', 0, NULL, 'four_run'),
    (39, 39, 'Serial number 6', 'Serial_Number6', 1422, 'R', 'ASCII', '', 0, NULL, 'four_run'),
    (40, 40, 'Serial number 7', 'Serial_Number7', 1423, 'R', 'ASCII', '', 0, NULL, 'four_run'),
    (41, 41, 'Serial number 8', 'Serial_Number8', 1424, 'R', 'ASCII', '', 0, NULL, 'four_run'),
    (42, 42, 'Serial number 9', 'Serial_Number9', 1425, 'R', 'ASCII', '', 0, NULL, 'four_run');

INSERT INTO four_paramter (id, infoId, name, "key", startAddress, addressType, dataType, unit, accuracy,
    parsingType, tableName) VALUES
    (10, 10, 'Language', 'Language', 41713, 'RW', 'U16', '', '', 0, 'four_paramter'),
    (11, 11, 'PCC sample mode', 'PCCSampleMode', 41714, 'RW', 'U16', '', '', 0, 'four_paramter'),
    (12, 12, 'DPWM enable', 'ControlWord1', 41715, 'RW', 'U16', '', '', 0, 'four_paramter'),
    (13, 13, 'Night start enable', 'NightStartEnable', 41716, 'RW', 'U16', '', '', 0, 'four_paramter'),
    (14, 14, 'Leakage current detection', 'LeakageCurrentDetection', 41717, 'RW', 'U16', '', '', 0, 'four_paramter'),
    (15, 15, 'Remote on/off', 'Remote_On_Off_Control', 41718, 'RW', 'U16', '', '', 0, 'four_paramter'),
    (16, 16, 'Energy storage mode', 'Energy_Storage_Mode_Control', 41719, 'RW', 'U16', '', '', 0, 'four_paramter'),
    (17, 17, 'PV input mode', 'PV_InputMode_Config', 41720, 'RW', 'U16', '', '', 0, 'four_paramter'),
    (18, 18, 'Unbalanced support', 'UnbalancedSupport_Control', 41721, 'RW', 'U16', '', '', 0, 'four_paramter'),
    (19, 19, 'CT auto calibration', 'CT_Auto_Calibrate', 41722, 'RW', 'U16', '', '', 0, 'four_paramter'),
    (20, 20, 'CT rate', 'CT_rate', 41723, 'RW', 'U16', '', '', 0, 'four_paramter'),
    (21, 21, 'Hard reflux', 'Hard_Reflux_Config', 41724, 'RW', 'U16', '', '', 0, 'four_paramter'),
    (22, 22, 'Italy auto test', 'Italy_AutoTest', 41725, 'RW', 'U16', '', '', 0, 'four_paramter'),
    (23, 23, 'Resonance sensitivity', 'Resonance_Sensitivity', 41726, 'RW', 'U16', '', '', 0, 'four_paramter'),
    (24, 24, 'PID auto running', 'PID_Auto_running_enable', 41727, 'RW', 'U16', '', '', 0, 'four_paramter'),
    (25, 25, 'PV branch current limit', 'pv_branch_current_limit', 41728, 'RW', 'U16', 'A', '0.1', 0, 'four_paramter'),
    (26, 26, 'Anti-reflux control', 'AntiReflux_Control', 41729, 'RW', 'U16', '', '', 0, 'four_paramter'),
    (27, 27, 'Anti-reflux power', 'AntiReflux_Power', 41730, 'RW', 'U16', 'W', '', 0, 'four_paramter'),
    (28, 28, 'EPS control', 'EPS_Control', 41731, 'RW', 'U16', '', '', 0, 'four_paramter'),
    (29, 29, 'EPS wait time', 'EPS_WaitTime', 41732, 'RW', 'U16', 's', '', 0, 'four_paramter'),
    (30, 30, 'Timing number', 'Timing_ID', 41733, 'RW', 'U16', '', '', 0, 'four_paramter'),
    (31, 31, 'Timing control', 'Timing_Control', 41734, 'RW', 'U16', '', '', 0, 'four_paramter'),
    (32, 32, 'TOU number', 'TOU_ID', 41735, 'RW', 'U16', '', '', 0, 'four_paramter'),
    (33, 33, 'TOU control', 'TOU_Control', 41736, 'RW', 'U16', '', '', 0, 'four_paramter'),
    (34, 34, 'PV generation ratio', 'PV_Generation_Ratio', 41737, 'RW', 'U16', '', '0.01', 0, 'four_paramter'),
    (35, 35, 'Energy purchase ratio', 'Energy_Purchase_Ratio', 41738, 'RW', 'U16', '', '0.01', 0, 'four_paramter'),
    (36, 36, 'Energy selling ratio', 'Energy_Selling_Ratio', 41739, 'RW', 'U16', '', '0.01', 0, 'four_paramter'),
    (37, 37, 'Battery charge ratio', 'Bat_Charge_Ratio', 41740, 'RW', 'U16', '', '0.01', 0, 'four_paramter'),
    (38, 38, 'Battery discharge ratio', 'Bat_Discharge_Ratio', 41741, 'RW', 'U16', '', '0.01', 0, 'four_paramter'),
    (39, 39, 'RS485 address', 'RS485Config_Address', 41742, 'RW', 'U16', '', '', 0, 'four_paramter'),
    (40, 40, 'RS485 baud', 'RS485Config_Baud_PartOne', 41743, 'RW', 'U32', '', '', 0, 'four_paramter'),
    (41, 41, 'RS485 baud', 'RS485Config_Baud', 41744, 'RW', 'U32', '', '', 0, 'four_paramter'),
    (42, 42, 'RS485 stop bit', 'RS485Config_StopBit', 41745, 'RW', 'U16', '', '', 0, 'four_paramter'),
    (43, 43, 'RS485 parity bit', 'RS485Config_ParityBit', 41746, 'RW', 'U16', '', '', 0, 'four_paramter'),
    (44, 44, 'RS485 control', 'RS485Config_Control', 41747, 'RW', 'U16', '', '', 0, 'four_paramter'),
    (45, 45, 'Passive grid power', 'Passive_Manual_Gdes_PartOne', 41748, 'RW', 'I32', 'W', '', 0, 'four_paramter'),
    (46, 46, 'Passive grid power', 'Passive_Manual_Gdes', 41749, 'RW', 'I32', 'W', '', 0, 'four_paramter'),
    (47, 47, 'Passive battery minimum', 'Passive_Manual_Blo_PartOne', 41750, 'RW', 'I32', 'W', '', 0, 'four_paramter'),
    (48, 48, 'Passive battery minimum', 'Passive_Manual_Blo', 41751, 'RW', 'I32', 'W', '', 0, 'four_paramter'),
    (49, 49, 'Passive battery maximum', 'Passive_Manual_Bup_PartOne', 41752, 'RW', 'I32', 'W', '', 0, 'four_paramter'),
    (50, 50, 'Passive battery maximum', 'Passive_Manual_Bup', 41753, 'RW', 'I32', 'W', '', 0, 'four_paramter');

INSERT INTO four_control (id, infoId, name, "key", startAddress, addressType, dataType, unit, accuracy,
    parsingType, tableName) VALUES
    (7, 7, 'Remote debug manual trigger', 'Remote_Manual_Trigger', 42200, 'RW', 'U16', '', '', 0, 'four_control'),
    (8, 8, 'Remote debug trigger operation', 'Remote_Trigger_Operation', 42201, 'RW', 'U16', '', '', 0, 'four_control'),
    (9, 9, 'Clear all', 'Clear_All', 42203, 'RW', 'U16', '', '', 0, 'four_control'),
    (10, 10, 'First power-on', 'First_Power_On', 42204, 'RW', 'U16', '', '', 0, 'four_control'),
    (11, 11, 'Arc alarm clear', 'ArcingAlarmClear', 41851, 'RW', 'U16', '', '', 0, 'four_control'),
    (12, 12, 'Arc alarm count', 'ArcAlarmCnt', 41852, 'RW', 'U16', '', '', 0, 'four_control'),
    (13, 13, 'Arc self-check', 'ArcSelfCheckCommand', 41853, 'RW', 'U16', '', '', 0, 'four_control');

INSERT INTO four_writeCommands (id, infoId, name, "key", startAddress, addressType, dataType, unit, accuracy,
    parsingType, tableName) VALUES
    (1, 1, 'IV scan control', 'IVCurveScan_Control', 42050, 'RW', 'U16', '', '', 0, 'four_writeCommands'),
    (2, 2, 'IV scan period', 'IVCurveScan_Period', 42051, 'RW', 'U16', 'min', '', 0, 'four_writeCommands'),
    (3, 3, 'IV scan once', 'IVCurveScan_Oneshot', 42052, 'RW', 'U16', '', '', 0, 'four_writeCommands'),
    (4, 4, 'IV scan channel', 'IVCurveScan_ReadChannel', 42053, 'RW', 'U16', '', '', 0, 'four_writeCommands'),
    (5, 5, 'Night buy limit', 'Night_Allow_Buy_Grid_UpperLimit', 42055, 'RW', 'U16', 'W', '', 0, 'four_writeCommands'),
    (6, 6, 'Night sell limit', 'Night_Allow_Sell_Grid_UpperLimit', 42056, 'RW', 'U16', 'W', '', 0, 'four_writeCommands');

INSERT INTO four_energyParameter (id, infoId, name, "key", startAddress, addressType, dataType, unit, accuracy,
    parsingType, tableName) VALUES
    (3, 3, 'Battery cell type', 'BatConfig_Cell_Type', 42702, 'RW', 'U16', '', '', 0, 'four_energyParameter'),
    (4, 4, 'Battery activation', 'BatteryActive_Control', 42703, 'RW', 'U16', '', '', 0, 'four_energyParameter'),
    (5, 5, 'Battery activation once', 'BatteryActive_Oneshot', 42704, 'RW', 'U16', '', '', 0, 'four_energyParameter'),
    (6, 6, 'Intelligent load 1', 'Intelligent_Load_1', 42835, 'RW', 'U16', '', '', 0, 'four_energyParameter');

INSERT INTO four_factory (id, infoId, name, "key", startAddress, addressType, dataType, unit, accuracy,
    parsingType, tableName) VALUES
    (1, 1, 'Total PV generation', 'Factory_PV_Generation_Total_PartOne', 60000, 'RW', 'U32', 'kWh', '', 0, 'four_factory'),
    (2, 2, 'Total PV generation', 'Factory_PV_Generation_Total', 60001, 'RW', 'U32', 'kWh', '', 0, 'four_factory'),
    (3, 3, 'Factory reset', 'Factory_Reset', 60005, 'RW', 'U16', '', '', 0, 'four_factory'),
    (4, 4, 'Calibration coefficient 1', 'Factory_Calibration_1', 60023, 'RW', 'U16', '', '', 0, 'four_factory');

INSERT INTO four_system (id, infoId, name, "key", startAddress, addressType, dataType, unit, accuracy,
    parsingType, tableName) VALUES
    (1, 1, 'GFCI coefficient 1', 'GFCI_Coefficient_1', 30000, 'RW', 'U16', '', '', 0, 'four_system'),
    (2, 2, 'GFCI coefficient 2', 'GFCI_Coefficient_2', 30001, 'RW', 'U16', '', '', 0, 'four_system');

INSERT INTO four_plc (id, infoId, name, "key", startAddress, addressType, dataType, unit, accuracy,
    parsingType, tableName) VALUES
    (1, 1, 'PLC transmit power', 'PLC_TxPower', 8477, 'RW', 'U16', '', '', 1, 'four_plc');

INSERT INTO four_pcu (id, infoId, name, "key", startAddress, addressType, dataType, unit, accuracy,
    parsingType, tableName) VALUES
    (1, 1, 'PCU query', 'PCU_Inquire', 47400, 'RW', 'U16', '', '', 0, 'four_pcu');

INSERT INTO four_bdu (id, infoId, name, "key", startAddress, addressType, dataType, unit, accuracy,
    parsingType, tableName) VALUES
    (1, 1, 'BDU query', 'BDU_Inquire', 48400, 'RW', 'U16', '', '', 0, 'four_bdu');

INSERT INTO four_bms (id, infoId, name, "key", startAddress, addressType, dataType, unit, accuracy,
    parsingType, tableName) VALUES
    (1, 1, 'BMS query', 'BMS_Inquire', 45600, 'RW', 'U16', '', '', 0, 'four_bms');

INSERT INTO four_saftyRule (id, infoId, name, "key", startAddress, addressType, dataType,
    accuracy, parsingType, tableName) VALUES
    (3, 256, 'Logical interface', 'ljjk', NULL, 'RW', 'U16', '', 0, 'four_saftyRule'),
    (4, 42000, 'Country and region', 'Country_Code', 42000, 'RW', 'U16', '', 1, 'four_saftyRule'),
    (5, 42001, 'Safety version', 'Safety_Version', 42001, 'RW', 'U16', '', 0, 'four_saftyRule');

INSERT INTO four_allInterface VALUES
    (7, 7, 41850, 4, 'four_control', '', 2),
    (8, 8, 42000, 2, 'four_saftyRule', '', 2),
    (9, 9, 42050, 7, 'four_writeCommands', '', 2),
    (10, 10, 42835, 1, 'four_energyParameter', '', 3),
    (11, 11, 60000, 24, 'four_factory', '', 3),
    (12, 12, 30000, 2, 'four_system', '', 3),
    (13, 13, 8477, 1, 'four_plc', '', 3);

-- RS485Config_Baud read with basicConfigOne (getBasicOneConfig maps it), TOU_Control with
-- TimeSharingElectricity (setTimingSharingElectricity sets it).
INSERT INTO four_newField VALUES
    (2, 'RS485Config_Baud_PartOne', 2, 'basicConfigOne', NULL, NULL),
    (3, 'RS485Config_Baud', 2, 'basicConfigOne', NULL, NULL),
    (4, 'TOU_Control', 16, 'TimeSharingElectricity', NULL, NULL);
