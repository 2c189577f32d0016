package com.evsavo.monitor_app_bluetooth.db.bean

/** The row InfoBeanDao reads from any of the info tables. */
class InfoBean(val id: Int) : BaseInfoBean()
