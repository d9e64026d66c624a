/*
 * Stores fuel fill-up records for cars in one SQLite table, in a database file also named after
 * that table, and wraps every read and write in a method that opens its own database handle. The
 * car id given to the constructor scopes the list, summary and count queries and is written into
 * each inserted row. deleteRow matches on the row's primary key alone. Readers get plain
 * FCETableRow objects or a string map of aggregates, with numbers carried as strings as the cursor
 * returns them.
 */
package com.priraro.android;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;

public class FCEDatabaseOpenHelper extends SQLiteOpenHelper {
	/**
	 * NUMERIC columns give SQLite numeric affinity, so number-like strings put by insertRow are
	 * stored as numbers; this makes the odometer sort in getAll and the max, min and sum
	 * aggregates in getSummary numeric rather than textual.
	 */
	private String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
			ID + " INTEGER PRIMARY KEY, " +
			CAR_ID + " NUMERIC, " +
			ODOMETER + " NUMERIC, " +
			LITRES + " NUMERIC," +
			COST_PER_LITRE + " NUMERIC, " +
			TOTAL_COST + " NUMERIC, " +
			DATE + " TEXT)";
	private Bundle mData;
	private Context mContext;
	/**
	 * Car id that filters getAll, getSummary and getCount and tags each row written by insertRow.
	 */
	private int mId;
	public static final String TABLE_NAME = "fce";
	public static final String ID="_id";
	public static final String CAR_ID = "car_id";
	public static final String ODOMETER="odo";
	public static final String LITRES="litres";
	public static final String TOTAL_COST = "total_cost";
	public static final String DATE = "date";
	public static final String COST_PER_LITRE = "cost_per_litre";
	
	public static final String AVERAGE_MONTHLY_RUN = "1";
	public static final String SERVICE = "2";
	public static final String WHEEL_ALIGNMENT = "3";
	public static final String TIRES_CHANGE = "4";
	public static final String CHEC_TYRE_AIR = "5";
	public static final String POLLUTION_CERTIFICATION_RENEWAL = "6";
	public static final String INSURANCE_RENEWAL = "7";
	
	/**
	 * Schema version is fixed at 1, so onCreate runs only when the database file does not yet
	 * exist.
	 */
	public FCEDatabaseOpenHelper(Context context, int id) {
		super(context, TABLE_NAME, null, 1);
		mId = id;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i("FCE", "Table created");
		db.execSQL(CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Returns this car's rows with the highest odometer reading first, or null when the database
	 * cannot be opened or the car has no rows; if reading throws partway, the partly filled array
	 * is returned and its unfilled slots are null.
	 */
	public FCETableRow[] getAll() {
		FCETableRow[] result = null;
		SQLiteDatabase db;
		try {
			db = getReadableDatabase();
		} catch(Exception e) {
			return null;
		}
		try{
			Cursor cursor = db.query(
					TABLE_NAME, null, CAR_ID + " =?", new String[]{String.valueOf(mId)}, null, null, ODOMETER + " DESC");
			
			// Column indexes are looked up once, before the loop, and reused for every row.
			int fceIdColIndex=cursor.getColumnIndex(ID);
			int dateColIndex=cursor.getColumnIndex(DATE);
			int odoColIndex=cursor.getColumnIndex(ODOMETER);
			int litresColIndex=cursor.getColumnIndex(LITRES);
			int costPerLitreColIndex=cursor.getColumnIndex(COST_PER_LITRE);
			int totalCostColIndex=cursor.getColumnIndex(TOTAL_COST);
			
			if(cursor.moveToFirst()) {
				int i = 0;
				// The array is sized from the cursor's row count, so i never runs past its end.
				result = new FCETableRow[cursor.getCount()];
				do {
					result[i] = new FCETableRow();
					result[i]._id = cursor.getInt(fceIdColIndex);
					result[i].costPerLitre =  cursor.getString(costPerLitreColIndex);
					result[i].date=cursor.getString(dateColIndex);
					result[i].litres=cursor.getString(litresColIndex);
					result[i].odometerReading=cursor.getString(odoColIndex);
					result[i].totalCost=cursor.getString(totalCostColIndex);
					i++;
				}while(cursor.moveToNext());
			}
			cursor.close();
		}catch(Exception e) {
			return result;
		} finally {
			// Runs on both the normal and the exception path, so the handle is closed even when
			// the catch returns early.
			db.close();
		}
		
		return result;
	}
	
	/**
	 * Returns the new row id, or -1 when the database cannot be opened or the insert fails; the
	 * car id comes from mId, and row.car_id is not read.
	 */
	public long insertRow(FCETableRow row) {
		SQLiteDatabase db;
		
		try {
			db = getWritableDatabase();
		} catch (Exception e) {
			Logger.e(e.toString());
			return -1;
		}
		
		// _id is not put, so SQLite assigns it as the INTEGER PRIMARY KEY.
		ContentValues cv = new ContentValues();
		cv.put(CAR_ID, mId);
		cv.put(DATE, row.date);
		cv.put(ODOMETER, row.odometerReading);
		cv.put(LITRES, row.litres);
		cv.put(COST_PER_LITRE, row.costPerLitre);
		cv.put(TOTAL_COST, row.totalCost);
		
		return db.insert(TABLE_NAME, null, cv);
	}
	
	/**
	 * Returns one set of aggregates of this car's rows as strings, or null when the database cannot
	 * be opened. With no rows, count is "0" and every max, min and sum value is null.
	 */
	public HashMap getSummary() {
		
		HashMap<String, String> result = new HashMap<String, String>();
		
		// The cursor names each result column after its expression text, and the getColumnIndex
		// lookups below use those same texts, so the spelling here and there must stay in step.
		String query = "select max(date) , min(date) , max(odo) , min(odo) , max(litres), min(litres) , count(*) , sum(" + TOTAL_COST + "), sum(" + LITRES + ") from " + TABLE_NAME + " where " + CAR_ID + " =?";
		
		SQLiteDatabase db;
		try {
			db = getReadableDatabase();
		}catch(Exception e) {

			Logger.e(e.toString());
			return null;
		}
		
		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(mId)});
		
		// An aggregate query without GROUP BY yields exactly one row, even for a car with no rows.
		if(cursor.moveToFirst()) {
			
			int minDateIndex = cursor.getColumnIndex("min(date)");
			int maxDateIndex = cursor.getColumnIndex("max(date)");
			int minOdoIndex = cursor.getColumnIndex("min(odo)");
			int maxOdoIndex = cursor.getColumnIndex("max(odo)");
			int minLitresIndex = cursor.getColumnIndex("min(litres)");
			int maxLitresIndex = cursor.getColumnIndex("max(litres)");
			int countIndex = cursor.getColumnIndex("count(*)");
			int sumIndex = cursor.getColumnIndex("sum(" + TOTAL_COST + ")");
			int totalLitersIndex = cursor.getColumnIndex("sum(" + LITRES + ")");
			
			result.put("minDate", cursor.getString(minDateIndex));
			result.put("maxDate", cursor.getString(maxDateIndex));
			result.put("minOdo", cursor.getString(minOdoIndex));
			result.put("maxOdo", cursor.getString(maxOdoIndex));
			result.put("minLitre", cursor.getString(minLitresIndex));
			result.put("maxLitre", cursor.getString(maxLitresIndex));
			result.put("count", cursor.getString(countIndex));
			result.put("costSum", cursor.getString(sumIndex));
			result.put("totalLitres", cursor.getString(totalLitersIndex));
			
			Logger.e("minDate = " + minDateIndex + "  "  +cursor.getString(minDateIndex));
			Logger.e("maxDateIndex = " + maxDateIndex + "  "  + cursor.getString(maxDateIndex));
			Logger.e("minOdoIndex = " + minOdoIndex + "  "  + cursor.getString(minOdoIndex));
			Logger.e("maxOdoIndex = " + maxOdoIndex + "  "  + cursor.getString(maxOdoIndex));
			Logger.e("minLitresIndex = " + minLitresIndex + "  "  + cursor.getString(minLitresIndex));
			Logger.e("maxLitresIndex = " + maxLitresIndex + "  "  + cursor.getString(maxLitresIndex));
			Logger.e("countIndex = " + countIndex + "  "  + cursor.getString(countIndex));
			Logger.e("sum = " + cursor.getString(sumIndex));
		}
		
		db.close();
		cursor.close();
		
		return result;
		
	}
	
	/**
	 * Counts by fetching this car's rows into a cursor. Returns -1 when the database cannot be
	 * opened.
	 */
	public int getCount() {
		SQLiteDatabase db;
		try {
			db  =  getReadableDatabase();
		}catch(Exception e) {
			Logger.e(e.toString());
			return -1;
		}
		
		Cursor c =   db.query(TABLE_NAME, null, CAR_ID + " =?", new String[]{String.valueOf(mId)}, null, null, null);
		
		int rowCount=c.getCount();
		Logger.i("Row count = " + rowCount);
		c.close();
		db.close();
		
		return rowCount;
	}
	
	/**
	 * Returns true whenever the database opens, whether or not a row with that id existed; the
	 * delete is not limited to this car.
	 */
	public boolean deleteRow(int _id) {
		boolean result = true;
		
		SQLiteDatabase db;
		try{
			db = getWritableDatabase();
		} catch(Exception e) {
				Logger.e(e.toString());
				return false;
		}
			
			db.delete(TABLE_NAME, ID + "=?", new String[]{String.valueOf(_id)});
			
			db.close();
		
		return result;
	}

}
