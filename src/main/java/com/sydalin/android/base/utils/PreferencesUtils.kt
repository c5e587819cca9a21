/*
 * Wraps one app-private SharedPreferences file with typed static getters and setters keyed by
 * string. Every call reopens the file through the Context it is given, so no state is held between
 * calls. Objects and lists are stored as Gson JSON strings and read back by class. Put methods
 * write with commit(), which blocks until the write finishes, while remove and clear use apply(),
 * which writes in the background.
 */
package com.sydalin.android.base.utils

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.google.gson.Gson
import kotlin.jvm.JvmOverloads

/**
 * 功能描述：SharedPreferences 工具类
 */
object PreferencesUtils {

    /**
     * Name of the single preferences file that every public method reads and writes.
     */
    private const val PRE_NAME = "METRO"

    private fun getSharedPreferences(context: Context, name: String): SharedPreferences {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE)
    }

    private fun getEditor(context: Context, name: String): SharedPreferences.Editor {
        val pre = getSharedPreferences(context, name)
        return pre.edit()
    }

    /**
     * Each put builds a new editor for its one key and commits before returning.
     */
    fun putInt(context: Context, key: String, value: Int) {
        val editor = getEditor(context, PRE_NAME)
        editor.putInt(key, value)
        editor.commit()
    }

    @JvmOverloads
    fun getInt(context: Context, key: String, defaultValue: Int = -1): Int {
        val pre = getSharedPreferences(context, PRE_NAME)
        return pre.getInt(key, defaultValue)
    }

    fun putString(context: Context, key: String, value: String) {
        val editor = getEditor(context, PRE_NAME)
        editor.putString(key, value)
        editor.commit()
    }

    fun getString(context: Context, key: String, default: String = ""): String {
        val pre = getSharedPreferences(context, PRE_NAME)
        return pre.getString(key, default)?.toString().toString()
    }

    /**
     * The value is serialized to JSON with a new Gson instance and stored as a string under the
     * key.
     */
    fun putBean(context: Context, key: String, value: Any) {
        val editor = getEditor(context, PRE_NAME)
        editor.putString(key, Gson().toJson(value))
        editor.commit()
    }

    /**
     * Returns null only when the key is absent; otherwise the stored string is parsed into
     * classOf.
     */
    fun <T> getBean(context: Context, key: String, classOf: Class<T>): T? {
        val pre = getSharedPreferences(context, PRE_NAME)
        if (pre.contains(key)) {
            val json = pre.getString(key, "")
            return Gson().fromJson(json, classOf)
        }
        return null
    }

    fun putBoolean(context: Context, key: String, value: Boolean) {
        val editor = getEditor(context, PRE_NAME)
        editor.putBoolean(key, value)
        editor.commit()
    }

    @JvmOverloads
    fun getBoolean(context: Context, key: String, defaultValue: Boolean = false): Boolean {
        val pre = getSharedPreferences(context, PRE_NAME)
        return pre.getBoolean(key, defaultValue)
    }

    fun putFloat(context: Context, key: String, value: Float) {
        val editor = getEditor(context, PRE_NAME)
        editor.putFloat(key, value)
        editor.commit()
    }

    @JvmOverloads
    fun getFloat(context: Context, key: String, defaultValue: Float = -1f): Float {
        val pre = getSharedPreferences(context, PRE_NAME)
        return pre.getFloat(key, defaultValue)
    }

    /**
     * A null value throws at value!! before anything is written.
     */
    fun putLong(context: Context, key: String, value: Long?) {
        val editor = getEditor(context, PRE_NAME)
        editor.putLong(key, value!!)
        editor.commit()
    }

    fun getLong(context: Context, key: String, defaultValue: Long = -1): Long {
        val pre = getSharedPreferences(context, PRE_NAME)
        return pre.getLong(key, defaultValue)
    }

    /**
     * A null list leaves any stored value untouched.
     */
    fun <T> putList(context: Context, key: String, dataList: List<T>?) {
        val editor = getEditor(context, PRE_NAME)

        if (null == dataList) {
            return
        }

        val gson = Gson()
        //转换成json数据，再保存
        val strJson = gson.toJson(dataList)
        // Within one commit, removals are applied before puts, so the new JSON string is what ends
        // up stored.
        editor.remove(key)
        editor.putString(key, strJson)
        editor.commit()
    }

    fun remove(context: Context, key: String) {
        val sp = context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE).edit()
        val isRemove = sp.remove(key)
        Log.d("SpUtil", "$isRemove ::$key")
        sp.apply()
    }

    /**
     * Removes every key in this file, including beans and lists.
     */
    fun clear(context: Context) {
        val sp = context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE).edit()
        sp.clear()
        sp.apply()
    }
}
