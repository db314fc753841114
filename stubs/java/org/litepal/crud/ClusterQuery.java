// Stand-in for the LitePal library (org.litepal): a query over a record class's table with an order and a limit.
package org.litepal.crud;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.util.ArrayList;
import java.util.List;

public class ClusterQuery {
    private String orderBy;
    private int limit;

    /** Sorts by column, e.g. "time desc". */
    public ClusterQuery order(String column) {
        orderBy = column;
        return this;
    }

    /** Returns at most value rows. */
    public ClusterQuery limit(int value) {
        limit = value;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        SQLiteDatabase db = LitePal.getDatabase();
        String table = DataSupport.table(db, modelClass);
        List<T> records = new ArrayList<>();
        Cursor cursor = db.query(table, null, null, null, null, null, orderBy, limit > 0 ? String.valueOf(limit) : null);
        try {
            while (cursor.moveToNext()) {
                records.add(DataSupport.read(cursor, modelClass));
            }
        } finally {
            cursor.close();
        }
        return records;
    }
}
