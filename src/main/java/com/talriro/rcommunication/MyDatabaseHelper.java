/*
 * Keeps a local SQLite database with three tables: recently played stations, favorite stations and
 * favorite song titles. Callers get the one shared helper through getMyDatabaseHelper or
 * getMyWrittableDatabase, then call its insert, delete and list methods, each of which opens the
 * writable database through SQLiteOpenHelper. A StationData is written as 23 positional values and
 * read back by column index, so the CREATE statements, the bind indices and the cursor indices
 * must stay in the same order. Duplicate titles are handled per table: a favorite station or song
 * whose title already exists is not inserted again, while a recent station replaces the older row
 * with the same title.
 */
package com.talriro.rcommunication;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.talriro.rcommunication.VO.FavoriteSong;
import com.talriro.rcommunication.VO.StationData;

import java.util.ArrayList;

public class MyDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Shared instance, created on first request and reused for the rest of the process; later
	 * calls ignore the Context they pass.
	 */
	private static MyDatabaseHelper sSingleDbObj = null;
	/**
	 * Public fields named after the station columns; the methods below read and write StationData
	 * objects, not these fields.
	 */
	public String s_title;
	public String s_imagePath;
	public String s_stream;
	public String s_meta;
	public String s_city;
	public String s_coordLat;
	public String s_coordLon;
	public String s_genres;
	public String s_email;
	public String s_phoneN;
	public String s_phoneS;
	public String s_ad01_ip;
	public String s_ad01_u;
	public String s_ad02_ip;
	public String s_ad02_u;
	public String s_ad03_ip;
	public String s_ad03_u;
	public String s_ad04_ip;
	public String s_ad04_u;
	public String s_ad05_ip;
	public String s_ad05_u;
	public String s_ad06_ip;
	public String s_ad06_u;

	/**
	 * Returns the shared helper and creates it on the first call; the database file itself is not
	 * opened here.
	 */
	public static MyDatabaseHelper getMyDatabaseHelper(final Context context) {
		if (sSingleDbObj == null) {
			sSingleDbObj = new MyDatabaseHelper(context);
		}
		return sSingleDbObj;
	}

	/**
	 * Unlike getMyDatabaseHelper, this opens the writable database before returning, so onCreate
	 * runs here if the file does not exist yet.
	 */
	public static MyDatabaseHelper getMyWrittableDatabase(final Context context) {
		MyDatabaseHelper mdbh = getMyDatabaseHelper(context);
		SQLiteDatabase db = mdbh.getWritableDatabase();
		// busy-wait until the database is no longer locked
		while (db.isDbLockedByCurrentThread() || db.isDbLockedByOtherThreads()) {
		}
		return mdbh;
	}

	/**
	 * The file name and the version passed to SQLiteOpenHelper; raising the version makes the
	 * framework call onUpgrade on existing files instead of onCreate.
	 */
	private static final String DATABASE_NAME = "rcommunication";
	private static final int DATABASE_VERSION = 1;

	private MyDatabaseHelper(final Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * The column order here sets the positions used by the 23 placeholders in the station INSERT
	 * statements and by cursor.getString(0) to getString(22). There is no key or unique
	 * constraint, so one row per title is kept only by the existence checks in the insert methods.
	 */
	private static final String CREATETABLE_RECENTPLAYED = "create table "
			+ "recentplayedstation" + "(" + "s_title" + " varchar," + "s_imagePath"
			+ " varchar," + "s_stream" + " varchar," + "s_meta" + " varchar,"
			+ "s_city" + " varchar," + "s_coordLat" + " varchar,"
			+ "s_coordLon" + " varchar," + "s_genres" + " varchar,"
			+ "s_email" + " varchar," + "s_phoneN" + " varchar,"
			+ "s_phoneS" + " varchar," + "s_ad01_ip" + " varchar,"
			+ "s_ad01_u" + " varchar," + "s_ad02_ip" + " varchar,"
			+ "s_ad02_u" + " varchar," + "s_ad03_ip" + " varchar,"
			+ "s_ad03_u" + " varchar," + "s_ad04_ip" + " varchar,"
			+ "s_ad04_u" + " varchar," + "s_ad05_ip" + " varchar,"
			+ "s_ad05_u" + " varchar," + "s_ad06_ip" + " varchar,"
			+ "s_ad06_u" + " varchar" + ")";

	/**
	 * Same 23 columns in the same order as the recent table, so the same binding and reading code
	 * fits both.
	 */
	private static final String CREATETABLE_FAVORITE = "create table "
			+ "favoritestation" + "(" + "s_title" + " varchar," + "s_imagePath"
			+ " varchar," + "s_stream" + " varchar," + "s_meta" + " varchar,"
			+ "s_city" + " varchar," + "s_coordLat" + " varchar,"
			+ "s_coordLon" + " varchar," + "s_genres" + " varchar,"
			+ "s_email" + " varchar," + "s_phoneN" + " varchar,"
			+ "s_phoneS" + " varchar," + "s_ad01_ip" + " varchar,"
			+ "s_ad01_u" + " varchar," + "s_ad02_ip" + " varchar,"
			+ "s_ad02_u" + " varchar," + "s_ad03_ip" + " varchar,"
			+ "s_ad03_u" + " varchar," + "s_ad04_ip" + " varchar,"
			+ "s_ad04_u" + " varchar," + "s_ad05_ip" + " varchar,"
			+ "s_ad05_u" + " varchar," + "s_ad06_ip" + " varchar,"
			+ "s_ad06_u" + " varchar" + ")";
	
	/**
	 * Holds one title per row; as with the station tables, duplicates are held off only by
	 * isFavoriteSongExisting.
	 */
	private static final String CREATETABLE_FAVORITESONG = "create table "
			+ "favoritesong"
			+ "("
			+ "song_title" + " varchar"
			+ ")";

	/**
	 * The framework calls this once, when the database file is first created, and all three tables
	 * are made in that call.
	 */
	@Override
	public void onCreate(final SQLiteDatabase db) {
		db.execSQL(CREATETABLE_RECENTPLAYED);
		db.execSQL(CREATETABLE_FAVORITE);
		db.execSQL(CREATETABLE_FAVORITESONG);
	}

	/**
	 * Left empty; with the version fixed at 1 the framework has no reason to call it.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	/**
	 * Returns the row id from executeInsert when a new row is written, 0 when the title is already
	 * stored, and 1 without touching the database when the title is null or empty.
	 */
	public int insertFavoriteSong(String song_title) {
		int rowId = 1;
		if (song_title == null || song_title.equals("")) {
			return rowId;
		}
		// The check and the insert are two separate statements, so they do not run as one atomic
		// step.
		if (!isFavoriteSongExisting(song_title)) {
			SQLiteStatement sqlSmt = getWritableDatabase()
					.compileStatement("INSERT INTO favoritesong VALUES(?)");
			sqlSmt.bindString(1, song_title == null ? "" : song_title);
		
			// executeInsert gives the new rowid as a long, and it is narrowed to int here.
			rowId = (int) sqlSmt.executeInsert();
			sqlSmt.close();
		} else {
			rowId = 0;
		}
		return rowId;
	}
	
	/**
	 * Removes every row whose title matches exactly; if no row matches, nothing happens.
	 */
	public void deleteFavoriteSong(String song_title) {
		SQLiteDatabase sqlite = this.getWritableDatabase();
		sqlite.delete("favoritesong", "song_title=?",
				new String[] { song_title });
	}
	
	/**
	 * Only asks whether a row exists: moveToNext is true when the query returns at least one row,
	 * and the cursor is closed before returning.
	 */
	private boolean isFavoriteSongExisting(String song_title) {
		boolean exists = false;
		SQLiteDatabase sqlitedatabase = this.getWritableDatabase();
		Cursor cursor = sqlitedatabase.query("favoritesong",
				new String[] { "song_title" }, "song_title=?",
				new String[] { song_title }, null, null, null, null);
		if (cursor != null) {
			exists = cursor.moveToNext();
			cursor.close();
		}
		return exists;
	}

	/**
	 * Returns the new row id, or 0 when a favorite with the same title is already stored. Null
	 * fields are written as empty strings, so a station with a null title is stored as "" and
	 * matched as "" by isFavoriteExisting.
	 */
	public int insertFavoriteStation(StationData stationData) {
		int rowId = 0;

		if (!isFavoriteExisting(stationData)) {
			SQLiteStatement sqlSmt = getWritableDatabase()
					.compileStatement(
							"INSERT INTO favoritestation VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
			// Indices 1 to 23 follow the column order of CREATETABLE_FAVORITE; a new column needs
			// a new placeholder, a new bind and a new getString index in getAllFavoriteStation.
			sqlSmt.bindString(1,
					stationData.s_title != null ? stationData.s_title : "");
			sqlSmt.bindString(2,
					stationData.s_imagePath != null ? stationData.s_imagePath
							: "");
			sqlSmt.bindString(3,
					stationData.s_stream != null ? stationData.s_stream : "");
			sqlSmt.bindString(4,
					stationData.s_meta != null ? stationData.s_meta : "");
			sqlSmt.bindString(5,
					stationData.s_city != null ? stationData.s_city : "");
			sqlSmt.bindString(
					6,
					stationData.s_coordLat != null ? stationData.s_coordLat
							: "");
			sqlSmt.bindString(
					7,
					stationData.s_coordLon != null ? stationData.s_coordLon
							: "");
			sqlSmt.bindString(8,
					stationData.s_genres != null ? stationData.s_genres : "");
			sqlSmt.bindString(9,
					stationData.s_email != null ? stationData.s_email : "");
			sqlSmt.bindString(10,
					stationData.s_phoneN != null ? stationData.s_phoneN : "");
			sqlSmt.bindString(11,
					stationData.s_phoneS != null ? stationData.s_phoneS : "");
			sqlSmt.bindString(
					12,
					stationData.s_ad01_ip != null ? stationData.s_ad01_ip : "");
			sqlSmt.bindString(
					13,
					stationData.s_ad01_u != null ? stationData.s_ad01_u : "");
			sqlSmt.bindString(
					14,
					stationData.s_ad02_ip != null ? stationData.s_ad02_ip : "");
			sqlSmt.bindString(
					15,
					stationData.s_ad02_u != null ? stationData.s_ad02_u : "");
			sqlSmt.bindString(
					16,
					stationData.s_ad03_ip != null ? stationData.s_ad03_ip : "");
			sqlSmt.bindString(
					17,
					stationData.s_ad03_u != null ? stationData.s_ad03_u : "");
			sqlSmt.bindString(
					18,
					stationData.s_ad04_ip != null ? stationData.s_ad04_ip : "");
			sqlSmt.bindString(
					19,
					stationData.s_ad04_u != null ? stationData.s_ad04_u : "");
			sqlSmt.bindString(
					20,
					stationData.s_ad05_ip != null ? stationData.s_ad05_ip : "");
			sqlSmt.bindString(
					21,
					stationData.s_ad05_u != null ? stationData.s_ad05_u : "");
			sqlSmt.bindString(
					22,
					stationData.s_ad06_ip != null ? stationData.s_ad06_ip : "");
			sqlSmt.bindString(
					23,
					stationData.s_ad06_u != null ? stationData.s_ad06_u : "");

			rowId = (int) sqlSmt.executeInsert();
			sqlSmt.close();
		}

		return rowId;
	}

	/**
	 * Removes every favorite row with this exact title, which is the key isFavoriteExisting uses.
	 */
	public void deleteFavoriteStation(String station_title) {
		SQLiteDatabase sqlite = this.getWritableDatabase();
		sqlite.delete("favoritestation", "s_title=?",
				new String[] { station_title });
	}

	/**
	 * Any older row with the same title is deleted first, so each title appears once and holds the
	 * newest data. For example, with rows "A" and "B", inserting "A" again deletes the old "A" and
	 * writes a fresh "A" row with a new rowid. The method always returns the same marker string.
	 */
	public String insertRecentPlayedStation(StationData stationData) {
		if (isRecentPlayedExisting(stationData)) {
			deleteRecentData(stationData);
		}

		// Binds all 23 columns in the same order as insertFavoriteStation, turning null fields
		// into empty strings.
		SQLiteStatement sqlSmt = getWritableDatabase()
				.compileStatement(
						"INSERT INTO recentplayedstation VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
		sqlSmt.bindString(1,
				stationData.s_title != null ? stationData.s_title : "");
		sqlSmt.bindString(
				2,
				stationData.s_imagePath != null ? stationData.s_imagePath : "");
		sqlSmt.bindString(3,
				stationData.s_stream != null ? stationData.s_stream : "");
		sqlSmt.bindString(4, stationData.s_meta != null ? stationData.s_meta
				: "");
		sqlSmt.bindString(5, stationData.s_city != null ? stationData.s_city
				: "");
		sqlSmt.bindString(6, stationData.s_coordLat != null ? stationData.s_coordLat
				: "");
		sqlSmt.bindString(7, stationData.s_coordLon != null ? stationData.s_coordLon
				: "");
		sqlSmt.bindString(8, stationData.s_genres != null ? stationData.s_genres
				: "");
		sqlSmt.bindString(9, stationData.s_email != null ? stationData.s_email
				: "");
		sqlSmt.bindString(10, stationData.s_phoneN != null ? stationData.s_phoneN
				: "");
		sqlSmt.bindString(11, stationData.s_phoneS != null ? stationData.s_phoneS
				: "");
		sqlSmt.bindString(12, stationData.s_ad01_ip != null ? stationData.s_ad01_ip
				: "");
		sqlSmt.bindString(13, stationData.s_ad01_u != null ? stationData.s_ad01_u
				: "");
		sqlSmt.bindString(14, stationData.s_ad02_ip != null ? stationData.s_ad02_ip
				: "");
		sqlSmt.bindString(15, stationData.s_ad02_u != null ? stationData.s_ad02_u
				: "");
		sqlSmt.bindString(16, stationData.s_ad03_ip != null ? stationData.s_ad03_ip
				: "");
		sqlSmt.bindString(17, stationData.s_ad03_u != null ? stationData.s_ad03_u
				: "");
		sqlSmt.bindString(18, stationData.s_ad04_ip != null ? stationData.s_ad04_ip
				: "");
		sqlSmt.bindString(19, stationData.s_ad04_u != null ? stationData.s_ad04_u
				: "");
		sqlSmt.bindString(20, stationData.s_ad05_ip != null ? stationData.s_ad05_ip
				: "");
		sqlSmt.bindString(21, stationData.s_ad05_u != null ? stationData.s_ad05_u
				: "");
		sqlSmt.bindString(22, stationData.s_ad06_ip != null ? stationData.s_ad06_ip
				: "");
		sqlSmt.bindString(23, stationData.s_ad06_u != null ? stationData.s_ad06_u
				: "");

		int rowId = (int) sqlSmt.executeInsert();
		sqlSmt.close();
		// The row id is only printed and is not returned to the caller.
		System.out.println(rowId);
		return "DataAdded";
	}

	/**
	 * A null title is mapped to "" so it matches the value the insert stores for it.
	 */
	private boolean isRecentPlayedExisting(StationData stationData) {
		boolean exists = false;
		SQLiteDatabase sqlitedatabase = this.getWritableDatabase();
		Cursor cursor = sqlitedatabase.query("recentplayedstation",
				new String[] { "s_title" }, "s_title=?",
				new String[] { stationData.s_title != null ? stationData.s_title : "" }, null, null, null, null);
		if (cursor != null) {
			exists = cursor.moveToNext();
			cursor.close();
		}
		return exists;
	}

	/**
	 * Deletes every recent row with the same title, using the same null-to-"" mapping as the
	 * existence check.
	 */
	private void deleteRecentData(StationData stationData) {
		SQLiteDatabase sqlite = this.getWritableDatabase();
		sqlite.delete("recentplayedstation", "s_title=?",
				new String[] { stationData.s_title != null ? stationData.s_title : "" });
	}

	/**
	 * Same title test as isRecentPlayedExisting, run on the favorites table; it decides whether
	 * insertFavoriteStation writes at all.
	 */
	private boolean isFavoriteExisting(StationData stationData) {
		boolean exists = false;
		SQLiteDatabase sqlitedatabase = this.getWritableDatabase();
		Cursor cursor = sqlitedatabase.query("favoritestation",
				new String[] { "s_title" }, "s_title=?",
				new String[] { stationData.s_title != null ? stationData.s_title : "" }, null, null, null, null);
		if (cursor != null) {
			exists = cursor.moveToNext();
			cursor.close();
		}
		return exists;
	}

	/**
	 * Reads every favorite row and rebuilds a StationData by column position. Fields stored as
	 * empty strings come back as "" rather than null. An empty table gives an empty list, not
	 * null.
	 */
	public ArrayList<StationData> getAllFavoriteStation() {
		SQLiteDatabase sqlitedatabase = this.getWritableDatabase();
		ArrayList<StationData> arrList = new ArrayList<StationData>();

		// No ORDER BY is given, so the order of the list is whatever SQLite returns.
		Cursor cursor = sqlitedatabase.rawQuery(
				"SELECT * FROM favoritestation", null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				StationData stationData = new StationData();
				stationData.s_title = cursor.getString(0);
				stationData.s_imagePath = cursor.getString(1);
				stationData.s_stream = cursor.getString(2);
				stationData.s_meta = cursor.getString(3);
				stationData.s_city = cursor.getString(4);
				stationData.s_coordLat = cursor.getString(5);
				stationData.s_coordLon = cursor.getString(6);
				stationData.s_genres = cursor.getString(7);
				stationData.s_email = cursor.getString(8);
				stationData.s_phoneN = cursor.getString(9);
				stationData.s_phoneS = cursor.getString(10);
				stationData.s_ad01_ip = cursor.getString(11);
				stationData.s_ad01_u = cursor.getString(12);
				stationData.s_ad02_ip = cursor.getString(13);
				stationData.s_ad02_u = cursor.getString(14);
				stationData.s_ad03_ip = cursor.getString(15);
				stationData.s_ad03_u = cursor.getString(16);
				stationData.s_ad04_ip = cursor.getString(17);
				stationData.s_ad04_u = cursor.getString(18);
				stationData.s_ad05_ip = cursor.getString(19);
				stationData.s_ad05_u = cursor.getString(20);
				stationData.s_ad06_ip = cursor.getString(21);
				stationData.s_ad06_u = cursor.getString(22);
				arrList.add(stationData);
			}
			cursor.close();
		}

		return arrList;
	}

	/**
	 * Same mapping as getAllFavoriteStation, run on the recent table; each title appears once
	 * because insertRecentPlayedStation deletes older rows first.
	 */
	public ArrayList<StationData> getAllRecentPlayedStation() {
		SQLiteDatabase sqlitedatabase = this.getWritableDatabase();
		ArrayList<StationData> arrList = new ArrayList<StationData>();

		Cursor cursor = sqlitedatabase.rawQuery(
				"SELECT * FROM recentplayedstation", null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				StationData stationData = new StationData();
				stationData.s_title = cursor.getString(0);
				stationData.s_imagePath = cursor.getString(1);
				stationData.s_stream = cursor.getString(2);
				stationData.s_meta = cursor.getString(3);
				stationData.s_city = cursor.getString(4);
				stationData.s_coordLat = cursor.getString(5);
				stationData.s_coordLon = cursor.getString(6);
				stationData.s_genres = cursor.getString(7);
				stationData.s_email = cursor.getString(8);
				stationData.s_phoneN = cursor.getString(9);
				stationData.s_phoneS = cursor.getString(10);
				stationData.s_ad01_ip = cursor.getString(11);
				stationData.s_ad01_u = cursor.getString(12);
				stationData.s_ad02_ip = cursor.getString(13);
				stationData.s_ad02_u = cursor.getString(14);
				stationData.s_ad03_ip = cursor.getString(15);
				stationData.s_ad03_u = cursor.getString(16);
				stationData.s_ad04_ip = cursor.getString(17);
				stationData.s_ad04_u = cursor.getString(18);
				stationData.s_ad05_ip = cursor.getString(19);
				stationData.s_ad05_u = cursor.getString(20);
				stationData.s_ad06_ip = cursor.getString(21);
				stationData.s_ad06_u = cursor.getString(22);
				arrList.add(stationData);
			}
			cursor.close();
		}

		return arrList;
	}
	
	/**
	 * Wraps each stored title in a FavoriteSong; an empty table gives an empty list.
	 */
	public ArrayList<FavoriteSong> getAllFavoriteSong() {
		SQLiteDatabase sqlitedatabase = this.getWritableDatabase();
		ArrayList<FavoriteSong> arrList = new ArrayList<FavoriteSong>();

		Cursor cursor = sqlitedatabase.rawQuery(
				"SELECT * FROM favoritesong", null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				FavoriteSong favoriteSong = new FavoriteSong();
				favoriteSong.songTitle = cursor.getString(0);
			
				arrList.add(favoriteSong);
			}
			cursor.close();
		}

		return arrList;
	}

	/**
	 * When this helper is finalized, the shared instance is closed before the superclass finalizer
	 * runs.
	 */
	@Override
	public void finalize() throws Throwable {
		if (sSingleDbObj != null) {
			sSingleDbObj.close();
		}
		super.finalize();
	}
}
