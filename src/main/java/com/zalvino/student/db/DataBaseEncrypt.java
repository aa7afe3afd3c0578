/*
 * Reads the table list, schema and version from the named database and replays the schema in a new
 * file opened with the key. It then attaches the original to copy every table's rows in one
 * transaction, restores the version and swaps the new file in. It returns at once when no database
 * of that name exists.
 */
package com.zalvino.student.db;

import android.content.Context;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 把未加密的旧数据库转存为以 key 打开的数据库，并替换原文件（文件名不变）。
 * 表结构、索引、数据和版本号都原样复制。
 */
public class DataBaseEncrypt {
    private static DataBaseEncrypt instance;

    private DataBaseEncrypt() {
    }

    public static DataBaseEncrypt getInstences() {
        if (instance == null) {
            synchronized (DataBaseEncrypt.class) {
                if (instance == null) {
                    instance = new DataBaseEncrypt();
                }
            }
        }
        return instance;
    }

    /**
     * @param name 数据库名
     * @param key  新数据库的密钥
     */
    public void encrypt(Context context, String name, String key) {
        File originalFile = context.getDatabasePath(name);
        if (!originalFile.exists()) {
            return;
        }
        // The SQLCipher native libraries must be loaded before any database below is opened.
        SQLiteDatabase.loadLibs(context);
        File newFile = new File(originalFile.getParentFile(), name + "_encrypt");
        // A file left by an earlier run is removed first; otherwise it would be opened as is, and
        // replaying the CREATE statements would fail on tables that already exist.
        if (newFile.exists()) {
            newFile.delete();
        }

        // 读出旧库的表和索引定义
        SQLiteDatabase plain = SQLiteDatabase.openOrCreateDatabase(originalFile, "", null);
        int version = plain.getVersion();
        List<String> tables = new ArrayList<>();
        List<String> schema = new ArrayList<>();
        // Tables sort before indexes and other objects so each CREATE INDEX finds its table. Rows
        // with NULL sql, such as SQLite's automatic indexes, are skipped. Names starting with
        // sqlite_, and android_metadata, are left out, so they are neither recreated nor copied.
        Cursor cursor = plain.rawQuery("SELECT type, name, sql FROM sqlite_master"
                + " WHERE sql IS NOT NULL AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'"
                + " ORDER BY CASE type WHEN 'table' THEN 0 ELSE 1 END", null);
        while (cursor.moveToNext()) {
            if ("table".equals(cursor.getString(0))) {
                tables.add(cursor.getString(1));
            }
            schema.add(cursor.getString(2));
        }
        cursor.close();
        plain.close();

        // 在新库中建表，再从旧库复制数据
        SQLiteDatabase encrypted = SQLiteDatabase.openOrCreateDatabase(newFile, key, null);
        try {
            for (String sql : schema) {
                encrypted.execSQL(sql);
            }
            // The original is attached under the name plain so rows can be copied table by table
            // with SQL inside the new database.
            encrypted.execSQL("ATTACH DATABASE ? AS plain KEY ''", new Object[]{originalFile.getAbsolutePath()});
            encrypted.beginTransaction();
            try {
                for (String table : tables) {
                    // Embedded double quotes are doubled, so a table named a"b becomes "a""b".
                    // SELECT * lines up because each table was created from the same CREATE
                    // statement.
                    String quoted = "\"" + table.replace("\"", "\"\"") + "\"";
                    encrypted.execSQL("INSERT INTO main." + quoted + " SELECT * FROM plain." + quoted);
                }
                encrypted.setTransactionSuccessful();
            } finally {
                encrypted.endTransaction();
            }
            encrypted.execSQL("DETACH DATABASE plain");
            encrypted.setVersion(version);
        } finally {
            encrypted.close();
        }

        originalFile.delete();
        newFile.renameTo(originalFile);
    }
}
