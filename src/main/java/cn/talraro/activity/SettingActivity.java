/*
 * Settings screen that shows the app version and the size of the temp file cache, and turns row
 * taps into actions. Those actions are: clearing the cache on a worker thread, opening the Umeng
 * feedback screen, asking Umeng for an app update, or opening the about screen. Cache clearing
 * reports back through the handler field, which updates the cache label and dismisses the progress
 * started in clearCache. The update check sets a listener before calling update, so the progress
 * dismissal and the result toast happen when the check returns.
 */
package cn.talraro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.talraro.R;
import cn.talraro.utils.Constants;
import cn.talraro.utils.Utils;

import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.layoutClearCache)
    RelativeLayout layoutClearCache;
    @InjectView(R.id.layoutAboutMe)
    RelativeLayout layoutAboutMe;
    @InjectView(R.id.actionBack)
    View actionBack;
    @InjectView(R.id.layoutVersionUpdate)
    RelativeLayout layoutVersionUpdate;
    @InjectView(R.id.txtVersionName)
    TextView txtVersionName;
    @InjectView(R.id.actionTitle)
    TextView actionTitle;
    @InjectView(R.id.txtCache)
    TextView txtCache;
    @InjectView(R.id.layoutBinding)
    RelativeLayout layoutBinding;
    @InjectView(R.id.layoutFeedback)
    RelativeLayout layoutFeedback;

    /**
     * Created on the thread that constructs the activity, so the worker thread in clearCache
     * reports back here: message 1 when the cache is cleared, 2 when deleting failed.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The label is set to a fixed zero size instead of measuring the directory
                    // again.
                    txtCache.setText("0K");
                    Utils.dismissProgress();
                    break;
                case 2:
                    Utils.dismissProgress();
                    Toast.makeText(getContext(), R.string.del_fail, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting);
        ButterKnife.inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        actionTitle.setText(R.string.setting);
        // The version name gets a leading v, so a version name of 1.2 shows as v1.2.
        txtVersionName.setText("v" + Utils.getVersionName(getContext()));
    }

    @Override
    protected void initListener() {
        actionBack.setOnClickListener(this);
        layoutBinding.setOnClickListener(this);
        layoutClearCache.setOnClickListener(this);
        layoutFeedback.setOnClickListener(this);
        layoutVersionUpdate.setOnClickListener(this);
        layoutAboutMe.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // If measuring the cache fails, the stack trace is printed and the label stays unchanged.
        try {
            // Utils.getFileSizeName turns the size of the whole temp directory into a display
            // string.
            String size = Utils.getFileSizeName(new File(Constants.TEMP_FILE_PATH));
            txtCache.setText(size);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionBack:
                finish();
                break;
            case R.id.layoutClearCache:
                clearCache();
                break;
            case R.id.layoutFeedback:
                // Opening feedback sets the stored new-message count back to zero before the
                // feedback screen starts.
                Utils.setNewMessageNumber(getContext(), 0);
                FeedbackAgent agent = new FeedbackAgent(getContext());
                agent.startFeedbackActivity();
                break;
            case R.id.layoutVersionUpdate:
                // The listener dismisses this progress for every status. Only status 1 and status
                // 3 show a toast; any other status just closes the progress.
                Utils.showEmptyProgress(getContext());
                // The listener is set before update is called, so it is in place when the result
                // comes back.
                UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                    @Override
                    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                        Utils.dismissProgress();
                        switch (updateStatus) {
                            case 1: // has no update
                                Toast.makeText(getContext(), R.string.no_new_version, Toast.LENGTH_SHORT).show();
                                break;
                            case 3: // time out
                                Toast.makeText(getContext(), R.string.request_time_out, Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                break;
                        }
                    }
                });
                // The result arrives through the listener set above, not as a return value of this
                // call.
                UmengUpdateAgent.update(this);
                break;
            case R.id.layoutAboutMe:
                Intent intent = new Intent(getContext(), AboutMeActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    /**
     * Deletion runs off the main thread, and the handler then resets the label and dismisses the
     * progress. If delFile throws, the handler dismisses the progress and tells of the failure.
     */
    private void clearCache() {
        Utils.showEmptyProgress(getContext());
        new Thread() {
            public void run() {
                try {
                    Utils.delFile(new File(Constants.TEMP_FILE_PATH));
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(2);
                }
            }

        }.start();
    }

}
