/*
 * Login and registration screen: one form serves both modes, chosen by the isLogin flag that the
 * switch link flips, and the OK button sends the checked email and password to the login or
 * register endpoint. Third-party sign-in through QQ, Sina or Douban runs OtherLoginTask instead.
 * Each successful path ends the same way, with a local "actionLogin" broadcast and finish().
 * onActivityResult hands single sign-on authorisation results back to the social SDK.
 */
package cn.talraro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import cn.talraro.utils.OtherPlatformsUtils;
import cn.talraro.utils.Utils;

import com.loopj.android.http.RequestParams;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	@InjectView(R.id.txtQQ)
	TextView txtQQ;
	@InjectView(R.id.txtSina)
	TextView txtSina;
	@InjectView(R.id.actionTitle)
	TextView actionTitle;
	@InjectView(R.id.txtForgetPassword)
	TextView txtForgetPassword;
	@InjectView(R.id.btnOk)
	Button btnOk;
	@InjectView(R.id.txtSwitch)
	TextView txtSwitch;
	@InjectView(R.id.layoutOtherLogin)
	LinearLayout layoutOtherLogin;
	@InjectView(R.id.editUserName)
	EditText editUserName;
	@InjectView(R.id.editPassword)
	EditText editPassword;
	@InjectView(R.id.txtDouban)
	TextView txtDouban;
	@InjectView(R.id.actionBack)
	View actionBack;
	/**
	 * True while the form is in login mode; onClick uses it both to pick login() or register() for
	 * btnOk and to decide which way txtSwitch toggles the screen.
	 */
	private boolean isLogin = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Layout and injection come before super.onCreate, so the injected fields are already set
		// when the base class's onCreate runs.
		setContentView(R.layout.activity_login);
		ButterKnife.inject(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		actionTitle.setText(R.string.login);
	}

	@Override
	protected void initListener() {
		actionBack.setOnClickListener(this);
		txtForgetPassword.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		txtSwitch.setOnClickListener(this);
		txtQQ.setOnClickListener(this);
		txtSina.setOnClickListener(this);
		txtDouban.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.txtForgetPassword:
			intent = new Intent(getContext(), RetrievePasswordActivity.class);
			// Passes the current user name text, possibly empty, as the "userName" extra.
			intent.putExtra("userName", editUserName.getText().toString());
			startActivity(intent);

			break;
		case R.id.btnOk:
			if (isLogin) {
				login();
			} else {
				register();
			}
			break;
		case R.id.txtSina:
			otherLogin(SHARE_MEDIA.SINA);
			break;
		case R.id.txtDouban:
			otherLogin(SHARE_MEDIA.DOUBAN);
			break;
		case R.id.txtQQ:
			otherLogin(SHARE_MEDIA.QQ);
			break;
		case R.id.txtSwitch:
			if (isLogin) {
				isLogin = false;
				actionTitle.setText(R.string.register);
				btnOk.setText(R.string.register);
				// Register mode hides the third-party login row and the forgotten-password link
				// and detaches that link's listener; the else branch restores all three and
				// reattaches this activity as its listener.
				layoutOtherLogin.setVisibility(View.GONE);
				txtForgetPassword.setVisibility(View.INVISIBLE);
				txtForgetPassword.setOnClickListener(null);
				txtSwitch.setText(R.string.have_account);
			} else {
				isLogin = true;
				actionTitle.setText(R.string.login);
				btnOk.setText(R.string.login);
				txtForgetPassword.setVisibility(View.VISIBLE);
				txtForgetPassword.setOnClickListener(this);
				layoutOtherLogin.setVisibility(View.VISIBLE);
				txtSwitch.setText(R.string.no_account);
			}
			break;
		case R.id.actionBack:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * The screen closes only through onResult, after the same "actionLogin" broadcast the password
	 * flows send; the intent carries no extras, so receivers cannot tell the two kinds of login
	 * apart.
	 */
	private void otherLogin(SHARE_MEDIA share) {
		new OtherLoginTask(getContext(), share, new OnTaskCallback() {

			@Override
			public void onResult() {
				LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("actionLogin"));
				finish();
			}
		}).execute();
	}

	// 检查邮箱和密码
	private boolean checkInput() {
		// Checks run in order: empty user name, then email format via Utils.checkEmail, then empty
		// password. The first failure shows its toast and skips the rest, so at most one message
		// appears and true is returned only when all three pass.
		boolean checked = false;
		if (editUserName.getText().toString().isEmpty()) {
			Toast.makeText(getContext(), R.string.input_email, Toast.LENGTH_SHORT).show();
		} else if (!Utils.checkEmail(editUserName.getText().toString())) {
			Toast.makeText(getContext(), R.string.input_email_error, Toast.LENGTH_SHORT).show();
		} else if (editPassword.getText().toString().isEmpty()) {
			Toast.makeText(getContext(), R.string.input_password, Toast.LENGTH_SHORT).show();
		} else {
			checked = true;
		}

		return checked;
	}

	// 注册
	private void register() {
		// register and login build the same callback and request parameters; they differ only in
		// the endpoint path.
		if (checkInput()) {
			HttpRequestClient<LoginResponse> client = new HttpRequestClient<LoginResponse>(getContext(), LoginResponse.class,
					new OnHttpRequestCallback<LoginResponse>() {

						@Override
						public void onStart() {
							Utils.showEmptyProgress(getContext());
						}

						@Override
						public void onSucceed(LoginResponse result) {
							Utils.dismissProgress();
							// Status -1, -2 and -3 count as failure and show the server's message;
							// any other value, for example 0, stores a UserModel with the returned
							// id and source 0, broadcasts "actionLogin" and closes the screen.
							if (result.user_status != -1 && result.user_status != -2 && result.user_status != -3) {
								UserModel user = new UserModel();
								user.app_user_id = result.app_user_id;
								user.source = 0;
								Utils.setUserInfo(getContext(), user);
								LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("actionLogin"));
								finish();
							} else {
								Toast.makeText(getContext(), result.message, Toast.LENGTH_LONG).show();
							}
						}

						@Override
						public void onFail(String error) {
							Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
							Utils.dismissProgress();
						}
					});

			// The password goes through Utils.getMD5 before being put in the params, while the
			// user name is sent as typed.
			String pwd = Utils.getMD5(editPassword.getText().toString());
			RequestParams params = new RequestParams();
			params.put("username", editUserName.getText().toString());
			params.put("password", pwd);
			client.sendPost("http://api.example/app/?q=service/app_user/register", params);
		}
	}

	// 登录
	private void login() {
		if (checkInput()) {
			HttpRequestClient<LoginResponse> client = new HttpRequestClient<LoginResponse>(getContext(), LoginResponse.class,
					new OnHttpRequestCallback<LoginResponse>() {

						@Override
						public void onStart() {
							Utils.showEmptyProgress(getContext());
						}

						@Override
						public void onSucceed(LoginResponse result) {
							Utils.dismissProgress();
							// Same status rule as in register: for example user_status -2 keeps
							// the screen open and shows result.message in a long toast.
							if (result.user_status != -1 && result.user_status != -2 && result.user_status != -3) {
								UserModel user = new UserModel();
								user.app_user_id = result.app_user_id;
								user.source = 0;
								Utils.setUserInfo(getContext(), user);
								LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("actionLogin"));
								finish();
							} else {
								Toast.makeText(getContext(), result.message, Toast.LENGTH_LONG).show();
							}
						}

						@Override
						public void onFail(String error) {
							Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
							Utils.dismissProgress();
						}
					});

			String pwd = Utils.getMD5(editPassword.getText().toString());
			RequestParams params = new RequestParams();
			params.put("username", editUserName.getText().toString());
			params.put("password", pwd);
			client.sendPost("http://api.example/app/?q=service/app_user/login", params);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The handler for requestCode is looked up on the service from OtherPlatformsUtils; when
		// none is registered for that code, the result is left to the super call alone.
		super.onActivityResult(requestCode, resultCode, data);
		/** 使用SSO授权必须添加如下代码 */
		UMSocialService mController = OtherPlatformsUtils.getInstance().initUMSocialService();
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
