// Stand-in for SQLCipher's SQLException (net.zetetic android-database-sqlcipher): what SQLiteDatabase.insertOrThrow
// throws.
package net.sqlcipher;

public class SQLException extends RuntimeException {

    public SQLException(Throwable cause) {
        super(cause);
    }
}
