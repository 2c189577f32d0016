/*
 * Declares the Room database as an abstract class with five accessors, one for each DAO; Room
 * supplies the implementation at build time.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.four

import androidx.room.RoomDatabase
import com.evsavo.monitor_app_bluetooth_1.protocol.four.dao.BitBeanDao
import com.evsavo.monitor_app_bluetooth_1.protocol.four.dao.FaultBeanDao
import com.evsavo.monitor_app_bluetooth_1.protocol.four.dao.InfoBeanDao
import com.evsavo.monitor_app_bluetooth_1.protocol.four.dao.InterfaceBeanDao
import com.evsavo.monitor_app_bluetooth_1.protocol.four.dao.NewFieldDao

abstract class AppDatabase : RoomDatabase() {
    /**
     * Each accessor is declared nullable, so callers must check the returned DAO before using it.
     */
    abstract fun InfoBeanDao(): InfoBeanDao?
    abstract fun InterfaceBeanDao(): InterfaceBeanDao?
    abstract fun FaultBeanDao(): FaultBeanDao?
    abstract fun BitBeanDao(): BitBeanDao?
    abstract fun NewFieldDao(): NewFieldDao?
}
