/*
 * Stand-in for LitePal's org.litepal.FluentQuery (LitePal is not served): a query built by
 * LitePal.where(...), optionally ordered, run by find / findFirst.
 */
package org.litepal;

import android.database.Cursor;

import org.litepal.crud.TableMapping;

import java.util.Arrays;
import java.util.List;

public class FluentQuery {

    private String clause;
    private String[] args;
    private String orderBy;

    FluentQuery() {
    }

    /**
     * conditions[0] is the where clause, with a '?' for each value that follows it.
     */
    public FluentQuery where(String... conditions) {
        clause = conditions.length > 0 ? conditions[0] : null;
        args = conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
        return this;
    }

    /**
     * An SQL order by, e.g. "timeStamp" or "timeStamp desc".
     */
    public FluentQuery order(String column) {
        orderBy = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return query(modelClass, null);
    }

    /**
     * Returns null when no row matches.
     */
    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = query(modelClass, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    private <T> List<T> query(Class<T> modelClass, String limit) {
        try (Cursor cursor = LitePal.getDatabase().query(TableMapping.tableName(modelClass), null, clause, args,
                null, null, orderBy, limit)) {
            return TableMapping.read(modelClass, cursor);
        }
    }
}
