/*
 * An in-memory SQLite provider stands in for the phone's stores. insert names a table after the
 * URI's first path segment, creates it with one NUMERIC column per inserted key, stores the row
 * and notifies observers of the URI; query reads the same table. Both rely on the database made in
 * onCreate.
 */
package cn.selnorex.messagepush;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

/**
 * Test provider standing in for the system providers (SMS, contacts, call log, calendar): the first
 * path segment names a table, made on first insert from the inserted columns; "phone_lookup/<n>"
 * selects the rows whose number is n.
 */
public class TableProvider extends ContentProvider {
    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so each registered provider holds only its own
        // rows.
        mDb = SQLiteDatabase.create(null);
        return true;
    }

    private static String table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return segments.isEmpty() ? uri.getAuthority().replace('.', '_') : segments.get(0);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = table(uri);
        // A lookup URI such as phone_lookup/5551234 ignores the caller's selection and matches the
        // number column against its last segment.
        if ("phone_lookup".equals(table)) {
            selection = "number = ?";
            selectionArgs = new String[]{uri.getLastPathSegment()};
        }
        try {
            // Querying a table that was never inserted into throws, and the caller gets null
            // instead.
            return mDb.query(table, projection, selection, selectionArgs, null, null, sortOrder);
        } catch (RuntimeException noTable) {
            return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Keys are quoted so names such as "new" are usable; because of IF NOT EXISTS, a table
        // keeps the columns of its first insert, so a later insert with a new key fails.
        StringBuilder columns = new StringBuilder("_id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (String key : values.keySet()) {
            if (!key.equals("_id")) {
                columns.append(", \"").append(key).append("\" NUMERIC");
            }
        }
        mDb.execSQL("CREATE TABLE IF NOT EXISTS " + table(uri) + " (" + columns + ")");
        long id = mDb.insert(table(uri), null, values);
        // Observers registered on this URI hear of the new row.
        getContext().getContentResolver().notifyChange(uri, null);
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    /**
     * The type, delete and update calls do nothing.
     */
    @Override public String getType(Uri uri) { return null; }
    @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
}
