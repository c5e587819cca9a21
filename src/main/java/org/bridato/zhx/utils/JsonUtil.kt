/*
 * Keeps one lazily created Gson behind a double-checked singleton and parses JSON text into a
 * string-keyed map by an unchecked cast.
 */
package org.bridato.zhx.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder

class JsonUtil {
    private var mGson: Gson = GsonBuilder().create()

    companion object {
        @Volatile
        private var instance: JsonUtil? = null

        fun getInstance(): JsonUtil {
            // The second null check inside the lock stops two threads from each building an
            // instance.
            return instance ?: synchronized(this) {
                instance ?: JsonUtil().also {
                    instance = it
                }
            }
        }
    }

    fun getMapFromJson(json: String) = mGson.fromJson(json, Map::class.java) as Map<String, String>?

    fun gson() = mGson

}
