package com.fenreren.host;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenreren.jilisten.Home;
import com.fenreren.jilisten.OpenMusic;
import com.fenreren.jilisten.R;
import com.fenreren.jilisten.service.MusicService;
import com.fenreren.view.AtwViewPager;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * 启动类(不是测试)：在 Robolectric 宿主里像手机桌面那样启动应用，打印屏幕上显示的内容。
 * 系统属性 jilisten.tracks 指定设备歌曲的数据文件；jilisten.open 给出一个音频文件时，
 * 像别的应用“打开方式”那样经 OpenMusic 打开它。
 * Robolectric 只能在它的运行器里运行，所以 main 用 JUnit 运行器进入宿主。
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	public static void main(String[] args) {
		Result result = new JUnitCore().run(Request.method(Start.class, "start"));
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		String tracks = System.getProperty("jilisten.tracks", "stubs/host/tracks.tsv");
		String open = System.getProperty("jilisten.open", "");
		Phone phone = new Phone();
		phone.installTracks(tracks);
		System.out.println("设备上的歌曲：" + phone.paths.size() + " 首(" + tracks + ")");

		Intent intent;
		if (open.isEmpty()) {
			intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(phone.app, Home.class);
		} else {
			File file = new File(open);
			if (!file.isAbsolute()) {
				// 相对路径指设备外部存储里的文件，如 Music/night_flight.mp3
				file = new File(android.os.Environment.getExternalStorageDirectory(), open);
			}
			System.out.println("打开文件：" + file);
			intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "audio/*").setClass(phone.app, OpenMusic.class);
		}
		phone.start(intent);
		// 像手机那样过一会儿，让播放服务每秒一次的进度报告到达页面
		Thread.sleep(1500);
		phone.run();

		Activity front = phone.front();
		System.out.println("前台界面：" + (front == null ? "无" : front.getClass().getSimpleName()));
		if (front != null && !(front instanceof Home)) {
			// 首次运行时引导页在首页之上
			System.out.println("它下面是首页");
		}
		AtwViewPager pager = (AtwViewPager) phone.activity(Home.class).findViewById(R.id.playviews);
		View page = Phone.page(pager);
		System.out.println("播放页 第 " + (pager.getCurrentItem() + 1) + " 页，共 " + pager.getAdapter().getCount() + " 页");
		System.out.println("  标题：" + text(page, R.id.title));
		System.out.println("  歌手：" + text(page, R.id.artist));
		System.out.println("  时间：" + text(page, R.id.duration));
		System.out.println("  页数：" + text(page, R.id.pace));
		ToggleButton play = (ToggleButton) page.findViewById(R.id.playbtn);
		System.out.println("  播放按钮：" + play.getText() + (play.isEnabled() ? "" : "(禁用)")
				+ "，进度条" + (page.findViewById(R.id.playBar).isEnabled() ? "可拖动" : "禁用")
				+ "，播放模式按钮" + (page.findViewById(R.id.playType).isEnabled() ? "可用" : "禁用"));
		System.out.println("播放列表：" + MusicService.musiclist.size() + " 首");
		phone.media.shutdown();
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}
}
