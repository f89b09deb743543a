/*
 * Shows the installed version name under a label and closes when the back icon is tapped. onCreate
 * tints the system bar, inflates the layout and injects views before initView and registListener
 * use them.
 */
package com.norlanor.tingtashuo.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.BaseActivity;
import com.norlanor.tingtashuo.R;
import com.norlanor.tingtashuo.configs.Configs;
import com.norlanor.tingtashuo.utils.SystemBarTintUtils;
import com.view.ViewInject;
import com.view.ViewUtils;

public class AboutActivity extends BaseActivity {
    @ViewInject(R.id.back_iv_activity_app_about)
    private ImageView back;
    @ViewInject(R.id.version_tv_activity_app_about)
    private TextView version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBarTintUtils.setSystemBar(this, Configs.Color.THEME);
        setContentView(R.layout.activity_about);
        ViewUtils.inject(this);
        initView();
        registListener();
    }

    private void initView() {
        // If the package lookup fails, the version text stays as the layout defines it.
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            String versionName = info.versionName;
            version.setText("当前版本" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
        }
    }


    @Override
    public void registListener() {

        // The back icon only finishes this activity; no result is returned.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
