/*
 * Shows two swipeable pages. The first is the playlist held in MusicService.musiclist, and the
 * second is the device media library held in medialist. The class keeps both lists, the database
 * and the player service in step. onCreate builds both list views and starts SyncTask, whose
 * result initMap reconciles against the playlist before the pager re-creates both pages. Row
 * buttons in either adapter edit MusicService.musiclist, musicMap and MusicService.position
 * directly, set MusicService.listChange, and post NOTIFYMUSIC or NOTIFYMEDIA to the static handler
 * so the pages redraw. Playback changes reach the service as broadcasts of
 * PlayContext.SERVICE_COMMAND carrying a COMMAND extra.
 */
package com.fenreren.jilisten;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenreren.ctrl.ActivityManager;
import com.fenreren.ctrl.ViewController;
import com.fenreren.jilisten.model.MusicBean;
import com.fenreren.jilisten.model.db.MusicDAO;
import com.fenreren.jilisten.service.MusicService;
import com.fenreren.jilisten.service.PlayContext;
import com.fenreren.jilisten.uitl.SerializableList;
import com.fenreren.view.AtwViewPager;
import com.fenreren.view.DragListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地音乐库
 */
public class Music extends Activity implements OnClickListener {
    /**
     * Static so that the static handler and the nested static adapters can reach it. It is
     * assigned only when the pager instantiates page 0, and it is replaced each time that page is
     * re-created.
     */
    private static DragListAdapter musicAdapter;
    /**
     * The playlist page. DragListAdapter turns its dragging off in delete mode, and
     * PageChangeListener stops a drag when page 1 is selected.
     */
    private static DragListView musicListView;
    private static ListView mediaListView;
    /**
     * The pager serves the views in pageViews by index: 0 is the playlist page and 1 the media
     * page. PageAdapter and PageChangeListener both depend on this order.
     */
    private PageAdapter adapter;
    private AtwViewPager views;
    private ArrayList<ListView> pageViews;
    /**
     * Message codes for handler. NOTIFYMUSIC redraws the playlist page and NOTIFYMEDIA redraws the
     * media page.
     */
    public static final int NOTIFYMUSIC = 1;
    public static final int NOTIFYMEDIA = 2;
    private ImageView musicList;
    private ImageView mediaKu;
    private static MediaListAdapter mediaAdapter;
    private TextView desc;
    /**
     * True from syncServer until SyncTask.onPostExecute has reconciled the result.
     */
    private boolean refreshing = false;
    /**
     * The library shown on page 1. SyncTask replaces it, and initMap then rebuilds it so that
     * playlist tracks come first. Being static, it keeps its contents across activity instances
     * until the next sync finishes.
     */
    static SerializableList<MusicBean> medialist = new SerializableList<MusicBean>();
    private SyncTask sync;
    private ImageButton close;
    /**
     * Maps id to bean over the freshly synced library. initMap rebuilds it and uses it to find
     * playlist entries whose tracks are gone.
     */
    private static Map<Integer, MusicBean> mediaMap;
    /**
     * The ids currently in the playlist, mapped to their beans. initMap builds it, and the remove,
     * delete and check handlers update it together with MusicService.musiclist. The media rows
     * read it to set their check toggles.
     */
    public static Map<Integer, MusicBean> musicMap;

    /**
     * Redraws one list per message code. The row callbacks post their codes after editing the
     * shared lists, so a change made on one page also shows on the other.
     */
    public static Handler handler = new Handler() {
        public void handleMessage(final Message msg) {
            super
                    .handleMessage(msg);
            switch (msg.what) {
                case NOTIFYMUSIC:
                    musicAdapter
                            .notifyDataSetChanged();
                    break;
                case NOTIFYMEDIA:
                    mediaAdapter
                            .notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onPause() {
        super
                .onPause();
        // After the playlist has been edited, this recomputes MusicService.position as the index
        // of the bean whose id equals MusicService.currenMusicId, because removals and additions
        // shift indexes. For example, ids [4,7,9] with current id 7 give position 1. The loop does
        // not stop at a match, so a repeated id leaves the last matching index. With no match,
        // position keeps its old value.
        if (MusicService.listChange) {
            if (MusicService.musiclist.size() > 0) {
                int playPosition = 0;
                for (MusicBean music : MusicService.musiclist) {
                    if (music.getId() == MusicService.currenMusicId) {
                        MusicService.position = playPosition;
                    }
                    playPosition++;
                }

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super
                .onCreate(savedInstanceState);
        setContentView(R.layout.music);
        // Registers this activity on the ActivityManager stack. The close button later calls
        // popActivity.
        ActivityManager.getScreenManager().pushActivity(this);
        musicList = (ImageView)

                findViewById(R.id.musicList);
        mediaKu = (ImageView)

                findViewById(R.id.mediaku);
        close = (ImageButton)

                findViewById(R.id.close);
        musicList.setOnClickListener(this);
        mediaKu.setOnClickListener(this);
        close.setOnClickListener(this);
        desc = (TextView)

                findViewById(R.id.desc);
        views = (AtwViewPager)

                findViewById(R.id.viewpager);

        // The views are built once here and reused by PageAdapter. Only the playlist page is a
        // DragListView.
        pageViews = new ArrayList<ListView>();
        musicListView = new DragListView(
                this);
        mediaListView = new ListView(
                this);
        pageViews.add(musicListView);
        pageViews.add(mediaListView);

        adapter = new PageAdapter();
        views.setAdapter(adapter);
        views.setOnPageChangeListener(new PageChangeListener());
        // Loads the library in the background. Until the sync finishes, the media page shows
        // whatever medialist already held.
        syncServer();

    }

    /**
     * Each call creates a new task because an AsyncTask instance can be executed only once.
     */
    private synchronized void syncServer() {
        refreshing =
                true;
        sync = new SyncTask();
        sync.execute();

    }


    /**
     * Runs in SyncTask.onPostExecute, on the UI thread. It prunes playlist entries whose id is not
     * in the media library, then rebuilds medialist as the playlist first, followed by media not in
     * the playlist. Example: media ids {1,2,3} and playlist [3,5] give id 5 deleted, musicMap {3} and
     * medialist [3,1,2].
     */
    public void initMap() {
        // Indexes the new library by id for the membership test in the next loop.
        mediaMap = new HashMap<Integer, MusicBean>();
        for (MusicBean music : medialist) {
            mediaMap.put(music.getId(), music);

        }

        // Misses are collected first and removed afterwards, because removing elements from a
        // standard Java list while a for-each loop walks it throws
        // ConcurrentModificationException.
        SerializableList<MusicBean> delCach = new SerializableList<MusicBean>();
        musicMap = new HashMap<Integer, MusicBean>();
        for (MusicBean music : MusicService.musiclist) {
            if (mediaMap.get(music.getId()) == null) {

                delCach.add(music);

            } else {

                musicMap.put(music.getId(), music);
            }
        }
        // Drop playlist entries whose files are no longer in the media library
        for (MusicBean music : delCach) {
            // The database row is deleted as well, so the entry is gone for good and not only from
            // memory. listChange makes onPause recompute the play position.
            MusicDAO dao = new MusicDAO(Music.this);
            dao.delMusic(music);
            MusicService.musiclist.remove(music);
            MusicService.listChange=true;

        }
        // Playlist beans are added instead of the matching library beans, so both pages hold the
        // same objects for tracks that are in the playlist.
        SerializableList<MusicBean> mediaCach = new SerializableList<MusicBean>();
        for (MusicBean music : MusicService.musiclist) {
            mediaCach.add(music);
        }

        for (MusicBean music : medialist) {
            if (musicMap.get(music.getId()) == null) {
                mediaCach.add(music);
            }
        }
        // The reassignment does not reach a MediaListAdapter that already exists.
        // SyncTask.onPostExecute refreshes the pager next, which creates a new adapter over this
        // list.
        medialist = mediaCach;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tab taps switch pages. The pager then calls PageChangeListener.onPageSelected, which
            // updates the tab images.
            case R.id.musicList:
                views.setCurrentItem(0);
                break;
            case R.id.mediaku:
                views.setCurrentItem(1);
                break;
            case R.id.close:
                // Writes the current order of MusicService.musiclist to the database before the
                // activity is popped from the ActivityManager stack.
                MusicDAO dao = new MusicDAO(this);
                dao.upOrd(MusicService.musiclist);
                ActivityManager.getScreenManager().popActivity();
                break;
            default:
                break;
        }
    }


    /**
     * Serves the two prebuilt ListViews from pageViews. getItemPosition returns POSITION_NONE, so
     * every notifyDataSetChanged, such as the one in SyncTask.onPostExecute, removes both pages
     * and instantiates them again, each with a new adapter built over the current static lists.
     */
    class PageAdapter extends PagerAdapter {
        /**
         * 是否view获object对应
         */

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return pageViews.
                    size();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager)

                    container).removeView(pageViews.get(position));
        }

        @Override
        public Object instantiateItem(View view, int position) {
            ListView listView = pageViews.
                    get(position);
            // Colour hint 0 stops the list from filling its background with a solid colour while
            // it scrolls.
            listView.setCacheColorHint(0);
            listView.setVerticalScrollBarEnabled(
                    false);
            listView.setSelector(android.R.color.transparent);
            Drawable drawable = Music.this.
                    getResources()
                    .getDrawable(R.drawable.line);
            listView.setDivider(drawable);

            // Page 0 gets a playlist adapter over MusicService.musiclist. Any other position gets
            // a media adapter over medialist.
            if (position == 0) {
                musicAdapter = new DragListAdapter(Music.
                        this,
                        MusicService.musiclist);
                listView.setAdapter(musicAdapter);
                listView.setOnItemLongClickListener(
                        new OnItemLongClickListener() {
                            @Override
                            public boolean onItemLongClick(AdapterView<?>
                                                                   parent, View itemView,
                                                           int position, long id) {
                                // A long press on any row toggles delete mode for the whole list.
                                // Delete mode swaps the drag handles for remove buttons and
                                // disables dragging.
                                if (musicAdapter.isDelMode()) {
                                    musicAdapter.outDelMode();
                                } else {
                                    musicAdapter.inDelMode();
                                }
                                return true;
                            }

                        });
                listView.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View itemView, int position, long id) {

                        // Taps are ignored in delete mode. Otherwise the tapped row becomes
                        // MusicService.position and _PLAY is broadcast to the service.
                        if (!musicAdapter.isDelMode()) {
                            PlayContext.CURRENT_PLAY_STATUS = PlayContext.STOPED;
                            Intent servicePlayIntent = new Intent();
                            Bundle playBundle = new Bundle();
                            MusicService.position = position;
                            playBundle.putInt("COMMAND", PlayContext._PLAY);
                            servicePlayIntent.setAction(PlayContext.SERVICE_COMMAND);
                            servicePlayIntent.putExtras(playBundle);
                            sendBroadcast(servicePlayIntent);
                        }
                    }
                });
            } else {
                mediaAdapter = new MediaListAdapter(Music.this,
                        medialist);
                listView.setAdapter(mediaAdapter);
                listView.setOnItemLongClickListener(
                        new OnItemLongClickListener() {
                            @Override
                            public boolean onItemLongClick(AdapterView<?>
                                                                   parent, View itemView,
                                                           int position, long id) {
                                // The same toggle for the media page, where delete mode swaps the
                                // check toggles for delete buttons.
                                if (mediaAdapter.isDelMode()) {
                                    mediaAdapter.outDelMode();
                                } else {
                                    mediaAdapter.inDelMode();
                                }
                                return true;
                            }

                        });
                listView.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View itemView, int position, long id) {
                        if (!mediaAdapter.isDelMode()) {

                        }
                    }
                });
            }

            ((ViewPager) view)
                    .addView(listView);

            // The ListView itself is returned as the page key, which matches the identity test in
            // isViewFromObject.
            return listView;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {

        }

        @Override
        public void finishUpdate(View container) {
            // Redraws both lists after each pager update so that their rows show the current
            // contents of the shared lists.
            musicAdapter.notifyDataSetChanged();
            mediaAdapter.notifyDataSetChanged();
        }

    }

    class PageChangeListener implements OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Updates the tab images and the title for the selected page, and clears delete mode
            // on that page. Selecting page 1 also stops any drag still running on the playlist.
            switch (arg0) {
                case 0:
                    musicList
                            .setImageResource(R.drawable.musiclist_1);
                    mediaKu
                            .setImageResource(R.drawable.mediaku_0);
                    desc
                            .setText("播放列表");
                    musicAdapter
                            .outDelMode();
                    break;
                case 1:
                    musicList
                            .setImageResource(R.drawable.musiclist_0);
                    mediaKu
                            .setImageResource(R.drawable.mediaku_1);
                    desc
                            .setText("本地媒体库");
                    musicListView.stopDrag();
                    mediaAdapter
                            .outDelMode();
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * Renders MusicService.musiclist rows and removes entries from it. Rows are read from
     * MusicService.musiclist directly, which is the same list that PageAdapter passes to the
     * constructor.
     */
    public static class DragListAdapter extends ArrayAdapter<MusicBean> {
        private Context context;
        /**
         * When true, rows show a remove button instead of the drag handle, and the list cannot be
         * dragged.
         */
        private boolean delMode;

        public DragListAdapter(Context context,
                               List<MusicBean> list) {
            super(context, 0, list);
            this.context = context;
        }

        public List<MusicBean> getList() {
            return MusicService.musiclist;
        }

        public boolean isDelMode() {
            return delMode;
        }

        public void inDelMode() {
            delMode = true;
            // Dragging is allowed only outside delete mode. notifyDataSetChanged then rebinds the
            // rows so they show the matching buttons.
            musicListView.setDragable(!delMode);
            notifyDataSetChanged();
        }

        public void outDelMode() {
            delMode = false;
            musicListView.setDragable(!delMode);
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final MusicBean music = MusicService.musiclist
                    .get(position);
            // A new holder is made on every call but is dropped when a recycled row brings its own
            // holder in the tag.
            MusicViewHolder viewHolder = new MusicViewHolder();
            if (view == null) {
                view =
                        ViewController.inflate(context, R.layout.music_list_item);
                viewHolder.drag = (ImageView)

                        view.findViewById(R.id.drag);
                viewHolder.song = (TextView)

                        view.findViewById(R.id.song);
                viewHolder.album = (TextView)

                        view.findViewById(R.id.album);
                viewHolder.singer = (TextView)

                        view.findViewById(R.id.singer);
                viewHolder.remove = (ImageButton)

                        view.findViewById(R.id.remove);
                view.setTag(viewHolder);
            } else {
                viewHolder = (MusicViewHolder) view
                        .getTag();
            }
            viewHolder.song
                    .setText(music.getTitle());
            viewHolder.album
                    .setText("<" + music.getAlbum() + ">");
            viewHolder.singer
                    .setText(music.getArtist());
            // The listener captures this call's position and bean, and it is replaced each time
            // the row is bound again.
            viewHolder.remove
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MusicDAO dao = new MusicDAO(getContext());
                            dao.delMusic(music);
                            // Keeps MusicService.position on the same track. Removing a row above
                            // the current one shifts it up, e.g. current 3 with row 1 removed
                            // becomes 2. Removing the current row resets position to 0 and sends
                            // _RESET while a track is playing or paused.
                            if (position < MusicService.position) {
                                MusicService.position--;
                            } else if (position == MusicService.position) {
                                MusicService.position = 0;
                                if (PlayContext.CURRENT_PLAY_STATUS == PlayContext.PLAYING || PlayContext.CURRENT_PLAY_STATUS == PlayContext.PAUSED) {
                                    Intent servicePlayIntent = new Intent();
                                    Bundle playBundle = new Bundle();
                                    playBundle.putInt("COMMAND", PlayContext._RESET);
                                    servicePlayIntent.setAction(PlayContext.SERVICE_COMMAND);
                                    servicePlayIntent.putExtras(playBundle);
                                    getContext().sendBroadcast(servicePlayIntent);
                                }
                            }
                            // The id set, the list and the change flag are updated together. Both
                            // pages then redraw, because the media page's check toggles read
                            // musicMap.
                            musicMap.remove(music.getId());
                            MusicService.musiclist.remove(music);
                            MusicService.listChange = true;


                            handler.sendEmptyMessage(NOTIFYMUSIC);
                            handler.sendEmptyMessage(NOTIFYMEDIA);

                        }
                    });
            // Delete mode shows the remove button in place of the drag handle, and normal mode
            // does the reverse.
            if (delMode) {
                viewHolder.drag.setVisibility(
                        View.GONE);
                viewHolder.remove.setVisibility(
                        View.VISIBLE);
            } else {
                viewHolder.drag.setVisibility(
                        View.VISIBLE);
                viewHolder.remove.setVisibility(
                        View.GONE);
            }
            return view;
        }

        private class MusicViewHolder {
            ImageView drag;
            TextView song;
            TextView album;
            TextView singer;
            ImageButton remove;
        }
    }

    /**
     * Renders medialist rows. Each row has a check toggle for playlist membership and, in delete
     * mode, a button that deletes the file from storage.
     */
    public static class MediaListAdapter extends ArrayAdapter<MusicBean> {
        private boolean delMode;

        public MediaListAdapter(Context context,
                                SerializableList<MusicBean> list) {
            super(context, 0, list);
        }

        public SerializableList<MusicBean> getList() {
            return medialist;
        }

        public boolean isDelMode() {
            return delMode;
        }

        public void inDelMode() {
            delMode = true;
            notifyDataSetChanged();
        }

        public void outDelMode() {
            delMode = false;
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            final MusicBean music = medialist
                    .get(position);
            MediaViewHolder viewHolder = new MediaViewHolder();
            if (convertView == null) {
                convertView =
                        ViewController.inflate(getContext(),
                                R.layout.media_list_item);
                viewHolder.song = (TextView)

                        convertView.findViewById(R.id.song);
                viewHolder.check = (ToggleButton)

                        convertView.findViewById(R.id.check);
                viewHolder.remove = (ImageButton)

                        convertView.findViewById(R.id.remove);
                viewHolder.path = (TextView)

                        convertView.findViewById(R.id.path);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (MediaViewHolder) convertView
                        .getTag();
            }
            viewHolder.song
                    .setText(music.getTitle());
            viewHolder.path
                    .setText(music.getPath());
            viewHolder.remove
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The dialog lists R.array.delitems. Only choice 0 does anything: it
                            // deletes the file. Any other choice just closes the dialog.
                            new AlertDialog.Builder(getContext())
                                    .
                                            setTitle(R.string.deltitle)
                                    .
                                            setItems(
                                                    R.array.delitems,
                                                    new DialogInterface
                                                            .OnClickListener() {

                                                        @Override
                                                        public void onClick(DialogInterface
                                                                                    dialog,
                                                                            int which) {
                                                            switch (which) {
                                                                case 0:
                                                                    // A new File is built from the absolute path, and
                                                                    // that File is the one deleted and then passed to
                                                                    // the scanner below.
                                                                    File deleteFile = new File(
                                                                            music.getPath());
                                                                    try {
                                                                        File deleteFile2 = new File(
                                                                                deleteFile
                                                                                        .getAbsolutePath());
                                                                        deleteFile2.delete();
                                                                        //判断同步重建列表
                                                                        boolean isCheck = musicMap.get(music.getId()) != null;
                                                                        if (isCheck) {
                                                                            //立即删除数据并移除播放音列表
                                                                            MusicDAO dao = new MusicDAO(getContext());
                                                                            dao.delMusic(music);
                                                                            // Finds the bean by id and corrects
                                                                            // MusicService.position. Removing the current index
                                                                            // resets it to 0 and sends _RESET while a track is
                                                                            // playing or paused. Removing an earlier index
                                                                            // shifts it down by one, so position 4 with index 2
                                                                            // removed becomes 3.
                                                                            for (int i = 0; i < MusicService.musiclist.size(); i++) {
                                                                                MusicBean rmb = MusicService.musiclist.get(i);
                                                                                if (rmb.getId() == music.getId()) {
                                                                                    MusicService.musiclist.remove(i);
                                                                                    //排除当前播放的记录
                                                                                    if (MusicService.position == i) {
                                                                                        MusicService.position = 0;
                                                                                        if (PlayContext.CURRENT_PLAY_STATUS == PlayContext.PLAYING || PlayContext.CURRENT_PLAY_STATUS == PlayContext.PAUSED) {
                                                                                            Intent servicePlayIntent = new Intent();
                                                                                            Bundle playBundle = new Bundle();
                                                                                            playBundle.putInt("COMMAND", PlayContext._RESET);
                                                                                            servicePlayIntent.setAction(PlayContext.SERVICE_COMMAND);
                                                                                            servicePlayIntent.putExtras(playBundle);
                                                                                            getContext().sendBroadcast(servicePlayIntent);
                                                                                        }

                                                                                    } else if (i < MusicService.position) {
                                                                                        MusicService.position--;
                                                                                    }
                                                                                }
                                                                            }

                                                                            musicMap.remove(music.getId());
                                                                            MusicService.listChange=true;
                                                                        }
                                                                        // The bean is removed from the library whether or
                                                                        // not it was in the playlist.
                                                                        medialist.remove(music);
                                                                        handler.sendEmptyMessage(NOTIFYMUSIC);
                                                                        handler.sendEmptyMessage(NOTIFYMEDIA);
                                                                        // Broadcasting ACTION_MEDIA_SCANNER_SCAN_FILE for the
                                                                        // deleted file asks the media store to rescan it, so
                                                                        // it leaves the system library. ACTION_MEDIA_MOUNTED
                                                                        // is a system broadcast that apps may not send.
                                                                        Intent intents = new Intent(
                                                                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                                                                Uri.fromFile(deleteFile2));
                                                                        getContext().sendBroadcast(intents);
                                                                    } catch (Exception e) {
                                                                    }
                                                                    break;
                                                            }
                                                            // Dismisses the dialog on every choice, including
                                                            // the ones that do nothing.
                                                            dialog.dismiss();
                                                        }

                                                    }).show();
                        }
                    });
            // Delete mode shows the delete button in place of the check toggle.
            if (delMode) {
                viewHolder.check.setVisibility(
                        View.GONE);
                viewHolder.remove.setVisibility(
                        View.VISIBLE);
            } else {
                viewHolder.check.setVisibility(
                        View.VISIBLE);
                viewHolder.remove.setVisibility(
                        View.GONE);
            }
            // The row is checked when its id is in musicMap, which means the track is in the
            // playlist.
            boolean isCheck = musicMap.get(music.getId()) != null;
            viewHolder.check.setChecked(isCheck);
            viewHolder.check.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The current state is read again from musicMap when the toggle is clicked,
                    // not taken from the toggle, and is then inverted to give the target state.
                    boolean isCheck = musicMap.get(music.getId()) != null;
                    if (isCheck) {
                        isCheck = false;
                    } else {
                        isCheck = true;
                    }
                    MusicDAO dao = new MusicDAO(getContext());
                    if (!isCheck) {
                        //立即删除数据并移除播放音列表
                        dao.delMusic(music);
                        // The same position correction as the file delete above: the current index
                        // falls back to 0 with _RESET while a track is playing or paused, and an
                        // earlier index shifts position down by one.
                        for (int i = 0; i < MusicService.musiclist.size(); i++) {
                            MusicBean rmb = MusicService.musiclist.get(i);
                            if (rmb.getId() == music.getId()) {
                                MusicService.musiclist.remove(i);
                                MusicService.listChange=true;
                                //排除当前播放的记录
                                if (MusicService.position == i) {
                                    MusicService.position = 0;
                                    if (PlayContext.CURRENT_PLAY_STATUS == PlayContext.PLAYING || PlayContext.CURRENT_PLAY_STATUS == PlayContext.PAUSED) {
                                        Intent servicePlayIntent = new Intent();
                                        Bundle playBundle = new Bundle();
                                        playBundle.putInt("COMMAND", PlayContext._RESET);
                                        servicePlayIntent.setAction(PlayContext.SERVICE_COMMAND);
                                        servicePlayIntent.putExtras(playBundle);
                                        getContext().sendBroadcast(servicePlayIntent);
                                    }
                                } else if (i < MusicService.position) {
                                    MusicService.position--;
                                }
                            }
                        }
                        musicMap.remove(music.getId());
                    } else {
                        // Adding saves the bean with ord 999999, appends it to the end of
                        // MusicService.musiclist and records its id in musicMap.
                        music.setOrd(999999);
                        dao.saveOrUpdate(music);
                        MusicService.musiclist.add(music);
                        musicMap.put(music.getId(), music);
                        MusicService.listChange=true;
                    }

                    // Only the playlist page is redrawn, because the ToggleButton has already
                    // flipped its own checked state on the click.
                    handler.sendEmptyMessage(NOTIFYMUSIC);

                }
            });
            return convertView;
        }

        private class MediaViewHolder {
            ToggleButton check;
            TextView song;
            TextView path;
            ImageButton remove;
        }
    }

    /**
     * Loads the system media list off the UI thread. onPostExecute then reconciles it on the UI
     * thread, which also draws and edits the lists, and re-creates both pages.
     */
    private class SyncTask extends AsyncTask<Integer, Integer, SerializableList<MusicBean>> {

        @Override
        protected SerializableList<MusicBean> doInBackground(Integer... arg0) {
            MusicDAO dao = new MusicDAO(Music.this);
            // Only this database read runs on the worker thread. The shared lists are changed in
            // onPostExecute.
            return dao.getAllFromSys();
        }


        @Override
        protected void onPostExecute(SerializableList<MusicBean> result) {
            // The order matters: replace the library, reconcile it with initMap, then refresh the
            // pager, so that the rebuilt adapters see the reordered medialist and the new
            // musicMap.
            medialist = result;
            initMap();
            refreshing =
                    false;
            adapter.notifyDataSetChanged();
        }
    }
}
