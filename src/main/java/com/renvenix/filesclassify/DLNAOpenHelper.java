/*
 * Creates the local SQLite database that backs the file index, holding one table with a row for
 * each file path on each device.
 */
package com.renvenix.filesclassify;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DLNAOpenHelper extends SQLiteOpenHelper {
	public DLNAOpenHelper(Context context) {
		// Database file "dlnafile.db" at schema version 1.
		super(context, "dlnafile.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The composite key allows one row per path for each device UUID.
		String sql = "create table dlnafile ( dlnaType varchar(20), fileName varchar(20), dirPath varchar(50), filePath varchar(50), fileSize varchar(20), fileTime varchar(20), fileType varchar(20), recordTime varchar(20), deviceUUID varchar(20), primary key (filePath,deviceUUID))";
		db.execSQL(sql);
	}
	/**
	 * The body is empty, so a version bump keeps the existing table as it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
