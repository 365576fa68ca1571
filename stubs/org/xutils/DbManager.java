/*
 * Stand-in for the database part of xUtils 3 (org.xutils), which the registry does not serve.
 * It keeps the app's tables in an Android SQLite database; only the members the app calls are here.
 */
package org.xutils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.Closeable;
import java.io.IOException;

/**
 * One open database.
 */
public class DbManager implements Closeable {

    private final SQLiteDatabase database;

    public DbManager(Context context, String dbName) {
        database = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
    }

    @Override
    public void close() throws IOException {
        database.close();
    }
}
