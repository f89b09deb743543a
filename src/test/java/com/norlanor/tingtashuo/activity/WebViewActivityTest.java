/*
 * Checks the web screen's handling of one page. It loads the url extra and shows a loading view
 * from page start until page finish. It routes JavaScript alerts through its own alert view, keeps
 * links inside the same WebView, and uses back for history before finishing. The test reaches the
 * WebView's clients through ShadowWebView and calls their callbacks directly.
 */
package com.norlanor.tingtashuo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.norlanor.tingtashuo.R;
import com.norlanor.tingtashuo.configs.Urls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

	@Test
	public void opensTheUrlAndBackStepsThroughItsHistory() {
		String url = Urls.SERVER + "/api/banner?id=1";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", url);
		ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
		WebViewActivity activity = controller.get();
		// The WebView is taken as the last child of the layout root inside the content view.
		ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		WebView web = (WebView) root.getChildAt(root.getChildCount() - 1);
		ShadowWebView shadow = shadowOf(web);
		assertEquals(url, shadow.getLastLoadedUrl());
		// 网页引擎记下的历史由测试给出
		shadow.pushEntryToHistory(url);
		View loading = activity.findViewById(R.id.dialog_rl_webview_activit);
		// The loading view must show from onPageStarted until onPageFinished.
		shadow.getWebViewClient().onPageStarted(web, url, null);
		assertEquals(View.VISIBLE, loading.getVisibility());
		shadow.getWebViewClient().onPageFinished(web, url);
		assertEquals(View.GONE, loading.getVisibility());

		// 页面的alert弹出它的话, 点确定后页面的脚本接着走
		boolean[] confirmed = { false };
		// true means the screen handles the alert itself; the JsResult callback sets confirmed[0]
		// once 确定 confirms it.
		assertTrue(shadow.getWebChromeClient().onJsAlert(web, url, "欢迎", new JsResult(r -> confirmed[0] = true)));
		assertEquals("欢迎", ((TextView) activity.findViewById(R.id.msg_tv_alertview)).getText().toString());
		Screens.tap(activity, "确定");
		assertTrue(confirmed[0]);

		// 页面里的链接也在本页打开
		String link = Urls.SERVER + "/api/banner?id=2";
		// true means the screen takes the link and loads it into the same WebView.
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, link));
		assertEquals(link, shadow.getLastLoadedUrl());
		shadow.pushEntryToHistory(link);
		// With two history entries, the back icon must call goBack once and leave the screen open.
		activity.findViewById(R.id.iv_back_webview_activity).performClick();
		assertEquals(1, shadow.getGoBackInvocations());
		assertFalse(activity.isFinishing());
		// onBackPressed, unlike the back icon here, must finish the screen.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();
	}
}
