/*
 * Process-wide holder of the analytics SQLite database, which has one device table. init must run
 * before getDatabase; later init calls do nothing. DBOperate reaches the database through
 * getDatabase.
 */
package com.beltezo.android.pandabusanalyss.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The analytics database: one table, device, that keeps the device id.
 */
public class DBManager {
    private static DBManager instance;
    private SQLiteOpenHelper helper;

    /**
     * Created lazily on first call; synchronized so concurrent first calls get the same object.
     */
    public static synchronized DBManager getInstance() {
        if (instance == null) {
            instance = new DBManager();
        }
        return instance;
    }

    /** Opens the database once per process. */
    public synchronized void init(Context context) {
        // Once a helper exists, later contexts are ignored.
        if (helper != null) {
            return;
        }
        // The application context keeps the helper from holding an Activity. The version stays 1,
        // so onUpgrade does nothing.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "panda_analysis.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // There is no key or unique constraint, so repeated inserts add more rows.
                db.execSQL("CREATE TABLE device (id TEXT NOT NULL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Throws NullPointerException if init has not run.
     */
    SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }
}
