/*
 * Shows the works the current account has collected. A reusable request carries the account and a
 * page number, is signed through Verify.getSign, and is then posted to /api/work/collection/list.
 * The parsed list is fed to UserFragmentListViewAdapter. Page 0 clears the adapter first, so any
 * later page appends to the rows already shown. Loading starts at page 0 from onCreate.
 */
package com.norlanor.tingtashuo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.base.BaseActivity;
import com.json.JSONUtils;
import com.net.NetUtils;
import com.norlanor.tingtashuo.R;
import com.norlanor.tingtashuo.adapter.UserFragmentListViewAdapter;
import com.norlanor.tingtashuo.configs.Configs;
import com.norlanor.tingtashuo.configs.Urls;
import com.norlanor.tingtashuo.request.Work_Collection_List_Req;
import com.norlanor.tingtashuo.response.Work_list_res;
import com.norlanor.tingtashuo.utils.EmptyViewHelper;
import com.norlanor.tingtashuo.utils.ExceptionUtils;
import com.norlanor.tingtashuo.utils.SystemBarTintUtils;
import com.norlanor.tingtashuo.utils.Verify;
import com.view.ViewInject;
import com.view.ViewUtils;

/**
 * 用户收藏作品列表页面
 */
public class CollectionActivity extends BaseActivity 
{

	@ViewInject(R.id.iv_back_collection_activity)
	private ImageView iv_back;
	@ViewInject(R.id.lv_collection_activity)
	private ListView lv;
	private UserFragmentListViewAdapter lv_adapter;
	/**
	 * Page index passed to setPage; it starts at 0, the page that replaces the list.
	 */
	private int page = 0;
	private Work_Collection_List_Req work_Collection_List_Req;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		SystemBarTintUtils.setSystemBar(CollectionActivity.this, Configs.Color.THEME);
		setContentView(R.layout.activity_collection);
		ViewUtils.inject(this);
		initView();
		getListViewData();
	}
	
	// 初始化页面
	private void initView()
	{
		EmptyViewHelper.getInstance(lv, "没有收藏");
		lv_adapter = new UserFragmentListViewAdapter(
				CollectionActivity.this, R.layout.item_recycleerview_cards_layout);
		lv.setAdapter(lv_adapter);
		iv_back.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
	}
	
	// 获取listview数据
	private void getListViewData()
	{
		// Kept in a field so setPage can reuse the same request for any page, changing only the
		// page and the sign.
		work_Collection_List_Req = new Work_Collection_List_Req();
		work_Collection_List_Req.setAccount(Configs.Text.ACCOUNT);
		setPage(page);		
	}
	
	// 根据页数获取网络数据
	private void setPage(final int pageIndex)
	{
		// The page is set before signing, so the sign callback posts the request with this page.
		work_Collection_List_Req.setPage(pageIndex);
		ExceptionUtils.throwException();
		Verify.getSign(new Verify.SignCallBack() 
		{
			@Override
			public void sign(String sign) 
			{
				work_Collection_List_Req.setSign(sign);
				NetUtils.asyncPost(Urls.SERVER + "/api/work/collection/list", work_Collection_List_Req, new NetUtils.NetCallback() 
				{
					
					@Override
					public void response(String url, byte[] bytes) 
					{
						if(bytes != null)
						{	
							String str = new String(bytes);
							Work_list_res work_list_res = JSONUtils.parserString(str, Work_list_res.class);
							if(work_list_res != null)
							{
								// Page 0 replaces the contents; for example, page 1 would add its
								// rows below the rows from page 0.
								if(pageIndex == 0)
								{
									lv_adapter.clearList();
								}
								lv_adapter.addList(work_list_res.getList());
							}
						}
						else
						{
							// Only a null body shows this toast; a body that fails to parse
							// changes nothing.
							errorToast("请求数据失败");
						}
					}
				});
			}
		});
	}
	
}
