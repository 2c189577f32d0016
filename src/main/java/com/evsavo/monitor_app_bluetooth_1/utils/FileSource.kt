/*
 * Answers register reads from a cached table of four-character register values. On the first call,
 * or on any call at the rule's base address, it rebuilds the table from content when the helper
 * returns exactly nine parts. Each call then slices count entries starting at the address's offset
 * from that base and passes them to the callback with code 0.
 */
package com.evsavo.monitor_app_bluetooth_1.utils

import com.evsavo.monitor_app_bluetooth_1.protocol.three.RegisterAddress
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean
import unnamed.SaftyRuleUtlis

class FileSource {

    private val TAG = "FileSource"
    /**
     * Holds one register per cell; index 0 belongs to the base address.
     */
    private var array: Array<String?>? = null

    companion object {
        /**
         * Creates the shared instance lazily under a lock.
         */
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { FileSource() }
        @JvmName("sharedInstance") fun getInstance() = instance

    }

    constructor()

    fun write(address: String, count: Int, content: String, callBack: ((ResultBean) -> Unit)? = null) {

        // A call at the base address drops the cache so that content is parsed again.
        if (address == RegisterAddress.Safty_Rule) {
            this.array = null
        }

        // 安规
        if (this.array == null) {
            val newContent: List<String> = SaftyRuleUtlis.getRuleContent(content) ?: emptyList()

            if (newContent.size == 9) {
                val content1 = newContent.reduce { acc, s ->
                    acc + s
                }
                // Cuts the joined parts into four-character cells: "00010002" gives "0001" and
                // "0002".
                this.array = arrayOfNulls(content1.length / 4)
                for (i in 0 until content1.length step 4) {
                    if (i % 4 == 0) {
                        this.array!![i / 4] = content1.substring(i, i + 4)
                    }
                }
            }

        }

        val baseResultBean = ResultBean().apply {
            code = 0
            message = "成功"
        }

        val intAddress = ParseUtil.hexStringToDecimal(address).toInt()
        val rootAddress1 = ParseUtil.hexStringToDecimal(RegisterAddress.Safty_Rule).toInt()
        // For an address three registers past the base, startIndex is 3, so a count of 2 returns
        // cells 3 and 4.
        val startIndex = intAddress - rootAddress1

        baseResultBean.data = this.array!!.sliceArray(startIndex until startIndex + count).requireNoNulls()

        callBack?.invoke(baseResultBean)
    }


}
