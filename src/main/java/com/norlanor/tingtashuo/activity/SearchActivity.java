/*
 * Searches the server for users or works by keyword and shows the results in a single ListView,
 * whose adapter is swapped for each search type. The type comes from SelectTypePopupWindow, which
 * reports the choice back through setLastPostion. Confirming trims the input and rejects empty
 * text, and isLoading blocks a new search until the current response arrives. Tapping a row opens
 * WorkActivity or UserActivity, depending on which adapter is current, using an item from the most
 * recent parsed response.
 */
package com.norlanor.tingtashuo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.BaseActivity;
import com.json.JSONUtils;
import com.net.NetUtils;
import com.norlanor.tingtashuo.R;
import com.norlanor.tingtashuo.adapter.SearchActivityUserLvAdapter;
import com.norlanor.tingtashuo.adapter.UserFragmentListViewAdapter;
import com.norlanor.tingtashuo.configs.Configs;
import com.norlanor.tingtashuo.configs.Urls;
import com.norlanor.tingtashuo.request.Search_User_Req;
import com.norlanor.tingtashuo.request.Search_Work_Req;
import com.norlanor.tingtashuo.response.Search_User_Res;
import com.norlanor.tingtashuo.response.Work_list_res;
import com.norlanor.tingtashuo.utils.EmptyViewHelper;
import com.norlanor.tingtashuo.utils.ExceptionUtils;
import com.norlanor.tingtashuo.utils.SystemBarTintUtils;
import com.norlanor.tingtashuo.view.CustomLgoinEditText;
import com.norlanor.tingtashuo.view.SelectTypePopupWindow;
import com.norlanor.tingtashuo.view.SelectedLastPosition;
import com.view.ViewInject;
import com.view.ViewUtils;

/**
 * @Description: <p>搜索的界面。用以展示搜索到的信息。能够搜索的包括作品、用户。</p>
 * 
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, SelectedLastPosition {

	@ViewInject(value = R.id.iv_back_search_activity)
	private ImageView iv_back;

	@ViewInject(value = R.id.input_et_style_search_activity)
	private CustomLgoinEditText et_input;

	@ViewInject(value = R.id.sure_tv_style_search_activity)
	private TextView tv_sure;

	@ViewInject(value = R.id.select_iv_style_search_activity)
	private ImageView iv_select;

	@ViewInject(value = R.id.lv_search_activity)
	private ListView lv;

	/** 这个是默认值。0是搜索用户，1是搜索作品 */
	private int selectType = 0;
	/**
	 * These match the values selectType takes. setLastPostion stores the popup position directly,
	 * so position 0 means users and position 1 means works.
	 */
	final int WORK = 1;
	final int USER = 0;
	/** 一次请求完毕之后才能进行下一次请求 */
	private boolean isLoading = false;

	/**
	 * Both adapters are recreated on each search. A row tap tells the two types apart by comparing
	 * the list's current adapter against these references.
	 */
	private SearchActivityUserLvAdapter lvUserLvAdapter;
	private UserFragmentListViewAdapter lvWorkAdapter;

	/**
	 * The latest parsed responses. Row taps index into their lists by position.
	 */
	private Work_list_res work_list_res;
	private Search_User_Res search_User_Res;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SystemBarTintUtils.setSystemBar(this, Configs.Color.THEME);
		setContentView(R.layout.activity_search);
		ViewUtils.inject(this);
		registListener();
		EmptyViewHelper.getInstance(lv, "没有内容");
	}

	@Override
	public void registListener() {
		super.registListener();
		iv_select.setOnClickListener(this);
		tv_sure.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ExceptionUtils.throwException();

				/* 如果是搜索作品 */
				if (lv.getAdapter() == lvWorkAdapter) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("workitem", work_list_res.getList().get(position));
					startActivity(WorkActivity.class, bundle);

				/* 如果是搜索用户 */
				} else if (lv.getAdapter() == lvUserLvAdapter) {
					Bundle bundle = new Bundle();
					bundle.putString("user_account", search_User_Res.getList().get(position).getAccount());
					startActivity(UserActivity.class, bundle);
				}

			}
		});
	}

	/**
	 * @Description: View的点击事件
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_back_search_activity:
			finish();
			break;
		case R.id.select_iv_style_search_activity:
			initPopupWindow();
			break;
		case R.id.sure_tv_style_search_activity:
			ExceptionUtils.throwException();

			/* 非空判断 */
			isEmpty();
			break;
		default:
			break;
		}
	}

	/** 非空判断 */
	private void isEmpty() {
		String input = et_input.getText().toString().trim();
		// The text is trimmed first, so input made only of spaces counts as empty.
		if (TextUtils.isEmpty(input) || "".equals(input)) {
			toast("输入不能为空");
		} else {
			// A confirm made while a request is in flight is dropped, not queued.
			if (!isLoading) {
				isLoading = true;
				searchContent(input);
			}
		}
	}

	/**
	 * @param input
	 *            需要搜索的内容
	 */
	private void searchContent(String input) {
		switch (selectType) {
		case USER:
			// The new, empty adapter is set before the request goes out, so earlier results
			// disappear at once.
			lvUserLvAdapter = new SearchActivityUserLvAdapter(this, R.layout.item_lv_search_user);
			lv.setAdapter(lvUserLvAdapter);

			toast("搜索用户");
			searchUser(input);
			break;
		case WORK:
			lvWorkAdapter = new UserFragmentListViewAdapter(this, R.layout.item_recycleerview_cards_layout);
			lv.setAdapter(lvWorkAdapter);

			toast("搜索作品");
			searchWork(input);
			break;
		default:
			break;
		}
	}

	private void searchUser(String input) {
		Search_User_Req search_User_Req = new Search_User_Req();
		search_User_Req.setAccount(Configs.Text.ACCOUNT);
		search_User_Req.setKey_work(input);
		setUserPager(search_User_Req);
	}

	/** 设置是哪一页 */
	private void setUserPager(Search_User_Req search_User_Req) {
		// The page is always 0, so only the first page of results is requested.
		search_User_Req.setPage(0);
		NetUtils.asyncPost(Urls.SERVER + "/api/search/user", search_User_Req, new NetUtils.NetCallback() {
			
			@Override
			public void response(String url, byte[] b) {
				// isLoading is cleared on every response, including failures, so the next confirm
				// can search again.
				isLoading = false;
				if(b != null){
					String string = new String(b);
					search_User_Res = JSONUtils.parserString(string, Search_User_Res.class);
					if (search_User_Res != null){
						// User results are passed to addList on the new adapter, while work
						// results below use setList.
						lvUserLvAdapter.addList(search_User_Res.getList());
					}else{
						errorToast(string);
					}
				}else{
					errorToast("请求数据失败");
				}
			}
		});
	}

	private void searchWork(String input) {
		Search_Work_Req search_Work_Req = new Search_Work_Req();
		search_Work_Req.setAccount(Configs.Text.ACCOUNT);
		search_Work_Req.setKey_word(input);
		setWorkPage(search_Work_Req);
	}

	/** 设置是哪一页 */
	private void setWorkPage(Search_Work_Req search_Work_Req) {
		search_Work_Req.setPage(0);
		NetUtils.asyncPost(Urls.SERVER + "/api/search/work", search_Work_Req, new NetUtils.NetCallback() {
			@Override
			public void response(String url, byte[] b) {
				isLoading = false;
				if (b != null){
					String string = new String(b);
					work_list_res = JSONUtils.parserString(string, Work_list_res.class);
					if (work_list_res != null){
						lvWorkAdapter.setList(work_list_res.getList());
					}else{
						errorToast(string);
					}
				}else{
					errorToast("请求数据失败");
				}
			}
		});
	}

	private void initPopupWindow() {
		// The popup is given the current type. The user's choice comes back through
		// setLastPostion.
		SelectTypePopupWindow p = new SelectTypePopupWindow(this, selectType);
		p.showAsDropDown(iv_select);
	}

	@Override
	public void setLastPostion(int position) {
		// Only the stored type changes here. It takes effect at the next confirm, and the current
		// list is left as it is.
		selectType = position;
	}
}
