// Stand-in for the Umeng feedback SDK: a plain screen that adds the typed text to the default conversation.
package com.umeng.fb;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

public class FeedbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("意见反馈");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText editContent = new EditText(this);
        editContent.setHint("请输入您的意见或建议");
        Button btnSend = new Button(this);
        btnSend.setText("发送");
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editContent.getText().toString().trim();
                if (content.isEmpty()) {
                    Toast.makeText(FeedbackActivity.this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The reply is only kept in memory and the screen closes at once, whereas Umeng's
                // feedback screen shows the conversation and sends it to its server.
                new FeedbackAgent(FeedbackActivity.this).getDefaultConversation().addUserReply(content);
                finish();
            }
        });
        layout.addView(editContent);
        layout.addView(btnSend);
        setContentView(layout);
    }
}
