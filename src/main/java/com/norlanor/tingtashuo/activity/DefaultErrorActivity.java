/*
 * Crash screen: it reads the error details from its intent through CustomActivityOnCrash, shows a
 * shortened message, and offers a button that restarts at WelcomeActivity.
 */
package com.norlanor.tingtashuo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.base.BaseActivity;
import com.norlanor.tingtashuo.R;
import com.norlanor.tingtashuo.utils.CustomActivityOnCrash;

/**
 * 程序产生异常的时候显示异常信息，点击按钮重新打开欢迎界面
 */
public class DefaultErrorActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_default_error);

		TextView restartButton = (TextView) findViewById(R.id.customactivityoncrash_error_activity_restart_tv);
		TextView tv_exception = (TextView) findViewById(R.id.exception_tv_error_activity);
		String exceptionMessage = CustomActivityOnCrash
				.getAllErrorDetailsFromIntent(this,
						DefaultErrorActivity.this.getIntent());
		// When a colon appears after the first character, only the text after the last colon is
		// kept; "a:b:c" becomes "c", while ":x" stays whole.
		if (exceptionMessage.indexOf(':') > 0) {
			int Index = exceptionMessage.lastIndexOf(':');
			exceptionMessage = exceptionMessage.substring(Index + 1,
					exceptionMessage.length());
		}
		tv_exception.setText(exceptionMessage);
		restartButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The intent is built before finish, and startActivity still runs after finish
				// because this handler continues to the end.
				final Intent intent = new Intent(DefaultErrorActivity.this,
						WelcomeActivity.class);
				// 调用完成, 关闭异常管理器自身界面
				finish();
				startActivity(intent);
			}
		});
	}

}
