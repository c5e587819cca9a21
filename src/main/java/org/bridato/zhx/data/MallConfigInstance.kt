/*
 * Relays mall config data to the one registered callback; data sent before setCallBack is dropped,
 * and each setCallBack replaces the previous one.
 */
package org.bridato.zhx.data

import org.bridato.zhx.data.mall.MallConfigData

internal class MallConfigInstance {

    private var mconfigDataCallBack: ConfigDataCallBack? = null

    fun sendConfigData(it: MallConfigData?) {
        mconfigDataCallBack?.setMallConfigData(it)
    }

    fun setCallBack(cb: ConfigDataCallBack) {
        mconfigDataCallBack = cb
    }

    companion object{
        /**
         * Created without locking, so a first access from two threads at once may build two
         * instances.
         */
        val instance by lazy(LazyThreadSafetyMode.NONE)  { MallConfigInstance() }

        @JvmName("obtainInstance")
        fun getInstance() = instance
    }

    interface ConfigDataCallBack {
        fun setMallConfigData(it: MallConfigData?)
    }

}
