/*
 * Gives Room access to InfoBean rows in three ways: address lookups, a key search across sixteen
 * four_ tables, and bulk writes. Every @Insert method takes List<InfoBean>, so all eleven write
 * into InfoBean's entity table, and their names do not change that target. The raw-query methods
 * run whatever SQL the caller builds and map the result rows to InfoBean.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.four.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RawQuery
import androidx.sqlite.db.SupportSQLiteQuery

import com.evsavo.monitor_app_bluetooth_1.protocol.four.bean.InfoBean

@Dao
interface InfoBeanDao {
    /**
     * The caller's query must return columns that InfoBean can map.
     */
    @RawQuery
    fun loadByAddress(
        sql: SupportSQLiteQuery
    ): List<InfoBean>

    @RawQuery
    fun updateForStartAddress(sql: SupportSQLiteQuery): List<InfoBean>

    /**
     * REPLACE deletes and re-inserts any row whose primary key or unique constraint clashes, so
     * resending a list overwrites earlier values instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun updateMainSystemInfo(infoList: List<InfoBean>) // 状态信息

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun updateMainParamterInfo(infoList: List<InfoBean>) // 参数信息

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun updateMainControlInfo(infoList: List<InfoBean>) //控制信息

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun updateMainRunInfo(infoList: List<InfoBean>) //运行信息

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun updateMainWriteCommandsInfo(infoList: List<InfoBean>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun updateMainRemoteControlInfo(infoList: List<InfoBean>) //远控通信信息

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun updateFactoryPattern(infoList: List<InfoBean>) //出厂模式信息

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun updateDcdcModule(infoList: List<InfoBean>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun updateBmsInfo(infoList: List<InfoBean>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun updateRemoteCommunicationInfo(infoList: List<InfoBean>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun updateSaftyRule(infoList: List<InfoBean>)


    /**
     * Both bounds must match exactly, so a range lying inside a stored one is not returned.
     */
    @Query("select * from main_parameters_table where startAddress=:start and endAddress=:end")
    fun loadByStartAddress(start: Int, end: Int): List<InfoBean>

    /**
     * UNION ALL keeps duplicates, so a key stored in two tables yields two rows. Every unioned
     * table needs the same column layout.
     */
    @Query("SELECT * FROM (SELECT * FROM four_bms UNION ALL SELECT * FROM four_dcdc UNION ALL SELECT * FROM four_factory UNION ALL SELECT * FROM four_control UNION ALL SELECT * FROM four_paramter UNION ALL SELECT * FROM four_remoteControl UNION ALL SELECT * FROM four_run UNION ALL SELECT * FROM four_system UNION ALL SELECT * FROM four_writeCommands UNION ALL SELECT * FROM four_remoteCommunication UNION ALL SELECT * FROM four_saftyRule UNION ALL SELECT * FROM four_plc UNION ALL SELECT * FROM four_energyRun UNION ALL SELECT * FROM four_energyParameter UNION ALL SELECT * FROM four_pcu UNION ALL SELECT * FROM four_bdu ) WHERE \"key\" IN (:keyList)")
    fun loadDataByKeys(
        keyList: List<String>
    ): List<InfoBean>

    @RawQuery
    fun clear(sql: SupportSQLiteQuery): List<InfoBean>
}
