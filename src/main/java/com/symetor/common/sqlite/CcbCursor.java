package com.symetor.common.sqlite;

import android.database.Cursor;
import android.database.CursorWrapper;

import com.symetor.common.safe.EbsSafeManager;

/**
 * Cursor of a CcbSQLiteDatabase: string values are decrypted as they are read, the reverse of
 * CcbSQLiteTool's encryption on write.
 */
public class CcbCursor extends CursorWrapper {

    public CcbCursor(Cursor cursor) {
        super(cursor);
    }

    @Override
    public String getString(int columnIndex) {
        // Only getString is wrapped; getBlob and the other getters return stored values as they
        // are.
        return EbsSafeManager.decryptString(super.getString(columnIndex));
    }
}
