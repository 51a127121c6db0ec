/*
 * A dialog activity shown after a song fails to play, with three buttons. Next broadcasts the
 * next-track command to the service on the SERVICE_COMMAND action. Delete removes the song from
 * the database and from the service's static list, and refreshes the Music screen if it is open.
 * Next and close pop this dialog off the shared screen stack, while delete pops it only when the
 * song is found.
 */
package com.fenreren.jilisten;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.fenreren.ctrl.ActivityManager;
import com.fenreren.jilisten.model.MusicBean;
import com.fenreren.jilisten.model.db.MusicDAO;
import com.fenreren.jilisten.service.MusicService;
import com.fenreren.jilisten.service.PlayContext;

/**
 * 模式或顺序播放时，播放失败后的处理窗口
 */
public class PlayFail extends Activity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pushed onto the shared screen stack so the handlers' popActivity calls can close it.
		ActivityManager.getScreenManager().pushActivity(this);
		this.setContentView(R.layout.play_fail_dialog);
		ImageButton playNext = (ImageButton)this.findViewById(R.id.playNext);
		ImageButton delSong = (ImageButton)this.findViewById(R.id.delSong);
		ImageButton close = (ImageButton)this.findViewById(R.id.close);	
		//播放下一首
		playNext.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				 Intent servicePlayIntent=new Intent();
	             Bundle playBundle= new Bundle();
	             playBundle.putInt("COMMAND", PlayContext._NEXT);
	    		 servicePlayIntent.setAction(PlayContext.SERVICE_COMMAND);
	    		 servicePlayIntent.putExtras(playBundle);
	    		 sendBroadcast(servicePlayIntent);
	             ActivityManager.getScreenManager().popActivity();		
			}
		});
		//删除歌曲
		delSong.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// The song arrives as the serializable "musicBean" extra and is deleted from the
				// database before the in-memory list is searched.
				MusicBean musicBean = (MusicBean)getIntent().getSerializableExtra("musicBean");
				MusicDAO dao = new MusicDAO(PlayFail.this);
				dao.delMusic(musicBean);
				dao.close();
				for(MusicBean mb : MusicService.musiclist){
					// Entries are matched by id rather than by reference.
					if(mb.getId() == musicBean.getId()){		
						MusicService.musiclist.remove(mb);
						//如果Music界面存在，则从Music列表中删除并通知其刷新
						if(ActivityManager.getScreenManager().activityIsExist(Music.class)){
							Music.musicMap.remove(Integer.valueOf(mb.getId()));
							MusicService.listChange = true;
							Music.handler.sendEmptyMessage(Music.NOTIFYMUSIC);						
							Music.handler.sendEmptyMessage(Music.NOTIFYMEDIA);
						}
						MusicService.listChange = true;
						ActivityManager.getScreenManager().popActivity();
						// Leaving right after remove stops the for-each from moving on over the
						// changed list; if no id matches, the dialog stays open.
						break;
					}
				}
			}
		});
		//关闭窗口
		close.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				ActivityManager.getScreenManager().popActivity();				
			}
		});
	}
}
