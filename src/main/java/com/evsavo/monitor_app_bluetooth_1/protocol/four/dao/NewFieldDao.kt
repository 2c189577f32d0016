/*
 * Looks up new_field_table rows by exact fileId or exact remark. Several rows may share a value,
 * and no match gives an empty list.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.four.dao

import androidx.room.Dao
import androidx.room.Query

import com.evsavo.monitor_app_bluetooth_1.protocol.four.bean.NewFieldBean

@Dao
interface NewFieldDao {

    @Query("select * from new_field_table where fileId=:fileId")
    fun getKeyListByFileId(fileId: Int): List<NewFieldBean>

    @Query("select * from new_field_table where remark=:remark")
    fun getKeyListByRemark(remark: String): List<NewFieldBean>
}
