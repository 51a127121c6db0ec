/*
 * Base class for the app's Robolectric tests, each modelled as a new process on a phone. Before
 * every test it resets the static fields of MusicService and PlayContext to their starting values,
 * then builds a Phone and installs the device tracks from a data file; afterwards it shuts the
 * Phone down and finishes every screen held by ActivityManager. Helpers save playlists by track
 * index, start Home from the launcher, fetch the newest player, replay a finger swipe and reach
 * Home's pager and current page.
 */
package com.fenreren.jilisten;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.fenreren.ctrl.ActivityManager;
import com.fenreren.host.Phone;
import com.fenreren.jilisten.model.MusicBean;
import com.fenreren.jilisten.model.db.MusicDAO;
import com.fenreren.jilisten.service.MusicService;
import com.fenreren.jilisten.service.PlayContext;
import com.fenreren.view.AtwViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * 测试的共同部分：每个测试像手机上的一个新进程，设备上有 stubs/host/tracks.tsv 里的歌曲
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PhoneTest {

	protected Phone phone;

	@Before
	public void install() throws Exception {
		// Static fields outlive a test in the same JVM, so they are reset before anything starts.
		newProcess();
		phone = new Phone();
		phone.installTracks("stubs/host/tracks.tsv");
	}

	/**
	 * 应用的静态状态回到新进程时的初值
	 */
	private void newProcess() {
		MusicService.musiclist = new ArrayList<MusicBean>();
		MusicService.position = 0;
		MusicService.listChange = false;
		MusicService.lastOpenPath = "";
		MusicService.currenMusicId = 0;
		MusicService.timer = null;
		MusicService.closeTask = null;
		PlayContext.CURRENT_PLAY_STATUS = 0;
	}

	@After
	public void endProcess() {
		phone.shutDown();
		// The manager is a static singleton, so without this its screens would carry over into the
		// next test.
		ActivityManager.getScreenManager().popAllActivity();
	}

	/**
	 * 把设备上的这些歌曲(数据文件中的序号)按顺序存为播放列表
	 */
	protected void savePlaylist(int... tracks) {
		MusicDAO dao = new MusicDAO(phone.app);
		int ord = 0;
		for (int track : tracks) {
			// Each track is looked up by its device path, and ord follows argument order:
			// savePlaylist(2, 0, 1) stores track 2 at 0, track 0 at 1 and track 1 at 2.
			MusicBean music = dao.getMusicByPath(phone.paths.get(track));
			music.setOrd(ord++);
			dao.saveOrUpdate(music);
		}
	}

	/**
	 * 桌面启动应用的 Intent
	 */
	protected Intent launcher() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(phone.app, Home.class);
	}

	/**
	 * 从桌面启动，引导页已看过
	 */
	protected Home launch() {
		// Marks the guide as seen, so the launcher intent ends up on Home.
		MusicDAO.disableFirstRun(phone.app);
		phone.start(launcher());
		return phone.activity(Home.class);
	}

	/**
	 * 播放服务最新创建的播放器
	 */
	protected MediaPlayer player() {
		// Needs at least one player to have been created; with none the index is -1 and get
		// throws.
		return phone.players.get(phone.players.size() - 1);
	}

	/**
	 * 结束进程，下次启动是新进程
	 */
	protected void restartProcess() {
		// The same Phone object is used again after shutDown, so the next start behaves like a new
		// process.
		endProcess();
		newProcess();
	}

	/**
	 * 结束进程再从桌面启动
	 */
	protected Home relaunch() {
		restartProcess();
		return launch();
	}

	/**
	 * 手指在视图上从一点划到另一点
	 */
	protected void swipe(View view, float fromX, float fromY, float toX, float toY) {
		// Down at the start point, ten moves in equal steps 10 ms apart, then up 110 ms after
		// down; from x 900 to 100 the moves land at 820, 740, …, 100.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			float x = fromX + (toX - fromX) * i / 10;
			float y = fromY + (toY - fromY) * i / 10;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, toX, toY, 0));
		// Runs the work the gesture queued, such as page changes or list updates.
		phone.run();
	}

	protected AtwViewPager pager(Home home) {
		return (AtwViewPager) home.findViewById(R.id.playviews);
	}

	/**
	 * 首页当前显示的播放页
	 */
	protected View page(Home home) {
		return Phone.page(pager(home));
	}
}
