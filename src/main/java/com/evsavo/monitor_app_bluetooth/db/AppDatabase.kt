package com.evsavo.monitor_app_bluetooth.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.evsavo.monitor_app_bluetooth.db.bean.BitBean
import com.evsavo.monitor_app_bluetooth.db.bean.ChipVersionBean
import com.evsavo.monitor_app_bluetooth.db.bean.FunctionAboutBean
import com.evsavo.monitor_app_bluetooth.db.bean.GroupInterfaceBean
import com.evsavo.monitor_app_bluetooth.db.bean.InterfaceBean
import com.evsavo.monitor_app_bluetooth.db.bean.PlatformFaultBean
import com.evsavo.monitor_app_bluetooth.db.dao.BitBeanDao
import com.evsavo.monitor_app_bluetooth.db.dao.ChipVersionDao
import com.evsavo.monitor_app_bluetooth.db.dao.FaultBeanDao
import com.evsavo.monitor_app_bluetooth.db.dao.FunctionAboutDao
import com.evsavo.monitor_app_bluetooth.db.dao.GroupInterfaceDao
import com.evsavo.monitor_app_bluetooth.db.dao.InfoBeanDao
import com.evsavo.monitor_app_bluetooth.db.dao.InterfaceBeanDao
import com.evsavo.monitor_app_bluetooth.db.dao.MappingTableDao
import com.evsavo.monitor_app_bluetooth.db.dao.PlatformFaultDao

/**
 * Room generates each abstract DAO accessor; the capitalised function names match their DAO types
 * and are what callers use. AppDatabase_Impl (hand-kept, no annotation processor) holds the
 * schema; version must equal the user_version of the asset sofarsolar.db.
 */
@Database(
    entities = [BitBean::class, ChipVersionBean::class, FunctionAboutBean::class, GroupInterfaceBean::class,
        InterfaceBean::class, PlatformFaultBean::class],
    version = 1,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun ChipVersionDao(): ChipVersionDao
    abstract fun MappingTableDao(): MappingTableDao
    abstract fun InterfaceBeanDao(): InterfaceBeanDao
    abstract fun InfoBeanDao(): InfoBeanDao
    abstract fun BitBeanDao(): BitBeanDao
    abstract fun FaultBeanDao(): FaultBeanDao
    abstract fun FunctionAboutDao(): FunctionAboutDao
    abstract fun GroupInterfaceDao(): GroupInterfaceDao
    abstract fun PlatformFaultDao(): PlatformFaultDao
}
