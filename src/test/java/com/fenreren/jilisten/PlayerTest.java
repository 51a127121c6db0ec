/*
 * Tests playback driven from Home: the play button and notification, progress reports, seeking,
 * swiping between pages, play modes, what happens at a track's end, unplayable tracks, service
 * commands and phone calls. Most tests save tracks 0, 1, 2 as the playlist, launch Home and check
 * the newest MediaPlayer's data source and playing state against the media store URI of the
 * expected track. elapse advances time on the main looper, while awaitReport waits in real time
 * for the service's once-a-second report, seen when the page's fire image changes frame.
 */
package com.fenreren.jilisten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenreren.jilisten.model.db.MusicDAO;
import com.fenreren.jilisten.service.MusicService;
import com.fenreren.jilisten.service.PlayContext;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

public class PlayerTest extends PhoneTest {

	private Home home;

	private Home launchWithThreeTracks() {
		savePlaylist(0, 1, 2);
		home = launch();
		return home;
	}

	/**
	 * 设备歌曲在媒体库里的 content URI
	 */
	private DataSource source(int track) {
		// The URI is the media store audio URI with the track's id appended: id 7 gives …/7.
		int id = new MusicDAO(phone.app).getMusicByPath(phone.paths.get(track)).getId();
		return DataSource.toDataSource(phone.app, Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + id));
	}

	private void assertPlays(int track) {
		assertEquals(source(track), shadowOf(player()).getDataSource());
		assertTrue(player().isPlaying());
	}

	private void tapPlay() {
		page(home).findViewById(R.id.playbtn).performClick();
		phone.run();
	}

	private void swipeTo(int page) {
		pager(home).setCurrentItem(page);
		phone.run();
	}

	/**
	 * 让播放时间过去
	 */
	private void elapse(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		phone.run();
	}

	private String time() {
		return ((TextView) page(home).findViewById(R.id.duration)).getText().toString();
	}

	private int frame() {
		return shadowOf(page(home).findViewById(R.id.fireimge).getBackground()).getCreatedFromResId();
	}

	/**
	 * 等服务每秒一次的进度报告到达页面
	 */
	private void awaitReport() throws InterruptedException {
		int before = frame();
		// Waits up to 40 × 100 ms = 4 s for the frame to change, then fails with a message.
		for (int i = 0; i < 40 && frame() == before; i++) {
			Thread.sleep(100);
			phone.run();
		}
		assertNotEquals("no progress report", before, frame());
	}

	@Test
	public void playButtonPlaysPausesAndResumesWithProgressShown() throws Exception {
		launchWithThreeTracks();

		tapPlay();
		assertPlays(0);
		NotificationManager nm = (NotificationManager) phone.app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Playback posts its notification under id 100, showing title and artist.
		Notification notification = shadowOf(nm).getNotification(100);
		View shown = notification.contentView.apply(phone.app, null);
		assertEquals("清晨的风", ((TextView) shown.findViewById(R.id.title)).getText().toString());
		assertEquals("林小雨", ((TextView) shown.findViewById(R.id.desc)).getText().toString());

		elapse(65000);
		awaitReport();
		// After 65000 ms the page shows 01:05 of 03:33, and the seek bar's progress is also in
		// milliseconds.
		assertEquals("01:05/03:33", time());
		assertEquals(65000, ((SeekBar) page(home).findViewById(R.id.playBar)).getProgress());
		awaitReport();

		// A second tap pauses and a third resumes the same track.
		tapPlay();
		assertFalse(player().isPlaying());
		assertEquals(PlayContext.PAUSED, PlayContext.CURRENT_PLAY_STATUS);
		tapPlay();
		assertPlays(0);
	}

	@Test
	public void trackOfIdZeroPlaysByItsPath() {
		launchWithThreeTracks();
		// With the id cleared the service plays the file from its path.
		MusicService.musiclist.get(0).setId(0);

		tapPlay();
		assertEquals(DataSource.toDataSource(phone.paths.get(0)), shadowOf(player()).getDataSource());
	}

	@Test
	public void movingTheSeekBarSeeksPlayback() {
		launchWithThreeTracks();
		tapPlay();

		((SeekBar) page(home).findViewById(R.id.playBar)).setProgress(90000);
		phone.run();
		assertEquals(90000, player().getCurrentPosition());
	}

	@Test
	public void swipingPlaysThatPageWhilePlayingAndStopsWhilePaused() throws Exception {
		launchWithThreeTracks();
		tapPlay();

		// Swiping while playing plays the new page's track.
		swipeTo(1);
		assertPlays(1);

		awaitReport();
		// After a pause, swiping stops playback instead of playing the new page.
		tapPlay();
		swipeTo(2);
		assertEquals(PlayContext.STOPED, PlayContext.CURRENT_PLAY_STATUS);
		assertFalse(player().isPlaying());
	}

	@Test
	public void playModeButtonTurnsThroughTheModesAndIsKept() {
		launchWithThreeTracks();
		String[] toasts = { "单曲循环", "顺序播放", "随机播放", "列表循环" };
		int[] images = { R.drawable.repeat_single, R.drawable.sequence, R.drawable.random, R.drawable.repeat_all };
		int[] types = { PlayContext.REPEAT_SINGLE, PlayContext.SEQUENCE, PlayContext.RANDOM, PlayContext.REPEAT_ALL };
		// Each tap moves on one mode in the cycle single, sequence, random, repeat all, shown by
		// toast and image and stored through MusicDAO.
		for (int i = 0; i < 4; i++) {
			page(home).findViewById(R.id.playType).performClick();
			phone.run();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			assertEquals(images[i], shadowOf(page(home).findViewById(R.id.playType).getBackground()).getCreatedFromResId());
			assertEquals(types[i], MusicDAO.getPlayType(phone.app));
		}
		// A fifth tap wraps round to single repeat, and a new process restores it from storage.
		page(home).findViewById(R.id.playType).performClick();

		home = relaunch();
		assertEquals(R.drawable.repeat_single, shadowOf(page(home).findViewById(R.id.playType).getBackground()).getCreatedFromResId());
	}

	@Test
	public void trackEndGoesOnAsThePlayModeSays() {
		launchWithThreeTracks();
		MusicDAO.setPlayType(phone.app, PlayContext.SEQUENCE);
		tapPlay();
		// 213000 ms is track 0's length, 03:33; in sequence mode its end starts track 1.
		elapse(213000);
		assertPlays(1);
		swipeTo(2);
		// 245000 ms ends track 2, the last, and sequence mode stops there.
		elapse(245000);
		assertFalse(player().isPlaying());
		assertEquals(PlayContext.STOPED, PlayContext.CURRENT_PLAY_STATUS);

		MusicDAO.setPlayType(phone.app, PlayContext.REPEAT_ALL);
		swipeTo(1);
		tapPlay();
		swipeTo(2);
		// In repeat-all mode the end of the last track wraps round to track 0.
		elapse(245000);
		assertPlays(0);

		MusicDAO.setPlayType(phone.app, PlayContext.REPEAT_SINGLE);
		// Single repeat plays track 0 again and keeps position 0.
		elapse(213000);
		assertPlays(0);
		assertEquals(0, MusicService.position);

		MusicDAO.setPlayType(phone.app, PlayContext.RANDOM);
		// Random mode keeps playing at some index from 0 to 2.
		elapse(213000);
		assertTrue(player().isPlaying());
		assertTrue(MusicService.position >= 0 && MusicService.position < 3);
	}

	@Test
	public void unplayableTrackOpensPlayFailWhoseButtonsWork() throws Exception {
		launchWithThreeTracks();
		// Track 1 fails when the player loads it, and track 2's file is removed, so both can't be
		// played.
		ShadowMediaPlayer.addException(source(1), new IOException("不支持的格式"));
		new File(phone.paths.get(2)).delete();

		swipeTo(1);
		tapPlay();
		assertTrue(phone.front() instanceof PlayFail);
		// PlayFail's close button returns to Home.
		phone.front().findViewById(R.id.close).performClick();
		phone.run();
		assertTrue(phone.front() instanceof Home);

		swipeTo(2);
		tapPlay();
		assertTrue(phone.front() instanceof PlayFail);
		// playNext moves past the last track and wraps round to track 0.
		phone.front().findViewById(R.id.playNext).performClick();
		phone.run();
		assertTrue(phone.front() instanceof Home);
		assertPlays(0);

		// Swiping onto the failing track while playing brings up PlayFail again; its delSong
		// button removes that track from the list, storage and pager, 3 down to 2.
		swipeTo(1);
		phone.front().findViewById(R.id.delSong).performClick();
		phone.run();
		assertTrue(phone.front() instanceof Home);
		assertEquals(2, MusicService.musiclist.size());
		assertEquals(2, new MusicDAO(phone.app).getAll().size());
		assertEquals(2, pager(home).getAdapter().getCount());
	}

	/**
	 * 像别的组件那样给播放服务发命令
	 */
	private void command(int command) {
		// Commands are broadcasts with the SERVICE_COMMAND action and an int extra named COMMAND.
		phone.app.sendBroadcast(new Intent(PlayContext.SERVICE_COMMAND).putExtra("COMMAND", command));
		phone.run();
	}

	@Test
	public void previousCommandGoesBackAroundTheListAndStopCommandStops() {
		launchWithThreeTracks();
		tapPlay();

		// From index 0, previous wraps round to the last track, 2, then goes to 1.
		command(PlayContext._PREVIOUS);
		assertPlays(2);
		command(PlayContext._PREVIOUS);
		assertPlays(1);

		command(PlayContext._STOP);
		assertFalse(player().isPlaying());
		assertEquals(PlayContext.STOPED, PlayContext.CURRENT_PLAY_STATUS);
	}

	@Test
	public void phoneCallPausesAndIdleLineResumes() {
		launchWithThreeTracks();
		tapPlay();
		TelephonyManager tm = (TelephonyManager) phone.app.getSystemService(Context.TELEPHONY_SERVICE);
		int[] states = { TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK };
		for (int state : states) {
			// The call state is set on the shadow before the broadcast, so the receiver reads the
			// new state.
			shadowOf(tm).setCallState(state);
			phone.app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
			phone.run();
			assertFalse(player().isPlaying());
			shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
			phone.app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
			phone.run();
			// Ringing and off-hook each pause playback, and an idle line resumes track 0.
			assertPlays(0);
		}
	}
}
