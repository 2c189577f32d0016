/*
 * Gives callers one abstract Room database type through which each data access object is reached.
 * Every accessor is abstract and takes no arguments, so a concrete database instance must supply
 * them. The nine accessors cover chip versions, the mapping table, interface and info records,
 * bits, faults, function settings, group interfaces and platform faults.
 */
package com.evsavo.monitor_app_bluetooth.db

import androidx.room.RoomDatabase
import com.evsavo.monitor_app_bluetooth.db.dao.BitBeanDao
import com.evsavo.monitor_app_bluetooth.db.dao.ChipVersionDao
import com.evsavo.monitor_app_bluetooth.db.dao.FaultBeanDao
import com.evsavo.monitor_app_bluetooth.db.dao.FunctionAboutDao
import com.evsavo.monitor_app_bluetooth.db.dao.GroupInterfaceDao
import com.evsavo.monitor_app_bluetooth.db.dao.InfoBeanDao
import com.evsavo.monitor_app_bluetooth.db.dao.InterfaceBeanDao
import com.evsavo.monitor_app_bluetooth.db.dao.MappingTableDao
import com.evsavo.monitor_app_bluetooth.db.dao.PlatformFaultDao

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
