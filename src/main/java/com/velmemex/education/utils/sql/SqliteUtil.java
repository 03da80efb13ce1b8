/*
 * Stores objects in SQLite tables whose columns are the objects' field names, through one shared
 * DatabaseHelper. createTable builds tables from the fields of LocalCourse, MDownloadVo, Course
 * and MJson. update and bachUpdate write objects with REPLACE, and query reads rows back into new
 * instances by setting each field from its column's string. A static isRun flag gates update,
 * bachUpdate and query. getDBHelp and useDB set it and releaseDB clears it, so after releaseDB
 * those three return early until some other call, such as delete, createTable or a drop, goes
 * through getDBHelp. Each operation opens the database and closes it in a finally block.
 */
package com.velmemex.education.utils.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.velmemex.education.App;
import com.velmemex.education.app.course.model.Course;
import com.velmemex.education.app.user.activity.MDownloadVo;
import com.velmemex.education.app.user.activity.model.LocalCourse;
import com.velmemex.education.model.MJson;
import com.velmemex.education.utils.XLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 数据库工具类
 * 封装Android原有Api,简化数据库操作.
 **/
public class SqliteUtil {
    /**
     * Created on first use with the application context and shared by all methods.
     */
    private static DatabaseHelper helper;
    private static boolean isRun;

   /**
    * Every call also sets isRun, so fetching the helper re-enables gated operations.
    */
   public static DatabaseHelper getDBHelp(){
       if(helper == null){
           helper = new DatabaseHelper(App.getInstance());
       }
       SqliteUtil.useDB();
       return helper;
   }

    public static void useDB(){
        isRun = true;
    }

    public static void releaseDB(){
        isRun = false;
    }


    //插入或者更新一条记录到表中
   public static synchronized <T> void update(String tableName, Class<T> clazz, T objectTable){
       // Returns silently while isRun is false, so nothing is written after releaseDB until the
       // flag is set again.
       if(!isRun) return;

       //插入或修改到数据库
        getDBHelp().getWritableDatabase().close();
        SQLiteDatabase db = getDBHelp().getWritableDatabase();
        ContentValues values = new ContentValues();
        try
        {
            // Columns are keyed by field name, so the table must have a column for each field that
            // is not skipped.
            Map<String, String> map = ReflectUtil.getFieldsAndValue(clazz, objectTable);
            for (String key : map.keySet()) {  //把值添加到values map中
                values.put(key, map.get(key));
            }
            db.beginTransaction();

            // REPLACE removes any row with the same primary key (id) and inserts the new one, so
            // writing an object with an existing id overwrites that row.
            db.replace(tableName, null, values);
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
           XLog.e(e);
        } finally
        {
            db.endTransaction();
            db.close();
        }
    }


    //插入或更新多条记录
    public static synchronized <T> void   bachUpdate(String tableName, Class<T> clazz, List<T> list){
        if(!isRun) return;

        //插入或修改到数据库
        getDBHelp().getWritableDatabase().close();
        SQLiteDatabase db = getDBHelp().getWritableDatabase();
        // One ContentValues is reused for every object. Each object of the class puts the same
        // keys, null included, so nothing from the previous object carries over.
        ContentValues values = new ContentValues();
        try
        {
            /**
             * 事务处理：延迟提交，就是更新不提交，都更新完了，一起提交.这样效率是高
             */
            db.beginTransaction();

            // All rows share one transaction; if any element throws, setTransactionSuccessful is
            // skipped and the whole batch rolls back.
            for (T objectTable: list) {
                Map<String, String> map = ReflectUtil.getFieldsAndValue(clazz, objectTable);
                for (String key : map.keySet()) {  //把值添加到values map中
                    values.put(key, map.get(key));
                }
                db.replace(tableName, null, values);

            }
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            XLog.e(e);
        } finally
        {
            db.endTransaction();
            db.close();
        }
    }


    //删除记录
    public static synchronized void delete(String tableName, String where, String[] whereValue){

        getDBHelp().getWritableDatabase().close();
        SQLiteDatabase db = getDBHelp().getWritableDatabase();
        try
        {
            db.beginTransaction();
            // Placeholders ("?") in where are filled from whereValue; a null where removes every
            // row in the table.
            db.delete(tableName, where,whereValue);
            db.setTransactionSuccessful();

        }
        catch (Exception e)
        {
            XLog.e(e);
        }
        finally
        {
            db.endTransaction();
            db.close();
        }
    }

    //查询一条记录
    public static synchronized <T> T queryOne(String tableName, Class<T> clazz, String where){

        List<T>list = query(tableName, clazz, where);
        // Returns the first row the query yields (no ordering or limit is applied), or null when
        // nothing matches or the query fails.
        return (list!=null&&list.size()>0) ? list.get(0) : null;
    }

    /**
     * These overloads fill the missing arguments with null and end in the six-argument query.
     */
    public static synchronized <T> List<T> query(String tableName, Class<T> clazz, String where){
        return query(tableName, clazz, where, null);
    }

    public static synchronized <T> List<T> query(String tableName, Class<T> clazz, String where, String[] whereValues){
        return query(tableName, clazz, where, whereValues, null);
    }

    public static synchronized <T> List<T> query(String tableName, Class<T> clazz, String where, String[] whereValues, String limit){
            return query(tableName, clazz, where, whereValues, limit, null);
    }

    /*
    参数:
    tableName 表名
    clazz 类对象
    where 查询条件
    whereValues 查询条件的参数
    limit 分页
    orderBy 排序
     */
    public static synchronized <T> List<T> query(String tableName, Class<T> clazz, String where, String[] whereValues, String limit,String orderBy){
        //先查询后取数据
        List<T> list = new ArrayList<>();
        // Returns an empty list while isRun is false.
        if(!isRun) return list;
        SQLiteDatabase db = getDBHelp().getReadableDatabase();
        Cursor cursor = null;
        try
        {
            // The class needs a public no-argument constructor. Without one, the exception is
            // logged and an empty list is returned.
            Constructor<T> constructor = clazz.getConstructor();

            // A null column array selects every column; orderBy and limit go straight into the
            // SQL.
            cursor = db.query(tableName, null, where, whereValues,null, null, orderBy, limit);
            while (cursor.moveToNext())
            {
                //循环从表中取出数据放到clazz对象中，并装入list中
                T user = constructor.newInstance();
                Field[] fields = clazz.getDeclaredFields();
                for (int i = 0; i < fields.length; i++)
                {      //过滤掉 $change 字段，对于有注入的类来讲，字段会多一个$change字段，数据库中没有对应的字段，取值会出错。
                    // Skips a field named $change, ignoring case, or any field whose name contains
                    // "serial", matching the fields ReflectUtil leaves out of the table.
                    if (!"$change".equalsIgnoreCase(fields[i].getName()) & !(fields[i].getName().contains("serial")))
                    {
                        // Every column is read as a String and assigned directly, so each mapped
                        // field must be a String. A non-String field, or a missing column (index
                        // -1), throws. The exception is logged, and the rows built before it are
                        // still returned.
                        String value = cursor.getString(cursor.getColumnIndex(fields[i].getName()));
                        fields[i].setAccessible(true);
                        fields[i].set(user, value);
                        fields[i].setAccessible(false);
                    }
                }
                list.add(user);

            }

        } catch (Exception e){
            XLog.e(e);

        }finally
        {
            if (cursor != null) cursor.close();
            // The database is closed after each query, so the next call reopens it.
            db.close();
        }
        return list;
    }

    //删掉所有表
    public  static void dropAllTable(){
        SQLiteDatabase db = getDBHelp().getReadableDatabase();
        try
        {
            // Only LocalCourse and Course are dropped; MDownloadVo and MJson tables stay.
            db.execSQL("DROP TABLE IF EXISTS LocalCourse");
            db.execSQL("DROP TABLE IF EXISTS Course");
        } catch (Exception e){
            XLog.e(e);
        }finally
        {
            db.close();
        }
    }
    //删一个表
    public  static void dropTable(String tableName){
        SQLiteDatabase db = getDBHelp().getReadableDatabase();
        try
        {
            // The table name is appended directly into the SQL text.
            db.execSQL("DROP TABLE IF EXISTS "+tableName);
        } catch (Exception e){
            XLog.e(e);
        }finally
        {
            db.close();
        }
    }

    //根据实体类字段建表
    public  static  void createTable(){
        // Every statement runs inside one try block, so a failing CREATE skips the tables after
        // it. IF NOT EXISTS leaves an existing table unchanged even when its class gained fields.
        SQLiteDatabase db = getDBHelp().getReadableDatabase();
        try
        {
            //////////////////本地课程表LocalCourse begin/////////////////////////
            String[] localcourse =ReflectUtil.getFields(LocalCourse.class);
            String sql = "CREATE TABLE IF NOT EXISTS LocalCourse (  ";
            for (int j=0; j<localcourse.length ; j++){
                // Skips the null slots that getFields leaves for $change and serial fields.
                if(TextUtils.isEmpty(localcourse[j]) || "null".equalsIgnoreCase(localcourse[j])) continue;
                // A field named id (any case) becomes INTEGER PRIMARY KEY, the key that REPLACE in
                // update matches on. All other fields become VARCHAR.
                if("id".equalsIgnoreCase(localcourse[j])) {
                    //数据库标示使用id
                    sql = sql + localcourse[j]+" INTEGER PRIMARY KEY,";
                } else {
                    sql = sql + localcourse[j] + " VARCHAR,";
                }
            }
            // Drops the trailing comma. For fields id and name, the result is "CREATE TABLE IF NOT
            // EXISTS LocalCourse (  id INTEGER PRIMARY KEY,name VARCHAR)".
            sql = sql.substring(0,sql.length()-1);
            sql+=")";
            db.execSQL(sql);
            XLog.d(sql);
            /////////////////////////////本地课程 end///////////////////////////





            //////////////////下载vo表MDownloadVo begin/////////////////////////
            String[] downLoadVo =ReflectUtil.getFields(MDownloadVo.class);
            sql = "CREATE TABLE IF NOT EXISTS MDownloadVo (  ";
            for (int j=0; j<downLoadVo.length ; j++){
                if(TextUtils.isEmpty(downLoadVo[j]) || "null".equalsIgnoreCase(downLoadVo[j])) continue;
                if("id".equalsIgnoreCase(downLoadVo[j])) {
                    //数据库标示使用id
                    sql = sql + downLoadVo[j]+" INTEGER PRIMARY KEY,";
                } else {
                    sql = sql + downLoadVo[j] + " VARCHAR,";
                }
            }
            sql = sql.substring(0,sql.length()-1);
            sql+=")";
            db.execSQL(sql);
            XLog.d(sql);
            /////////////////////////////下载vo表 end///////////////////////////




            //////////////////课程表Course begin/////////////////////////
            String[] course =ReflectUtil.getFields(Course.class);
            sql = "CREATE TABLE IF NOT EXISTS Course (  ";
            for (int j=0; j<course.length ; j++){
                if(TextUtils.isEmpty(course[j]) || "null".equalsIgnoreCase(course[j])) continue;

                if("id".equalsIgnoreCase(course[j])) {
                    //数据库标示使用id
                    sql = sql + course[j]+" INTEGER PRIMARY KEY,";
                } else {
                    sql = sql + course[j] + " VARCHAR,";
                }
            }
            sql = sql.substring(0,sql.length()-1);
            sql+=")";
            db.execSQL(sql);
            XLog.d(sql);
            /////////////////////////////课程 end///////////////////////////



            //////////////////通用JSON begin/////////////////////////
            String[] json =ReflectUtil.getFields(MJson.class);
            sql = "CREATE TABLE IF NOT EXISTS MJson (  ";
            for (int j=0; j<json.length ; j++){
                if(TextUtils.isEmpty(json[j]) || "null".equalsIgnoreCase(json[j])) continue;
                if("id".equalsIgnoreCase(json[j])) {
                    //数据库标示使用id
                    sql = sql + json[j]+" INTEGER PRIMARY KEY AUTOINCREMENT,";
                } else {
                    sql = sql + json[j] + " VARCHAR,";
                }
            }
            sql = sql.substring(0,sql.length()-1);
            sql+=")";
            db.execSQL(sql);
            XLog.d(sql);
            /////////////////////////////通用JSON表 end///////////////////////////


        } catch (Exception e){
            XLog.e(e);
        }finally
        {
            db.close();
        }

    }

    public static void createDatabase(Context context) {
    }
}
