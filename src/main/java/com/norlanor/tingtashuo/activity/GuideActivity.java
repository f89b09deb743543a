/*
 * Shows a three-page first-run guide made of two stacked ViewPagers: one holds images and the
 * other holds caption text. Swiping the text pager moves the image pager to the same page. The
 * last text page replaces its caption with a button. Tapping it clears the "isFirst" flag in
 * preferences and opens WelcomeActivity.
 */
package com.norlanor.tingtashuo.activity;

import android.content.Context;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.BaseActivity;
import com.norlanor.tingtashuo.R;
import com.norlanor.tingtashuo.adapter.ActivityGuideViewPageAdapter;
import com.view.ViewInject;
import com.view.ViewUtils;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity {

	/**
	 * Image pages for the background pager; kept in the same order as mPageViews so that page
	 * indexes match.
	 */
	private ArrayList<View> mFramePageViews;
	private ActivityGuideViewPageAdapter mFramePageAdapter;

	/**
	 * Text pages for the foreground pager, which receives the user's swipes.
	 */
	private ArrayList<View> mPageViews;
	private ActivityGuideViewPageAdapter mPageAdapter;
	@ViewInject(R.id.scrolllayout_vp_activity_guide)
	private ViewPager mFramePager;
	@ViewInject(R.id.bg_vp_activity_guide)
	private ViewPager mPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Full screen hides the status bar while the guide is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_guide);
		ViewUtils.inject(this);
		initViewPager();
	}

	private void initViewPager() {
		mPageViews = new ArrayList<View>();
		mFramePageViews = new ArrayList<View>();
		// 初始化图片ViewPager的界面
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each page is inflated without a parent and added to the adapter's list afterwards.
		View frameView_1 = inflater.inflate(R.layout.activity_guide_layer_image,
				null);
		initFramePagerView(frameView_1, R.drawable.f1);
		View frameView_2 = inflater.inflate(R.layout.activity_guide_layer_image,
				null);
		initFramePagerView(frameView_2, R.drawable.f2);
		View frameView_3 = inflater.inflate(R.layout.activity_guide_layer_image,
				null);
		initFramePagerView(frameView_3, R.drawable.f3);
		mFramePageViews.add(frameView_1);
		mFramePageViews.add(frameView_2);
		mFramePageViews.add(frameView_3);
		mFramePageAdapter = new ActivityGuideViewPageAdapter(mFramePageViews);
		mFramePager.setAdapter(mFramePageAdapter);
		// 初始化文字ViewPager的界面及按钮
		View view_1 = inflater.inflate(R.layout.activity_guide_layer_button,
				null);
		initPagerView(view_1, "你说，我听");
		View view_2 = inflater.inflate(R.layout.activity_guide_layer_button,
				null);
		initPagerView(view_2, "她说，你来听");
		View view_3 = inflater.inflate(R.layout.activity_guide_layer_button,
				null);
		// On the last page the caption is hidden and the button is shown in its place.
		TextView description_tv_activity_guide_layer = (TextView) view_3
				.findViewById(R.id.description_tv_activity_guide_layer);
		description_tv_activity_guide_layer.setVisibility(View.GONE);
		Button button_activity_guide_layer = (Button) view_3
				.findViewById(R.id.button_activity_guide_layer);
		button_activity_guide_layer.setVisibility(View.VISIBLE);
		button_activity_guide_layer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Editor editor = getSharedPreferences("tingtashuo",
						Context.MODE_PRIVATE).edit();
				// Writing false here keeps the guide from being treated as a first launch the next
				// time the app starts.
				editor.putBoolean("isFirst", false);
				editor.commit();
				startActivity(WelcomeActivity.class);
				// Finishing removes the guide from the back stack, so Back from WelcomeActivity
				// does not return to it.
				finish();
			}
		});
		mPageViews.add(view_1);
		mPageViews.add(view_2);
		mPageViews.add(view_3);
		mPageAdapter = new ActivityGuideViewPageAdapter(mPageViews);
		mPager.setAdapter(mPageAdapter);
		// 为ViewPager添加页面切换监听器
		setViewPagerListener();
	}

	private void setViewPagerListener() {
		mPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// Only the text pager is listened to, so the image pager follows it one way.
				mFramePager.setCurrentItem(position);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

		});
	}

	/**
	 * Puts the given drawable into the image view of one image page.
	 */
	private void initFramePagerView(View frameView, int drawable) {
		ImageView img_iv_activity_guide_layer = (ImageView) frameView
				.findViewById(R.id.img_iv_activity_guide_layer);
		img_iv_activity_guide_layer.setImageResource(drawable);
	}

	/**
	 * 为文字ViewPager的页面设置说明文字
	 */
	public void initPagerView(View view, String desc) {
		TextView description_tv_activity_guide_layer = (TextView) view
				.findViewById(R.id.description_tv_activity_guide_layer);
		description_tv_activity_guide_layer.setText(desc);
	}
}
