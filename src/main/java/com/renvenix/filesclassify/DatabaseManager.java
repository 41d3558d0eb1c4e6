package com.renvenix.filesclassify;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Shares one open database among threads: each get...Database is paired with a closeDatabase, and the database is
 * closed when the last user is done.
 */
public class DatabaseManager {
    private static DatabaseManager sInstance;
    /**
     * Fixed by the first initializeInstance; later calls with another helper change nothing.
     */
    private static SQLiteOpenHelper sHelper;
    private int mOpenCounter;
    private SQLiteDatabase mDatabase;

    public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
        if (sInstance == null) {
            sInstance = new DatabaseManager();
            sHelper = helper;
        }
    }

    public static synchronized DatabaseManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("DatabaseManager.initializeInstance was not called");
        }
        return sInstance;
    }

    public synchronized SQLiteDatabase getWritableDatabase() {
        return open(true);
    }

    public synchronized SQLiteDatabase getReadableDatabase() {
        return open(false);
    }

    public synchronized void closeDatabase() {
        // Surplus closeDatabase calls stop at 0. The database closes only when the last user is
        // done.
        if (mOpenCounter > 0 && --mOpenCounter == 0 && mDatabase != null) {
            mDatabase.close();
        }
    }

    // a database closed behind the counter's back (a caller closing it itself) is opened again
    private SQLiteDatabase open(boolean writable) {
        mOpenCounter++;
        if (mDatabase == null || !mDatabase.isOpen()) {
            // The kind requested only counts when the database is opened; later requests get the
            // one already open, whatever kind it is.
            mDatabase = writable ? sHelper.getWritableDatabase() : sHelper.getReadableDatabase();
        }
        return mDatabase;
    }
}
