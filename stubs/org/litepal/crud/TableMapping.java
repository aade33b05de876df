/*
 * Part of the LitePal stand-in (LitePal is not served): maps a model class to its table by
 * reflection. Table = class simple name; primary key "id" (the model's own `id` field, if any, mirrors
 * it); one column per other non-static, non-transient field of a basic type, named like the field.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.annotation.Column;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public final class TableMapping {

    private TableMapping() {
    }

    public static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName();
    }

    public static String createTableSql(Class<?> modelClass) {
        StringBuilder sql = new StringBuilder("create table if not exists ").append(tableName(modelClass))
                .append(" (id integer primary key autoincrement");
        for (Field field : columns(modelClass)) {
            sql.append(", ").append(field.getName()).append(' ').append(sqlType(field.getType()));
            Column column = field.getAnnotation(Column.class);
            if (column != null && column.unique()) {
                sql.append(" unique");
            }
        }
        return sql.append(')').toString();
    }

    /**
     * Inserts the model, or updates its row when it was saved or read before.
     *
     * @throws android.database.SQLException when the database refuses the row
     */
    public static void save(SQLiteDatabase db, LitePalSupport model) {
        ContentValues values = toValues(model);
        String table = tableName(model.getClass());
        if (model.baseObjId > 0
                && db.update(table, values, "id = ?", new String[]{String.valueOf(model.baseObjId)}) > 0) {
            return;
        }
        assignId(model, db.insertOrThrow(table, null, values));
    }

    /**
     * Sets the row id on the model and on its own `id` field when it has one.
     */
    public static void assignId(LitePalSupport model, long id) {
        model.baseObjId = id;
        Field idField = idField(model.getClass());
        if (idField == null) {
            return;
        }
        try {
            if (idField.getType() == int.class || idField.getType() == Integer.class) {
                idField.set(model, (int) id);
            } else {
                idField.set(model, id);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Builds one model per cursor row; columns the class has no field for are passed over.
     */
    public static <T> List<T> read(Class<T> modelClass, Cursor cursor) {
        List<T> list = new ArrayList<>();
        List<Field> fields = columns(modelClass);
        int idIndex = cursor.getColumnIndex("id");
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T model = constructor.newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(model, readValue(cursor, index, field.getType()));
                    }
                }
                if (idIndex >= 0 && model instanceof LitePalSupport) {
                    assignId((LitePalSupport) model, cursor.getLong(idIndex));
                }
                list.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build " + modelClass.getName(), e);
        }
        return list;
    }

    static ContentValues toValues(Object model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(model.getClass())) {
                Object value = field.get(model);
                String name = field.getName();
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Character) {
                    values.put(name, value.toString());
                } else if (value instanceof byte[]) {
                    values.put(name, (byte[]) value);
                } else if (value instanceof Float || value instanceof Double) {
                    values.put(name, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(name, ((Number) value).longValue());
                } else {
                    values.put(name, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static Object readValue(Cursor cursor, int index, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        } else if (type == byte.class || type == Byte.class) {
            return (byte) cursor.getInt(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        } else if (type == char.class || type == Character.class) {
            String text = cursor.getString(index);
            return text.isEmpty() ? '\0' : text.charAt(0);
        } else if (type == byte[].class) {
            return cursor.getBlob(index);
        }
        return cursor.getString(index);
    }

    private static String sqlType(Class<?> type) {
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "real";
        } else if (type == String.class || type == char.class || type == Character.class) {
            return "text";
        } else if (type == byte[].class) {
            return "blob";
        }
        return "integer";
    }

    /**
     * LitePal also gives java.util.Date fields a column, but here Date is not a basic type, so a
     * Date field gets no column and is neither saved nor read back.
     */
    private static boolean isBasic(Class<?> type) {
        return type.isPrimitive() || type == String.class || type == byte[].class
                || Number.class.isAssignableFrom(type) && type.getName().startsWith("java.lang.")
                || type == Boolean.class || type == Character.class;
    }

    private static boolean isMapped(Field field) {
        int modifiers = field.getModifiers();
        return !Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()
                && isBasic(field.getType());
    }

    private static Field idField(Class<?> modelClass) {
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if ("id".equalsIgnoreCase(field.getName()) && isMapped(field)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    /**
     * The mapped fields other than id, the subclass's first.
     */
    static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class;
             c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (isMapped(field) && !"id".equalsIgnoreCase(field.getName())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}
