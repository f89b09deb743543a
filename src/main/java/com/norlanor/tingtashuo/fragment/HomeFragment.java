/*
 * Shows the home feed of works in a pull-to-refresh list. Each onResume builds a fresh request of
 * type 1 for the configured account and loads page 0. Pull-down loads page 0 again, and pull-up
 * loads the next page. Requests go through Caches.loadText as POST, and only the network callback
 * changes the list. While the list is scrolling, Picasso requests tagged with the context are
 * paused; they resume when scrolling stops.
 */
package com.norlanor.tingtashuo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.base.BaseFragment;
import com.galtavel.Caches;
import com.net.NetUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.json.JSONUtils;
import com.squareup.picasso.Picasso;
import com.norlanor.tingtashuo.R;
import com.norlanor.tingtashuo.adapter.UserFragmentListViewAdapter;
import com.norlanor.tingtashuo.configs.Configs;
import com.norlanor.tingtashuo.configs.Urls;
import com.norlanor.tingtashuo.request.Work_list_req;
import com.norlanor.tingtashuo.response.Work_list_res;
import com.norlanor.tingtashuo.utils.ExceptionUtils;
import com.view.ViewInject;
import com.view.ViewUtils;

public class HomeFragment extends BaseFragment {
	public HomeFragment() {
		super();
	}

	private View view;
	@ViewInject(R.id.lv_home_fragment)
	private PullToRefreshListView lv;
	/**
	 * Index of the page last asked for; the pull handlers advance it and the callback steps it
	 * back when a request fails.
	 */
	private int page = 0;
	private Work_list_req work_list_req;
	private final int TYPE = 1;
	private UserFragmentListViewAdapter adapter;
	private Context context;// 上下文
	private boolean refresh = false;// 下拉刷新

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_home, container, false);
		ViewUtils.inject(this, view);
		initView();
		return view;
	}

	private void initView() {
		adapter = new UserFragmentListViewAdapter(context,
				R.layout.item_recycleerview_cards_layout);
		lv.setAdapter(adapter);
		setListener();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so coming back to the tab drops any later pages and shows page 0
		// again.
		getDataIntoList();
	}

	private void getDataIntoList() {
		// A new request object on each reload, so type, account and page start fresh.
		work_list_req = new Work_list_req();
		work_list_req.setType(TYPE);
		work_list_req.setAccount1(Configs.Text.ACCOUNT);
		page = 0;
		setPage(page);
	}

	private void setPage(int pageIndex) {
		work_list_req.setPage(pageIndex);
		ExceptionUtils.throwException();
		// The callback keeps its own pageIndex, so a late reply is applied to the page it asked
		// for even if page has moved on since.
		Caches.loadText(work_list_req, NetUtils.POST_METHOD, pageIndex == 0 ? NetUtils.FIRST_NATIVE_CACHES : NetUtils.JUST_REQUEST_NOT_CACHES,
				Urls.SERVER + "/api/work/list", new Caches.TextCallBack() {

					@Override
					public void responseNet(String result) {
						if (result != null) {
							Work_list_res work_list_res = JSONUtils
									.parserString(result, Work_list_res.class);
							if (work_list_res != null) {
								// Page 0 replaces the list and later pages append to it. The page
								// counter is advanced before the request, so an empty page still
								// moves it: after page 2 comes back empty, the next pull-up asks
								// for page 3. A failed page steps it back, to be asked again.
								if (pageIndex == 0) {
									adapter.clearList();
								} else if (work_list_res.getList().size() == 0) {
									toast("没有更多数据");
								}
								adapter.addList(work_list_res.getList());
							} else {
								// Example: page is 1, and pull-up asks for page 2, which fails;
								// page goes back to 1, so the next pull-up asks for 2 again. A
								// failure on page 0 stays at 0.
								page = Math.max(pageIndex - 1, 0);
								errorToast(result);
							}
						} else {
							page = Math.max(pageIndex - 1, 0);
							errorToast("请求数据失败");
						}
						// Runs on every network outcome, so the pull indicator closes after
						// success and failure alike.
						lv.onRefreshComplete();
					}

					@Override
					public void responseNative(String result) {
					}
				});

	}

	private void setListener() {
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// Only requests tagged with this same context object are paused or resumed.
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
				// Pre-increment: from page 0 this asks for page 1, and page already holds 1 while
				// the request is in flight.
				setPage(++page);
			}
		});
	}
}
