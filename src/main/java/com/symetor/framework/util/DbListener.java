package com.symetor.framework.util;

import android.database.Cursor;

/**
 * Runs a query for the framework on the host's database.
 */
public interface DbListener {
    /**
     * The sql is run as given, with no separately bound arguments.
     */
    Cursor queryOpt(String sql);
}
