// Stand-in for LiteOrm's QueryBuilder: a SELECT over an entity's table with bound WHERE values and an ORDER BY.
package com.litesuits.orm.db.assit;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class QueryBuilder<T> {
    private final Class<T> mClass;
    private final StringBuilder mWhere = new StringBuilder();
    private final List<String> mArgs = new ArrayList<>();
    private final StringBuilder mOrder = new StringBuilder();

    public QueryBuilder(Class<T> clazz) {
        mClass = clazz;
    }

    public QueryBuilder<T> whereEquals(String column, Object value) {
        if (mWhere.length() > 0) mWhere.append(" AND ");
        mWhere.append('`').append(column).append("`=?");
        mArgs.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
        return this;
    }

    public QueryBuilder<T> appendOrderDescBy(String column) {
        if (mOrder.length() > 0) mOrder.append(", ");
        mOrder.append('`').append(column).append("` DESC");
        return this;
    }

    /** For LiteOrm: the entity class queried. */
    public Class<T> getQueryClass() {
        return mClass;
    }

    /** For LiteOrm: runs the query on the entity's table. */
    public Cursor query(SQLiteDatabase db, String table) {
        String sql = "SELECT * FROM `" + table + "`" + (mWhere.length() > 0 ? " WHERE " + mWhere : "")
                + (mOrder.length() > 0 ? " ORDER BY " + mOrder : "");
        return db.rawQuery(sql, mArgs.toArray(new String[0]));
    }
}
