/*
 * Lets the user finish a recorded audio clip by writing a description, picking up to nine cover
 * images and previewing the audio, then either uploading it or saving it as a local draft. The
 * intent extras give the recording path, its length, an optional draft id and a URL-encoded
 * description. Uploading resizes each chosen cover into a temp file, converts and URL-encodes the
 * text, asks Verify for a signature and only then posts the request. A successful upload deletes
 * the recording file and the draft row. The cancel button and the back key both open the same
 * discard-or-save sheet.
 */
package com.norlanor.tingtashuo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.BaseActivity;
import com.meldetro.DateUtils;
import com.galtavel.BitmapUtils;
import com.galtavel.StorageUtils;
import com.json.JSONUtils;
import com.net.NetUtils;
import com.sql.DataBaseCallback;
import com.norlanor.tingtashuo.R;
import com.norlanor.tingtashuo.configs.Configs;
import com.norlanor.tingtashuo.configs.Urls;
import com.norlanor.tingtashuo.emoji.EmojiParser;
import com.norlanor.tingtashuo.emoji.ParseEmojiMsgUtil;
import com.norlanor.tingtashuo.popdialog.AlertView;
import com.norlanor.tingtashuo.popdialog.OnItemClickListener;
import com.norlanor.tingtashuo.request.DraftsWorkBean;
import com.norlanor.tingtashuo.request.ImgLinkedListBean;
import com.norlanor.tingtashuo.request.Work_Put_Req;
import com.norlanor.tingtashuo.response.User_Verify_res;
import com.norlanor.tingtashuo.response.Work_Topic;
import com.norlanor.tingtashuo.response.Work_Topic_Res;
import com.norlanor.tingtashuo.utils.ExceptionUtils;
import com.norlanor.tingtashuo.utils.ImageLoader;
import com.norlanor.tingtashuo.utils.Native_Player;
import com.norlanor.tingtashuo.utils.SystemBarTintUtils;
import com.norlanor.tingtashuo.utils.TimeUitls;
import com.norlanor.tingtashuo.utils.Verify;
import com.norlanor.tingtashuo.view.BasePopupWindow;
import com.view.ProgressDialogUtils;
import com.view.ViewInject;
import com.view.ViewUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class ReleaseWorkActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Built from the "filepath" extra. It is sent as the voice file and deleted after a successful
	 * upload.
	 */
	private File m4aFile;
	private String m4aFilePath;
	private Native_Player cc_player;
	private String workDescription;
	/**
	 * The "length" extra. It is sent as work_length, and when it is nonzero it is converted with
	 * TimeUitls for the draft.
	 */
	private int workTime;
	private String draftsName;
	/**
	 * Draft row id from the extras, 0 when the extra is absent. After a successful upload the row
	 * with this id is deleted.
	 */
	private int drafts_id;
	private ProgressDialogUtils progressDialogUtils;

	@ViewInject(R.id.releasework_activity_tv_cancle)
	private TextView tv_cancle;

	@ViewInject(R.id.sendrecoding_tv_release_work_activity)
	private TextView tv_send;

	@ViewInject(R.id.description_et_releasework_activity)
	private EditText et;

	@ViewInject(R.id.addCover_ll_releasework_activity)
	private LinearLayout ll_cover;

	@ViewInject(R.id.addCover_iv_releasework_activity)
	private ImageView iv_addCover;
	/** 试听按钮 */
	@ViewInject(R.id.player_iv_release_activity)
	private ImageView iv_player;

	@ViewInject(R.id.topic_release_activity)
	private TextView tv_topic;

	@ViewInject(R.id.textview_save_releasework_activity)
	private TextView tv_save;

	/**
	 * Paths of the chosen covers. They are handed to SelectImgActivity and replaced as a whole by
	 * its result.
	 */
	private List<String> mSelectedImage = new LinkedList<String>();
	/** 获取封面的requestCode */
	private final int REQUESTCODE = 1111;

	/**
	 * Set from the list size in showCover. sendWork reads it to decide how many cover slots to
	 * fill.
	 */
	private int coverCount = 0;
	/**
	 * Nine slots, one for each of setCover1 to setCover9. Slots beyond coverCount stay null.
	 */
	private File files[] = new File[9];

	/** 用来防止多次点击上传 */
	private boolean isSending = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SystemBarTintUtils.setSystemBar(this, Configs.Color.THEME);
		setContentView(R.layout.activity_release_work);
		ViewUtils.inject(this);
		getM4aFilePath();
		registListener();
	}

	/** 得到录音文件的路径 */
	private void getM4aFilePath() {
		m4aFilePath = getIntent().getExtras().getString("filepath");
		workTime = getIntent().getExtras().getInt("length");
		drafts_id = getIntent().getExtras().getInt("drafts_id", 0);
		workDescription = getIntent().getExtras().getString("description");

		// The description comes URL-encoded, in the same form addData2SQL stores it. It is
		// decoded, its emoji codes are turned into spans, and the cursor is placed at the end.
		if (workDescription != null) {
			try {
				workDescription = URLDecoder.decode(workDescription, "utf-8");
				String content = EmojiParser.getInstance(this).parseEmoji(
						workDescription);
				SpannableString ss = ParseEmojiMsgUtil.getExpressionString(
						this, content);
				ss.toString();
				et.setText(ss);
				et.setSelection(ss.length());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		m4aFile = new File(m4aFilePath);
		progressDialogUtils = new ProgressDialogUtils(this);
	}

	@Override
	public void registListener() {
		super.registListener();
		iv_player.setOnClickListener(this);
		ll_cover.setOnClickListener(this);
		tv_cancle.setOnClickListener(this);
		tv_send.setOnClickListener(this);
		tv_topic.setOnClickListener(this);
		tv_save.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.releasework_activity_tv_cancle:
			initDialog();
			break;
		case R.id.textview_save_releasework_activity:
			saveFile();
			break;
		case R.id.addCover_ll_releasework_activity:
			initSelectCoverIntent();
			break;
		case R.id.topic_release_activity:
			ExceptionUtils.throwException();
			getTopicData();
			break;
		case R.id.player_iv_release_activity:
			initNativePlayer();
			break;
		case R.id.sendrecoding_tv_release_work_activity:
			ExceptionUtils.throwException();
			// isSending stays true until the network response clears it, so taps made while the
			// progress dialog is up start no second upload.
			if (!isSending) {
				isSending = true;
				progressDialogUtils.show("正在上传");
				sendWork();
			}
			break;

		default:
			break;
		}
	}

	protected void saveFile() {
		// The draft file is named from the current date plus ".m4a". If the copy throws
		// IOException, no row is inserted and the screen stays open.
		draftsName = DateUtils.getSimpleDateString(new Date()) + ".m4a";
		try {
			StorageUtils.copyFile("drafts", draftsName,
					"voice", "tempFile.m4a");
			addData2SQL(draftsName);
		} catch (IOException e) {
		}
	}

	protected void addData2SQL(String draftsName) {
		DraftsWorkBean draftsWorkBean = new DraftsWorkBean();
		draftsWorkBean.setWorkName(draftsName);
		draftsWorkBean.setCreateTime(System.currentTimeMillis());
		try {
			// The text is stored URL-encoded in UTF-8, which is what getM4aFilePath decodes when a
			// draft is reopened.
			String string = URLEncoder.encode(et.getText().toString(), "utf-8");
			draftsWorkBean.setWorkDescription(string);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// A zero length leaves the draft's time unset.
		if (workTime != 0) {
			draftsWorkBean.setWorkTime(TimeUitls.milliSecondToMinute(workTime));
		}
		// The screen closes only in the success callback. A database error is silent and leaves
		// the screen open.
		draftsWorkBean.insert(new DataBaseCallback() {

			@Override
			public void success(int id, String title) {
				toast("已保存至草稿箱");
				finish();
			}

			@Override
			public void error(String title) {
			}
		});
	}

	private void sendWork() {
		final Work_Put_Req work_Put_Req = new Work_Put_Req();
		work_Put_Req.setAccount(Configs.Text.ACCOUNT);
		work_Put_Req.setCount(coverCount);
		work_Put_Req.setWork_length(workTime);
		// The array is reallocated on each send so that covers from an earlier attempt do not
		// carry over. With three covers, slots 0 to 2 are filled and slots 3 to 8 stay null. A
		// cover whose conversion throws IOException also leaves its slot null.
		files = new File[9];
		for (int i = 0; i < coverCount; i++) {
			try {
				files[i] = BitmapUtils.fileToFile(
						mSelectedImage.get(i),
						"temp",
						"cover" + i,
						320);
			} catch (IOException e) {
			}
		}
		work_Put_Req.setCover1(files[0]);
		work_Put_Req.setCover2(files[1]);
		work_Put_Req.setCover3(files[2]);
		work_Put_Req.setCover4(files[3]);
		work_Put_Req.setCover5(files[4]);
		work_Put_Req.setCover6(files[5]);
		work_Put_Req.setCover7(files[6]);
		work_Put_Req.setCover8(files[7]);
		work_Put_Req.setCover9(files[8]);

		try {
			// Emoji spans are turned back into text codes and then URL-encoded. If encoding fails,
			// the title is never set.
			String msg = ParseEmojiMsgUtil.convertToMsg(et.getText(), this);
			String result = URLEncoder.encode(msg, "utf-8");
			work_Put_Req.setTitle(result);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		work_Put_Req.setVoice(m4aFile);
		// The request is posted only from inside the sign callback, once the signature is
		// available.
		Verify.getSign(new Verify.SignCallBack() {
			@Override
			public void sign(String signString) {
				work_Put_Req.setSign(signString);
				sendWorkPutReq(work_Put_Req);
			}
		});
	}

	protected void sendWorkPutReq(Work_Put_Req work_Put_Req) {
		NetUtils.asyncPost(Urls.SERVER + "/api/work/put", work_Put_Req, this, new NetUtils.NetCallback() {

			@Override
			public void response(String url, byte[] b) {
				// The dialog is dismissed and isSending is cleared before the outcome is checked,
				// so any response, success or failure, allows another tap on send.
				progressDialogUtils.dismiss();
				isSending = false;
				if (b != null) {
					String string = new String(b);
					User_Verify_res user_Verify_res = JSONUtils.parserString(
							string, User_Verify_res.class);
					if (user_Verify_res != null) {
						// On success the recording file is removed, the draft row for drafts_id is
						// deleted without checking the result, and the screen finishes.
						if (user_Verify_res.getStatues()) {
							toast("上传成功");
							m4aFile.delete();
							DraftsWorkBean draftsWorkBean = new DraftsWorkBean();
							draftsWorkBean.setId(drafts_id);
							draftsWorkBean.delete(new DataBaseCallback() {
								
								@Override
								public void success(int id, String title) {
								}
								
								@Override
								public void error(String content) {
									
								}
							});
							finish();
						} else {
							toast("上传失败");
						}
					} else {
						toast("上传失败");
						// A body that cannot be parsed is also shown as raw text through
						// errorToast.
						errorToast(string);
					}
				} else {
					toast("上传失败");
				}
			}
		});
	}

	private void getTopicData() {
		// The request is posted with a null body. The parsed topic list is shown in a popup
		// anchored on tv_topic, which is also handed the description field.
		NetUtils.asyncPost(Urls.SERVER + "/api/work/topic", null, new NetUtils.NetCallback() {
			
			@Override
			public void response(String url, byte[] b) {
				String string = null;
				if (b != null){
					string = new String(b);
					Work_Topic_Res topicRes = JSONUtils.parserString(string, Work_Topic_Res.class);
					if (topicRes != null){
						initPopupWindow(topicRes.getList());
					}else{
						errorToast("请求数据失败");
					}
				}else{
					errorToast("请求数据失败");
				}
			}
		});
	}

	private void initPopupWindow(List<Work_Topic> topicsResList) {
		BasePopupWindow basePopupWindow = new BasePopupWindow(this, topicsResList, et);
		basePopupWindow.showPopupWindow(tv_topic);
	}

	private void initSelectCoverIntent() {
		Intent intent = new Intent(this, SelectImgActivity.class);
		ImgLinkedListBean iLinkedListBean = new ImgLinkedListBean();
		iLinkedListBean.setmLinkedList(mSelectedImage);
		Bundle bundle = new Bundle();
		bundle.putSerializable("imgLinkedListBean", iLinkedListBean);
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUESTCODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only result code 10 from the picker is handled, and missing data then raises a
		// RuntimeException. Any other request or result code just goes to super.
		if (requestCode == REQUESTCODE && resultCode == 10) {
			if (data == null) {
				throw new RuntimeException("得到数据失败");
			}
			iv_addCover.setVisibility(View.GONE);
			ImgLinkedListBean iLinkedListBean = (ImgLinkedListBean) data
					.getExtras().getSerializable("ImgList");
			// The list is cleared and refilled rather than appended to, because the picker returns
			// the whole selection.
			mSelectedImage.clear();
			mSelectedImage.addAll(iLinkedListBean.getmLinkedList());
			showCover(mSelectedImage);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Rebuilds the cover row. It adds one 60dp center-cropped thumbnail per path, plus a trailing
	 * add tile when there are fewer than nine, and that tile reopens the picker. For example, 4
	 * paths give 4 thumbnails and the add tile, while 9 paths give no add tile. All the tiles
	 * share one LayoutParams.
	 */
	private void showCover(List<String> mList) {
		ll_cover.removeAllViews();
		coverCount = mList.size();
		int height = dip2px(60);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(height, height);
		params.leftMargin = 10;
		for (int i = 0; i < coverCount; i++) {
			ImageView iv = (ImageView) getLayoutInflater().inflate(
					R.layout.item_iv_cover_releasework_activity, null);
			iv.setLayoutParams(params);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance(1, ImageLoader.Type.LIFO).loadImage(mList.get(i), iv);
			ll_cover.addView(iv);
		}
		if (mList.size() < 9) {
			ImageView iv = new ImageView(this);
			iv = (ImageView) getLayoutInflater().inflate(
					R.layout.item_iv_cover_releasework_activity, null);
			iv.setImageResource(R.drawable.release);
			iv.setLayoutParams(params);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					initSelectCoverIntent();
				}
			});
			ll_cover.addView(iv);
		}
	}
	/** 试听的播放器 */
	private void initNativePlayer() {
		// The speaker setting is read from the "tingtashuo" preferences and defaults to false. Any
		// earlier player is released first, so repeated taps restart playback instead of
		// overlapping it.
		SharedPreferences sp = getSharedPreferences("tingtashuo", Context.MODE_PRIVATE);
		boolean speakerState = sp.getBoolean("speaker",false);
		if (cc_player !=null) {
			cc_player.releasePlayer();
		}
		cc_player = new Native_Player(m4aFilePath, speakerState);
		cc_player.mPlyerStartPlay();
	}

	/**
	 * Preview playback is paused before the sheet opens. Item 0 finishes without saving. Item 1
	 * saves a draft, and the screen then closes only if the database insert succeeds.
	 */
	protected void initDialog() {
		if (cc_player !=null) {
			cc_player.pausePlaying();
		}
		AlertView alertView = new AlertView("确定要放弃本次录音?", null, "取消",
				null, new String[] { "放弃", "存草稿" }, this, AlertView.Style.ActionSheet,
				new OnItemClickListener() {

					@Override
					public void onItemClick(Object o, int position) {
						if (position == 0) {
							finish();
						} else if (position == 1) {
							saveFile();
						}
					}
				});
		alertView.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The player is released and its reference cleared so that no playback outlives the
		// screen.
		if (cc_player !=null) {
			cc_player.releasePlayer();
			cc_player =null;
		}
		mSelectedImage.clear();
	}

	@Override
	public void onBackPressed() {
		initDialog();
	}
}
