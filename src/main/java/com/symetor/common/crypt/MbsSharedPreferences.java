/*
 * Thin wrapper over one named SharedPreferences file. Reads pass straight through and return the
 * caller's default for a missing key. edit hands out a new MbsEditor whose changes are saved to
 * this same file when it commits.
 */
package com.symetor.common.crypt;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences file of the mobile-banking framework.
 */
public class MbsSharedPreferences {

    private final SharedPreferences sp;

    public MbsSharedPreferences(Context context, String name, int mode) {
        sp = context.getSharedPreferences(name, mode);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public boolean contains(String key) {
        return sp.contains(key);
    }

    public MbsEditor edit() {
        return new MbsEditor(sp.edit());
    }
}
