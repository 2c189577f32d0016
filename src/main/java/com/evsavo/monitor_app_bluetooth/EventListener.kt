package com.evsavo.monitor_app_bluetooth

//bluetooth event listener
interface EventListener {
    /**
     * Values in the map may be null.
     */
    fun onEvent(data: Map<String, Any?>?)
}
