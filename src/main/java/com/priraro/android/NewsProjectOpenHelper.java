/*
 * Stores news and review items in one SQLite table and answers the queries made by the receivers
 * and activities. Rows arrive as a JSON array of objects through insertJSONArray, and each object
 * becomes one row with its favorite flag cleared. The date column is UNIQUE and doubles as the
 * sync key: getLargestTimestamp returns max(date), which callers send back to fetch only newer
 * items. The list readers split rows by the review or favorite flag and return them newest first,
 * and the favorite methods set or read the fav flag by _id. The query and update methods open the
 * database themselves and close it before a normal return.
 */
package com.priraro.android;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsProjectOpenHelper extends SQLiteOpenHelper {
	// Database Tags
	public static final String ID = "_id";
	public static final String TITLE = "title";
	public static final String URL = "url";
	public static final String THUMB = "thumb";
	public static final String DESC = "description";
	public static final String DATE = "date";
	public static final String FAVORITE = "fav";
	public static final String REVIEW= "review";


	public static final String TABLE ="news_item"; 
	/**
	 * _id aliases the SQLite rowid and is assigned on insert. Because date is UNIQUE, inserting an
	 * item whose date is already stored is rejected instead of duplicated, so overlapping
	 * downloads add no copies. Dates are TEXT, so max(date) and DESC ordering compare them as
	 * strings, which follows time order only if their format sorts lexicographically.
	 */
	private static final String TABLE_CREATE = "CREATE TABLE " + TABLE + " ( " + 
	"_id INTEGER PRIMARY KEY, " +
	TITLE + " TEXT, " + 
	URL +" TEXT, " +	
	THUMB + " TEXT, " +	
	DESC + " TEXT, " + 		
	DATE + " TEXT UNIQUE , "+
	FAVORITE + " NUMERIC, "+
	REVIEW + " NUMERIC)";

	SQLiteDatabase newsdatabase;

	public NewsProjectOpenHelper(Context context) {
		// The table name is also used as the database file name. onUpgrade can only run once the
		// version passed here is raised above 1.
		super(context, TABLE, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i("OpenHelper" , "Creating Table");
		Log.i ("OpenHelper",TABLE_CREATE);
		db.execSQL(TABLE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Each element is read with getString, so objects arrive as their JSON text and are parsed
	 * again in insertJSON. A malformed array or a failing element stops the loop and is only
	 * logged. Items inserted before the failure stay stored.
	 */
	public void insertJSONArray (String JsonData)
	{	
		try {
			JSONArray jar= new JSONArray(JsonData);

			for (int i = 0; i < jar.length(); i++)
				insertJSON(jar.getString(i));
		} catch (Exception e) {
			Log.e("CE", e.toString());

		}
	}

	/**
	 * Opens and closes the writable database once per element, so an array of n items opens it n
	 * times. optString turns a missing key into an empty string. review becomes 1 only when
	 * optBoolean sees true or the string "true". A duplicate date makes insert report failure
	 * through its return value rather than by throwing.
	 */
	private void insertJSON (String JsonElement)
	{	
		SQLiteDatabase databasse = null;
		try {
			databasse = getWritableDatabase();
			JSONObject job = new JSONObject (JsonElement);
			ContentValues cv = new ContentValues();
			cv.put(TITLE, job.optString("title"));
			cv.put(URL, job.optString("url"));
			cv.put(THUMB, job.optString("thumb"));
			cv.put(DESC, job.optString("description"));
			cv.put(DATE, job.optString("date"));
			
			if (job.optBoolean("review"))
				cv.put(REVIEW, 1);									
			else
				cv.put(REVIEW, 0);									
			
			// New rows are never favorites. Only addToFavorite sets the flag.
			cv.put(FAVORITE, 0);
						
			databasse.insert(TABLE, null, cv);
			// Closed on every path, including both catch blocks, so each call leaves no handle
			// open.
			databasse.close();
		} catch (JSONException e) {
			if (databasse != null){
				databasse.close();
			}
			Log.e("Database",e.toString());
		} catch (Exception e){
			if (databasse != null){
				databasse.close();
			}
		}
	}
	
	/**
	 * Returns null when the database can't be opened, when the table is empty (max over no rows is
	 * SQL NULL) or when reading the cursor fails. Callers treat null as "no stored items" and, for
	 * example, skip the timestamp parameter.
	 */
	public String getLargestTimestamp(){
		SQLiteDatabase db;
		String dateString = null;
		
		try {
			db = this.getReadableDatabase();
			if (db == null){
				return dateString;
			}
		} catch (Exception e){
			return dateString;
		}
		Cursor cursor = db.rawQuery("select max(date) from news_item", null);
		try {
			Log.e("getLargestTimestamp", "Count: " + cursor.getCount());
			int dateIndex  = cursor.getColumnIndex("max(date)");
			Log.e("getLargestTimestamp", "Date Index" + dateIndex);
			if (cursor.moveToFirst()){
				// The aggregate query yields exactly one row with one column, so column 0 is read
				// directly. The index looked up above is only logged.
				dateString = cursor.getString(0);
			}
		} catch (Exception e){
			//Ignore and return what was read so far.
		} finally{
			cursor.close();
			db.close();
		}
		return dateString;
	}
	/**
	 * Returns 0 both for an empty table and for any open or query failure, so callers cannot tell
	 * the two apart.
	 */
	public int getCountNews(){
		SQLiteDatabase db = null;
		Cursor cursor = null;
		int count = 0;
		try {
			db = this.getReadableDatabase();
			cursor = db.rawQuery("select count(*) from news_item", null);
			Log.e("getCountNews", "Count: " + cursor.getCount());
			int dateIndex  = cursor.getColumnIndex("max(date)");
			Log.e("getCountReviews", "Date Index" + dateIndex);
			if (cursor.moveToFirst()){
				count = cursor.getInt(0);
			}
		} catch (Exception e){
			//Ignore and return what was read so far.
		} finally{
			if (cursor != null){
				cursor.close();
			}
			if (db != null){
				db.close();
			}
		}
		return count;
	}
	
	/**
	 * Rows with review = 0, newest date first. Returns null if the database can't be opened and an
	 * empty vector if no rows match. favorite, id and review come back as decimal strings such as
	 * "0" or "1".
	 */
	public Vector<NewsItem> getNewsItems(){
		Vector<NewsItem> items= new Vector<NewsItem>();
		SQLiteDatabase database;
		try {
			database = this.getReadableDatabase();
		} catch (Exception e){
			return null;
		}
		if (database != null){
			Cursor cursor = database.query(TABLE,null,REVIEW + "=?",
					new String[] {"0"}, null, null, DATE + " DESC");
			Log.i ("Open Helper", "No of elements in the databasse=" + cursor.getCount());

			// Column indexes are looked up once and reused for every row the loop reads.
			int _id =  cursor.getColumnIndex(NewsProjectOpenHelper.ID);
			int title = cursor.getColumnIndex(NewsProjectOpenHelper.TITLE);
			int date =  cursor.getColumnIndex(NewsProjectOpenHelper.DATE);
			int fav =  cursor.getColumnIndex(NewsProjectOpenHelper.FAVORITE);
			int review =  cursor.getColumnIndex(NewsProjectOpenHelper.REVIEW);
			int url =  cursor.getColumnIndex(NewsProjectOpenHelper.URL);
			int description =  cursor.getColumnIndex(NewsProjectOpenHelper.DESC);
			int thumb =  cursor.getColumnIndex(NewsProjectOpenHelper.THUMB);
			if (cursor.moveToFirst()){
				do {
					NewsItem item = new NewsItem();
					item.date = cursor.getString(date);
					item.description = cursor.getString(description);
					item.favorite = String.valueOf(cursor.getInt(fav));
					item.id = String.valueOf(cursor.getInt(_id));
					item.review = String.valueOf(cursor.getInt(review));
					item.thumb = cursor.getString(thumb);
					item.title = cursor.getString(title);
					item.url = cursor.getString(url);
					items.add(item);
				}while (cursor.moveToNext());
			}
			cursor.close();
			database.close();
		}else {
			items = null;
		}
		return items;
	}
	
	/**
	 * Same mapping as getNewsItems, but selects rows with review = 1. This is the list
	 * NewsReviewsActivity shows.
	 */
	public Vector<NewsItem> getReviewItems(){
		Vector<NewsItem> items= new Vector<NewsItem>();
		SQLiteDatabase database;
		try {
			database = this.getReadableDatabase();
		} catch (Exception e){
			return null;
		}
		if (database != null){
			Cursor cursor = database.query(TABLE,null,REVIEW + "=?",
					new String[] {"1"}, null, null, DATE + " DESC");
			Log.i ("Open Helper", "No of elements in the databasse=" + cursor.getCount());

			int _id =  cursor.getColumnIndex(NewsProjectOpenHelper.ID);
			int title = cursor.getColumnIndex(NewsProjectOpenHelper.TITLE);
			int date =  cursor.getColumnIndex(NewsProjectOpenHelper.DATE);
			int fav =  cursor.getColumnIndex(NewsProjectOpenHelper.FAVORITE);
			int review =  cursor.getColumnIndex(NewsProjectOpenHelper.REVIEW);
			int url =  cursor.getColumnIndex(NewsProjectOpenHelper.URL);
			int description =  cursor.getColumnIndex(NewsProjectOpenHelper.DESC);
			int thumb =  cursor.getColumnIndex(NewsProjectOpenHelper.THUMB);
			if (cursor.moveToFirst()){
				do {
					NewsItem item = new NewsItem();
					item.date = cursor.getString(date);
					item.description = cursor.getString(description);
					item.favorite = String.valueOf(cursor.getInt(fav));
					item.id = String.valueOf(cursor.getInt(_id));
					item.review = String.valueOf(cursor.getInt(review));
					item.thumb = cursor.getString(thumb);
					item.title = cursor.getString(title);
					item.url = cursor.getString(url);
					items.add(item);
				}while (cursor.moveToNext());
			}
			cursor.close();
			database.close();
		}else {
			items = null;
		}
		return items;
	}
	
	/**
	 * Rows with fav = 1 regardless of their review flag, newest date first. Returns null if the
	 * database can't be opened.
	 */
	public Vector<NewsItem> getFavoriteItems(){
		Vector<NewsItem> items= new Vector<NewsItem>();
		SQLiteDatabase database;
		try {
			database = this.getReadableDatabase();
		} catch (Exception e){
			return null;
		}
		if (database != null){
			Cursor cursor = database.query(TABLE,null,FAVORITE + "=?",
					new String[] {"1"}, null, null, DATE + " DESC");
			Log.i ("Open Helper", "No of elements in the databasse=" + cursor.getCount());

			int _id =  cursor.getColumnIndex(NewsProjectOpenHelper.ID);
			int title = cursor.getColumnIndex(NewsProjectOpenHelper.TITLE);
			int date =  cursor.getColumnIndex(NewsProjectOpenHelper.DATE);
			int fav =  cursor.getColumnIndex(NewsProjectOpenHelper.FAVORITE);
			int review =  cursor.getColumnIndex(NewsProjectOpenHelper.REVIEW);
			int url =  cursor.getColumnIndex(NewsProjectOpenHelper.URL);
			int description =  cursor.getColumnIndex(NewsProjectOpenHelper.DESC);
			int thumb =  cursor.getColumnIndex(NewsProjectOpenHelper.THUMB);
			if (cursor.moveToFirst()){
				do {
					NewsItem item = new NewsItem();
					item.date = cursor.getString(date);
					item.description = cursor.getString(description);
					item.favorite = String.valueOf(cursor.getInt(fav));
					item.id = String.valueOf(cursor.getInt(_id));
					item.review = String.valueOf(cursor.getInt(review));
					item.thumb = cursor.getString(thumb);
					item.title = cursor.getString(title);
					item.url = cursor.getString(url);
					items.add(item);
				}while (cursor.moveToNext());
			}
			cursor.close();
			database.close();
		}else {
			items = null;
		}
		return items;
	}
	
	/**
	 * Sets fav to 1 on the row whose _id equals id. An unknown id updates no row. A failure to
	 * open the database returns silently.
	 */
	public void addToFavorite(String id){
		SQLiteDatabase db;
		try {
			db = this.getWritableDatabase();
		} catch (Exception e){
			return;
		}
		try {
			ContentValues cv = new ContentValues();
			cv.put(FAVORITE, 1);
			if (db != null){
				db.update(TABLE,cv,ID + "=?",new String[] {id});
			}
		} catch (Exception e) {
			Logger.e("Could not remove from favorites "+ e.toString());
		} finally {
			if (db != null){
				db.close();
			}
		}
	}
	/**
	 * Clears fav on the row whose _id equals id. The database is opened outside the try block, so
	 * an open failure here reaches the caller.
	 */
	public void removeFromFavorite(String id){
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			ContentValues cv = new ContentValues();
			cv.put(FAVORITE, 0);
			if (db != null){
				db.update(TABLE,cv,ID + "=?",new String[] {id});
			}
		} catch (Exception e) {
			Logger.e("Could not remove from favorites "+ e.toString());
		} finally {
			if (db != null){
				db.close();
			}
		}
		
	}
	/**
	 * True only when the row with this _id stores fav = 1. An unknown id, a stored 0 or a failure
	 * to open the database all yield false.
	 */
	public boolean isFavorite(String id){
		boolean isFav = false;
		Cursor c;
		SQLiteDatabase db ;
		try {
			db = this.getReadableDatabase();
			if (db == null){
				return false;
			}
		} catch (Exception e){
			return false;
		}
		c = db.query(TABLE,new String[] {NewsProjectOpenHelper.FAVORITE},
				ID + "=?" , new String[] {id}, null, null, null);
		if (c.moveToFirst() && 1 == c.getInt(0)){
			isFav = true;
		}
		c.close();
		db.close();
		return isFav;
	}
}
