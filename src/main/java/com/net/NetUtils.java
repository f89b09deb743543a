/*
 * Runs HTTP requests either blocking on the calling thread or on a shared pool of 20 threads, with
 * results delivered through NetCallback. Each async method creates a Handler on the calling
 * thread, runs the request on the pool, and then posts cb.response() back through that Handler. So
 * these methods must be called from a thread that has a Looper, such as the main thread. Request
 * bodies come from AttributeUtils and are sent by PostUtils. Plain downloads use HttpURLConnection
 * directly and return null on a non-success status or an IOException.
 */
package com.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.control.thread.ThreadControl;
import com.galtavel.StorageUtils;
import com.fenlerio.MyutilsInitialize;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;

/**
 * NetUtils是用来处理网络请求的服务类,有异步请求功能,支持Get和Post方法
 * @see #downloadString(String)
 * @see #download(String, FileOutputStream)
 */
public class NetUtils {
	public static final int JUST_REQUEST_NOT_CACHES = 0;
	public static final int JUST_NATIVE_NOT_REQUEST = 1;
	public static final int FIRST_NATIVE = 2;
	public static final int FIRST_NATIVE_NOT_CACHES = 3;
	public static final int FIRST_NATIVE_CACHES = 4;
	public static final int POST_METHOD = 1;
	public static final int GET_METHOD = 2;
	public static int STANDARD = 1;
	public static int IGNORE = 2;
	/**
	 * Shared by every async method. Up to 20 requests run at once, and further ones wait in the
	 * pool's queue.
	 */
	public static ExecutorService executor = Executors.newFixedThreadPool(20);
	
	/**
	 * Read once, when the class is initialized. If MyutilsInitialize.initialise() has not run
	 * before NetUtils is first loaded, this stays null and isNetWorkConn() throws.
	 */
	private static Context context = MyutilsInitialize.getContext();

	/**
	 * Runs a GET through downloadBytes(url, cb). cb.progress() and cb.isCancelld() are called on
	 * the pool thread, not through the Handler. response receives null on a failed or cancelled
	 * download.
	 */
	public static void asyncDownload(final String url,
			final NetCallback cb) {
		final Handler handler = new Handler();
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				final byte[] bytes = downloadBytes(url, cb);
				handler.post(new Runnable() {
					@Override
					public void run() {
						cb.response(url, bytes);
					}
				});
			}
		};
		executor.execute(runnable);
	}
	/**
	 * Sends the raw data through PostUtils.postConnection() on the pool thread, then hands
	 * whatever bytes come back to response on the Handler's thread.
	 */
	public static void asyncDownload(final String url, final byte[] data,
			final NetCallback cb) {
		final Handler handler = new Handler();
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				final byte[] bytes = PostUtils.postConnection(url, data, cb);
				handler.post(new Runnable() {
					@Override
					public void run() {
						cb.response(url, bytes);
					}
				});
			}
		};
		executor.execute(runnable);
	}
	/**
	 * 异步Post请求,监听由{@link NetCallback}实现
	 * @param <T>
	 * @param url 资源定位符
	 * @param object 请求参数由object封装
	 * @param context 
	 * @param cb
	 */
	public static <T extends Context> void asyncPost(String url, Object object,
			T context, NetCallback cb) {
		AttributeParameter ps = AttributeUtils.getParamter(object, context);
		asyncPost(url, ps.getParams(), ps.getFiles(), cb);
	}
	/**
	 * 异步Post请求,请求参数由object的字段组成
	 * @param <T>
	 * @param url
	 * @param object
	 * @param cb
	 */
	public static <T extends  Context> void asyncPost(final String url, final Object object,
			final NetCallback cb) {
		final Handler handler = new Handler();
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					final byte[] bytes = PostUtils.downloadBytes(url,
							AttributeUtils.getNameValuePair(object), cb);
					handler.post(new Runnable() {
						@Override
						public void run() {
							cb.response(url, bytes);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
		executor.execute(runnable);
	}
	/**
	 * 异步上传参数和文件,完成后清理临时文件
	 * @param url
	 * @param pairs
	 * @param files
	 * @param cb
	 */
	public static void asyncPost(final String url,
			final List<NameValuePair> pairs, final Map<String, File> files,
			final NetCallback cb) {
		final Handler handler = new Handler();
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					final byte[] bytes = PostUtils.postFiles(url, pairs,
							files, cb);
					// Removes this upload's files under "temp", among them those getFiles() wrote
					// for byte[] fields, and their folder once empty. It runs before the callback
					// and only if postFiles() did not throw.
					if (files != null) {
						for (File f : files.values()) {
							// The added separator makes only files inside the temp folder match.
							// For example, ".../temp/<uuid>/photo" matches but ".../tempfiles/a"
							// does not. File fields pointing elsewhere are left alone.
							if (f.getAbsolutePath().startsWith(StorageUtils.getAbslutePath("temp", "") + File.separator) && f.delete()) {
								f.getAbsoluteFile().getParentFile().delete();
							}
						}
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							cb.response(url, bytes);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
		executor.execute(runnable);
	}
	/**
	 * 判断当前Context是否连上了网络
	 * @return
	 */
	public static boolean isNetWorkConn() {
		if (context == null) {
			throw new RuntimeException("not initialize");
		} else {
			return isNetWorkConn(context);
		}
	}

	// 判断当前时候连上网络
	public static boolean isNetWorkConn(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null;
	}
	/**
	 * 下载文件
	 * @param url
	 * @param file
	 * @param thread
	 */
	public static void download(final String url, final FileOutputStream file,boolean thread) {
		if(thread){
			ThreadControl.getThread(new Date().toString(), new Runnable() {
				public void run() {
					download(url, file);
				}
			}).start();
		}else{
			download(url, file);
		}
	}
	/**
	 * 下载文件
	 * @param url
	 * @param file
	 */
	public static void download(String url,FileOutputStream file) {
	
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				byte[] buff = new byte[1024*100];
				int len = 0;
				while ((len = in.read(buff)) != -1) {
					file.write(buff, 0, len);
				}
				in.close();
				file.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 同步Post到某个网络请求
	 * @param url 资源定位符
	 * @param pairs 请求参数
	 * @param cb
	 * @return
	 */
	public static String downloadString(String url,List<NameValuePair> pairs,NetCallback cb){
		String info=null;
		try {
			info=new String(PostUtils.downloadBytes(url, pairs, cb));
		} catch (Exception e) {
		}
		return info;
	}

	/**
	 * A GET that returns the body decoded with the platform default charset on HTTP 200. Any other
	 * status or an IOException gives null.
	 */
	public static String downloadString(String url) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				byte[] buff = new byte[1024*100];
				int len = 0;
				while ((len = in.read(buff)) != -1) {
					out.write(buff, 0, len);
				}
				return new String(out.toByteArray());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 下载指定剪切资源
	 * @param url
	 * @param start
	 * @param end
	 * @return
	 */
	public static byte[] downloadBytes(String url, int start, int end) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			conn.setRequestProperty("RANGE", "bytes=" + start + "-" + end);
			if (conn.getResponseCode() / 100 == 2) {
				InputStream in = conn.getInputStream();
				byte[] buff = new byte[1024*100];
				int len = 0;
				while ((len = in.read(buff)) != -1) {
					out.write(buff, 0, len);
				}
				return out.toByteArray();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 下载指定剪切资源
	 * @param url
	 * @param tempFile
	 * @param start
	 * @param end a negative end (length unknown) asks for everything from start on
	 */
	public static void downloadBytes(String url, File tempFile, int start,
			int end) {
		try {
			// The file is recreated empty first, so a non-2xx response leaves an empty file rather
			// than old content.
			if (tempFile.exists()) {
				tempFile.delete();
			}
			tempFile.createNewFile();
			FileOutputStream out = new FileOutputStream(tempFile);
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			// For example, start 500 and end -1 send "bytes=500-".
			conn.setRequestProperty("RANGE", "bytes=" + start + "-" + (end < 0 ? "" : end));
			if (conn.getResponseCode() / 100 == 2) {
				InputStream in = conn.getInputStream();
				byte[] buff = new byte[1024*100];
				int len = 0;
				while ((len = in.read(buff)) != -1) {
					out.write(buff, 0, len);
				}
			}
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 下载相对应的二进制文件
	 * @param path
	 * @param cb
	 * @return
	 */
	public static byte[] downloadBytes(String path, NetCallback cb) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			HttpURLConnection conn = (HttpURLConnection) new URL(path)
					.openConnection();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				byte[] buffer = new byte[1024*100];
				int len = 0;
				int total=conn.getContentLength();
				int current=0;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					current+=len;
					cb.progress(path, total, current);
					if(cb.isCancelld(path)){
						return null;
					}
				}
				return out.toByteArray();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 网络接口，用Handler将结果传递给主线程
	 */
	public abstract static class NetCallback {
		public abstract void response(String url, byte[] bs);
		public boolean isCancelld(String url){
			return false;
		}

		public void progress(String url, long total, long current){

		}
	}
}
