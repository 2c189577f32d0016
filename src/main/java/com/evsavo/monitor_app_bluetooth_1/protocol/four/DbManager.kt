/*
 * Holds one Room database, copied from a bundled asset file when it is first created, and wraps
 * its DAO calls for the protocol's register, bit and fault tables. init must run before any query:
 * until then mDataBase is null, so every suspend read returns an empty list, the two infoId
 * loaders return null, and writes do nothing. Reads select rows by key, by start address or infoId
 * range, or by fault position. Writes set the value column of single registers or bits, or clear
 * it across a fixed list of tables. Most methods suspend; the two infoId loaders block on the IO
 * dispatcher instead.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.four

import android.content.Context
import androidx.room.Room
import androidx.sqlite.db.SimpleSQLiteQuery
import com.evsavo.monitor_app_bluetooth_1.protocol.four.bean.BaseFaultBean
import com.evsavo.monitor_app_bluetooth_1.protocol.four.bean.BaseInfoBean
import com.evsavo.monitor_app_bluetooth_1.protocol.four.bean.BitBean
import com.evsavo.monitor_app_bluetooth_1.protocol.four.bean.InterfaceBean
import com.evsavo.monitor_app_bluetooth_1.protocol.four.bean.NewFieldBean
import com.evsavo.monitor_app_bluetooth_1.protocol.four.action.RuleBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

object DbManager {

    const val TAG = "DbManager"

    /**
     * Only init reads and sets this flag, and setMDataBase leaves it alone, so init still builds a
     * database after one has been set by hand.
     */
    private var hasInit = false

    /**
     * dbName is the file Room keeps in app storage; Room copies assetsDbPath into it only when
     * that file does not exist yet.
     */
    private val dbName = "sofarsolar_1.0.db"
    private val assetsDbPath = "sofarsolar_1.0.db"

    /**
     * Volatile so an instance set on one thread is seen by coroutines running on IO threads.
     */
    @Volatile
    private var mDataBase: AppDatabase? = null

    fun getMDataBase(): AppDatabase? {
        return mDataBase
    }

    /**
     * Replaces the instance in place; the previous database is not closed here.
     */
    fun setMDataBase(mDataBase: AppDatabase?) {
        this.mDataBase = mDataBase
    }

    // Builds the Room database from the bundled asset once; Room opens the file on the first query
    fun init(applicationContext : Context) {
        if(hasInit){
            return
        }
        // Set before the build, so a second init call returns early instead of building another
        // database.
        hasInit = true
        // fallbackToDestructiveMigration lets Room drop and rebuild the tables when the schema
        // version changes and no migration is given, so stored values are lost.
        mDataBase = Room.databaseBuilder(
            applicationContext,
            AppDatabase::class.java,
            dbName,
        ).createFromAsset(assetsDbPath).fallbackToDestructiveMigration().build()
    }

    suspend fun getAllInterface(): List<InterfaceBean> {
        return mDataBase?.InterfaceBeanDao()?.getAll() ?: ArrayList()
    }

    suspend fun getBitInfoForAddress(address : Int): List<BitBean> {
        return mDataBase?.BitBeanDao()?.getDataForAddress(address) ?: ArrayList()
    }

    suspend fun loadDataByKeys(keyList : List<String>): List<BaseInfoBean>{
        return mDataBase?.InfoBeanDao()?.loadDataByKeys(keyList) ?: ArrayList()
    }

    // The safety rule table is indexed by infoId instead of startAddress
    suspend fun loadDataByStartAddress(start : Int,end : Int,tableName : String): List<BaseInfoBean>{
        // BETWEEN includes both ends: start 100, end 110 on four_run selects the rows whose
        // startAddress is from 100 to 110, eleven addresses at most.
        val dataSql = if(tableName == "four_saftyRule"){
            "SELECT * FROM " + tableName + " WHERE infoId BETWEEN " + start + " AND " + end
        }else{
            "SELECT * FROM " + tableName + " WHERE startAddress BETWEEN " + start + " AND " + end
        }
        return mDataBase?.InfoBeanDao()?.loadByAddress(SimpleSQLiteQuery(dataSql)) ?: ArrayList()
    }

    /**
     * Uses the DAO's own fixed query, so it never reads four_saftyRule by infoId.
     */
    suspend fun loadDataByStartAddress(start : Int,end : Int): List<BaseInfoBean>{
        return mDataBase?.InfoBeanDao()?.loadByStartAddress(start,end) ?: ArrayList()
    }

    suspend fun clearValue(){
        mDataBase?.InfoBeanDao()?.let {
            // Sets value to NULL in all 13 tables but keeps every row, so the layout stays and
            // only readings are dropped.
            listOf(
                "four_bms",
                "four_control",
                "four_dcdc",
                "four_factory",
                "four_paramter",
                "four_remoteCommunication",
                "four_remoteControl",
                "four_run",
                "four_saftyRule",
                "four_system",
                "four_writeCommands",
                "four_bit",
                "four_plc"
            ).forEach { tableName ->
                it.clear(SimpleSQLiteQuery("UPDATE $tableName SET value=NULL"))
            }
        }
    }

    suspend fun updateValue(start : Int,tableName: String,data : Array<out String>?){
        mDataBase?.InfoBeanDao()?.let {
            // One UPDATE per element, and element i goes to register start + i: start 200 with
            // ["5","7"] writes rows 200 and 201. A null array writes nothing. The value is bound
            // as a parameter.
            data?.forEachIndexed { _index, _s ->
                val dataSql = if(tableName == "four_saftyRule"){
                    "UPDATE $tableName SET value=? WHERE infoId=${_index + start}"
                }else{
                    "UPDATE $tableName SET value=? WHERE startAddress=${_index + start}"
                }
                it.updateForStartAddress(SimpleSQLiteQuery(dataSql, arrayOf<Any>(_s)))
            }
        }
    }

    suspend fun updateBitValue(address : Int,key : String,value : String){
        // Matches both the address and the bit's key, so only that one bit row changes; key is
        // quoted because it is used as a column name.
        mDataBase?.BitBeanDao()?.updateValue(SimpleSQLiteQuery("UPDATE four_bit SET value=? WHERE startAddress=$address AND four_bit.\"key\"=?", arrayOf<Any>(value, key)))
    }

    suspend fun getFaultDataForEventId(eventId : Int,tableName: String):
            List<BaseFaultBean> {
        return mDataBase?.FaultBeanDao()?.getDataForEventId(SimpleSQLiteQuery("SELECT * FROM $tableName WHERE event_id=$eventId")) ?: ArrayList()
    }

    suspend fun getFaultDataForParams(byteNum : Int,bit: Int,table: Int,tableName: String):
            List<BaseFaultBean> {
        // "Table" is quoted because TABLE is an SQL keyword; Bit, Byte and Table together pick the
        // fault at that position.
        return mDataBase?.FaultBeanDao()?.getDataForParams(SimpleSQLiteQuery("SELECT * FROM $tableName WHERE Bit=$bit AND Byte=$byteNum AND \"Table\"=$table")) ?: ArrayList()
    }

    /**
     * Rows of tableName (a table outside the Room schema, such as four_order_safety_rule) whose
     * infoId is listed. Blocking, off the main thread: SafetyRule4 calls it from a lazy value.
     */
    fun loadDataByInfoIds(infoIds: IntArray, tableName: String): List<BaseInfoBean?>? {
        val db = mDataBase ?: return null
        // One placeholder per id: [3, 5] gives "IN (?,?)" with 3 and 5 bound in order.
        val sql = "SELECT * FROM $tableName WHERE infoId IN (${infoIds.joinToString(",") { "?" }})"
        return runBlocking(Dispatchers.IO) { db.InfoBeanDao()?.loadByAddress(SimpleSQLiteQuery(sql, infoIds.toTypedArray())) }
    }

    /**
     * The rule blocks of tableName in the order of infoIds: each row's name with its block (infoId,
     * registerCount, the table that holds its values). name is not read: its caller passes null.
     */
    fun loadRuleByInfoIds(infoIds: IntArray, name: String?, tableName: String): List<RuleBean>? {
        val db = mDataBase ?: return null
        val sql = "SELECT * FROM $tableName WHERE infoId IN (${infoIds.joinToString(",") { "?" }})"
        val args = infoIds.toTypedArray()
        val rules = ArrayList<RuleBean>()
        runBlocking(Dispatchers.IO) {
            db.query(SimpleSQLiteQuery(sql, args)).use { c ->
                while (c.moveToNext()) {
                    // Only id, infoId, registerCount and tableName come from the row; the other
                    // arguments are fixed as 0, empty text and 1.
                    val bean = InterfaceBean(
                        c.getInt(c.getColumnIndexOrThrow("id")), c.getInt(c.getColumnIndexOrThrow("infoId")), 0,
                        c.getInt(c.getColumnIndexOrThrow("registerCount")), c.getString(c.getColumnIndexOrThrow("tableName")), "", 1
                    )
                    rules.add(RuleBean(c.getString(c.getColumnIndexOrThrow("name")), bean))
                }
            }
        }
        // SQL returns rows in no set order, so they are sorted by position in infoIds: [9, 4] puts
        // infoId 9 first.
        return rules.sortedBy { infoIds.indexOf(it.bean.infoId!!) }
    }

    /**
     * Returns the field rows whose file id matches, or an empty list before init.
     */
    suspend fun getNewFieldList(fileId : Int):List<NewFieldBean>{
        return mDataBase?.NewFieldDao()?.getKeyListByFileId(fileId) ?: ArrayList()
    }

}
