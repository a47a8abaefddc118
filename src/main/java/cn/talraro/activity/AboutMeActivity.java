/*
 * Shows the about screen: its title, the app name, and the version as "v" followed by
 * Utils.getVersionName. The back action closes the screen.
 */
package cn.talraro.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.talraro.R;
import cn.talraro.utils.Utils;

public class AboutMeActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before super.onCreate. BaseActivity.onCreate calls initView, and
        // initView looks up views in this layout; in the other order findViewById would return
        // null there.
        setContentView(R.layout.activity_about_me);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.actionTitle)).setText(R.string.about_me);
        ((TextView) findViewById(R.id.txtAppName)).setText(R.string.app_name);
        ((TextView) findViewById(R.id.txtVersionName)).setText("v" + Utils.getVersionName(getContext()));
    }

    @Override
    protected void initListener() {
        findViewById(R.id.actionBack).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
