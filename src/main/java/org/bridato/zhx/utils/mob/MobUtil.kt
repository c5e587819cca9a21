/*
 * Sends analytics events through MobclickAgent with the application as context. The three
 * overloads take a string resource id, a plain event name, or an event id with string attributes.
 */
package org.bridato.zhx.utils.mob

import androidx.annotation.StringRes

import com.umeng.analytics.MobclickAgent

import org.bridato.zhx.app.ZApplication

object MobUtil {

    fun sendEvent(@StringRes eventName:Int) {
        MobclickAgent.onEvent(ZApplication.instance,ZApplication.instance.getString(eventName))
    }

    fun sendEvent(eventName: String) {
        MobclickAgent.onEvent(ZApplication.instance,eventName)
    }

    fun sendEvent(eventId:String,map:Map<String,String>){
        MobclickAgent.onEvent(ZApplication.instance,eventId,map)
    }

}
