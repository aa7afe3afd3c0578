// Stand-in for SQLCipher for Android (its native library can't load on the JVM): the cursor type its queries return.
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
