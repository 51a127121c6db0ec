package com.fenreren.jilisten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.fenreren.jilisten.model.MusicBean;
import com.fenreren.jilisten.model.db.MusicDAO;
import com.fenreren.jilisten.service.MusicService;

import org.junit.Test;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

public class OpenMusicTest extends PhoneTest {

	/**
	 * 像别的应用的“打开方式”那样，用 OpenMusic 打开这个文件
	 */
	private void open(String path) {
		phone.start(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(path)), "audio/*")
				.setClass(phone.app, OpenMusic.class));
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
		savePlaylist(0, 1);
		MusicDAO.disableFirstRun(phone.app);
		open(phone.paths.get(2));
		assertPlaysOnItsPage(2, "夜航");
		assertEquals(3, new MusicDAO(phone.app).getAll().size());

		File other = new File(Environment.getExternalStorageDirectory(), "Download/雨夜.mp3");
		other.getParentFile().mkdirs();
		other.createNewFile();
		phone.decodes(other.getAbsolutePath(), null, 200000);
		restartProcess();
		open(other.getAbsolutePath());
		assertPlaysOnItsPage(3, "雨夜");
		assertEquals(DataSource.toDataSource(other.getAbsolutePath()), shadowOf(player()).getDataSource());
	}

	@Test
	public void withHomeRunningTheFileIsHandedOverByBroadcast() {
		savePlaylist(0, 1);
		launch();
		open(phone.paths.get(2));
		assertPlaysOnItsPage(2, "夜航");
		assertEquals(3, new MusicDAO(phone.app).getAll().size());

		open(phone.paths.get(0));
		assertPlaysOnItsPage(0, "清晨的风");
		assertEquals(3, MusicService.musiclist.size());
	}
}
