/*
 * Lists saved drafts read from the local database through DraftsActivityWorkListViewAdapter. When
 * a draft is reported deleted through DelectDraftsSuccessCallBack, it reloads the list from the
 * database.
 */
package com.norlanor.tingtashuo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.base.BaseActivity;
import com.sql.DataBaseBean;
import com.sql.QueryCallback;
import com.norlanor.tingtashuo.R;
import com.norlanor.tingtashuo.adapter.DraftsActivityWorkListViewAdapter;
import com.norlanor.tingtashuo.configs.Configs;
import com.norlanor.tingtashuo.request.DraftsWorkBean;
import com.norlanor.tingtashuo.utils.DelectDraftsSuccessCallBack;
import com.norlanor.tingtashuo.utils.EmptyViewHelper;
import com.norlanor.tingtashuo.utils.SystemBarTintUtils;
import com.view.ViewInject;
import com.view.ViewUtils;

import java.util.List;

public class DraftsActivity extends BaseActivity implements DelectDraftsSuccessCallBack{
	
	@ViewInject(R.id.drafts_activity_listview)
	private ListView lv;
	
	@ViewInject(R.id.drafts_activity_imageview_back)
	private ImageView iv_back;
	
	private DraftsActivityWorkListViewAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		SystemBarTintUtils.setSystemBar(this, Configs.Color.THEME);
		setContentView(R.layout.activity_drafts);
		ViewUtils.inject(this);
		
		// The adapter is created before queryData because the query callback writes into it.
		adapter = new DraftsActivityWorkListViewAdapter(this,R.layout.item_drafts_listview);
		queryData();
		lv.setAdapter(adapter);
		
		setViewListner();
		
	}

	private void setViewListner() {
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	//页面加载时候
	private void queryData() {
		DraftsWorkBean draftsWorkBean = new DraftsWorkBean();
		draftsWorkBean.setId(1);
		draftsWorkBean.query(new QueryCallback() {

			@Override
			public void success(int row, List<DataBaseBean> datas) {
				//通过 adapter加载数据
				if(datas.size() != 0){
					adapter.setList(datas);
				}else{
					adapter.setList(datas);
					EmptyViewHelper.getInstance(lv , "草稿箱为空");
				}
			}

			// Query errors are ignored, leaving the list as it was.
			@Override
			public void error(String msg) {
			}
		}, -1, 0);
	}

	/**
	 * Rerunning queryData replaces the adapter's list with a fresh database read.
	 */
	@Override
	public void notifyDataSetChangedCallBack() {
		//刷新页面，调用queryData方法，实现adapter数据的刷新
		queryData();
	}
}
