/*
 * Tests opening an audio file from another app through OpenMusic. With Home not running the file
 * goes to a newly started Home; with Home running it is handed over by broadcast. A file the media
 * store learns about later takes the store's entry, and an opened file is not reopened when Home
 * comes back. Each check confirms that Home is in front on the file's page, that page and shared
 * list agree on the title, that currenMusicId matches and that the newest player is playing.
 */
package com.fenreren.jilisten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import com.fenreren.jilisten.model.MusicBean;
import com.fenreren.jilisten.model.db.MusicDAO;
import com.fenreren.jilisten.service.MusicService;

import org.junit.Test;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;

public class OpenMusicTest extends PhoneTest {

	/**
	 * 像别的应用的“打开方式”那样，用 OpenMusic 打开这个文件；每次的 Intent 带着自己的路径字符串
	 */
	private void open(String path) {
		phone.start(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("file://" + path), "audio/*")
				.setClass(phone.app, OpenMusic.class));
	}

	/**
	 * 下载目录里一个媒体库不认得、解码器认得的文件
	 */
	private File download(String name) throws IOException {
		// The file is empty and never added to the media store; phone.decodes is what lets the
		// player accept it.
		File file = new File(Environment.getExternalStorageDirectory(), "Download/" + name);
		file.getParentFile().mkdirs();
		file.createNewFile();
		phone.decodes(file.getAbsolutePath(), null, 200000);
		return file;
	}

	private void assertPlaysOnItsPage(int position, String title) {
		Home home = phone.activity(Home.class);
		assertTrue(phone.front() instanceof Home);
		assertEquals(position, pager(home).getCurrentItem());
		assertEquals(title, ((TextView) page(home).findViewById(R.id.title)).getText().toString());
		assertEquals(title, MusicService.musiclist.get(position).getTitle());
		assertEquals(MusicService.musiclist.get(position).getId(), MusicService.currenMusicId);
		assertTrue(player().isPlaying());
	}

	@Test
	public void withHomeNotRunningTheFileGoesToHomeWhichAddsAndPlaysIt() throws Exception {
		// Track 2 is not in the saved playlist [0, 1], so opening it appends it at index 2 and
		// stores it, making 3.
		savePlaylist(0, 1);
		MusicDAO.disableFirstRun(phone.app);
		open(phone.paths.get(2));
		assertPlaysOnItsPage(2, "夜航");
		assertEquals(3, new MusicDAO(phone.app).getAll().size());

		File other = download("雨夜.mp3");
		restartProcess();
		open(other.getAbsolutePath());
		// An unknown file is appended at index 3, titled by its name without the extension, and
		// played from its path.
		assertPlaysOnItsPage(3, "雨夜");
		assertEquals(DataSource.toDataSource(other.getAbsolutePath()), shadowOf(player()).getDataSource());

		restartProcess();
		// After another restart the previous unknown file is gone from the list, so this file
		// without an extension also lands at index 3.
		open(download("晚风").getAbsolutePath());
		assertPlaysOnItsPage(3, "晚风");
	}

	@Test
	public void withHomeRunningTheFileIsHandedOverByBroadcast() {
		savePlaylist(0, 1);
		launch();
		open(phone.paths.get(2));
		assertPlaysOnItsPage(2, "夜航");
		assertEquals(3, new MusicDAO(phone.app).getAll().size());

		// A file already in the playlist jumps to its existing index without adding a copy.
		open(phone.paths.get(0));
		assertPlaysOnItsPage(0, "清晨的风");
		assertEquals(3, MusicService.musiclist.size());
	}

	@Test
	public void openedFileTheMediaStoreLaterKnowsTakesItsPlaceInThePlaylist() throws Exception {
		savePlaylist(0, 1);
		launch();
		File other = download("雨夜.mp3");
		open(other.getAbsolutePath());
		assertPlaysOnItsPage(2, "雨夜");

		// 媒体库扫描到了这个文件，下一次进度报告时换上媒体库的那一条
		ContentValues values = new ContentValues();
		values.put(MediaStore.Audio.Media.TITLE, "雨夜曲");
		values.put(MediaStore.Audio.Media.DATA, other.getAbsolutePath());
		phone.app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
		// Polls up to 40 × 100 ms for a progress report to swap in the store's entry, whose id is
		// not 0.
		for (int i = 0; i < 40 && MusicService.musiclist.get(2).getId() == 0; i++) {
			Thread.sleep(100);
			phone.run();
		}
		// The entry is replaced in place rather than appended, in memory and in storage.
		assertEquals(3, MusicService.musiclist.size());
		assertEquals("雨夜曲", MusicService.musiclist.get(2).getTitle());
		assertEquals(3, new MusicDAO(phone.app).getAll().size());
	}

	@Test
	public void fileOpenedAgainIsNotReopenedWhenHomeComesBackAfterAListChange() {
		savePlaylist(0, 1, 2);
		MusicDAO.disableFirstRun(phone.app);
		open(phone.paths.get(2));
		// The same file is opened twice, leaving Home on index 2.
		open(phone.paths.get(2));
		Home home = phone.activity(Home.class);
		// Moves Home away from the opened song to page 0 before the list changes.
		pager(home).setCurrentItem(0);
		phone.run();

		// 第二首已不在媒体库：曲库界面把它移出播放列表，关上后回到首页
		phone.app.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				MediaStore.Audio.Media.DATA + " = ?", new String[] { phone.paths.get(1) });
		home.findViewById(R.id.media).performClick();
		phone.run();
		phone.front().findViewById(R.id.close).performClick();
		phone.run();
		// Coming back after a list change, Home must stay on page 0 instead of jumping to the
		// opened file again.
		assertPlaysOnItsPage(0, "清晨的风");
	}
}
