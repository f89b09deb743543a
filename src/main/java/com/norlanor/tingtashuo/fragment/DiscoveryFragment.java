/*
 * Builds the discovery tab: a banner pager filled from the discovery message endpoint, and entries
 * that open search, collection, drafts and a hot-topic list. onCreateView injects the views, gives
 * the pager an empty adapter, starts the banner request and registers the click targets. The
 * network callback then builds one ImageView per banner and hands the whole list to the adapter. A
 * worker thread registered with ThreadControl as "vp_Thread" sends message 10 to the handler every
 * five seconds, and the handler moves the pager on by one page. The thread is started when the tab
 * becomes visible and killed when the tab is hidden or destroyed.
 */
package com.norlanor.tingtashuo.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.BaseFragment;
import com.control.thread.ThreadControl;
import com.json.JSONUtils;
import com.net.NetUtils;
import com.squareup.picasso.Picasso;
import com.norlanor.tingtashuo.R;
import com.norlanor.tingtashuo.activity.CollectionActivity;
import com.norlanor.tingtashuo.activity.DraftsActivity;
import com.norlanor.tingtashuo.activity.HotTopicActivity;
import com.norlanor.tingtashuo.activity.SearchActivity;
import com.norlanor.tingtashuo.activity.WebViewActivity;
import com.norlanor.tingtashuo.adapter.DiscoveryViewPagerAdapter;
import com.norlanor.tingtashuo.configs.Urls;
import com.norlanor.tingtashuo.request.Message_Discovery;
import com.norlanor.tingtashuo.request.Message_Discovery_Res;
import com.norlanor.tingtashuo.response.Work_Topic;
import com.norlanor.tingtashuo.response.Work_Topic_Res;
import com.norlanor.tingtashuo.utils.ExceptionUtils;
import com.norlanor.tingtashuo.utils.ImpSerializable;
import com.view.ViewInject;
import com.view.ViewUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class DiscoveryFragment extends BaseFragment implements View.OnClickListener {
	@ViewInject(R.id.search_tv_discover_fragment)
	private TextView tv_search;// 搜索
	@ViewInject(R.id.drafts_ll_discovery_fragment)
	private LinearLayout ll_drafts;// 草搞箱
	@ViewInject(R.id.collection_ll_discovery_fragment)
	private LinearLayout ll_collection;// 收藏
	@ViewInject(R.id.vp_discovery_fragemnt)
	private ViewPager vp;// 广告图片 
	@ViewInject(R.id.hot_ll_fragment_discovery)
	private LinearLayout ll_hot;// 热点话题
	private View view;
	private Context context;
	private DiscoveryViewPagerAdapter vp_adapter;
	/**
	 * Set in onCreate so that setUserVisibleHint, which the pager can call before onCreate, only
	 * starts or stops the slideshow thread once the fragment exists.
	 */
	private boolean isCreated;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isCreated = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_discovery, container, false);
		// Fills the @ViewInject fields from the inflated layout; initAdapter and registListener
		// read vp and the click targets, so they must run after this.
		ViewUtils.inject(this, view);
		initAdapter();
		getViewPagerData();
		registListener();
		return view;
	}

	@Override
	public void registListener() {
		super.registListener();
		ll_drafts.setOnClickListener(this);
		ll_collection.setOnClickListener(this);
		tv_search.setOnClickListener(this);
		ll_hot.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.search_tv_discover_fragment:// 搜索
			startActivity(SearchActivity.class);
			break;
		case R.id.hot_ll_fragment_discovery:// 热点话题
			ExceptionUtils.throwException();
			initHotTopic();
			break;
		case R.id.collection_ll_discovery_fragment:// 收藏
			ExceptionUtils.throwException();
			startActivity(CollectionActivity.class);
			break;
		case R.id.drafts_ll_discovery_fragment:// 草搞箱
			startActivity(DraftsActivity.class);
			break;

		default:
			break;
		}
	}

	/*
	 * 获取热点话题列表并跳转到话题页面
	 */
	private void initHotTopic() {
		// Hot topics are fetched only when the entry is tapped. If the reply parses but holds a
		// null list, nothing opens and no message shows; if it does not parse, the raw reply text
		// is shown as the error.
		NetUtils.asyncDownload(
				Urls.SERVER + "/api/work/topic",
				new NetUtils.NetCallback() {

					@Override
					public void response(String url, byte[] bytes) {
						if (bytes != null) {
							String string = new String(bytes);
							Work_Topic_Res work_Topic_Res = JSONUtils
									.parserString(string, Work_Topic_Res.class);
							if (work_Topic_Res != null) {
								List<Work_Topic> topicList = work_Topic_Res
										.getList();
								if (topicList != null) {
									ImpSerializable serializable = new ImpSerializable();
									serializable.setObject(topicList);
									Bundle bundle = new Bundle();
									// The topic list travels to HotTopicActivity wrapped in an
									// ImpSerializable under the key "username".
									bundle.putSerializable("username",
											serializable);
									startActivity(HotTopicActivity.class,
											bundle);
								}
							} else {
								errorToast(string);
							}
						} else {
							errorToast("请求数据失败");
						}
					}
				});

	}

	/*
	 * 图片轮播
	 */
	private void startMyThread() {
		vp_thread = ThreadControl.getThread("vp_Thread", new Runnable() {

			@Override
			public void run() {
				// The name is checked once per pass, so after killThread the loop can still sleep
				// once more and send one last message before it ends.
				while (ThreadControl.isAlive("vp_Thread")) {
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						// An interrupt is only logged; the loop goes on and sends its message
						// early.
						e.printStackTrace();
					}
					handler.sendEmptyMessage(10);
				}

			}
		});
		vp_thread.start();
	}

	private void initAdapter() {
		vp_adapter = new DiscoveryViewPagerAdapter();
		vp.setAdapter(vp_adapter);
	}

	private Thread vp_thread;

	private void getViewPagerData() {
		// The POST carries no body (null); the banners come only from the reply.
		NetUtils.asyncPost(
				Urls.SERVER + "/api/message/discovery",
				null, new NetUtils.NetCallback() {

					@Override
					public void response(String url, byte[] bytes) {
						if (bytes != null) {
							String string = new String(bytes);
							Message_Discovery_Res message_Discovery_Res = JSONUtils
									.parserString(string,
											Message_Discovery_Res.class);
							if (message_Discovery_Res != null) {
								List<Message_Discovery> list = message_Discovery_Res
										.getList();
								downImgIntoIv(list);
							} else {
								errorToast(string);
							}
						} else {
							errorToast("请求数据失败");
						}
					}

				});
	}

	/**
	 * This handler is bound to the looper of the thread that builds the fragment, so the pager is
	 * changed on that thread and not on the sleeping worker.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				// getChildCount counts the page views the pager holds, so with zero or one banner
				// the slideshow never moves.
				if (vp.getChildCount() > 1) {
					vp.setCurrentItem(vp.getCurrentItem() + 1);
				}

				break;

			default:
				break;
			}
		}
	};

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isCreated) {
			// Each time the tab becomes visible, a thread is requested and started again under the
			// same name "vp_Thread".
			if (isVisibleToUser) {
				startMyThread();
			} else if (vp_thread != null) {
				ThreadControl.killThread("vp_Thread");
			}
		}
	}

	@Override
	public void onDestroy() {
		// The slideshow thread ends with the fragment.
		if (vp_thread != null) {
			ThreadControl.killThread("vp_Thread");
		}
		super.onDestroy();
	}

	/**
	 * One ImageView per item, cropped to fill; Picasso loads it by image id and falls back to
	 * ic_launcher on error. The finished list replaces the adapter data in one call, so the pager
	 * never shows a partial set.
	 */
	protected void downImgIntoIv(List<Message_Discovery> list) {
		ImageView iv;
		List<ImageView> iv_list = new ArrayList<ImageView>();
		for (int i = 0; i < list.size(); i++) {
			iv = new ImageView(context);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			Picasso.with(context)
					.load(Urls.SERVER + "/api/image?id=" + list.get(i).getImage())
					.error(R.drawable.ic_launcher).into(iv);
			iv_list.add(iv);
			Message_Discovery m = list.get(i);
			final String url = m.getUrl();
			setADListenster(iv, url);
		}
		vp_adapter.setData(iv_list);
	}

	/**
	 * The url is captured per image, so each banner opens its own page in WebViewActivity under
	 * the key "url".
	 */
	private void setADListenster(ImageView iv, final String url) {
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				startActivity(WebViewActivity.class, bundle);
			}
		});
	}

}
