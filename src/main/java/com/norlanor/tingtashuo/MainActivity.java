/*
 * Hosts the app's four main tab fragments in a GearViewPager bound to a GearLinearLayout, and
 * decides by gender, day and time window whether VoiceActivity may open. onCreate sets the global
 * key and density, starts or pauses push from the saved switch, injects views, builds the fragment
 * adapter and binds it to the pager, wires the voice button, then asks the server for the current
 * version. A refused voice request is explained by a toast or by a reused popup window. A second
 * back press within two seconds ends the process.
 */
package com.norlanor.tingtashuo;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.BaseFragmentActivity;
import com.galtavel.Caches;
import com.json.JSONUtils;
import com.net.NetUtils;
import com.norlanor.tingtashuo.activity.VoiceActivity;
import com.norlanor.tingtashuo.adapter.HomeAdapter;
import com.norlanor.tingtashuo.configs.Configs;
import com.norlanor.tingtashuo.configs.Urls;
import com.norlanor.tingtashuo.fragment.DiscoveryFragment;
import com.norlanor.tingtashuo.fragment.HomeFragment;
import com.norlanor.tingtashuo.fragment.UserFragment;
import com.norlanor.tingtashuo.fragment.WorkFragment;
import com.norlanor.tingtashuo.popdialog.AlertView;
import com.norlanor.tingtashuo.popdialog.OnItemClickListener;
import com.norlanor.tingtashuo.push.PushUtils;
import com.norlanor.tingtashuo.response.SoftInfo_Update_Res;
import com.norlanor.tingtashuo.utils.DateUtil;
import com.norlanor.tingtashuo.utils.PopupWindowUtils;
import com.norlanor.tingtashuo.utils.SystemBarTintUtils;
import com.view.GearLinearLayout;
import com.view.GearUtils;
import com.view.GearViewPager;
import com.view.ViewInject;
import com.view.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseFragmentActivity {
    @ViewInject(R.id.gearLinearLayout_main_mainActivity)
    private GearLinearLayout gearLinearLayout;
    @ViewInject(R.id.gearViewPager_main_MainActivity)
    private GearViewPager gearViewPager;
    private HomeAdapter adapter;
    @ViewInject(R.id.voice_iv_main_activity)
    private ImageView iv_voice;

    private PopupWindowUtils popupWindowUtils;
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    private long exitTime;
    /**
     * Installed version name, set by checkUpdate before the request and compared inside its
     * callback.
     */
    private String versionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The private key and screen density are stored before the base onCreate runs, so they are
        // already set while it executes.
        Caches.setPrivateKey(Configs.Text.KEY);
        Configs.density = getDensity();
        super.onCreate(savedInstanceState);
        initPush();
        SystemBarTintUtils.setSystemBar(this, Configs.Color.THEME);
        setContentView(R.layout.activity_main);
        // Injection must come before bindView and setListenter, which use the injected pager and
        // voice icon. initFragment must come before bindView, which binds the adapter that
        // initFragment creates.
        ViewUtils.inject(this);
        initFragment();
        bindView();
        setListenter();
        checkUpdate();
    }

    private void initPush() {
        PushUtils.setAlias();
        PushUtils.initPushCount();
        // The push switch defaults to on when the preference has never been written.
        boolean switchOn = getSharedPreferences("tingtashuo", MODE_PRIVATE).getBoolean("push", true);
        if (switchOn) {
            PushUtils.resumePush();
        } else {
            PushUtils.pausePush();
        }
    }

    private void setListenter() {
        iv_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCanClickVoice();
            }
        });
    }

    /**
     * Gender 1 may open the voice screen only on day values 6 or 0 while is6or8 is true. Other
     * genders are blocked only in that same weekend window and are allowed at every other time.
     * Example: gender 1 on day 3 gets the popup, and on day 6 outside the window gets a toast.
     */
    private void isCanClickVoice() {
        /**如果为男生**/
        if (Configs.Text.GENDER == 1) {
            if (DateUtil.getCurrentDayOfWeek() == 6 || DateUtil.getCurrentDayOfWeek() == 0) {   //星期六或星期日
                if (DateUtil.is6or8()) {
                    startActivity(VoiceActivity.class);
                } else {

                    toast("男生时间在18点到20点哦");
                }

            } else {

                initPopupWindow("男生时间在星期六或者星期天18点到20点哦");
            }
            // Ends the gender-1 branch so the rules below apply only to other genders.
            return;
        }
        /**如果为女生**/
        if (DateUtil.is6or8()) {
            if (DateUtil.getCurrentDayOfWeek() == 6 || DateUtil.getCurrentDayOfWeek() == 0) {   //星期六或星期日
                initPopupWindow("18点到20点是男生时间哦");
            } else {     // 不是周末的特殊时间18点到20点,女生服务可用
                startActivity(VoiceActivity.class);
            }
        } else {   //不是特殊时间
            startActivity(VoiceActivity.class);
        }
    }

    private void initPopupWindow(String text) {
        // The popup is built once and reused; each call only replaces its text.
        if (popupWindowUtils == null) {
            popupWindowUtils = new PopupWindowUtils(this, R.layout.popupwindow_main_activity);

        }
        TextView tView = (TextView) popupWindowUtils.getConentView().findViewById(R.id.tv_pop_main_activity);
        tView.setText(text);

        popupWindowUtils.showPopupWindow(this);

    }

    private void bindView() {
        // With four pages, a limit of 3 keeps every page other than the visible one retained.
        gearViewPager.setOffscreenPageLimit(3);
        gearViewPager.setCanScroll(false);
        GearUtils.bind(gearLinearLayout, gearViewPager, adapter);

    }

    private void initFragment() {
        adapter = new HomeAdapter(getSupportFragmentManager());
        List<Fragment> datas = new ArrayList<>();
        datas.add(new HomeFragment());
        datas.add(new WorkFragment());
        datas.add(new DiscoveryFragment());
        datas.add(new UserFragment());
        adapter.setDatas(datas);
    }

    @Override
    public void onBackPressed() {
        // Example: a press at 10000 ms stores 10000. A press at 11500 ms gives 1500 < 2000 and
        // exits, while one at 12500 ms shows the toast again and restarts the window.
        if ((System.currentTimeMillis() - exitTime) < 2000) {
            finish();
            // After this activity finishes, System.exit stops the whole process.
            System.exit(0);
        } else {
            toast("再点击一次退出应用");
            exitTime = System.currentTimeMillis();
        }
    }

    /**
     * 检查版本是否有更新
     */
    private void checkUpdate() {
        PackageManager manager = this.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Without a version name there is nothing to compare, so no request is sent.
            return;
        }
        NetUtils.asyncPost(Urls.SERVER + "/api/softinfo/update", null, new NetUtils.NetCallback() {
            @Override
            public void response(String url, byte[] bytes) {
                // A null body is skipped and no dialog appears.
                if (bytes != null) {
                    final String result = new String(bytes);
                    final SoftInfo_Update_Res res = JSONUtils.parserString(result, SoftInfo_Update_Res.class);
                    // Any difference from the installed name triggers the prompt, not only a
                    // higher version.
                    if (res != null && !res.getVersion().equals(versionName)) {
                        MainActivity.this.show("发现新版本,是否更新" + res.getVersion(),
                                res.getMessage(), new Runnable() {
                                    @Override
                                    public void run() {
                                        Urls.update(MainActivity.this, res.getVersion());
                                    }
                                });
                    }
                }
            }
        });
    }

    private void show(String title, String message, final Runnable runnable) {
        new AlertView(title
                , message, "取消", null, new String[]{"确定"},
                this, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Position 0 is the single confirm entry. Any other position, including cancel,
                // does nothing.
                if (position == 0 && runnable != null) {
                    runnable.run();
                }
            }
        }).show();
    }
}
