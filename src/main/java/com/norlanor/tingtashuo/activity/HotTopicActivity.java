/*
 * Shows hot topics as a strip of title labels bound to a pager with one HotTopicFragment per
 * topic. The topic list comes from the starting intent, and the header shows the title of the
 * selected page. getHotTopic runs before bindView because it builds the adapter that bindView
 * passes to GearUtils.bind.
 */
package com.norlanor.tingtashuo.activity;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.base.BaseFragmentActivity;
import com.norlanor.tingtashuo.R;
import com.norlanor.tingtashuo.adapter.HomeAdapter;
import com.norlanor.tingtashuo.configs.Configs;
import com.norlanor.tingtashuo.fragment.HotTopicFragment;
import com.norlanor.tingtashuo.response.Work_Topic;
import com.norlanor.tingtashuo.utils.ImpSerializable;
import com.norlanor.tingtashuo.utils.SystemBarTintUtils;
import com.norlanor.tingtashuo.view.HotTopicTextView;
import com.view.GearLinearLayout;
import com.view.GearUtils;
import com.view.GearViewPager;
import com.view.ViewInject;
import com.view.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class HotTopicActivity extends BaseFragmentActivity {

	@ViewInject(R.id.ll_hottopic_activity)
	private GearLinearLayout gll;
	@ViewInject(R.id.vp_hottopic_activity)
	private GearViewPager vp;
	@ViewInject(R.id.hottitle_tv_hottopic_activity)
	private TextView tv_title;
	@ViewInject(R.id.iv_back_hottopic_activity)
	private ImageView iv_back;
	private HotTopicTextView hotTopicTextView;
	private HomeAdapter adapter;
	private List<Work_Topic> topicList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 窗口设为半透明格式
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		super.onCreate(savedInstanceState);
		SystemBarTintUtils.setSystemBar(this, Configs.Color.THEME);
		setContentView(R.layout.activity_hot_topic);
		ViewUtils.inject(this);
		getHotTopic();
		bindView();
	}

	private void bindView() {
		GearUtils.bind(gll, vp, adapter);
		// Keeps up to three pages on each side of the current page alive instead of recreating
		// them.
		vp.setOffscreenPageLimit(3);// 缓存3个页面
		vp.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				// Fragments are built in list order, so the page position is also the index into
				// topicList.
				tv_title.setText(topicList.get(position).getTitle());
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void getHotTopic() {
		// The list is read from the "username" extra, wrapped in an ImpSerializable.
		topicList = (List<Work_Topic>) ((ImpSerializable) getIntent()
				.getSerializableExtra("username")).getObject();
		// Reads the first element, so the list must not be empty.
		tv_title.setText(topicList.get(0).getTitle());
		showTopicIntoView(topicList);// 将数据显示在热门话题上
		initFragment(topicList);// 初始化Fragment
	}

	private void initFragment(List<Work_Topic> topicList) {
		adapter = new HomeAdapter(getSupportFragmentManager());
		List<Fragment> datas = new ArrayList<Fragment>();
		// One fragment per topic, in the same order as the labels added by showTopicIntoView.
		for (int i = 0; i < topicList.size(); i++) {
			HotTopicFragment hotTopicFragment = new HotTopicFragment(
					topicList.get(i));
			datas.add(hotTopicFragment);
		}
		adapter.setDatas(datas);

	}

	/**
	 * 将数据显示在热门话题上
	 */
	protected void showTopicIntoView(List<Work_Topic> topicList) {
		for (int i = 0; i < topicList.size(); i++) {
			Work_Topic wt = topicList.get(i);
			hotTopicTextView = (HotTopicTextView) getLayoutInflater()
					.inflate(R.layout.hottpoic_textview, null);
			hotTopicTextView.setToppic(wt.getTitle());
			hotTopicTextView.setText(wt.getTitle());
			// Width grows with title length. A 4-character title at density 2 gives 4*20*2 = 160
			// px; height is 30*2 = 60 px.
			int width = (int) (wt.getTitle().length() * 20 * Configs.density);
			int height = (int) (30 * Configs.density);
			LayoutParams layoutParams = new LayoutParams(width, height);
			hotTopicTextView.setLayoutParams(layoutParams);
			gll.addView(hotTopicTextView);
		}
	}
}
