/*
 * Image picker that groups media-store pictures by folder. onCreate seeds the selection from the
 * "imgLinkedListBean" extra, builds the folder list with findFolders and shows the first folder.
 * Tapping the folder label opens a bottom popup for switching folders, and confirming returns the
 * current selection. The selected list is passed from one GridViewAdapter to the next, so choices
 * made in one folder survive a switch.
 */
package com.norlanor.tingtashuo.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.BaseActivity;
import com.norlanor.tingtashuo.R;
import com.norlanor.tingtashuo.adapter.GridViewAdapter;
import com.norlanor.tingtashuo.adapter.PopWindowListViewAdapter;
import com.norlanor.tingtashuo.configs.Configs;
import com.norlanor.tingtashuo.request.FolderBean;
import com.norlanor.tingtashuo.request.ImgLinkedListBean;
import com.norlanor.tingtashuo.utils.SystemBarTintUtils;
import com.view.ViewInject;
import com.view.ViewUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 选择封面: 按文件夹显示媒体库里的图片, 最多选9张, 以结果码10和"ImgList"交回ReleaseWorkActivity
 */
public class SelectImgActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.back_iv_select_img_activity)
	private ImageView iv_back;
	@ViewInject(R.id.ok_tv_select_img_activity)
	private TextView tv_ok;
	@ViewInject(R.id.gv_select_img_activity)
	private GridView gv;
	@ViewInject(R.id.dir_tv_select_img_activity)
	private TextView tv_dir;

	private GridViewAdapter adapter;
	private List<FolderBean> folders = new ArrayList<FolderBean>();
	/** 发布页已选的图片, 打开第一个文件夹前用 */
	private List<String> mSelectedImage = new LinkedList<String>();

	/**
	 * Matches extensions case-insensitively, so "A.JPG" counts; other formats are left out even if
	 * the media store lists them.
	 */
	private static final FilenameFilter IMAGE = new FilenameFilter() {
		@Override
		public boolean accept(File dir, String name) {
			String n = name.toLowerCase();
			return n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SystemBarTintUtils.setSystemBar(this, Configs.Color.THEME);
		setContentView(R.layout.activity_select_img);
		ViewUtils.inject(this);
		ImgLinkedListBean bean = (ImgLinkedListBean) getIntent().getSerializableExtra("imgLinkedListBean");
		if (bean != null && bean.getmLinkedList() != null) {
			// The elements are copied into this activity's own list; the list inside the incoming
			// bean is not modified.
			mSelectedImage.addAll(bean.getmLinkedList());
		}
		findFolders();
		// With no pictures in the media store, the grid gets no adapter, and confirming returns
		// the seeded list.
		if (!folders.isEmpty()) {
			showFolder(folders.get(0));
		}
		iv_back.setOnClickListener(this);
		tv_ok.setOnClickListener(this);
		tv_dir.setOnClickListener(this);
	}

	/** 从媒体库里的图片找出它们所在的文件夹, 最新的在前 */
	private void findFolders() {
		// Rows come newest first, so the first row seen for a folder is its latest image, which
		// becomes that folder's cover path.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor == null) {
			return;
		}
		Set<String> dirs = new HashSet<String>();
		while (cursor.moveToNext()) {
			String path = cursor.getString(0);
			File dir = new File(path).getParentFile();
			// dirs.add returns false for a folder already seen, so each folder is listed at most
			// once. A null from list, for a folder that cannot be read, also skips it.
			String[] names = dir == null || !dirs.add(dir.getPath()) ? null : dir.list(IMAGE);
			if (names != null && names.length > 0) {
				FolderBean folder = new FolderBean();
				folder.setName(dir.getName());
				folder.setFirstImgPath(path);
				// The count is what the filter finds on disk, not the number of media-store rows.
				folder.setCount(names.length);
				folders.add(folder);
			}
		}
		cursor.close();
	}

	/** 网格里换成这个文件夹的图片, 已选的保留 */
	private void showFolder(FolderBean folder) {
		File dir = new File(folder.getFirstImgPath()).getParentFile();
		// The first folder shown takes the seeded list; later switches take the previous adapter's
		// list, which carries selections across folders.
		List<String> selected = adapter == null ? mSelectedImage : adapter.mSelectedImage;
		adapter = new GridViewAdapter(this, R.layout.item_gridview_select_img, dir.getPath());
		adapter.setSelectedImgList(selected);
		// The adapter gets bare file names here, and the folder path separately through its
		// constructor.
		adapter.setList(Arrays.asList(dir.list(IMAGE)));
		gv.setAdapter(adapter);
		tv_dir.setText(folder.getName() + "  " + folder.getCount() + "张");
	}

	/** 从底部弹出文件夹列表 */
	private void showFolders() {
		ListView lv = new ListView(this);
		PopWindowListViewAdapter dirAdapter = new PopWindowListViewAdapter(this, R.layout.item_popup_dir_select_img);
		dirAdapter.setList(folders);
		lv.setAdapter(dirAdapter);
		// The popup is two-thirds of the screen height. Passing true makes it focusable, so the
		// back key dismisses it; outside touches dismiss it too.
		final PopupWindow popupWindow = new PopupWindow(lv, ViewGroup.LayoutParams.MATCH_PARENT, getHeightPixels() * 2 / 3, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popupWindow.setOutsideTouchable(true);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showFolder(folders.get(position));
				popupWindow.dismiss();
			}
		});
		// Anchored to the bottom edge and raised by the label's height.
		popupWindow.showAtLocation(tv_dir, Gravity.BOTTOM, 0, tv_dir.getHeight());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv_select_img_activity:
			finish();
			break;
		case R.id.ok_tv_select_img_activity:
			ImgLinkedListBean bean = new ImgLinkedListBean();
			// If no folder was ever shown, the seeded list goes back unchanged.
			bean.setmLinkedList(adapter == null ? mSelectedImage : adapter.mSelectedImage);
			Intent data = new Intent();
			data.putExtra("ImgList", bean);
			setResult(10, data);
			finish();
			break;
		case R.id.dir_tv_select_img_activity:
			if (!folders.isEmpty()) {
				showFolders();
			}
			break;
		}
	}
}
