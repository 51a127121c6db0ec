/*
 * Gathers integer codes for play modes, player states and control commands, three action strings,
 * and public static playback state (status, playing flag, position, current list) that any class
 * reads and writes directly without an instance.
 */
package com.fenreren.jilisten.service;

import java.util.List;
import java.util.Map;

public final class PlayContext {
	// 用于标识播放列表为顺序播放
	public static final int SEQUENCE = 0x0;
	// 列表在活动时，用于标识播放列表当前处于 随机播放状态
	public static final int RANDOM = 0x1;
	// 用于标识播放列表为单曲播放
	public static final int REPEAT_SINGLE = 0x2;
	// 用于标识播放列表为列表循环播放
	public static final int REPEAT_ALL = 0x3;
	/**
	 * Player state codes start at 6, above the play mode codes 0 to 3; PLAY_FAIL is hex 15, that
	 * is 21.
	 */
	public static final int PLAYING = 0x6;
	public static final int PAUSED = 0x7;
	public static final int STOPED = 0x8;
	public static final int UPDATEUI = 0x9;
	public static final int COMMAND = 10;
	public static final int PLAY_FAIL = 0x15;
	/**
	 * Command codes reuse mode values (_PLAY equals RANDOM), so a code only has meaning within the
	 * group it belongs to.
	 */
	public static final int _PLAY = 0x1;
	public static final int _PAUSE = 0x2;
	// 停止
	public static final int _STOP = 0x3;
	// 上一首
	public static final int _PREVIOUS = 0x4;
	public static final int _NEXT = 0x5;
	public static final int _SKIP = 11;
	public static final int _RESET = 12;
	public static final int _EXIT = 99;
	public static final int UPDATE_SEEKBAR = 13;
	public static int CURRENT_PLAY_STATUS = 0x0;

	public static final String SERVICE_COMMAND = "com.fenreren.jilisten.SERVICE_COMMAND";
	public static final String ACTIVITY_ACTION = "com.fenreren.jilisten.ACTIVITY_ACTION";
	public static final String OPENMUSIC = "com.fenreren.jilisten.OPENMUSIC";

	// 标记音乐是否正在播放
	public static boolean isPlaying = false;

	// 正在播放的音乐播放进度
	public static int currentPosition = 0;

	// 目前播放的歌曲列表
	public static List<Map> currentMusicList = null;
}
