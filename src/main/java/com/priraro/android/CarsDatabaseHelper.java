/*
 * Opens a local SQLite database holding a single "cars" table, creates its schema on first use,
 * and inserts rows given as ContentValues.
 */
package com.priraro.android;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CarsDatabaseHelper extends SQLiteOpenHelper {

	public static final String TABLE_NAME="cars";
	public static final String ID="_id";
	public static final String CARNAME="carname";
	public static final String REMOTE_DB_VERSION="version";
	public static final String MID="mid";
	public static final String TYPE="type";
	public static final int VERSION=1;

	/**
	 * Every column except _id is NOT NULL, so an insert missing any of them is rejected.
	 */
	private static final String DATABASE_CREATE=
		"create table "+TABLE_NAME+"("+ID+" integer primary key autoincrement, " +
				CARNAME+" text not null, " +
				REMOTE_DB_VERSION+" integer not null, "+MID+" integer not null, "+
				TYPE+" integer not null );";

	public CarsDatabaseHelper(Context context) {
		// The table name doubles as the database name, opened at schema version 1.
		super(context, TABLE_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DATABASE_CREATE);
		Logger.e("On Create Databaase called");
	}

	/**
	 * Upgrades do nothing, so raising VERSION leaves the existing table unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void addValues(ContentValues values){
		SQLiteDatabase db=getWritableDatabase();
		// The returned row id, or -1 on failure, is ignored, and the database is closed after each
		// insert.
		db.insert(TABLE_NAME, null, values);
		db.close();
	}
}
