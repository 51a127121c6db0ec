/*
 * Runs a swipeable intro of three local images, with a row of dot indicators and a button that
 * closes the screen. onCreate builds one ImageView per image, attaches the adapter and the
 * page-change listener, creates the dots and registers the activity with ActivityManager. The
 * adapter loads each image into its prebuilt view when the pager asks for that page. The listener
 * repaints the dots and shows the button only on the last page.
 */
package com.fenreren.jilisten;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.fenreren.view.AtwViewPager;
import com.fenreren.ctrl.ActivityManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Direct extends Activity implements View.OnClickListener {

	// 本地图片
	private static final Integer[] images = { R.drawable.direct1,
			R.drawable.direct2, R.drawable.direct3 };
	// Layout Group
	private ArrayList<ImageView> pagers;
	// Layout Child
	private ImageView[] views;
	// 指示器容器
	private ViewGroup indic;
	// 指示器圆点数组，白色，红色
	private ImageView[] indics;
	// 页面适配器
	private ContentPagerAdapter viewFlowImageAdapter;
	private AtwViewPager viewFlow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.direct);
		// 累入栈管理
		ActivityManager.getScreenManager().pushActivity(this);
		// 初始化引导页组件
		viewFlow = (AtwViewPager) this.findViewById(R.id.viewflow);
		// 适配器指定并设置
		viewFlowImageAdapter = new ContentPagerAdapter();
		viewFlow.setAdapter(viewFlowImageAdapter);
		// 增加OnChangeLister响应
		viewFlow.setOnPageChangeListener(new ContentPageChangeListener());
		// 添加View列表
		pagers = new ArrayList<ImageView>();
		// The loop runs once per entry in images, so pagers ends up the same size as images, and
		// instantiateItem can index images[position] directly.
		views = new ImageView[images.length];
		for (ImageView view : views) {
			pagers.add(new ImageView(this));
		}
		indic = (ViewGroup) findViewById(R.id.viewflowindic);
		// One dot per page, and a dot's index matches its page position, so onPageSelected can use
		// the selected page as an index into indics.
		indics = new ImageView[pagers.size()];
		for (int i = 0; i < pagers.size(); i++) {
			indics[i] = new ImageView(this);
			if (i == 0) {
				// 第一次加载，选中为红色圆点
				indics[i].setBackgroundResource(R.drawable.atw_reddot);
			} else {
				indics[i].setBackgroundResource(R.drawable.atw_whitedot);
			}
			indic.addView(indics[i]);
		}
		iknow = (ImageButton) this.findViewById(R.id.iknow);
		iknow.setOnClickListener(this);
		
	}

	private ImageButton iknow;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The activity was pushed onto ActivityManager's stack in onCreate, and this click pops
		// that stack to close the screen.
		case R.id.iknow:
			// 关闭引导页
			ActivityManager.getScreenManager().popActivity();
			break;
		default:
			break;
		}
	}

	/**
	 * 自定义引导页适配器
	 * 
	 */
	class ContentPagerAdapter extends PagerAdapter {

		private Map<Integer, ImageView> viewMap = new HashMap<Integer, ImageView>();

		@Override
		public int getCount() {
			return pagers.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the ImageView itself as the page key, so the view and its
			// key are the same object.
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * Only detaches the view from the pager; it stays in pagers, so it can be added again when
		 * the page comes back.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(pagers.get(arg1));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public Object instantiateItem(View view, int position) {
			// On a cache miss the prebuilt view for this position gets its image; for example,
			// position 2 takes pagers.get(2) and shows images[2].
			ImageView cacheLayout = viewMap.get(position);
			if (cacheLayout == null) {
				cacheLayout = pagers.get(position);
				cacheLayout.setImageResource(images[position]);
			} else {
				viewMap.put(position, cacheLayout);
			}
			((ViewPager) view).addView(cacheLayout);
			return cacheLayout;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the adapter saves no state of its own.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

	}

	/**
	 * 内容切换监听事件
	 * 
	 */
	class ContentPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int selected) {
			// 选中指示器
			for (int i = 0; i < indics.length; i++) {
				indics[selected].setBackgroundResource(R.drawable.atw_reddot);
				if (selected != i) {
					indics[i].setBackgroundResource(R.drawable.atw_whitedot);
				}
			}
			// 仅在最后一页显示按钮
			if (selected == indics.length - 1) {
				iknow.setVisibility(View.VISIBLE);
			} else {
				iknow.setVisibility(View.GONE);
			}

		}
	}
}
