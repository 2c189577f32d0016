/*
 * Runs caller-built SQL through Room and maps each returned row to a ChipVersionBean, with no
 * query fixed here.
 */
package com.evsavo.monitor_app_bluetooth.db.dao

import androidx.room.Dao
import androidx.room.RawQuery
import androidx.sqlite.db.SupportSQLiteQuery

import com.evsavo.monitor_app_bluetooth.db.bean.ChipVersionBean

/**
 * 查询系统支持的芯片版本Dao
 */
@Dao
interface ChipVersionDao {
    @RawQuery
    fun runSql(sql: SupportSQLiteQuery): List<ChipVersionBean>
}
