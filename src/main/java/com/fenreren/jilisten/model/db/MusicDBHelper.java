/*
 * Owns the SQLite schema for the stored song list: it names the database file and the jmusic
 * columns that MusicDAO inherits, creates the table on first open and rebuilds it when the version
 * changes.
 */
package com.fenreren.jilisten.model.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MusicDBHelper extends SQLiteOpenHelper {
	private static final String DATABASE = "jlisten.atw";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open.
	 */
	private static final int DB_VERSION = 5;
	// 存放我的个人本地缓存音乐列表

	public static final String _ID = "id";
	public static final String TITLE = "title";
	public static final String DURATION = "duration";
	public static final String ARTIST = "artist";
	public static final String DISPLAYNAME = "displayname";
	public static final String PATH = "path";
	public static final String ORD = "ord";
	public static final String ALBUM = "album";
	public static final String JMUSIC = "jmusic";

	public MusicDBHelper(Context context) {
		super(context, DATABASE, null, DB_VERSION);
	}

	/**
	 * 一开始执行建表
	 * 
	 * @param db
	 */
	public void onCreate(SQLiteDatabase db) {
		// No column is a primary key or unique, so duplicate ids or paths are accepted.
		String jmusic_sql = "create table " + JMUSIC + "(" + _ID + " integer ,"
				+ TITLE + " varchar(100)," + DURATION + " integer," + ARTIST
				+ " varchar(250)," + DISPLAYNAME + " varchar(5000)," + PATH
				+ " varchar(5000)," + ORD + " integer, " + ALBUM
				+ " varchar(100) );";
		db.execSQL(jmusic_sql);
	}

	/**
	 * 当版本更新的时候执行更新
	 * 
	 * @param db
	 * @param oldVersion
	 * @param newVersion
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any upgrade drops the table and recreates it empty, discarding all stored songs whatever
		// the old version was.
		String sql = "DROP TABLE IF EXISTS jmusic";
		db.execSQL(sql);
		onCreate(db);
	}

}
