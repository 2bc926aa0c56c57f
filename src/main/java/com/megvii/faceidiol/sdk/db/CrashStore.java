/*
 * Persists crash reports in one SQLite table of autoincrement ids and text contents. insertCrash
 * stores a report's toString, listPendingCrashes returns every row with the oldest id first, and
 * deleteCrash removes one row by id. Each database access runs under a static lock that every
 * instance shares.
 */
package com.megvii.faceidiol.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.megvii.faceidiol.sdk.bo.ExceptionReport;

import java.util.ArrayList;
import java.util.List;

/**
 * Crash reports kept in SQLite until their upload succeeds.
 */
public class CrashStore extends SQLiteOpenHelper {
    private static final String DB_NAME = "megvii_idcard_crash.db";
    private static final String TABLE = "crash";
    // The crash handler and the resend at start each open their own store on the same file.
    private static final Object LOCK = new Object();

    public CrashStore(Context context) {
        // Schema version 1; onUpgrade is empty, so raising this number leaves the existing table
        // as it is.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT stops ids from being reused after deletes, so a deleted record's id never
        // names a newer report.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public int insertCrash(ExceptionReport report) {
        ContentValues values = new ContentValues();
        values.put("content", report.toString());
        synchronized (LOCK) {
            // insert returns the new row id, or -1 when the row could not be added.
            return (int) getWritableDatabase().insert(TABLE, null, values);
        }
    }

    public List<CrashRecord> listPendingCrashes() {
        List<CrashRecord> records = new ArrayList<>();
        synchronized (LOCK) {
            Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"_id", "content"}, null, null,
                    null, null, "_id");
            try {
                while (cursor.moveToNext()) {
                    records.add(new CrashRecord(cursor.getInt(0), cursor.getString(1)));
                }
            } finally {
                // Closed in finally, so a read error still closes the cursor.
                cursor.close();
            }
        }
        return records;
    }

    public void deleteCrash(int id) {
        synchronized (LOCK) {
            // The id goes in as a bound argument; deleting an id that is no longer present changes
            // nothing.
            getWritableDatabase().delete(TABLE, "_id = ?", new String[]{String.valueOf(id)});
        }
    }
}
