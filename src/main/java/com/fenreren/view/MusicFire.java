/*
 * Draws a looping nine-frame image animation. The on/off flag is static, so start, stop and
 * visibility changes on one instance affect every instance, while each attached view runs its own
 * ticker thread that bumps count and requests a redraw. Attaching starts the thread and detaching
 * interrupts it, so start and stop only gate ticking between those two events.
 */
package com.fenreren.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import com.fenreren.jilisten.R;

/**
 * Frame animation: while the view is in a window, a background thread advances count every 800 ms
 * and onDraw shows frame count % 9.
 */
public class MusicFire extends View implements Runnable {
	private static boolean ifRotate = false; // 是否启动线程
	private Matrix panRotate = new Matrix();
	private int count = 0;
	private Bitmap progress;
	// 绘图线程，视图在窗口中时运行
	private Thread thread;
	private int[] images = { R.drawable.player_fire_0,
			R.drawable.player_fire_1, R.drawable.player_fire_2,
			R.drawable.player_fire_3, R.drawable.player_fire_4,
			R.drawable.player_fire_5, R.drawable.player_fire_6,
			R.drawable.player_fire_7, R.drawable.player_fire_8 };

	public MusicFire(Context context, AttributeSet attrs) {
		super(context, attrs);

		// 以下是手动回收bitmap的常用方式
		// 如果bitmap已经被回收，bitmap不为空但是isrecycled
		if (progress != null && !progress.isRecycled()) {
			progress.recycle(); // 回收bitmap
			progress = null; // bitmap=null; 方便JVM回收内存
			System.gc(); // 建议系统回收
		}
		// Decoding the last frame here gives onMeasure a size before any draw.
		progress = BitmapFactory
				.decodeResource(context.getResources(), images[8]);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The measure specs are overridden: the view always takes the size of the bitmap last
		// decoded.
		setMeasuredDimension(progress.getWidth(), progress.getHeight());
	}

	/**
	 * 绘制当前帧
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		// Each draw decodes the frame anew; count 10 shows frame 1.
		progress = BitmapFactory.decodeResource(getResources(), images[count % 9]);
		canvas.drawBitmap(progress, panRotate, null);
		canvas.restore();
	}

	/**
	 * 开启线程不停的绘图，直到线程被中断
	 */
	public void run() {
		while (true) {

			if (ifRotate) {
				count++;
				// postInvalidate is used because this loop runs off the UI thread.
				postInvalidate();
			}
			try {
				Thread.sleep(800);
			} catch (InterruptedException e) {
				// 视图离开了窗口，结束线程
				return;
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// 进入窗口时开启绘图线程
		thread = new Thread(this);
		thread.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// 离开窗口时结束绘图线程，不再持有视图
		thread.interrupt();
		thread = null;
	}

	/**
	 * 开启动画
	 */
	public void start() {
		MusicFire.ifRotate = true;
	}

	/**
	 * 停止动画
	 */
	public void stop() {
		MusicFire.ifRotate = false;
	}

	/**
	 * 可视度发生改变
	 */
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// VISIBLE and INVISIBLE both turn ticking on, overriding an earlier stop().
		if (visibility == View.GONE) {
			ifRotate = false;
		} else {
			ifRotate = true;
		}
	}
}
