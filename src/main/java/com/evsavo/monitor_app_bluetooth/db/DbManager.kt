/*
 * Gives the app one access point to a Room database that is first copied from a bundled asset, and
 * builds each query or update as SQL text passed to a DAO. init must run first: until it sets
 * mDataBase, every query returns an empty list or empty string and every update does nothing. Most
 * reads pick a table set by Protocol (three_ tables for THREE, four_ tables otherwise) and stack
 * the set with UNION ALL so one WHERE clause covers it. The update methods write the value column,
 * and clearValue sets it to NULL in every table of both sets.
 */
package com.evsavo.monitor_app_bluetooth.db

import android.content.Context
import androidx.room.Room
import androidx.sqlite.db.SimpleSQLiteQuery
import com.evsavo.monitor_app_bluetooth.DeviceInfo
import com.evsavo.monitor_app_bluetooth.ProjectNum
import com.evsavo.monitor_app_bluetooth.db.bean.BaseFaultBean
import com.evsavo.monitor_app_bluetooth.db.bean.BaseInfoBean
import com.evsavo.monitor_app_bluetooth.db.bean.BitBean
import com.evsavo.monitor_app_bluetooth.db.bean.ChipVersionBean
import com.evsavo.monitor_app_bluetooth.db.bean.FunctionAboutBean
import com.evsavo.monitor_app_bluetooth.db.bean.GroupInterfaceBean
import com.evsavo.monitor_app_bluetooth.db.bean.InterfaceBean
import com.evsavo.monitor_app_bluetooth.db.bean.MappingBean
import com.evsavo.monitor_app_bluetooth.utils.LogUtil
import com.evsavo.monitor_app_bluetooth.utils.Protocol

object DbManager {
    /**
     * Name of the bundled asset that Room copies when the database is first created; it matches
     * dbName, so the asset and the device copy share one file name.
     */
    private const val assetsDbPath="sofarsolar.db"
    private const val dbName = "sofarsolar.db"
    private var hasInit:Boolean = false
    const val TAG = "DbManager"
    /**
     * Null until init runs. Every method below reads it through ?.let and falls back to an empty
     * result, so calls made before init return nothing and raise no error.
     */
    @Volatile
    var mDataBase: AppDatabase? = null
    fun init(applicationContext: Context){
        // The flag is set before the database is built, so a second call returns at once.
        if (hasInit) return
        hasInit = true
        // build() only creates the Room instance; the file is opened lazily on the first query,
        // which runs off the main thread. mDataBase is therefore set before init returns.
        // On first open Room copies the database from the bundled asset. On a version change
        // with no migration it drops and recreates the database instead of failing.
        mDataBase = Room.databaseBuilder(applicationContext,
            AppDatabase::class.java, dbName)
            .createFromAsset(assetsDbPath)
            .fallbackToDestructiveMigration()
            .build()
        LogUtil.e(TAG, "mDataBase=" + mDataBase)
    }

    /**
     * Reads one whole table. Only THREE selects the three_ table; the default FOUR, or any other
     * value, reads four_allInterface.
     */
    suspend fun getAllInterface(protocol:Protocol = Protocol.FOUR): List<InterfaceBean> {
        mDataBase?.let {
            val sql = if (protocol == Protocol.THREE) {
                "SELECT * FROM three_allInterface"
            } else {
                "SELECT * FROM four_allInterface"
            }
            return it.InterfaceBeanDao().getAllInterface(SimpleSQLiteQuery(sql))
        }
        return ArrayList()
    }

    /**
     * Returns every bit row stored under one register address. The when covers both Protocol
     * values, so sql is always replaced before it runs.
     */
    suspend fun getBitInfoForAddress(address: Int,protocol: Protocol = Protocol.FOUR): List<BitBean> {
        mDataBase?.let {
            var sql: String = ""
            when (protocol) {
                Protocol.THREE -> {
                    sql = "SELECT * FROM three_bit WHERE startAddress=$address"
                }
                Protocol.FOUR -> {
                    sql = "SELECT * FROM four_bit WHERE startAddress=$address"
                }
            }
            return it.BitBeanDao().runSql(SimpleSQLiteQuery(sql))
        }
        return ArrayList()
    }

    /**
     * Tables stacked by the THREE-protocol queries. They are joined with UNION ALL and SELECT *,
     * so each table must have the same number of columns as the others.
     */
    private val G3QueryTable = arrayOf(
        "three_arcPullInfo","three_basic","three_batteryInput"
            ,"three_bms","three_common","three_confluenceInfo"
            ,"three_coreFunction","three_dcdc","three_electric","three_gridConnectOut"
            ,"three_internalInfo","three_offGridOut","three_pcuAndBdu"
            ,"three_plc","three_pvInput","three_remoteControl","three_safety"
            ,"three_systemInfo", "three_manager", "three_terminalTemp"
    )
    /**
     * Added to the THREE table set only when the current project number equals P_320's number.
     */
    private val S3customBlocksTable = "three_customBlocks_4"

    /**
     * plus returns a new array, so G3QueryTable itself never grows and repeated calls do not pile
     * up entries. The project number is read on each call: normally 20 tables, 21 for P_320.
     */
    private fun getG3QueryTable(): Array<String> {
        var list = G3QueryTable
        if (DeviceInfo.getInstance().currProjectNum == ProjectNum.P_320.num) {
            list = list.plus(S3customBlocksTable)
        }
        return list
    }
    /**
     * Tables stacked by the FOUR-protocol queries, 16 in all; the same column-count rule applies.
     */
    private val G4QueryTable = arrayOf("four_bms","four_control","four_dcdc","four_factory","four_paramter",
        "four_remoteCommunication","four_remoteControl","four_run","four_saftyRule","four_system"
        ,"four_writeCommands","four_plc","four_energyRun","four_energyParameter","four_pcu"
        ,"four_bdu")

    /**
     * Finds rows whose key is in keyList, searching every table of the chosen set at once.
     */
    suspend fun loadDataByKeys(keyList: List<String>,protocol: Protocol = Protocol.FOUR):List<BaseInfoBean>{
        mDataBase?.let {
            val sql = when (protocol) {
                Protocol.THREE -> appendQueryKeySql(getG3QueryTable(),keyList)
                Protocol.FOUR -> appendQueryKeySql(G4QueryTable,keyList)
            }
            return it.InfoBeanDao().runSql(SimpleSQLiteQuery(sql))
        }
        return ArrayList()
    }

    /**
     * 根据监控的实际表 进行拼接
     */
    private fun appendQueryKeySql(tableList:Array<String>, keyList:List<String>): String {
        // Produces SELECT * FROM (SELECT * FROM t1 UNION ALL SELECT * FROM t2 ...) WHERE "key" IN
        // ("a","b"). For tables [four_bms, four_run] and keys [x, y], the union holds both tables
        // and the filter keeps rows keyed x or y.
        val sqlSb = StringBuilder("SELECT * FROM (SELECT * FROM ")
        // h marks the first table, which gets no UNION ALL prefix.
        var h = 0
        for (table in tableList){
            if (h == 0){
                sqlSb.append(table)
            }else{
                sqlSb.append(" UNION ALL SELECT * FROM $table")
            }
            h++
        }
        // The raw string yields "key" with its double quotes, so the column name is written as a
        // quoted identifier in the SQL.
        sqlSb.append(") WHERE ").append(""""key"""").append(" IN (")
        // With an empty keyList the clause ends in IN (), which SQLite accepts, and no row
        // matches.
        var i = 0
        for (key in keyList) {
            if (i == 0) sqlSb.append("\"$key\"")
            else sqlSb.append(",\"$key\"")
            i++
        }
        sqlSb.append(")")
        return sqlSb.toString()
    }

    /**
     * Builds the same union as appendQueryKeySql but filters on keyName, which is startAddress
     * unless given. Values are wrapped in single quotes: ["4096","4097"] gives WHERE startAddress
     * IN ('4096','4097').
     */
    private fun appendQueryAddressSql(tableList:Array<String>, addressList:List<String>,keyName:String = "startAddress"): String {
        val sqlSb = StringBuilder("SELECT * FROM (SELECT * FROM ")
        var h = 0
        for (table in tableList){
            if (h == 0){
                sqlSb.append(table)
            }else{
                sqlSb.append(" UNION ALL SELECT * FROM $table")
            }
            h++
        }
        sqlSb.append(") WHERE ").append(keyName).append(" IN (")
        var i = 0
        for (key in addressList) {
            if (i == 0) sqlSb.append("""'$key'""")
            else sqlSb.append(""",'$key'""")
            i++
        }
        sqlSb.append(")")
        return sqlSb.toString()
    }

    /**
     * Reads one caller-named table over an inclusive range. For start 100 and end 103, rows 100 to
     * 103 are returned where present. Rows in four_saftyRule are matched by infoId rather than
     * startAddress.
     */
    suspend fun loadDataByStartAddress(start:Int,end:Int,tableName: String):List<BaseInfoBean>{
        mDataBase?.let {
            val sql = if (tableName == "four_saftyRule"){
                "SELECT * FROM $tableName WHERE infoId BETWEEN $start AND $end"
            }else{
                "SELECT * FROM $tableName WHERE startAddress BETWEEN $start AND $end"
            }
            return it.InfoBeanDao().runSql(SimpleSQLiteQuery(sql))
        }
        return ArrayList()
    }

    /**
     * Runs the same inclusive range over a whole table set. FOUR picks the four_ set and any other
     * value the three_ set. Here four_saftyRule rows are matched by startAddress, because the
     * filter applies to the stacked union.
     */
    suspend fun loadDataByStartAddress(start:Int,end:Int,protocol:Protocol):List<BaseInfoBean>{
        mDataBase?.let {
            val sqlSb = StringBuilder("SELECT * FROM (SELECT * FROM ")
            val queryList = if (protocol == Protocol.FOUR) G4QueryTable else getG3QueryTable()
            var h = 0
            for (table in queryList){
                if (h == 0){
                    sqlSb.append(table)
                }else{
                    sqlSb.append(" UNION ALL SELECT * FROM $table")
                }
                h++
            }
            sqlSb.append(") WHERE startAddress>=$start AND startAddress<=$end")
            return it.InfoBeanDao().runSql(SimpleSQLiteQuery(sqlSb.toString()))
        }
        return ArrayList()
    }

    /**
     * Reads only four_saftyRule. The ids are added without quotes, so they must be numeric text:
     * ["5","7"] gives infoId IN (5,7).
     */
    suspend fun loadDataByInfoId(infoIdList: List<String>):List<BaseInfoBean>{
        mDataBase?.let {
            val sqlSb = StringBuilder("SELECT * FROM four_saftyRule WHERE infoId IN (")
            var i = 0
            for (key in infoIdList) {
                if (i == 0) sqlSb.append(key)
                else sqlSb.append(",$key")
                i++
            }
            sqlSb.append(")")
            return it.InfoBeanDao().runSql(SimpleSQLiteQuery(sqlSb.toString()))
        }
        return ArrayList()
    }

    /**
     * Converts one address to text and reuses the list builder, so the result is the union rows
     * whose startAddress equals start.
     */
    suspend fun loadDataByStartAddress(start:Int, protocol: Protocol = Protocol.FOUR):List<BaseInfoBean>{
        mDataBase?.let {
            val sql = when (protocol) {
                Protocol.THREE -> appendQueryAddressSql(getG3QueryTable(), arrayListOf(start.toString()))
                else -> appendQueryAddressSql(G4QueryTable, arrayListOf(start.toString()))
            }
            return it.InfoBeanDao().runSql(SimpleSQLiteQuery(sql))
        }
        return ArrayList()
    }

    /**
     * Same as the single-address form, but takes any number of addresses given as strings.
     */
    suspend fun loadDataByStartAddressList(addressList:List<String>,protocol: Protocol = Protocol.FOUR):List<BaseInfoBean>{
        mDataBase?.let {
            val sql = when (protocol) {
                Protocol.THREE -> appendQueryAddressSql(getG3QueryTable(), addressList)
                else -> appendQueryAddressSql(G4QueryTable, addressList)
            }
            return it.InfoBeanDao().runSql(SimpleSQLiteQuery(sql))
        }
        return ArrayList()
    }

    /**
     * Filters the same union on the reserved2 column instead of startAddress.
     */
    suspend fun loadDataByReserved2(addressList: List<String>,protocol: Protocol = Protocol.FOUR): List<BaseInfoBean> {
        mDataBase?.let {
            val sql = when (protocol) {
                Protocol.THREE -> appendQueryAddressSql(getG3QueryTable(), addressList,"reserved2")
                else -> appendQueryAddressSql(G4QueryTable, addressList,"reserved2")
            }
            return it.InfoBeanDao().runSql(SimpleSQLiteQuery(sql))
        }
        return ArrayList()
    }

    /**
     * Sends one UPDATE per table through InfoBeanDao, each as its own statement: 36 tables
     * normally, 37 for P_320. The THREE part follows the current project number, so
     * three_customBlocks_4 is cleared only then.
     */
    suspend fun clearValue(){
        mDataBase?.let {
            val infoDao = it.InfoBeanDao()
            infoDao.let {infoDao1->
                val tableList = mutableListOf<String>()
                tableList.addAll(getG3QueryTable())
                tableList.addAll(G4QueryTable)
                for(table in tableList){
                    infoDao1.runSql(SimpleSQLiteQuery("UPDATE $table SET value=NULL"))
                }
            }
        }
    }

    /**
     * Writes data[i] into the row at start + i. With start 100 and three values, rows 100, 101 and
     * 102 change. A null array does nothing, and a null element is bound as SQL NULL.
     */
    suspend fun updateValue(start:Int,tableName: String,data:Array<out String?>?){
        mDataBase?.let {
            val infoDao = it.InfoBeanDao()
            infoDao.let{
                data?.forEachIndexed { index, s ->
                    var sql: String
                    // four_saftyRule rows are addressed by infoId; every other table is addressed
                    // by startAddress.
                    sql = if (tableName == "four_saftyRule") {
                        "UPDATE $tableName SET value=? WHERE infoId=${start + index}"
                    } else {
                        "UPDATE $tableName SET value=? WHERE startAddress=${start + index}"
                    }
                    // Only the value is passed as a bound argument; the row number is part of the
                    // SQL text.
                    infoDao.runSql(SimpleSQLiteQuery(sql, arrayOf<Any?>(s)))
                }
            }
        }
    }

    /**
     * Both startAddress and key are matched, because one address can hold several bit rows that
     * differ by key. The key column is quoted and qualified with the table name.
     */
    suspend fun updateBitValue(address: Int,key:String,value: String, protocol: Protocol = Protocol.FOUR){
        mDataBase?.let {
            val infoDao = it.BitBeanDao()
            infoDao.let{
                var sql = ""
                when (protocol) {
                    Protocol.THREE -> {
                        sql = "UPDATE three_bit SET value=? WHERE startAddress=$address AND three_bit.\"key\"=?"
                    }
                    else -> {
                        sql = "UPDATE four_bit SET value=? WHERE startAddress=$address AND four_bit.\"key\"=?"
                    }
                }
                infoDao.runSql(SimpleSQLiteQuery(sql, arrayOf<Any?>(value, key)))
            }
        }
    }

    /**
     * Returns fault rows from a caller-named table whose event_id equals eventId.
     */
    suspend fun getFaultDataForEventId(eventId:Int,tableName: String): List<BaseFaultBean>{
        mDataBase?.let {
            val baseFaultBeanDao = it.FaultBeanDao()
            baseFaultBeanDao?.let{
                return  it.runSql(SimpleSQLiteQuery("SELECT * FROM $tableName WHERE event_id=$eventId"))
            }
        }
        return ArrayList()
    }

    /**
     * Looks up fault rows by bit, byte index and table number. The Table column name is
     * double-quoted so it is read as a column name.
     */
    suspend fun getFaultDataForParams(byteIndex:Int,bit:Int,table:Int,tableName: String): List<BaseFaultBean>{
        mDataBase?.let {
            val baseFaultBeanDao = it.FaultBeanDao()
            baseFaultBeanDao?.let{
                return  it.runSql(SimpleSQLiteQuery("SELECT * FROM $tableName WHERE Bit=$bit AND Byte=$byteIndex AND \"Table\"=$table"))
            }
        }
        return ArrayList()
    }

    /**
     * Each monitor key is wrapped in single quotes as a text literal, so ['a','b'] gives
     * monitorKey IN ('a','b').
     */
    suspend fun queryMappingTable(monitorKeyList: List<String>): List<MappingBean>{
        mDataBase?.let {
            val mappingTableDao = it.MappingTableDao()
            mappingTableDao?.let{
                val sqlSb = StringBuilder("SELECT * FROM mappingTable WHERE monitorKey IN (")
                var i = 0
                for (key in monitorKeyList) {
                    if (i == 0) sqlSb.append("""'$key'""")
                    else sqlSb.append(""",'$key'""")
                    i++
                }
                sqlSb.append(")")
                return  it.runSql(SimpleSQLiteQuery(sqlSb.toString()))
            }
        }
        return ArrayList()
    }
    /**
     * Types are added without quotes, so they are compared as numeric literals; an empty list
     * matches nothing.
     */
    suspend fun queryMappingTableByType(typeList: List<String>): List<MappingBean>{
        mDataBase?.let {
            val mappingTableDao = it.MappingTableDao()
            mappingTableDao?.let{
                val sqlSb = StringBuilder("SELECT * FROM mappingTable WHERE type IN (")
                var i = 0
                for (key in typeList) {
                    if (i == 0) sqlSb.append(key)
                    else sqlSb.append(",$key")
                    i++
                }
                sqlSb.append(")")
                return  it.runSql(SimpleSQLiteQuery(sqlSb.toString()))
            }
        }
        return ArrayList()
    }

    /**
     * The function name is passed as a bound argument rather than added to the SQL text.
     */
    suspend fun queryFunctionAboutByName(functionName: String): List<FunctionAboutBean>{
        mDataBase?.let {
            val functionAboutDao = it.FunctionAboutDao()
            functionAboutDao?.let{
                val sql = "SELECT * FROM function_about WHERE functionName=?"
                return it.runSql(SimpleSQLiteQuery(sql, arrayOf<Any?>(functionName)))
            }
        }
        return ArrayList()
    }

    /**
     * Always reads three_chipversion, whatever the protocol, and compares chipCode against a
     * quoted text form of the number.
     */
    suspend fun queryChipVersion(chipCode: Int):List<ChipVersionBean>{
        mDataBase?.let {
            val chipVersionDao = it.ChipVersionDao()
            chipVersionDao?.let{
                val sql = "SELECT * FROM three_chipversion WHERE chipCode='$chipCode'"
                return it.runSql(SimpleSQLiteQuery(sql))
            }
        }
        return ArrayList()
    }

    /**
     * Matches moduleType as a bound argument and the protocol column against the label G3 or G4.
     */
    suspend fun queryGroupInterfaceDao(moduleType: String, protocol: Protocol):List<GroupInterfaceBean>{
        mDataBase?.let {
            val groupInterfaceDao = it.GroupInterfaceDao()
            groupInterfaceDao?.let{
                val type = if (protocol == Protocol.THREE) "G3" else "G4"
                val sql = "SELECT * FROM groupInterface WHERE moduleType=? AND protocol='$type'"
                return it.runSql(SimpleSQLiteQuery(sql, arrayOf<Any?>(moduleType)))
            }
        }
        return ArrayList()
    }

    /**
     * Searches the G3 or G4 fault-code column by protocol and returns the eventId of the first
     * matching row.
     */
    suspend fun queryPlatformFaultDao(faultCode: String, protocol: Protocol):String{
        mDataBase?.let {
            val platformFaultDao = it.PlatformFaultDao()
            platformFaultDao?.let{
                val sql = if (protocol == Protocol.THREE) "SELECT * FROM platform_fault WHERE G3_Fault_Code = ?" else  "SELECT * FROM platform_fault WHERE G4_Fault_Code = ?"
                val list = it.runSql(SimpleSQLiteQuery(sql, arrayOf<Any?>(faultCode)))
                if (list.isNotEmpty()) {
                    return list[0].eventId
                }
            }
        }
        // Also returned when the database is not ready or no row matches, so callers cannot tell
        // these cases apart.
        return ""
    }

}
