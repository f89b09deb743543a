/*
 * Shows the page named by the url extra in a web view run by WebViewUtils, with this activity as
 * its load callback. Page start and finish show and hide a loading overlay, and a load error shows
 * a toast. The back arrow and system back first offer the step to webViewUtils.onBackPressed and
 * close the activity only when it returns false. Web state is written into the saved bundle and
 * handed back through onCreate.
 */
package com.norlanor.tingtashuo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.base.BaseActivity;
import com.norlanor.tingtashuo.R;
import com.norlanor.tingtashuo.configs.Configs;
import com.norlanor.tingtashuo.utils.SystemBarTintUtils;
import com.norlanor.tingtashuo.utils.WebViewUtils;
import com.view.ViewInject;
import com.view.ViewUtils;

public class WebViewActivity extends BaseActivity implements WebViewUtils.WebViewLoadCallBack {
    @ViewInject(R.id.iv_back_webview_activity)
    private ImageView iv_back;

    @ViewInject(R.id.dialog_rl_webview_activit)
    private RelativeLayout rl_dialog;

    private WebViewUtils webViewUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBarTintUtils.setSystemBar(this, Configs.Color.THEME);
        setContentView(R.layout.activity_web_view);
        ViewUtils.inject(this);

        getStringUrl(savedInstanceState);
    }


    private void getStringUrl(Bundle savedInstanceState) {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String url = bundle.getString("url");
            // The saved bundle from onCreate is passed on, so state written by saveState can come
            // back after recreation.
            webViewUtils = new WebViewUtils(this, savedInstanceState, url);
            // Registered only once webViewUtils exists, because the click handler calls it.
            registListener();
        }
    }

    @Override
    public void registListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!webViewUtils.onBackPressed())
                    finish();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        webViewUtils.saveState(outState);
    }

    @Override
    public void onBackPressed() {
        if (!webViewUtils.onBackPressed())
            super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The web view helper is released before the activity's own teardown runs.
        webViewUtils.release();
        super.onDestroy();
    }

    @Override
    public void onUtilPageStarted(WebView view, String url, Bitmap favicon) {
        rl_dialog.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUtilPageFinished(WebView view, String url) {
        rl_dialog.setVisibility(View.GONE);
    }

    @Override
    public void onUtilReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        toast("加载失败,请检查网络");

    }
}
