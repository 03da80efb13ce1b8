/*
 * Reflection helpers that turn a class's declared fields into SQLite column names and row values
 * for SqliteUtil. getFields gives names for CREATE TABLE statements; getFieldsAndValue gives
 * name-to-string pairs for ContentValues. Both skip any field whose name contains "$change" or
 * "serial".
 */
package com.velmemex.education.utils.sql;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * 工具类
 * 因为对于 有注入的类,取得类字段的时候,会加一个$change字段,这个字段要去掉,不然和数据库对应不上
 *
 */
public class ReflectUtil {
    /**
     * 通过反射获取类字段名,主要用于建表的时候用
     * @param claszz
     * @return 返回字段数组,被跳过的字段位置为null
     */
    public static String[] getFields(Class claszz){
        // getDeclaredFields returns the class's own fields, including static ones, and leaves out
        // inherited ones.
        Field[] fields = claszz.getDeclaredFields();
        // The array keeps one slot per field, so skipped fields leave null slots. For example,
        // fields id, serialVersionUID, name give ["id", null, "name"], and callers must skip the
        // nulls.
        String[] fieldsStrs = new String[fields.length];
        for(int i = 0; i < fields.length; i++){
            if((fields[i].getName().contains("$change"))||(fields[i].getName().contains("serial")) ){
                //跳过$change和serial字段
                continue;
            }
            fieldsStrs[i] = fields[i].getName();
        }
        return fieldsStrs;
    }

    public static <T> Map<String, String> getFieldsAndValue(Class<T> clazz, T objectTable) throws Exception
    {

        Map<String, String> map = new HashMap<String, String>();
        Field[] fields = clazz.getDeclaredFields();


        //获取所有属性的名称和值
        for (int i = 0; i < fields.length; i++)
        {
            String fieldName = fields[i].getName();
            if((fieldName.contains("$change"))||(fieldName.contains("serial")) ){
                //跳过$change和serial字段
                continue;
            }
            // Needed to read private fields; access is switched back off after reading.
            fields[i].setAccessible(true);

            // A null field maps to null, so ContentValues stores SQL NULL for that column. Other
            // values go through toString, so an Integer 5 becomes "5".
            if (fields[i].get(objectTable) == null)
            {
                map.put(fieldName, null);
            } else
            {
                map.put(fieldName, fields[i].get(objectTable).toString());
            }
            fields[i].setAccessible(false);

        }
        return map;
    }

}
