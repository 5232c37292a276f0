/*
 * Stores created and scanned codes in an SQLite file under the app's external files folder, at
 * schema version 1. Insert turns KeyValue pairs into a row, and getData returns rows newest first
 * by id, optionally filtered by a where clause with bound values. Each call reopens the database
 * and replaces the shared dataBase and cursor fields, so close acts only on the last handle
 * opened.
 */
package com.jaldaza.codescanner.Supports;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.List;

public class DB extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "CodeScanner";
	
	private ContentValues cValues;
	private SQLiteDatabase dataBase = null;
	private Cursor cursor;

	public static final String CreatedTable = "created"; 
	public static final String ScanedTable = "scanned"; 
	
	public DB(Context c) {
		super(c, c.getExternalFilesDir(null).getAbsolutePath()+"/"+DATABASE_NAME, null, 1);
	}

	public long Insert(String tableName, List<KeyValue> params) {
		
		dataBase = this.getWritableDatabase();
		
		cValues = new ContentValues();
		for(int i=0; i<params.size(); i++){
			cValues.put(params.get(i).key, params.get(i).value);
		}
		// Returns the new row id, or -1 when the insert fails.
		return dataBase.insert(tableName, null, cValues);
	}
	
	public Cursor getData(String tableName) {
		dataBase = this.getReadableDatabase();
		Log.i("tbl name", tableName);
		cursor = dataBase.rawQuery("select * from "+tableName+" order by id desc", null);
		Log.i("cursor count", cursor.getCount()+"");
		return cursor;
	}
	
	public Cursor getData(String tableName, String conditions, String[] vals) {
		dataBase = this.getReadableDatabase();
		// The conditions string goes into the SQL as it is; only its ? placeholders take values
		// from vals, in order.
		cursor = dataBase.rawQuery("select * from "+tableName+" where "+conditions+" order by id desc", vals);
		return cursor;
	}

	@Override
	public void close() {
		if (dataBase != null) {
			dataBase.close();
		}
	}
	
	public void delete(String tableName, String where, String[] whereVal) {
		dataBase = this.getWritableDatabase();
		dataBase.delete(tableName, where, whereVal);		
	}
 
	@Override
	public void onCreate(SQLiteDatabase dataBase) {
		
		String CREATE_TABLE = "CREATE TABLE " + CreatedTable 
	            + "(id INTEGER PRIMARY KEY autoincrement, vals TEXT, mtype TEXT, img TEXT, isfav TEXT, dt TEXT)";
		dataBase.execSQL(CREATE_TABLE);
		
		// Unlike the created table, the scanned table has no mtype column.
		CREATE_TABLE = "CREATE TABLE " + ScanedTable 
	            + "(id INTEGER PRIMARY KEY autoincrement, vals TEXT, img TEXT, isfav TEXT, dt TEXT)";
		dataBase.execSQL(CREATE_TABLE);	
	}
 
	@Override
	public void onUpgrade(SQLiteDatabase dataBase, int oldVersion,
			int newVersion) {
		
		// Upgrading drops both tables and recreates them, so all saved rows are lost.
		dataBase.execSQL("DROP TABLE IF EXISTS " + ScanedTable);
		dataBase.execSQL("DROP TABLE IF EXISTS " + CreatedTable);	
		onCreate(dataBase);
	}
}
