package com.fenreren.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * 替身：手机的媒体库(media 这一 authority 的 ContentProvider)。
 * Robolectric 没有媒体库；这里把设备上的歌曲存在内存中的 SQLite 表里，
 * 应用对 MediaStore.Audio.Media.EXTERNAL_CONTENT_URI 的查询(投影、选择条件、参数)由 SQLite 真实求值。
 */
public class MediaStoreStandIn extends ContentProvider {

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("create table audio (_id integer primary key, title text, duration integer, artist text,"
				+ " _display_name text, _data text, album text)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The URI is ignored, so an item URI such as one returned by insert matches every row,
		// unlike MediaStore, which filters to that item.
		return db.query("audio", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert("audio", null, values));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete("audio", selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("应用不修改媒体库");
	}

	@Override
	public void shutdown() {
		db.close();
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
