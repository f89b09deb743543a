/*
 * Shows one image full-screen in a zoomable PhotoView as a page of ShowImgActivity. The image id
 * comes through the fragment arguments, and ShowImg builds the server image URL from it. If the
 * file store already holds the image, Picasso loads the stored copy; otherwise BitmapUtils
 * downloads it. A tap asks the activity to close, and a long press opens an action sheet. Its
 * first item copies the stored file into the public Pictures folder under a random name and asks
 * the media scanner to index it.
 */
package com.norlanor.tingtashuo.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.BaseFragment;
import com.galtavel.BitmapUtils;
import com.galtavel.DataFileUtils;
import com.galtavel.StorageUtils;
import com.galtavel.TextFileUtils;
import com.squareup.picasso.Picasso;
import com.norlanor.tingtashuo.R;
import com.norlanor.tingtashuo.activity.ShowImgActivity;
import com.norlanor.tingtashuo.configs.Urls;
import com.norlanor.tingtashuo.popdialog.AlertView;
import com.norlanor.tingtashuo.popdialog.OnItemClickListener;
import com.view.ViewInject;
import com.view.ViewUtils;
import com.web.math.RandomUtils;

import java.io.File;
import java.io.IOException;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ShowImgFramgnet extends BaseFragment {
	@ViewInject(R.id.iv_item_showimg_fragment)
	private PhotoView imageView;
	/**
	 * Image id that ShowImg appends to the server image query.
	 */
	private String url;
	private ShowImgActivity showImgActivity;
	private Context context;
	private String name;
	private File file;

	public ShowImgFramgnet() {
	}

	public ShowImgFramgnet(String url) {
		this.url = url;
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		setArguments(bundle);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
		// The system rebuilds this fragment with the no-argument constructor and its arguments.
		url = getArguments().getString("url");
		// The host must be a ShowImgActivity; any other host makes this cast throw
		// ClassCastException.
		showImgActivity = (ShowImgActivity) context;
	}

	private void ShowImg() {
		// The stored file name comes from the full URL, and saveImg looks it up by this same name,
		// so both depend on the URL being built the same way.
		name = StorageUtils.urlToFilename(Urls.SERVER + "/api/image?id=" + url);
		file = StorageUtils.getFileNotCreate("image", name);
		if (file != null) {
			Picasso.with(context).load(file).placeholder(R.drawable.userheadportrait)
					.error(R.drawable.userheadportrait).into(imageView);
		} else {
			new BitmapUtils().setErrorImage(R.drawable.userheadportrait)
					.setDefaultImage(R.drawable.userheadportrait)
					.loadBitmap(Urls.SERVER + "/api/image?id=" + url, imageView);
		}
		imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

			@Override
			public void onPhotoTap(View view, float x, float y) {
				showImgActivity.finishCallBack();
			}
		});

		imageView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				showSaveView();
				// Returns false, so the long press is not marked as consumed.
				return false;
			}
		});

	}

	protected void showSaveView() {
		new AlertView("请选择", null, "取消", null, new String[] { "保存", "举报" },
				context, AlertView.Style.ActionSheet, new OnItemClickListener() {

					@Override
					public void onItemClick(Object o, int position) {
						// Storage is checked before the choice is read; position 0 is save, and
						// any other position does nothing here.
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

	protected void saveImg() {
		// Saving only works once the image is stored, whether ShowImg found it or the download
		// stored it since. Otherwise nothing happens and no message is shown.
		file = StorageUtils.getFileNotCreate("image", name);
		if (file != null) {
			try {
				@SuppressWarnings("deprecation")
				TextFileUtils newFile = new TextFileUtils(
						Environment.getExternalStoragePublicDirectory(
								Environment.DIRECTORY_PICTURES)
								.getAbsolutePath(), RandomUtils
								.getNumberToString(10) + ".png");
				// The whole stored image is read into memory and written to the new file in one
				// append.
				newFile.append(new DataFileUtils(file, true).getBytes());
				newFile.close();

				// 最后通知图库更新
				Intent intent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri uri = Uri.fromFile(newFile.getFile());
				intent.setData(uri);
				context.sendBroadcast(intent);
				toast("保存图片成功");
			} catch (IOException e) {
				e.printStackTrace();
				toast("保存图片失败");
			}
		}
	}

	private boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			// 有存储的SDCard
			return true;
		} else {
			return false;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.item_img_showimg_fragment, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// With no first-load flag, the image is loaded again and its listeners set again each time
		// the page becomes visible.
		if (getUserVisibleHint()) {
			ShowImg();
		}
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// isVisible() is false before the view is shown, so an early hint leaves the load to
		// onActivityCreated.
		if (isVisibleToUser && isVisible()) {
			ShowImg();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

}
