/*
 * Handles the reply for one entry while walking a firmware list. A successful reply whose first
 * data field contains "a5" sets that entry's progress to 100, and then the walk moves on to the
 * next index.
 */
package com.evsavo.monitor_app_bluetooth.protocol.action.three

import com.evsavo.monitor_app_bluetooth.protocol.ResultBean
import com.evsavo.monitor_app_bluetooth.protocol.action.four.FirmwareInfo
import java.util.ArrayList

// 回复数据含 a5 时将该文件进度置为 100，然后查询下一个文件
class QueryFirmwareUpdateWithFiletypeLambda(private val bean: FirmwareInfo, private val update: FirmwareUpdate, private val firmwareInfoList: ArrayList<FirmwareInfo>, private val index:Int, private val finish: (fileType: Int) ->Unit) :(ResultBean) ->Unit {
    override fun invoke(queryBean: ResultBean) {
        if (queryBean.isSuccess()) {
            // Null data or a null first field counts as not latest and leaves progress unchanged.
            val isLatest = queryBean.data?.get(0)?.contains("a5") ?: false
            if (isLatest) {
                bean.progress = 100
            }
        }

        // This runs whether or not the query succeeded, so a failed reply does not stop the walk,
        // and finish is passed along as it is.
        update.queryFirmwareUpdateWithFiletype(firmwareInfoList, index + 1, finish)
    }
}
