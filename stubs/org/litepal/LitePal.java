/*
 * Stand-in for LitePal's org.litepal.LitePal (LitePal is not served): a small ORM over
 * android.database.sqlite with only the calls this project makes. assets/litepal.xml gives the
 * database name, its version and the model classes; each listed class gets its table when the
 * database is first opened. Queries take their values as parameters.
 */
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.crud.LitePalSupport;
import org.litepal.crud.TableMapping;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class LitePal {

    private static Context sContext;
    private static SQLiteOpenHelper sHelper;

    /**
     * Must run (normally from the Application) before the first query. Calling it again closes the
     * open database; the next query opens the one of the new context.
     */
    public static synchronized void initialize(Context context) {
        if (sHelper != null) {
            sHelper.close();
            sHelper = null;
        }
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (sHelper == null) {
            if (sContext == null) {
                throw new IllegalStateException("LitePal.initialize(context) has not been called");
            }
            sHelper = openHelper(sContext);
        }
        return sHelper.getWritableDatabase();
    }

    /**
     * conditions[0] is the where clause, with a '?' for each value that follows it.
     */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery().where(conditions);
    }

    /**
     * Returns null when no row has this id.
     */
    public static <T> T find(Class<T> modelClass, long id) {
        return where("id = ?", String.valueOf(id)).findFirst(modelClass);
    }

    /**
     * All rows, or only those with the given ids, in id order.
     */
    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        FluentQuery query = new FluentQuery().order("id");
        if (ids.length > 0) {
            String[] conditions = new String[ids.length + 1];
            conditions[0] = "id in (" + placeholders(ids.length) + ")";
            for (int i = 0; i < ids.length; i++) {
                conditions[i + 1] = String.valueOf(ids[i]);
            }
            query.where(conditions);
        }
        return query.find(modelClass);
    }

    /**
     * Returns the number of rows deleted.
     */
    public static int delete(Class<?> modelClass, long id) {
        return getDatabase().delete(TableMapping.tableName(modelClass), "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Deletes the rows that the conditions (as for where) match, or all rows when none are given;
     * returns the number of rows deleted.
     */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        String clause = conditions.length > 0 ? conditions[0] : null;
        String[] args = conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
        return getDatabase().delete(TableMapping.tableName(modelClass), clause, args);
    }

    /**
     * Sets the values on every row that the conditions (as for where) match, or on all rows when
     * none are given; returns the number of rows changed.
     */
    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        String clause = conditions.length > 0 ? conditions[0] : null;
        String[] args = conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
        return getDatabase().update(TableMapping.tableName(modelClass), values, clause, args);
    }

    /**
     * Saves every model in one transaction: all or none. Returns false, with nothing saved, when
     * the database refuses one of them.
     */
    public static <T extends LitePalSupport> boolean saveAll(Collection<T> collection) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            for (T model : collection) {
                TableMapping.save(db, model);
            }
            db.setTransactionSuccessful();
            return true;
        } catch (SQLException e) {
            return false;
        } finally {
            db.endTransaction();
        }
    }

    static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.toString();
    }

    private static SQLiteOpenHelper openHelper(Context context) {
        String name = "litepal";
        int version = 1;
        final List<Class<?>> models = new ArrayList<>();
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("dbname".equals(parser.getName())) {
                    name = parser.getAttributeValue(null, "value");
                } else if ("version".equals(parser.getName())) {
                    version = Integer.parseInt(parser.getAttributeValue(null, "value"));
                } else if ("mapping".equals(parser.getName())) {
                    models.add(Class.forName(parser.getAttributeValue(null, "class")));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read assets/litepal.xml", e);
        }
        return new SQLiteOpenHelper(context, name.endsWith(".db") ? name : name + ".db", null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                createTables(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Tables of newly listed models are added; existing tables keep their rows.
                createTables(db);
            }

            private void createTables(SQLiteDatabase db) {
                for (Class<?> model : models) {
                    db.execSQL(TableMapping.createTableSql(model));
                }
            }
        };
    }
}
