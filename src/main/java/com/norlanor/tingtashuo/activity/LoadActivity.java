/*
 * Login screen offering WeChat authorization and a forgotten-password path. Tapping the WeChat
 * text clears the share flag in Configs and sends an auth request through WeiXinCommunication. The
 * forgot text opens ForgetPasswordActivity.
 */
package com.norlanor.tingtashuo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.base.BaseActivity;
import com.norlanor.tingtashuo.R;
import com.norlanor.tingtashuo.configs.Configs;
import com.norlanor.tingtashuo.utils.SystemBarTintUtils;
import com.norlanor.tingtashuo.wxapi.WeiXinCommunication;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.view.ViewInject;
import com.view.ViewUtils;

/* 登录界面：微信授权登录，结果由WXEntryActivity处理；忘记密码进入ForgetPasswordActivity */
public class LoadActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.weixin_tv_load_activity)
	private TextView weixin;
	@ViewInject(R.id.forget_tv_load_activity)
	private TextView forget;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SystemBarTintUtils.setSystemBar(this, Configs.Color.THEME);
		setContentView(R.layout.activity_load);
		// Injection must follow setContentView so the annotated views can be found. It must also
		// precede registListener, which dereferences them.
		ViewUtils.inject(this);
		registListener();
	}

	@Override
	public void registListener() {
		weixin.setOnClickListener(this);
		forget.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.weixin_tv_load_activity:// 微信登录
			Configs.ISSHARE = false;
			SendAuth.Req req = new SendAuth.Req();
			// snsapi_userinfo requests the user-profile scope, and state is returned with the
			// authorization response.
			req.scope = "snsapi_userinfo";
			req.state = "tingtashuo";
			WeiXinCommunication.sendReq(req);
			break;
		case R.id.forget_tv_load_activity:// 忘记密码，以手机验证码重置并登录
			startActivity(ForgetPasswordActivity.class);
			break;
		}
	}
}
