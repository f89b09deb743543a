/*
 * Shows the signed-in account's profile header above a pull-to-refresh list of its works, and
 * opens the profile, settings and relation screens from that header. onCreateView fills the
 * injected fields, builds the adapter and header in initView, then wires the listeners in
 * registListener. onResume loads user info and restarts the work list at page 0. Both loads POST
 * through Caches.loadText and parse the JSON reply in a callback: user info fills the header, and
 * each work page either replaces the list (page 0) or is appended. The page field holds the last
 * page asked for and steps back by one when a load fails.
 */
package com.norlanor.tingtashuo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.BaseFragment;
import com.galtavel.BitmapUtils;
import com.galtavel.Caches;
import com.net.NetUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.json.JSONUtils;
import com.squareup.picasso.Picasso;
import com.norlanor.tingtashuo.R;
import com.norlanor.tingtashuo.activity.SettingsActivity;
import com.norlanor.tingtashuo.activity.UserBaseInfoActivity;
import com.norlanor.tingtashuo.activity.UserRelationActivity;
import com.norlanor.tingtashuo.adapter.UserFragmentListViewAdapter;
import com.norlanor.tingtashuo.configs.Configs;
import com.norlanor.tingtashuo.configs.Urls;
import com.norlanor.tingtashuo.request.User_info_req;
import com.norlanor.tingtashuo.request.Work_list_req;
import com.norlanor.tingtashuo.response.User_info_Res;
import com.norlanor.tingtashuo.response.Work_list_res;
import com.norlanor.tingtashuo.utils.ExceptionUtils;
import com.view.CircleImageView;
import com.view.ViewInject;
import com.view.ViewUtils;

public class UserFragment extends BaseFragment {

	/**
	 * Filled by ViewUtils.inject in onCreateView; initView and registListener both dereference it,
	 * so they must run after injection.
	 */
	@ViewInject(R.id.lv_user_fragment)
	private PullToRefreshListView lv;

	/**
	 * Avatar in the list header, found in initView and filled by addDataIntoView.
	 */
	private CircleImageView civ;

	private UserFragmentListViewAdapter lv_adapter;

	/**
	 * Last parsed user info; null until a load succeeds, so the header click handlers do nothing
	 * before then.
	 */
	private User_info_Res user_info_Res;
	/**
	 * Built anew by getWorkData; setPage only changes its page, so setPage must not run before
	 * getWorkData has created it.
	 */
	private Work_list_req work_list_req;
	private Work_list_res work_list_res;

	private RelativeLayout rl_user_info;
	private TextView tv_user_name;
	private TextView tv_signature;
	private TextView tv_attention;
	private TextView tv_fans;
	private LinearLayout ll_userinfo;
	private Context context;
	/**
	 * Page last asked for, counted from 0; pull-down resets it and pull-up raises it before the
	 * request goes out.
	 */
	private int page = 0;
	/**
	 * Type code sent with every work list request.
	 */
	private final int TYPE = 2;

	// 设置按钮
	@ViewInject(R.id.settings_fragment_user)
	private ImageView settings;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Kept for the adapter, the header inflation and the Picasso tags, which all need a
		// Context.
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_user, container, false);
		// Injection fills lv and settings, which initView and registListener dereference, so this
		// order is required.
		ViewUtils.inject(this, view);
		initView();
		registListener();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both loads repeat on every resume; page is reset first because getWorkData passes the
		// field straight to setPage.
		getUserData();
		page = 0;
		getWorkData();
	}

	@Override
	public void registListener() {
		// 监听用户信息区域，即 头像-昵称等区域
		rl_user_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ExceptionUtils.throwException();
				// Opens the profile screen with the loaded info; the inner info layout below does
				// the same, so taps on either part behave alike.
				if (user_info_Res != null) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("user_info_Res", user_info_Res);
					startActivity(UserBaseInfoActivity.class, bundle);
				}
			}
		});

		ll_userinfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ExceptionUtils.throwException();
				if (user_info_Res != null) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("user_info_Res", user_info_Res);
					startActivity(UserBaseInfoActivity.class, bundle);
				}
			}
		});

		// 设置按钮的监听
		settings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(SettingsActivity.class);
			}
		});

		// 关注个数
		rl_attention.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 0 marks the follow count row and 1 the fan count row in the user_realation
				// extra.
				startRelationActivity(0);
			}
		});

		// 粉丝个数
		rl_fans.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startRelationActivity(1);
			}
		});
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滚动时暂停加载图片 如果滚动停止后则重新加载
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// Requests tagged with this context are paused while the list moves and
					// resumed once it stops.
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
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				// Returning to page 0 makes the reply clear the list before adding.
				page = 0;
				setPage(page);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The field is raised before the request; on failure the callback steps it back,
				// so the next pull-up asks for the same page.
				setPage(++page);
			}
		});
	}

	private boolean isRefresh = false;

	/**
	 * Passes the loaded info plus which relation list to show; does nothing before user info has
	 * loaded.
	 */
	protected void startRelationActivity(int user_realation) {
		ExceptionUtils.throwException();
		if (user_info_Res != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("user_info_Res", user_info_Res);
			bundle.putInt("user_realation", user_realation);
			startActivity(UserRelationActivity.class, bundle);
		}
	}

	/**
	 * Both account fields carry the current account; the request is kept in the field for later
	 * pages.
	 */
	private void getWorkData() {
		work_list_req = new Work_list_req();
		work_list_req.setType(TYPE);
		work_list_req.setAccount1(Configs.Text.ACCOUNT);
		work_list_req.setAccount2(Configs.Text.ACCOUNT);
		setPage(page);
	}

	/**
	 * 根据页码加载数据
	 * 
	 * @param page
	 */
	public void setPage(final int page) {
		// The page parameter shadows the field: the callback tests this captured value and writes
		// the field only through UserFragment.this.
		work_list_req.setPage(page);
		ExceptionUtils.throwException();
		// Page 0 uses FIRST_NATIVE_CACHES and later pages JUST_REQUEST_NOT_CACHES; responseNative
		// is empty here, so the list only changes on network replies.
		Caches.loadText(work_list_req, NetUtils.POST_METHOD,
				page == 0 ? NetUtils.FIRST_NATIVE_CACHES : NetUtils.JUST_REQUEST_NOT_CACHES,
				Urls.SERVER + "/api/work/list", new Caches.TextCallBack() {
					@Override
					public void responseNet(String result) {
						if (result != null) {
							work_list_res = JSONUtils.parserString(result,
									Work_list_res.class);

							if (work_list_res != null) {
								// A first page replaces the list, any other page is appended.
								if (page == 0) {
									lv_adapter.clearList();
								}
								lv_adapter.addList(work_list_res.getList());
							} else {
								// A body that fails to parse is shown to the user as-is; the page is asked again.
								UserFragment.this.page = Math.max(page - 1, 0);
								errorToast(result);
							}
						} else {
							// 加载数据不成功
							UserFragment.this.page = Math.max(page - 1, 0);
							// Example: a pull-up to page 2 fails, the field becomes max(2-1,0)=1,
							// so the next pull-up asks for page 2 again; a failed page 0 stays at
							// 0.
							errorToast("请求数据失败");
						}
						// Runs after every network reply, success or failure, so the pull
						// indicator always stops.
						lv.onRefreshComplete();
					}

					@Override
					public void responseNative(String result) {
					}
				});

	}

	/**
	 * Unlike the work list, cached text handed to responseNative goes through the same
	 * parse-and-show path as a network reply.
	 */
	private void getUserData() {
		User_info_req user_info_req = new User_info_req();
		user_info_req.setAccount1(Configs.Text.ACCOUNT);

		ExceptionUtils.throwException();
		Caches.loadText(user_info_req, NetUtils.POST_METHOD, NetUtils.FIRST_NATIVE_CACHES,
				Urls.SERVER + "/api/user/info", new Caches.TextCallBack() {
					@Override
					public void responseNet(String result) {
						if (result != null) {
							user_info_Res = JSONUtils.parserString(result,
									User_info_Res.class);

							if (user_info_Res != null) {
								addDataIntoView(user_info_Res);
							} else {
								errorToast(result);
							}
						} else {
							// 加载数据不成功
							errorToast("请求用户信息失败");
						}
					}

					@Override
					public void responseNative(String result) {
						responseNet(result);
					}
				});
	}

	/**
	 * 将用户信息添加到view中
	 * 
	 * @param user_info_Res
	 */
	protected void addDataIntoView(User_info_Res user_info_Res) {
		// The avatar is fetched by id from the image endpoint, with the default head picture shown
		// while loading and on error.
		new BitmapUtils()
				.setDefaultImage(R.drawable.userheadportrait)
				.setErrorImage(R.drawable.userheadportrait)
				.loadBitmap(
						Urls.SERVER + "/api/image?id="
								+ user_info_Res.getAvatar(), civ);
		// Concatenating with an empty string turns the value into text, so a null field shows as
		// the word null instead of throwing.
		tv_signature.setText(user_info_Res.getSignature() + "");
		tv_user_name.setText(user_info_Res.getAccount() + "");
		tv_attention.setText("关注" + "  " + user_info_Res.getFollower());
		tv_fans.setText("粉丝" + "  " + user_info_Res.getFans());
	}

	private RelativeLayout rl_attention;
	private RelativeLayout rl_fans;

	/**
	 * Creates the adapter, inflates the header with lv as parent for layout params without
	 * attaching it, adds it to the list, then finds every header view that registListener and
	 * addDataIntoView use.
	 */
	private void initView() {
		lv_adapter = new UserFragmentListViewAdapter(context,
				R.layout.item_recycleerview_cards_layout);
		lv_adapter.setFragmentName("UserFragment");

		// 列表的头部视图
		View headView = LayoutInflater.from(context).inflate(
				R.layout.headview_layout_lv_user_fragment, lv, false);
		rl_user_info = (RelativeLayout) headView
				.findViewById(R.id.user_base_info_rl_user_framgnet);

		// Children of the list rows are kept from taking focus ahead of the rows.
		lv.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		headView.setLayoutParams(params);

		// The header is added to the inner ListView before the adapter is set, the order
		// addHeaderView requires on some platform versions.
		ListView listview = lv.getRefreshableView();
		listview.addHeaderView(headView);
		lv.setAdapter(lv_adapter);

		// 头像-昵称等用户信息区域
		civ = (CircleImageView) headView
				.findViewById(R.id.circleImageView_head_UserFragment);
		tv_user_name = (TextView) headView
				.findViewById(R.id.fragment_user_username);
		tv_signature = (TextView) headView
				.findViewById(R.id.fragment_user_userautograph);
		tv_attention = (TextView) headView
				.findViewById(R.id.attention_tv_user_framgnet);
		tv_fans = (TextView) headView.findViewById(R.id.fans_tv_user_framgnet);
		ll_userinfo = (LinearLayout) headView
				.findViewById(R.id.ll_userinfo_headview_layout_lv_user_fragment);
		rl_attention = (RelativeLayout) headView
				.findViewById(R.id.attention_rl_user_fragment);
		rl_fans = (RelativeLayout) headView
				.findViewById(R.id.fans_rl_user_fragment);
	}

}
