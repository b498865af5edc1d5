/*
 * Reads and writes the device id through DBManager's database. DBManager.init must have run first.
 */
package com.beltezo.android.pandabusanalyss.DB;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Reads and stores the device id in the analytics database.
 */
public class DBOperate {
    private static DBOperate instance;

    public static synchronized DBOperate getInstance() {
        if (instance == null) {
            instance = new DBOperate();
        }
        return instance;
    }

    /** The stored device id, or null. */
    public String queryDevice() {
        // The limit "1" returns at most the first stored row.
        Cursor cursor = DBManager.getInstance().getDatabase().query("device", new String[]{"id"}, null, null, null, null, null, "1");
        try {
            // Returns null when the table is empty.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            // The cursor is closed even if reading throws.
            cursor.close();
        }
    }

    public void deviceAdd(String deviceId) {
        ContentValues values = new ContentValues();
        values.put("id", deviceId);
        // Each call adds a row without checking for an existing id.
        DBManager.getInstance().getDatabase().insert("device", null, values);
    }
}
