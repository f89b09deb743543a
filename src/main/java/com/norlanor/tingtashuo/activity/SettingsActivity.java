/*
 * Settings screen that loads three switch states from the "tingtashuo" preferences, keeps them
 * saved as the user toggles them, and routes row taps through one onClick switch. onCreate asks
 * for the audio-settings permission, then runs initView, then registListener, in that order.
 * Server actions (phone binding status, password check, update check) show the shared progress
 * dialog, post asynchronously, and dismiss the dialog in the callback before acting on the parsed
 * reply. Logout and cache clearing first ask for confirmation through the show helper.
 */
package com.norlanor.tingtashuo.activity;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.base.ActivityUtils;
import com.base.BaseActivity;
import com.base.BaseDebug;
import com.galtavel.StorageUtils;
import com.json.JSONUtils;
import com.net.NetUtils;
import com.norlanor.tingtashuo.R;
import com.norlanor.tingtashuo.configs.Configs;
import com.norlanor.tingtashuo.configs.Urls;
import com.norlanor.tingtashuo.popdialog.AlertView;
import com.norlanor.tingtashuo.popdialog.OnItemClickListener;
import com.norlanor.tingtashuo.request.User_Info_Phone_Statues_Req;
import com.norlanor.tingtashuo.request.User_Verify_Phone_Req;
import com.norlanor.tingtashuo.response.SoftInfo_Update_Res;
import com.norlanor.tingtashuo.response.User_Info_Phone_Statues_Res;
import com.norlanor.tingtashuo.response.User_Verify_res;
import com.norlanor.tingtashuo.utils.SystemBarTintUtils;
import com.norlanor.tingtashuo.utils.Verify;
import com.view.ProgressDialogUtils;
import com.view.SwitchButton;
import com.view.ViewInject;
import com.view.ViewUtils;
import com.web.math.RandomUtils;
import com.zhy.m.permission.MPermissions;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code passed to MPermissions for the audio-settings request and handed back in
	 * onRequestPermissionsResult.
	 */
	private static final int PHONE_PERMISSION = 101;

	@ViewInject(R.id.about_tr_activity_settings)
	private TableRow about;
	@ViewInject(R.id.errortoast_sb_activity_settings)
	private SwitchButton errToast;
	@ViewInject(R.id.back_iv_activity_settings)
	private ImageView back;
	@ViewInject(R.id.bind_phone_tr_activity_Settings)
	private TableRow bindPhone;
	@ViewInject(R.id.alter_password_activity_settings)
	private TableRow alterPassword;
	@ViewInject(R.id.feedback_tr_activity_settings)
	private TableRow feedback;
	@ViewInject(R.id.checkupdate_tr_activity_settings)
	private TableRow checkUpdate;
	@ViewInject(R.id.clear_tr_activity_settings)
	private TableRow clear;
	@ViewInject(R.id.logout_tv_activity_settings)
	private TextView logout;
	@ViewInject(R.id.caches_tv_activity_settings)
	private TextView caches;
	@ViewInject(R.id.switchpush_sb_activity_settings)
	private SwitchButton pushButton;
	@ViewInject(R.id.speaker_sb_activity_settings)
	private SwitchButton sb_speaker;

	/**
	 * Assigned in initView; the switch listeners and logout write through it, so initView has to
	 * run before registListener.
	 */
	private SharedPreferences sp;
	private ProgressDialogUtils progressDialog;
	/**
	 * Stays null if the package lookup throws; checkUpdate compares the server version against it
	 * with equals.
	 */
	private String versionName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SystemBarTintUtils.setSystemBar(this, Configs.Color.THEME);
		setContentView(R.layout.activity_settings);
		ViewUtils.inject(this);
		// The permission result arrives later in onRequestPermissionsResult; view setup does not
		// wait for it.
		intiPermission();
		initView();
		registListener();
	}

	private void initView() {
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		progressDialog = new ProgressDialogUtils(this);
		calculateSize();
		sp = getSharedPreferences("tingtashuo", MODE_PRIVATE);
		// A missing key gives the default, so push and error toasts start on and speaker mode
		// starts off.
		pushButton.setState(sp.getBoolean("push", true));

		errToast.setState(sp.getBoolean("errortoast", true));
		sb_speaker.setState(sp.getBoolean("speaker", false));
	}

	private void calculateSize() {
		// Sums the four storage areas that clearCaches empties, so the shown size matches what a
		// clear removes.
		String format = RandomUtils.formatStorageSize(StorageUtils.getSize("caches", "image", "temp", "voice"));
		caches.setText(format);
	}

	@Override
	public void registListener() {
		bindPhone.setOnClickListener(this);
		logout.setOnClickListener(this);
		checkUpdate.setOnClickListener(this);
		feedback.setOnClickListener(this);
		about.setOnClickListener(this);
		clear.setOnClickListener(this);
		back.setOnClickListener(this);
		alterPassword.setOnClickListener(this);
		pushButton.setOnButtonSelectListener(new SwitchButton.onButtonSelectListener() {
			@Override
			public void onSelectedState(boolean active, SwitchButton button) {
				// commit writes synchronously, so the value is stored before the listener returns.
				SharedPreferences.Editor edit = sp.edit();
				edit.putBoolean("push", active);
				edit.commit();
			}
		});
		errToast.setOnButtonSelectListener(new SwitchButton.onButtonSelectListener() {
			@Override
			public void onSelectedState(boolean active, SwitchButton button) {
				// Applies the error flag at once, besides saving it; initView only reads the saved
				// value to set the switch.
				BaseDebug.setError(active);
				SharedPreferences.Editor edit = sp.edit();
				edit.putBoolean("errortoast", active);
				edit.commit();
			}
		});
		sb_speaker.setOnButtonSelectListener(new SwitchButton.onButtonSelectListener() {
			@Override
			public void onSelectedState(boolean active, SwitchButton button) {
				SharedPreferences.Editor edit = sp.edit();
				edit.putBoolean("speaker", active);
				edit.commit();
				if (active) {
					toast("听筒模式开启");
				} else {
					toast("听筒模式关闭");
				}
			}
		});
	}

	private void intiPermission() {
		MPermissions.requestPermissions(this, PHONE_PERMISSION, Manifest.permission.MODIFY_AUDIO_SETTINGS);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Forwarding to MPermissions lets its result handling run for this request code before the
		// default handling.
		MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onClick(View v) {
		// Ids not listed here fall through and do nothing.
		switch (v.getId()) {
		case R.id.back_iv_activity_settings:
			finish();
			break;
		case R.id.clear_tr_activity_settings:
			clearCaches();
			break;
		case R.id.alter_password_activity_settings:
			alterPassword();
			break;
		case R.id.bind_phone_tr_activity_Settings:
			bindPhone();
			break;
		case R.id.feedback_tr_activity_settings:
			startActivity(FeedBackActivity.class);
			break;
		case R.id.checkupdate_tr_activity_settings:
			checkUpdate();
			break;
		case R.id.about_tr_activity_settings:
			startActivity(AboutActivity.class);
			break;
		case R.id.logout_tv_activity_settings:
			logout();
			break;
		}
	}

	private void bindPhone() {
		// The dialog stays up while the sign is fetched and the request runs, and is dismissed
		// only in the network callback.
		progressDialog.show("正在查询绑定状态");
		final User_Info_Phone_Statues_Req req = new User_Info_Phone_Statues_Req();
		req.setAccount(Configs.Text.ACCOUNT);
		// The request is built first but sent only once Verify supplies the sign.
		Verify.getSign(new Verify.SignCallBack() {
			@Override
			public void sign(String sign) {
				req.setSign(sign);
				NetUtils.asyncPost(Urls.SERVER + "/api/user/info/phone/statues", req, new NetUtils.NetCallback() {
					@Override
					public void response(String url, byte[] data) {
						progressDialog.dismiss();
						if (data != null) {
							String string = new String(data);
							User_Info_Phone_Statues_Res res = JSONUtils.parserString(string, User_Info_Phone_Statues_Res.class);
							if (res != null && res.isStatues()) {
								// substring(7, 11) keeps characters 7 to 10, the last four of an
								// 11-character number, e.g. "00000001234" gives "1234".
								new AlertView("提示", "当前帐号已绑定尾号为" + res.getPhone().substring(7, 11) + "的手机", "确定", null, null, SettingsActivity.this, AlertView.Style.Alert, null).show();
							} else {
								// A reply that fails to parse or reports no binding opens the bind
								// screen; so does a missing reply below.
								startActivity(BindPhoneActivity.class);
							}
						} else {
							startActivity(BindPhoneActivity.class);
						}
					}
				});
			}
		});
	}

	private void alterPassword() {
		progressDialog.show("检查用户信息");
		User_Verify_Phone_Req req = new User_Verify_Phone_Req();
		req.setAccount(Configs.Text.ACCOUNT);
		// This request carries only the account; unlike bindPhone it sets no sign.
		NetUtils.asyncPost(Urls.SERVER + "/api/user/verify/phone", req, new NetUtils.NetCallback() {

			@Override
			public void response(String url, byte[] data) {
				progressDialog.dismiss();
				if (data != null) {
					String string = new String(data);
					User_Verify_res res = JSONUtils.parserString(string, User_Verify_res.class);
					// Only a positive status opens the password screen; a false status or a parse
					// failure asks the user to bind a phone.
					if (res != null && res.getStatues()) {
						startActivity(InnerAlterPasswordActivity.class);
					} else {
						errorToast("请先绑定手机号码");
					}
				} else {
					errorToast("未请求到数据");
				}
			}
		});

	}

	// 更新
	private void checkUpdate() {
		progressDialog.show("正在检查更新");
		// The update check sends a null body.
		NetUtils.asyncPost(Urls.SERVER + "/api/softinfo/update", null, new NetUtils.NetCallback() {
			@Override
			public void response(String url, byte[] data) {
				progressDialog.dismiss();
				if (data != null) {
					final String result = new String(data);
					final SoftInfo_Update_Res res = JSONUtils.parserString(result, SoftInfo_Update_Res.class);
					// Any version string that differs from the installed one counts as new,
					// whether or not it is higher; a null versionName never matches.
					if (res != null && !(res.getVersion().equals(versionName))) {
						show("发现新版本" + res.getVersion(), res.getMessage(), new Runnable() {
							@Override
							public void run() {
								// Runs only if the user confirms the dialog, and passes the
								// server's version along.
								Urls.update(SettingsActivity.this, res.getVersion());
							}
						});
					} else {
						show("提示", "当前版本已是最新", null);
					}
				} else {
					show("提示", "检查更新失败", null);
				}
			}
		});
	}

	private void logout() {
		show("提醒", "退出登录", new Runnable() {
			@Override
			public void run() {
				SharedPreferences.Editor edit = sp.edit();
				// The key is overwritten with an empty string, not removed, before LoadActivity
				// starts; this activity is not finished here.
				edit.putString("private_key", "");
				edit.commit();
				ActivityUtils.startActivity(LoadActivity.class, SettingsActivity.this);
			}
		});

	}

	private void clearCaches() {
		show("提醒", "确定要清空缓存", new Runnable() {
			@Override
			public void run() {
				progressDialog.show("正在清空缓存");
				// The clear runs inside the confirm callback, and calculateSize then refreshes the
				// size label.
				StorageUtils.clear("caches", "image", "temp", "voice");
				calculateSize();
				progressDialog.dismiss();
			}
		});

	}

	/**
	 * Shows a cancel button plus one confirm item at position 0; the runnable runs only for that
	 * item, and a null runnable makes the dialog informational.
	 */
	private void show(String title, String msg, final Runnable runnable) {
		new AlertView(title, msg, "取消", null, new String[] { "确定" }, this, AlertView.Style.Alert, new OnItemClickListener() {
			@Override
			public void onItemClick(Object o, int position) {
				if (position == 0 && runnable != null) {
					runnable.run();
				}
			}
		}).show();
	}
}
