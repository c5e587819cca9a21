/*
 * Process-wide event bus with one LiveData channel per string key, shared through the singleton
 * from get. Channels are made on first lookup and never removed; each counts its setValue calls,
 * and observe uses that count to skip the value already held when subscribing.
 */
package org.bridato.zhx.liveeventbus

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * 页面间事件总线：每个 key 一条 LiveData；observe 只收到订阅之后发出的事件
 */
class LiveEventBus private constructor() {

    /**
     * Locked on itself; all keys share this map whatever type they were requested with.
     */
    private val bus = HashMap<String, Channel<Any?>>()

    /**
     * type only drives the unchecked cast and is not checked, so one key asked for with two types
     * returns the same channel.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> with(key: String, type: Class<T>): Channel<T> =
        synchronized(bus) { bus.getOrPut(key) { Channel() } } as Channel<T>

    fun with(key: String): Channel<Any?> = with(key, Any::class.java) as Channel<Any?>

    class Channel<T> : MutableLiveData<T>() {
        // Counts setValue calls; postValue reaches setValue on the main thread, so posts count
        // too.
        private var version = 0

        override fun setValue(value: T) {
            version++
            super.setValue(value)
        }

        override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
            // Example: subscribing at version 3 skips the value LiveData replays on start; the
            // next setValue makes version 4, which is delivered once and stored in seen.
            val since = version
            var seen = since
            super.observe(owner, Observer { if (version > since && version != seen) { seen = version; observer.onChanged(it) } })
        }
    }

    companion object {
        /**
         * Eager singleton, so every caller of get shares one map.
         */
        private val instance = LiveEventBus()

        @JvmStatic
        fun get() = instance
    }
}
