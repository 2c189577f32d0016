/*
 * Immutable record of nine fields; being a data class, it gets generated equals, hashCode,
 * toString and copy.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three.bean

data class IsLand(
        val accuracy: Int,
        val desc: String,
        val enable: Int,
        val infoId: Int,
        val key: String,
        val max: Int,
        val min: Int,
        val unit: String,
        val value: String
)
