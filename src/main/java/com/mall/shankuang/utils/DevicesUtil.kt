/*
 * Device and process lookups: a UUID string built from Build fields, and the current process name
 * found through ActivityManager.
 */
package com.mall.shankuang.utils

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Process

import com.mall.shankuang.extentions.logE

import java.util.UUID

fun getDevicesId(): String {
    val id: String =
        (Build.BOARD
                + Build.BRAND
                + Build.CPU_ABI
                + Build.MANUFACTURER
                + Build.MODEL
                + Build.TAGS
                + Build.TYPE
                + Build.USER)
    val all = id.hashCode().toLong()
    // Both halves come from one Int hash. For example, hash 1 gives
    // 00000000-0000-0001-0000-000100000000, and the low 32 bits are always zero.
    val uuid = UUID(all, all shl 32).toString()
    "id = $id，deviceId = $uuid".logE()
    return uuid
}

fun getMyProcessName(context: Context?): String? {
    try {
        if (context == null) {
            return null
        }
        val am = context.getSystemService(
            Context.ACTIVITY_SERVICE
        ) as ActivityManager
        for (procInfo in am.runningAppProcesses) {
            if (procInfo.pid == Process.myPid()) {
                return procInfo.processName
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    // Returns null when context is null, when no process matches myPid, or when the lookup throws.
    return null
}
