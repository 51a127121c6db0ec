/*
 * Static helpers shared by screens: start an activity by class with an explicit intent, inflate a
 * layout, and show a short toast.
 */
package com.fenreren.ctrl;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

/**
 * 界面跳转、布局加载与提示
 */
public class ViewController {

	/**
	 * 打开指定界面
	 */
	public static void directTo(Context context, Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(context, cls);
		context.startActivity(intent);
	}

	/**
	 * 加载布局
	 */
	public static View inflate(Context context, int layout) {
		// With a null root the view comes back unattached, and the layout parameters of its root
		// element are not applied against any parent.
		return LayoutInflater.from(context).inflate(layout, null);
	}

	/**
	 * 显示提示
	 */
	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
