/*
 * Collects a feedback text, shows how many of 180 characters remain, and posts the text with the
 * account to the feedback endpoint once it has at least 10 characters. The text watcher keeps
 * message in step with the field, and submit reads that copy rather than the view. A progress
 * dialog covers the request; the screen closes only when a reply with data arrives.
 */
package com.norlanor.tingtashuo.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.BaseActivity;
import com.net.NetUtils;
import com.norlanor.tingtashuo.R;
import com.norlanor.tingtashuo.configs.Configs;
import com.norlanor.tingtashuo.configs.Urls;
import com.norlanor.tingtashuo.request.SoftInfo_FeedBack_Req;
import com.norlanor.tingtashuo.utils.SystemBarTintUtils;
import com.view.ProgressDialogUtils;
import com.view.ViewInject;
import com.view.ViewUtils;

/**
 *意见反馈界面
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener
{

    @ViewInject(R.id.back_iv_activity_feed_back)
    private ImageView back;                                //返回键
    @ViewInject(R.id.feedback_et_activity_feed_back)
    private EditText feedback;                            //输入 反馈语句
    @ViewInject(R.id.count_tv_activity_feed_back)
    private TextView count;                                    //统计输入字符数
    @ViewInject(R.id.submit_tv_activity_feed_back)
    private TextView submit;                           // 提交反馈

    /**
     * Null until the first edit; submit treats that like text that is too short.
     */
    private String message;//反馈信息

    /**
     * Created in initView; submit shows and dismisses it, so initView must run before any click.
     */
    private ProgressDialogUtils progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        SystemBarTintUtils.setSystemBar(this, Configs.Color.THEME);
        setContentView(R.layout.activity_feed_back);
        ViewUtils.inject(this);
        initView();
        registListener();
    }

    private void initView()
    {
        progressDialog = new ProgressDialogUtils(this);
    }

    /**
     * Called from onCreate after the views are injected, since it attaches listeners to them.
     */
    @Override
    public void registListener()
    {
        back.setOnClickListener(this);
        submit.setOnClickListener(this);
        feedback.addTextChangedListener(new TextWatcher() //统计输入字数
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                message = s.toString();
                // Shows 180 minus the current length, for example 168 after 12 characters.
                FeedBackActivity.this.count.setText(180 - s.length() + "");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
    }


    @Override
    public void onClick(View v)
    {
        // Only the back and submit views are registered with this listener.
        switch (v.getId())
        {
            case R.id.back_iv_activity_feed_back://返回
                finish();
                break;
            case R.id.submit_tv_activity_feed_back://提交
                submit();
                break;
        }
    }

    /**
     * 提交反馈
     */
    private void submit()
    {
        // Example: 9 characters are refused with a toast and no request; 10 or more are sent.
        // Length counts every char, spaces included.
        if (message != null && message.length() >= 10)
        {
            SoftInfo_FeedBack_Req req = new SoftInfo_FeedBack_Req();
            req.setAccount(Configs.Text.ACCOUNT);
            req.setFeed_back(message);
            // Shown just before the post and dismissed in the callback whether or not data came
            // back.
            progressDialog.show("正在提交反馈信息");
            NetUtils.asyncPost(Urls.SERVER + "/api/softinfo/feedback", req, new NetUtils.NetCallback()
            {
                @Override
                public void response(String url, byte[] data)
                {
                    // Any reply is reported as done and closes the screen; a failed request keeps the text.
                    progressDialog.dismiss();
                    if (data == null) {
                        errorToast("提交失败");
                        return;
                    }
                    toast("提交完成");
                    finish();
                }
            });
        } else
        {
            toast("反馈意见不能少于10个字符");
        }
    }

}
