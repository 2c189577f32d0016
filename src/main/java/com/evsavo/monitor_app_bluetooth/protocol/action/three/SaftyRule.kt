/*
 * Writes a rule text to a device over Bluetooth, reads it back to verify it, and reports progress
 * through integer codes. The text's checksum is checked first. Its header goes to Country_Code,
 * and its content blocks go to consecutive addresses starting at Safty_Rule. The device's data is
 * then read back into one StringBuilder and checked against the text's tail. Each block write and
 * read is scheduled only from the previous request's callback, so requests go out one at a time.
 */
package com.evsavo.monitor_app_bluetooth.protocol.action.three

import com.evsavo.monitor_app_bluetooth.db.DbManager
import com.evsavo.monitor_app_bluetooth.utils.BluetoothSource
import com.evsavo.monitor_app_bluetooth.utils.ModBusProtocol
import com.evsavo.monitor_app_bluetooth.utils.ParseUtil
import unnamed.SaftyRuleUtlis
import com.evsavo.monitor_app_bluetooth.utils.zeroPadding
import java.util.Timer
import kotlin.concurrent.schedule
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SaftyRule {
    /**
     * This is the hex address of the first rule block. Each later block lies 0x40 further on.
     */
    val Safty_Rule ="0800"
    /**
     * The two-register header is written to this hex address, which is read back before the
     * blocks.
     */
    val Country_Code ="2004"

    /**
     * Progress codes are 1 start, 2 checksum error, 3 written, 4 write failed, 5 verifying, 6
     * verify failed and 7 verified.
     */
    public fun writeRule(text:String,callback: ((Int) -> Unit)? = null) {
        if(SaftyRuleUtlis.verificationCS(text)){
            callback?.invoke(1) //开始写入
            val code = ModBusProtocol().getCode(Country_Code,2, SaftyRuleUtlis.getHeader(text))
            BluetoothSource.getInstance().write(code){
                if(it.isSuccess()){
                    val ruleContent = SaftyRuleUtlis.getRuleContent(text)
                    val timer = Timer()
                    // The same 800 ms pause comes before the block writes and again before the
                    // read-back. Each Timer cancels itself once it fires.
                    timer.schedule(800L) { //延时800毫秒 再写入安规
                        timer.cancel()
                        writeRule(ruleContent, 0,){
                            if(it){
                                callback?.invoke(3) //写入成功
                                callback?.invoke(5) //开始校验
                                // This holds the Country_Code reply first and then every block's
                                // reply, so the tail check covers both, in that order.
                                var ruleResult=StringBuilder()
                                val code = ModBusProtocol().getCode(Country_Code, 2)
                                BluetoothSource.getInstance().write(code){
                                    it.data?.forEach {
                                        it?.let { ruleResult.append(it) }
                                    }
                                    GlobalScope.launch {
                                        val countryCodeAddress = ParseUtil.hexStringToDecimal(Country_Code).toInt()

                                        // The raw reply is stored under the decimal address, which
                                        // is 8196 for hex 2004.
                                        DbManager.updateValue(countryCodeAddress,"three_coreFunction", it.data)
                                        delay(800L);
                                        readRule(ruleContent,0,ruleResult){
                                            if(SaftyRuleUtlis.verificationCS(SaftyRuleUtlis.getTail(text),ruleResult.toString())){
                                                callback?.invoke(7) //校验成功
                                            }else{
                                                callback?.invoke(6) //校验失败
                                            }
                                        }
                                    }
                                }
                            }else{
                                callback?.invoke(4) //写入失败
                            }
                        }
                    }
                }else{
                    callback?.invoke(4) //写入失败
                }
            }
        }else{
            callback?.invoke(2) //校验和错误
        }
    }

    /**
     * Each block's reply is appended to builder, and the next index is read after 100 ms. callBack
     * runs once: when list is null or exhausted, or after a failed read, leaving builder with only
     * the earlier blocks.
     */
    fun readRule(list: ArrayList<String>?, index:Int,builder:StringBuilder,callBack: () -> Unit) {
        if(index<(list?.size?:0)){
            // For example, index 2 gives 2048 + 64 × 2 = 2176, which is hex 880 padded to four
            // characters.
            val blockAddressHex = ParseUtil.decimalToHexString(ParseUtil.hexStringToDecimal(Safty_Rule).toInt() + ParseUtil.hexStringToDecimal("40").toInt() * index)
            val blockAddress = zeroPadding(blockAddressHex, 4)
            val modBusProtocol = ModBusProtocol()
            //读取 安规
            val code = modBusProtocol.getCode(blockAddress, 64)
            BluetoothSource.getInstance().write(code){
                if(it.isSuccess()){
                    it.data?.forEach {
                        it?.let { builder.append(it) }
                    }
                    val timer = Timer()
                    timer.schedule(100L) { //100毫秒后读取下一段
                        timer.cancel()
                        readRule(list,index+1,builder,callBack)
                    }
                }else{
                    callBack()
                }
            }
        }else{
            callBack()
        }
    }


    /**
     * Writes list[index] as 64 registers at the addresses readRule reads. It reports false at the
     * first failure, and true after the last block or at once for a null or empty list.
     */
    fun writeRule( list: ArrayList<String>?,  index:Int, callBack: (Boolean) -> Unit) {
        if(index<(list?.size?:0)){
            val blockAddressHex = ParseUtil.decimalToHexString(ParseUtil.hexStringToDecimal(Safty_Rule).toInt() + ParseUtil.hexStringToDecimal("40").toInt() * index)
            val blockAddress = zeroPadding(blockAddressHex, 4)
            val modBusProtocol = ModBusProtocol()
            //写安规
            val code = modBusProtocol.getCode(blockAddress, 64, list?.get(index))
            BluetoothSource.getInstance().write(code){
                if(it.isSuccess()){
                    val timer = Timer()
                    timer.schedule(100 * 1L) { //100毫秒后写入下一段
                        timer.cancel()
                        writeRule(list,index+1,callBack)
                    }
                }else{
                    callBack(false)
                }
            }
        }else{
            callBack(true)
        }
    }
}
