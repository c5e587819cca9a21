/*
 * Lazily creates one shared holder of a default Gson instance, reached through getInstance, and
 * uses it to parse JSON into a string map.
 */
package org.bridato.zhx.mvvm

import com.google.gson.Gson
import com.google.gson.GsonBuilder

class JsonUtil private constructor() {
    private var mGson : Gson = GsonBuilder().create()

    fun gson() = mGson

    fun getMapFromJson(json : String) : Map<String, String>? {
        return mGson.fromJson<Map<String, String>>(json, Map::class.java)
    }

    companion object {
        @Volatile private var instance : JsonUtil? = null

        /**
         * Double-checked locking: the volatile field is read once without locking, then rechecked
         * inside synchronized, so racing first callers build only one JsonUtil.
         */
        fun getInstance() : JsonUtil {
            var i = instance
            if (i == null) {
                synchronized(this) {
                    i = instance
                    if (i == null) {
                        i = JsonUtil()
                        instance = i
                    }
                }
            }
            return i!!
        }
    }
}
