/*
 * Shows another user's profile: a header with avatar, name, signature, follow and fan counts and a
 * follow button, above a pull-to-refresh list of that user's works. onCreate builds the header,
 * reads the target account from the intent, hides the follow control when that account equals
 * Configs.Text.ACCOUNT, and loads the first page of works; onResume reloads the profile info each
 * time the screen is shown. Callbacks share state through fields: the info response sets the
 * relation flags that the follow response reads, and the page counter is advanced by pull-up and
 * stepped back on failure. initView must run before registListener, because the header views it
 * finds are the ones the listeners attach to.
 */
package com.norlanor.tingtashuo.activity;

import android.content.Intent;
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

import com.base.BaseActivity;
import com.galtavel.BitmapUtils;
import com.galtavel.Caches;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.json.JSONUtils;
import com.net.NetUtils;
import com.squareup.picasso.Picasso;
import com.norlanor.tingtashuo.R;
import com.norlanor.tingtashuo.adapter.UserFragmentListViewAdapter;
import com.norlanor.tingtashuo.configs.Configs;
import com.norlanor.tingtashuo.configs.Urls;
import com.norlanor.tingtashuo.request.User_follow_req;
import com.norlanor.tingtashuo.request.User_info_req;
import com.norlanor.tingtashuo.request.Work_list_req;
import com.norlanor.tingtashuo.response.User_Verify_res;
import com.norlanor.tingtashuo.response.User_friends_relation_res;
import com.norlanor.tingtashuo.response.User_info_Res;
import com.norlanor.tingtashuo.response.Work_list_res;
import com.norlanor.tingtashuo.utils.AdapterObserver;
import com.norlanor.tingtashuo.utils.ExceptionUtils;
import com.norlanor.tingtashuo.utils.SystemBarTintUtils;
import com.norlanor.tingtashuo.utils.Verify;
import com.view.CircleImageView;
import com.view.ViewInject;
import com.view.ViewUtils;

@SuppressWarnings("deprecation")
public class UserActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.iv_back_user_activity)
	private ImageView iv_back;
	@ViewInject(R.id.follow_tv_user_activity)
	private TextView tv_follow;
	@ViewInject(R.id.follow_iv_user_activity)
	private ImageView iv_follow;
	@ViewInject(R.id.follow_rl_user_activity)
	private RelativeLayout rl_follow;
	@ViewInject(R.id.lv_user_activity)
	private PullToRefreshListView lv;
	private UserFragmentListViewAdapter lv_adapter;
	private CircleImageView civ;
	private RelativeLayout rl_user_info;
	private TextView tv_signature;
	private TextView tv_attention;
	private TextView tv_fans;
	private TextView tv_user_name;
	private String account;
	private Work_list_req work_list_req;
	/**
	 * Sent as the type of every work-list request built by getWorkData.
	 */
	private final int TYPE = 2;
	/**
	 * Index of the last requested works page; onPullUpToRefresh pre-increments it and setPage's
	 * failure paths step it back.
	 */
	private int page = 0;
	private LinearLayout ll_userinfo;
	private RelativeLayout rl_attention;
	private RelativeLayout rl_fans;
	/**
	 * Relation flags copied from the latest info response; sendFollow only reads isFansme, to
	 * choose between the mutual and one-way label.
	 */
	private boolean isFansme;
	private boolean isImfans;

	private boolean isRefresh = false;
	/**
	 * Stays null until an info response parses; the header and relation click handlers do nothing
	 * while it is null.
	 */
	private User_info_Res user_info_Res;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SystemBarTintUtils.setSystemBar(this, Configs.Color.THEME);
		this.setContentView(R.layout.activity_user);
		ViewUtils.inject(this);
		initView();
		getUserAccount();
		page = 0;
		// The follow control stays visible for any other account, including when account is null.
		if (Configs.Text.ACCOUNT.equals(account)) {
			rl_follow.setVisibility(View.GONE);
		}
		// Must come after getUserAccount, since the request copies the account field at this
		// point.
		getWorkData(account);
		registListener();
	}

	@Override
	public void onClick(View v) {
		ExceptionUtils.throwException();
		switch (v.getId()) {
		case R.id.iv_back_user_activity:
			this.finish();
			break;
		// 关注
		case R.id.follow_rl_user_activity:
			sendFollow();
			break;

		default:
			break;
		}
	}

	/**
	 * Account1 is the signed-in account and account2 the one shown; the request is posted only
	 * after Verify has supplied a signature.
	 */
	private void sendFollow() {
		final User_follow_req user_follow_req = new User_follow_req();
		user_follow_req.setAccount1(Configs.Text.ACCOUNT);
		user_follow_req.setAccount2(account);
		// The request is final so this callback can set the sign on it before posting.
		Verify.getSign(new Verify.SignCallBack() {

			@Override
			public void sign(String sign) {
				user_follow_req.setSign(sign);
				NetUtils.asyncPost(Urls.SERVER + "/api/user/follow",
						user_follow_req, new NetUtils.NetCallback() {

							@Override
							public void response(String path, byte[] data) {
								// Null data means the request failed; a body that does not parse
								// as User_Verify_res is shown raw through errorToast.
								if (data != null) {
									String text = new String(data);
									User_Verify_res user_Verify_res = JSONUtils
											.parserString(text,
													User_Verify_res.class);
									if (user_Verify_res != null) {
										// A true status is shown as now following, and a false one
										// as unfollowed, both from the same endpoint.
										if (user_Verify_res.getStatues()) {
											toast("关注成功");
											if (isFansme) {
												tv_follow.setText("互相关注");
												iv_follow
														.setImageResource(R.drawable.follow_each);
											} else {
												tv_follow.setText("已关注");
												iv_follow
														.setImageResource(R.drawable.alr_follow);
											}
										} else {
											toast("取消关注");
											tv_follow.setText("关注");
											iv_follow
													.setImageResource(R.drawable.follow_add);
										}
									} else {
										errorToast(text);
									}
								} else {
									errorToast("请求数据失败");
								}
							}
						});

			}
		});

	}

	// 启动UserBaseInfoActivity
	private void initIntent() {
		// Passes the whole parsed response under the key "user_info_Res"; before the first info
		// load nothing opens.
		if (user_info_Res != null) {
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("user_info_Res", user_info_Res);
			startActivity(UserBaseInfoActivity.class, mBundle);
		}
	}

	/**
	 * Builds the single request that setPage reuses, so the type and both accounts stay fixed and
	 * only the page changes later.
	 */
	private void getWorkData(String account) {
		work_list_req = new Work_list_req();
		work_list_req.setType(TYPE);
		work_list_req.setAccount1(Configs.Text.ACCOUNT);
		work_list_req.setAccount2(account);
		setPage(page);
	}

	/**
	 * Page 0 replaces the adapter's list and passes a different cache flag than later pages; later
	 * pages append. A failed or empty page steps the counter back, so the next pull-up asks for it again.
	 */
	private void setPage(final int p) {
		ExceptionUtils.throwException();
		work_list_req.setPage(p);
		// responseNative is empty, so only network text reaches the list.
		Caches.loadText(work_list_req, NetUtils.POST_METHOD, p == 0 ? NetUtils.FIRST_NATIVE_CACHES : NetUtils.JUST_REQUEST_NOT_CACHES,
				Urls.SERVER + "/api/work/list", new Caches.TextCallBack() {

					@Override
					public void responseNet(String text) {
						if (text != null) {
							Work_list_res work_list_res = JSONUtils.parserString(text,
									Work_list_res.class);
							if (work_list_res != null) {
								if (p == 0) {
									lv_adapter.clearList();
								} else {
									// Example: page is 1 and a pull-up asks for 2; an empty list
									// sets page back to 1, so the next pull-up asks for 2 again.
									if (work_list_res.getList().size() == 0) {
										toast("没有更多数据");
										page = p - 1;
									}
								}
								// Runs for an empty page too, which then adds nothing.
								lv_adapter.addList(work_list_res.getList());
							} else {
								page = p - 1;
								errorToast(text);
							}
						} else {
							page = p - 1;
							errorToast("请求数据失败");
						}

						// Reached on every branch, so the pull indicator stops even after an
						// error.
						lv.onRefreshComplete();

					}

					@Override
					public void responseNative(String text) {
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first after onCreate, so counts and relation are
		// re-read whenever the screen returns.
		getUserData(account);
	}

	private void getUserAccount() {
		Intent mIntent = getIntent();
		if (mIntent != null) {
			// Reads the target account under the key "user_account"; if there is no intent,
			// account stays null and the error is only shown.
			account = mIntent.getExtras().getString("user_account");
		} else {
			errorToast("得到用户信息失败");
		}
	}

	// 得到用户信息
	private void getUserData(String account) {
		User_info_req user_info_req = new User_info_req();
		user_info_req.setAccount1(Configs.Text.ACCOUNT);
		user_info_req.setAccount2(account);

		// The response is never cached here, and responseNative hands any local text to
		// responseNet, so both go through one parse path.
		Caches.loadText(user_info_req, NetUtils.POST_METHOD,
				NetUtils.JUST_REQUEST_NOT_CACHES, Urls.SERVER + "/api/user/info",
				new Caches.TextCallBack() {
					@Override
					public void responseNet(String userData) {

						if (userData != null) {
							// The field is assigned before the null check, so a body that fails to
							// parse also clears earlier loaded info.
							user_info_Res = JSONUtils.parserString(userData, User_info_Res.class);
							if (user_info_Res != null) {
								addDataIntoView(user_info_Res);
							} else {
								errorToast(userData);
							}
						} else {
							errorToast("请求用户信息失败");
						}
					}

					@Override
					public void responseNative(String text) {
						responseNet(text);

					}
				});
	}

	protected void addDataIntoView(User_info_Res user_info_Res) {
		// The avatar is fetched from the image endpoint by its id, with the same default picture
		// shown while loading and on error.
		new BitmapUtils()
				.setDefaultImage(R.drawable.userheadportrait)
				.setErrorImage(R.drawable.userheadportrait)
				.loadBitmap(
						Urls.SERVER + "/api/image?id="
								+ user_info_Res.getAvatar(), civ);
		// Concatenating an empty string turns each value into a String for setText.
		tv_signature.setText(user_info_Res.getSignature() + "");
		tv_user_name.setText(user_info_Res.getAccount() + "");
		tv_attention.setText("关注" + "  " + user_info_Res.getFollower());
		tv_fans.setText("粉丝" + "  " + user_info_Res.getFans());
		User_friends_relation_res user_friends_relation_res = user_info_Res
				.getRelation();
		isFansme = user_friends_relation_res.isFansme();
		isImfans = user_friends_relation_res.isImfans();
		// Both flags give the mutual label and isImfans alone gives the following label; every
		// other case, including isFansme alone, shows the follow prompt.
		if (isImfans && isFansme) {
			tv_follow.setText("互相关注");
			iv_follow.setImageResource(R.drawable.follow_each);
		} else if (isImfans) {
			tv_follow.setText("已关注");
			iv_follow.setImageResource(R.drawable.alr_follow);
		} else {
			tv_follow.setText("关注");
			iv_follow.setImageResource(R.drawable.follow_add);
		}
	}

	@Override
	public void registListener() {
		// The base registration runs first, then this screen's own handlers.
		super.registListener();
		iv_back.setOnClickListener(this);
		// Both header areas open UserBaseInfoActivity with the same bundle, but only this one goes
		// through initIntent.
		rl_user_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initIntent();
			}
		});
		ll_userinfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ExceptionUtils.throwException();
				if (user_info_Res != null) {
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("user_info_Res", user_info_Res);
					startActivity(UserBaseInfoActivity.class, mBundle);
				}
			}
		});
		// The follow control shares onClick with the back button, which tells them apart by view
		// id.
		rl_follow.setOnClickListener(this);

		// 关注
		rl_attention.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startRelationActivity(0);
			}
		});
		// 粉丝
		rl_fans.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startRelationActivity(1);
			}
		});
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Picasso requests tagged with this activity pause while the finger scrolls or the
				// list flings, and resume once scrolling stops.
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 滚动停止时恢复加载图片
					Picasso.with(UserActivity.this).resumeTag(
							UserActivity.this);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 手指离开后惯性滚动
					Picasso.with(UserActivity.this).pauseTag(
							UserActivity.this);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 手指仍在屏幕上滚动
					Picasso.with(UserActivity.this).pauseTag(
							UserActivity.this);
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
				// Resetting page to 0 makes setPage clear the adapter before adding the fresh
				// first page.
				isRefresh = true;
				page = 0;
				setPage(page);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {

				// Pre-increment: page moves before the request, so from 0 this asks for page 1.
				setPage(++page);
			}

		});
	}

	/**
	 * user_realation is 0 for the following list and 1 for the fans list, sent under that key; nothing
	 * opens until user info has loaded.
	 */
	protected void startRelationActivity(int user_realation) {
		ExceptionUtils.throwException();
		if (user_info_Res != null) {
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("user_info_Res", user_info_Res);
			mBundle.putInt("user_realation", user_realation);
			startActivity(UserRelationActivity.class, mBundle);
		}
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		// The adapter is registered under this class's name so AdapterObserver can reach it by
		// that key.
		lv_adapter = new UserFragmentListViewAdapter(this,
				R.layout.item_recycleerview_cards_layout);
		// 注册适配器
		AdapterObserver.registAdapter(getClass().getName(), lv_adapter);
		// Inflated against lv for its layout parameters but not attached, then given
		// AbsListView.LayoutParams as a list header needs.
		View headView = LayoutInflater.from(this).inflate(
				R.layout.headview_layout_lv_user_fragment, lv, false);
		rl_user_info = (RelativeLayout) headView
				.findViewById(R.id.user_base_info_rl_user_framgnet);
		// Child views may not take focus, so touches on list rows still reach the list.
		lv.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		AbsListView.LayoutParams layoutparams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		headView.setLayoutParams(layoutparams);
		ListView listview = lv.getRefreshableView();
		// The header is added before setAdapter, the order older ListView versions require.
		listview.addHeaderView(headView);
		lv.setAdapter(lv_adapter);
		// These lookups fill the header fields that addDataIntoView and registListener use; they
		// must run before either.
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
