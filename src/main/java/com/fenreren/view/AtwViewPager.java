/*
 * A ViewPager whose swiping can be switched off: when disabled it neither intercepts nor handles
 * touches, so they go to children or stay unhandled.
 */
package com.fenreren.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class AtwViewPager extends ViewPager {
	private boolean enabled = true;

	public AtwViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 告诉父控件不要拦截Touch事件
		if (this.enabled) {
			// While enabled, asks ancestors not to intercept this gesture so the pager keeps the
			// drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			return super.onInterceptTouchEvent(ev);
		} else {

			return false;
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (this.enabled) {
			return super.onTouchEvent(event);
		} else {

			return false;
		}

	}

	public void setPagingEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
