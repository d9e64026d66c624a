/*
 * Stores maintenance entries for one car as name/value rows in a single SQLite table and reads
 * them back as a map. Each instance is bound to one car id at construction, and every read, update
 * and delete is limited to that id. Each data method opens the database, does one operation and
 * closes it, so calls need no set order. Inserting an entry also passes the same values to
 * CMTAlarmManager to schedule an alarm; updates and deletes do not.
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

public class CMTDatabaseOpenHelper extends SQLiteOpenHelper {

	/**
	 * _id is the row key SQLite assigns, car_id ties a row to a car, and name and value hold an
	 * entry key and its text value; nothing makes a (car_id, name) pair unique.
	 */
	private String CREATE_TABE="CREATE TABLE "
								+TABLE_NAME+" ("+
								ID+" INTEGER PRIMARY KEY, "+
								CAR_ID+" NUMERIC, "+
								NAME+" TEXT, "+
								VALUE+" TEXT"+")";

private Context mContext;
private int mId;
private Bundle mData;
public static final String TABLE_NAME="cmt";
public static final String CAR_ID="car_id";
public static final String NAME="name";
public static final String VALUE="value";
public static final String ID="_id";


//Name table entries

public static final String AVERAGE_MONTHLY_RUN="1";
public static final String ODOMETER="2";
/**
 * SERVICE through INSURANCE_RENEWAL ("3" to "8") are the codes that CMTReminderActivity.getMessage
 * turns into reminder sentences once parsed as integers.
 */
public static final String SERVICE="3";
public static final String WHEEL_ALIGNMENT="4";
public static final String TIRES_CHANGE="5";
public static final String CHEC_TYRE_AIR="6";
public static final String POLLUTION_CERTIFICATION_RENEWAL="7";
public static final String INSURANCE_RENEWAL="8";
	public CMTDatabaseOpenHelper(Context context,int car_id) {
		super(context, TABLE_NAME, null, 1);
		mContext=context;
		mId=car_id;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i("CMT", "Table created");
		db.execSQL(CREATE_TABE);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

	/**
	 * Builds a name-to-value map of this car's rows; an empty result gives an empty map, and when
	 * two rows share a name the row the cursor returns later wins, since the query sets no order.
	 */
	public  HashMap setUp()
	{
		SQLiteDatabase db=getReadableDatabase();
		Cursor result=
				db.query(TABLE_NAME, null,CAR_ID+" =? ", 
						new String[]{String.valueOf(mId)}, null, null, null);
		Log.i("CMT", "Query returned..."+result.getCount()+" records");
		HashMap<String,String> entries=new HashMap();
		if (result.moveToFirst()) {
			int id_index=result.getColumnIndex(ID);
			int car_index=result.getColumnIndex(CAR_ID);
			int name_index=result.getColumnIndex(NAME);
			int value_index=result.getColumnIndex(VALUE);
		do {
			
				
				Log.i("CMT","ID="+result.getString(id_index)
						+" , CarID= "+result.getInt(car_index)
						+", NAME= "+result.getString(name_index)
						+" ,VALUE="+result.getString(value_index));
				entries.put(result.getString(name_index), result.getString(value_index));
			
		} while (result.moveToNext());
		}
		
		result.close();
		db.close();
		return entries;
	}
	
	public  HashMap getValues()
	{
		
		return setUp();
	}
	
	
	/**
	 * Adds a new row rather than replacing one, so a repeated key leaves two rows. Returns true
	 * whenever no exception escapes; the row id from insert is not used.
	 */
	public boolean insertValue(String key,String val)
	{
		SQLiteDatabase db=null;
		try {
			 db=getWritableDatabase();
			ContentValues cv=new ContentValues();
			cv.put(CAR_ID, mId);
			cv.put(NAME, key);
			cv.put(VALUE, val);
			Logger.i("Inserting: CAR ID= "+mId+" NAME="+key+" VALUE="+val);
			db.insert(TABLE_NAME, null, cv);
			CMTAlarmManager.createAlarm(mContext, cv);
			return true;
		} catch (Exception e) {
			Log.e("CMT", e.toString());
		}
		finally
		{
			if(db!=null)
			{
				db.close();
			}
		}
		return false;
	}
	
	
	
	/**
	 * Changes only the value of rows matching this car and key; with no matching row nothing is
	 * written and it still returns true, so a new entry needs insertValue first.
	 */
	public boolean updateValue(String key,String val)
	{
		SQLiteDatabase db=null;
		try {
			 db=getWritableDatabase();
			ContentValues cv=new ContentValues();
			
			cv.put(VALUE, val);
			Logger.i("Updating: CAR ID= "+mId+" NAME="+key+" VALUE="+val);
			db.update(TABLE_NAME, cv,
					CAR_ID+"= "+mId+" and "+NAME+"=?",
					new String[]{key});
			return true;
		} catch (Exception e) {
			Log.e("CMT", e.toString());
		}
		finally
		{
			if(db!=null)
			{
				db.close();
			}
		}
		return false;
	}
	
	
	public boolean deleteValue(String key)
	{
		SQLiteDatabase db=null;
		try {
			 db=getWritableDatabase();
			
			Logger.i("Deleting: CAR ID= "+mId+" NAME="+key);
			db.delete(TABLE_NAME, 
					CAR_ID+"= "+mId+" and "+NAME+"=?",
					new String[]{key});
			return true;
		} catch (Exception e) {
			Log.e("CMT", e.toString());
		}
		finally
		{
			db.close();
		}
		return false;
	}
	
	/**
	 * Clears all of this car's entries from this table only; the car's row in CarDatabaseHelper's
	 * table stays.
	 */
	public boolean deleteCar()
	{
		SQLiteDatabase db=null;
		try {
			 db=getWritableDatabase();
			
			Logger.i("Deleting: CAR ID= "+mId);
			db.delete(TABLE_NAME, 
					CAR_ID+"=?",
					new String[]{String.valueOf(mId)});
			return true;
		} catch (Exception e) {
			Log.e("CMT", e.toString());
		}
		finally
		{
			db.close();
		}
		return false;
	}
}
