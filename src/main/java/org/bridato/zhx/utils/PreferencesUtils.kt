package org.bridato.zhx.utils

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson

/**
 * SharedPreferences工具类
 */
object PreferencesUtils {
    /**
     * Every accessor here reads and writes this single preferences file.
     */
    const val PRE_NAME = "METRO"
    val USER_AGREEMENT = "USERAgreement"
    /**
     * get string preferences
     *
     * @param context [Context]
     * *
     * @param key     the key name
     * *
     * @return the value of preferences
     */
    fun getString(
        context: Context,
        key: String,
        default: String = ""
    ): String {
        // The default is non-null, so toString() never has to turn a null into text.
        return getSharedPreferences(context, PRE_NAME).getString(key, default).toString()
    }

    /**
     * Returns null only when the key is absent. A stored value that is not valid JSON for classOf
     * makes Gson throw rather than return null.
     */
    fun <T : Any> getBean(
        context: Context, key: String,
        classOf: Class<T>
    ): T? {
        val pref = getSharedPreferences(context, PRE_NAME)
        // The contains check is what tells "never stored" apart from a stored empty string.
        if (!pref.contains(key)) {
            return null
        }
        val str = pref.getString(key, "")
        return Gson().fromJson<T>(str, classOf)
    }

    /**
     * get int preferences
     *
     * @param context [Context]
     * *
     * @param key     The name of the preference to retrieve
     * *
     * @param defaultValue Value to return if this preference does not exist
     * *
     * @return the value of preferences
     */
    @JvmOverloads
    fun getInt(
        context: Context,
        key: String,
        defaultValue: Int = -1
    ): Int {
        return getSharedPreferences(context, PRE_NAME).getInt(key, defaultValue)
    }

    /**
     * get long preferences
     *
     * @param context [Context]
     * *
     * @param key     The name of the preference to retrieve
     * *
     * @param defaultValue Value to return if this preference does not exist
     * *
     * @return the value of preferences
     */
    fun getLong(
        context: Context,
        key: String,
        defaultValue: Long = -1L
    ): Long {
        return getSharedPreferences(context, PRE_NAME).getLong(key, defaultValue)
    }

    /**
     * get float preferences
     *
     * @param context [Context]
     * *
     * @param key     The name of the preference to retrieve
     * *
     * @param defaultValue Value to return if this preference does not exist
     * *
     * @return the value of preferences
     */
    @JvmOverloads
    fun getFloat(
        context: Context,
        key: String,
        defaultValue: Float = -1f
    ): Float {
        return getSharedPreferences(context, PRE_NAME).getFloat(key, defaultValue)
    }

    /**
     * get boolean preferences
     *
     * @param context [Context]
     * *
     * @param key     The name of the preference to retrieve
     * *
     * @param defaultValue Value to return if this preference does not exist
     * *
     * @return the value of preferences
     */
    @JvmOverloads
    fun getBoolean(
        context: Context,
        key: String,
        defaultValue: Boolean = false
    ): Boolean {
        return getSharedPreferences(context, PRE_NAME).getBoolean(key, defaultValue)
    }

    /**
     * get SharedPreferences
     *
     * @param context [Context]
     * *
     * @param name    The desired preferences name.
     * *
     * @return If the specified file does not exist, it will be created.
     */
    private fun getSharedPreferences(
        context: Context,
        name: String?
    ): SharedPreferences {

        // MODE_PRIVATE keeps the file readable only by this app's uid.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE)
    }

    /**
     * put bean
     *
     * @param context [Context]
     * *
     * @param key     The name of the preference to modify
     * *
     * @param value   The new value for the preference
     */
    fun putBean(
        context: Context,
        key: String,
        value: Any
    ) {
        val editor = getEditor(context, PRE_NAME)
        editor.putString(key, Gson().toJson(value))
        // commit() writes synchronously on the calling thread and returns success, unlike apply().
        editor.commit()
    }

    /**
     * @param context [Context]
     * *
     * @param key     The name of the preference to modify
     * *
     * @param value   The new value for the preference
     */
    fun putString(
        context: Context,
        key: String,
        value: String
    ) {
        val editor = getEditor(context, PRE_NAME)
        editor.putString(key, value)
        editor.commit()
    }

    /**
     * put int preferences
     *
     * @param context [Context]
     * *
     * @param key     The name of the preference to modify
     * *
     * @param value   The new value for the preference
     */
    fun putInt(
        context: Context,
        key: String,
        value: Int
    ) {
        val editor = getEditor(context, PRE_NAME)
        editor.putInt(key, value)
        editor.commit()
    }

    /**
     * put long preferences
     *
     * @param context [Context]
     * *
     * @param key     The name of the preference to modify
     * *
     * @param value   The new value for the preference
     */
    fun putLong(
        context: Context,
        key: String,
        value: Long?
    ) {
        val editor = getEditor(context, PRE_NAME)
        // A null value throws NullPointerException here before anything is written.
        editor.putLong(key, value!!)
        editor.commit()
    }

    /**
     * put float preferences
     *
     * @param context [Context]
     * *
     * @param key     The name of the preference to modify
     * *
     * @param value   The new value for the preference
     */
    fun putFloat(
        context: Context,
        key: String,
        value: Float
    ) {
        val editor = getEditor(context, PRE_NAME)
        editor.putFloat(key, value)
        editor.commit()
    }

    /**
     * put boolean preferences
     *
     * @param context [Context]
     * *
     * @param key     The name of the preference to modify
     * *
     * @param value   The new value for the preference
     */
    fun putBoolean(
        context: Context,
        key: String,
        value: Boolean
    ) {
        val editor = getEditor(context, PRE_NAME)
        editor.putBoolean(key, value)
        editor.commit()
    }

    /**
     * put List
     *
     * @param context
     * @param key
     * @param dataList
     */
    fun <T> putList(
        context: Context,
        key: String,
        dataList: List<T>?
    ) {
        // A null list returns before commit, so nothing in the file changes.
        val editor = getEditor(context, PRE_NAME)
        if (null != dataList) {
            editor.putString(key, Gson().toJson(dataList))
        } else {
            return
        }
        editor.commit()
    }

    /**
     * remove preferences
     *
     * @param context [Context]
     * *
     * @param key     The name of the preference to modify
     */
    fun remove(context: Context, key: String) {
        val sp = context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE)
        val editor = sp.edit()
        val remove = editor.remove(key)
        // This string is built but never read; the removal itself happens through the editor.
        val i =
            remove.toString() + " ::" + key
        // apply() writes asynchronously, so a reader straight after sees the in-memory change but
        // the disk write may still be pending.
        editor.apply()
    }

    /**
     * clear all data
     *
     * @param context [Context]
     */
    fun clear(context: Context) {
        val sp = context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE)
        val editor = sp.edit()
        editor.clear()
        // Wipes every key, including values stored with commit().
        editor.apply()
    }

    /**
     * get preferences editor
     *
     * @param context [Context]
     * *
     * @return an instance of `SharedPreferences.Editor`
     */
    private fun getEditor(context: Context, name: String): SharedPreferences.Editor {
        return getSharedPreferences(context, name).edit()
    }
}
