/*
 * Tests the library screen Music, opened from Home's media button. Its pager has the playlist on
 * page 0, a DragListView, and the device's audio tracks on page 1. The tests cover tab switching,
 * checking tracks in and out of the playlist, playing, delete mode, drag reordering and the
 * file-delete dialog. Helpers find each page's list by its type, fetch rows by adapter position,
 * and compare MusicService.musiclist with the list MusicDAO has stored, which several tests expect
 * to match after every change.
 */
package com.fenreren.jilisten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenreren.jilisten.model.MusicBean;
import com.fenreren.jilisten.model.db.MusicDAO;
import com.fenreren.jilisten.service.MusicService;
import com.fenreren.jilisten.service.PlayContext;
import com.fenreren.view.AtwViewPager;
import com.fenreren.view.DragListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LibraryTest extends PhoneTest {

	private Home home;

	private Music music;

	/**
	 * Must run first in each test, because the other helpers read the home and music fields it
	 * sets. With no arguments it saves nothing and opens whatever playlist is already stored.
	 */
	private Music openLibrary(int... playlist) {
		savePlaylist(playlist);
		home = launch();
		home.findViewById(R.id.media).performClick();
		phone.run();
		music = (Music) phone.front();
		return music;
	}

	private AtwViewPager pages() {
		return (AtwViewPager) music.findViewById(R.id.viewpager);
	}

	private ListView list(int page) {
		AtwViewPager pager = pages();
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The playlist page is the only DragListView among the pager's children, so the
			// equality picks the DragListView for page 0 and a plain ListView for any other page;
			// null if none is attached.
			if ((pager.getChildAt(i) instanceof DragListView) == (page == 0)) {
				return (ListView) pager.getChildAt(i);
			}
		}
		return null;
	}

	private View row(int page, int position) {
		ListView list = list(page);
		// The child index is the position minus the first visible position, so only rows on screen
		// can be fetched.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private String title(int page, int position) {
		return ((TextView) row(page, position).findViewById(R.id.song)).getText().toString();
	}

	private void longPress(int page) {
		ListView list = list(page);
		// Calls the long-click listener directly for row 0. In these tests one long press turns
		// delete mode on for the whole list, and a second turns it off.
		list.getOnItemLongClickListener().onItemLongClick(list, row(page, 0), 0, 0);
		phone.run();
	}

	/**
	 * 播放列表的歌名，按顺序
	 */
	private List<String> playlist() {
		List<String> titles = new ArrayList<String>();
		// Reads the playback service's shared static list in play order.
		for (MusicBean music : MusicService.musiclist) {
			titles.add(music.getTitle());
		}
		return titles;
	}

	private List<String> saved() {
		List<String> titles = new ArrayList<String>();
		// Titles in the order MusicDAO.getAll returns the stored songs.
		for (MusicBean music : new MusicDAO(phone.app).getAll()) {
			titles.add(music.getTitle());
		}
		return titles;
	}

	/**
	 * Checks the pager page, the header text and which tab image is in its selected state.
	 */
	private void assertTab(int page, String desc, int musicListImage, int mediakuImage) {
		assertEquals(page, pages().getCurrentItem());
		assertEquals(desc, ((TextView) music.findViewById(R.id.desc)).getText().toString());
		assertEquals(musicListImage, shadowOf(((ImageView) music.findViewById(R.id.musicList)).getDrawable()).getCreatedFromResId());
		assertEquals(mediakuImage, shadowOf(((ImageView) music.findViewById(R.id.mediaku)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void tabsAndSwipesSwitchThePages() {
		openLibrary(0, 1);

		music.findViewById(R.id.mediaku).performClick();
		phone.run();
		assertTab(1, "本地媒体库", R.drawable.musiclist_0, R.drawable.mediaku_1);
		music.findViewById(R.id.musicList).performClick();
		phone.run();
		assertTab(0, "播放列表", R.drawable.musiclist_1, R.drawable.mediaku_0);

		AtwViewPager pager = pages();
		// A right-to-left swipe on the playlist page moves to page 1, and the tabs follow without
		// being tapped.
		swipe(pager, pager.getWidth() * 0.9f, pager.getHeight() / 2f, pager.getWidth() * 0.1f, pager.getHeight() / 2f);
		assertTab(1, "本地媒体库", R.drawable.musiclist_0, R.drawable.mediaku_1);
	}

	@Test
	public void deviceAudioListsPlaylistFirstCheckedAndDropsVanishedTracks() {
		savePlaylist(2, 0, 3);
		// Track 3 is saved in the playlist but then removed from the media store before the
		// library opens.
		phone.app.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				MediaStore.Audio.Media.DATA + " = ?", new String[] { phone.paths.get(3) });
		openLibrary();

		pages().setCurrentItem(1);
		phone.run();
		assertEquals(3, list(1).getAdapter().getCount());
		// The device page lists the playlist songs first, in playlist order and checked (indices 0
		// and 1), then the other device track unchecked; the vanished track is not shown.
		String[] titles = { "夜航", "清晨的风", "海边小镇" };
		for (int i = 0; i < 3; i++) {
			assertEquals(titles[i], title(1, i));
			assertEquals(i < 2, ((ToggleButton) row(1, i).findViewById(R.id.check)).isChecked());
		}
		// The vanished track is also dropped from both the in-memory and the stored playlist,
		// leaving 2.
		assertEquals(2, MusicService.musiclist.size());
		assertEquals(2, saved().size());
	}

	@Test
	public void checkingDeviceTrackAddsItAndUncheckingTakesItOut() {
		openLibrary(0);
		pages().setCurrentItem(1);
		phone.run();

		// Device row 1 is the first track not in the playlist; checking it appends it after the
		// single existing entry.
		row(1, 1).findViewById(R.id.check).performClick();
		phone.run();
		assertEquals("海边小镇", playlist().get(1));
		assertEquals(playlist(), saved());

		// Unchecking the same row takes it out again, leaving one song.
		row(1, 1).findViewById(R.id.check).performClick();
		phone.run();
		assertEquals(1, playlist().size());
		assertEquals(playlist(), saved());
	}

	@Test
	public void checkingTrackLeavesThePlaylistTrackThatItsPathOnlyResembles() {
		// 文件名里的下划线是普通字符：勾选 night_flight.mp3 不改动已在播放列表里的 night-flight.mp3
		String live = phone.paths.get(2).replace('_', '-');
		ContentValues values = new ContentValues();
		values.put(MediaStore.Audio.Media.TITLE, "夜航(现场)");
		values.put(MediaStore.Audio.Media.DATA, live);
		// Adds a media store entry whose path differs from track 2's path only where '_' became
		// '-'.
		phone.app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
		// This path becomes index 4, so openLibrary(4) puts only this entry in the playlist.
		phone.paths.add(live);
		openLibrary(4);
		pages().setCurrentItem(1);
		phone.run();

		// Device row 3 is track 2; checking it must append it and leave the entry with the similar
		// path untouched.
		assertEquals("夜航", title(1, 3));
		row(1, 3).findViewById(R.id.check).performClick();
		phone.run();
		assertEquals("[夜航(现场), 夜航]", playlist().toString());
		assertEquals(playlist(), saved());
	}

	@Test
	public void tappingPlaylistRowPlaysIt() {
		openLibrary(0, 1, 2);

		// Tapping playlist row 1 plays index 1, and currenMusicId follows that song's id.
		list(0).performItemClick(row(0, 1), 1, 1);
		phone.run();
		assertTrue(player().isPlaying());
		assertEquals(1, MusicService.position);
		assertEquals(MusicService.musiclist.get(1).getId(), MusicService.currenMusicId);
	}

	@Test
	public void deleteModeRemovesRowsKeepingThePlayingTrack() {
		openLibrary(0, 1, 2);
		// Plays index 2 first, so the removals below happen around a playing song.
		list(0).performItemClick(row(0, 2), 2, 2);
		phone.run();

		longPress(0);
		assertEquals(View.VISIBLE, row(0, 0).findViewById(R.id.remove).getVisibility());
		assertEquals(View.GONE, row(0, 0).findViewById(R.id.drag).getVisibility());

		// Removing row 0 shifts the playing song from index 2 to 1 and it keeps playing.
		row(0, 0).findViewById(R.id.remove).performClick();
		phone.run();
		assertEquals(1, MusicService.position);
		assertEquals("夜航", MusicService.musiclist.get(MusicService.position).getTitle());
		assertEquals(playlist(), saved());
		assertTrue(player().isPlaying());

		// Removing the playing song itself stops playback and resets the position to 0.
		row(0, 1).findViewById(R.id.remove).performClick();
		phone.run();
		assertEquals(0, MusicService.position);
		assertEquals(PlayContext.STOPED, PlayContext.CURRENT_PLAY_STATUS);
		assertFalse(player().isPlaying());
		assertEquals(playlist(), saved());

		// A second long press leaves delete mode and hides the remove buttons again.
		longPress(0);
		assertEquals(View.GONE, row(0, 0).findViewById(R.id.remove).getVisibility());
	}

	@Test
	public void draggingRowReordersThePlaylistAndClosingSavesIt() {
		openLibrary(0, 1, 2);

		View handle = row(0, 0).findViewById(R.id.drag);
		// The gesture runs from the centre of row 0's handle down to the centre of row 2, at the
		// handle's horizontal centre.
		float x = handle.getLeft() + handle.getWidth() / 2f;
		View target = row(0, 2);
		swipe(list(0), x, handle.getTop() + handle.getHeight() / 2f, x, target.getTop() + target.getHeight() / 2f);
		// [A, B, C] becomes [B, C, A]: the dragged first song is now last.
		assertEquals("[海边小镇, 夜航, 清晨的风]", playlist().toString());

		music.findViewById(R.id.close).performClick();
		phone.run();
		assertTrue(phone.front() instanceof Home);
		// Back on Home, the first page shows the new first song.
		assertEquals("海边小镇", ((TextView) page(home).findViewById(R.id.title)).getText().toString());
		assertEquals(playlist(), saved());
		// A new process reads the playlist from storage, so the new order must have been saved.
		relaunch();
		assertEquals("[海边小镇, 夜航, 清晨的风]", playlist().toString());
	}

	@Test
	public void deviceDeleteDialogDeletesTheFileOrOnlyCloses() {
		openLibrary(0, 1);
		pages().setCurrentItem(1);
		phone.run();
		// Turns on delete mode on the device page, whose remove buttons open a dialog.
		longPress(1);

		row(1, 0).findViewById(R.id.remove).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Dialog item 1 only closes the dialog: the file stays and all 4 device rows remain.
		shadowOf(dialog).clickOnItem(1);
		phone.run();
		assertFalse(dialog.isShowing());
		assertTrue(new File(phone.paths.get(0)).exists());
		assertEquals(4, list(1).getAdapter().getCount());

		row(1, 0).findViewById(R.id.remove).performClick();
		// Dialog item 0 deletes track 0's file; the song leaves the playlist and the device list
		// drops to 3 rows, with the remaining playlist song first.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		phone.run();
		assertFalse(new File(phone.paths.get(0)).exists());
		assertEquals("[海边小镇]", playlist().toString());
		assertEquals(playlist(), saved());
		assertEquals(3, list(1).getAdapter().getCount());
		assertEquals("海边小镇", title(1, 0));
	}
}
