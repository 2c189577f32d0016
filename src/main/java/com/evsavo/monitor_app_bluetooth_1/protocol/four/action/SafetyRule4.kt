/*
 * Reads, edits and writes safety-rule register blocks on the device through RWFile. rulesOrder is
 * a lazily loaded list of blocks that maps each block index to an infoId and a registerCount.
 * Single-block work goes through pauseLoop with a handler or action object. Key lookups and key
 * edits reuse the single-block read and then return one value or write the edited list back.
 * Whole-rule reads and writes walk rulesOrder recursively, one RWFile call per block, so row i of
 * a rule always pairs with rulesOrder[i]. Read blocks become decimal text rows plus a parallel hex
 * buffer padded to 64 values per block.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.four.action

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.evsavo.monitor_app_bluetooth_1.protocol.four.DbManager
import com.evsavo.monitor_app_bluetooth_1.protocol.four.bean.BaseInfoBean
import com.evsavo.monitor_app_bluetooth_1.protocol.four.bean.InterfaceBean
import com.evsavo.monitor_app_bluetooth_1.protocol.four.pauseLoop
import com.evsavo.monitor_app_bluetooth_1.protocol.four.resumeLoop
import com.evsavo.monitor_app_bluetooth_1.utils.LogUtil
import com.evsavo.monitor_app_bluetooth_1.utils.ModBusProtocol
import com.evsavo.monitor_app_bluetooth_1.utils.ParseUtil
import com.evsavo.monitor_app_bluetooth_1.utils.mapToBean
import com.evsavo.monitor_app_bluetooth_1.utils.sendEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import unnamed.SaftyRuleUtlis

/**
 * @description  4.0 安规
 **/
object SafetyRule4 {

    private const val TAG = "SafetyRule4"

    /**
     * Built once, on first access. The value of the infoId 3 row is a comma list of infoIds, e.g.
     * "3,10" gives [3, 10], and those rows become the blocks in that order. If either load returns
     * null the list stays empty.
     */
    internal val rulesOrder by lazy {
        ArrayList<RuleBean>().apply {
            val dataBeanList = DbManager.loadDataByInfoIds(intArrayOf(3), "four_order_safety_rule") ?: return@apply
            val infoIdsArray = dataBeanList.filterNotNull().mapNotNull { it.value?.split(",")?.map(String::toInt)?.toIntArray() }.flatMap { it.iterator().asSequence() }.toIntArray()
            addAll(DbManager.loadRuleByInfoIds(infoIdsArray, null, "four_order_safety_rule") ?: return@apply)
        }
    }

    /**
     * 根据起始地址读取安规条纹
     */
    fun getSafetyRegionWithOffsetAddress(startInfoId: Int, callback: Callback) {
        // Precondition: startInfoId must be the infoId of some block in rulesOrder, otherwise
        // indexing [0] throws.
        val orderBean = rulesOrder.filter { it.bean.infoId == startInfoId }[0].bean
        pauseLoop(SafetyRegionOffsetHandler(orderBean, callback))
    }

    /**
     * 根据起始地址和key 读取对应的值
     *
     * @param startInfoId 起始寄存器值
     * @param key 指定参数
     * @param callback key指定的参数值
     */
    fun getSafetyValueByKey(startInfoId: Int, key: String, callback: Callback) {
        // The handler's reply array holds the code at 0, the message at 1 and, on code 0, an array
        // of parameter maps at 2.
        getSafetyRegionWithOffsetAddress(startInfoId) { os ->
            if (os[0] == 0) {
                val array = os[2] as WritableArray
                val list = ArrayList<BaseInfoBean>()
                for (i in 0 until array.size()) {
                    list.add(array.getMap(i).mapToBean())
                }
                // A key missing from the block yields the string "0", not an error.
                val value = list.firstOrNull { it.key == key }?.value ?: "0"
                callback.invoke(os[0], os[1], value)
            } else {
                callback.invoke(os[0], os[1])
            }
        }
    }

    /**
     * 根据key和value 写入指定参数
     * @param startInfoId 起始寄存器值
     * @param keyMap 查找keyMap并设置相应的值
     * @param callback 写入状态回调
     */
    fun setSafetyValueByKey(startInfoId: Int, keyMap: Map<String, Any>, callback: Callback) {
        getSafetyRegionWithOffsetAddress(startInfoId) { os ->
            if (os[0] == 0) {
                val array = os[2] as WritableArray
                val list = ArrayList<BaseInfoBean>()
                for (i in 0 until array.size()) {
                    list.add(array.getMap(i).mapToBean())
                }
                list.forEach {
                    // Only keys present in keyMap with non-null values are replaced. Every other
                    // entry keeps the value just read, so the whole block is written back.
                    if (keyMap[it.key] != null) {
                        it.value = keyMap[it.key].toString()
                    }
                }
                writeSafetyRegionWithList(list, callback)
            } else {
                callback.invoke(os[0], os[1])
            }
        }
    }

    private fun writeSafetyRegionWithList(infoList: List<BaseInfoBean>, callback: Callback) {
        pauseLoop(WriteSafetyRegionWithListAction(callback, infoList))
    }

    /**
     * 根据readableArray 写入安规参数
     * @param array 安规数据
     * @param callback 写入状态回调
     */
    fun writeSafetyRegionWithData(array: ReadableArray, callback: Callback) {
        val infoList = ArrayList<BaseInfoBean>().apply {
            for (i in 0 until array.size()) {
                add(array.getMap(i).mapToBean())
            }
        }
        // For an empty array nothing is written and callback gets 0x10.
        if (infoList.isNullOrEmpty()) {
            LogUtil.e(TAG, "writeSafetyRegionWithData: infoList isNullOrEmpty")
            callback.invoke(0x10, "安规信息不正确")
            return
        }
        writeSafetyRegionWithList(infoList, callback)
    }

    /***
     * 将 dataList 写入指定的infoId
     **/
    fun writeSafetyRegionWithData(dataList: List<String>, infoId: Int, callback: Callback) {
        pauseLoop(WriteSafetyRegionWithDataAction(infoId, dataList, callback))
    }

    fun readSafetyRule(reactContext: ReactApplicationContext?) {
        val result = StringBuilder()
        val buffer = StringBuilder()
        // Throws if reactContext is null. The two empty builders are shared by the whole read
        // chain.
        pauseLoop(ReadSafetyRuleStarter(reactContext!!, buffer, result))
    }

    /**
     * 读取设备内的规则数据
     */
    internal fun readDeviceRules(reactContext: ReactApplicationContext?, index: Int, fileCode: String, ver: String, builder: StringBuilder, result: StringBuilder, callback: (Int) -> Unit) {
        // Recursion ends once index passes the last block and reports 0, e.g. with 3 blocks the
        // call with index 3 invokes callback(0).
        if (index < rulesOrder.size) {
            val orderBean = rulesOrder[index]
            val bean: InterfaceBean = orderBean.bean
            val startAddress: Int = bean.infoId!! shl 1
            val count: Int = bean.registerCount!! shl 1
            RWFile.read(fileCode, startAddress, count) { it ->
                if (it.isSuccess()) {
                    val infoId = bean.infoId!!
                    hexDataToRuleData(index, result, builder, it.data?.toList(), infoId)
                    // Polling stays paused until the chain ends (the caller resumes it), so blocks
                    // are read one at a time in rulesOrder order.
                    readDeviceRules(reactContext, index + 1, fileCode, ver, builder, result, callback)
                } else {
                    // On a failed block the chain stops. Polling resumes and the block's error
                    // code is reported, leaving the rows read so far in the builders.
                    resumeLoop()
                    callback.invoke(it.code)
                }
            }
        } else {
            callback.invoke(0)
        }
    }

    /**
     * hexString 转化为安规参数行，不足64个时用 65535 补齐
     * @param index 文件索引
     * @param result 存储安规data用
     * @param buffer 存储hexString类型安规data用
     * @param data hexString类型安规参数
     * @param infoId 起始寄存器地址
     */
    internal fun hexDataToRuleData(index: Int, result: StringBuilder, buffer: StringBuilder, data: List<String?>?, infoId: Int) {
        // Rows are numbered from 1, so index 0 starts a row with "1:".
        result.append("${index + 1}:")
        if (data != null) {
            data.forEachIndexed { i, hex ->
                if (hex != null) {
                    buffer.append(hex)
                    // 这些地址的值为有符号数
                    val type = (infoId + i).let {
                        (it in 199..201) || it == 261 || (it in 265..273) || (it in 385..394) || it == 405
                    }
                    // The register address is infoId + i, e.g. infoId 195 with i = 5 gives 200,
                    // which falls in the signed set and goes through hexStringToShort.
                    result.append(if (type) {
                        ParseUtil.hexStringToShort(hex)
                    } else {
                        ParseUtil.hexStringToDecimal(hex)
                    }).append(",")
                }
            }
            // Pads each block to 64 values, e.g. 60 values get four "65535," entries and four
            // "ffff". With 64 or more values nothing is added. Null entries count toward data.size
            // but produce no output, and a null data list gives just "N:" with no padding.
            for (i in 0 until (64 - data.size)) {
                result.append("65535,")
                buffer.append("ffff")
            }
        }
        result.append("\n")
    }

    /**
     * 解析安规参数用json输出
     * @param content hexString类型安规参数
     * @param callback 返回json数据
     */
    fun getSaftyJsonForData(content: String, callback: (Int, String, WritableMap) -> Unit) {
        val ruleData = SaftyRuleUtlis.getRuleData(content)
        val emptyList = ruleData ?: emptyList()
        // The parsed content must have exactly one row per rulesOrder block. A null parse counts
        // as zero rows, and any mismatch returns 0x10 with an empty map.
        if (emptyList.size != rulesOrder.size) {
            val code = 0x10
            val data = Arguments.createMap()
            callback.invoke(code, "安规信息不正确", data)
            return
        }
        GlobalScope.launch(Dispatchers.IO) {
            // Null entries are dropped from each row before the JSON is built.
            saftyJsonForData(callback, emptyList.map { it.filterNotNull().toTypedArray() }.toMutableList(), content)
        }
    }

    /**
     * 生成安规数据行并写入
     */
    fun setSafetyAllData(config: ReadableMap, callback: Callback) {
        val result = StringBuilder()
        val buffer = StringBuilder()
        // The header is optional. When present it becomes the first line of result, and its parsed
        // form starts buffer.
        val header = config.getString("header")
        header?.let {
            result.append("$it\n")
            buffer.append(SaftyRuleUtlis.getHeader(it))
        }
        GlobalScope.launch(Dispatchers.IO) {
            // Building and writing continue on the IO dispatcher in the four-argument overload.
            setSafetyAllData(buffer, result, callback, config)
        }
    }

    /**
     * 写入安规文件
     */
    fun writeRuleFile(reactContext: ReactApplicationContext?, text: String) {
        // The checksum is tested before anything is sent to the device. Either outcome is reported
        // through the SFCheckSatftyRuleFile event, with code 0 before the write or 0x15 with no
        // write.
        val verificationCS = SaftyRuleUtlis.verificationCS(text)
        if (verificationCS) {
            val map = Arguments.createMap()
            map.putInt("code", 0)
            map.putString("msg", "本地校验通过")
            sendEvent(reactContext, "SFCheckSatftyRuleFile", map)
            val header = SaftyRuleUtlis.getHeader(text)
            val code1 = ModBusProtocol().getCode(0xa410, 2, header)
            pauseLoop(WriteRuleFileAction(code1, reactContext!!, text))
        } else {
            val map = Arguments.createMap()
            map.putInt("code", 0x15)
            map.putString("msg", "安规文件校验错误")
            sendEvent(reactContext, "SFCheckSatftyRuleFile", map)
        }
    }

    /**
     * 递归写入规则文件
     */
    internal fun writeRules(reactContext: ReactApplicationContext?, fileCode: String, list: ArrayList<String>?, index: Int, callback: (Int) -> Unit) {
        // A null list counts as size 0 and reports 0 at once.
        if (index < (list?.size ?: 0)) {
            val orderBean = rulesOrder[index]
            val startAddress = orderBean.bean.infoId!! shl 1
            // Each row is cut to registerCount × 4 hex characters, e.g. 32 registers take 128
            // characters. The call throws if the row is shorter, or if the list has more rows than
            // rulesOrder has blocks.
            val data = list!![index].substring(0, orderBean.bean.registerCount!! shl 2)
            // The step object receives the same context, fileCode, list, index and callback, so
            // the write result is handled with the current position known.
            RWFile.write(fileCode, startAddress, data, WriteRulesStep(reactContext!!, fileCode, list, index, callback))
        } else {
            callback.invoke(0)
        }
    }
}
