/*
 * Builds a WebView at runtime and adds it to the first child of the activity's content view. It
 * forwards page start, finish and error events to the hosting activity, which must implement
 * WebViewLoadCallBack. The host is expected to call onBackPressed to step back through history and
 * saveState when saving its state. It calls release when done, which stops loading, clears cache,
 * history and cookies, empties the container and destroys the WebView. JavaScript alerts are shown
 * in an AlertView whose single button confirms the alert.
 */
package com.norlanor.tingtashuo.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norlanor.tingtashuo.popdialog.AlertView;
import com.norlanor.tingtashuo.popdialog.OnItemClickListener;

public class WebViewUtils {
   private WebView wv;
   private View rl_web;
   private Activity context;
    private WebViewLoadCallBack webViewCallBack;

    public WebViewUtils(Activity context,Bundle savedInstanceState,String url ) {

        this.context=context;
        // The cast throws ClassCastException if the activity does not implement
        // WebViewLoadCallBack, so construction fails before any view work.
        webViewCallBack = (WebViewLoadCallBack) context;
        //获取topView
       rl_web = ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
        // initView needs rl_web set first because it attaches the WebView to that container.
        this.initView(context,savedInstanceState,url);

    }
    private void initView(Context context, Bundle savedInstanceState, String url) {
         wv = new WebView(context.getApplicationContext());
        WebSettings webSettings=wv.getSettings();
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕大小
        webSettings.setSupportZoom(true); //支持缩放，默认为true。是下面那个的前提。
        webSettings.setLoadsImagesAutomatically(true);  //支持自动加载图片
        webSettings.setBlockNetworkImage(false);// 阻止网络图片为了节省流量 所以设为false不阻止
        webSettings.setAppCacheEnabled(true); //设置应用缓存
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true); //设置内置的缩放控件。
        webSettings.setDisplayZoomControls(true); //显示原生的缩放控件
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//使用默认缓存模式
        webSettings.setDomStorageEnabled(true);
        ((ViewGroup)rl_web).addView(wv);

        // A saved bundle restores the earlier history and page instead of loading url, so url is
        // ignored when the activity is recreated.
        if (savedInstanceState != null) {
            wv.restoreState(savedInstanceState);
        } else {
            wv.loadUrl(url);
        }

        // 设置可以支持alert弹窗
        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Returning true with a pending JsResult keeps the page waiting until confirm is
                // called from the dialog button.
                new AlertView(null, message, null, null, new String[]{"确定"}, WebViewUtils.this.context, AlertView.Style.Alert, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        result.confirm();
                    }
                }).show();
                return true;
            }
        });

        // 处理页面加载的各种通知
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView instead of being handed to another
                // app.
                wv.loadUrl(url);
                return true;
            }

            // 网页开始
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page event is first handled by the default client, then passed to the
                // activity through the callback.
                webViewCallBack.onUtilPageStarted(view, url, favicon);

            }

            // 网页完成
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webViewCallBack.onUtilPageFinished(view, url);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                webViewCallBack.onUtilReceivedError(view, errorCode, description, failingUrl);

            }
        });
    }

    public boolean onBackPressed(){
        // Returns true when a history step was taken, so the caller can skip its own back
        // handling; false at the first page or after release.
        if (wv != null && wv.canGoBack()) {
            wv.goBack();
            return true;
        }else{
            return false;
        }

    }

    public void saveState(Bundle outState){
        // Does nothing after release, since wv is null then.
        if (wv!=null) {

            wv.saveState(outState);
        }

    }

    /**
     * 完全释放webview，清除缓存、历史和Cookies并销毁，防止内存泄漏
     */
    public void release() {
        // Guarded so a second call does nothing once both fields have been cleared.
        if (wv !=null&&rl_web!=null) {
            wv.stopLoading();
            wv.clearCache(true);
            wv.clearHistory();
            //删除所有Cookies
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // Before Lollipop the CookieSyncManager instance is created before CookieManager
                // is used. From Lollipop, removeAllCookies reports asynchronously and logs only
                // when cookies were actually removed.
                CookieSyncManager.createInstance(context);
            }
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.removeAllCookie();
            } else {
                cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean aBoolean) {
                        if (aBoolean) {
                            Log.e("webview","--清除cookie");
                        }
                    }
                });
            }

            ((ViewGroup) rl_web).removeAllViews();
            // The container was emptied just before, so the WebView is detached before destroy;
            // any other children of that container are removed as well.
            wv.destroy();
            wv=null;
            rl_web = null;


        }


    }

    /**
     * 回调接口
     */
    public interface WebViewLoadCallBack{
        void onUtilPageStarted(WebView view, String url, Bitmap favicon);
        void onUtilPageFinished(WebView view, String url);
        void onUtilReceivedError(WebView view, int errorCode,
                                 String description, String failingUrl);
    }
    public interface WebViewListenerCallBack{

    }


}
