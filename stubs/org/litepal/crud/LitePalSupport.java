/*
 * Stand-in for LitePal's org.litepal.crud.LitePalSupport (LitePal is not served): base class of the
 * models. save() inserts a new row (or updates the row the object was read from or saved to),
 * delete() removes that row. Each model is one table named after the class; see TableMapping.
 */
package org.litepal.crud;

import android.database.SQLException;

import org.litepal.LitePal;

public class LitePalSupport {

    /**
     * Row id once the object is saved or read from the database, else 0. Transient so that Gson
     * and Java serialization leave it out.
     */
    transient long baseObjId;

    /**
     * Returns false, leaving the object unsaved, when the database refuses the row (for example a
     * unique column already holding the value).
     */
    public boolean save() {
        try {
            TableMapping.save(LitePal.getDatabase(), this);
            return true;
        } catch (SQLException e) {
            return false;
        }
    }

    /**
     * Returns the number of rows deleted: 0 when the object was never saved.
     */
    public int delete() {
        if (baseObjId <= 0) {
            return 0;
        }
        int rows = LitePal.getDatabase().delete(TableMapping.tableName(getClass()), "id = ?",
                new String[]{String.valueOf(baseObjId)});
        TableMapping.assignId(this, 0);
        return rows;
    }
}
