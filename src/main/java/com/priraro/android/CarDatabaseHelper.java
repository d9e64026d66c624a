/*
 * Keeps the user's list of cars in a SQLite table of generated ids and unique names, and turns its
 * rows into Car objects. Each data method opens the database, runs one statement and closes it, so
 * calls need no set order. Cars are addressed by name for rename and one delete, and by numeric id
 * for lookup and the other delete.
 */
package com.priraro.android;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

public class CarDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * UNIQUE on name makes a second car with the same name fail to insert.
	 */
	private String CREATE_DB="CREATE TABLE "
								+TABLE_NAME+" ("+
								ID+" INTEGER PRIMARY KEY, "+
								NAME+" TEXT UNIQUE"+")";
	private Context mContext;
	public static final String TABLE_NAME="cars";
	public static final String NAME="name";
	public static final String ID="_id";
	public static final String AVERAGE_MONTHLY_RUN="1";
	public static final String SERVICE="2";
	public static final String WHEEL_ALIGNMENT="3";
	public static final String TIRES_CHANGE="4";
	public static final String CHEC_TYRE_AIR="5";
	public static final String POLLUTION_CERTIFICATION_RENEWAL="6";
	public static final String INSURANCE_RENEWAL="7";

	public CarDatabaseHelper(Context context) {
		super(context, TABLE_NAME, null, 1);
		mContext=context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i("CardatabaseHelper", "creating database");
		db.execSQL(CREATE_DB);		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		
	}
	
	public void setNotifications()
	{
		
	}

	/**
	 * Returns null, not an empty array, when the table has no rows, so callers must check for
	 * null; otherwise the array holds every car in cursor order with ids read as text.
	 */
	public Car[] getCars()
	{
		SQLiteDatabase db=getReadableDatabase();
		Cursor result=db.query(TABLE_NAME, null, null, null, null, null, null);
		int name_index= result.getColumnIndex(NAME);
		int id_index=result.getColumnIndex(ID);
		Car[] cars=null;
		if(result.getCount()>0)
		{
			cars=new Car[result.getCount()];
			int i=0;
			if(result.moveToFirst())
			{
				do
				{
					cars[i]=new Car();
					cars[i].carName=result.getString(name_index);
					cars[i].id=result.getString(id_index);
					Log.i("Car List", cars[i].carName);
					i++;
				}while(result.moveToNext());
			}
			
			
		}
		result.close();
		db.close();
		return cars;
	}
	
	/**
	 * insertOrThrow turns a failed insert, such as a duplicate name, into an exception, which is
	 * logged and shown to the user as a toast instead of being returned.
	 */
	public void addCar(String car) {
		ContentValues cv=new ContentValues();
		cv.put(NAME, car);
		try {
			SQLiteDatabase db=getWritableDatabase();
			db.insertOrThrow(TABLE_NAME, null,cv);
			Logger.i("Successfully added "+car+" to the database");
			db.close();
		} catch (Exception e) {
			Logger.e(e.toString());
			Toast.makeText(mContext, "Could not add car.", Toast.LENGTH_LONG).show();
		}
		
	}
	
	/**
	 * Both deleteCar overloads return true whenever no exception occurs, even if no row matched.
	 */
	public boolean deleteCar(String car)
	{
		try {
			SQLiteDatabase db=getWritableDatabase();
			db.delete(TABLE_NAME, NAME+"=?", new String[]{car});
			db.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	public boolean deleteCar(int id)
	{
		try {
			SQLiteDatabase db=getWritableDatabase();
			db.delete(TABLE_NAME, ID+"=?", new String[]{String.valueOf(id)});
			db.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Renames by matching the old name and returns true even when no car had that name.
	 */
	public boolean updateCar(String oldName,String newName)
	{
		try {
			SQLiteDatabase db=getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put(NAME,newName);
			db.update(TABLE_NAME, cv, NAME+"=?", new String[]{oldName});
			db.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	/**
	 * Reads only the first matching row, which is enough since _id is the primary key; any
	 * exception is logged and yields null.
	 */
	public Car getCar(int id) {
		try {
			SQLiteDatabase db=getReadableDatabase();
			Cursor result=db.query(TABLE_NAME, null, ID+"="+id, null, null, null, null);
			int name_index= result.getColumnIndex(NAME);
			int id_index=result.getColumnIndex(ID);
			Car[] cars=null;
			Logger.d("Searching for car id ="+id+" Found "+result.getCount()+" cars");
			if(result.getCount()>0)
			{
				cars=new Car[result.getCount()];
				int i=0;
				if(result.moveToFirst())
				{
					
						cars[i]=new Car();
						cars[i].carName=result.getString(name_index);
						cars[i].id=result.getString(id_index);
						Log.i("Car List", cars[i].carName);
						
					
				}
				
				
			}
			result.close();
			db.close();
			return cars[0];
		} catch (Exception e) {
			Logger.e(e.toString());
			return null;
		}
	}
}
