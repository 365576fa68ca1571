/*
 * Stand-in for the database part of xUtils 3 (org.xutils), which the registry does not serve.
 * It keeps the app's tables in an Android SQLite database, each created from its bean's
 * @Table/@Column annotations on first use; only the members the app calls are here. Values always
 * travel as bound parameters.
 */
package org.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.xutils.db.Selector;
import org.xutils.db.TableEntity;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One open database. The entity arguments of save, saveBindingId, replace, update and delete may
 * be one bean or a List of beans (a list is written in one transaction); null does nothing.
 */
public class DbManager implements Closeable {

    private final SQLiteDatabase database;
    private final Set<Class<?>> createdTables = new HashSet<>();

    public DbManager(Context context, String dbName) {
        database = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
    }

    public <T> Selector<T> selector(Class<T> entityType) throws DbException {
        return new Selector<>(this, table(entityType));
    }

    /**
     * Inserts the beans as new rows; their id fields are not touched.
     */
    public void save(Object entity) throws DbException {
        write(entity, Op.INSERT);
    }

    /**
     * Inserts the beans as new rows and sets each bean's id to the id of its row.
     */
    public void saveBindingId(Object entity) throws DbException {
        write(entity, Op.INSERT_BINDING_ID);
    }

    /**
     * Inserts the beans, replacing any row that has the same value in a UNIQUE column.
     */
    public void replace(Object entity) throws DbException {
        write(entity, Op.REPLACE);
    }

    /**
     * Rewrites the row of each bean, found by its id.
     */
    public void update(Object entity) throws DbException {
        write(entity, Op.UPDATE);
    }

    /**
     * Deletes the row of each bean, found by its id.
     */
    public void delete(Object entity) throws DbException {
        write(entity, Op.DELETE);
    }

    /**
     * Deletes the rows of the table that match the condition (all rows for a null condition).
     */
    public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
        TableEntity<?> table = table(entityType);
        boolean all = where == null || where.getSql().isEmpty();
        try {
            database.delete(table.getQuotedName(), all ? null : where.getSql(),
                    all ? null : where.getArgs());
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /**
     * Runs a query with its values bound to the ?s. The caller closes the cursor.
     */
    public Cursor execQuery(String sql, String[] args) throws DbException {
        try {
            return database.rawQuery(sql, args);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    @Override
    public void close() throws IOException {
        database.close();
    }

    private enum Op { INSERT, INSERT_BINDING_ID, REPLACE, UPDATE, DELETE }

    private void write(Object entity, Op op) throws DbException {
        if (entity == null) {
            return;
        }
        if (!(entity instanceof List)) {
            writeOne(entity, op);
            return;
        }
        List<?> list = (List<?>) entity;
        if (list.isEmpty()) {
            return;
        }
        try {
            database.beginTransaction();
            try {
                for (Object item : list) {
                    if (item != null) {
                        writeOne(item, op);
                    }
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    private void writeOne(Object entity, Op op) throws DbException {
        TableEntity<?> table = table(entity.getClass());
        String name = table.getQuotedName();
        try {
            switch (op) {
                case INSERT:
                    database.insertOrThrow(name, null, table.toValues(entity));
                    break;
                case INSERT_BINDING_ID:
                    table.setId(entity, database.insertOrThrow(name, null, table.toValues(entity)));
                    break;
                case REPLACE:
                    database.replaceOrThrow(name, null, table.toValues(entity));
                    break;
                case UPDATE: {
                    ContentValues values = table.toValues(entity);
                    database.update(name, values, idClause(table), idArgs(table, entity));
                    break;
                }
                case DELETE:
                    database.delete(name, idClause(table), idArgs(table, entity));
                    break;
                default:
                    break;
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    private static String idClause(TableEntity<?> table) throws DbException {
        if (table.getIdColumn() == null) {
            throw new DbException("table " + table.getQuotedName() + " has no id column");
        }
        return WhereBuilder.quoteName(table.getIdColumn()) + " = ?";
    }

    private static String[] idArgs(TableEntity<?> table, Object entity) throws DbException {
        long id = table.getId(entity);
        if (id == 0) {
            throw new DbException("the " + entity.getClass().getSimpleName() + " was never saved: no id");
        }
        return new String[]{Long.toString(id)};
    }

    private <T> TableEntity<T> table(Class<T> entityType) throws DbException {
        TableEntity<T> table = TableEntity.get(entityType);
        synchronized (createdTables) {
            if (!createdTables.contains(entityType)) {
                try {
                    database.execSQL(table.createTableSql());
                } catch (RuntimeException e) {
                    throw new DbException(e);
                }
                createdTables.add(entityType);
            }
        }
        return table;
    }
}
