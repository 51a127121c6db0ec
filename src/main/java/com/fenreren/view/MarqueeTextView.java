/*
 * A TextView for long titles whose marquee scrolls all the time, whatever view really holds focus.
 */
package com.fenreren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯文本：标题过长时滚动显示
 */
public class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 跑马灯只在获得焦点时滚动，这里始终视为有焦点
	 */
	@Override
	public boolean isFocused() {
		return true;
	}
}
