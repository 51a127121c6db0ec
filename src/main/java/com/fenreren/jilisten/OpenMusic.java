/*
 * Handles a request to open an audio file. It asks the media scanner to scan the intent's URI. If
 * a Home activity is on the ActivityManager stack, it resolves the path to a MusicBean and
 * broadcasts PlayContext.OPENMUSIC with that bean. Otherwise it forwards the same intent to Home.
 * Either way it finishes at once.
 */
package com.fenreren.jilisten;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenreren.ctrl.ActivityManager;
import com.fenreren.jilisten.model.MusicBean;
import com.fenreren.jilisten.model.db.MusicDAO;
import com.fenreren.jilisten.service.MusicService;
import com.fenreren.jilisten.service.PlayContext;

/**
 * 打开音频
 */
public class OpenMusic extends Activity {

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        //刷新媒体库：扫描打开的文件(ACTION_MEDIA_MOUNTED 是应用不能发送的系统广播)
        Intent intent1 = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                intent.getData());
        sendBroadcast(intent1);


        boolean activityIsExist
                = ActivityManager.getScreenManager()
                .activityIsExist(Home.class);
        if (activityIsExist) {
            MusicDAO dao = new MusicDAO(this);
            String filePath = intent.getData().getPath();
            // Records the last opened path on MusicService before the bean is looked up.
            MusicService.lastOpenPath = filePath;
            MusicBean openmusic = dao.getMusicByPath(filePath);
            // A file with no database row, or a row without a title, gets a new bean whose title
            // is the file name without its extension, so /sdcard/a/song.mp3 gives song. Its id and
            // duration are 0.
            if (openmusic == null || openmusic.getTitle() == null) {
                openmusic = new MusicBean();
                String title = filePath.substring(filePath.lastIndexOf("/") + 1);
                int dot = title.lastIndexOf(".");
                if (dot >= 0) {
                    title = title.substring(0, dot);
                }
                openmusic.setPath(filePath);
                openmusic.setTitle(title);
                openmusic.setId(0);
                openmusic.setDuration(0);
                openmusic.setDisplayName(title);
            }


            Intent openintent = new Intent();
            openintent.setAction(PlayContext.OPENMUSIC);
            openintent.putExtra("openmusic", openmusic);
            sendBroadcast(openintent);
            finish();
        } else {
            // Reuses the incoming intent, so Home receives the same file URI.
            intent.setClass(this, Home.class);												//跳转类
            startActivity(intent);
            finish();
        }
    }
}
