package com.norlanor.tingtashuo.activity;

import android.view.MotionEvent;

import com.coder.RSACoder;
import com.json.JSONUtils;
import com.norlanor.tingtashuo.R;
import com.norlanor.tingtashuo.adapter.UserFragmentListViewAdapter;
import com.norlanor.tingtashuo.configs.Configs;
import com.norlanor.tingtashuo.configs.Urls;
import com.norlanor.tingtashuo.response.Work_list_list;
import com.norlanor.tingtashuo.response.Work_list_res;
import com.test.TestServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Users, works and signed requests made on the server stand-in the way other users' phones would. */
final class Works {
	private static int n;

	/** A new WeChat user on the stand-in: {account, private key}. */
	static String[] user() {
		return (String[]) TestServer.call("signIn", "browse-" + System.nanoTime() + "-" + ++n);
	}

	static String text(android.app.Activity a, int id) {
		return ((android.widget.TextView) a.findViewById(id)).getText().toString();
	}

	static String text(android.view.View v, int id) {
		return ((android.widget.TextView) v.findViewById(id)).getText().toString();
	}

	/** The list's own adapter, without the headers and loading rows the lists add around it. */
	static android.widget.ListAdapter rows(android.widget.ListView lv) {
		android.widget.ListAdapter a = lv.getAdapter();
		return a instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** Drags the list down from its top, or up from its end, and lets go. */
	static void pull(com.handmark.pulltorefresh.library.PullToRefreshListView lv, boolean down) {
		android.widget.ListView list = lv.getRefreshableView();
		list.setSelection(down ? 0 : list.getCount() - 2);
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		float y = lv.getHeight() / 2f;
		int way = down ? 1 : -1;
		long t = android.os.SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y + way * 40, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y + way * 60, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y + way * y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y + way * y, 0));
	}

	/** The works list's row for that work, as the list screen a shows it. */
	static android.view.View row(android.app.Activity a, Work_list_list work) {
		UserFragmentListViewAdapter adapter = new UserFragmentListViewAdapter(a, R.layout.item_recycleerview_cards_layout);
		adapter.addList(java.util.Collections.singletonList(work));
		return adapter.getView(0, null, new android.widget.ListView(a));
	}

	/** Signs the app in as that user, as the sign-in screens leave it in Configs.Text. */
	static String[] signIn(String[] user) {
		Configs.Text.ACCOUNT = user[0];
		Configs.Text.KEY = user[1];
		return user;
	}

	/** A signed request of that user: pairs of name and value, then the account field and the sign go with them. */
	static String signed(String[] user, String path, String accountField, String... kv) throws Exception {
		String[] all = new String[kv.length + 4];
		System.arraycopy(kv, 0, all, 0, kv.length);
		all[kv.length] = accountField;
		all[kv.length + 1] = user[0];
		all[kv.length + 2] = "sign";
		all[kv.length + 3] = sign(user);
		return post(path, all);
	}

	/** The user's signature over a fresh identify code, as Verify.getSign makes it. */
	static String sign(String[] user) throws Exception {
		String code = post("/api/user/idcode/login", "account", user[0]).replaceAll(".*\"identify_code\":\"([^\"]*)\".*", "$1");
		return RSACoder.sign(code.getBytes(), user[1]);
	}

	/** Publishes a work of lengthMs with that many covers (plain PNGs), as the release screen's multipart post does. */
	static void put(String[] user, String title, int lengthMs, int covers) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		part(body, "account", user[0].getBytes("UTF-8"));
		part(body, "sign", sign(user).getBytes());
		part(body, "title", URLEncoder.encode(title, "utf-8").getBytes());
		part(body, "work_length", ("" + lengthMs).getBytes());
		part(body, "count", ("" + covers).getBytes());
		part(body, "voice", "voice".getBytes());
		for (int i = 1; i <= covers; i++) {
			part(body, "cover" + i, png(i));
		}
		body.write("--b--\r\n".getBytes());
		String reply = send("/api/work/put", "multipart/form-data; boundary=b", body.toByteArray());
		if (!reply.contains("true")) {
			throw new AssertionError(reply);
		}
	}

	/** The newest work of author as the viewer sees it. */
	static Work_list_list newest(String viewer, String author) throws Exception {
		return JSONUtils.parserString(post("/api/work/list", "type", "2", "account1", viewer, "account2", author, "page", "0"),
				Work_list_res.class).getList().get(0);
	}

	static String post(String path, String... kv) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		return send(path, "application/x-www-form-urlencoded", form.toString().getBytes("UTF-8"));
	}

	private static String send(String path, String type, byte[] body) throws Exception {
		TestServer.start();
		HttpURLConnection c = (HttpURLConnection) new URL(Urls.SERVER + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", type);
		OutputStream out = c.getOutputStream();
		out.write(body);
		out.close();
		InputStream in = c.getInputStream();
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		for (int b; (b = in.read()) >= 0;) {
			reply.write(b);
		}
		return reply.toString("UTF-8");
	}

	private static void part(ByteArrayOutputStream body, String name, byte[] data) throws Exception {
		body.write(("--b\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n").getBytes("UTF-8"));
		body.write(data);
		body.write("\r\n".getBytes());
	}

	/** A small PNG of one colour per cover. */
	private static byte[] png(int i) throws Exception {
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, 0x102030 * i);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
