/*
 * Plays one voice work passed in through the intent's "workitem" extra, and wraps it with social
 * actions: like, follow, collect, comment and share to QQ, WeChat or Weibo. initView reads the
 * work, fills the screen and starts a named background thread that posts message 1111 every five
 * seconds, so the handler swaps in a randomly chosen blurred cover. Taps on the player area toggle
 * the shared Internet_Player instance: the first play streams by URL and later plays resume, with
 * isFirstPlay and isAlreadyPlaying recording which path applies. Every server write first fetches
 * a signature through Verify.getSign and posts only once it arrives, then updates counters or
 * buttons from the returned status. Headphone unplugging and incoming calls pause playback, and
 * replease tears down the receiver, call listener, thread and player when the screen is destroyed.
 */
package com.norlanor.tingtashuo.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.BaseActivity;
import com.control.thread.ThreadControl;
import com.galtavel.BitmapUtils;
import com.galtavel.StorageUtils;
import com.json.JSONUtils;
import com.net.NetUtils;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.norlanor.tingtashuo.R;
import com.norlanor.tingtashuo.configs.Configs;
import com.norlanor.tingtashuo.configs.Urls;
import com.norlanor.tingtashuo.request.User_follow_req;
import com.norlanor.tingtashuo.request.User_friends_relation_req;
import com.norlanor.tingtashuo.request.Work_Collection_Req;
import com.norlanor.tingtashuo.request.Work_Like_Req;
import com.norlanor.tingtashuo.response.User_Verify_res;
import com.norlanor.tingtashuo.response.User_friends_relation_res;
import com.norlanor.tingtashuo.response.Work_list_list;
import com.norlanor.tingtashuo.response.Work_list_list_cover;
import com.norlanor.tingtashuo.utils.BlurBitmapUitl;
import com.norlanor.tingtashuo.utils.ExceptionUtils;
import com.norlanor.tingtashuo.utils.Internet_Player;
import com.norlanor.tingtashuo.utils.PlayerCallBack;
import com.norlanor.tingtashuo.utils.QQShareUtils;
import com.norlanor.tingtashuo.utils.QQZoneShareListener;
import com.norlanor.tingtashuo.utils.SharePopupUtils;
import com.norlanor.tingtashuo.utils.ShareWorkCallBack;
import com.norlanor.tingtashuo.utils.SinaShareManager;
import com.norlanor.tingtashuo.utils.StartPlayerCallBack;
import com.norlanor.tingtashuo.utils.TimeUitls;
import com.norlanor.tingtashuo.utils.Verify;
import com.norlanor.tingtashuo.utils.WeChatUtils;
import com.norlanor.tingtashuo.view.InteractivePlayerView;
import com.norlanor.tingtashuo.view.OnActionClickedListener;
import com.tencent.tauth.Tencent;
import com.view.CircleImageView;
import com.view.ViewInject;
import com.view.ViewUtils;
import com.web.math.RandomUtils;
import com.zhy.m.permission.MPermissions;

import java.io.File;
import java.util.List;

/**
 * Acts as its own click, player-action, share-choice, Weibo-response and player-start listener, so
 * every callback below runs against the same fields.
 */
public class WorkActivity extends BaseActivity implements
		OnActionClickedListener, View.OnClickListener, ShareWorkCallBack,
		IWeiboHandler.Response, StartPlayerCallBack {
	@ViewInject(R.id.bg_iv_work_activity)
	private ImageView iv_cover;
	@ViewInject(R.id.control_work_activity)
	private ImageView iv_control;
	@ViewInject(R.id.speed_iv_work_activity)
	private ImageView iv_speed;
	@ViewInject(R.id.ipv_work_activity)
	private InteractivePlayerView iv_ipv;
	@ViewInject(R.id.user_headimg_work_activity)
	private CircleImageView civ_headimg;
	@ViewInject(R.id.user_name_work_activity)
	private TextView bootm_tv_user;
	@ViewInject(R.id.user_signature_work_activity)
	private TextView tv_signature;
	@ViewInject(R.id.singerText_work_activity)
	private TextView tv_user;
	@ViewInject(R.id.back_iv_work_activity)
	private ImageView iv_back;
	@ViewInject(R.id.activity_work_content_bottom_share)
	private LinearLayout ll_share;
	@ViewInject(R.id.activity_work_content_bottom_discuss)
	private LinearLayout ll_discuss;
	@ViewInject(R.id.activity_work_content_bottom_tv_discuss_count)
	private TextView tv_discuss_count;
	@ViewInject(R.id.tv_attention_work_activity)
	private TextView tv_attention;
	@ViewInject(R.id.player_rl_work_activity)
	private RelativeLayout rl_player;
	@ViewInject(R.id.share_iv_work_activity)
	private ImageView iv_share;
	@ViewInject(R.id.user_info_ll_work_activity)
	private LinearLayout ll_user;
	@ViewInject(R.id.praise_ll_bottom_work_activity)
	private LinearLayout ll_praise;
	@ViewInject(R.id.praise_tv_bottom_work_activity)
	private TextView tv_praise;
	@ViewInject(R.id.praise_iv_bottom_work_activity)
	private ImageView iv_praise;
	@ViewInject(R.id.time_work_activity)
	private TextView work_time;

	private SharePopupUtils sharePopupUtils;
	private QQShareUtils qqShareUtils;
	private SinaShareManager sinaShareManager;
	/**
	 * Stays null until the user picks Weibo sharing, because only initSina assigns it; onNewIntent
	 * checks it for that reason.
	 */
	private IWeiboShareAPI mWeiboShareAPI = null;
	private Work_list_list workItem;
	private boolean isMySelf;
	private List<Work_list_list_cover> coverList;
	/**
	 * Number of covers; setWorkBg uses it both as the guard and as the bound for the random index.
	 */
	private int count;
	private WeChatUtils weChatUtils;
	/**
	 * Local like count, seeded from the work and moved up or down by one on each like response, so
	 * the label can change without a reload.
	 */
	private int praise;
	private Internet_Player player;
	private final PhoneStateListener phoneListener = new MyPhoneListener();
	/**
	 * Set on the first tap that starts playback; onResume uses it to decide whether the play icon
	 * needs restoring.
	 */
	private boolean isAlreadyPlaying = false;
	private BroadcastReceiver headsetPlugReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The system sends this broadcast when audio is about to fall back to the loudspeaker,
			// such as when headphones are unplugged, so playback is paused instead of suddenly
			// playing aloud.
			if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
				pasuePlay();
			}
		}
	};
	/**
	 * True until playback has been paused or has completed once; after that, taps resume the
	 * loaded stream instead of requesting the URL again.
	 */
	private boolean isFirstPlay = true;
	private Thread work_bg_thread;
	/**
	 * Built during construction on the main thread, so it runs setWorkBg there even though the
	 * ticks are sent from the background loop.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1111) {
				setWorkBg();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work);
		ViewUtils.inject(this);
		// The player comes from a getInstance accessor rather than being built per screen, which
		// is why its playing state is checked on entry and stopped on destroy.
		player = Internet_Player.getInstance();
		initView();
		// Registered once here and unregistered once in replease; the two calls must stay paired.
		registerHeadsetPlugReceiver();
	}

	private static final int PHONE_PERMISSION = 0x65;

	/**
	 * Asks for CALL_PHONE each time the player area is tapped; the result comes back through
	 * onRequestPermissionsResult with request code PHONE_PERMISSION.
	 */
	private void intiPermission() {
		MPermissions.requestPermissions(this, PHONE_PERMISSION,
				Manifest.permission.CALL_PHONE);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Forwards the result to MPermissions so it can dispatch to whatever grant or deny
		// handlers it finds for PHONE_PERMISSION.
		MPermissions.onRequestPermissionsResult(this, requestCode, permissions,
				grantResults);

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	private void registerHeadsetPlugReceiver() {
		IntentFilter intentFilter = new IntentFilter(
				AudioManager.ACTION_AUDIO_BECOMING_NOISY);
		registerReceiver(headsetPlugReceiver, intentFilter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If playback stopped while the screen was hidden but had been started, the button is
		// reset to the play icon so it matches the player.
		if (player != null) {
			if (!player.isOnPlaying()) {
				if (isAlreadyPlaying)
					iv_control.setBackgroundResource(R.drawable.work_play);
			}
		}
	}

	/**
	 * Creates the Weibo manager on demand and keeps its API, so later returns from Weibo can be
	 * routed to onResponse.
	 */
	private void initSina() {
		sinaShareManager = new SinaShareManager(this);
		sinaShareManager.registSina();
		mWeiboShareAPI = sinaShareManager.getSinaAPI();
	}

	@Override
	public void shareWork(int i) {
		// Pauses first so the work does not keep playing while the user is in another app sharing
		// it.
		if (player != null) {
			if (player.isOnPlaying()) {
				pasuePlay();
			}
		}
		ExceptionUtils.throwException();
		// Choice index from the share popup: 0 and 1 both build a QQ share, 2 and 3 share to
		// WeChat with the last argument 1 and 0 respectively, 4 goes to Weibo; any other value
		// does nothing.
		switch (i) {
		case 0:
			qqShareUtils = new QQShareUtils(WorkActivity.this, "听她说",
					workItem.getTitle(),
					Urls.SERVER + "/api/ShareVoice?id="
							+ workItem.getId());
			sharePopupUtils.dismiss();
			break;
		case 1:
			qqShareUtils = new QQShareUtils(WorkActivity.this, "听她说",
					workItem.getTitle(),
					Urls.SERVER + "/api/ShareVoice?id="
							+ workItem.getId());
			sharePopupUtils.dismiss();
			break;
		case 2:
			// Marks a WeChat share as in progress in the global config before leaving the app.
			Configs.ISSHARE = true;
			weChatUtils.shareUrlToWeChatZone(
					Urls.SERVER + "/api/ShareVoice?id="
							+ workItem.getId(), workItem.getTitle(), 1);
			sharePopupUtils.dismiss();
			break;
		case 3:
			Configs.ISSHARE = true;
			weChatUtils.shareUrlToWeChatZone(
					Urls.SERVER + "/api/ShareVoice?id="
							+ workItem.getId(), workItem.getTitle(), 0);
			sharePopupUtils.dismiss();
			break;
		case 4:
			// The Weibo path does not dismiss the popup, unlike the other cases.
			initShareContent();
			break;

		default:
			break;
		}
	}

	/**
	 * 分享微博
	 */
	private void initShareContent() {
		// Re-creates and re-registers the Weibo manager on every Weibo share before building the
		// webpage message.
		initSina();
		SinaShareManager.ShareContentWebpage weibomessage = sinaShareManager.new ShareContentWebpage(
				"听她说", workItem.getTitle(),
				Urls.SERVER + "/api/ShareVoice?id=" + workItem.getId(),
				R.drawable.ic_launcher);
		sinaShareManager.shareBySina(weibomessage);
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		if (baseResp != null) {
			// Maps the Weibo result code to a toast: 0 success, 1 cancelled, 2 failed; other codes
			// are ignored silently.
			switch (baseResp.errCode) {
			case 0:
				toast("分享成功");
				break;
			case 1:
				toast("分享取消");
				break;
			case 2:
				toast("分享失败");
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only after a Weibo share has set up mWeiboShareAPI can a returning intent be handled;
		// otherwise the new intent is ignored.
		if (mWeiboShareAPI != null) {
			mWeiboShareAPI.handleWeiboResponse(intent, this); // 当前应用唤起微博分享后，返回当前应用
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 10104
				|| resultCode == RESULT_OK) {
			// Hands the result to the Tencent SDK along with a listener that reports the QQ Zone
			// share outcome.
			Tencent.onActivityResultData(requestCode, resultCode, data,
					new QQZoneShareListener(this));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.back_iv_work_activity:
			// Pauses before finishing so the shared player does not keep sounding after this
			// screen closes.
			if (player.isOnPlaying()) {
				pasuePlay();
			}
			finish();
			break;
		case R.id.share_iv_work_activity:
			initSharePopupWindow();
			break;
		case R.id.user_info_ll_work_activity:
			// Opening a user page is skipped when the work belongs to the signed-in account.
			if (!(workItem.getAccount().equals(Configs.Text.ACCOUNT))) {
				ExceptionUtils.throwException();
				startUserActivity();
			}
			break;
		case R.id.player_rl_work_activity:
			// 申请打电话权限
			ExceptionUtils.throwException();
			// The permission request and the play toggle run together; playback does not wait for
			// the permission result.
			intiPermission();
			setPlyarView();
			break;
		case R.id.praise_ll_bottom_work_activity:
			ExceptionUtils.throwException();
			initPraise();
			break;
		case R.id.activity_work_content_bottom_discuss:
			ExceptionUtils.throwException();
			startDiscussActivity();
			break;
		case R.id.activity_work_content_bottom_share:
			initSharePopupWindow();
			break;
		case R.id.tv_attention_work_activity:
			ExceptionUtils.throwException();
			initAuttention();
			break;

		default:
			break;
		}
	}

	private void initSharePopupWindow() {
		// The WeChat helper is created once and reused, while a fresh share popup is built on
		// every tap.
		if (weChatUtils == null) {
			weChatUtils = new WeChatUtils(WorkActivity.this);
		}
		sharePopupUtils = new SharePopupUtils(WorkActivity.this);
		sharePopupUtils.showSharePopupWindow();
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open share popup and only leaves the screen when no popup is
		// showing.
		if (sharePopupUtils != null) {
			if (sharePopupUtils.isShowing()) {
				sharePopupUtils.dismiss();
			} else {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 跳转至用户主页
	 */
	private void startUserActivity() {
		Bundle bundle = new Bundle();
		bundle.putString("user_account", workItem.getAccount());
		startActivity(UserActivity.class, bundle);
		// Finishing here drops this screen from the back stack, so back from the user page does
		// not return to it.
		finish();
	}

	/**
	 * 跳转至评论
	 */
	private void startDiscussActivity() {
		Bundle bundle = new Bundle();
		// Passes the whole work object on to the discussion screen under the same "workitem" key
		// this screen reads.
		bundle.putSerializable("workitem", workItem);
		startActivity(DiscussActivity.class, bundle);
	}

	/**
	 * 作品点赞
	 */
	private void initPraise() {
		final Work_Like_Req work_Like_Req = new Work_Like_Req();
		work_Like_Req.setAccount(Configs.Text.ACCOUNT);
		work_Like_Req.setWork_id(workItem.getId());
		// The sign arrives in a callback, so the request is sent from inside it; sending earlier
		// would post without a sign.
		Verify.getSign(new Verify.SignCallBack() {

			@Override
			public void sign(String sign) {
				work_Like_Req.setSign(sign);
				sendPraise(work_Like_Req);
			}
		});
	}

	/**
	 * 点赞操作
	 * 
	 * @param work_Like_Req
	 */
	protected void sendPraise(Work_Like_Req work_Like_Req) {
		NetUtils.asyncPost(Urls.SERVER + "/api/work/like", work_Like_Req,
				new NetUtils.NetCallback() {

					@Override
					public void response(String url, byte[] data) {
						// Null data means the request failed; a body that does not parse is shown
						// raw through errorToast.
						if (data != null) {
							String result = new String(data);
							User_Verify_res user_Verify_res = JSONUtils
									.parserString(result,
											User_Verify_res.class);
							if (user_Verify_res != null) {
								// The server status decides the direction: true adds one and fills
								// the icon, false takes one away. With praise at 5, a true status
								// shows "点赞(6)".
								if (user_Verify_res.getStatues()) {
									tv_praise.setText("点赞(" + (++praise) + ")");
									iv_praise
											.setImageResource(R.drawable.praise);
								} else {
									tv_praise.setText("点赞(" + (--praise) + ")");
									iv_praise
											.setImageResource(R.drawable.praise_normal);
								}
							} else {
								errorToast(result);
							}
						} else {
							errorToast("请求数据失败");
						}
					}
				});
	}

	/**
	 * 用户关注操作
	 */
	private void initAuttention() {
		final User_follow_req user_follow_req = new User_follow_req();
		user_follow_req.setAccount1(Configs.Text.ACCOUNT);
		user_follow_req.setAccount2(workItem.getAccount());
		Verify.getSign(new Verify.SignCallBack() {

			@Override
			public void sign(String sign) {
				user_follow_req.setSign(sign);
				sendFollow(user_follow_req);
			}
		});
	}

	/**
	 * 发送关注请求
	 * 
	 * @param user_follow_req
	 *            用户关注请求bean 包含用户账户 sign
	 */
	protected void sendFollow(User_follow_req user_follow_req) {
		NetUtils.asyncPost(Urls.SERVER + "/api/user/follow", user_follow_req,
				new NetUtils.NetCallback() {
					@Override
					public void response(String url, byte[] data) {
						if (data != null) {
							String result = new String(data);
							User_Verify_res user_Verify_res = JSONUtils
									.parserString(result,
											User_Verify_res.class);
							if (user_Verify_res != null) {
								// 拿到背景 对之后的颜色操作
								GradientDrawable gd = (GradientDrawable) tv_attention
										.getBackground();
								if (user_Verify_res.getStatues()) {
									toast("关注成功");
									tv_attention
											.setTextColor(Configs.Color.THEME);
									tv_attention.setText("已关注");
									gd.setColor(Configs.Color.WHITE);
								} else {
									toast("取消成功");
									tv_attention
											.setTextColor(Configs.Color.WHITE);
									tv_attention.setText("+ 关注");
									gd.setColor(Configs.Color.THEME);
								}
							} else {
								errorToast(result);
							}
						} else {
							errorToast("请求数据失败");
						}
					}
				});
	}

	private void setPlyarView() {

		// Either the view or the player reporting playback counts as playing, so a tap then pauses
		// and marks that the next start should resume.
		if (iv_ipv.isPlaying() || player.isOnPlaying()) {
			isFirstPlay = false;
			pasuePlay();
		} else {
			isAlreadyPlaying = true;
			// The speaker flag is read on every start from the "tingtashuo" preferences and
			// defaults to false, but it is only passed on when the stream is first requested.
			SharedPreferences settings = getSharedPreferences("tingtashuo", MODE_PRIVATE);
			boolean speaker = settings.getBoolean("speaker", false);

			// The first start streams the work by its id and installs the completion callback; the
			// pause icon is then set later, in startIPlyer.
			if (isFirstPlay) {
				toast("开始缓冲...");
				player.playByUrl(WorkActivity.this,
						Urls.SERVER + "/api/voice?id=" + workItem.getWork(), iv_ipv, speaker);
				setPlayerCallBack();
			} else {
				// Resume path: the stream is already loaded, so the icon, the view animation and
				// the player are restarted directly.
				iv_control.setBackgroundResource(R.drawable.work_pause);
				iv_ipv.start();
				player.player();
			}
		}
	}

	@Override
	public void startIPlyer() {
		iv_ipv.start();
		iv_control.setBackgroundResource(R.drawable.work_pause);
		// Replaces the length shown from the work data with the duration reported by the loaded
		// MediaPlayer.
		work_time.setText(TimeUitls.milliSecondToMinute(player.getMediaPlayer()
				.getDuration()));
	}

	private void setPlayerCallBack() {
		player.setPlayCallBack(new PlayerCallBack() {
			@Override
			public void onComppletion(MediaPlayer mp) {
				// 播放完成回调
				iv_control.setBackgroundResource(R.drawable.work_play);
				isFirstPlay = false;
			}
		});
	}

	private void pasuePlay() {
		// Stops the view animation as well as the audio, so the two stay in step.
		iv_ipv.stop();
		player.pause();
		iv_control.setBackgroundResource(R.drawable.work_play);
	}

	private void initView() {
		// Requires the launching intent to carry extras holding a Work_list_list under "workitem";
		// without it this line throws.
		workItem = (Work_list_list) getIntent().getExtras().getSerializable(
				"workitem");
		if (Configs.Text.ACCOUNT.equals(workItem.getAccount())) {
			isMySelf = true;
		} else {
			isMySelf = false;
		}
		// The like count and the liked state both come from the work's like object, and the cover
		// list size fixes the range for setWorkBg.
		coverList = workItem.getCover();
		count = coverList.size();
		// 点赞数
		praise = workItem.getLike().getCount();

		tv_user.setText(workItem.getAccount());
		new BitmapUtils()
				.setDefaultImage(R.drawable.userheadportrait)
				.setDefaultImage(R.drawable.userheadportrait)
				.loadBitmap(
						Urls.SERVER + "/api/image?id=" + workItem.getAvatar(),
						civ_headimg);
		bootm_tv_user.setText(workItem.getAccount());
		tv_signature.setText(workItem.getSignature());

		// Own works hide the follow button and skip the relation request; other works ask the
		// server so the button starts in the right state.
		if (isMySelf) {
			tv_attention.setVisibility(View.GONE);
		} else {
			getRelation();
		}

		tv_praise.setText("点赞(" + praise + ")");
		if (workItem.getLike().isAmong()) {
			iv_praise.setImageResource(R.drawable.praise);
		} else {
			iv_praise.setImageResource(R.drawable.praise_normal);
		}

		tv_discuss_count.setText("评论(" + workItem.getComment() + ")");
		// The work length is formatted through TimeUitls until the real duration arrives in
		// startIPlyer.
		work_time.setText(TimeUitls.milliSecondToMinute(workItem
				.getWork_length()));
		// Shows one cover at once rather than waiting for the first tick of the background thread.
		setWorkBg();
		registListener();
		initWorkBgThread();

		// Listens for call state changes so that a ringing phone pauses playback; replease clears
		// this with LISTEN_NONE.
		TelephonyManager tpm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		tpm.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
	};

	/**
	 * 得到用户当前与作品作者的关系
	 */
	private void getRelation() {
		User_friends_relation_req user_friends_relation_req = new User_friends_relation_req();
		user_friends_relation_req.setAccount(Configs.Text.ACCOUNT);
		user_friends_relation_req.setOther(workItem.getAccount());
		NetUtils.asyncPost(Urls.SERVER + "/api/user/friends/relation",
				user_friends_relation_req, new NetUtils.NetCallback() {

					@Override
					public void response(String url, byte[] data) {
						if (data != null) {
							String result = new String(data);
							User_friends_relation_res user_friends_relation_res = JSONUtils
									.parserString(result,
											User_friends_relation_res.class);
							if (user_friends_relation_res != null) {
								// isImfans drives the same two button states that sendFollow sets
								// after a follow or unfollow.
								boolean b = user_friends_relation_res
										.isImfans();
								GradientDrawable gd = (GradientDrawable) tv_attention
										.getBackground();
								if (b) {
									tv_attention
											.setTextColor(Configs.Color.THEME);
									tv_attention.setText("已关注");
									gd.setColor(Configs.Color.WHITE);
								} else {
									tv_attention.setText("+ 关注");
									tv_attention
											.setTextColor(Configs.Color.WHITE);
									gd.setColor(Configs.Color.THEME);
								}
							} else {
								errorToast(result);
							}
						} else {
							errorToast("得到用户关系信息失败");
						}
					}
				});
	}

	private void initWorkBgThread() {
		// The name "work_bg_thread" is the key ThreadControl uses to start, check and kill this
		// loop.
		work_bg_thread = ThreadControl.getThread("work_bg_thread",
				new Runnable() {
					@Override
					public void run() {
						while (ThreadControl.isAlive("work_bg_thread")) {
							handler.sendEmptyMessage(1111);
							try {
								// Five seconds between cover changes; an interrupt is only logged,
								// and the loop goes on while the name is still alive.
								Thread.sleep(5000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				});
		work_bg_thread.start();
	}

	@Override
	public void registListener() {
		iv_ipv.setOnActionClickedListener(this);
		rl_player.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		iv_speed.setOnClickListener(this);
		tv_attention.setOnClickListener(this);
		ll_praise.setOnClickListener(this);
		ll_discuss.setOnClickListener(this);
		ll_user.setOnClickListener(this);
		ll_share.setOnClickListener(this);
		iv_share.setOnClickListener(this);
	}

	@Override
	public void onActionClicked(int id) {
		// Only action id 2 from the player view triggers collection; other ids do nothing.
		switch (id) {
		case 2:
			// 收藏
			initWorkCollection();
			break;
		default:
			break;
		}
	}

	/**
	 * 收藏作品
	 */
	private void initWorkCollection() {
		final Work_Collection_Req work_Collection_Req = new Work_Collection_Req();
		work_Collection_Req.setAccount(Configs.Text.ACCOUNT);
		work_Collection_Req.setWork_id(workItem.getId());
		Verify.getSign(new Verify.SignCallBack() {

			@Override
			public void sign(String sign) {
				work_Collection_Req.setSign(sign);
				sendWorkCollection(work_Collection_Req);
			}
		});
	}

	/**
	 * 收藏操作
	 * 
	 * @param work_Collection_Req
	 */
	protected void sendWorkCollection(
			Work_Collection_Req work_Collection_Req) {
		NetUtils.asyncPost(Urls.SERVER + "/api/work/collection", work_Collection_Req,
				new NetUtils.NetCallback() {
					@Override
					public void response(String url, byte[] data) {
						if (data != null) {
							String result = new String(data);
							User_Verify_res user_Verify_res = JSONUtils
									.parserString(result,
											User_Verify_res.class);
							if (user_Verify_res != null) {
								// A true status means the work is now collected, false means the
								// collection was removed.
								if (user_Verify_res.getStatues()) {
									toast("收藏成功");
								} else {
									toast("取消收藏");
								}
							} else {
								errorToast(result);
							}
						} else {
							errorToast("请求数据失败");
						}
					}
				});
	}

	protected void setWorkBg() {
		// A work with no covers leaves the background unchanged.
		if (count != 0 && coverList != null) {
			// The random index must fall below count for coverList.get to succeed; each tick may
			// repeat the previous cover.
			int i = RandomUtils.getInt(0, count);
			String url = Urls.SERVER + "/api/image?id=" + coverList.get(i).getImage();
			// A cached file for the image URL is looked up without creating one; when it exists
			// Picasso loads from disk, otherwise from the network.
			String filename = StorageUtils.urlToFilename(url);
			File file = StorageUtils.getFileNotCreate("image", filename);
			// The player view receives the same URL and file, so its cover matches the blurred
			// background.
			iv_ipv.setCoverURL(url, file);
			if (file != null) {
				Picasso.with(WorkActivity.this).load(file)
						.transform(new CropSquareTransformation())
						.into(iv_cover);
			} else {
				Picasso.with(WorkActivity.this).load(url)
						.transform(new CropSquareTransformation())
						.into(iv_cover);
			}
		}
	}

	// 图片模糊化处理
	public class CropSquareTransformation implements Transformation {
		@Override
		public Bitmap transform(Bitmap source) {
			// Replaces the square crop the class name suggests with a blur of the whole source
			// bitmap.
			BlurBitmapUitl util = new BlurBitmapUitl(WorkActivity.this);
			return util.blurBitmap(source);
		}

		@Override
		public String key() {
			// Picasso uses this key to tell transformed results apart in its cache; it is
			// constant, so every blur shares one key.
			return "square()";
		}
	}

	/**
	 * Setting player to null here is what lets MyPhoneListener and onResume skip their work after
	 * release. The thread name must match the one passed to getThread and isAlive, or the loop
	 * keeps posting 1111 to a finished screen. The receiver is unregistered exactly once, pairing
	 * the single registration in onCreate; the call-state listener is dropped with it.
	 */
	private void replease() {
		if (player.isOnPlaying()) {
			pasuePlay();
		}
		if (player != null) {
			player.stop();
			iv_ipv.stop();
			player = null;
		}
		if (qqShareUtils != null) {
			qqShareUtils.releaseResource();
		}
		if (work_bg_thread != null) {
			ThreadControl.killThread("work_bg_thread");
		}
		unregisterReceiver(headsetPlugReceiver);
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
	}

	@Override
	protected void onDestroy() {
		// Releases the player, thread, receiver and call listener before the base class finishes
		// destroying the screen.
		replease();
		super.onDestroy();
	}

	// 手机监听
	private final class MyPhoneListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// Only ringing is handled; idle and off-hook states are ignored, so playback is not
			// resumed after a call.
			switch (state) {
			// 电话来了
			case TelephonyManager.CALL_STATE_RINGING:
				// The null check skips this once replease has released the player.
				if (player != null) {
					player.callIsComing();
					iv_ipv.stop();
					iv_control.setBackgroundResource(R.drawable.work_play);
				}
				break;
			default:
				break;
			}
		}
	}
}
