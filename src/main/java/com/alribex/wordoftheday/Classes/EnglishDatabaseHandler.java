package com.alribex.wordoftheday.Classes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Class to handle the local word storage and manipulation
 */
public class EnglishDatabaseHandler extends SQLiteOpenHelper {

	// All Static variables
	// Database Info and columns
	private static final int DATABASE_VERSION = 2;
	private static final String DATABASE_NAME = "WordsHistory";
	private static final String ENGLISH_TABLE = "EnglishWords";
	private static final String WORD_ID = "Word_Id";
	private static final String WORD = "Word";
	private static final String DEFINITION = "Definition";
	private static final String DATE = "Word_Date";

	public EnglishDatabaseHandler(Context context) {
		// Raising DATABASE_VERSION runs onUpgrade, which drops the table and every saved word.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		// An INTEGER PRIMARY KEY column aliases the SQLite rowid, so ids are assigned on insert.
		// Word_Date holds epoch milliseconds.
		String CreateTableQuery = "CREATE TABLE " + ENGLISH_TABLE + "(" + WORD_ID + " INTEGER PRIMARY KEY," + WORD + " TEXT," + DEFINITION + " TEXT," + DATE + " INTEGER" + ")";
		db.execSQL(CreateTableQuery);
	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + ENGLISH_TABLE);

		// Recreating table
		onCreate(db);
	}

	//Fetches the entire local list of received words and returns it as a list
	public List<WordItem> getAllWords() {
		SQLiteDatabase db = this.getReadableDatabase();
		List<WordItem> FullHistory = new ArrayList<>();
		// There is no ORDER BY, so row order is whatever SQLite returns.
		Cursor cursor = db.rawQuery("select * from " + ENGLISH_TABLE, null);

		// On an empty table moveToFirst is false and an empty list is returned.
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				WordItem thisWord = new WordItem();
				thisWord.setWordId(cursor.getInt(cursor.getColumnIndex(WORD_ID)));
				thisWord.setWord(cursor.getString(cursor.getColumnIndex(WORD)));
				thisWord.setDefinition(cursor.getString(cursor.getColumnIndex(DEFINITION)));
				thisWord.setDate(cursor.getLong(cursor.getColumnIndex(DATE)));

				FullHistory.add(thisWord);
				cursor.moveToNext();
			}
		}

		cursor.close();
		db.close();
		return FullHistory;
	}

	//Adds a new received word to the local db
	public boolean addWord(WordItem thisWord) {
		SQLiteDatabase db = this.getWritableDatabase();
		boolean isAdded = false;

		//First, check for a duplicate
		Cursor cursor = db.rawQuery("SELECT * FROM " + ENGLISH_TABLE + " WHERE " + WORD + " = ?",
				new String[]{String.valueOf(thisWord.getWord())});
		//If no results show up, add the item; assume no duplicates
		if (cursor.getCount() < 1) {
			// Duplicates are matched by exact word text. The stored date is the insertion time,
			// not the WordItem's date.
			ContentValues thisItem = new ContentValues();
			thisItem.put(WORD, thisWord.getWord());
			thisItem.put(DEFINITION, thisWord.getDefinition());
			thisItem.put(DATE, Calendar.getInstance().getTimeInMillis());

			db.insert(ENGLISH_TABLE, null, thisItem);
			isAdded = true;
		}

		cursor.close();
		db.close();
		return isAdded;
	}
}
