/*
 * Shows a paged, pull-to-refresh list of users tied to the account passed in the launching intent:
 * either the accounts it follows or its fans. getRelationType reads the extras, builds the adapter
 * and the request, and loads page 0. Pull-down resets the page counter and reloads; pull-up moves
 * it on by one. setPage posts the request, and its network callback replaces the adapter contents
 * for page 0 or appends for later pages. A missing or unparsable reply moves the counter back by
 * one. Picasso requests tagged with this activity are paused while the list scrolls.
 */
package com.norlanor.tingtashuo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.BaseActivity;
import com.galtavel.Caches;
import com.net.NetUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.json.JSONUtils;
import com.squareup.picasso.Picasso;
import com.norlanor.tingtashuo.R;
import com.norlanor.tingtashuo.adapter.SearchActivityUserLvAdapter;
import com.norlanor.tingtashuo.configs.Configs;
import com.norlanor.tingtashuo.configs.Urls;
import com.norlanor.tingtashuo.response.Search_User_Res;
import com.norlanor.tingtashuo.response.User_Relation_List_Req;
import com.norlanor.tingtashuo.response.User_info_Res;
import com.norlanor.tingtashuo.utils.EmptyViewHelper;
import com.norlanor.tingtashuo.utils.SystemBarTintUtils;
import com.view.ViewInject;
import com.view.ViewUtils;

public class UserRelationActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.title_tv_userrelation_activity)
    private TextView tv_relation;

    @ViewInject(R.id.iv_back_userrelation_activity)
    private ImageView iv_back;

    @ViewInject(R.id.lv_userrelation_activity)
    private PullToRefreshListView lv;

    private SearchActivityUserLvAdapter lvUserLvAdapter;

    private User_Relation_List_Req user_Relation_List_Req;

    private User_info_Res user_info_Res;

    private Search_User_Res search_User_Res;

    /**
     * Index of the last requested page, starting at 0. Example: after pages 0 to 2 load, pull-up
     * asks for 3; if that fails, setPage sets the counter back to 2, so the next pull-up asks for
     * 3 again. A failed first load leaves it at -1, and the next pull-up then requests page 0,
     * which clears and refills the list.
     */
    private int page = 0;

    private boolean isRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBarTintUtils.setSystemBar(this, Configs.Color.THEME);
        setContentView(R.layout.activity_user_relation);
        ViewUtils.inject(this);
        // Builds the adapter and request before registListener, because the refresh callbacks call
        // setPage, which uses that request.
        getRelationType();
        registListener();
    }

    @Override
    public void registListener() {
        super.registListener();
        iv_back.setOnClickListener(this);
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resets the counter and reloads the first page; on success the adapter is cleared
                // before the new rows are added.
                setPage(page = 0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pre-increment, so the counter already holds the page being fetched and setPage
                // can roll it back on failure.
                setPage(++page);
            }
        });
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Image loading resumes only once the list comes to rest; any dragging or flinging
                // pauses it.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    Picasso.with(UserRelationActivity.this).resumeTag(UserRelationActivity.this);
                } else {
                    Picasso.with(UserRelationActivity.this).pauseTag(UserRelationActivity.this);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_back_userrelation_activity:
                finish();
                break;
        }
    }

    private void getRelationType() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            init();
            // Bundle.getInt returns 0 for a missing key, so an intent without this extra shows the
            // follow list.
            int type = bundle.getInt("user_realation");
            user_info_Res = (User_info_Res) bundle.getSerializable("user_info_Res");
            user_Relation_List_Req = new User_Relation_List_Req();
            user_Relation_List_Req.setAccount(user_info_Res.getAccount());
            ListView listview = lv.getRefreshableView();
            if (type == 0) {
                tv_relation.setText("关注");
                // The server type differs from the intent value: intent 0 maps to type 1
                // (follows), and anything else maps to type 2 (fans).
                user_Relation_List_Req.setType(1);
                EmptyViewHelper.getInstance(listview, "没有关注");
            } else {
                tv_relation.setText("粉丝");
                user_Relation_List_Req.setType(2);
                EmptyViewHelper.getInstance(listview, "没有粉丝");
            }
            setPage(page);
        }
    }

    private void init() {
        lvUserLvAdapter = new SearchActivityUserLvAdapter(this, R.layout.item_lv_search_user);
        lv.setAdapter(lvUserLvAdapter);
    }

    private void setPage(int pageIndex) {
        user_Relation_List_Req.setPage(pageIndex);
        // Only page 0 uses the FIRST_NATIVE_CACHES mode; later pages use JUST_REQUEST_NOT_CACHES.
        // responseNative is empty, so text delivered there is never shown, and the list only
        // changes from responseNet.
        Caches.loadText(user_Relation_List_Req, NetUtils.POST_METHOD, pageIndex == 0 ? NetUtils.FIRST_NATIVE_CACHES : NetUtils.JUST_REQUEST_NOT_CACHES,
                Urls.SERVER + "/api/user/relation/list", new Caches.TextCallBack() {
                    @Override
                    public void responseNative(String result) {

                    }

                    @Override
                    public void responseNet(final String result) {
                        // Stops the pull indicator before the outcome is handled, so it ends on
                        // success and failure alike.
                        lv.onRefreshComplete();
                        if (result != null) {
                            // An unparsable reply leaves the list unchanged and shows no toast; the next pull-up asks for that page again.
                            search_User_Res = JSONUtils.parserString(result, Search_User_Res.class);
                            if (search_User_Res != null) {
                                // 第一页替换列表，之后的页追加
                                if (0 == pageIndex) {
                                    lvUserLvAdapter.clearList();
                                }
                                lvUserLvAdapter.addList(search_User_Res.getList());
                            } else {
                                page = pageIndex - 1;
                            }
                        } else {
                            // A null result counts as a failed request: the counter steps back and
                            // an error toast appears.
                            page = pageIndex - 1;
                            errorToast("请求数据失败");
                        }
                    }
                });
    }


}
