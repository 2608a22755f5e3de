/*
 * Wraps a local SQLite table of hymn titles and their filenames. open() must run before any
 * insert, delete or query, because mDb is set only there. The helper creates the table the first
 * time the database is opened. Queries return the filename as _id so that cursor adapters can bind
 * the rows.
 */
package com.dalrono.hymnal.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HymnalDBAdapter {
	public static final String KEY_TITLE = "title";
	public static final String KEY_FILENAME = "filename";
	private static final String DATABASE_NAME = "hymnal.db";
	private static final String DATABASE_TABLE = "hymns";
	private static final int DATABASE_VERSION = 1;
	/**
	 * There is no key or uniqueness constraint, so inserting the same hymn twice stores two rows.
	 * Order comes from SQLite's implicit rowid.
	 */
	private static final String DATABASE_CREATE = "CREATE TABLE " + DATABASE_TABLE + " ("
			+ KEY_TITLE + " TEXT NOT NULL, " + KEY_FILENAME + " TEXT NOT NULL)";

	private final DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public HymnalDBAdapter(Context context) {
		mDbHelper = new DatabaseHelper(context);
	}

	public HymnalDBAdapter open() {
		// On the first call this creates the database file and runs onCreate; before it, mDb is
		// null.
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		mDbHelper.close();
	}

	public void deleteAllHymns() {
		mDb.delete(DATABASE_TABLE, null, null);
	}

	public long InsertNewHymn(String title, String filename) {
		ContentValues values = new ContentValues();
		values.put(KEY_TITLE, title);
		values.put(KEY_FILENAME, filename);
		// Returns the new rowid, or -1 if SQLite rejects the row, for example a null title against
		// NOT NULL.
		return mDb.insert(DATABASE_TABLE, null, values);
	}

	/** Every hymn, in list order; the filename doubles as the row id that lists hand on. */
	public Cursor fetchAllHymns() {
		// Every title contains the empty pattern, so instr returns 1 for each row and all hymns
		// match.
		return fetchHymns("");
	}

	/** The hymns whose lower-cased title contains query, in list order. */
	public Cursor fetchHymns(String query) {
		// The query is bound as a parameter, so quotes in it stay literal text. Example: "Holy,
		// Holy, Holy" lowered contains "holy" at position 1 > 0, so it matches, while "Holy"
		// matches nothing. Sorting by rowid keeps insertion order.
		return mDb.query(DATABASE_TABLE, new String[] { KEY_FILENAME + " AS _id", KEY_TITLE, KEY_FILENAME },
				"instr(lower(" + KEY_TITLE + "), ?) > 0", new String[] { query }, null, null, "rowid");
	}
}
