/*
 * Persists the user's song list in the jmusic SQLite table inherited from MusicDBHelper, reads the
 * device's audio library through the MediaStore content provider, and keeps a few playback
 * settings in a private SharedPreferences file. Every database method opens its own connection,
 * does its work and closes it, so callers need nothing beyond constructing the object with a
 * Context. Writes run inside transactions whose exceptions are swallowed, so a failed write is
 * rolled back without the caller being told. The ord column ties upOrd to getAll: upOrd stores
 * list positions and getAll returns rows sorted by them. The preference accessors are static and
 * share one preferences file.
 */
package com.fenreren.jilisten.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.MediaStore;

import com.fenreren.jilisten.model.MusicBean;
import com.fenreren.jilisten.uitl.SerializableList;

import java.util.List;

public class MusicDAO extends MusicDBHelper {

	/**
	 * Name of the private preferences file that every static setting accessor below opens; the
	 * next four constants are keys inside it.
	 */
	private static final String JLISTEN = "jlisten.sp";
	private static final String FIRSTRUN = "firstrun";
	private static final String PLAYTYPE = "playtype";
	private static final String LASTPLAY = "lastplay";
	private static final String CLOSETIME = "closetime";

	/**
	 * Kept for the MediaStore queries, which go through this context's content resolver rather
	 * than the SQLite helper.
	 */
	Context context;

	public MusicDAO(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * 保存
	 * @param music
	 */
	public void saveMusic(MusicBean music) {
		// Inserts unconditionally: the table has no key, so saving the same song twice yields two
		// rows, while saveOrUpdate first checks for an existing row.
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(_ID, music.getId());
		cv.put(TITLE, music.getTitle());
		cv.put(DURATION, music.getDuration());
		cv.put(ARTIST, music.getArtist());
		cv.put(DISPLAYNAME, music.getDisplayName());
		cv.put(PATH, music.getPath());
		cv.put(ORD, music.getOrd());
		cv.put(ALBUM, music.getAlbum());
		// If insert throws, setTransactionSuccessful is skipped and endTransaction rolls back; the
		// exception itself is dropped, so the caller cannot tell the row was not written.
		db.beginTransaction();
		try {
			db.insert(JMUSIC, null, cv);
			db.setTransactionSuccessful(); 
		} catch (Exception ex) {

		} finally {
			db.endTransaction();
		}
		db.close();
	}
	
	/**
	 * 保存或修改
	 * @param music
	 */
	public void saveOrUpdate(MusicBean music) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(_ID, music.getId());
		cv.put(TITLE, music.getTitle());
		cv.put(DURATION, music.getDuration());
		cv.put(ARTIST, music.getArtist());
		cv.put(DISPLAYNAME, music.getDisplayName());
		cv.put(PATH, music.getPath());
		cv.put(ORD, music.getOrd());
		cv.put(ALBUM, music.getAlbum());
		db.beginTransaction();
		try {
			// The row is matched by file path, not by id, so a song whose MediaStore id changed
			// but whose path stayed the same is updated in place.
			Cursor cursor = db.query(JMUSIC, new String[]{_ID, TITLE, DURATION, ARTIST, DISPLAYNAME, PATH, ORD, ALBUM}, PATH+" = ? ", new String[]{music.getPath()}, null, null, null);
			// Zero matching rows means the path is new, so a row is inserted; otherwise every row
			// with that path is overwritten with all eight values, including id and ord.
			if(cursor.getCount() == 0){
				db.insert(JMUSIC, null, cv);
			}else{
				db.update(JMUSIC, cv, PATH+" = ? ", new String[]{music.getPath()});
			}
			
			db.setTransactionSuccessful(); 
			cursor.close();
		} catch (Exception ex) {

		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * 保存一组
	 * @param musicList
	 */
	public void saveMusicList(List<MusicBean> musicList) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = null;
		// Each song gets its own transaction, so a failure on one insert rolls back only that row
		// and the loop continues with the next; an empty list just opens and closes the database.
		for (MusicBean music : musicList) {
			cv = new ContentValues();
			cv.put(_ID, music.getId());
			cv.put(TITLE, music.getTitle());
			cv.put(DURATION, music.getDuration());
			cv.put(ARTIST, music.getArtist());
			cv.put(DISPLAYNAME, music.getDisplayName());
			cv.put(PATH, music.getPath());
			cv.put(ORD, music.getOrd());
			cv.put(ALBUM, music.getAlbum());
			db.beginTransaction();
			try {
				db.insert(JMUSIC, null, cv);
				db.setTransactionSuccessful();
			} catch (Exception ex) {

			} finally {
				db.endTransaction();
			}
		}
		db.close();
	}

	/**
	 * 删除一个
	 * @param music
	 */
	public void delMusic(MusicBean music) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		try {
			// Rows are matched by the numeric id alone, giving a clause such as id = 42; every row
			// with that id is removed, duplicates included.
			db.delete(JMUSIC, _ID + " =  " + music.getId(), null);
			db.setTransactionSuccessful();
		} catch (Exception ex) {

		} finally {
			db.endTransaction();
		}
		db.close();
	}

	/**
	 * 删除一组
	 * @param musicList
	 */
	public void delMusicList(List<MusicBean> musicList) {
		SQLiteDatabase db = this.getWritableDatabase();
		// One transaction per song, as in saveMusicList: a failed delete leaves that song's rows
		// in place while later songs are still removed.
		for (MusicBean music : musicList) {
			db.beginTransaction();
			try {
				db.delete(JMUSIC, _ID + " =  " + music.getId(), null);
				db.setTransactionSuccessful();
			} catch (Exception ex) {

			} finally {
				db.endTransaction();
			}
		}
		db.close();
	}
	
	/**
	 * 删除全部
	 */
	public void delAll() {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// A null where clause deletes every row of jmusic; the table itself stays.
			db.delete(JMUSIC, null, null);
			db.setTransactionSuccessful();
		} catch (Exception ex) {

		} finally {
			db.endTransaction();
		}
		db.close();
	}


	/**
	 * 获取全部从数据库中
	 * @return
	 */
	public SerializableList<MusicBean> getAll() {
		SerializableList<MusicBean> musicList = new SerializableList<MusicBean>();
		SQLiteDatabase db = this.getReadableDatabase();
		// Sorted by ord ascending, so the list comes back in the order last written by upOrd; rows
		// with equal ord come back in whatever order SQLite chooses.
		Cursor cursor = db.query(JMUSIC, new String[] { _ID, TITLE, DURATION, ARTIST, DISPLAYNAME, PATH, ORD, ALBUM},null, null, null, null, MusicDAO.ORD+" ASC");
		while (cursor.moveToNext()) {
			MusicBean music = new MusicBean();
			// Column indexes follow the projection array above, 0 for id through 7 for album.
			music.setId(cursor.getInt(0));
			music.setTitle(cursor.getString(1));
			music.setDuration(cursor.getInt(2));
			music.setArtist(cursor.getString(3));
			music.setDisplayName(cursor.getString(4));
			music.setPath(cursor.getString(5));
			music.setOrd(cursor.getInt(6));
			music.setAlbum(cursor.getString(7));
			musicList.add(music);
		}
		cursor.close();
		db.close();
		return musicList;
	}
	
	/**
	 * 列表排序
	 * @param list
	 */
	public void upOrd(List<MusicBean> list){
		// Positions in the given list become ord values: for a list [A, B, C] the rows for A, B
		// and C get ord 0, 1 and 2, which getAll then returns in that order.
		SQLiteDatabase db = this.getReadableDatabase();
		int i = 0;
		for(MusicBean bean : list){
			ContentValues cv = new ContentValues();
			cv.put(ORD, i++);
			db.beginTransaction();
			try {
				// The update is keyed by id, so every stored row sharing that id receives the same
				// ord.
				db.update(JMUSIC, cv,_ID + " = " + bean.getId(), null);
				db.setTransactionSuccessful();
			} catch (Exception ex) {
			} finally {
				db.endTransaction();
			}
		}
		db.close();
	}

	/**
	 * 获取全部本地已经缓存的歌曲
	 * @return list
	 */
	public SerializableList<MusicBean> getAllFromSys() {
		SerializableList<MusicBean> musicList = new SerializableList<MusicBean>();
        // Queries all audio on external storage with no filter or sort order, so the device's
        // whole library comes back in the provider's default order; ord is never set on these
        // beans.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] {
                        MediaStore.Audio.Media._ID, // 0
                        MediaStore.Audio.Media.TITLE, // 1
                        MediaStore.Audio.Media.DURATION, // 2
                        MediaStore.Audio.Media.ARTIST, // 3
                        MediaStore.Audio.Media.DISPLAY_NAME, // 4
                        MediaStore.Audio.Media.DATA, //5
                        MediaStore.Audio.Media.ALBUM, // 6
                        },
                        null, null, null);

        while (cursor.moveToNext()) {
        	MusicBean music = new MusicBean();
			music.setId(cursor.getInt(0));
			music.setTitle(cursor.getString(1));
			music.setDuration(cursor.getInt(2));
			music.setArtist(cursor.getString(3));
			music.setDisplayName(cursor.getString(4));
			// DATA holds the file path, which becomes the bean's path and is what saveOrUpdate
			// matches stored rows by.
			music.setPath(cursor.getString(5));
			music.setAlbum(cursor.getString(6));
			musicList.add(music);
        }
        cursor.close();
        return musicList;
	}
	
	/**
	 * 获取本地歌曲中id不在给定列表里的歌曲
	 * @return list
	 */
	public SerializableList<MusicBean> getAllFromSysIndex(String ids) {
		SerializableList<MusicBean> musicList = new SerializableList<MusicBean>();
        // The ids string is placed directly inside the parentheses of a not in clause, so it must
        // already be a comma-separated list of numbers such as 3,7,12; songs with those MediaStore
        // ids are left out.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] {
                        MediaStore.Audio.Media._ID, // 0
                        MediaStore.Audio.Media.TITLE, // 1
                        MediaStore.Audio.Media.DURATION, // 2
                        MediaStore.Audio.Media.ARTIST, // 3
                        MediaStore.Audio.Media.DISPLAY_NAME, // 4
                        MediaStore.Audio.Media.DATA, //5
                        MediaStore.Audio.Media.ALBUM}, // 6
                        MediaStore.Audio.Media._ID + " not in ("+ids+")", null, null);

        while (cursor.moveToNext()) {
        	MusicBean music = new MusicBean();
			music.setId(cursor.getInt(0));
			music.setTitle(cursor.getString(1));
			music.setDuration(cursor.getInt(2));
			music.setArtist(cursor.getString(3));
			music.setDisplayName(cursor.getString(4));
			music.setPath(cursor.getString(5));
			music.setAlbum(cursor.getString(6));
			musicList.add(music);
        }
        cursor.close();
        return musicList;
	}
	
	
	/**
	 * 根据路径从手机中获取音乐
	 * @param path
	 * @return
	 */
	public MusicBean getMusicByPath(String path){
		MusicBean music = new MusicBean();
        // Looks up the library entry whose DATA column equals the given path exactly.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] {
                        MediaStore.Audio.Media._ID, // 0
                        MediaStore.Audio.Media.TITLE, // 1
                        MediaStore.Audio.Media.DURATION, // 2
                        MediaStore.Audio.Media.ARTIST, // 3
                        MediaStore.Audio.Media.DISPLAY_NAME, // 4
                        MediaStore.Audio.Media.DATA, //5
                        MediaStore.Audio.Media.ALBUM, // 6
                        },
                        MediaStore.Audio.Media.DATA + " = ? ", new String[]{path}, null);

        // Only the first matching row is read; when none matches, the bean is returned with none
        // of its setters called, so callers must check its fields rather than expect null.
        if (cursor.moveToNext()) {
			music.setId(cursor.getInt(0));
			music.setTitle(cursor.getString(1));
			music.setDuration(cursor.getInt(2));
			music.setArtist(cursor.getString(3));
			music.setDisplayName(cursor.getString(4));
			music.setPath(cursor.getString(5));
			music.setAlbum(cursor.getString(6));
        }
        cursor.close();
        return music;
	}

	/**
	 * 设置自定义关闭时间
	 * @param context
	 * @param closetime
	 */
	public static void setCloseTime(Context context,long closetime) {
		// Saved with commit, which writes synchronously, so a getCloseTime call right after sees
		// the new value.
		SharedPreferences wallSp = context.getSharedPreferences(JLISTEN,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = wallSp.edit();
		editor.putLong(CLOSETIME, closetime);
		editor.commit();
	}
	/**
	 * 获取自定义关闭时间
	 * @param context
	 * @return
	 */
	public static long getCloseTime(Context context) {
		SharedPreferences wallSp = context.getSharedPreferences(JLISTEN,
				Context.MODE_PRIVATE);
		// Returns 0 when no close time was ever stored.
		return wallSp.getLong(CLOSETIME, 0);
	}
	
	
	/**
	 * 设置播放模式
	 * @param context
	 * @param playType
	 */
	public static void setPlayType(Context context,int playType) {
		SharedPreferences wallSp = context.getSharedPreferences(JLISTEN,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = wallSp.edit();
		editor.putInt(PLAYTYPE, playType);
		editor.commit();
	}
	/**
	 * 获取播放模式
	 * @param context
	 * @return
	 */
	public static int getPlayType(Context context) {
		SharedPreferences wallSp = context.getSharedPreferences(JLISTEN,
				Context.MODE_PRIVATE);
		// Returns 3 when no play type has been stored yet; MusicService compares this value
		// against the PlayContext mode constants in next and play.
		return wallSp.getInt(PLAYTYPE, 3);
	}
	
	/**
	 * 设置最后一播放
	 * @param context
	 * @param lastplay
	 */
	public static void setLastplay(Context context,int lastplay) {
		SharedPreferences wallSp = context.getSharedPreferences(JLISTEN,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = wallSp.edit();
		editor.putInt(LASTPLAY, lastplay);
		editor.commit();
	}
	/**
	 * 获取最后一首歌曲
	 * @param context
	 * @return
	 */
	public static int getLastplay(Context context) {
		SharedPreferences wallSp = context.getSharedPreferences(JLISTEN,
				Context.MODE_PRIVATE);
		// Defaults to 0, the first list position, when nothing was saved; MusicService writes this
		// value as it exits.
		return wallSp.getInt(LASTPLAY, 0);
	}

	/**
	 * 不是第一次运行
	 * @param context
	 */
	public static void disableFirstRun(Context context) {
		SharedPreferences wallSp = context.getSharedPreferences(JLISTEN,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = wallSp.edit();
		editor.putBoolean(FIRSTRUN, false);
		editor.commit();
	}

	/**
	 * 查询是否是第首次运行
	 * @param context
	 * @return
	 */
	public static boolean isFirstRun(Context context) {
		SharedPreferences wallSp = context.getSharedPreferences(JLISTEN,
				Context.MODE_PRIVATE);
		// Reads true until disableFirstRun has stored false, so a fresh install or cleared app
		// data counts as a first run.
		return wallSp.getBoolean(FIRSTRUN, true);
	}
}
