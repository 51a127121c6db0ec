package com.fenreren.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 替身：Robolectric 宿主里手机的那一部分，启动类与测试共用。
 * 它把设备歌曲放进媒体库替身与解码器(ShadowMediaPlayer)，像手机那样创建应用请求的服务、
 * 打开请求的界面、把界面按栈暂停与恢复，并让主线程与 AsyncTask 的后台任务运行。
 */
public class Phone {

	public final Application app = RuntimeEnvironment.getApplication();

	public final MediaStoreStandIn media;

	// 设备歌曲的文件路径，按数据文件的顺序
	public final List<String> paths = new ArrayList<String>();

	// 应用创建的播放器
	public final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	// 应用请求的、属于系统或别的应用的界面
	public final List<Intent> elsewhere = new ArrayList<Intent>();

	// 界面栈，最新的在末尾
	private final List<ActivityController<? extends Activity>> activities = new ArrayList<ActivityController<? extends Activity>>();

	private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<String, ServiceController<? extends Service>>();

	// 每次启动服务的编号
	private int starts;

	// AsyncTask 的后台任务，由 run() 执行
	private final List<Runnable> background = new ArrayList<Runnable>();

	public Phone() {
		// AsyncTask work waits in background and runs one task at a time on the calling thread
		// inside run(), not concurrently on a worker thread as on Android.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		// 解码器像真机那样对待非法状态下的调用(例如释放后再取进度)
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
			players.add(player);
		});
		media = Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
	}

	/**
	 * 读数据文件(标题、歌手、专辑、时长毫秒、文件名，制表符分隔)，在外部存储建出这些文件，
	 * 并把它们放进媒体库与解码器
	 */
	public void installTracks(String tracksFile) throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory(), "Music");
		dir.mkdirs();
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(tracksFile), "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("#") || line.trim().isEmpty()) {
					continue;
				}
				String[] f = line.split("\t");
				File file = new File(dir, f[4]);
				// The file stays empty and plays only through the duration that decodes registers
				// with ShadowMediaPlayer, while a real MediaPlayer could not prepare it.
				file.createNewFile();
				ContentValues values = new ContentValues();
				values.put(MediaStore.Audio.Media.TITLE, f[0]);
				values.put(MediaStore.Audio.Media.ARTIST, f[1]);
				values.put(MediaStore.Audio.Media.ALBUM, f[2]);
				values.put(MediaStore.Audio.Media.DURATION, Integer.parseInt(f[3]));
				values.put(MediaStore.Audio.Media.DISPLAY_NAME, f[4]);
				values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
				Uri uri = app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
				decodes(file.getAbsolutePath(), uri, Integer.parseInt(f[3]));
				paths.add(file.getAbsolutePath());
			}
		} finally {
			reader.close();
		}
	}

	/**
	 * 解码器认得这个文件：按路径与按媒体库的 content URI 都给出时长
	 */
	public void decodes(String path, Uri uri, int duration) {
		ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(duration, 0);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), info);
		if (uri != null) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), info);
		}
	}

	/**
	 * 像别的应用或桌面那样打开一个界面，然后让手机运行到没有事可做
	 */
	public Activity start(Intent intent) {
		app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		run();
		return front();
	}

	/**
	 * 手机的一轮工作，直到没有事可做：主线程的消息、后台任务、应用请求的服务与界面、已结束的界面
	 */
	public void run() {
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			// 服务的创建只是主线程上的一条消息，先于后台任务完成
			Intent service = shadowOf(app).getNextStartedService();
			Intent next;
			if (service != null) {
				startService(service);
			} else if (!background.isEmpty()) {
				background.remove(0).run();
			} else if ((next = shadowOf(app).getNextStartedActivity()) != null) {
				// Implicit intents are only recorded, even ones this app could handle, whereas
				// Android resolves them or throws ActivityNotFoundException.
				if (next.getComponent() == null) {
					// 交给系统或别的应用的界面(如分享的选择器)，不在这个宿主里
					elsewhere.add(next);
				} else {
					openActivity(next);
				}
			} else if (!closeFinished()) {
				return;
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void startService(Intent intent) {
		String name = intent.getComponent().getClassName();
		ServiceController<? extends Service> controller = services.get(name);
		if (controller == null) {
			try {
				controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			services.put(name, controller);
		}
		controller.withIntent(intent).startCommand(0, ++starts);
	}

	@SuppressWarnings("unchecked")
	private void openActivity(Intent intent) {
		ActivityController<? extends Activity> top = top();
		if (top != null) {
			// The old top stops before the new activity exists, while Android stops it only after
			// the new one has resumed.
			top.pause().stop();
		}
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			activities.add(Robolectric.buildActivity(cls, intent).setup());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 销毁已结束的界面；前台的界面结束后，恢复它下面的那一个
	 */
	private boolean closeFinished() {
		boolean closed = false;
		for (int i = activities.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> controller = activities.get(i);
			if (controller.get().isFinishing()) {
				boolean wasTop = i == activities.size() - 1;
				if (wasTop) {
					controller.pause().stop();
				}
				controller.destroy();
				activities.remove(i);
				// Android resumes the activity below before it stops and destroys the finishing
				// one, but here that resume comes last.
				if (wasTop && top() != null) {
					top().restart().resume();
				}
				closed = true;
			}
		}
		return closed;
	}

	private ActivityController<? extends Activity> top() {
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}

	/**
	 * 前台的界面，没有时为 null
	 */
	public Activity front() {
		return top() == null ? null : top().get();
	}

	/**
	 * 栈中最新的该类界面，没有时为 null
	 */
	@SuppressWarnings("unchecked")
	public <T extends Activity> T activity(Class<T> cls) {
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (cls.isInstance(activities.get(i).get())) {
				return (T) activities.get(i).get();
			}
		}
		return null;
	}

	/**
	 * ViewPager 当前的那一页(翻页动画停下时显示的那一页)
	 */
	public static View page(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * 已创建的服务，没有时为 null
	 */
	@SuppressWarnings("unchecked")
	public <T extends Service> T service(Class<T> cls) {
		ServiceController<? extends Service> controller = services.get(cls.getName());
		return controller == null ? null : (T) controller.get();
	}

	/**
	 * 关掉全部界面与服务，像进程结束那样
	 */
	public void shutDown() {
		// Unlike a killed Android process, which gets no callbacks, every activity here is
		// finished and destroyed and every service is destroyed.
		for (int i = activities.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> controller = activities.get(i);
			if (!controller.get().isFinishing()) {
				controller.get().finish();
			}
		}
		closeFinished();
		for (ServiceController<? extends Service> controller : services.values()) {
			controller.destroy();
		}
		services.clear();
	}
}
