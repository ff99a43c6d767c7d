/*
 * Stores call entries (name, number, image text and an integer type) in one SQLite table inside
 * the CallDB database and maps its rows to and from CallItem objects. SQLiteOpenHelper runs
 * onCreate the first time the database is opened and onUpgrade when DATABASE_VERSION increases.
 * The add, update and delete methods each open a writable handle, run one statement and close it.
 * Both readers rely on columns arriving in the order id, name, number, image, type.
 */
package com.ixnolix.taptapbubbles;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedList;
import java.util.List;

public class MySQLiteHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "CallDB";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_CALLS = "call";

	private static final String KEY_ID = "id";
	private static final String KEY_NAME = "name";
	private static final String KEY_NUMBER = "number";
	private static final String KEY_IMAGE = "image";
	private static final String KEY_TYPE = "type";

	/**
	 * Order matters: getCallItem reads the cursor by index 0 to 4 in exactly this order.
	 */
	private static final String[] COLUMNS = { KEY_ID, KEY_NAME, KEY_NUMBER, KEY_IMAGE, KEY_TYPE };

	public MySQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// AUTOINCREMENT makes SQLite assign ids that are not reused after deletes.
		String CREATE_CALL_TABLE = "CREATE TABLE " + TABLE_CALLS + " ( " + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_NAME + " TEXT, " + KEY_NUMBER + " TEXT, " + KEY_IMAGE + " TEXT, " + KEY_TYPE + " INTEGER )";
		db.execSQL(CREATE_CALL_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping the table discards every stored row before it is recreated.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CALLS);
		onCreate(db);
	}

	public void addCallItem(CallItem callItem) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_NAME, callItem.getName());
		values.put(KEY_NUMBER, callItem.getNumber());
		values.put(KEY_IMAGE, callItem.getImage());
		values.put(KEY_TYPE, callItem.getType());
		
		// The id is not put in the values, so SQLite assigns it and the CallItem's own id is
		// ignored.
		db.insert(TABLE_CALLS, null, values);
		db.close();
	}

	public CallItem getCallItem(int id) {
		SQLiteDatabase db = this.getReadableDatabase();

		// The id is passed as a bound argument rather than concatenated into the selection.
		Cursor cursor = db.query(TABLE_CALLS, COLUMNS, " id = ?", new String[] { String.valueOf(id) }, null, null, null, null);

		if (cursor != null) {
			// The id must exist: with no matching row the cursor stays before the first row and
			// the getString calls below fail.
			cursor.moveToFirst();
		}
		CallItem callItem = new CallItem();
		// Integer columns are read as text and parsed back into ints.
		callItem.setId(Integer.parseInt(cursor.getString(0)));
		callItem.setName(cursor.getString(1));
		callItem.setNumber(cursor.getString(2));
		callItem.setImage(cursor.getString(3));
		callItem.setType(Integer.parseInt(cursor.getString(4)));

		return callItem;
	}

	public List<CallItem> getAllCallItems() {
		List<CallItem> callItems = new LinkedList<CallItem>();

		String query = "SELECT  * FROM " + TABLE_CALLS;

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(query, null);

		CallItem callItem = null;
		// An empty table leaves moveToFirst false, so an empty list is returned.
		if (cursor.moveToFirst()) {
			do {
				callItem = new CallItem();
				callItem.setId(Integer.parseInt(cursor.getString(0)));
				callItem.setName(cursor.getString(1));
				callItem.setNumber(cursor.getString(2));
				callItem.setImage(cursor.getString(3));
				callItem.setType(Integer.parseInt(cursor.getString(4)));
				
				callItems.add(callItem);
			} while (cursor.moveToNext());
		}
		return callItems;
	}
	
	/**
	 * Returns the number of rows changed, which is 0 when no row has the item's id.
	 */
	public int updateCallItem(CallItem callItem){
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_NAME, callItem.getName());
		values.put(KEY_NUMBER, callItem.getNumber());
		values.put(KEY_IMAGE, callItem.getImage());
		values.put(KEY_TYPE, callItem.getType());
		
		// updating row
		int i = db.update(TABLE_CALLS, //table
				values, // column/value
				KEY_ID+" = ?", // selections
				new String[] { String.valueOf(callItem.getId()) }); //selection args

		db.close();
		
		 return i;
	}
	
	/**
	 * Rows are matched by id only; the item's other fields play no part.
	 */
	public void deleteCallItem(CallItem callItem) {
		SQLiteDatabase db = this.getWritableDatabase();
		// delete
		db.delete(TABLE_CALLS,
				KEY_ID+" = ?",
				new String[] { String.valueOf(callItem.getId()) });

		// close
		db.close();
	}

}
