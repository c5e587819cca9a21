// Stand-in for SQLCipher's Cursor (net.zetetic android-database-sqlcipher, whose native library can't load on the
// JVM): the cursor of an Android SQLite query.
package net.sqlcipher;

import android.database.CursorWrapper;

public class Cursor extends CursorWrapper {

    public Cursor(android.database.Cursor cursor) {
        super(cursor);
    }
}
