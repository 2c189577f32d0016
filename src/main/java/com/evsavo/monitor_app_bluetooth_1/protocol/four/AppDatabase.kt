package com.evsavo.monitor_app_bluetooth_1.protocol.four

import androidx.room.Database
import androidx.room.RoomDatabase
import com.evsavo.monitor_app_bluetooth_1.protocol.four.bean.BaseFaultBean
import com.evsavo.monitor_app_bluetooth_1.protocol.four.bean.BitBean
import com.evsavo.monitor_app_bluetooth_1.protocol.four.bean.InfoBean
import com.evsavo.monitor_app_bluetooth_1.protocol.four.bean.InterfaceBean
import com.evsavo.monitor_app_bluetooth_1.protocol.four.bean.NewFieldBean
import com.evsavo.monitor_app_bluetooth_1.protocol.four.dao.BitBeanDao
import com.evsavo.monitor_app_bluetooth_1.protocol.four.dao.FaultBeanDao
import com.evsavo.monitor_app_bluetooth_1.protocol.four.dao.InfoBeanDao
import com.evsavo.monitor_app_bluetooth_1.protocol.four.dao.InterfaceBeanDao
import com.evsavo.monitor_app_bluetooth_1.protocol.four.dao.NewFieldDao

/**
 * Room generates each abstract DAO accessor. They are declared nullable, so callers must handle
 * null before use. AppDatabase_Impl (hand-kept, no annotation processor) holds the schema; version
 * must equal the user_version of the asset sofarsolar_1.0.db.
 */
@Database(
    entities = [InfoBean::class, BitBean::class, InterfaceBean::class, NewFieldBean::class, BaseFaultBean::class],
    version = 1,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun InfoBeanDao(): InfoBeanDao?
    abstract fun InterfaceBeanDao(): InterfaceBeanDao?
    abstract fun FaultBeanDao(): FaultBeanDao?
    abstract fun BitBeanDao(): BitBeanDao?
    abstract fun NewFieldDao(): NewFieldDao?
}
