package com.cydetra.business.common.storage;

import android.content.Context;

import com.cydetra.business.common.base.App;

import org.xutils.DbManager;

/**
 * The app's one database, "hubaoxing.db", opened on first use.
 */
public class DatabaseProvider {

    public static final String DB_NAME = "hubaoxing.db";

    private static Context appContext;
    private static DbManager db;

    /**
     * Forgets the open database, so the next getDb() opens it again. A null context keeps the
     * application's own.
     */
    public static synchronized void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        db = null;
    }

    public static synchronized DbManager getDb() {
        if (db == null) {
            Context context = appContext != null ? appContext : App.getInstance();
            db = new DbManager(context, DB_NAME);
        }
        return db;
    }
}
