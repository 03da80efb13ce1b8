/*
 * Stores download records in a SQLite table with one row per unique URL, and converts each row to
 * and from an Item. getContentValues builds the row that insert and update write. Every query
 * method reads the same eight columns in one fixed order and rebuilds Items from them. update and
 * delete find their row by the Item's remote URI. queryDownloaded and queryUnDownloaded split the
 * rows on the downloadState value 3 and list the newest ids first.
 */
package com.velmemex.education.utils.downloador;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.velmemex.education.utils.expandable.Item;

import java.util.ArrayList;
import java.util.List;

public class DownloadDBHelper extends SQLiteOpenHelper {

    private static final String TAG = "DownloadDBHelper";
    private static final String TABLE_NAME = "download";
    private static final String FIELD_ID = "_id";
    private static final String FIELD_URL = "url";
    private static final String FIELD_DOWNLOAD_STATE = "downloadState";
    private static final String FIELD_FILEPATH = "filepath";
    private static final String FIELD_FILENAME = "filename";
    private static final String FIELD_TITLE = "title";
    private static final String FIELD_PROCESS = "process";
    private static final String FIELD_FINISHED_SIZE = "finishedSize";
    private static final String FIELD_TOTAL_SIZE = "totalSize";

    /**
     * Schema version is fixed at 1, and onCreate runs only when the named database is first
     * created, so changes to the column list in onCreate do not reach a database file that already
     * exists.
     */
    public DownloadDBHelper(Context context, String dbName) {
        super(context, dbName, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i(TAG, "create download table.");
        StringBuffer sbSQL = new StringBuffer("create table ");
        // The unique constraint on url is what lets query, update and delete address a single row
        // by URL. downloadState is declared text, so under SQLite column affinity the integers
        // written to it are stored as text, which is why the filters below compare against '3'.
        sbSQL.append(TABLE_NAME).append("(").append(FIELD_ID).append(" integer primary key autoincrement, ")
                .append(FIELD_URL).append(" text unique, ").append(FIELD_DOWNLOAD_STATE).append(" text,")
                .append(FIELD_FILEPATH).append(" text, ").append(FIELD_FILENAME).append(" text, ")
                .append(FIELD_TITLE).append(" text, ").append(FIELD_PROCESS).append(" text, ")
                .append(FIELD_FINISHED_SIZE).append(" integer, ").append(FIELD_TOTAL_SIZE).append(" integer)");
        Log.i(TAG, sbSQL.toString());
        db.execSQL(sbSQL.toString());
    }

    /**
     * 插入
     *
     * @param item
     */
    public void insert(Item item) {
        // The returned row id is not checked; for a URL already stored, insert adds no row and the
        // old row keeps its values, so update is the call for existing entries.
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert(TABLE_NAME, null, getContentValues(item));
    }

    /**
     * 查询单条
     *
     * @param url
     */
    public Item query(String url) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Indexes used below follow this array: 0 url, 1 downloadState, 2 filepath, 3 filename, 4
        // title, 5 process, 6 finishedSize, 7 totalSize. Item's constructor receives url,
        // filepath, filename, title and process in that order.
        Cursor query = db.query(TABLE_NAME, new String[]{FIELD_URL, FIELD_DOWNLOAD_STATE, FIELD_FILEPATH
                , FIELD_FILENAME,FIELD_TITLE, FIELD_PROCESS, FIELD_FINISHED_SIZE, FIELD_TOTAL_SIZE}
                , FIELD_URL + "=?", new String[]{url}, null, null, null);
        // Stays null when no row has the URL, so callers must handle a null result.
        Item info = null;
        if (query != null) {
            // At most one row is read; since url is unique there can be no second match anyway.
            while (query.moveToNext()) {
                info = new Item(query.getString(0), query.getString(2),
                        query.getString(3), query.getString(4), query.getString(5));
                info.setDownloading(query.getInt(1));
                info.setFinishedSize(query.getLong(6));
                info.setTotalBytes(query.getLong(7));
                break;
            }
            query.close();
        }
        return info;
    }

    public List<Item> queryAll() {
        List<Item> list = new ArrayList<Item>();
        SQLiteDatabase db = this.getReadableDatabase();
        // No selection or ordering, so every row comes back in the order SQLite yields, unlike the
        // two filtered queries, which sort by _id descending.
        Cursor query = db.query(TABLE_NAME, new String[]{FIELD_URL, FIELD_DOWNLOAD_STATE, FIELD_FILEPATH
                , FIELD_FILENAME, FIELD_TITLE, FIELD_PROCESS, FIELD_FINISHED_SIZE, FIELD_TOTAL_SIZE}
                , null, null, null, null, null);
        Item info = null;
        if (query != null) {
            while (query.moveToNext()) {
                info = new Item(query.getString(0), query.getString(2),
                         query.getString(3), query.getString(4), query.getString(5));
                info.setDownloading(query.getInt(1));
                info.setFinishedSize(query.getLong(6));
                info.setTotalBytes(query.getLong(7));
                list.add(info);
            }
            query.close();
        }
        return list;
    }

    public List<Item> queryDownloaded() {
        List<Item> list = new ArrayList<Item>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Matches rows whose stored state text is '3'; _id is autoincrement, so descending _id
        // lists the most recently inserted rows first.
        Cursor query = db.query(TABLE_NAME, new String[]{FIELD_URL, FIELD_DOWNLOAD_STATE, FIELD_FILEPATH
                , FIELD_FILENAME, FIELD_TITLE, FIELD_PROCESS, FIELD_FINISHED_SIZE, FIELD_TOTAL_SIZE}
                , FIELD_DOWNLOAD_STATE + "='3'"
                , null, null, null, FIELD_ID + " desc");
        Item info = null;
        if (query != null) {
            while (query.moveToNext()) {
                info = new Item(query.getString(0), query.getString(2),
                         query.getString(3), query.getString(4), query.getString(5));
                info.setDownloading(query.getInt(1));
                info.setFinishedSize(query.getLong(6));
                info.setTotalBytes(query.getLong(7));
                list.add(info);
            }
            query.close();
        }
        return list;
    }

    public List<Item> queryUnDownloaded() {
        List<Item> list = new ArrayList<Item>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Complement of queryDownloaded, except for rows whose downloadState is null: a comparison
        // with null is not true in SQL, so such rows appear in neither list.
        Cursor query = db.query(TABLE_NAME, new String[]{FIELD_URL, FIELD_DOWNLOAD_STATE, FIELD_FILEPATH
                        , FIELD_FILENAME, FIELD_TITLE, FIELD_PROCESS, FIELD_FINISHED_SIZE, FIELD_TOTAL_SIZE}
                , FIELD_DOWNLOAD_STATE + "<> '3'"
                , null, null, null, FIELD_ID + " desc");
        Item info = null;
        if (query != null) {
            while (query.moveToNext()) {
                info = new Item(query.getString(0), query.getString(2),
                         query.getString(3), query.getString(4), query.getString(5));
                info.setDownloading(query.getInt(1));
                info.setFinishedSize(query.getLong(6));
                info.setTotalBytes(query.getLong(7));
                list.add(info);
            }
            query.close();
        }
        return list;
    }

    /**
     * 更新
     *
     * @param item
     */

    public void update(Item item) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The row is found by URL, so the Item's remote URI must be the one it was inserted with;
        // if no row matches, nothing is written.
        db.update(TABLE_NAME, getContentValues(item), FIELD_URL + "=?", new String[]{item.getRemoteUri()});
    }

    /**
     * 删除
     *
     * @param item
     */
    public void delete(Item item) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes the row whose URL equals the Item's remote URI; an unknown URL deletes nothing.
        db.delete(TABLE_NAME, FIELD_URL + "=?", new String[]{item.getRemoteUri()});
    }

    private ContentValues getContentValues(Item item) {
        ContentValues values = new ContentValues();
        values.put(FIELD_URL, item.getRemoteUri());
        values.put(FIELD_DOWNLOAD_STATE, item.getDownloading());
        values.put(FIELD_FILEPATH, item.getLocalUri());
        values.put(FIELD_FILENAME, item.getFileName());
        // The title column also receives getFileName, so any title read back equals the file name
        // that was written.
        values.put(FIELD_TITLE, item.getFileName());
        values.put(FIELD_PROCESS, item.getProgress());
        values.put(FIELD_FINISHED_SIZE, item.getFinishedSize());
        values.put(FIELD_TOTAL_SIZE, item.getTotalBytes());
        return values;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
