/*
 * Lazily created singleton holding one default Gson, used to parse JSON into classes or string
 * maps.
 */
package com.mall.shankuang.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder

class JsonUtil private constructor() {
    private var mGson : Gson

    fun <T> fromJson(data : String, clz : Class<T>) : T{
        return mGson.fromJson(data, clz);
    }

    fun getMapFromJson(json : String): Map<String, String>?{
        return mGson.fromJson(json, Map::class.java) as Map<String, String>?
    }

    fun gson(): Gson {
        return mGson;
    }

    init {
        // Uses the default GsonBuilder settings.
        mGson = GsonBuilder().create()
    }

    companion object {
        @Volatile
        private var instance: JsonUtil? = null

        /**
         * Double-checked locking on the companion, with a volatile field, so that concurrent first
         * calls create only one instance.
         */
        fun getInstance():JsonUtil{
            if(instance == null){
                synchronized(this){
                    if(instance == null){
                        instance = JsonUtil()
                    }
                }
            }
            return instance!!
        }
    }
}
