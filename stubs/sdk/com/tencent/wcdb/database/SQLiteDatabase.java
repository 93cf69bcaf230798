/*
 * Stand-in for WCDB's SQLiteDatabase (see SQLiteOpenHelper here): the members the app calls, handed
 * on to the platform's android.database.sqlite.SQLiteDatabase. Query arguments are bound as text.
 */
package com.tencent.wcdb.database;

import android.database.Cursor;

public class SQLiteDatabase {

    /** The platform database the calls go to. */
    public final android.database.sqlite.SQLiteDatabase db;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        db.execSQL(sql, bindArgs);
    }

    public Cursor rawQuery(String sql, Object[] selectionArgs) {
        String[] args = new String[selectionArgs == null ? 0 : selectionArgs.length];
        for (int i = 0; i < args.length; i++) args[i] = selectionArgs[i] == null ? null : String.valueOf(selectionArgs[i]);
        return db.rawQuery(sql, args);
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }
}
