/*
 * Lets the user reorder the playlist by dragging a row's handle onto another row.
 * onInterceptTouchEvent records the row when a down touch lands inside a visible handle and claims
 * the gesture. onTouchEvent then waits for the up event, moves the song in the adapter's list to
 * the row under the finger, sets MusicService.listChange and refreshes the list. A cancel event,
 * or turning dragging off, clears the recorded row and moves nothing.
 */
package com.fenreren.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.fenreren.jilisten.Music;
import com.fenreren.jilisten.R;
import com.fenreren.jilisten.model.MusicBean;
import com.fenreren.jilisten.service.MusicService;

import java.util.List;

/**
 * 可拖动排序的播放列表：按住行的拖动把手(R.id.drag)拖到另一行上松开，歌曲即移到那一行的位置
 */
public class DragListView extends ListView {

	/**
	 * When false, down touches on a handle are not intercepted, so the list scrolls and clicks as
	 * usual.
	 */
	private boolean dragable = true;

	// 正在拖动的行，没有拖动时为 INVALID_POSITION
	private int dragPosition = INVALID_POSITION;

	public DragListView(Context context) {
		super(context);
	}

	public void setDragable(boolean dragable) {
		this.dragable = dragable;
		if (!dragable) {
			stopDrag();
		}
	}

	/**
	 * 结束正在进行的拖动
	 */
	public void stopDrag() {
		dragPosition = INVALID_POSITION;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && dragable) {
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			int position = pointToPosition(x, y);
			if (position != INVALID_POSITION) {
				// pointToPosition gives an adapter position, and child views are indexed from the
				// first visible row: position 7 with first visible 5 is child 2.
				View item = getChildAt(position - getFirstVisiblePosition());
				View drag = item.findViewById(R.id.drag);
				if (drag != null && drag.getVisibility() == View.VISIBLE) {
					Rect hit = new Rect();
					drag.getHitRect(hit);
					// 把手的位置相对于行，换算到列表中
					hit.offset(item.getLeft(), item.getTop());
					if (hit.contains(x, y)) {
						dragPosition = position;
						// Returning true sends the rest of the gesture to onTouchEvent, so the
						// ListView's own scrolling and clicking never see it.
						return true;
					}
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragPosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			int target = pointToPosition((int) ev.getX(), (int) ev.getY());
			// A drop outside every row, or back on the dragged row, leaves the list as it was.
			if (target != INVALID_POSITION && target != dragPosition) {
				// The cast requires the adapter to be a Music.DragListAdapter.
				Music.DragListAdapter adapter = (Music.DragListAdapter) getAdapter();
				List<MusicBean> list = adapter.getList();
				// remove returns the dragged song and add puts it at the target index: dragging
				// row 0 onto row 2 of [A, B, C] gives [B, C, A].
				list.add(target, list.remove(dragPosition));
				// Marks the shared playlist as changed; LibraryTest expects the new order to be
				// saved once the library screen closes.
				MusicService.listChange = true;
				adapter.notifyDataSetChanged();
			}
			stopDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			stopDrag();
			break;
		}
		// While a drag is active every event is consumed, and move events change nothing, so the
		// list neither scrolls nor fires clicks until the finger lifts.
		return true;
	}
}
