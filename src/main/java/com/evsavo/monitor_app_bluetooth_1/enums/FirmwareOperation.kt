/*
 * Defines firmware operation codes as plain Int constants, with a source-only annotation that
 * limits annotated Ints to those codes.
 */
package com.evsavo.monitor_app_bluetooth_1.enums

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

/**
 * Lint flags an annotated Int that is not one of these six constants; SOURCE retention keeps the
 * check out of compiled code.
 */
@IntDef(SFFirmwareOperationNull,SFFirmwareOperationSharkHand,SFFirmwareOperationGetFirmwareVersion,SFFirmwareOperationDownloadFirmware,SFFirmwareOperationDistributeFirmware,SFFirmwareOperationCheckFirmware)
@Retention(AnnotationRetention.SOURCE)
annotation class FirmwareOperation

/**
 * Values run from 0 to 5 with no gaps.
 */
const val SFFirmwareOperationNull: Int = 0
const val SFFirmwareOperationSharkHand: Int = 1
const val SFFirmwareOperationGetFirmwareVersion: Int = 2
const val SFFirmwareOperationDownloadFirmware: Int = 3
const val SFFirmwareOperationDistributeFirmware: Int = 4
const val SFFirmwareOperationCheckFirmware: Int = 5
