// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabase: loadLibs only, nothing native to load on the JVM.
package net.sqlcipher.database;

import android.content.Context;

public class SQLiteDatabase {
    public static void loadLibs(Context context) {
    }
}
