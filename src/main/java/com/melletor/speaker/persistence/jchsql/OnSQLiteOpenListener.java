/*
 * Callback interface receiving the database create and upgrade events that SQLiteHelper forwards.
 */
package com.melletor.speaker.persistence.jchsql;

import android.database.sqlite.SQLiteDatabase;

public interface OnSQLiteOpenListener {
    void onCreate(SQLiteDatabase db);
    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
