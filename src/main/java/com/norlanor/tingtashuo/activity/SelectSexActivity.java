/*
 * Gender choice screen. A tap stores the choice in the "tingtashuo" preferences and in
 * Configs.Text.GENDER, then closes all tracked activities and opens MainActivity.
 */
package com.norlanor.tingtashuo.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.base.ActivityUtils;
import com.base.BaseActivity;
import com.norlanor.tingtashuo.MainActivity;
import com.norlanor.tingtashuo.R;
import com.norlanor.tingtashuo.configs.Configs;
import com.norlanor.tingtashuo.utils.SystemBarTintUtils;
import com.view.ViewInject;
import com.view.ViewUtils;

/* 首次微信登录后选择性别：1男，2女，保存后进入主界面 */
public class SelectSexActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.male_tv_select_sex_activity)
	private TextView male;
	@ViewInject(R.id.female_tv_select_sex_activity)
	private TextView female;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SystemBarTintUtils.setSystemBar(this, Configs.Color.THEME);
		setContentView(R.layout.activity_select_sex);
		ViewUtils.inject(this);
		registListener();
	}

	@Override
	public void registListener() {
		male.setOnClickListener(this);
		female.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the male view id gives 1; the female view, or any other clicked view, gives 2.
		int gender = v.getId() == R.id.male_tv_select_sex_activity ? 1 : 2;
		SharedPreferences.Editor editor = getSharedPreferences("tingtashuo", MODE_PRIVATE).edit();
		editor.putInt("gender", gender);
		// commit writes synchronously, so the value is saved before the activities are closed.
		editor.commit();
		Configs.Text.GENDER = gender;
		// Starting MainActivity is handed to killAllActivity as a callback rather than called
		// directly.
		ActivityUtils.killAllActivity(new Runnable() {
			@Override
			public void run() {
				startActivity(MainActivity.class);
			}
		});
	}
}
