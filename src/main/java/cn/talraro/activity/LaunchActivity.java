/*
 * Shows a fullscreen splash screen for 2000 ms, refreshing the analytics online config and calling
 * Utils.createDir first. A handler then opens the welcome guide when Utils.needShowGuide says so,
 * or the main screen otherwise, and finishes the splash. The isExit flag set in onDestroy stops
 * the delayed runnable from starting anything after the splash is gone.
 */
package cn.talraro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import cn.talraro.R;
import cn.talraro.utils.Utils;

import com.umeng.analytics.MobclickAgent;

public class LaunchActivity extends BaseActivity {

	// Set once the activity is destroyed so the delayed launch is skipped
	private boolean isExit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_launch);
		// The fullscreen flag is set after the content view and before super.onCreate.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		MobclickAgent.updateOnlineConfig(getContext());
		Utils.createDir();
		// The Handler is created on the main thread, so run executes there, 2000 ms later.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!isExit){
				    if (!Utils.needShowGuide()) {
                        startActivity(new Intent(getContext(), MainActivity.class));
                    } else {
                        startActivity(new Intent(getContext(), WelcomeActivity.class));
                    }
					// Finishing removes the splash, so Back from the next screen does not return
					// to it.
					finish();
				}
			}
		}, 2000);
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void onDestroy() {
		isExit = true;
		super.onDestroy();
	}

}
