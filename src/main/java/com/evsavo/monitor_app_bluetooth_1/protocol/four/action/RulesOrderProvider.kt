/*
 * Supplies the nine safety-rule groups in a fixed order, each name paired with an InterfaceBean.
 * Every call builds a new list, so changes a caller makes do not carry into later calls.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.four.action

import com.evsavo.monitor_app_bluetooth_1.protocol.four.bean.InterfaceBean

object RulesOrderProvider : () -> ArrayList<RuleBean> {
    override fun invoke(): ArrayList<RuleBean> {
        // The second InterfaceBean argument rises by 64 per entry, from 0 to 512. The fourth
        // argument differs per group, and all other arguments are the same in every entry.
        return arrayListOf(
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
}
