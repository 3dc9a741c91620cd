/*
 * Opens the app's SQLite database and builds its single task table, whose column names come from
 * the static fields used by the rest of the code. Raising DB_VERSION makes SQLiteOpenHelper call
 * onUpgrade on an older database, which drops the table and rebuilds it empty.
 */
package com.dorrolin.ledoapp;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

public class DatabaseManager extends SQLiteOpenHelper{

	/*Defines all the database and table parameters*/
	public static String DB_NAME="ledo_db";
	public static String TABLE_NAME="TASKS";
	public static String UID="_id";
	public static String TASK="TASK";
	public static String DATE="DATE";
	public static String TIME_IN_HOURS="TIME_IN_HOURS";
	public static String TIME_FACTOR="TIME_FACTOR";
	public static String PRIORITY="PRIORITY";
	public static String STATUS="STATUS";
	public static String IMPORTANCE="IMPORTANCE";
	public static String PARENT = "PARENT";
	public static String NOTES = "NOTES";
	public static int DB_VERSION=4;
	
	/**
	 * Kept only to show error toasts from onCreate and onUpgrade.
	 */
	Context context; 
	
	
	public DatabaseManager(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		/* Defines the table and structure that will be following for the app and create the DB of the same*/
		
		String CREATE_TABLE="CREATE TABLE "+TABLE_NAME+
				"("+UID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+TASK+" STRING, "+DATE+" STRING, "+TIME_IN_HOURS+" INTEGER, "+IMPORTANCE+" INTEGER, "+PARENT+" INTEGER, " +  NOTES + " STRING, "+TIME_FACTOR+" STRING, "+STATUS+" STRING, "+PRIORITY+" INTEGER);";
		
		try
		{
			// UID is AUTOINCREMENT, so ids of deleted rows are not handed out again.
			db.execSQL(CREATE_TABLE);
			System.out.println("DB Created!");
			
		}
		catch(SQLException e)
		{
			Toast.makeText(context, "Database Error!", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String DROP_TABLE="DROP TABLE IF EXISTS "+TABLE_NAME+";";
		
		try
		{
			// Dropping the table discards every task before onCreate rebuilds it, so an upgrade
			// keeps no rows.
			db.execSQL(DROP_TABLE);
		}
		catch(SQLException e)
		{
			Toast.makeText(context, "Database Error!", Toast.LENGTH_SHORT).show();
		}
		onCreate(db);
		
	}

}
