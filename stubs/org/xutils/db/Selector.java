/*
 * Part of the stand-in for xUtils 3's database (xUtils is not served here): a query on one table,
 * built by chained calls; values are bound as parameters.
 */
package org.xutils.db;

import android.database.Cursor;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of one table that match every where/and condition, in orderBy order, paged by limit and
 * offset.
 */
public final class Selector<T> {

    private final DbManager db;
    private final TableEntity<T> table;
    private WhereBuilder where;
    private final List<String> orderBy = new ArrayList<>();
    private int limit = 0;
    private int offset = 0;

    public Selector(DbManager db, TableEntity<T> table) {
        this.db = db;
        this.table = table;
    }

    public Selector<T> where(String columnName, String op, Object value) {
        where = WhereBuilder.b(columnName, op, value);
        return this;
    }

    public Selector<T> and(String columnName, String op, Object value) {
        if (where == null) {
            return where(columnName, op, value);
        }
        where.and(columnName, op, value);
        return this;
    }

    /**
     * Sorts by the column, descending when desc is true.
     */
    public Selector<T> orderBy(String columnName, boolean desc) {
        orderBy.add(WhereBuilder.quoteName(columnName) + (desc ? " DESC" : " ASC"));
        return this;
    }

    /**
     * At most this many rows; 0 or less means no limit.
     */
    public Selector<T> limit(int limit) {
        this.limit = limit;
        return this;
    }

    /**
     * Skips this many rows.
     */
    public Selector<T> offset(int offset) {
        this.offset = offset;
        return this;
    }

    /**
     * The matching rows; an empty list when none match.
     */
    public List<T> findAll() throws DbException {
        List<T> result = new ArrayList<>();
        Cursor cursor = query(limit);
        try {
            while (cursor.moveToNext()) {
                result.add(table.fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * The first matching row, or null.
     */
    public T findFirst() throws DbException {
        Cursor cursor = query(1);
        try {
            return cursor.moveToNext() ? table.fromCursor(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * How many rows match (limit and offset do not apply).
     */
    public long count() throws DbException {
        List<String> args = new ArrayList<>();
        String sql = "SELECT COUNT(*) FROM " + table.getQuotedName() + whereSql(args);
        Cursor cursor = db.execQuery(sql, args.toArray(new String[args.size()]));
        try {
            return cursor.moveToNext() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private Cursor query(int rows) throws DbException {
        List<String> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(table.getQuotedName())
                .append(whereSql(args));
        if (!orderBy.isEmpty()) {
            sql.append(" ORDER BY ");
            for (int i = 0; i < orderBy.size(); i++) {
                sql.append(i == 0 ? "" : ", ").append(orderBy.get(i));
            }
        }
        if (rows > 0 || offset > 0) {
            sql.append(" LIMIT ? OFFSET ?");
            args.add(Integer.toString(rows > 0 ? rows : -1));
            args.add(Integer.toString(Math.max(offset, 0)));
        }
        return db.execQuery(sql.toString(), args.toArray(new String[args.size()]));
    }

    private String whereSql(List<String> args) {
        if (where == null || where.getSql().isEmpty()) {
            return "";
        }
        for (String arg : where.getArgs()) {
            args.add(arg);
        }
        return " WHERE " + where.getSql();
    }
}
