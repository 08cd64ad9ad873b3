/*
 * Adapts SQLiteOpenHelper to a pluggable OnSQLiteOpenListener. The framework calls onCreate when
 * the database file is first created, and onUpgrade when the requested version exceeds the stored
 * one. Both calls go straight to the listener, and nothing happens when the listener is null.
 */
package com.melletor.speaker.persistence.jchsql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteHelper extends SQLiteOpenHelper {

    private OnSQLiteOpenListener helperListener;

    public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, OnSQLiteOpenListener helperListener) {
        super(context, name, factory, version);
        this.helperListener = helperListener;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (helperListener != null) {
            helperListener.onCreate(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (helperListener != null) {
            helperListener.onUpgrade(db, oldVersion, newVersion);
        }
    }
}
