/*
 * Opens "default.db" at version 1 as one shared SQLiteOpenHelper, and creates the user table that
 * UniversalDao reads and writes.
 */
package com.zendenex.datingapp.lib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UniversalHelper extends SQLiteOpenHelper {
    private static final String DBNAME = "default.db";
    private static final int VERSION = 1;
    private static volatile UniversalHelper helper = null;

    private UniversalHelper(Context context) {
        super(context, DBNAME, null, VERSION);
    }

    /**
     * Lazy singleton with double-checked locking on a volatile field. It keeps the application
     * context, so later calls ignore the context they pass in.
     */
    public static UniversalHelper getInstance(Context context) {
        if (helper == null) {
            synchronized (UniversalHelper.class) {
                if (helper == null) {
                    helper = new UniversalHelper(context.getApplicationContext());
                }
            }
        }
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // pid is the primary key, so replace into in UniversalDao overwrites a row that has the
        // same pid.
        String sql = "create table user (pid integer primary key,data text)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
