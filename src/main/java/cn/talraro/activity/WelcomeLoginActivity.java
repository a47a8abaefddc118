/*
 * Lets a user log in or register with an email and password, log in through Sina, QQ or Douban,
 * skip ahead, or open password retrieval. Every successful path ends in launchNext, which opens
 * MainActivity and finishes this screen. One click handler dispatches on view id, and the isLogin
 * flag, set in initData and flipped through actionFunction, decides whether btnOk logs in or
 * registers. Both requests validate with checkInput, post the username and the getMD5 password
 * value, and on an accepted status store the returned user id locally before moving on.
 */
package cn.talraro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.talraro.R;
import cn.talraro.model.UserModel;
import cn.talraro.net.HttpRequestClient;
import cn.talraro.net.OnHttpRequestCallback;
import cn.talraro.net.model.LoginResponse;
import cn.talraro.tasks.OnTaskCallback;
import cn.talraro.tasks.OtherLoginTask;
import cn.talraro.utils.Utils;

import com.loopj.android.http.RequestParams;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class WelcomeLoginActivity extends BaseActivity implements View.OnClickListener {
    @InjectView(R.id.imgSina)
    ImageView imgSina;
    @InjectView(R.id.editPassword)
    EditText editPassword;
    @InjectView(R.id.layoutStartUse)
    LinearLayout layoutStartUse;
    @InjectView(R.id.imgQQ)
    ImageView imgQQ;
    @InjectView(R.id.editUserName)
    EditText editUserName;
    @InjectView(R.id.imgForgetPassword)
    ImageView imgForgetPassword;
    @InjectView(R.id.actionFunction)
    TextView actionFunction;
    @InjectView(R.id.layoutOtherLogin)
    LinearLayout layoutOtherLogin;
    @InjectView(R.id.imgDouban)
    ImageView imgDouban;
    @InjectView(R.id.btnOk)
    Button btnOk;
    /**
     * True means login mode: the third-party row and the forget-password icon are shown, btnOk
     * reads login, and the action text offers register. onClick keeps these views in step with the
     * flag.
     */
    private boolean isLogin;// 登陆、注册标志位

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before super.onCreate, so setup reached from the base class already
        // finds the injected fields set.
        setContentView(R.layout.activity_welcome_login);
        ButterKnife.inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // The back action is hidden, and the action text becomes the switch into registration
        // mode.
        findViewById(R.id.actionBack).setVisibility(View.GONE);
        actionFunction.setVisibility(View.VISIBLE);
        actionFunction.setText(getString(R.string.register) + " >");
    }

    @Override
    protected void initListener() {
        actionFunction.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        layoutStartUse.setOnClickListener(this);
        imgForgetPassword.setOnClickListener(this);
        imgQQ.setOnClickListener(this);
        imgDouban.setOnClickListener(this);
        imgSina.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Starts in login mode. The first tap on actionFunction switches to registration.
        isLogin = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.actionFunction:
            // Both branches set the same four views, so the screen always matches the mode. From
            // login mode, for example, one tap sets isLogin false, hides the third-party row and
            // the forget icon, labels btnOk register and changes the action text to login.
            if (isLogin) {
                isLogin = false;
                layoutOtherLogin.setVisibility(View.GONE);
                actionFunction.setText(getString(R.string.login) + " >");
                btnOk.setText(R.string.register);
                imgForgetPassword.setVisibility(View.GONE);
            } else {
                isLogin = true;
                layoutOtherLogin.setVisibility(View.VISIBLE);
                actionFunction.setText(getString(R.string.register) + " >");
                imgForgetPassword.setVisibility(View.VISIBLE);
                btnOk.setText(R.string.login);
            }
            break;
        case R.id.layoutStartUse:
            launchNext();
            break;
        case R.id.imgForgetPassword:
            Intent intent = new Intent(getContext(), RetrievePasswordActivity.class);
            // Whatever is typed, even empty text, is passed as the "userName" extra for the
            // retrieval screen.
            intent.putExtra("userName", editUserName.getText().toString());
            startActivity(intent);
            break;
        case R.id.btnOk:
            // The mode flag picks which request btnOk sends.
            if (isLogin) {
                login();
            } else {
                register();
            }
            break;
        case R.id.imgSina:
            otherLogin(SHARE_MEDIA.SINA);
            break;
        case R.id.imgQQ:
            otherLogin(SHARE_MEDIA.QQ);
            break;
        case R.id.imgDouban:
            otherLogin(SHARE_MEDIA.DOUBAN);
            break;
        }
    }

    /**
     * 第三方登陆
     */
    private void otherLogin(SHARE_MEDIA share) {
        // Navigation happens only when the task calls onResult, so this method returns as soon as
        // the task is started.
        OtherLoginTask task = new OtherLoginTask(getContext(), share, new OnTaskCallback() {

            @Override
            public void onResult() {
                // 请求响应成功后跳方转至首页
                launchNext();
            }
        });
        task.execute();
    }

    /**
     * 注册
     */
    private void register() {
        // When validation fails, checkInput has already shown a toast and nothing is sent.
        if (checkInput()) {
            // 注册 并登陆
            HttpRequestClient<LoginResponse> request = new HttpRequestClient<LoginResponse>(getContext(),
                    LoginResponse.class, new OnHttpRequestCallback<LoginResponse>() {

                        @Override
                        public void onStart() {
                            // The progress dialog shown here is dismissed in both onSucceed and
                            // onFail, so it closes on either outcome.
                            Utils.showEmptyProgress(getContext());
                        }

                        @Override
                        public void onSucceed(LoginResponse result) {
                            Utils.dismissProgress();
                            // 状态码-1、-2、-3表示失败
                            if (result.user_status == -1 || result.user_status == -2 || result.user_status == -3) {
                                Toast.makeText(getContext(), result.message, Toast.LENGTH_LONG).show();
                            } else {
                                // 注册成功将用户信息保存到本地
                                UserModel user = new UserModel();
                                user.app_user_id = result.app_user_id;
                                user.source = 0;
                                // Registration also signs the user in, so it writes the same local
                                // record as login: the returned app_user_id with source 0.
                                Utils.setUserInfo(getContext(), user);
                                // 请求响应成功后跳方转至首页
                                launchNext();
                            }
                        }

                        @Override
                        public void onFail(String error) {
                            Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
                            Utils.dismissProgress();
                        }
                    });

            // The password parameter carries the value returned by Utils.getMD5 for the typed
            // text, not the typed text itself.
            String password = Utils.getMD5(editPassword.getText().toString());

            RequestParams params = new RequestParams();
            params.put("username", editUserName.getText().toString());
            params.put("password", password);

            // HttpRequestClient was given LoginResponse.class, which is the type passed to
            // onSucceed.
            request.sendPost("http://app.service.example/app/?q=service/app_user/register", params);
        }
    }

    /**
     * 登陆
     */
    private void login() {
        // Mirrors register except for the endpoint and the comments, so changes to the status
        // handling or the params belong in both.
        if (checkInput()) {
            HttpRequestClient<LoginResponse> request = new HttpRequestClient<LoginResponse>(getContext(),
                    LoginResponse.class, new OnHttpRequestCallback<LoginResponse>() {

                        @Override
                        public void onStart() {
                            Utils.showEmptyProgress(getContext());
                        }

                        @Override
                        public void onSucceed(LoginResponse result) {
                            Utils.dismissProgress();

                            // 状态码-1、-2、-3表示失败
                            if (result.user_status == -1 || result.user_status == -2 || result.user_status == -3) {
                                Toast.makeText(getContext(), result.message, Toast.LENGTH_LONG).show();
                            } else {
                                // 登陆成功将用户信息保存到本地
                                UserModel user = new UserModel();
                                user.app_user_id = result.app_user_id;
                                user.source = 0;
                                Utils.setUserInfo(getContext(), user);
                                // 请求响应成功后跳方转至首页
                                launchNext();
                            }
                        }

                        @Override
                        public void onFail(String error) {
                            Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
                            Utils.dismissProgress();
                        }
                    });

            String password = Utils.getMD5(editPassword.getText().toString());

            RequestParams params = new RequestParams();
            params.put("username", editUserName.getText().toString());
            params.put("password", password);

            // Posts the same username and password parameters to the login endpoint.
            request.sendPost("http://app.service.example/app/?q=service/app_user/login", params);
        }
    }

    /**
     * Checks run in order: empty username, email format, then empty password. The first failure
     * shows its toast and returns false, so an empty username with an empty password reports only
     * the missing email. The password is checked only for emptiness.
     */
    private boolean checkInput() {
        boolean success = false;
        if (editUserName.getText().toString().isEmpty()) {
            Toast.makeText(getContext(), R.string.input_email, Toast.LENGTH_SHORT).show();
        } else if (!Utils.checkEmail(editUserName.getText().toString())) {
            Toast.makeText(getContext(), R.string.input_email_error, Toast.LENGTH_SHORT).show();
        } else if (editPassword.getText().toString().isEmpty()) {
            Toast.makeText(getContext(), R.string.input_password, Toast.LENGTH_SHORT).show();
        } else {
            success = true;
        }
        return success;
    }

    /**
     * Shared by the skip layout, third-party login and both request successes. finish keeps Back
     * from returning to this screen.
     */
    private void launchNext() {
        Intent intent = new Intent(getContext(), MainActivity.class);
        startActivity(intent);
        finish();
    }
}
