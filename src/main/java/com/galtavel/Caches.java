/*
 * Serves images and text from files under the external-storage cache root, and falls back to
 * NetUtils downloads. An image load looks for a file named after the URL in the image directory
 * and gives it to Picasso; otherwise it downloads the image, saves it, and loads the saved file. A
 * text load builds a cache file name from the URL, the request bean and the shared static private
 * key. It then works cache-only, network-only or cache-then-network. Results reach callers through
 * TextCallBack, and network results are written to the caches directory when caching is requested.
 */
package com.galtavel;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.coder.Coder;
import com.control.thread.ThreadControl;
import com.fenlerio.MyutilsInitialize;
import com.fenlerio.R;
import com.net.AttributeUtils;
import com.net.NetUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

public class Caches {
	
	/**
	 * Shared by all instances and by the static loaders; it feeds file-name derivation, so
	 * changing it makes earlier cached entries unreachable by name.
	 */
	private static String privateKey;
	private Context context;
	private static final String CACHES = "caches";
	private static final String IMAGE_DIR = "image";
	/**
	 * Fallback image shown on load errors, on cancelled loads and when saving a download fails.
	 */
	private int resId = R.drawable.ic_launcher;
	
	/**
	 * responseNative receives disk contents, possibly null; responseNet receives the network
	 * result, which is null when nothing was downloaded.
	 */
	public static interface TextCallBack{
		public void responseNative(String result);
		public void responseNet(String result);
	}

	public static void setPrivateKey(String privateKey){
		Caches.privateKey = privateKey;
	}
	
	public static String getPrivateKey(){
		return privateKey;
	}
	
	public Caches(Context context){
		this.context = context;
	}
	public Caches(){
	}
	
	protected void loadBitmap(final String url, final ImageView iv){
		loadBitmap(url, iv, 100);
	}
	
	protected void setError(int resId){
		this.resId = resId;
	}
	
	protected void loadBitmap(final String url, final ImageView iv, int rate){
		final String fname = StorageUtils.urlToFilename(url);
		File file = StorageUtils.getFileNotCreate(IMAGE_DIR, fname);
		if (file != null) {
			Picasso.with(MyutilsInitialize.getContext()).load(file).error(resId).into(iv);
		} else {
			NetUtils.asyncDownload(url, new NetUtils.NetCallback() {
				@Override
				public void response(String url, byte[] bytes) {
					try {
						if(bytes != null){
							StorageUtils.saveToFile(IMAGE_DIR, fname, bytes);
							// The view's tag marks the URL it currently wants; a different tag
							// means the view was reused, so the fallback image is set instead of
							// the fetched one.
							if(isCancelld(url)){
								iv.setImageResource(resId);
							}else{
								// Falls back to the application context when the no-argument
								// constructor was used; the context also serves as the Picasso
								// request tag.
								context = context == null ? MyutilsInitialize.getContext() : context;
								Picasso.with(context).load(StorageUtils.getFileNotCreate(IMAGE_DIR, fname)).
								error(resId).config(Bitmap.Config.RGB_565).tag(context).into(iv);
							}
						}
					} catch (IOException e) {
						iv.setImageResource(resId);
					}
				}
				@Override
				public boolean isCancelld(String url) {
					return iv.getTag() != null && iv.getTag() != url;
				}
			});
		}
	}
	
	public static void updateText(final String url, final TextCallBack tcb){
		// Runs on a new thread named by a random 12-character string, so responseNet is called off
		// the calling thread, even when the download fails and the result is null.
		ThreadControl.getThread(Coder.getRandomString(12), new Runnable() {
			@Override
			public void run() {
				String result = NetUtils.downloadString(url);
				if(result != null){
					try {
						StorageUtils.saveToFile(CACHES, StorageUtils.urlToFilename(url), result.getBytes());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				tcb.responseNet(result);
			}
		}).start();
	}
	
	public static void loadText(final Object requestBean, final int requestMethod, final int nativeMethod, final String url, final TextCallBack tcb){
		final String fileName = StorageUtils.urlToFilename(url, requestBean, privateKey);
		// Unknown modes return without calling tcb at all.
		switch (nativeMethod) {
		case NetUtils.JUST_NATIVE_NOT_REQUEST:
			String text = StorageUtils.loadStringFromFile(CACHES, fileName);
			tcb.responseNative(text);
			break;
			
		case NetUtils.JUST_REQUEST_NOT_CACHES:
			switchRequestMethod(requestBean, requestMethod, false, url, tcb, fileName);
			break;
			
		case NetUtils.FIRST_NATIVE:
			// Uses the cache when it holds the entry; otherwise it requests and saves the result,
			// and it does no refresh after a hit.
			loadText(requestBean, requestMethod, false, true, url, tcb);
			break;
			
		case NetUtils.FIRST_NATIVE_NOT_CACHES:
			// On a cache hit it also refreshes over the network when connected, but the fresh
			// result is not saved.
			loadText(requestBean, requestMethod, true, false, url, tcb);
			break;
			
		case NetUtils.FIRST_NATIVE_CACHES:
			loadText(requestBean, requestMethod, true, true, url, tcb);
			break;

		default:
			break;
		}
	}
	
	public static void loadText(final Object requestBean, final int method, final boolean isNetRequest, final boolean caches, final String url, final TextCallBack tcb){
		final String fileName = StorageUtils.urlToFilename(url, requestBean, privateKey);
		String text = StorageUtils.loadStringFromFile(CACHES, fileName);
		// On a miss the request goes out regardless of isNetRequest or connectivity, so tcb may
		// get only responseNet.
		if(text == null){
			switchRequestMethod(requestBean, method, caches, url, tcb, fileName);
		}else{
			tcb.responseNative(text);
			// On a hit, tcb can get responseNative first and responseNet later for the same call.
			if(isNetRequest && NetUtils.isNetWorkConn()){
				switchRequestMethod(requestBean, method, caches, url, tcb, fileName);
			}
		}
	}

	private static void switchRequestMethod(Object requestBean, final int method, final boolean caches, final String url,
		final TextCallBack tcb, final String fileName) {
		switch (method) {
		case NetUtils.POST_METHOD:
			postMethod(requestBean, caches, fileName, url, tcb);
			break;

		case NetUtils.GET_METHOD:
			getMethod(requestBean, caches, fileName, url, tcb);
			break;
			
		default:
			break;
		}
	}

	private static void postMethod(Object requestBean, final boolean caches, final String fileName, final String url,
			final TextCallBack tcb) {
		NetUtils.asyncPost(url, requestBean, new NetUtils.NetCallback() {
			@Override
			public void response(String url, byte[] bytes) {
				responseNetResult(caches, tcb, fileName, bytes);
			}
		});
	}

	private static void getMethod(Object requestBean, final boolean caches, final String fileName, final String url,
			final TextCallBack tcb) {
		// GET sends the bean only through the URL that AttributeUtils.getUrl builds, which is the
		// same way the cache file name was derived.
		NetUtils.asyncDownload(AttributeUtils.getUrl(url, requestBean), new NetUtils.NetCallback() {
			@Override
			public void response(String url, byte[] bytes) {
				responseNetResult(caches, tcb, fileName, bytes);
			}
		});
	}
	
	private static void responseNetResult(final boolean caches, final TextCallBack tcb, final String fileName,
			byte[] bytes) {
		String result = null;
		if(bytes != null){
			// Bytes are decoded with the platform default charset; a failed save is ignored and
			// the result is still delivered.
			result = new String(bytes);
			if(caches)
				try {
					StorageUtils.saveToFile(CACHES, fileName, bytes);
				} catch (IOException e) {
				}
		}
		tcb.responseNet(result);
	}
}
