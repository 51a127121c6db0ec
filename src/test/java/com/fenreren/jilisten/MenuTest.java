/*
 * Tests Home's options menu and sleep timer: opening the menu from the header button or the menu
 * key, the share, about and more-apps items, feedback, the timer dialog, and exit. A menu counts
 * as shown when the walk over every view in every window held by Robolectric's window manager
 * finds text views with the five menu labels, so an open menu gives 5 and a closed one 0.
 */
package com.fenreren.jilisten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenreren.atwpub.FeedBackServer;
import com.fenreren.atwpub.activity.AtwAbout;
import com.fenreren.atwpub.activity.AtwApps;
import com.fenreren.atwpub.activity.AtwFeedBack;
import com.fenreren.jilisten.model.db.MusicDAO;
import com.fenreren.jilisten.service.MusicService;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.security.Permission;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

public class MenuTest extends PhoneTest {

	private static final List<String> MENU = Arrays.asList("分享", "更多应用", "意见反馈", "关于", "退出");

	private Home home;

	/**
	 * Fires the menu item on Home through its shadow, runs queued work, and returns whichever
	 * activity is then in front.
	 */
	private Activity choose(int item) {
		shadowOf(home).clickMenuItem(item);
		phone.run();
		return phone.front();
	}

	/**
	 * 屏幕上的窗口里显示的菜单项
	 */
	private int menuItems() {
		int found = 0;
		// Searching every window the shadow window manager holds finds the menu whichever window
		// it was added to.
		for (View window : ((ShadowWindowManagerImpl) Shadow.extract(home.getWindowManager())).getViews()) {
			found += menuItems(window);
		}
		return found;
	}

	private int menuItems(View view) {
		int found = 0;
		if (view instanceof TextView && MENU.contains(((TextView) view).getText().toString())) {
			found++;
		}
		// The condition repeats the instanceof check, so a view that is not a group runs no
		// iterations.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			found += menuItems(((ViewGroup) view).getChildAt(i));
		}
		return found;
	}

	@Test
	public void headerButtonAndMenuKeyOpenTheMenu() {
		home = launch();
		assertEquals(0, menuItems());
		home.findViewById(R.id.atwheadi).performClick();
		phone.run();
		assertEquals(5, menuItems());

		// A fresh process gives a new Home whose menu starts closed.
		home = relaunch();
		assertEquals(0, menuItems());
		View decor = home.getWindow().getDecorView();
		// Down and up are dispatched to the decor view, as a hardware menu key would send them.
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		phone.run();
		assertEquals(5, menuItems());
	}

	@Test
	public void shareSendsAChooserWithTheAppsNameAndLink() {
		home = launch();
		choose(R.id.share);
		// phone.elsewhere collects intents sent outside the app; the first one is the chooser.
		Intent chooser = phone.elsewhere.get(0);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share intent travels inside the chooser as EXTRA_INTENT, and its text is the app
		// name, a space and a link.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("即听 http://www.apps-site.example/apps/13", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aboutAndMoreAppsShowTheirScreens() {
		home = launch();
		Activity about = choose(R.id.about);
		assertTrue(about instanceof AtwAbout);
		assertEquals("即听", ((TextView) about.findViewById(R.id.appname)).getText().toString());
		assertEquals("版本：1.0", ((TextView) about.findViewById(R.id.appversion)).getText().toString());

		// Finishing the about screen first makes choose return the newly opened screen.
		about.finish();
		phone.run();
		Activity apps = choose(R.id.atwapps);
		assertTrue(apps instanceof AtwApps);
		assertEquals("这里没有可列出的应用", ((TextView) apps.findViewById(R.id.message)).getText().toString());
	}

	@Test
	public void feedbackNeedsTextThenGoesToTheServerStandIn() throws Exception {
		home = launch();
		Activity feedback = choose(R.id.feedback);
		assertTrue(feedback instanceof AtwFeedBack);
		File sent = new File(phone.app.getFilesDir(), FeedBackServer.FILE);

		// With no content the send is refused with a toast and nothing is written.
		feedback.findViewById(R.id.fbBtn).performClick();
		assertEquals("请先写下反馈内容", ShadowToast.getTextOfLatestToast());
		assertFalse(sent.exists());

		((EditText) feedback.findViewById(R.id.fbcontent)).setText("希望能显示歌词");
		((EditText) feedback.findViewById(R.id.fbuser)).setText("listener@example.com");
		feedback.findViewById(R.id.fbBtn).performClick();
		phone.run();
		assertEquals("反馈已发送，谢谢", ShadowToast.getTextOfLatestToast());
		// Content and contact are written on one line, separated by a tab.
		assertEquals("希望能显示歌词\tlistener@example.com", new Scanner(sent, "UTF-8").nextLine());
		assertTrue(phone.front() instanceof Home);
	}

	/**
	 * 打开定时对话框，像手指那样把进度条拖到这些分钟，再关闭对话框
	 */
	private Dialog setTimer(int minutes) {
		home.findViewById(R.id.scadule).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		SeekBar bar = (SeekBar) dialog.findViewById(R.id.scadule_bar);
		SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
		listener.onStartTrackingTouch(bar);
		bar.setProgress(minutes);
		listener.onStopTrackingTouch(bar);
		dialog.findViewById(R.id.close).performClick();
		phone.run();
		return dialog;
	}

	private int scaduleImage() {
		return shadowOf(((ImageButton) home.findViewById(R.id.scadule)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void sleepTimerShowsSetsAndClearsItsTime() {
		home = launch();
		home.findViewById(R.id.scadule).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		SeekBar bar = (SeekBar) dialog.findViewById(R.id.scadule_bar);
		TextView time = (TextView) dialog.findViewById(R.id.time);
		int[] minutes = { 45, 60, 90, 0 };
		String[] shown = { "45分钟", "1小时", "1小时30分钟", "未设置" };
		// Minutes map to text: 45 gives 45分钟, 60 gives 1小时, 90 gives 1小时30分钟, and 0 gives 未设置.
		for (int i = 0; i < minutes.length; i++) {
			bar.setProgress(minutes[i]);
			assertEquals(shown[i], time.getText().toString());
		}
		dialog.findViewById(R.id.close).performClick();

		long before = System.currentTimeMillis();
		assertFalse(setTimer(90).isShowing());
		assertEquals(R.drawable.scadule_on, scaduleImage());
		long closeTime = MusicDAO.getCloseTime(phone.app);
		// The stored close time is an absolute time in milliseconds: the clock at setting plus 90
		// × 60000 = 5400000, bounded by the clock before and after the call.
		assertTrue(closeTime >= before + 90 * 60000 && closeTime <= System.currentTimeMillis() + 90 * 60000);
		assertTrue(MusicService.closeTask instanceof Home.CloseTask);

		home.findViewById(R.id.scadule).performClick();
		dialog = ShadowDialog.getLatestDialog();
		// Reopening shows the time left rounded down: just under 90 minutes gives 89.
		assertEquals(89, ((SeekBar) dialog.findViewById(R.id.scadule_bar)).getProgress());
		assertEquals("1小时29分钟", ((TextView) dialog.findViewById(R.id.time)).getText().toString());
		dialog.findViewById(R.id.close).performClick();

		setTimer(0);
		assertEquals(R.drawable.scadule, scaduleImage());
		assertEquals(0, MusicDAO.getCloseTime(phone.app));
		// Setting 0 clears the stored time; TimerTask.cancel returning false shows the task no
		// longer had a run pending.
		assertFalse(MusicService.closeTask.cancel());
	}

	@Test
	public void exitSavesPositionStopsTimerQuitsServiceAndClosesScreens() throws Exception {
		// Sets up what exit must tidy: a playlist showing page 2, a 30-minute timer, and the
		// library screen opened and then finished.
		savePlaylist(0, 1, 2);
		home = launch();
		pager(home).setCurrentItem(2);
		phone.run();
		setTimer(30);
		home.findViewById(R.id.media).performClick();
		phone.run();
		phone.front().finish();
		phone.run();

		// 服务收到退出命令后结束进程；这里拦下 System.exit，看它结束前做的事
		SecurityManager none = System.getSecurityManager();
		// Turns System.exit into a SecurityException on whichever thread calls it; the empty
		// checkPermission lets every other check pass, so setting the manager itself is allowed.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("进程退出");
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			choose(R.id.logout);
			NotificationManager nm = (NotificationManager) phone.app.getSystemService(Context.NOTIFICATION_SERVICE);
			// Polls up to 30 × 100 ms = 3 s for notification 100 to go away, because the shutdown
			// runs asynchronously.
			for (int i = 0; i < 30 && shadowOf(nm).getNotification(100) != null; i++) {
				Thread.sleep(100);
			}
			assertNull(shadowOf(nm).getNotification(100));
		} finally {
			// Puts back the previous security manager even when an assertion fails.
			System.setSecurityManager(none);
		}
		// Exit saved the current page index 2 as last played, cleared the timer, finished Home and
		// left no screen in front.
		assertEquals(2, MusicDAO.getLastplay(phone.app));
		assertEquals(0, MusicDAO.getCloseTime(phone.app));
		assertFalse(MusicService.closeTask.cancel());
		assertTrue(home.isFinishing());
		assertNull(phone.front());
	}
}
