/*
 * Generic persistence helper for LitePal model types. Single-object save, delete and lookups call
 * LitePal or the record's own methods, and catch and log any exception, so callers get no throw.
 * Instead the object is left unsaved, or an empty list or null comes back. Bulk inserts go through
 * saveAll. It reads the first element's declared fields by reflection and writes raw multi-row
 * insert-or-ignore statements straight to the LitePal database. Subclasses add table-specific
 * queries on top.
 */
package cn.selnorex.db.service;

import android.util.Log;

import cn.selnorex.presenter.util.LogUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

public abstract class BaseDBService<T extends LitePalSupport> {
    private final String TAG = "BaseDBService";

    public void update(T object) {

    }

    public void saveOrUpdate(T object) {

    }

    public void save(T object) {
        try {
            object.save();
        } catch (Exception e) {
            Log.e(TAG, "save：" + e);
            e.printStackTrace();
        }
    }

    public void delete(T object) {
        try {
            object.delete();
        } catch (Exception e) {
            Log.e(TAG, "delete: " + e);
            e.printStackTrace();
        }
    }

    /**
     * The result starts as an empty list, so a failed LitePal lookup returns that empty list
     * rather than null.
     */
    public List<T> getAll(Class<T> cls) {
        List<T> list = new ArrayList<>();
        try {
            list = LitePal.findAll(cls);
        } catch (Exception e) {
            Log.e(TAG, "getAll: " + e);
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Returns null when the lookup throws; that failure is logged at info level rather than error
     * level.
     */
    public T getObjectById(Class<T> cls, long id) {
        T object = null;
        try {
            object = LitePal.find(cls, id);
        } catch (Exception e) {
            Log.i(TAG, "getObjectById: " + e);
            e.printStackTrace();
        }

        return object;
    }

    public void updateAll(List<T> list) {

    }

    /**
     * 批量插入数据，采用SQL语句，每200条执行一次
     *
     * @param list 待保存的数据
     */
    public void saveAll(List<T> list) {
        if (null == list || 0 == list.size()) {
            return;
        }
        StringBuilder sb = null;
        // Column names and the table name both come from the first element's class, so every
        // element must share that class. Only fields declared on that class itself become columns,
        // not inherited ones, and the id field is skipped so the database assigns it.
        Field[] fields = list.get(0).getClass().getDeclaredFields();
        String tableName = list.get(0).getClass().getSimpleName();
        int index = 0;
        int ONCE_INSERT_NUM = 200;
        for (T entity : list) {
            // A new statement header starts at items 0, 200, 400 and so on, and the finished batch
            // is executed just before. Example: 450 items run two batches of 200 inside the loop
            // and the last 50 after it.
            if (index % ONCE_INSERT_NUM == 0) {
                if (index > 0) {
                    // Drops the trailing comma after the last value group of the finished batch.
                    sb.deleteCharAt(sb.length() - 1);
                    try {
                        LitePal.getDatabase().execSQL(sb.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.i(TAG, "插入数据失败:" + e);
                    }
                }
                sb = new StringBuilder();
                // insert or ignore makes SQLite skip a row that breaks a constraint instead of
                // failing the whole statement.
                sb.append("insert or ignore into ").append(tableName).append("(");
                //添加字段
                for (Field field : fields) {
                    if ("id".equals(field.getName())) {
                        continue;
                    }
                    sb.append(field.getName()).append(",");
                }
                // Removes the comma after the last column name.
                sb.deleteCharAt(sb.length() - 1);
                sb.append(") ").append("values").append(" ");
            }
            index++;
            sb.append("(");
            //添加一组值
            for (Field field : fields) {
                if ("id".equals(field.getName())) {
                    continue;
                }
                // Private fields must be made accessible before they can be read reflectively.
                field.setAccessible(true);
                Object ob;
                try {
                    ob = field.get(entity);
                    if (ob instanceof String) {
                        // 转义单引号，避免破坏SQL语句
                        sb.append("'").append(((String) ob).replace("'", "''")).append("'");
                    } else {
                        // Non-string values are written as their toString text; a null field
                        // becomes the text null, which SQLite reads as NULL.
                        sb.append(ob);
                    }
                    sb.append(",");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            sb.deleteCharAt(sb.length() - 1);
            sb.append(")").append(",");
        }
        // 执行最后一批未提交的数据
        if (index > 0) {
            // Runs the batch the loop left unexecuted, which holds between 1 and 200 rows.
            sb.deleteCharAt(sb.length() - 1);
            try {
                LogUtil.i(TAG, "执行SQL语句:" + sb.toString());
                LitePal.getDatabase().execSQL(sb.toString());
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.i(TAG, "保存数据失败:" + e);
            }
        }
    }

    public void saveOrUpdateAll(List<T> list) {

    }
}
