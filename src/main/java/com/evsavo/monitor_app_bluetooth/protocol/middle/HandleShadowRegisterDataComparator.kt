/*
 * Compares BaseInfoBean records by startAddress, so sorting with it gives ascending address order.
 */
package com.evsavo.monitor_app_bluetooth.protocol.middle

import com.evsavo.monitor_app_bluetooth.db.bean.BaseInfoBean

class HandleShadowRegisterDataComparator<T> : Comparator<BaseInfoBean> {
    override fun compare(o1: BaseInfoBean, o2: BaseInfoBean): Int {
        return compareValues(o1.startAddress, o2.startAddress)
    }
}
