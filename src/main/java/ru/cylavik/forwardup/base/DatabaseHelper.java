/*
 * Opens the SQLite database that holds the logs table, which has one timestamp column and one
 * message column, and creates the table the first time it is used.
 */
package ru.cylavik.forwardup.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String LOG_TAG = "TFORWARD.DBH";

	public static final String SQLITE_DATABASE_NAME = "forward";
	public static final int SQLITE_DATABASE_VERSION = 8;
	public static final String LOGS_TABLE_NAME   = "logs";


	public DatabaseHelper(Context context) {
		super(context, SQLITE_DATABASE_NAME, null, SQLITE_DATABASE_VERSION);
	}


	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + LOGS_TABLE_NAME + " (stamp long, message text" + ");");

	}

	/**
	 * A version change only creates the table if it is missing and never drops it, so existing log
	 * rows survive, for example an upgrade from version 7 to 8.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + LOGS_TABLE_NAME + " (stamp long, message text" + ");");

	}
}
