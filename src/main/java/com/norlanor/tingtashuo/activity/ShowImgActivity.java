/*
 * Full-screen pager over the cover images of one work, with a "current/total" counter and a save
 * action. getImgListData reads the work and its start index from the intent extras, then
 * initFragment builds one ShowImgFramgnet per cover and opens the pager at that index.
 * registListener runs afterwards and updates the counter on page changes. Saving copies the image
 * already cached under "image" into the public Pictures directory and asks the media scanner to
 * index it.
 */
package com.norlanor.tingtashuo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.base.BaseFragmentActivity;
import com.galtavel.DataFileUtils;
import com.galtavel.StorageUtils;
import com.galtavel.TextFileUtils;
import com.norlanor.tingtashuo.R;
import com.norlanor.tingtashuo.adapter.HomeAdapter;
import com.norlanor.tingtashuo.configs.Configs;
import com.norlanor.tingtashuo.configs.Urls;
import com.norlanor.tingtashuo.fragment.ShowImgFramgnet;
import com.norlanor.tingtashuo.popdialog.AlertView;
import com.norlanor.tingtashuo.popdialog.OnItemClickListener;
import com.norlanor.tingtashuo.response.Work_list_list;
import com.norlanor.tingtashuo.response.Work_list_list_cover;
import com.norlanor.tingtashuo.utils.FinishActivitCallBack;
import com.view.ViewInject;
import com.view.ViewUtils;
import com.web.math.RandomUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ShowImgActivity extends BaseFragmentActivity implements
		FinishActivitCallBack {

	@ViewInject(R.id.vp_showimg_activity)
	private ViewPager vp;
	@ViewInject(R.id.count_tv_showimg_activity)
	private TextView tv_count;
	@ViewInject(R.id.save_tv_showimg_activity)
	private TextView tv_save;
	private HomeAdapter adapter;
	/**
	 * Stays null when the intent has no extras; saveImg checks it before indexing.
	 */
	private List<Work_list_list_cover> cover_list;
	/**
	 * Zero-based start page taken from the extras; the counter shows it as index + 1.
	 */
	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_img);
		ViewUtils.inject(this);
		getImgListData();
		registListener();
	}

	@Override
	public void registListener() {
		super.registListener();
		// Keeps up to six pages on each side of the current one alive.
		vp.setOffscreenPageLimit(6);
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Position is zero-based, so page 2 of 5 shows "3/5".
				tv_count.setText((position + 1) + "/" + cover_list.size());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		tv_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSaveView();
			}
		});
	}

	protected void showSaveView() {
		new AlertView("请选择", null, "取消", null, new String[] { "保存", "举报" },
				this, AlertView.Style.ActionSheet, new OnItemClickListener() {
					@Override
					public void onItemClick(Object o, int position) {
						// Storage is checked before the chosen item, so without mounted storage
						// any choice shows the toast; with storage, only the first item does
						// anything.
						if (hasSdcard()) {
							if (position == 0) {
								saveImg();
							}
						} else {
							toast("未找到可用存储");
						}
					}
				}).show();
	}

	private void saveImg() {
		// The pager index matches cover_list because initFragment adds fragments in list order.
		int i = vp.getCurrentItem();
		if (cover_list != null) {
			Work_list_list_cover work_list_list_cover = cover_list.get(i);
			String image = work_list_list_cover.getImage();
			String path = Urls.SERVER + "/api/image" + "?id=" + image;
			String filename = StorageUtils.urlToFilename(path);
			// Looks for an already cached file named from the image URL without creating one; if
			// none exists, nothing is saved and no toast appears.
			File file = StorageUtils.getFileNotCreate("image", filename);
			if (file != null) {
				try {
					// The copy goes into the public Pictures directory with a .png name built from
					// RandomUtils.getNumberToString(10), whatever the source format.
					TextFileUtils newFile = new TextFileUtils(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath(),RandomUtils.getNumberToString(10)+".png");
					DataFileUtils data = new DataFileUtils(file,true);
					newFile.append(data.getBytes());
					newFile.close();
					// Ask the media scanner to index the saved picture
					Intent intent = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri uri = Uri.fromFile(newFile.getFile());
					intent.setData(uri);
					// The scan broadcast makes the new file show up in gallery apps.
					sendBroadcast(intent);
					toast("保存图片成功");
				} catch (IOException e) {
					e.printStackTrace();
					toast("保存图片失败");
				}
			}
		}
	}

	private boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts; any other state, including read-only, returns false.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	private void getImgListData() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// The work arrives under the key Configs.Text.ACCOUNT, and the start index under
			// "user_account".
			Work_list_list work_list_list = (Work_list_list) extras
					.getSerializable(Configs.Text.ACCOUNT);
			index = extras.getInt("user_account");
			cover_list = work_list_list.getCover();
			if (cover_list != null) {
				initFragment(cover_list);
			}
		}
	}

	private void initFragment(List<Work_list_list_cover> cover_list) {
		// With a single image the counter is hidden; the page listener still sets its text on page
		// changes.
		if (cover_list.size() == 1) {
			tv_count.setVisibility(View.GONE);
		} else {
			tv_count.setText((index + 1) + "/" + cover_list.size());
		}
		adapter = new HomeAdapter(getSupportFragmentManager());
		List<Fragment> datas = new ArrayList<Fragment>();
		// Builds one fragment per cover, passing its image id.
		for (int i = 0; i < cover_list.size(); i++) {
			ShowImgFramgnet showImgFramgnet = new ShowImgFramgnet(cover_list
					.get(i).getImage());
			datas.add(showImgFramgnet);
		}
		adapter.setDatas(datas);
		vp.setAdapter(adapter);
		// The adapter is set first so that the jump to index has pages to land on.
		vp.setCurrentItem(index);
	}

	@Override
	public void finishCallBack() {
		finish();
	}
}
