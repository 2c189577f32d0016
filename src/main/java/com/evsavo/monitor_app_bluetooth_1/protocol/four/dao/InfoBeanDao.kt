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
    @RawQuery
    fun loadByAddress(
        sql: SupportSQLiteQuery
    ): List<InfoBean>

    @RawQuery
    fun updateForStartAddress(sql: SupportSQLiteQuery): List<InfoBean>

    /**
     * REPLACE deletes any row with the same primary key and inserts the new one, so every column
     * is overwritten. All the insert methods below behave the same and differ only in name.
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
     * Both bounds must match exactly; rows with overlapping or enclosing ranges are not returned.
     */
    @Query("select * from main_parameters_table where startAddress=:start and endAddress=:end")
    fun loadByStartAddress(start: Int, end: Int): List<InfoBean>

    @Query("select * from main_parameters_table where firstTitle is not null")
    fun loadDataByKeys(
        keyList: List<String>
    ): List<InfoBean>

    /**
     * The caller's statement runs unchanged; the list is empty unless it selects rows.
     */
    @RawQuery
    fun clear(sql: SupportSQLiteQuery): List<InfoBean>
}
