/*
 * Reports whether this app may post notifications. From Android O, the NotificationManager
 * importance is checked first, and a value of IMPORTANCE_NONE returns false. After that,
 * checkOpNoThrow is called through reflection with the OP_POST_NOTIFICATION value, this app's uid
 * and its package name. Only a MODE_ALLOWED result returns true, and any reflection failure ends
 * in false.
 */
package org.bridato.zhx.utils.phone

import android.app.AppOpsManager
import android.content.Context
import android.os.Build

import androidx.annotation.RequiresApi

object NotificationsUtils {

    const val CHECK_OP_NO_THROW = "checkOpNoThrow"
    const val OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION"

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    fun isNotificationEnabled(context: Context): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val mNotificationManager = context
                .getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
            if (mNotificationManager.importance == android.app.NotificationManager.IMPORTANCE_NONE) {
                return false
            }
        }

        val mAppOps = context
            .getSystemService(Context.APP_OPS_SERVICE) as android.app.AppOpsManager
        val appInfo = context.applicationInfo
        val pkg = context.applicationContext.packageName
        val uid = appInfo.uid

        try {
            val appOpsClass = Class.forName(AppOpsManager::class.java.name)
            val checkOpNoThrowMethod = appOpsClass.getMethod(
                CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE,
                String::class.java
            )
            val opPostNotificationValue = appOpsClass
                .getDeclaredField(OP_POST_NOTIFICATION)
            // The field is static, so the object passed to get is ignored and the constant's value
            // is read.
            val value =opPostNotificationValue.get(Int::class.java) as Int

            return (checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) as Int == AppOpsManager.MODE_ALLOWED)

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }
}
