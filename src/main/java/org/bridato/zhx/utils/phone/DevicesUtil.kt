/*
 * Derives a device id from build properties and finds the current process name. The id is cached
 * in QrCodeModel for the process. When it differs from the stored value, it is saved to SpHelper
 * and appended to a text file in external app storage.
 */
package org.bridato.zhx.utils.phone

import android.app.ActivityManager
import android.content.Context
import android.os.Build

import java.io.File
import java.io.FileOutputStream
import java.util.UUID

import org.bridato.zhx.app.SpHelper
import org.bridato.zhx.app.ZApplication
import org.bridato.zhx.extentions.logI
import org.bridato.zhx.mvvm.model.QrCodeModel

val devicesId: String @JvmName("devicesIdValue") get() = getDevicesId()

fun getDevicesId(): String {
    var mDeviceId = QrCodeModel.mDeviceId
    // Builds a hash of the concatenated Build fields. The sign-extended hash becomes the UUID's
    // high half, and the hash shifted left 32 bits becomes its low half. Hash 1, for example,
    // gives 00000000-0000-0001-0000-000100000000, so the same build fields always give the same
    // id.
    if (mDeviceId == null || mDeviceId.isEmpty()) {
        //获取设备唯一ID
        val m_szDevIDShort = StringBuilder()
            .append(Build.BOARD)
            .append(Build.BRAND)
            .append(Build.CPU_ABI)
            .append(Build.MANUFACTURER)
            .append(Build.MODEL)
            .append(Build.TAGS)
            .append(Build.TYPE)
            .append(Build.USER)
            .toString()
        val m_szAndroidID = m_szDevIDShort.hashCode().toLong()
        mDeviceId = UUID(m_szAndroidID, m_szAndroidID shl 32).toString()
        logI("id = $m_szDevIDShort，deviceId = $mDeviceId")
        QrCodeModel.mDeviceId = mDeviceId;

        if(mDeviceId != SpHelper.instance.deviceId){
            SpHelper.instance.saveDeviceId(mDeviceId)
            try {
                val store = File(ZApplication.instance.getExternalFilesDir(null), "deviceId.txt")
                if (store.parentFile != null) {
                    if (!store.parentFile.exists()) store.parentFile.mkdirs()
                    // Opening in append mode keeps every earlier entry, adding a new line each
                    // time the id changes.
                    val fos = FileOutputStream(store,true)
                    fos.write("\n2.1.1=$m_szDevIDShort----$mDeviceId".toByteArray())
                    fos.flush()
                    fos.close()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }
    return mDeviceId
}

/**
 * 获取当前进程名
 *
 * @param context context
 * @return 当前进程名
 */
fun getMyProcessName(context: Context?): String? {
    // Returns null for a null context. It also returns null when no running process matches this
    // pid or when any exception is thrown during the lookup.
    context ?: return null
    var processName: String? = null
    try {
        val am = context.getSystemService(android.app.Service.ACTIVITY_SERVICE) as ActivityManager
        for (info in am.runningAppProcesses) {
            if (info.pid == android.os.Process.myPid()) {
                processName = info.processName
                break
            }
        }
    }catch (e:Exception){
        e.printStackTrace()
    }

    return processName
}
