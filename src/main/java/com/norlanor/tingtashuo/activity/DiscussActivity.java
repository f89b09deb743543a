/*
 * Shows and posts comments for one work passed in the launching intent under "workitem". A
 * ThreadControl thread named "getNewComment" sends a message to the handler every 200 ms. The
 * handler calls getMessageData, which builds a list request from last_id, and setPage merges each
 * reply into commentList, with isLoading dropping ticks while a request is pending. Sending trims
 * and checks the input, turns emoji spans into message text, URL-encodes it and posts it once
 * Verify has supplied a sign. The emoji panel and the soft keyboard are kept apart: showing the
 * panel hides the keyboard, and touching the input hides the panel.
 */
package com.norlanor.tingtashuo.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.base.BaseActivity;
import com.control.thread.ThreadControl;
import com.json.JSONUtils;
import com.net.NetUtils;
import com.norlanor.tingtashuo.R;
import com.norlanor.tingtashuo.adapter.DisscussActivityLvAdapter;
import com.norlanor.tingtashuo.configs.Configs;
import com.norlanor.tingtashuo.configs.Urls;
import com.norlanor.tingtashuo.emoji.ParseEmojiMsgUtil;
import com.norlanor.tingtashuo.emoji.SelectFaceHelper;
import com.norlanor.tingtashuo.request.Work_Comment_List_Req;
import com.norlanor.tingtashuo.request.Work_Comment_Put_Req;
import com.norlanor.tingtashuo.response.User_Verify_res;
import com.norlanor.tingtashuo.response.Work_Comment_List;
import com.norlanor.tingtashuo.response.Work_Comment_List_Res;
import com.norlanor.tingtashuo.response.Work_list_list;
import com.norlanor.tingtashuo.utils.SystemBarTintUtils;
import com.norlanor.tingtashuo.utils.Verify;
import com.view.ProgressDialogUtils;
import com.view.ViewInject;
import com.view.ViewUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 评论界面
 */
public class DiscussActivity extends BaseActivity {

    /**
     * Container the emoji picker is built into; its visibility is kept in step with
     * isVisbilityFace.
     */
    @ViewInject(R.id.add_tool)
    private View addFaceToolView;
    @ViewInject(R.id.lv_discuss_activity)
    private ListView lv;//listview
    @ViewInject(R.id.back_iv_activity_discuss)
    private ImageView iv_back;
    @ViewInject(R.id.input_et_discuss_activity)
    private EditText et_input;
    @ViewInject(R.id.emoji_iv_discuss_activity)
    private ImageView iv_emoji;
    @ViewInject(R.id.send_bt_discuss_activity)
    private Button bt_send;
    private DisscussActivityLvAdapter adapter;
    private ProgressDialogUtils progressDialogUtils;
    /**
     * All comments shown so far; created in getWorkData and handed whole to the adapter after each
     * change.
     */
    private List<Work_Comment_List> commentList;
    /**
     * Work being discussed; every comment request and every sent comment uses its id.
     */
    private Work_list_list workItem;
    /**
     * Sent as the page number; no method here assigns it, so it stays 0 and setPage's branches are
     * decided by last_id alone.
     */
    private int page = 0;
    /**
     * Id of the last entry in commentList; 0 means nothing has loaded yet, so the next non-empty
     * reply replaces the list instead of being appended.
     */
    private int last_id = 0;
    /**
     * Set while a list request is out; setPage skips ticks until the reply clears it, so at most
     * one list request runs at a time.
     */
    private boolean isLoading = false;
    private Thread commentThread;//用来获取新评论的线程
    /**
     * Created on the thread that builds the activity, so getMessageData runs there rather than on
     * the polling thread; the message code 10 is not read.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            getMessageData();
        }
    };
    private SelectFaceHelper mFaceHelper;
    /**
     * True while the emoji panel is shown; the input touch listener, the emoji button and back all
     * change it together with the view's visibility.
     */
    private boolean isVisbilityFace;
    /**
     * 笑脸按钮响应
     */
    View.OnClickListener emojiClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The picker is built on the first click only and reused afterwards.
            if (mFaceHelper == null) {
                mFaceHelper = new SelectFaceHelper(DiscussActivity.this, addFaceToolView);
                mFaceHelper.setFaceOpreateListener(mOnFaceOprateListener);
            }
            if (isVisbilityFace) {
                isVisbilityFace = false;
                addFaceToolView.setVisibility(View.GONE);
            } else {
                // Showing the panel also hides the keyboard so the two are not open at once.
                isVisbilityFace = true;
                addFaceToolView.setVisibility(View.VISIBLE);
                //隐藏键盘
                hideInputManager(DiscussActivity.this);
            }
        }
    };
    /**
     * 选择表情监听
     */
    SelectFaceHelper.OnFaceOprateListener mOnFaceOprateListener = new SelectFaceHelper.OnFaceOprateListener() {

        @Override
        public void onFaceSelected(SpannableString spanEmojiStr) {
            if (spanEmojiStr != null) {
                et_input.append(spanEmojiStr);
            }
        }

        @Override
        public void onFaceDeleted() {
            // Works like a backspace at the cursor, but removes a whole bracketed tag in one step.
            int selection = et_input.getSelectionStart();
            String text = et_input.getText().toString();
            // With the cursor at 0 nothing precedes it, so nothing is deleted.
            if (selection > 0) {
                // The one character before the cursor; a ']' there with a '[' before it ends a tag.
                String lastChar = text.substring(selection - 1, selection);
                // Example: with "ab[x]" and the cursor at 5, the char before is ']', the last '['
                // at or before index 4 is at 2, so indices 2 to 5 are removed, leaving "ab"; with
                // no '[' before it, only the ']' is removed.
                if ("]".equals(lastChar) && text.lastIndexOf("[", selection - 1) >= 0) {
                    int start = text.lastIndexOf("[", selection - 1);
                    int end = selection;
                    et_input.getText().delete(start, end);
                    return;
                }
                et_input.getText().delete(selection - 1, selection);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBarTintUtils.setSystemBar(this, Configs.Color.THEME);
        setContentView(R.layout.activity_discuss);
        ViewUtils.inject(this);
        // Keeps the keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWorkData();
    }

    //该页面要显示的数据
    private void getWorkData() {
        // The list and workItem are set before the poller starts because every tick reads workItem
        // and every reply writes into commentList; without the extras bundle, b is null and this
        // method throws.
        commentList = new ArrayList<Work_Comment_List>();
        //获取作品详情item
        Bundle b = getIntent().getExtras();
        workItem = (Work_list_list) b.getSerializable("workitem");
        //获取评论的开始线程
        if (commentThread == null) {
            // One poller per activity; onDestroy stops it by the same name.
            startTheadForNewComment();
        }
        //初始化listview的adapter
        initAdapter();
        setListener();
    }

    //配置监听
    private void setListener() {

        et_input.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isVisbilityFace = false;
                addFaceToolView.setVisibility(View.GONE);
                // Returning false lets the EditText still handle the touch itself, so it takes
                // focus and can bring up the keyboard once the panel is hidden.
                return false;
            }
        });


        //监听 back
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //发送
        bt_send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // isEtEmpty both checks the input and, when it has text, sends it.
                isEtEmpty();

            }
        });

        iv_emoji.setOnClickListener(emojiClick);

    }

    @Override
    public void onBackPressed() {
        // Back first closes an open emoji panel; only a second press leaves the screen.
        if (isVisbilityFace) {
            isVisbilityFace = false;
            addFaceToolView.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    //判断发布内容是否为空
    protected void isEtEmpty() {

        String comment = et_input.getText().toString().trim();

        // The check uses the trimmed text, so blank or all-whitespace input is refused with a
        // toast and nothing is sent.
        if (TextUtils.isEmpty(comment) && "".equals(comment)) {
            toast("请输入评论内容");
        } else {
            //进行emoji解析
            String sendStr = ParseEmojiMsgUtil.convertToMsg(et_input.getText(),
                    this);
            // The untrimmed editable is converted so emoji spans become their message form; the
            // result is URL-encoded as UTF-8 before it goes into the request.
            try {
				//发送编码处理
                sendComment(URLEncoder.encode(sendStr, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform must support, so this branch is not
                // expected to run; if it did, nothing would be sent.
                e.printStackTrace();
            }
        }
    }

    //发送评论
    private void sendComment(String comment) {

        //进度条展示
        progressDialogUtils = new ProgressDialogUtils(this);
        // A new dialog is made for each send and dismissed when the reply arrives, whatever it
        // holds.
        progressDialogUtils.show("正在发送评论内容");
        //请求体赋值
        final Work_Comment_Put_Req work_Comment_Put_Req = new Work_Comment_Put_Req();
        work_Comment_Put_Req.setAccount(Configs.Text.ACCOUNT);
        work_Comment_Put_Req.setWork_id(workItem.getId());
        work_Comment_Put_Req.setComment(comment);
        //校验获取
        Verify.getSign(new Verify.SignCallBack() {

            @Override
            public void sign(String sign) {
                // The post is made only inside this callback, so the request always carries the
                // sign when it is sent.
                work_Comment_Put_Req.setSign(sign);
                //异步加载
                NetUtils.asyncPost(Urls.SERVER + "/api/work/comment/put", work_Comment_Put_Req, new NetUtils.NetCallback() {

                    @Override
                    public void response(String url, byte[] data) {
                        progressDialogUtils.dismiss();
                        if (data != null) {
                            String res = new String(data);
                            // Any reply that parses as User_Verify_res counts as success and
                            // clears the input; otherwise the raw reply text is shown as the
                            // error.
                            User_Verify_res user_Verify_res = JSONUtils.parserString(res, User_Verify_res.class);
                            if (user_Verify_res != null) {
                                //清空输入框
                                et_input.setText("");
                            } else {
                                errorToast(res);
                            }
                        } else {
                            errorToast("请求数据失败");
                        }

                    }
                });
            }
        });

    }


    //初始化adapter
    private void initAdapter() {
        adapter = new DisscussActivityLvAdapter(this);
        lv.setAdapter(adapter);
    }

    //获取新的数据
    private void getMessageData() {
        //网络请求评论
        Work_Comment_List_Req work_Comment_List_Req = new Work_Comment_List_Req();
        // Built fresh on every tick from the current last_id, so a value changed by the previous
        // reply is used by the next poll.
        work_Comment_List_Req.setId(last_id);
        work_Comment_List_Req.setWork_id(workItem.getId());
        work_Comment_List_Req.setPage(page);
        setPage(work_Comment_List_Req);
    }

    //请求评论数据
    private void setPage(Work_Comment_List_Req work_Comment_List_Req) {
        // Ticks that arrive while a request is pending are dropped, not queued.
        if (!isLoading) {
            isLoading = true;
            NetUtils.asyncPost(Urls.SERVER + "/api/work/comment/list", work_Comment_List_Req, new NetUtils.NetCallback() {

                @Override
                public void response(String url, byte[] data) {
                    // Cleared first so that a failed, unparsable or empty reply still lets the
                    // next tick poll again.
                    isLoading = false;
                    if (data != null) {
                        String res = new String(data);
                        Work_Comment_List_Res work_Comment_List_Res = JSONUtils.parserString(res, Work_Comment_List_Res.class);
                        if (work_Comment_List_Res != null) {
                            // An empty list changes nothing, so last_id keeps its value.
                            if (work_Comment_List_Res.getList().size() != 0) {
                                //获取和添加数据
                                if (page == 0 && last_id != 0) {
                                    //这种情况属于从底部获取数据
                                    commentList.addAll(work_Comment_List_Res.getList());
                                    last_id = commentList.get(commentList.size() - 1).getId();//标志
                                } else {
                                    //从顶部获取 覆盖原有的数据
                                    commentList.clear();
                                    commentList.addAll(work_Comment_List_Res.getList());
                                }
                                // Trace: a first reply with ids 1 to 20 while last_id is 0
                                // replaces the list and this sets last_id to 20; a later reply
                                // with 21 and 22 takes the append branch and moves last_id to 22.
                                if (page == 0 && last_id == 0) {
                                    last_id = commentList.get(commentList.size() - 1)
                                            .getId();
                                }
                                // The adapter always receives the same list object.
                                adapter.setData(commentList);
                            }
                        } else {
                            errorToast(res);
                        }
                    } else {
                        errorToast("请求数据失败");
                    }

                }
            });
        }
    }


    //开始线程 获取最新评论
    protected void startTheadForNewComment() {
        // The loop keeps running while ThreadControl.isAlive reports this name, the same name
        // onDestroy passes to killThread.
        commentThread = ThreadControl.getThread("getNewComment", new Runnable() {

            @Override
            public void run() {
                while (ThreadControl.isAlive("getNewComment")) {
                    handler.sendEmptyMessage(10);
                    try {
                        // Sets the poll rate: one tick roughly every 200 ms, each turned into a
                        // list request unless one is already pending.
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        commentThread.start();
    }

    /**
     * Any failure, such as a NullPointerException when no view has focus and getCurrentFocus
     * returns null, is swallowed, so hiding the keyboard never stops the panel toggle.
     */
    public void hideInputManager(Context context) {
        try {
            InputMethodManager in = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            in.hideSoftInputFromWindow(
                    ((Activity) context).getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //停止评论线程
        if (commentThread != null) {
            // Runs only if the thread was started; the name must match the one given to
            // ThreadControl.getThread.
            ThreadControl.killThread("getNewComment");
        }
    }

}
