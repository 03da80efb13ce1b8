/*
 * SQLiteOpenHelper that opens the app database, named zhuo_li.db at version 1 by default. onCreate
 * and onUpgrade are empty; tables are built by SqliteUtil.createTable instead, so a version change
 * alters no schema here.
 */
package com.velmemex.education.utils.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库创建基类
 */
 public class DatabaseHelper extends SQLiteOpenHelper {
    public static final int DB_VERSION = 1;
    public static final String DB_NAME = "zhuo_li"+".db";
    public DatabaseHelper(Context context){
        super(context, DB_NAME, null, DB_VERSION);
    }
    
    /**
     * Lets a caller open a database with another file name or version.
     */
    public DatabaseHelper(Context context, String dbname, int dbVersion){
        super(context, dbname, null, dbVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
