/*
 * Keeps one process-wide stack of open activities, newest on top, so any screen can close the
 * newest one, close them all, or ask whether a screen class is open. Callers push activities
 * themselves, and every pop calls finish on the activity it removes.
 */
package com.fenreren.ctrl;

import android.app.Activity;

import java.util.Stack;

/**
 * 应用内界面栈管理
 */
public class ActivityManager {

	/**
	 * Created lazily on the first getScreenManager call; the synchronized getter stops two threads
	 * from each building a manager.
	 */
	private static ActivityManager instance;

	// 已打开的界面，最新的在栈顶
	private Stack<Activity> activityStack = new Stack<Activity>();

	private ActivityManager() {
	}

	/**
	 * 获取进程内唯一的管理器
	 */
	public static synchronized ActivityManager getScreenManager() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	/**
	 * 界面入栈
	 */
	public void pushActivity(Activity activity) {
		activityStack.push(activity);
	}

	/**
	 * 关闭并移除最新的界面
	 */
	public void popActivity() {
		if (!activityStack.isEmpty()) {
			activityStack.pop().finish();
		}
	}

	/**
	 * 关闭全部界面
	 */
	public void popAllActivity() {
		// Finishes from the top down, so the newest screen closes first.
		while (!activityStack.isEmpty()) {
			popActivity();
		}
	}

	/**
	 * 栈中是否有该类的界面
	 */
	public boolean activityIsExist(Class<?> cls) {
		for (Activity activity : activityStack) {
			if (activity.getClass().equals(cls)) {
				return true;
			}
		}
		return false;
	}
}
