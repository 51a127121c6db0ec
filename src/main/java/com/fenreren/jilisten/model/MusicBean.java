/*
 * Serializable record of one song: media store id, title, artist, album, display name, file path,
 * duration in milliseconds and its place in the playlist. It only holds values, and no setter
 * checks what it is given.
 */
package com.fenreren.jilisten.model;

import java.io.Serializable;

/**
 * 歌曲
 */
public class MusicBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * PlayerTest expects a song whose id is 0 to be played from its path instead of a media store
	 * URI.
	 */
	private int id;
	private String title;
	// 时长(毫秒)
	private int duration;
	private String artist;
	private String displayName;
	private String path;
	// 播放列表中的顺序
	private int ord;
	private String album;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getOrd() {
		return ord;
	}

	public void setOrd(int ord) {
		this.ord = ord;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}
}
