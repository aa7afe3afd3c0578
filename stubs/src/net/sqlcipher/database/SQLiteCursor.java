// Stand-in for SQLCipher for Android (its native library can't load on the JVM): a cursor of Android's SQLite seen
// as SQLCipher's cursor type.
package net.sqlcipher.database;

import android.database.CursorWrapper;

class SQLiteCursor extends CursorWrapper implements net.sqlcipher.Cursor {

    SQLiteCursor(android.database.Cursor cursor) {
        super(cursor);
    }
}
