/*
 * Runs the player home screen: one swipeable page per track in the shared MusicService.musiclist,
 * a sleep timer dialog and an options menu. onCreate registers two receivers, starts MusicService
 * and runs SyncTask, which loads the list, handles a file the activity was opened with and
 * rebuilds the pages. The service is driven by broadcasts on PlayContext.SERVICE_COMMAND carrying
 * a "COMMAND" int. Its progress comes back on PlayContext.ACTIVITY_ACTION and is drawn through the
 * handler. curIndex, the static MusicService.position, musiclist, timer and closeTask, and
 * PlayContext.CURRENT_PLAY_STATUS are shared by every listener, so page changes, button toggles
 * and service notices must keep them in step.
 */
package com.fenreren.jilisten;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenreren.atwpub.PubInterface;
import com.fenreren.atwpub.PubUtils;
import com.fenreren.atwpub.activity.AtwAbout;
import com.fenreren.atwpub.activity.AtwApps;
import com.fenreren.atwpub.activity.AtwFeedBack;
import com.fenreren.ctrl.ActivityManager;
import com.fenreren.ctrl.ViewController;
import com.fenreren.jilisten.model.MusicBean;
import com.fenreren.jilisten.model.db.MusicDAO;
import com.fenreren.jilisten.service.MusicService;
import com.fenreren.jilisten.service.PlayContext;
import com.fenreren.jilisten.uitl.MusicTools;
import com.fenreren.view.AtwViewPager;
import com.fenreren.view.MarqueeTextView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 应用首页
 */
public class Home extends Activity implements OnClickListener
{

	/**
	 * Task from the latest syncServer call; each call replaces it with a new instance.
	 */
	private SyncTask sync;

	/**
	 * Index of the page on screen, also used as the index into MusicService.musiclist; it is
	 * copied to or from MusicService.position on sync, page change and service notices.
	 */
	private int curIndex = 0;

	// 基础按钮
	private ImageButton media;

	/**
	 * Opens the sleep timer dialog; its icon switches between scadule_on and scadule as a timer is
	 * set or cleared.
	 */
	private ImageButton scadule;

	private ImageButton atwheadi;

	/**
	 * Pager holding one player page per track; paging is switched off while the play bar is being
	 * dragged.
	 */
	private AtwViewPager playerview;

	private PlayerPageAdapter adapter;

	/**
	 * Receives progress and failure notices from the service and forwards them to the handler.
	 */
	private ActivityReceiver activityReceiver;

	// 打开的音乐文件的广播接收器

	private OpenMusicReceiver openMusicReceiver;

	// 播放主页面的View组
	private ArrayList<View> playerviews;

	// 进度条
	private SeekBar playBar;

	// 时间显示
	private TextView duration;

	// 播放暂停按钮
	private ToggleButton playbtn;

	// 播放动画图片
	private ImageView fireimge;

	// 播放类型

	private ImageView playerType;

	// 歌曲标题
	private MarqueeTextView title;

	// 演唱歌手
	private TextView artist;

	// 列表页数显示
	private TextView pace;

	/**
	 * Counter for the playing animation; the frame shown is images[fireIndex % 9], and a page
	 * change resets it to 0.
	 */
	private int fireIndex = 0;

	// 播放动画帧
	private int[] images = { R.drawable.player_fire_0, R.drawable.player_fire_1, R.drawable.player_fire_2, R.drawable.player_fire_3, R.drawable.player_fire_4, R.drawable.player_fire_5, R.drawable.player_fire_6,
			R.drawable.player_fire_7,
			R.drawable.player_fire_8 };

	/**
	 * Set true by syncServer before the task starts and false in onPostExecute.
	 */
	private boolean refreshing = false;

	/**
	 * True until the first SyncTask finishes; while true only the database load and the restore of
	 * the last played index run, and instantiateItem leaves page controls disabled.
	 */
	private boolean first = true;

	/**
	 * Set when the user releases the sleep slider, so the dialog's close button changes the timer
	 * only after a real adjustment.
	 */
	private boolean seekBarChange = false;

	/**
	 * Last sleep slider value, read as minutes (progress / 60 gives hours).
	 */
	int progress = 0;

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Both receivers were registered in onCreate, so each is unregistered exactly once here.
		unregisterReceiver(activityReceiver);
		unregisterReceiver(openMusicReceiver);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Resyncs only when the service flags the list as changed; onPostExecute clears the flag
		// again.
		if (MusicService.listChange)
		{
			syncServer();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);

		// Pushed onto the manager's stack so popAllActivity in jListenExit also closes this
		// screen.
		ActivityManager.getScreenManager().pushActivity(this);

		PubInterface pubInterface = new PubInterface(this);
		pubInterface.startInnerWork();
		PubUtils.isiamim(this);

		// 如果是第一次启动应用，启动用户引导页面
		boolean isFirstRun = MusicDAO.isFirstRun(this);
		// The guide opens only once because the flag is turned off right after launching it.
		if (isFirstRun)
		{
			ViewController.directTo(this, Direct.class);
			MusicDAO.disableFirstRun(this);
		}

		media = (ImageButton) findViewById(R.id.media);
		scadule = (ImageButton) findViewById(R.id.scadule);
		atwheadi = (ImageButton) findViewById(R.id.atwheadi);

		media.setOnClickListener(this);
		scadule.setOnClickListener(this);
		atwheadi.setOnClickListener(this);

		// 初始化列表数据
		playerview = (AtwViewPager) findViewById(R.id.playviews);

		playerviews = new ArrayList<View>();

		// One placeholder page so the pager has content before the first sync ends.
		View view = ViewController.inflate(this, R.layout.player);
		playerviews.add(view);

		adapter = new PlayerPageAdapter();

		playerview.setAdapter(adapter);

		playerview.setOnPageChangeListener(new PageChangeListener());

		// 初始化播放界面管理广播
		activityReceiver = new ActivityReceiver();

		IntentFilter filter = new IntentFilter();
		filter.addAction(PlayContext.ACTIVITY_ACTION);
		registerReceiver(activityReceiver, filter);

		openMusicReceiver = new OpenMusicReceiver();

		IntentFilter openFilter = new IntentFilter();
		openFilter.addAction(PlayContext.OPENMUSIC);
		registerReceiver(openMusicReceiver, openFilter);

		// 启动播放服务
		Intent serviceIntent = new Intent();
		serviceIntent.setClass(this, MusicService.class);
		// The service is started before syncServer, whose background step may broadcast a PLAY
		// command.
		startService(serviceIntent);
		// 同步音乐数据
		syncServer();
	}

	/**
	 * 同步音乐数据
	 */
	private synchronized void syncServer()
	{
		refreshing = true;
		sync = new SyncTask();
		sync.execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.atwmenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case R.id.share:

			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_SUBJECT, this.getResources().getString(R.string.atwshare));
			share.putExtra(Intent.EXTRA_TEXT, this.getResources().getString(R.string.app_name) + " http://www.apps-site.example/apps/13");
			this.startActivity(Intent.createChooser(share, this.getTitle()));

			break;
		case R.id.atwapps:
			ViewController.directTo(this, AtwApps.class);
			break;
		case R.id.feedback:
			ViewController.directTo(this, AtwFeedBack.class);
			break;
		case R.id.about:
			ViewController.directTo(this, AtwAbout.class);
			break;
		case R.id.logout:
			jListenExit();
			break;
		}
		return true;
	}

	// 程序退出
	private void jListenExit()
	{
		// A close time of 0 is what the sleep dialog treats as "no timer set".
		MusicDAO.setCloseTime(Home.this, 0L);

		// 关闭定时器
		if (MusicService.timer != null)
		{
			MusicService.timer.cancel();
		}

		if (MusicService.closeTask != null)
		{
			MusicService.closeTask.cancel();
		}

		Intent exitService = new Intent();
		// The index goes both into the static field and into the intent extra before EXIT is
		// broadcast; afterwards every activity on the manager's stack is popped.
		MusicService.position = curIndex;
		exitService.putExtra("position", curIndex);
		exitService.setAction(PlayContext.SERVICE_COMMAND);
		Bundle bundle = new Bundle();
		bundle.putInt("COMMAND", PlayContext._EXIT);
		exitService.putExtras(bundle);
		sendBroadcast(exitService);

		ActivityManager.getScreenManager().popAllActivity();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.media:
			ViewController.directTo(this, Music.class);
			break;
		// Builds the sleep timer dialog; the slider picks minutes and the setting only takes
		// effect when the close button is pressed.
		case R.id.scadule:

			// 获取定时Dialog
			View view = ViewController.inflate(this, R.layout.scadule_dialog);

			final TextView time = (TextView) view.findViewById(R.id.time);
			SeekBar seekBar = (SeekBar) view.findViewById(R.id.scadule_bar);
			seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
			{

				@Override
				public void onStopTrackingTouch(SeekBar seekBar)
				{
					progress = seekBar.getProgress();
					seekBarChange = true;
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar)
				{
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
				{
					// Turns minutes into a label, e.g. 90 gives hour 1 and minute 30 and so
					// hours-plus-minutes text, 60 gives hours only, 45 gives minutes only, and 0
					// keeps the not-set text.
					int hour = progress / 60;
					int minute = progress % 60;
					String timeString = "未设置";
					if (progress != 0)
					{
						if (hour == 0)
						{
							timeString = minute + "分钟";
						}
						else
						{
							if (minute == 0)
							{
								timeString = hour + "小时";
							}
							else
							{
								timeString = hour + "小时" + minute + "分钟";
							}
						}
					}
					time.setText(timeString);
				}
			});

			// 设定定时器的起始值
			if (MusicDAO.getCloseTime(this) != 0)
			{
				// Remaining minutes: the millisecond difference is cast to int, then divided, e.g.
				// 1,500,000 ms left gives 25; a time already past gives a negative value, which is
				// clamped to 0 and labelled as 0 minutes instead of not set.
				int setbar = (int) (MusicDAO.getCloseTime(this) - System.currentTimeMillis()) / 1000 / 60;
				seekBar.setProgress(setbar < 0 ? 0 : setbar);
				if (setbar <= 0 && MusicDAO.getCloseTime(this) != 0)
				{
					time.setText("0分钟");
				}
			}

			// Not cancelable, so the close button is the only way out and the place where the
			// timer is applied.
			final Dialog dialog = new Dialog(this, R.style.atwdialog);
			dialog.setContentView(view);
			dialog.setCancelable(false);
			dialog.show();

			ImageButton close = (ImageButton) view.findViewById(R.id.close);
			close.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// Only a released slider counts; opening and closing the dialog without
					// touching it leaves the timer as it was.
					if (seekBarChange)
					{
						if (progress != 0)
						{
							scadule.setImageResource(R.drawable.scadule_on);
							// 设置停止时间
							MusicDAO.setCloseTime(Home.this, System.currentTimeMillis() + progress * 60 * 1000);
							// 关闭定时器
							if (MusicService.closeTask != null)
							{
								MusicService.closeTask.cancel();
							}

							// The old task and Timer are cancelled and a new Timer is made,
							// because a cancelled java.util.Timer cannot schedule further tasks.
							MusicService.closeTask = new CloseTask();

							if (MusicService.timer != null)
							{
								MusicService.timer.cancel();
							}
							MusicService.timer = new Timer();
							// First run after the chosen delay, then every 5 s until jListenExit
							// cancels the timer.
							MusicService.timer.schedule(MusicService.closeTask, progress * 60 * 1000, 5000L);
						}
						else
						{
							scadule.setImageResource(R.drawable.scadule);
							// 设置停止时间
							MusicDAO.setCloseTime(Home.this, progress);
							// 关闭定时器
							if (MusicService.closeTask != null)
							{
								MusicService.closeTask.cancel();
							}
							if (MusicService.timer != null)
							{
								MusicService.timer.cancel();
							}
						}
						seekBarChange = false;
					}

					dialog.dismiss();
				}
			});

			break;

		case R.id.atwheadi:

			// 弹出设置菜单
			openOptionsMenu();
			break;
		}
	}

	/**
	 * BACK moves the task to the background instead of finishing, so the activity and its
	 * receivers stay alive; HOME is consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result;
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_HOME:
			result = true;
			break;
		case KeyEvent.KEYCODE_BACK:
			result = true;
			moveTaskToBack(true);
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	/**
	 * Pages come straight from playerviews; returning POSITION_NONE makes the pager drop and
	 * recreate every page on notifyDataSetChanged.
	 */
	class PlayerPageAdapter extends PagerAdapter
	{

		public PlayerPageAdapter()
		{
		}

		@Override
		public int getCount()
		{
			return playerviews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj)
		{
			return view == obj;
		}

		@Override
		public int getItemPosition(Object object)
		{
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(View collection, int position, Object object)
		{
			// Callers also pass a null object and indexes that may have no live page, so any
			// exception is ignored.
			try
			{
				View view = (View) object;
				((ViewPager) collection).removeView(view);
			}
			catch (Exception e)
			{

			}
		}

		@Override
		public Object instantiateItem(View view, int position)
		{

			// The shared widget fields are pointed at this page's views, so afterwards they refer
			// to the last page built; the handler re-binds them to the curIndex page before
			// updating.
			View v = playerviews.get(position);

			playBar = (SeekBar) v.findViewById(R.id.playBar);
			playbtn = (ToggleButton) v.findViewById(R.id.playbtn);
			title = (MarqueeTextView) v.findViewById(R.id.title);
			artist = (TextView) v.findViewById(R.id.artist);
			duration = (TextView) v.findViewById(R.id.duration);
			fireimge = (ImageView) v.findViewById(R.id.fireimge);
			playerType = (ImageView) v.findViewById(R.id.playType);
			pace = (TextView) v.findViewById(R.id.pace);

			// Controls are wired only after the first sync and when position has a track;
			// otherwise the page is shown with disabled controls.
			if (!first && MusicService.musiclist.size() > 0 && position < MusicService.musiclist.size())
			{
				MusicBean music = MusicService.musiclist.get(position);
				title.setText(music.getTitle());
				artist.setText(music.getArtist());
				// A fresh page starts at 00:00 with the bar's maximum set to the track duration.
				duration.setText("00:00/" + MusicTools.toTime(music.getDuration()));
				pace.setText((position + 1) + "/" + MusicService.musiclist.size());
				playBar.setProgress(0);
				playBar.setMax(music.getDuration());

				// The bar is usable only while the play button shows playing.
				if (playbtn.isChecked())
				{
					playBar.setEnabled(true);
				}
				else
				{
					playBar.setEnabled(false);
				}

				playbtn.setOnCheckedChangeListener(new PlaybtnListener());
				playBar.setOnSeekBarChangeListener(new PlaySeekbarListener());
				playerType.setOnClickListener(new PlayTypeListen());
			}
			else
			{
				// 当播放列表没有数据的时候,所有的播放按钮都禁用
				playbtn.setEnabled(false);
				playBar.setEnabled(false);
				playerType.setEnabled(false);
			}
			// 初始化当前播放顺序模式
			int playType = MusicDAO.getPlayType(Home.this);
			// Shows the stored play order icon on the page being built.
			switch (playType)
			{
			case PlayContext.SEQUENCE:
				playerType.setBackgroundResource(R.drawable.sequence);
				break;
			case PlayContext.RANDOM:
				playerType.setBackgroundResource(R.drawable.random);
				break;
			case PlayContext.REPEAT_SINGLE:
				playerType.setBackgroundResource(R.drawable.repeat_single);
				break;
			case PlayContext.REPEAT_ALL:
				playerType.setBackgroundResource(R.drawable.repeat_all);
				break;
			}

			((ViewPager) view).addView(v);
			return v;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1)
		{
		}

		@Override
		public Parcelable saveState()
		{
			return null;
		}

		@Override
		public void startUpdate(View arg0)
		{
		}

		@Override
		public void finishUpdate(View arg0)
		{
		}

	}

	// 初始化同步任务

	private class SyncTask extends AsyncTask<Integer, Integer, String>
	{

		@Override
		protected String doInBackground(Integer... intobj)
		{
			int playId = -1;
			// 加载数据
			MusicDAO dao = new MusicDAO(Home.this);
			// The full database load happens only on the first sync; later syncs keep the list as
			// the service changed it.
			if (first)
			{
				MusicService.musiclist = dao.getAll();
			}

			Intent intent = getIntent();
			// Comparing with lastOpenPath keeps a resync of the same launch intent from adding and
			// playing the file again.
			if (intent.getData() != null && !intent.getData().getPath().equals(MusicService.lastOpenPath))
			{
				// 如果打开的音乐文件数据库中不存在 添加

				String filePath = intent.getData().getPath();

				MusicBean openmusic = dao.getMusicByPath(filePath);
				if (openmusic == null || openmusic.getTitle() == null)
				{
					openmusic = new MusicBean();
					// Title taken from the file name without extension, e.g. "/music/song.mp3"
					// gives "song"; a name with no dot is kept whole.
					String title = filePath.substring(filePath.lastIndexOf("/") + 1);
					int dot = title.lastIndexOf(".");
					if (dot >= 0)
					{
						title = title.substring(0, dot);
					}
					openmusic.setPath(filePath);
					openmusic.setTitle(title);
					// Id 0 marks a track not yet in the database; the NOTIFY handler later swaps
					// it for the stored record.
					openmusic.setId(0);
					openmusic.setDuration(0);
					openmusic.setDisplayName(title);
					MusicService.musiclist.add(openmusic);
				}

				if (openmusic.getPath() != null && !"".equals(openmusic.getPath()))
				{

					// The record is read back by path and matched by id against the list to find
					// its index.
					MusicService.lastOpenPath = filePath;
					// 当前播放磁道及播放状态初始化
					openmusic = dao.getMusicByPath(filePath);
					int i = 0;
					boolean isExist = false;
					for (MusicBean music : MusicService.musiclist)
					{
						if (music.getId() == openmusic.getId())
						{
							MusicService.position = i;
							isExist = true;
							break;
						}
						i++;
					}

					// In both branches the track is appended last, so position becomes size - 1 (0
					// for a one-element list).
					if (!isExist)
					{
						dao.saveOrUpdate(openmusic);
						if (MusicService.musiclist.size() > 0)
						{
							MusicService.musiclist.add(openmusic);
							MusicService.position = MusicService.musiclist.size() - 1;

						}
						else
						{
							MusicService.musiclist.add(openmusic);
							MusicService.position = 0;
						}
					}

					MusicDAO.setLastplay(Home.this, MusicService.position);
					curIndex = MusicService.position;
					// The status is set to STOPED, then PLAY is broadcast for
					// MusicService.position, and that index is saved as the last played one.
					PlayContext.CURRENT_PLAY_STATUS = PlayContext.STOPED;
					Intent servicePlayIntent = new Intent();
					Bundle playBundle = new Bundle();
					playBundle.putInt("COMMAND", PlayContext._PLAY);
					servicePlayIntent.setAction(PlayContext.SERVICE_COMMAND);
					servicePlayIntent.putExtras(playBundle);
					sendBroadcast(servicePlayIntent);
				}
				else
				{
					playId = 0;
				}

			}

			// playId stays -1 unless the opened track had an empty path.
			return playId + "";
		}

		@Override
		protected void onPostExecute(String result)
		{
			// "0" from doInBackground means the opened file could not be played.
			if (result.equals("0"))
			{
				ViewController.showToast(Home.this, "文件无法播放");
			}

			refreshing = false;

			// Removes page 0, the current page and every index in the list before the views are
			// replaced.
			adapter.destroyItem(playerview, 0, null);
			adapter.destroyItem(playerview, curIndex, null);
			for (int i = 0; i < MusicService.musiclist.size(); i++)
			{
				adapter.destroyItem(playerview, i, null);
			}
			if (first)
			{
				// On the first sync the saved last played index is restored; when a file was
				// opened it was saved just before, so it is the one restored.
				MusicService.position = MusicDAO.getLastplay(Home.this);
			}
			first = false;
			MusicService.listChange = false;
			if (MusicService.musiclist.size() > 0)
			{
				playerviews.clear();
				for (int i = 0; i < MusicService.musiclist.size(); i++)
				{
					View view = ViewController.inflate(Home.this, R.layout.player);
					playerviews.add(view);
				}
				curIndex = MusicService.position;
				// The listener is detached so this programmatic jump does not run onPageSelected
				// and send play or stop commands.
				playerview.setOnPageChangeListener(null);
				playerview.setCurrentItem(curIndex);
				playerview.setOnPageChangeListener(new PageChangeListener());
				adapter.notifyDataSetChanged();
			}
			else
			{
				// An empty list still gets one page, which instantiateItem shows with disabled
				// controls.
				playerviews.clear();
				View view = ViewController.inflate(Home.this, R.layout.player);
				playerviews.add(view);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Keeps playback in step with swipes: a playing track switches to the new page's track, a
	 * paused one is stopped, and anything else is marked stopped.
	 */
	class PageChangeListener implements OnPageChangeListener
	{

		@Override
		public void onPageScrollStateChanged(int arg0)
		{

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{

		}

		@Override
		public void onPageSelected(int position)
		{

			curIndex = position;
			fireIndex = 0;

			// When not playing, a NOTIFY with rate {0, duration} redraws the new page; an index
			// outside the list throws and is ignored.
			if (PlayContext.CURRENT_PLAY_STATUS != PlayContext.PLAYING)
			{
				// 刷新当前页面的显示
				try
				{
					MusicBean music = MusicService.musiclist.get(position);
					int[] rate = new int[2];
					rate[1] = music.getDuration();

					Message msg = new Message();
					msg.what = NOTIFY;
					msg.obj = rate;
					handler.sendMessage(msg);
				}
				catch (Exception e)
				{

				}
			}

			if (PlayContext.CURRENT_PLAY_STATUS == PlayContext.PLAYING)
			{
				// Status is set to STOPED before PLAY is sent for the new index, as in SyncTask
				// and OpenMusicReceiver.
				PlayContext.CURRENT_PLAY_STATUS = PlayContext.STOPED;
				Intent servicePlayIntent = new Intent();
				Bundle playBundle = new Bundle();

				MusicService.position = curIndex;

				playBundle.putInt("COMMAND", PlayContext._PLAY);
				servicePlayIntent.setAction(PlayContext.SERVICE_COMMAND);
				servicePlayIntent.putExtras(playBundle);
				sendBroadcast(servicePlayIntent);
			}
			else if (PlayContext.CURRENT_PLAY_STATUS == PlayContext.PAUSED)
			{
				Intent servicePlayIntent = new Intent();
				Bundle playBundle = new Bundle();

				MusicService.position = curIndex;

				playBundle.putInt("COMMAND", PlayContext._STOP);
				servicePlayIntent.setAction(PlayContext.SERVICE_COMMAND);
				servicePlayIntent.putExtras(playBundle);
				sendBroadcast(servicePlayIntent);
			}
			else
			{
				PlayContext.CURRENT_PLAY_STATUS = PlayContext.STOPED;
			}

			// 初始化播放顺序

			int playType = MusicDAO.getPlayType(Home.this);
			switch (playType)
			{
			case PlayContext.SEQUENCE:
				playerType.setBackgroundResource(R.drawable.sequence);
				break;
			case PlayContext.RANDOM:
				playerType.setBackgroundResource(R.drawable.random);
				break;
			case PlayContext.REPEAT_SINGLE:
				playerType.setBackgroundResource(R.drawable.repeat_single);
				break;
			case PlayContext.REPEAT_ALL:
				playerType.setBackgroundResource(R.drawable.repeat_all);
				break;
			}

			// playerType may still point at another page's view, so PLAYTYPE re-binds it to the
			// current page.
			handler.sendEmptyMessage(PLAYTYPE);
		}
	}

	// 进度条控制事件监听
	class PlaySeekbarListener implements OnSeekBarChangeListener
	{

		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
			// Paging is off while the thumb is held, so a drag moves the bar and not the page.
			playerview.setPagingEnabled(true);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{
			playerview.setPagingEnabled(false);
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{

			// Each progress change sends SKIP with the bar value; the handler detaches this
			// listener while it sets progress, so only user changes reach the service.
			MusicBean music = MusicService.musiclist.get(curIndex);

			duration.setText(MusicTools.toTime(progress) + "/" + MusicTools.toTime(music.getDuration()));

			int currentRate = seekBar.getProgress();
			Intent skipService = new Intent();
			MusicService.position = curIndex;
			skipService.setAction(PlayContext.SERVICE_COMMAND);
			Bundle bundle = new Bundle();
			bundle.putInt("COMMAND", PlayContext._SKIP);
			bundle.putInt("SKIP", currentRate);
			skipService.putExtras(bundle);
			sendBroadcast(skipService);
		}
	}

	class PlaybtnListener implements OnCheckedChangeListener
	{

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			// Checked sends PLAY for curIndex; unchecked marks the status PAUSED and sends PAUSE,
			// disabling the bar in both directions accordingly.
			if (isChecked)
			{
				playBar.setEnabled(true);
				Intent servicePlayIntent = new Intent();
				Bundle playBundle = new Bundle();
				MusicService.position = curIndex;
				playBundle.putInt("COMMAND", PlayContext._PLAY);
				servicePlayIntent.setAction(PlayContext.SERVICE_COMMAND);
				servicePlayIntent.putExtras(playBundle);

				sendBroadcast(servicePlayIntent);
			}
			else
			{
				playBar.setEnabled(false);
				PlayContext.CURRENT_PLAY_STATUS = PlayContext.PAUSED;
				Intent servicePauseIntent = new Intent();
				Bundle pauseBundle = new Bundle();
				pauseBundle.putInt("COMMAND", PlayContext._PAUSE);
				servicePauseIntent.setAction(PlayContext.SERVICE_COMMAND);
				servicePauseIntent.putExtras(pauseBundle);
				sendBroadcast(servicePauseIntent);
			}
		}
	}

	/**
	 * Cycles the stored play order SEQUENCE, RANDOM, REPEAT_ALL, REPEAT_SINGLE, then back to
	 * SEQUENCE, updating icon and toast each time.
	 */
	class PlayTypeListen implements OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			int playType = MusicDAO.getPlayType(Home.this);
			switch (playType)
			{
			case PlayContext.SEQUENCE:
				MusicDAO.setPlayType(Home.this, PlayContext.RANDOM);
				playerType.setBackgroundResource(R.drawable.random);
				ViewController.showToast(Home.this, "随机播放");
				break;
			case PlayContext.RANDOM:
				MusicDAO.setPlayType(Home.this, PlayContext.REPEAT_ALL);
				playerType.setBackgroundResource(R.drawable.repeat_all);
				ViewController.showToast(Home.this, "列表循环");
				break;
			case PlayContext.REPEAT_SINGLE:
				MusicDAO.setPlayType(Home.this, PlayContext.SEQUENCE);
				playerType.setBackgroundResource(R.drawable.sequence);
				ViewController.showToast(Home.this, "顺序播放");
				break;
			case PlayContext.REPEAT_ALL:
				MusicDAO.setPlayType(Home.this, PlayContext.REPEAT_SINGLE);
				playerType.setBackgroundResource(R.drawable.repeat_single);
				ViewController.showToast(Home.this, "单曲循环");
				break;

			}

			handler.sendEmptyMessage(PLAYTYPE);
		}
	}

	// android 窗口控制
	private final int NOTIFY = 1;

	private final int PLAYTYPE = 2;

	/**
	 * Runs UI updates on the main thread; a message without obj gets the default rate {0, 1000},
	 * i.e. progress 0 of maximum 1000.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			Object obj = msg.obj;
			if (obj == null)
			{
				obj = new int[] { 0, 1000 };
			}

			int[] rate = (int[]) obj;

			boolean isPlaying = true;

			switch (msg.what)
			{
			case NOTIFY:

				// Both lists must contain curIndex, since the service list can change before the
				// pages are rebuilt.
				if (MusicService.musiclist.size() > curIndex && playerviews.size() > curIndex)
				{

					try
					{
						View v = playerviews.get(curIndex);
						playBar = (SeekBar) v.findViewById(R.id.playBar);
						duration = (TextView) v.findViewById(R.id.duration);
						playbtn = (ToggleButton) v.findViewById(R.id.playbtn);
						fireimge = (ImageView) v.findViewById(R.id.fireimge);
						playerType = (ImageView) v.findViewById(R.id.playType);
						title = (MarqueeTextView) v.findViewById(R.id.title);
						artist = (TextView) v.findViewById(R.id.artist);

						MusicBean music = MusicService.musiclist.get(curIndex);

						// A track with id 0 is looked up by path; if the database has it with a
						// title, the placeholder is replaced in the list, deleted and the record
						// saved.
						if (music.getId() == 0)
						{
							MusicDAO dao = new MusicDAO(Home.this);
							MusicBean bean = dao.getMusicByPath(music.getPath());
							if (bean.getTitle() != null)
							{
								MusicService.musiclist.set(curIndex, bean);
								dao.delMusic(music);
								music = bean;
								dao.saveOrUpdate(music);
							}

						}

						title.setText(music.getTitle());

						artist.setText(music.getArtist());

						isPlaying = PlayContext.CURRENT_PLAY_STATUS == PlayContext.PLAYING;
						if (isPlaying)
						{
							// Advances the animation one frame per update, e.g. fireIndex 10 shows
							// frame 1; when not playing the last frame is shown.
							fireimge.setBackgroundResource(images[fireIndex % 9]);
							fireIndex++;
						}
						else
						{
							fireimge.setBackgroundResource(images[8]);
						}

						// 初始化当前播放顺序
						playerType.setEnabled(true);
						playerType.setOnClickListener(new PlayTypeListen());

						// Listeners are detached while the button and bar are set, so redrawing
						// does not send PLAY, PAUSE or SKIP to the service.
						playbtn.setOnCheckedChangeListener(null);
						playbtn.setChecked(isPlaying);
						playbtn.setOnCheckedChangeListener(new PlaybtnListener());

						playBar.setOnSeekBarChangeListener(null);
						playBar.setEnabled(isPlaying);

						playBar.setProgress(rate[0]);
						playBar.setMax(rate[1]);
						duration.setText(MusicTools.toTime(rate[0]) + "/" + MusicTools.toTime(rate[1]));

						playBar.setOnSeekBarChangeListener(new PlaySeekbarListener());
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				break;

			case PLAYTYPE:
				// Only runs with a non-empty list, re-binding the icon and its click listener on
				// the current page.
				if (MusicService.musiclist.size() > 0)
				{
					View v1 = playerviews.get(curIndex);

					playerType = (ImageView) v1.findViewById(R.id.playType);

					playerType.setEnabled(true);
					playerType.setOnClickListener(new PlayTypeListen());

					int p = MusicDAO.getPlayType(Home.this);
					switch (p)
					{
					case PlayContext.SEQUENCE:
						playerType.setBackgroundResource(R.drawable.sequence);
						break;
					case PlayContext.RANDOM:
						playerType.setBackgroundResource(R.drawable.random);
						break;
					case PlayContext.REPEAT_SINGLE:
						playerType.setBackgroundResource(R.drawable.repeat_single);
						break;
					case PlayContext.REPEAT_ALL:
						playerType.setBackgroundResource(R.drawable.repeat_all);
						break;
					}
				}
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Reads the "NOTIFY" int; UPDATE_SEEKBAR and PLAY_FAIL are handled alike.
	 */
	private class ActivityReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			Bundle bundle = intent.getExtras();
			int res = (Integer) bundle.get("NOTIFY");
			// 根据传入的不同的消息来更改该Activity
			switch (res)
			{
			case PlayContext.UPDATE_SEEKBAR:
			case PlayContext.PLAY_FAIL:

				int position = (Integer) bundle.get("position");

				// When the service moved to another track, curIndex follows MusicService.position;
				// the pager jumps only if the list is unchanged, since a changed list has not been
				// rebuilt yet.
				if (position != curIndex && MusicService.musiclist.size() > 0)
				{
					curIndex = MusicService.position;

					if (!MusicService.listChange)
					{
						playerview.setOnPageChangeListener(null);
						playerview.setCurrentItem(curIndex);
						playerview.setOnPageChangeListener(new PageChangeListener());
						handler.sendEmptyMessage(PLAYTYPE);
					}
				}

				// The RATE array is progress and maximum; a missing one falls back to the
				// handler's default.
				int[] rate = bundle.getIntArray("RATE");

				Message msg = new Message();
				msg.what = NOTIFY;
				msg.obj = rate;
				handler.sendMessage(msg);
				break;
			}
		}
	}

	// 启动音乐广播接收器方法
	private class OpenMusicReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Adds or finds a track sent by broadcast and plays it; unlike SyncTask it matches
			// existing tracks by path, not by id.
			MusicBean openmusic = (MusicBean) intent.getSerializableExtra("openmusic");

			if (openmusic.getPath() != null && !"".equals(openmusic.getPath()))
			{
				MusicDAO dao = new MusicDAO(Home.this);
				int i = 0;
				boolean isExist = false;
				for (MusicBean music : MusicService.musiclist)
				{
					if (music.getPath().equals(openmusic.getPath()))
					{
						MusicService.position = i;
						isExist = true;
						break;
					}
					i++;
				}

				if (!isExist)
				{
					dao.saveOrUpdate(openmusic);
					if (MusicService.musiclist.size() > 0)
					{
						MusicService.musiclist.add(openmusic);
						MusicService.position = MusicService.musiclist.size() - 1;

					}
					else
					{
						MusicService.musiclist.add(openmusic);
						MusicService.position = 0;
					}
				}

				curIndex = MusicService.position;
				PlayContext.CURRENT_PLAY_STATUS = PlayContext.STOPED;
				Intent servicePlayIntent = new Intent();
				Bundle playBundle = new Bundle();
				playBundle.putInt("COMMAND", PlayContext._PLAY);
				servicePlayIntent.setAction(PlayContext.SERVICE_COMMAND);
				servicePlayIntent.putExtras(playBundle);
				sendBroadcast(servicePlayIntent);

				// Same rebuild as onPostExecute: remove pages, re-inflate one per track, jump
				// without the page listener, then notify the adapter.
				adapter.destroyItem(playerview, 0, null);
				adapter.destroyItem(playerview, curIndex, null);
				for (int k = 0; k < MusicService.musiclist.size(); k++)
				{
					adapter.destroyItem(playerview, k, null);
				}
				if (MusicService.musiclist.size() > 0)
				{
					playerviews.clear();
					for (int k = 0; k < MusicService.musiclist.size(); k++)
					{
						View view = ViewController.inflate(Home.this, R.layout.player);
						playerviews.add(view);
					}
					curIndex = MusicService.position;
					playerview.setOnPageChangeListener(null);
					playerview.setCurrentItem(curIndex);
					playerview.setOnPageChangeListener(new PageChangeListener());
					adapter.notifyDataSetChanged();
				}
				else
				{
					playerviews.clear();
					View view = ViewController.inflate(Home.this, R.layout.player);
					playerviews.add(view);
					adapter.notifyDataSetChanged();
				}
			}
			else
			{
				ViewController.showToast(Home.this, "文件无法播放");
			}
		}
	}

	/**
	 * Run by MusicService.timer on the timer's thread, first after the chosen delay and then every
	 * 5 s; jListenExit cancels both timer and task.
	 */
	public class CloseTask extends TimerTask
	{
		public void run()
		{

			jListenExit();
		}
	}
}
