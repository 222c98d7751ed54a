/*
 * Keeps an append-only history of update version numbers in a single-column SQLite table.
 * setLatestVersion inserts one new row per call. getLatestVersion scans every row and returns the
 * largest, so the current version is the maximum ever written rather than the newest row. Both
 * methods log errors instead of throwing.
 */
package com.evvadex.apps.sms.collection;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class AquaSMSVersionProvider extends SQLiteOpenHelper {

	private static final String TAG = AquaSMSVersionProvider.class.getSimpleName();
	
	// Table name
	  private static final String VERSION_TABLE_NAME = "favorites";
	  
	  private static final String VERSION = "version";
	  
	  private static final String DATABASE_NAME = "aquasmsapp";
	  /**
	   * Raising this number would trigger onUpgrade, which leaves the table unchanged.
	   */
	  private static final int DATABASE_VERSION = 1;
	  private static final String VERSION_TABLE_CREATE =
	                "CREATE TABLE " + VERSION_TABLE_NAME + " (" + VERSION + " INTEGER)";

	public AquaSMSVersionProvider(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		
	}
	
  public void onCreate(SQLiteDatabase db) {
	 Log.i(TAG, "Creating Table");
     db.execSQL(VERSION_TABLE_CREATE);
  }
  
  @Override
  public void onOpen(SQLiteDatabase db) {
	  super.onOpen(db);
  }
	
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

  }
  
  public void setLatestVersion(String version) {
	  
	  try {
		  ContentValues initialValues = new ContentValues(1);
		  // The string is parsed with Long.valueOf; text that is not a number throws, lands in the
		  // catch, and no row is written.
		  initialValues.put(VERSION, Long.valueOf(version));

		  SQLiteDatabase db = this.getWritableDatabase();
		  db.insert(VERSION_TABLE_NAME, null, initialValues);
	  } catch(Throwable t) {
		  Log.i(TAG,"Error in inserting SMS", t);
	  }
	  
  }
  
  public int getLatestVersion() {
     // Stays 0 when the table is empty or the query fails, which the update task treats as no
     // version yet.
     int latestVersion = 0;
     
     try {
		 SQLiteDatabase db = this.getReadableDatabase();
		 Cursor c = db.query(VERSION_TABLE_NAME,
		         new String[] {VERSION},
		         null,null,null,null,null);
		 while ( c.moveToNext() ) {
		     int ver = c.getInt( 0 );          
		     if(ver > latestVersion)
		    	latestVersion = ver;
		 }
		 
		 c.close();
    } catch(Throwable t) {
    	Log.i(TAG,"Error reading latest sms version");
    }
    
    return latestVersion;
  }
	
}
