/*
 * Stores timestamped latitude and longitude rows in one SQLite table, POSICIONES, grouped by a
 * numeric identifier that may repeat across rows. Callers insert one position at a time, then read
 * back either a single date or a cursor over every row for an identifier, and can empty the table.
 * Every schema upgrade drops and recreates the table, so stored positions do not survive a version
 * change.
 */
package com.lorvonex.alarmaantirobo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PositionDbHelper extends SQLiteOpenHelper {

	public PositionDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// No primary key or unique constraint is declared, so many rows may share one
		// IDENTIFICADOR value.
		db.execSQL("CREATE TABLE POSICIONES (IDENTIFICADOR NUMERIC, FECHA TEXT, LATITUD NUMERIC, LONGITUD NUMERIC);");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping the table before calling onCreate discards all existing rows instead of
		// migrating them.
		db.execSQL("DROP TABLE IF EXISTS POSICIONES");
		onCreate(db);

	}
	
	/**
	 * SQLite matches column names without regard to case, so these lowercase keys reach the
	 * uppercase columns. The method returns true when insert gives back a row id and false when it
	 * returns -1 on failure.
	 */
	public Boolean insertPosition(int id, String fecha, double latitud, double longitud) {
		
		SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
		ContentValues insertValues = new ContentValues();
		
		insertValues.put("identificador", id);
		insertValues.put("fecha", fecha);
		insertValues.put("latitud",latitud);
		insertValues.put("longitud",longitud);
		
		if(sqLiteDatabase.insert("POSICIONES", null, insertValues) != -1){
			return true;
		}
		return false;
		
	}
	
	public String getDate(int id){
		SQLiteDatabase sqlDb = this.getReadableDatabase();
		String fecha = "";
		Cursor cursor;
		
		// The query is DISTINCT with no ordering, so when several rows share the id the date
		// returned is whichever row comes first. The method returns an empty string when no row
		// matches.
		cursor = sqlDb.query(true, "POSICIONES", new String[] {"fecha" }, "identificador="+id, null, null, null, null, null);
		
		if (cursor.getCount()>0){
			cursor.moveToFirst();
			fecha = cursor.getString(0);
		}
		cursor.close();
		
		return fecha;
	}
	
	public void clearPositions(){
		SQLiteDatabase sqlDb = this.getWritableDatabase();
		
		try{
			sqlDb.execSQL("DELETE FROM POSICIONES");
		}catch(Exception e){
			e.getCause();
		}
	}
	
	public Cursor getPositions(int id){
		SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
		Cursor cursor;
		cursor = sqLiteDatabase.query(true, "POSICIONES", new String[] {"fecha", "latitud", "longitud"}, "identificador="+id, null, null, null, null, null);
		// No match yields null rather than an empty cursor. Callers must test for null and close
		// any non-null cursor, which is already on its first row.
		if(cursor.getCount()>0) {
			cursor.moveToFirst();
		}else{
			cursor.close();
			cursor = null;
		}
		return cursor;
	}

}
