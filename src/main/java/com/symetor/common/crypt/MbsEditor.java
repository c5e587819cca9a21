package com.symetor.common.crypt;

import android.content.SharedPreferences;

/**
 * Wraps a SharedPreferences.Editor so each put and clear returns this and calls can be chained.
 * Nothing is saved until commit, which writes synchronously and returns whether the write
 * succeeded. Instances come from MbsSharedPreferences.edit.
 */
public class MbsEditor {

    private final SharedPreferences.Editor editor;

    public MbsEditor(SharedPreferences.Editor editor) {
        this.editor = editor;
    }

    public MbsEditor putString(String key, String value) {
        editor.putString(key, value);
        return this;
    }

    public MbsEditor putInt(String key, int value) {
        editor.putInt(key, value);
        return this;
    }

    public MbsEditor putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        return this;
    }

    public MbsEditor clear() {
        editor.clear();
        return this;
    }

    public boolean commit() {
        return editor.commit();
    }
}
