/*
 * Plays the shared static song list with MediaPlayer as a background service driven by broadcasts.
 * Commands arrive as SERVICE_COMMAND intents whose COMMAND int PlayerReceiver dispatches to play,
 * pause, stop, previous, next, reset, seek or exit; progress and failures go back to the UI as
 * ACTIVITY_ACTION broadcasts. Playback state lives in the static PlayContext.CURRENT_PLAY_STATUS,
 * and play() reads it to choose between loading a new track and resuming, so previous and next set
 * it to STOPED before calling play(). A polling thread reports progress each second and performs
 * shutdown, while a second receiver pauses and resumes around phone calls.
 */
package com.fenreren.jilisten.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;

import com.fenreren.jilisten.Home;
import com.fenreren.jilisten.PlayFail;
import com.fenreren.jilisten.model.MusicBean;
import com.fenreren.jilisten.model.db.MusicDAO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 音乐播放核心类
 * 
 */
public class MusicService extends Service {

	/**
	 * Shared with other classes; position indexes into it and names the song play() loads.
	 */
	public static List<MusicBean> musiclist = new ArrayList<MusicBean>();

	public static int position = 0;
	
	public static boolean listChange = false;

	public static String lastOpenPath = "";
	/**
	 * Id of the song last loaded by play(); stop() sets it back to 0.
	 */
	public static int currenMusicId = 0;

	private NotifyService notifyAction;
	private MediaPlayer player = null;
	public static Timer timer;
	public static Home.CloseTask closeTask;
	private PlayerReceiver playerReceiver = null;
	/**
	 * Duration and current position of the loaded track in milliseconds, sent to the UI as the
	 * RATE pair.
	 */
	private int musicLength = 0;
	private int currentRate = 0;
	/**
	 * Set by the EXIT command and polled by the worker thread, so shutdown happens within about a
	 * second of that broadcast.
	 */
	private boolean exit = false;
	// 是否因来电而暂停：挂断后只恢复这样暂停的播放
	private boolean pausedByCall = false;
	
	@Override
	public void onCreate() {
		super.onCreate();
		notifyAction = new NotifyService(MusicService.this);
		player = new MediaPlayer();
		// Starting in STOPED makes the first play() load a track rather than try to resume one.
		PlayContext.CURRENT_PLAY_STATUS = PlayContext.STOPED;
		notifyAction.notifyAction("即听","示例工作室出品");
		
		playerReceiver = new PlayerReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(PlayContext.SERVICE_COMMAND);
		registerReceiver(playerReceiver, filter);
		
		IntentFilter inFilter = new IntentFilter();
		inFilter.addAction("android.intent.action.ANSWER");
		inFilter.addAction("android.intent.action.PHONE_STATE");
		inFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");
		// Phone-state broadcasts feed inComingCallReceiver, which pauses and resumes playback
		// around calls.
		registerReceiver(inComingCallReceiver, inFilter);
		
		new Thread(new Runnable(){
			@Override
			public void run() {
				// Runs for the life of the process: each second it reads the player position and
				// asks for a progress broadcast; once exit is set it saves position as the last
				// played index, removes notification 100 and ends the process.
				while(true){
					try {
						if(exit){
							MusicDAO.setLastplay(MusicService.this, position);
							notifyAction.cancelNotify(100);
							stopSelf();
							System.exit(0);
						}
						Thread.sleep(1000);
						currentRate = player.getCurrentPosition();
						notifyUpdateSeekBar();
					  } catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Releases the MediaPlayer and unregisters both receivers registered in onCreate.
		player.release();
		
		unregisterReceiver(playerReceiver);
		unregisterReceiver(inComingCallReceiver);
	}
	
	/**
	 * 电话广播接收并做处理
	 */
	protected BroadcastReceiver inComingCallReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Outgoing-call intents are ignored; the other actions only trigger a read of the
			// current call state.
			if (!intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Service.TELEPHONY_SERVICE);
				switch (tm.getCallState()) {
				case TelephonyManager.CALL_STATE_RINGING:
					if (PlayContext.CURRENT_PLAY_STATUS == PlayContext.PLAYING) {
						pause();
						pausedByCall = true;
					}
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					if (PlayContext.CURRENT_PLAY_STATUS == PlayContext.PLAYING) {
						pause();
						pausedByCall = true;
					}
					break;
				case TelephonyManager.CALL_STATE_IDLE:
					// Resuming needs both the PAUSED state and the call flag, so music the user
					// paused before the phone rang stays paused; the flag is cleared on every
					// return to idle.
					if (PlayContext.CURRENT_PLAY_STATUS == PlayContext.PAUSED && pausedByCall) {
						play();
					}
					pausedByCall = false;
					break;
				}
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}


	/**
	 * 播放失败触发
	 */
	private void showPlayFailDialog(MusicBean mb){
		// The completion listener is removed before pausing so a track ending now cannot call
		// next() and start another song over the failure.
		if(player != null){
			player.setOnCompletionListener(null);
			player.pause();
		}
		Intent intent = new Intent();
		intent.setAction(PlayContext.ACTIVITY_ACTION);
		Bundle bundle = new Bundle();
		// 通知界面刷新
		bundle.putInt("NOTIFY", PlayContext.PLAY_FAIL);
		// RATE is sent as {0, 0}, so the UI's progress for the failed song reads empty.
		bundle.putIntArray("RATE", new int[2]);
		bundle.putInt("position", position);
		intent.putExtras(bundle);
		sendBroadcast(intent);
		
		Intent intentAlert  = new Intent(MusicService.this,PlayFail.class);
		// Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK.
		intentAlert.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intentAlert.putExtra("musicBean", mb);
		startActivity(intentAlert);
	}
	
	/**
	 * 播放歌曲
	 */
	private void play() {
		//默认
		MusicBean mb = musiclist.get(position);
		
		// A null entry is skipped. In single-repeat mode next() keeps the position, so the index
		// is moved here first: with 5 songs at position 2, 3 < 4 moves forward to 3; at position 4
		// the forward test fails and 3 > 0 moves back to 3; when neither holds, playback stops.
		if (mb == null) {
			//单曲循环时跳过空条目，前后都没有可播放的则停止
			if(MusicDAO.getPlayType(MusicService.this)==PlayContext.REPEAT_SINGLE){
				if(position+1 < musiclist.size()-1){ //如果不是最后一首
					position++;
					next();
				}else if(position-1 > 0){ //如果前面还有歌曲
					position--;
					next();
				}else{
					stop();
				}
			}else{
				next();
			}
		} else {
			try {
				File file = new  File(mb.getPath()); 
				// A missing file goes through stop() and the failure dialog without touching the
				// player's data source.
				if(file.exists()){
					// STOPED means a new track must be loaded and PAUSED means resume the prepared
					// one; in PLAYING this call does nothing.
					if (PlayContext.CURRENT_PLAY_STATUS == PlayContext.STOPED) {
						PlayContext.CURRENT_PLAY_STATUS = PlayContext.PLAYING;
			
						try {
							notifyAction.notifyAction(mb.getTitle(), mb.getArtist());
							if (player == null){
								player = new MediaPlayer();
							}
							player.reset();
							// A nonzero id is treated as a MediaStore id and played through its
							// content URI; id 0 falls back to the raw file path.
							if(mb.getId() != 0){
								player.setDataSource(MusicService.this, Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ""+mb.getId()));
							}else{
								player.setDataSource(mb.getPath());
							}
							// prepare() blocks until the source is ready, so the duration read
							// just after start() is valid.
							player.prepare();
							player.start();
							musicLength = player.getDuration();
							currenMusicId = mb.getId();
							// Each track end calls next(), which applies the current play mode.
							player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
										public void onCompletion(MediaPlayer mp) {
											next();
										}
									});
						} catch (Exception ex) {
							//播放出错后执行
							ex.printStackTrace();
							if(player!=null){
								player.pause();
							}
							player.setOnCompletionListener(null);
							showPlayFailDialog(mb);
							PlayContext.CURRENT_PLAY_STATUS = PlayContext.STOPED;
						}
					}else if(PlayContext.CURRENT_PLAY_STATUS == PlayContext.PAUSED){
						PlayContext.CURRENT_PLAY_STATUS = PlayContext.PLAYING;
						player.start();
					}
				}else{
					//播放出错后执行
					if(player!=null){
						player.pause();
					}
					stop();
					showPlayFailDialog(mb);
					PlayContext.CURRENT_PLAY_STATUS = PlayContext.STOPED;
				}
			} catch (Exception e) {
				//播放出错后执行
				e.printStackTrace();
				if(player!=null){
					player.pause();
				}
				stop();
				showPlayFailDialog(mb);
				PlayContext.CURRENT_PLAY_STATUS = PlayContext.STOPED;
			}
		}
	}

	/**
	 * 停止播放
	 */
	private void stop() {
		// The player is paused rather than stopped, so a later play() from STOPED can reset and
		// load it again; if the state was PLAYING, the progress broadcast below still goes out as
		// {0, 0}, since the state changes only afterwards.
		player.pause();
		musicLength = 0;
		currentRate = 0;
		currenMusicId = 0;
		notifyUpdateSeekBar();
		PlayContext.CURRENT_PLAY_STATUS = PlayContext.STOPED;
	}

	
	/**
	 * 暂停
	 */
	private void pause() {
		player.pause();
		PlayContext.CURRENT_PLAY_STATUS = PlayContext.PAUSED;
	}

	/**
	 * 重置
	 */
	private void reset() {
		// Unlike stop(), the track length, position and id are kept; only the state changes, so
		// the next play() reloads the track.
		player.pause();
		PlayContext.CURRENT_PLAY_STATUS = PlayContext.STOPED;
	}

	/**
	 * 上一首
	 */
	private void previous() {
		
		// Stepping back from index 0 wraps to the last song.
		if (--position < 0) {
			position = musiclist.size() - 1;
		}
		// Forces play() to load the new position instead of resuming the paused track.
		PlayContext.CURRENT_PLAY_STATUS = PlayContext.STOPED;
		play();
	}

	/**
	 * 下一首
	 */
	private void next() {
		// Set first so play() loads a new track; the play mode is read from preferences on every
		// call.
		PlayContext.CURRENT_PLAY_STATUS = PlayContext.STOPED;
		int playType = MusicDAO.getPlayType(MusicService.this);
		switch (playType) {
		case PlayContext.SEQUENCE:
			// At the last song in sequence mode a STOP command is broadcast to this service's own
			// receiver and nothing further plays.
			if(position < musiclist.size()-1){
				position ++;
			}else{
				// 已是最后一首，发送停止命令
				Intent servicePlayIntent = new Intent();
				Bundle playBundle = new Bundle();
				playBundle.putInt("COMMAND", PlayContext._STOP);
				servicePlayIntent.setAction(PlayContext.SERVICE_COMMAND);
				servicePlayIntent.putExtras(playBundle);
				sendBroadcast(servicePlayIntent);
				return;
			}
			break;
		case PlayContext.RANDOM:
			int MAX, MIN,ran;
			MAX = musiclist.size()-1;
			MIN = 0;
			// Math.random() is below 1, so ran falls between 0 and size-1; with 4 songs, 0.99
			// gives (int)3.96 = 3.
			ran = (int)((MAX-MIN+1)*Math.random()+MIN);
			while (ran<MIN||ran>MAX){
			  ran = (int)((MAX-MIN+1)*Math.random()+MIN);
			}
			position = ran;
			break;
		case PlayContext.REPEAT_SINGLE:
			//保持当前位置
			position = position;
			break;
		case PlayContext.REPEAT_ALL:
			if (position < musiclist.size() - 1){
				position++;
			}else{
				position = 0;
			}
			break;
		}
		play();
	}

	/**
	 * 跳跃播放
	 * @param skip
	 */
	private void skipPlay(int skip) {
		// Seeking is ignored while stopped; skip is an offset in milliseconds from the start of
		// the track.
		if (PlayContext.CURRENT_PLAY_STATUS != PlayContext.STOPED) {
			player.seekTo(skip);
		}
	}

	/**
	 * 更新播放的工具栏
	 */
	private void notifyUpdateSeekBar() {
		// Progress goes out only while PLAYING, so the one-second poll stays silent when paused or
		// stopped.
		if (PlayContext.CURRENT_PLAY_STATUS == PlayContext.PLAYING) {
			Intent intent = new Intent();
			intent.setAction(PlayContext.ACTIVITY_ACTION);
			Bundle bundle = new Bundle();
			// 更新进度条
			bundle.putInt("NOTIFY", PlayContext.UPDATE_SEEKBAR);
			bundle.putIntArray("RATE", new int[]{currentRate,musicLength});
			bundle.putInt("position", position);
			intent.putExtras(bundle);
			sendBroadcast(intent);
		}
	}

	/**
	 * 服务的广播接收
	 */
	private class PlayerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			// A missing COMMAND reads as 0, and values matching no case are ignored.
			int command = bundle.getInt("COMMAND");

			switch (command) {
			case PlayContext._PLAY:
				play();
				break;
			case PlayContext._PAUSE:
				pause();
				break;
			case PlayContext._STOP:
				stop();
				break;
			case PlayContext._PREVIOUS:
				previous();
				break;
			case PlayContext._NEXT:
				next();
				break;
			case PlayContext._RESET:
				reset();
				break;
			case PlayContext._SKIP:
				int skip = bundle.getInt("SKIP");
				skipPlay(skip);
				break;
			case PlayContext._EXIT:
				// Only sets the flag; the polling thread does the actual shutdown.
				exit = true;
				break;
			}
		}
	}

}
