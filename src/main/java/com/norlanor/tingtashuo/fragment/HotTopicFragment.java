/*
 * Lists the works of one hot topic in a pull-to-refresh list, under a header that shows the
 * topic's description. The topic comes through the constructor; without it the header shows fixed
 * text and no request is sent. The first page loads once per view, from onActivityCreated if the
 * tab is already visible, or from setUserVisibleHint when it is shown later; isFirst guards this.
 * Pages load through Caches.loadText from the topic list endpoint. Cached replies are applied as
 * well, until the first pull-down refresh.
 */
package com.norlanor.tingtashuo.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.BaseFragment;
import com.galtavel.Caches;
import com.net.NetUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.json.JSONUtils;
import com.squareup.picasso.Picasso;
import com.norlanor.tingtashuo.R;
import com.norlanor.tingtashuo.adapter.UserFragmentListViewAdapter;
import com.norlanor.tingtashuo.configs.Urls;
import com.norlanor.tingtashuo.request.Work_Topic_List_Req;
import com.norlanor.tingtashuo.response.Work_Topic;
import com.norlanor.tingtashuo.response.Work_list_res;
import com.norlanor.tingtashuo.utils.ExceptionUtils;
import com.view.ViewInject;
import com.view.ViewUtils;

@SuppressLint("ValidFragment")
public class HotTopicFragment extends BaseFragment {
	@ViewInject(R.id.lv_hottopic_fragment)
	private PullToRefreshListView lv;
	private View view;
	private Context context;
	private int page = 0;
	private UserFragmentListViewAdapter adapter;
	private boolean refresh = false;// 下拉刷新
	private boolean isFirst = true;// 对于是否是第一次加载的标识
	/**
	 * Set only by the one-argument constructor; with the no-argument constructor it stays null, so
	 * the header shows the default text and getDataIntoList sends nothing.
	 */
	private Work_Topic work_Topic;
	private Work_Topic_List_Req work_Topic_List_Req;

	public HotTopicFragment() {
		super();
	}

	public HotTopicFragment(Work_Topic work_Topic) {
		super();
		this.work_Topic = work_Topic;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_hottopic, container, false);
		ViewUtils.inject(this, view);
		// The page and the first load reset whenever the view is rebuilt, since its list starts
		// empty.
		page = 0;
		isFirst = true;
		initView();
		return view;
	}

	private void initView() {
		adapter = new UserFragmentListViewAdapter(context,
				R.layout.item_recycleerview_cards_layout);
		// Inflated against lv without attaching it; its layout params are then replaced with
		// AbsListView ones, the type a ListView header needs.
		View headView = LayoutInflater.from(context).inflate(
				R.layout.headview_hottopic_lv, lv, false);
		TextView tv_description = (TextView) headView.findViewById(
				R.id.description_tv_hottopic_fragment);
		if (work_Topic != null)
			tv_description.setText(work_Topic.getDescription());
		else
			tv_description.setText("听她说");
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		headView.setLayoutParams(layoutParams);

		ListView listview = lv.getRefreshableView();
		// Added to the inner ListView before setAdapter, since ListView before API 19 rejects
		// headers added after an adapter is set.
		listview.addHeaderView(headView);
		lv.setAdapter(adapter);
		setListener();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Covers the case of already being visible when the activity is created. isFirst limits
		// the first load to one time per view.
		if (getUserVisibleHint() && isFirst) {
			getDataIntoList();
		}
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// isVisible() is false until the view is added and shown, so a hint that comes before the
		// view exists leaves the load to onActivityCreated.
		if (isVisibleToUser && isVisible() && isFirst) {
			getDataIntoList();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	private void setListener() {
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					Picasso.with(context).resumeTag(context);
				} else {
					Picasso.with(context).pauseTag(context);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refresh = true;
				page = 0;
				setPage(page);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				setPage(++page);
			}
		});
	}

	private void getDataIntoList() {
		// Cleared before the topic check, so a fragment with no topic also counts as loaded and
		// does not try again.
		isFirst = false;
		work_Topic_List_Req = new Work_Topic_List_Req();
		if (work_Topic != null) {
			work_Topic_List_Req.setTopic_id(work_Topic.getId());
			setPage(page);
		}
	}

	private void setPage(int pageIndex) {
		work_Topic_List_Req.setPage(pageIndex);
		ExceptionUtils.throwException();
		Caches.loadText(work_Topic_List_Req, NetUtils.POST_METHOD, pageIndex == 0 ? NetUtils.FIRST_NATIVE_CACHES : NetUtils.JUST_REQUEST_NOT_CACHES,
				Urls.SERVER + "/api/work/topic/list", new Caches.TextCallBack() {

					@Override
					public void responseNet(String result) {
						if (result != null) {
							Work_list_res work_list_res = JSONUtils
									.parserString(result, Work_list_res.class);
							// A reply that does not parse leaves the list and page as they were,
							// with no message.
							if (work_list_res != null) {
								if (pageIndex == 0) {
									adapter.clearList();
								}
								adapter.addList(work_list_res.getList());
							}
						} else {
							// Steps back so that the next pull-up asks for the failed page again;
							// page 0 stays 0.
							page = Math.max(pageIndex - 1, 0);
							errorToast("请求数据失败");
						}
						lv.onRefreshComplete();
					}

					@Override
					public void responseNative(String result) {
						// Until the first pull-down, a cached reply goes through responseNet: page
						// 0 from the cache clears and fills the list, then the network reply for
						// the same page clears and refills it. refresh is never set back to false,
						// so after one pull-down the cache is ignored for the fragment's life.
						if (!refresh) {
							responseNet(result);
						}
					}
				});

	}

}
