/*
 * Lists messages of the type given in the intent, under a title taken from the "username" extra.
 * loadData loads the request through Caches.loadText using the FIRST_NATIVE_CACHES mode. A cached
 * result arrives in responseNative and a network result in responseNet. Both go through the same
 * parsing path into MessageCenListAdapter. The last_id cursor decides whether a result replaces
 * the list (0) or is appended to it.
 */
package com.norlanor.tingtashuo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.BaseActivity;
import com.galtavel.Caches;
import com.net.NetUtils;
import com.json.JSONUtils;
import com.norlanor.tingtashuo.R;
import com.norlanor.tingtashuo.adapter.MessageCenListAdapter;
import com.norlanor.tingtashuo.configs.Configs;
import com.norlanor.tingtashuo.configs.Urls;
import com.norlanor.tingtashuo.request.Message_Message_Req;
import com.norlanor.tingtashuo.response.Message_Message_List;
import com.norlanor.tingtashuo.response.Message_Message_Res;
import com.norlanor.tingtashuo.utils.EmptyViewHelper;
import com.norlanor.tingtashuo.utils.MyBaseAdapter;
import com.norlanor.tingtashuo.utils.SystemBarTintUtils;
import com.view.ViewInject;
import com.view.ViewUtils;

public class CommentMessageActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.works_lv_activity_comment_message)
    private ListView listWorks;
    private Message_Message_Req req;
    private int type;
    private MyBaseAdapter<Message_Message_List> adapter;
    @ViewInject(R.id.works_lv_activity_comment_message)
    private ListView lv;
    @ViewInject(R.id.back_iv_activity_comment_message)
    private ImageView back;
    /**
     * Cursor sent as last_id with each load; 0 marks the first page.
     */
    private int last_id = 0;
    @ViewInject(R.id.title_bar_text_activity_comment_message)
    private TextView title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBarTintUtils.setSystemBar(CommentMessageActivity.this,
                Configs.Color.THEME);
        setContentView(R.layout.activity_comment_message);
        ViewUtils.inject(this);
        initView();
        registListener();
        loadData();
    }

    private void initView() {
        EmptyViewHelper.getInstance(lv, "没有内容");
        adapter = new MessageCenListAdapter(this,
                R.layout.item_comment_message_activity);
        lv.setAdapter(adapter);
        // Defaults to 1 when the extra is missing, and is fixed into the request once, so every
        // load uses the same type.
        type = getIntent().getIntExtra("type", 1);
        String username = getIntent().getStringExtra("username");
        title.setText(username);
        req = new Message_Message_Req();
        req.setAccount(Configs.Text.ACCOUNT);
        req.setType(type);

    }

    @Override
    public void registListener() {
        back.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_iv_activity_comment_message:
            finish();
            break;

        default:
            break;
        }

    }

    @Override
    public void loadData() {
        // The cursor is copied into the request just before loading, so the request carries
        // whatever value last_id holds at that moment.
        req.setLast_id(last_id);
        Caches.loadText(req, NetUtils.POST_METHOD, NetUtils.FIRST_NATIVE_CACHES,
                Urls.SERVER + "/api/message/message", new Caches.TextCallBack() {

                    @Override
                    public void responseNet(String result) {
                        // A null result is ignored without any message.
                        if (result != null) {
                            Message_Message_Res res = JSONUtils.parserString(
                                    result, Message_Message_Res.class);
                            if (res != null) {
                                // For the first page setList replaces the rows, so a later network
                                // result overwrites rows shown from the cache.
                                if(last_id == 0)
                                {
                                    adapter.setList(res.getList());
                                }else
                                {
                                    adapter.addList(res.getList());
                                }
                            } else {
                                // Text that fails to parse is shown raw in the error toast.
                                errorToast(result);
                            }
                        }
                    }

                    @Override
                    public void responseNative(String result) {
                        // Cached text is used only for the first page, where it fills the list
                        // until the network result replaces it.
                        if(last_id == 0)
                        {
                            responseNet(result);
                        }
                        
                    }
                });

    }
}
