/*
 * Changes a logged-in user's password. The input is validated, encrypted with the stored user key
 * and Base64-encoded. The request is posted only after Verify.getSign supplies a signature. On a
 * successful reply, the stored key is cleared and LoadActivity opens.
 */
package com.norlanor.tingtashuo.activity;

import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ActivityUtils;
import com.base.BaseActivity;
import com.coder.Coder;
import com.coder.RSACoder;
import com.json.JSONUtils;
import com.net.NetUtils;
import com.net.NetUtils.NetCallback;
import com.norlanor.tingtashuo.R;
import com.norlanor.tingtashuo.configs.Configs;
import com.norlanor.tingtashuo.configs.Urls;
import com.norlanor.tingtashuo.request.User_Alter_Password_Req;
import com.norlanor.tingtashuo.response.User_Verify_res;
import com.norlanor.tingtashuo.utils.SystemBarTintUtils;
import com.norlanor.tingtashuo.utils.Verify;
import com.norlanor.tingtashuo.utils.Verify.SignCallBack;
import com.view.ProgressDialogUtils;
import com.view.SwitchButton;
import com.view.SwitchButton.onButtonSelectListener;
import com.view.ViewInject;
import com.view.ViewUtils;

import java.util.regex.Pattern;

public class InnerAlterPasswordActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Shown while the request is in flight and dismissed in the response callback before the reply
	 * is examined.
	 */
	private ProgressDialogUtils progressDialog;
	@ViewInject(R.id.show_password_sb_activity_inner_alter_password)
	private SwitchButton showPassword;
	@ViewInject(R.id.password_et_activity_inner_alter_password)
	private EditText password;
	@ViewInject(R.id.alter_tv_activity_inner_alter_password)
	private TextView alter;
	@ViewInject(R.id.back_iv_activity_inner_alter_password)
	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inner_alter_password);
		SystemBarTintUtils.setSystemBar(this, Configs.Color.THEME);
		ViewUtils.inject(this);
		initView();
		registListener();
	}

	private void initView() {
		progressDialog = new ProgressDialogUtils(this);
	}

	@Override
	public void registListener() {
		back.setOnClickListener(this);
		alter.setOnClickListener(this);
		showPassword.setOnButtonSelectListener(new onButtonSelectListener() {
			@Override
			public void onSelectedState(boolean state, SwitchButton view) {
				// Switch on reveals the password; switch off masks it again.
				password.setInputType(state ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
						: InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv_activity_inner_alter_password:// 返回
			finish();
			break;
		case R.id.alter_tv_activity_inner_alter_password:// 提交更新
			alterPassword();
			break;
		}
	}

	private void alterPassword() {
		// Not trimmed, so a leading or trailing space fails the letters-and-digits check below.
		final String password = getEditText(R.id.password_et_activity_inner_alter_password);
		boolean ok_password = Pattern.compile("[0-9a-zA-Z]{6,18}")
				.matcher(password).matches();
		if (ok_password) {
			// The password is encrypted with Configs.Text.KEY as an RSA private key and then
			// Base64-encoded into the request's password field.
			try {
				// 加密
				byte[] epw = RSACoder.encryptByPrivateKey(
						password.getBytes(), Configs.Text.KEY);
				// 编码
				String pw = Coder.encryptBASE64(epw);
				// 算签名串
				User_Alter_Password_Req req = new User_Alter_Password_Req();
				req.setAccount(Configs.Text.ACCOUNT);
				req.setPassword(pw);
				// The signature arrives through this callback, so the request can only be sent
				// from inside it, after the account and password are already set on req.
				SignCallBack call = new SignCallBack() {
					@Override
					public void sign(String sign) {
						req.setSign(sign);
						progressDialog.show("提交更新");
						// 发送密码到服务器
						NetUtils.asyncPost(
								Urls.SERVER + "/api/user/alter/password",
								req, new NetCallback() {
									@Override
									public void response(String url, byte[] bytes) {
										progressDialog.dismiss();
										if (bytes != null) {
											String string = new String(bytes);
											User_Verify_res res = JSONUtils.parserString(string, User_Verify_res.class);
											// Success needs both a parsed reply and a true status;
											// other replies close the dialog without a message.
											if (res != null&&res.getStatues()) {
												Editor editor = getSharedPreferences("tingtashuo", MODE_PRIVATE).edit();
												// The stored user key is emptied, so the old
												// credentials are not reused and LoadActivity asks
												// for a new login.
												editor.putString("private_key", "");
												editor.commit();
												ActivityUtils.startActivity(LoadActivity.class, InnerAlterPasswordActivity.this);
											}
										} else {
											errorToast("更新失败");
										}
									}
								});

					}
				};
				// Starts the signing step; the network post happens later inside sign().
				Verify.getSign(call);
			} catch (Exception e) {
			}
		} else {  
			toast("密码长度应为6-18位");
		}
	}
}
