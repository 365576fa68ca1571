/*
 * Stand-in for xUtils 3's org.xutils.db.sqlite.WhereBuilder (xUtils is not served here): builds a
 * WHERE clause whose values are bound as parameters, never written into the SQL.
 */
package org.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Conditions joined with AND. Operators: =, <, >, in (the ones the app uses); "in" takes a
 * collection. A null value with = tests for NULL.
 */
public class WhereBuilder {

    private static final Pattern NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");
    private static final List<String> OPERATORS = Arrays.asList("=", "<", ">", "in");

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
        if (operator.equals("in")) {
            List<Object> values = value == null ? new ArrayList<>() : new ArrayList<Object>((Collection<?>) value);
            if (values.isEmpty()) {
                // Nothing is in an empty list.
                sql.append("IN (NULL)");
                return this;
            }
            sql.append("IN (");
            for (int i = 0; i < values.size(); i++) {
                sql.append(i == 0 ? "?" : ", ?");
                args.add(toArg(values.get(i)));
            }
            sql.append(')');
        } else if (value == null && operator.equals("=")) {
            sql.append("IS NULL");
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
    private static String toArg(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        }
        return String.valueOf(value);
    }
}
