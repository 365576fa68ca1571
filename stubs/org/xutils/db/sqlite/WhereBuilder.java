/*
 * Stand-in for xUtils 3's org.xutils.db.sqlite.WhereBuilder (xUtils is not served here): builds a
 * WHERE clause whose values are bound as parameters, never written into the SQL.
 */
package org.xutils.db.sqlite;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Conditions joined with AND. Operators: =, !=, <>, <, >, <=, >=, like, in, not in; "in" takes a
 * collection or an array. A null value with = or != tests for NULL.
 */
public class WhereBuilder {

    private static final Pattern NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");
    private static final List<String> OPERATORS = Arrays.asList(
            "=", "!=", "<>", "<", ">", "<=", ">=", "like", "in", "not in");

    private final StringBuilder sql = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    private WhereBuilder() {
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder().and(columnName, op, value);
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        if (sql.length() > 0) {
            sql.append(" AND ");
        }
        sql.append(quoteName(columnName)).append(' ');
        String operator = op == null ? "" : op.trim().toLowerCase(Locale.US);
        if (!OPERATORS.contains(operator)) {
            throw new IllegalArgumentException("unsupported operator: " + op);
        }
        if (operator.equals("in") || operator.equals("not in")) {
            List<Object> values = toList(value);
            if (values.isEmpty()) {
                // Nothing is in an empty list.
                sql.append(operator.equals("in") ? "IN (NULL)" : "NOT IN (NULL)");
                return this;
            }
            sql.append(operator.toUpperCase(Locale.US)).append(" (");
            for (int i = 0; i < values.size(); i++) {
                sql.append(i == 0 ? "?" : ", ?");
                args.add(toArg(values.get(i)));
            }
            sql.append(')');
        } else if (value == null && operator.equals("=")) {
            sql.append("IS NULL");
        } else if (value == null && (operator.equals("!=") || operator.equals("<>"))) {
            sql.append("IS NOT NULL");
        } else {
            sql.append(operator.toUpperCase(Locale.US)).append(" ?");
            args.add(toArg(value));
        }
        return this;
    }

    /**
     * The clause without the WHERE keyword; empty when there is no condition.
     */
    public String getSql() {
        return sql.toString();
    }

    public String[] getArgs() {
        return args.toArray(new String[args.size()]);
    }

    /**
     * A table or column name, checked and quoted for SQL.
     */
    public static String quoteName(String name) {
        if (name == null || !NAME.matcher(name).matches()) {
            throw new IllegalArgumentException("bad column name: " + name);
        }
        return "\"" + name + "\"";
    }

    /**
     * A value as SQLite binds it: booleans as 1 and 0, everything else as its text.
     */
    public static String toArg(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        }
        if (value instanceof java.util.Date) {
            return Long.toString(((java.util.Date) value).getTime());
        }
        return String.valueOf(value);
    }

    private static List<Object> toList(Object value) {
        List<Object> list = new ArrayList<>();
        if (value instanceof Collection) {
            list.addAll((Collection<?>) value);
        } else if (value != null && value.getClass().isArray()) {
            for (int i = 0, n = Array.getLength(value); i < n; i++) {
                list.add(Array.get(value, i));
            }
        } else if (value != null) {
            list.add(value);
        }
        return list;
    }
}
