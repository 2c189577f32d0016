/*
 * Builds, reads and writes the protocol-four safety-rule ("safety") file segment by segment, and
 * mirrors what was written into the four_saftyRule database table. Every path first asks RWFile
 * for the file's code, then reads or writes at a segment's infoId times two, and reports through a
 * callback, often from an IO coroutine. rulesOrder is the shared map of the nine segments, and its
 * order is the line order of the generated text and the write order of writeRules.
 * setSafetyAllData turns config maps into checksummed text, and writeRuleFile checks that text's
 * checksum and then sends it to the device.
 */
package com.evsavo.monitor_app_bluetooth.protocol.action.four

import android.util.Log
import com.evsavo.monitor_app_bluetooth.db.DbManager
import com.evsavo.monitor_app_bluetooth.db.bean.BaseInfoBean
import com.evsavo.monitor_app_bluetooth.db.bean.InterfaceBean
import com.evsavo.monitor_app_bluetooth.protocol.ParseData
import com.evsavo.monitor_app_bluetooth.protocol.middle.bean.CallbackBean
import com.evsavo.monitor_app_bluetooth.utils.BluetoothSource
import com.evsavo.monitor_app_bluetooth.utils.ModBusProtocol
import com.evsavo.monitor_app_bluetooth.utils.ParseUtil
import com.evsavo.monitor_app_bluetooth.utils.Protocol
import unnamed.SaftyRuleUtlis
import com.evsavo.monitor_app_bluetooth.utils.dataMapToBean
import com.evsavo.monitor_app_bluetooth.utils.optString
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 安规
 **/
object SafetyRule4 {
    private const val TAG = "SafetyRule4"
    /**
     * The position of each entry is used as an index by setSafetyAllData (line number index+1) and
     * by writeRules, so reordering entries changes both. The infoIds are spaced 64 apart, which
     * matches the 64 values per line in hexDataToRuleData. The list is built lazily on first
     * access.
     */
    internal val rulesOrder by lazy {
        arrayListOf(
            RuleBean("powerOn", InterfaceBean(1, 0, 0, 12, "four_saftyRule", "", 1)),
            RuleBean("voltageProtection", InterfaceBean(1, 64, 0, 18, "four_saftyRule", "", 1)),
            RuleBean("frequencyProtect", InterfaceBean(1, 128, 0, 14, "four_saftyRule", "", 1)),
            RuleBean("dciProtect", InterfaceBean(1, 192, 0, 13, "four_saftyRule", "", 1)),
            RuleBean("overvoltageAndUnderload", InterfaceBean(1, 256, 0, 23, "four_saftyRule", "", 1)),
            RuleBean("overFrequencyReduction", InterfaceBean(1, 320, 0, 35, "four_saftyRule", "", 1)),
            RuleBean("reactivePower", InterfaceBean(1, 384, 0, 34, "four_saftyRule", "", 1)),
            RuleBean("lvrt", InterfaceBean(1, 448, 0, 32, "four_saftyRule", "", 1)),
            RuleBean("island", InterfaceBean(1, 512, 0, 9, "four_saftyRule", "", 1))
        )
    }

    /**
     * 根据真实偏移地址读安规文件区
     **/
    fun getSafetyRegionWithOffsetAddress(startInfoId: Int, callback: (CallbackBean) -> Unit) {
        //获取所有区段,然后找到这个区段
        val ruleBeanList = rulesOrder.filter {
            // startInfoId must equal one of the segment starts listed above; otherwise the
            // filtered list is empty and indexing it throws.
            it.bean.infoId == startInfoId
        }
        //这里取第一个
        val bean = ruleBeanList[0].bean
        RWFile.getFileInfo(ModBusProtocol.funReadFile, "safety") { errorCode, errorMsg, fileCode, _ ->
            if (errorCode == 0) {
                // Both offset and length are doubled. For voltageProtection (infoId 64, 18
                // registers), the read starts at 128 with a length of 36.
                RWFile.read(
                    fileCode,
                    bean.infoId!! * 2,
                    bean.registerCount!! * 2
                ) {
                    if (it.isSuccess()) {
                        // The database update and the success callback run on an IO coroutine, so
                        // the caller receives the success result off its own thread. The failure
                        // callbacks run wherever RWFile calls back.
                        GlobalScope.launch(Dispatchers.IO) {
                            // Stores the raw read data first, so the range reload below (64..81 in
                            // the voltageProtection example) returns the values just read.
                            DbManager.updateValue(bean.infoId!!, bean.tableName!!, it.data)
                            //读取当前的安规
                            val result = DbManager.loadDataByStartAddress(
                                bean.infoId!!,
                                bean.infoId!! + bean.registerCount!! - 1,
                                "four_saftyRule"
                            )
                            callback.invoke(
                                CallbackBean(
                                    it.code,
                                    it.message,
                                    ParseData.formatData(result)
                                )
                            )
                        }
                    } else {
                        callback.invoke(
                            CallbackBean(
                                it.code,
                                it.message
                            )
                        )
                    }
                }
            } else {
                callback.invoke(
                    CallbackBean(
                        errorCode,
                        errorMsg
                    )
                )
            }
        }
    }

    /**
     * 根据列表写
     **/
    private fun writeSafetyRegionWithList(
        infoList: List<BaseInfoBean>,
        callback: (CallbackBean) -> Unit
    ) {
        // Private helper that writes consecutive beans as one block starting at the first bean's
        // address; infoList must be non-empty for both the indexing and the reduce.
        RWFile.getFileInfo(ModBusProtocol.funWriteFile, "safety") { errorCode, errorMsg, fileCode, _ ->
            if (errorCode == 0) {
                GlobalScope.launch(Dispatchers.IO) {
                    val offsetAddress = infoList[0].infoId!! * 2 //首地址
                    val sourceUnFormatList = ParseData.unFormatDataListToString(
                        infoList
                    )
                    // All formatted values are joined into one string, so a single write covers
                    // the whole range.
                    val rwData =
                        sourceUnFormatList.reduce { acc: String, s: String -> //合并写
                            acc + s
                        }
                    //写文件
                    RWFile.write(
                        fileCode,
                        offsetAddress,
                        rwData
                    ) { totalCode, totalMessage ->
                        //写成功,更新到数据库
                        if (totalCode == 0) {
                            // The database update is launched separately and the callback below
                            // does not wait for it, so the callback can run before the table is
                            // updated. The table is updated only when the write code is 0.
                            GlobalScope.launch(Dispatchers.IO) {
                                DbManager.updateValue(
                                    infoList[0].infoId!!,
                                    "four_saftyRule",
                                    sourceUnFormatList.toTypedArray()
                                )
                            }
                        }
                        callback.invoke(
                            CallbackBean(
                                code = totalCode,
                                msg = totalMessage
                            )
                        )
                    }
                }
            } else {
                callback.invoke(
                    CallbackBean(
                        code = errorCode,
                        msg = errorMsg
                    )
                )
            }

        }
    }

    /**
     * 根据数据写安规
     * @param dataList 写的数据
     * @param infoId 起始地址id
     **/
    fun writeSafetyRegionWithData(
        dataList: List<String>,
        infoId: Int,
        callback: (CallbackBean) -> Unit
    ) {
        // Same flow as the list variant, but takes already formatted strings; dataList must be
        // non-empty or reduce throws.
        RWFile.getFileInfo(
            ModBusProtocol.funWriteFile,
            "safety"
        ) { errorCode, errorMsg, fileCode, _ ->
            if (errorCode == 0) {
                // The start offset is infoId*2, as in every other read and write here.
                RWFile.write(
                    fileCode,
                    infoId * 2,
                    dataList.reduce { acc: String, s: String -> //合并写
                        acc + s
                    }
                ) { totalCode, totalMessage ->
                    //写成功,更新到数据库
                    if (totalCode == 0) {
                        // As above, the local table is only touched after the device reports code
                        // 0, and the callback is not delayed by it.
                        GlobalScope.launch(Dispatchers.IO) {
                            DbManager.updateValue(
                                infoId,
                                "four_saftyRule",
                                dataList.toTypedArray()
                            )
                        }
                    }
                    callback.invoke(
                        CallbackBean(
                            code = totalCode,
                            msg = totalMessage
                        )
                    )
                }
            } else {
                callback.invoke(
                    CallbackBean(
                        code = errorCode,
                        msg = errorMsg
                    )
                )
            }
        }
    }

    /**
     * hex数据转化为安规文件类型
     **/
    internal fun hexDataToRuleData(
        index: Int,
        kbBuilder: StringBuilder,
        hexBuilder: StringBuilder,
        list: List<String>?,
        startInfoId:Int
    ) {
        // Each segment becomes one text line of the form "n:v1,v2,...", with n starting at 1.
        kbBuilder.append("${index + 1}:")
        // For a null list only "n:" and the newline are written, with no padding and nothing added
        // to the hex used for the checksum.
        if (list != null) {
            list.forEachIndexed { pos, item ->//hex转化为10进制
                if (item != null) {
                    // The raw hex is collected unchanged; it feeds the checksum computed in
                    // setSafetyAllData.
                    hexBuilder.append(item)
                    //这些地址的字段按short类型解析
                    val decimal =
                        (pos + startInfoId)
                        .let {
                          (it in 199 until 202) || it == 261  || it in 265 until 274 || it in 385 until 395 || it == 405
                    }
                    // The absolute address is pos plus the segment start. For example, dciProtect
                    // starts at 192, so pos 7 is address 199 and is printed as a signed short,
                    // while pos 6 (198) uses the plain decimal conversion.
                    kbBuilder.append(if (decimal) {
                        ParseUtil.hexStringToShort(item)
                    } else {
                        ParseUtil.hexStringToDecimal(item)
                    } ).append(",")
                }
            }
            //填充65535
            repeat(64 - list.size) {
                // Pads every line to 64 entries, one per address slot in the segment. If the list
                // already has 64 or more items, repeat gets a zero or negative count and adds
                // nothing.
                kbBuilder.append("65535").append(",")
                hexBuilder.append("ffff")
            }
        }
        // The line always ends with a newline, including for null lists.
        kbBuilder.append("\n")
    }

    /**
     * 根据protocolGridView数据设置算法文件
     **/
    fun setSafetyAllData(config: Map<String, Any?>, callback: (CallbackBean) -> Unit) {
        // kbBuilder collects the human-readable text, and hexBuilder collects the hex stream that
        // the checksum is computed over; both must receive the same data in the same order.
        val kbBuilder = StringBuilder()
        val hexBuilder = StringBuilder()
        val header = config.optString("header")
        if (header != null) {
            kbBuilder.append(header).append("\n")
            hexBuilder.append(SaftyRuleUtlis.getHeader(header))
        }

        GlobalScope.launch(Dispatchers.IO) {
            // Each rule's name is looked up as a key in config, and its value is cast unchecked to
            // a list of maps. A missing key gives an empty source list.
            rulesOrder.forEachIndexed { index, ruleBean ->
                val value = config[ruleBean.name]
                val sourceList = arrayListOf<BaseInfoBean>()
                (value as List<Map<String, Any?>>?)?.forEach { map ->
                    sourceList.add(map.dataMapToBean())
                }
                val unFormat = ParseData.unFormatDataListToString(sourceList) //获取数据列表
                // The segment's infoId is passed so that the signed-short address check uses
                // absolute addresses.
                hexDataToRuleData(index, kbBuilder, hexBuilder, unFormat,ruleBean.bean.infoId!!)
            }
            // The checksum covers the header hex plus every segment's hex including padding, and
            // it is appended to the text with no trailing newline.
            val cs = SaftyRuleUtlis.getCS(hexBuilder.toString())
            kbBuilder.append(cs)
            // This path always reports code 0 and delivers the text from an IO coroutine.
            callback.invoke(
                CallbackBean(
                    code = 0,
                    msg = "成功",
                    data = kbBuilder.toString()
                )
            )
        }
    }


    /**
     * 写安规文件,通过callback回调进度
     **/
    fun writeRuleFile(text: String, callback: ((Int) -> Unit)? = null) {
        // Progress codes sent to the callback: 1 start, 2 checksum mismatch, 3 file written, 4 any
        // failure before or during the file write, 5 start of the closing command, 6 closing
        // command failed, 7 closing reply stored.
        if (SaftyRuleUtlis.verificationCS(text)) {//校验cs
            callback?.invoke(1)//开始写
            val startWrite = SaftyRuleUtlis.getHeader(text)
            // The header taken from the text is sent for register 42000 with a count of 2, and
            // this must succeed before the file is opened for writing.
            val sendCode =
                ModBusProtocol().getCode(
                    42000,
                    2,
                    startWrite,
                )
            BluetoothSource.getInstance().write(
                sendCode,
                protocolVersion = Protocol.FOUR
            ) {
                if (it.isSuccess()) {//通讯板回复能写了
                    RWFile.getFileInfo(
                        ModBusProtocol.funWriteFile,
                        "safety"
                    ) { errorCode, _, fileCode, _ ->
                        if (errorCode == 0) {//获取到文件fileCode
                            // Segments are written one by one from index 0, in rulesOrder order.
                            writeRules(
                                fileCode,
                                SaftyRuleUtlis.getRuleContent(text),
                                0
                            ) { code ->//写完
                                if (code == 0) {
                                    callback?.invoke(3)//读写结束
                                    // 3 and 5 are reported back to back, immediately before the
                                    // second 42000 frame, which carries no data argument.
                                    callback?.invoke(5)//开始回复关机
                                    val sendCode41000 =
                                        ModBusProtocol()
                                            .getCode(
                                                42000,
                                                2
                                            )
                                    BluetoothSource.getInstance().write(
                                        sendCode41000,
                                        protocolVersion = Protocol.FOUR
                                    ) {
                                        if (it.code == 0) {
                                            GlobalScope.launch {
                                                // The reply data is stored at 42000 in
                                                // four_writeCommands. This coroutine has no
                                                // dispatcher argument, so it runs on
                                                // Dispatchers.Default.
                                                DbManager.updateValue(
                                                    42000,
                                                    "four_writeCommands",
                                                    it.data
                                                )
                                                // Code 7 is reported 500 ms after the database
                                                // update returns.
                                                delay(500)
                                                callback?.invoke(7)//数据库存储回复关机指令完毕
                                            }
                                        } else {
                                            callback?.invoke(6)//回复关机失败
                                        }
                                    }
                                } else {
                                    callback?.invoke(4)//写入失败
                                }
                            }
                        } else {
                            //文件目录请求失败
                            callback?.invoke(4)
                        }

                    }
                } else {
                    //当前不能写
                    callback?.invoke(4)
                }
            }
        } else {
            //校验不通过
            callback?.invoke(2)
        }

    }

    /**
     * 一条条写
     **/
    internal fun writeRules(fileCode: String, dataList: ArrayList<String>?, index: Int, callback: (Int) -> Unit) {
        // A null or empty dataList reports 0 at once. Otherwise dataList may hold at most as many
        // entries as rulesOrder has segments, or the lookup below throws.
        if (index < (dataList?.size ?: 0)) {
            val bean = rulesOrder[index].bean
            // Each entry must have at least registerCount*4 characters (four hex characters per
            // register), or the substring throws. Any extra characters are dropped.
            val dataStr = dataList!![index]
            //去掉多余的数据
            val dataStrSub = dataStr.substring(0, bean.registerCount!! * 4)
            //写入单个区段
            RWFile.write(fileCode, bean.infoId!! * 2, dataStrSub) { i, s ->
                if (i == 0) {
                    // The next segment is written only from inside the previous write's callback,
                    // so writes never overlap. For example, index 7 (lvrt) writes 128 characters
                    // at offset 896.
                    writeRules(fileCode, dataList, index + 1, callback)
                } else {
                    // Stops at the first failed segment and passes its nonzero code on; the
                    // remaining segments are not written.
                    callback.invoke(i)
                }
                // Logs the result code of every segment write, including failed ones.
                Log.i(TAG, "success..." + i)
            }

        } else {
            //全部写完了
            callback.invoke(0)
        }
    }


}
