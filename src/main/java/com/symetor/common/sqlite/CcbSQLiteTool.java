/*
 * Static helpers that pass values through EbsSafeManager.encryptString, for ContentValues and for
 * selection-argument arrays, building new containers and leaving the input unchanged.
 */
package com.symetor.common.sqlite;

import android.content.ContentValues;

import com.symetor.common.safe.EbsSafeManager;

import java.util.Iterator;

public class CcbSQLiteTool {
    /**
     * Values go through String.valueOf first, so Integer 5 is encrypted as "5" and null as "null";
     * null or empty input is returned as the same object.
     */
    public static ContentValues convertEsafeEncryptContentValues(ContentValues orgContentValues) {
        if (orgContentValues != null && orgContentValues.size() != 0) {
            ContentValues values = new ContentValues();
            Iterator<String> keys = orgContentValues.keySet().iterator();

            while (keys.hasNext()) {
                String key = keys.next();
                values.put(key, EbsSafeManager.encryptString(String.valueOf(orgContentValues.get(key))));
            }

            return values;
        } else {
            return orgContentValues;
        }
    }

    /**
     * Null or empty arrays come back as is; otherwise each element is encrypted into a new array
     * of equal length.
     */
    public static String[] convertEsafeEncryptStrings(String[] selectionArgs) {
        if (selectionArgs != null && selectionArgs.length != 0) {
            String[] deSelectionArgs = new String[selectionArgs.length];
            String[] args = selectionArgs;
            int count = selectionArgs.length;

            for (int i = 0; i < count; ++i) {
                String s = args[i];
                deSelectionArgs[i] = EbsSafeManager.encryptString(s);
            }

            return deSelectionArgs;
        } else {
            return selectionArgs;
        }
    }
}
