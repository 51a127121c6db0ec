/*
 * Formats millisecond durations as clock text, padding each field to two digits.
 */
package com.fenreren.jilisten.uitl;

public class MusicTools {
	// 音乐播放状态广播
	public static final String MUSIC_UPDATE = "com.fenreren.update";
	public static final String MUSIC_DURATION = "com.fenreren.duration";
	public static final String MUSIC_CURRENT = "com.fenreren.currentTime";
	// 下一首音乐广播
	public static final String MUSIC_NEXT = "com.fenreren.next";
	// 上一首音乐广播
	public static final String MUSIC_LAST = "com.fenreren.last";
	/**
	 * 把时间转换为分和秒
	 * 
	 * @param msec
	 */
	public static String toTime(int msec) {
		// 满一小时则显示小时，如 3725000 毫秒(1 时 2 分 5 秒)为 "01:02:05"
		int tempss = msec / 1000;
		int ss = tempss % 60;
		// Minutes are taken modulo 60 so whole hours move into hh; 65000 ms gives 65 s, ss 5, mm
		// 1, hh 0, so "01:05".
		int mm = (tempss / 60 % 60);
		int hh = tempss / 3600;
		if (hh > 0) {
			return String.format("%02d:%02d:%02d", hh, mm, ss);
		}
		return String.format("%02d:%02d", mm, ss);
	}
	
	public static String toTime(String sec) {
		// The string is read as milliseconds, and parseInt throws NumberFormatException on
		// non-numeric text.
		int msec = Integer.parseInt(sec);
		return toTime(msec);
	}
}
