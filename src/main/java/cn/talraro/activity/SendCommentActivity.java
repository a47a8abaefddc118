/*
 * Comment entry screen for one audio item. Tapping the view field closes the screen. Tapping send
 * starts a SendCommentTask with the audio id from the intent and the typed text.
 */
package cn.talraro.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.talraro.R;
import cn.talraro.tasks.SendCommentTask;

public class SendCommentActivity extends BaseActivity {
    @InjectView(R.id.txtSend)
    TextView txtSend;
    @InjectView(R.id.editComment)
    EditText editComment;
    @InjectView(R.id.view)
    View view;
    private int audioId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_send_comment);
        // A missing audioId extra leaves -1 here, and that value goes to the task unchanged.
        audioId = getIntent().getIntExtra("audioId", -1);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // Injection happens here rather than in onCreate. The fields stay null until this runs, so
        // initListener must come after it.
        ButterKnife.inject(this);
    }

    @Override
    protected void initListener() {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txtSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SendCommentTask(getContext(), audioId, editComment.getText().toString(), true).execute();
            }
        });
    }

    @Override
    protected void initData() {

    }
}
