/*
 * Part of the stand-in for xUtils 3's database (xUtils is not served here): how a bean class
 * annotated with @Table/@Column maps to a SQLite table.
 */
package org.xutils.db;

import android.content.ContentValues;
import android.database.Cursor;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The table of one bean class: its name, its columns and its id column. Supported field types:
 * String, int, long, boolean, double.
 */
public final class TableEntity<T> {

    private static final Map<Class<?>, TableEntity<?>> CACHE = new HashMap<>();

    private final Class<T> type;
    private final String name;
    private final List<Field> columns = new ArrayList<>();
    private Field idField;

    private TableEntity(Class<T> type) throws DbException {
        this.type = type;
        Table table = type.getAnnotation(Table.class);
        if (table == null) {
            throw new DbException(type.getName() + " has no @Table");
        }
        name = table.name();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null) {
                    continue;
                }
                // Fields of any other type fail here, unlike xUtils, which converts many more
                // column types, such as boxed numbers and dates.
                if (!isSupported(field.getType())) {
                    throw new DbException("unsupported column type " + field.getType() + " of " + field);
                }
                field.setAccessible(true);
                if (column.isId()) {
                    idField = field;
                } else {
                    columns.add(field);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> TableEntity<T> get(Class<T> type) throws DbException {
        TableEntity<T> entity = (TableEntity<T>) CACHE.get(type);
        if (entity == null) {
            entity = new TableEntity<>(type);
            CACHE.put(type, entity);
        }
        return entity;
    }

    public String getQuotedName() {
        return WhereBuilder.quoteName(name);
    }

    public String getIdColumn() {
        return idField == null ? null : idField.getAnnotation(Column.class).name();
    }

    public String createTableSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(getQuotedName()).append(" (");
        boolean first = true;
        if (idField != null) {
            // The id column is always declared AUTOINCREMENT in this stub, while xUtils does that
            // only for an int or long id whose @Column keeps autoGen true.
            sql.append(WhereBuilder.quoteName(getIdColumn())).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
            first = false;
        }
        for (Field field : columns) {
            Column column = field.getAnnotation(Column.class);
            if (!first) {
                sql.append(", ");
            }
            first = false;
            sql.append(WhereBuilder.quoteName(column.name())).append(' ').append(sqlType(field.getType()));
            if (column.property().length() > 0) {
                sql.append(' ').append(column.property());
            }
        }
        return sql.append(')').toString();
    }

    /**
     * Every column but the id, which the database assigns.
     */
    public ContentValues toValues(Object entity) throws DbException {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns) {
                String column = field.getAnnotation(Column.class).name();
                Object value = field.get(entity);
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof Boolean) {
                    values.put(column, ((Boolean) value) ? 1 : 0);
                } else if (value instanceof Integer) {
                    values.put(column, ((Number) value).intValue());
                } else if (value instanceof Long) {
                    values.put(column, (Long) value);
                } else if (value instanceof Double) {
                    values.put(column, (Double) value);
                } else {
                    values.put(column, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
        return values;
    }

    /**
     * The id of a stored bean, or 0 when it has none yet.
     */
    public long getId(Object entity) throws DbException {
        if (idField == null) {
            throw new DbException("table " + name + " has no id column");
        }
        try {
            Object id = idField.get(entity);
            return id == null ? 0 : ((Number) id).longValue();
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    public void setId(Object entity, long id) throws DbException {
        if (idField == null) {
            return;
        }
        try {
            Class<?> t = idField.getType();
            if (t == int.class || t == Integer.class) {
                idField.set(entity, (int) id);
            } else {
                idField.set(entity, id);
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    /**
     * A new bean filled from the cursor's current row; columns the cursor lacks keep their
     * defaults.
     */
    public T fromCursor(Cursor cursor) throws DbException {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T entity = constructor.newInstance();
            if (idField != null) {
                read(cursor, idField, entity);
            }
            for (Field field : columns) {
                read(cursor, field, entity);
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        }
    }

    private static void read(Cursor cursor, Field field, Object entity) throws IllegalAccessException {
        int index = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
        if (index < 0 || cursor.isNull(index)) {
            return;
        }
        Class<?> t = field.getType();
        if (t == String.class) {
            field.set(entity, cursor.getString(index));
        } else if (t == int.class) {
            field.set(entity, cursor.getInt(index));
        } else if (t == long.class) {
            field.set(entity, cursor.getLong(index));
        } else if (t == boolean.class) {
            field.set(entity, cursor.getInt(index) != 0);
        } else if (t == double.class) {
            field.set(entity, cursor.getDouble(index));
        }
    }

    private static boolean isSupported(Class<?> t) {
        return t == String.class || t == int.class || t == long.class || t == boolean.class
                || t == double.class;
    }

    private static String sqlType(Class<?> t) {
        if (t == double.class) {
            return "REAL";
        }
        if (t == String.class) {
            return "TEXT";
        }
        return "INTEGER";
    }
}
