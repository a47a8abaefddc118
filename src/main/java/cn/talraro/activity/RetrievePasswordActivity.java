/*
 * Screen for asking the server to reset a forgotten password. It shows an email field, which can
 * be filled in from the launching intent, and on OK it checks the input and posts it. The init
 * hooks set the title, send back and OK taps to onClick, and fill the field. submit builds an
 * HttpRequestClient whose callback shows a progress spinner when the request starts, then
 * dismisses it with a toast on success or failure.
 */
package cn.talraro.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.talraro.R;
import cn.talraro.net.HttpRequestClient;
import cn.talraro.net.OnHttpRequestCallback;
import cn.talraro.net.model.BaseResponse;
import cn.talraro.utils.Utils;

import com.loopj.android.http.RequestParams;

public class RetrievePasswordActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.btnOk)
    Button btnOk;
    @InjectView(R.id.actionTitle)
    TextView actionTitle;
    @InjectView(R.id.editUserName)
    EditText editUserName;
    @InjectView(R.id.actionBack)
    View actionBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout and injection run before super.onCreate, so the fields are set before anything
        // that call reaches can use them.
        setContentView(R.layout.activity_retrieve_password);
        ButterKnife.inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        actionTitle.setText(R.string.retrieve_password);
    }

    @Override
    protected void initListener() {
        actionBack.setOnClickListener(this);
        btnOk.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The extra is named userName but fills the email field. A null or empty extra leaves the
        // field as it is.
        String username = getIntent().getStringExtra("userName");
        if (!TextUtils.isEmpty(username)){
            editUserName.setText(username);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionBack:
                finish();
                break;
            case R.id.btnOk:
                submit();
                break;
            default:
                break;
        }
    }

    private void submit() {
        // There are three outcomes. Empty text gives a prompt for an email, and text that
        // Utils.checkEmail rejects gives a format error. Only text that passes both checks is
        // sent.
        if (editUserName.getText().toString().isEmpty()) {
            Toast.makeText(getContext(), R.string.input_email, Toast.LENGTH_SHORT).show();
        }else if (!Utils.checkEmail(editUserName.getText().toString())) {
            Toast.makeText(getContext(), R.string.input_email_error, Toast.LENGTH_SHORT).show();
        } else {
            HttpRequestClient<BaseResponse> request = new HttpRequestClient<BaseResponse>(getContext(), BaseResponse.class, new OnHttpRequestCallback<BaseResponse>() {
                @Override
                public void onStart() {
                    Utils.showEmptyProgress(getContext());
                }

                @Override
                public void onSucceed(BaseResponse result) {
                    Utils.dismissProgress();
                    Toast.makeText(getContext(), R.string.retrieve_succeed, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFail(String error) {
                    Utils.dismissProgress();
                    Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
                }
            });
            RequestParams params = new RequestParams();
            // The server gets the address under the key email. The field is read again at send
            // time, so the value sent is the one that was just checked.
            params.put("email", editUserName.getText().toString());
            request.sendPost("http://app.example/api/?q=service/app_user/findpassword", params);
        }
    }

}
