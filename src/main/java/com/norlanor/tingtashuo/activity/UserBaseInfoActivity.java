/*
 * Shows one user's profile (avatar, name, signature, gender, location, age, birthday) from a
 * User_info_Res handed in by the launching intent, and lets the user edit it when that account is
 * the logged-in one. Each edit builds a request object, gets a signature from Verify.getSign,
 * posts it with NetUtils from inside that callback, and on a parsed reply updates both the label
 * and user_info_Res, so the redraw in onResume shows the new values. Avatar changes run from
 * camera or gallery to the system crop screen and then to upload, routed through onActivityResult
 * by request code. Nickname edits are checked with the server as the user types, and the result is
 * kept in isUse for the confirm button. The dialog fields are replaced by initDialog each time a
 * dialog opens, so callbacks always act on the current dialog.
 */
package com.norlanor.tingtashuo.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.BaseActivity;
import com.meldetro.DateUtils;
import com.galtavel.BitmapUtils;
import com.json.JSONUtils;
import com.net.NetUtils;
import com.norlanor.tingtashuo.R;
import com.norlanor.tingtashuo.configs.Configs;
import com.norlanor.tingtashuo.configs.Urls;
import com.norlanor.tingtashuo.popdialog.AlertView;
import com.norlanor.tingtashuo.popdialog.OnItemClickListener;
import com.norlanor.tingtashuo.request.User_Avatar_Req;
import com.norlanor.tingtashuo.request.User_Info_Location_Req;
import com.norlanor.tingtashuo.request.User_info_Birthday_req;
import com.norlanor.tingtashuo.request.User_name_alter_req;
import com.norlanor.tingtashuo.request.User_name_check_Req;
import com.norlanor.tingtashuo.response.User_Avatar_Res;
import com.norlanor.tingtashuo.response.User_Verify_res;
import com.norlanor.tingtashuo.response.User_info_Res;
import com.norlanor.tingtashuo.response.User_name_alter_res;
import com.norlanor.tingtashuo.utils.ExceptionUtils;
import com.norlanor.tingtashuo.utils.SystemBarTintUtils;
import com.norlanor.tingtashuo.utils.TimeSelector;
import com.norlanor.tingtashuo.utils.Verify;
import com.view.CircleImageView;
import com.view.ProgressDialogUtils;
import com.view.ViewInject;
import com.view.ViewUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Editing rows are active only for the logged-in user's own profile; the four request codes below
 * tell apart the results coming back from the camera, gallery, crop and signature screens.
 */
public class UserBaseInfoActivity extends BaseActivity implements View.OnClickListener {
	/* 请求码 */
	private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3;// 结果
	private static final int AUTOGRPH_REQUEST = 4; // 更改签名

	/**
	 * Fields marked ViewInject are bound by ViewUtils.inject in onCreate and should not be used
	 * before that call.
	 */
	@ViewInject(R.id.iv_back_user_baseinfo_activity)
	private ImageView iv_back;

	@ViewInject(R.id.headimg_user_base_info_activity)
	private CircleImageView civ_headimg;

	@ViewInject(R.id.username_tv_user_base_info_activity)
	private TextView tv_user_name;// 用户名

	@ViewInject(R.id.userautograth_tv_user_base_info_activity)
	private TextView tv_autograth;// 签名

	@ViewInject(R.id.usersex_tv_user_base_info_activity)
	private TextView tv_sex;// 性别

	@ViewInject(R.id.address_tv_user_base_info_activity)
	private TextView tv_adress;// 地址

	@ViewInject(R.id.age_tv_user_base_info_activity)
	private TextView tv_age;// 年龄

	@ViewInject(R.id.biythday_tv_user_base_info_activity)
	private TextView tv_birthday;// 生日

	@ViewInject(R.id.headportrait_rl_user_base_info_activity)
	private RelativeLayout rl_headimg;// 更改头像

	@ViewInject(R.id.rl_username_user_base_info_activity)
	private RelativeLayout rl_user_name;// 修改昵称

	@ViewInject(R.id.userautograth_rl_user_base_info_activity)
	private RelativeLayout rl_auto;// 修改签名

	@ViewInject(R.id.rl_adress_user_base_info_activity)
	private RelativeLayout rl_adress;// 修改地址

	@ViewInject(R.id.age_rl_user_base_info_activity)
	private RelativeLayout rl_age;// 年龄

	@ViewInject(R.id.biythday_rl_user_base_info_activity)
	private RelativeLayout rl_birthday;// 修改生日

	/**
	 * Decided once in onCreate; a rename updates both the global account and user_info_Res
	 * together, so the comparison would still hold afterwards.
	 */
	private boolean isSelf;
	private ProgressDialogUtils progressDialog;
	/**
	 * Profile shown on this page; successful edits change it in place so showDataInView redraws
	 * them and later dialogs prefill from it.
	 */
	private User_info_Res user_info_Res;

	/**
	 * Shared by the location and nickname dialogs; initDialog replaces these four fields each
	 * time, and network callbacks dismiss whichever dialog is current.
	 */
	private AlertDialog dialog;
	private EditText et_name;
	private Button bt_ok;
	private LinearLayout layout;
	/**
	 * Last cropped avatar image, taken from the crop result before upload.
	 */
	private Bitmap bitmap;

	// 头像图片的文件名
	private final String IMG_PATH = "head_img.jpg";
	/**
	 * Set only on the camera path; the upload success handler deletes this file when it is
	 * non-null.
	 */
	private File tempFile;
	/**
	 * Starts true; set false locally when the typed name is outside 3 to 12 characters, otherwise
	 * set from the check reply, and the confirm button reads whatever it holds at click time.
	 */
	private Boolean isUse = true;// 获取昵称是否可用;
	/**
	 * Kept so onBackPressed can close an open picker instead of leaving the page.
	 */
	private TimeSelector timeSelector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SystemBarTintUtils.setSystemBar(this, Configs.Color.THEME);
		setContentView(R.layout.activity_user_base_info);
		ViewUtils.inject(this);
		progressDialog = new ProgressDialogUtils(this);
		// Must run before isSelf is computed and before onResume draws, since both read
		// user_info_Res.
		getUseInfo();
		// Compares with the global logged-in account; a mismatch makes the edit rows unclickable
		// in registListener.
		isSelf = user_info_Res.getAccount().equals(Configs.Text.ACCOUNT);
		registListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws on every resume so edits made here, including the signature set on return from
		// the signature screen, appear after coming back.
		showDataInView();
	}

	/**
	 * 在页面上显示数据
	 */
	private void showDataInView() {
		// The avatar is loaded by id from the image endpoint, with the default head picture shown
		// while loading and on error.
		new BitmapUtils().setDefaultImage(R.drawable.userheadportrait).setErrorImage(R.drawable.userheadportrait)
				.loadBitmap(Urls.SERVER + "/api/image?id=" + user_info_Res.getAvatar(), civ_headimg, 50);
		tv_user_name.setText(user_info_Res.getAccount() + "");
		tv_autograth.setText(user_info_Res.getSignature() + "");
		// Any gender value other than 1 shows the female label.
		String sex = user_info_Res.getGender() == 1 ? "男" : "女";
		tv_sex.setText(sex);
		tv_adress.setText(user_info_Res.getLocation());
		// getAge holds the birthday in epoch milliseconds: the age label is derived from it and
		// the birthday label formats the same value as yyyy-MM-dd.
		tv_age.setText(DateUtils.getAge(user_info_Res.getAge()) + "");
		tv_birthday.setText(DateUtils.getFormatString(new Date(user_info_Res.getAge()), "yyyy-MM-dd"));
	}

	/**
	 * 获取前一个页面传递过来的数据
	 */
	private void getUseInfo() {
		Intent intent = getIntent();
		if (intent != null) {
			// Assumes the extras contain a Serializable User_info_Res under the key user_info_Res.
			user_info_Res = (User_info_Res) intent.getExtras().getSerializable("user_info_Res");
		} else {
			errorToast("请求用户信息失败");
		}
	}

	@Override
	public void registListener() {
		iv_back.setOnClickListener(this);
		rl_headimg.setOnClickListener(this);
		rl_user_name.setOnClickListener(this);
		rl_auto.setOnClickListener(this);
		rl_adress.setOnClickListener(this);
		rl_birthday.setOnClickListener(this);
		// Runs after the listeners are set because setOnClickListener makes a view clickable
		// again; turning clickability off afterwards keeps another user's rows inert.
		isMySelf();// 判断是否是自己的信息
	}

	private void isMySelf() {
		if (!isSelf) {
			rl_headimg.setClickable(false);
			rl_user_name.setClickable(false);
			rl_auto.setClickable(false);
			rl_adress.setClickable(false);
			rl_birthday.setClickable(false);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		ExceptionUtils.throwException();
		switch (v.getId()) {
		case R.id.iv_back_user_baseinfo_activity:// 返回按钮

			finish();
			break;
		case R.id.headportrait_rl_user_base_info_activity:// 更改头像
			setSelection();

			break;
		case R.id.rl_adress_user_base_info_activity:// 更改地址
			showUserAddressDialog();
			break;
		case R.id.rl_username_user_base_info_activity:// 更改用户名
			showUsernameDialog();
			break;
		// Age has no row listener of its own; it is recomputed from the chosen birthday in
		// sendBirthday.
		case R.id.biythday_rl_user_base_info_activity:// 生日设置
			showTimeDialog();

			break;
		case R.id.userautograth_rl_user_base_info_activity:// 修改个性签名
			initIntent();
			break;

		default:
			break;
		}

	}

	/**
	 * 展示时间选择器
	 */
	private void showTimeDialog() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		sdf.format(new Date());
		// The picker range is 1980-01-01 up to today's date, and the picked string goes to
		// sendBirthday, which parses it as yyyy-MM-dd.
		timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
			@Override
			public void handle(String data) {
				sendBirthday(data);
			}

		}, "1980-01-01", sdf.format(new Date()));
		// Only year, month and day scroll, so no time of day is chosen.
		timeSelector.setScrollUnit(TimeSelector.SCROLLTYPE.YEAR, TimeSelector.SCROLLTYPE.MONTH, TimeSelector.SCROLLTYPE.DAY);
		timeSelector.show();
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open birthday picker; only a second press leaves the page.
		if (timeSelector != null && timeSelector.isShowing()) {
			timeSelector.dismiss();
		} else {
			super.onBackPressed();
		}

	};

	/**
	 * 更改用户生日
	 * 
	 * @param data
	 */
	protected void sendBirthday(final String data) {
		// The request carries the logged-in account; sign is filled in inside the Verify callback
		// and the post is made from there, so it always goes out with a signature.
		final User_info_Birthday_req user_info_Birthday_req = new User_info_Birthday_req();
		user_info_Birthday_req.setBirthday(data);
		user_info_Birthday_req.setAccount(Configs.Text.ACCOUNT);
		Verify.getSign(new Verify.SignCallBack() {

			@Override
			public void sign(String sign) {
				user_info_Birthday_req.setSign(sign);
				NetUtils.asyncPost(Urls.SERVER + "/api/user/info/birthday", user_info_Birthday_req, new NetUtils.NetCallback() {

					@Override
					public void response(String url, byte[] bytes) {
						// Null bytes mean no reply body; a body that fails to parse is shown raw,
						// and one with a false status is shown after the failure text.
						if (bytes != null) {
							String string = new String(bytes);

							User_Verify_res user_Verify_res = JSONUtils.parserString(string, User_Verify_res.class);
							if (user_Verify_res != null) {
								if (user_Verify_res.getStatues()) {
									tv_birthday.setText(data);
									String age;
									try {
										// Stores the birthday as epoch milliseconds in the age
										// field, the same value showDataInView later turns into
										// the age and date labels.
										user_info_Res.setAge(DateUtils.getDate(data, "yyyy-MM-dd").getTime());
										age = DateUtils.getAge(DateUtils.getDate(data, "yyyy-MM-dd").getTime()) + "";
										tv_age.setText(age);
										toast("设置成功");
									} catch (ParseException e) {
										e.printStackTrace();
									}
								} else {
									errorToast("设置失败" + string);
								}
							} else {
								errorToast(string);
							}
						} else {
							errorToast("设置失败");
						}
					}
				});

			}
		});
	}

	/**
	 * 显示修改所在地的dialog
	 */
	private void showUserAddressDialog() {
		// Prefills the current location and puts the cursor at its end.
		initDialog(R.layout.fragment_userinfo_address_dialog);
		et_name.setText(user_info_Res.getLocation()); // 设置文字
		et_name.setSelection(user_info_Res.getLocation().length());
		bt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {// 当点击确定按钮时
				// Unchanged text just closes the dialog; otherwise the length must be 2 to 20
				// characters, e.g. a 1-character entry shows the toast and the dialog stays open.
				if (!user_info_Res.getLocation().equals(et_name.getText().toString())) {
					if (et_name.getText().toString().length() >= 2 && et_name.getText().toString().length() <= 20) {// 设置最小和最大值
						sendAddress(et_name.getText().toString());
					} else {
						toast("长度过短或超出限制");
					}
				} else {
					dialog.dismiss();
				}

			}
		});
	}

	/**
	 * 修改所在地
	 * 
	 * @param adress
	 */
	protected void sendAddress(final String adress) {
		final User_Info_Location_Req user_Info_Location_Req = new User_Info_Location_Req();
		user_Info_Location_Req.setAccount(Configs.Text.ACCOUNT);
		user_Info_Location_Req.setLocation(adress);
		Verify.getSign(new Verify.SignCallBack() {
			@Override
			public void sign(String sign) {
				user_Info_Location_Req.setSign(sign);
				NetUtils.asyncPost(Urls.SERVER + "/api/user/info/location", user_Info_Location_Req, new NetUtils.NetCallback() {
					@Override
					public void response(String url, byte[] bytes) {
						if (bytes != null) {
							// The dialog closes whenever a body arrives, even if the server
							// rejects the change; with no body it stays open.
							dialog.dismiss();
							String string = new String(bytes);
							User_Verify_res user_Verify_res = JSONUtils.parserString(string, User_Verify_res.class);
							if (user_Verify_res != null) {
								if (user_Verify_res.getStatues()) {
									toast("修改地址成功");
									// Updating the label and user_info_Res together keeps the next
									// redraw and the next dialog prefill on the new place.
									tv_adress.setText(adress);
									user_info_Res.setLocation(adress);
								} else {
									errorToast("修改所在地失败" + string);
								}
							} else {
								errorToast(string);
							}
						} else {
							errorToast("修改所在地失败");
						}
					}
				});
			}
		});

	}

	/**
	 * 用户跳转到自动义签名的界面
	 */
	private void initIntent() {
		Intent intent = new Intent(this, ChangeAutogrphActivity.class);
		Bundle bundle = new Bundle();
		// The current signature goes out under user_auto, the same key onActivityResult reads the
		// edited one back from.
		bundle.putString("user_auto", user_info_Res.getSignature());
		intent.putExtras(bundle);
		startActivityForResult(intent, AUTOGRPH_REQUEST);

	}

	/**
	 * 初始化自定义Dialog
	 */
	private void initDialog(int layoutId) {
		// Builds a fresh dialog on each call, so the layout passed in must contain the name field,
		// cancel and ok ids used below.
		dialog = new AlertDialog.Builder(this).create();
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = new LinearLayout(this);
		layout = (LinearLayout) inflater.inflate(layoutId, null);

		et_name = (EditText) layout.findViewById(R.id.userinfo_dialog_et_name);
		Button bt_cancle = (Button) layout.findViewById(R.id.userinfo_dialog_bt_cacel);
		bt_ok = (Button) layout.findViewById(R.id.userinfo_dialog_bt_ok);

		dialog.show();
		dialog.getWindow().setContentView(layout);
		dialog.setCanceledOnTouchOutside(false);// 点击dialog外部区域时不关闭
		// 解决输入法和不显示的问题
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		// Opens the soft keyboard with the dialog so the prefilled text can be edited at once.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		bt_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 显示修改昵称的Dialog
	 */
	private void showUsernameDialog() {
		initDialog(R.layout.fragment_userinfo_name_dialog);

		// The nickname dialog starts from the account string, so renaming means changing the
		// account value.
		et_name.setText(user_info_Res.getAccount()); // 设置原文字
		et_name.setSelection(user_info_Res.getAccount().length()); // 设置光标选中位置
		TextView tv_info = (TextView) layout.findViewById(R.id.userinfo_dialog_tv_nameinfo);
		// The watcher goes on this dialog's new EditText, so each opened dialog has its own.
		setEditTextListener(et_name, tv_info);
		bt_ok.setOnClickListener(new View.OnClickListener() {// 当点击确定按钮时
					@Override
					public void onClick(View v) {
						// Unchanged text closes the dialog; a changed name is sent only if isUse
						// is true.
						if (!user_info_Res.getAccount().equals(et_name.getText().toString())) {
							if (isUse) {
								sendUserName(et_name.getText().toString());
							} else {
								toast("昵称不可用");
							}
						} else {
							dialog.dismiss();
						}

					}
				});
	}

	/**
	 * 提交更改后的用户昵称到服务器
	 */
	protected void sendUserName(final String name) {
		final User_name_alter_req user_name_alter_req = new User_name_alter_req();
		user_name_alter_req.setAccount(Configs.Text.ACCOUNT);
		user_name_alter_req.setName(name);
		Verify.getSign(new Verify.SignCallBack() {
			@Override
			public void sign(String sign) {
				user_name_alter_req.setSign(sign);
				NetUtils.asyncPost(Urls.SERVER + "/api/user/name/alter", user_name_alter_req, new NetUtils.NetCallback() {

					@Override
					public void response(String url, byte[] bytes) {
						if (bytes != null) {
							String string = new String(bytes);
							User_name_alter_res user_name_alter_res = JSONUtils.parserString(string,
									User_name_alter_res.class);
							if (user_name_alter_res != null) {
								// Any body that parses counts as success here, with no status
								// check, and the account the server returns is the one saved.
								saveNameIntoSP(user_name_alter_res.getAccount());

							} else {
								errorToast(string);
							}
						} else {
							errorToast("修改昵称失败");
						}
					}
				});
			}

		});
	}

	/**
	 * 保存用户改变的昵称到perference文件中
	 */
	private void saveNameIntoSP(String account) {
		// commit writes synchronously, so the new account is stored before the page updates.
		SharedPreferences sharedPreferences = getSharedPreferences("tingtashuo", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putString("account", account);
		edit.commit();

		// Later signed requests send Configs.Text.ACCOUNT, so updating it keeps them on the new
		// name.
		Configs.Text.ACCOUNT = account;// 更新全局保存的用户名
		user_info_Res.setAccount(account);// 回到本页时显示的、上传头像用的都是新名字

		toast("修改名字成功");
		tv_user_name.setText(account); // 修改此界面的用户名
		dialog.dismiss();
	}

	/**
	 * 设置用户输入用户名的监听
	 */
	private void setEditTextListener(final EditText et_name, final TextView tv_info) {
		et_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Typing the original name back clears the hint without a request and leaves isUse
				// as it was.
				if (user_info_Res.getAccount().equals(et_name.getText().toString())) {// 判断是否和原数一致
					tv_info.setTextColor(Configs.Color.GRAY);
					tv_info.setText("");
				} else {
					// Names of 3 to 12 characters are checked with the server on each keystroke,
					// e.g. "abc" sends a check while "ab" is marked invalid locally.
					if (et_name.getText().toString().length() >= 3 && et_name.getText().toString().length() <= 12) {// 设置Edittext长度限制
						User_name_check_Req user_name_check_Req = new User_name_check_Req();
						user_name_check_Req.setName(et_name.getText().toString());
						// The check request carries only the name, with no account or sign.
						NetUtils.asyncPost(Urls.SERVER + "/api/user/name/check", user_name_check_Req, new NetUtils.NetCallback() {

							@Override
							public void response(String url, byte[] bytes) {
								// 返回姓名是否可用
								if (bytes != null) {

									String string = new String(bytes);
									User_Verify_res user_Verify_res = JSONUtils.parserString(string,
											User_Verify_res.class);
									if (user_Verify_res != null) {
										// The latest reply sets isUse and the hint colour: gray
										// when the name is free, the theme colour when it is
										// taken.
										isUse = user_Verify_res.getStatues();
										if (isUse) {
											tv_info.setTextColor(Configs.Color.GRAY);
											tv_info.setText("*昵称可以使用");
										} else {
											tv_info.setTextColor(Configs.Color.THEME);
											tv_info.setText("*昵称不可以使用");
										}
									} else {
										errorToast(string);
									}
								} else {
									errorToast("修改名字失败");
								}

							}
						});
					} else {// 当超过长度时，设置提示符号,并告诉不可用
						isUse = false;
						tv_info.setTextColor(Configs.Color.THEME);
						tv_info.setText("*昵称不符合规范");
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 判断sdcard是否存在
	 *
	 * @return
	 */
	private boolean hasSdcard() {
		// Mounted external storage is needed to write the camera photo and read it back for
		// cropping.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 弹框选择头像
	 */
	private void setSelection() {
		// Item 0 opens the camera and item 1 the gallery; cancel closes the sheet without starting
		// anything.
		new AlertView("请选择", null, "取消", null, new String[] { "拍照", "从相册选取" }, this, AlertView.Style.ActionSheet, new OnItemClickListener() {
			@Override
			public void onItemClick(Object o, int position) {
				if (hasSdcard()) {
					Intent intent = new Intent();
					if (position == 0) {
						// 拍照
						intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
						// The camera writes the full photo to head_img.jpg on external storage,
						// and onActivityResult reopens that same path to crop it.
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMG_PATH)));
						startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
					} else if (position == 1) {
						// 从相册中选择
						intent.setAction(Intent.ACTION_PICK);
						intent.setType("image/*");
						startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
					}
				} else {
					Toast.makeText(UserBaseInfoActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
				}
			}
		}).show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The gallery result is used whenever data is present, whatever the resultCode; the camera
		// path needs RESULT_OK because its photo is in a file, not in data.
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			// 从相册返回的数据
			if (data != null) {
				// 得到图片的Uri
				Uri uri = data.getData();
				crop(uri);
			}

		} else if (requestCode == PHOTO_REQUEST_CAMERA && resultCode == RESULT_OK) { // 从相机返回的数据
			if (hasSdcard()) {
				tempFile = new File(Environment.getExternalStorageDirectory(), IMG_PATH);
				// Remembered so a successful upload can delete the photo.
				crop(Uri.fromFile(tempFile));
			} else {
				Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == PHOTO_REQUEST_CUT) { // 从剪切图片返回的数据
			try {
				// The crop screen returns the image in the data extra because crop asked for
				// return-data; any failure here, including a null data intent, is caught and only
				// logged.
				bitmap = data.getParcelableExtra("data");
				if (bitmap != null) {
					sendHeadImg(bitmap);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (requestCode == AUTOGRPH_REQUEST) { // 从修改签名的界面返回的结果
			// The signature result is applied only when it carries a non-null user_auto string.
			if (data != null) {
				String auto = data.getStringExtra("user_auto");
				if (auto != null) {
					tv_autograth.setText(auto);
					user_info_Res.setSignature(auto);
				}
			}

		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Encodes as PNG, which ignores the quality value; closing a ByteArrayOutputStream has no
	 * effect, so toByteArray still returns all the bytes.
	 */
	private byte[] bitmap2bytes(Bitmap bitmap) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);

		if (bos != null) {
			try {
				bos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bos.toByteArray();
	}

	/**
	 * 提交图片到服务器
	 * 
	 * @param bitmap
	 */
	private void sendHeadImg(final Bitmap bitmap) {
		// The progress dialog is dismissed in both reply branches.
		progressDialog.show("正在上传头像");
		final User_Avatar_Req user_Avatar_Req = new User_Avatar_Req();
		// Uses the profile's account, which saveNameIntoSP keeps equal to the new name after a
		// rename.
		user_Avatar_Req.setAccount(user_info_Res.getAccount());
		user_Avatar_Req.setAvatar(bitmap2bytes(bitmap));
		Verify.getSign(new Verify.SignCallBack() {
			@Override
			public void sign(String sign) {
				user_Avatar_Req.setSign(sign);
				NetUtils.asyncPost(Urls.SERVER + "/api/user/avatar", user_Avatar_Req, UserBaseInfoActivity.this, new NetUtils.NetCallback() {

					@Override
					public void response(String url, byte[] bytes) {
						if (bytes != null) {
							progressDialog.dismiss();
							String string = new String(bytes);
							User_Avatar_Res user_Avatar_Res = JSONUtils.parserString(string, User_Avatar_Res.class);
							if (user_Avatar_Res != null) {
								// Shows the local cropped bitmap at once and stores the returned
								// avatar id, so the next resume loads the uploaded image.
								civ_headimg.setImageBitmap(bitmap);
								user_info_Res.setAvatar(user_Avatar_Res.getAvatar());
								toast("设置头像成功");
								if (tempFile != null) {
									tempFile.delete();
								}
							} else {
								errorToast(string);
							}
						} else {
							progressDialog.dismiss();
							errorToast("设置头像失败");
						}

					}
				});
			}
		});

	}

	/**
	 * 裁剪图片
	 */
	private void crop(Uri uri) {
		// 发起裁剪请求
		Intent intent = new Intent("com.android.camera.action.CROP");
		// Asks the system crop screen for a square 250 by 250 image returned inline, which comes
		// back under PHOTO_REQUEST_CUT.
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true"); // 可裁剪
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra("return-data", true); // 传递基本数据类型到data里,
		// 取在onActivityResult里通过data取
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

}
