/*
 * Change-password screen: the title bar's function text acts as the confirm button, and submit
 * checks the three password boxes before posting the user id with the old and new passwords to the
 * change-password endpoint. A success closes the screen with a toast; a failure keeps it open and
 * shows the error.
 */
package cn.talraro.activity;

import android.os.Bundle;
import android.view.View;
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

public class ModifPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	@InjectView(R.id.editConfirmPassword)
	EditText editConfirmPassword;
	@InjectView(R.id.editNewPassword)
	EditText editNewPassword;
	@InjectView(R.id.actionBack)
	View actionBack;
	@InjectView(R.id.actionFunction)
	TextView actionFunction;
	@InjectView(R.id.editOldPassword)
	EditText editOldPassword;
	@InjectView(R.id.actionTitle)
	TextView actionTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_modif_password);
		ButterKnife.inject(this);

		// Injection precedes super.onCreate so the bound fields exist when the base onCreate runs.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		actionTitle.setText(R.string.modif_password);
		actionFunction.setText(R.string.confirm);
		actionFunction.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initListener() {
		actionBack.setOnClickListener(this);
		actionFunction.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionBack:
			finish();
			break;
		case R.id.actionFunction:
			submit();
			break;
		default:
			break;
		}
	}

	private void submit() {
		// Checks stop at the first problem, in order old empty, new empty, confirmation empty,
		// then confirmation not equal to the new password; for example new "abc" with confirmation
		// "abd" gives the mismatch toast and sends no request.
		if (editOldPassword.getText().toString().isEmpty()) {
			Toast.makeText(getContext(), "请输入原密码", Toast.LENGTH_SHORT).show();
		} else if (editNewPassword.getText().toString().isEmpty()) {
			Toast.makeText(getContext(), "请输入新密码", Toast.LENGTH_SHORT).show();
		} else if (editConfirmPassword.getText().toString().isEmpty()) {
			Toast.makeText(getContext(), "请再次输入新密码", Toast.LENGTH_SHORT).show();
		} else if (!editConfirmPassword.getText().toString()
				.equals(editNewPassword.getText().toString())) {
			Toast.makeText(getContext(), "新密码输入不一致", Toast.LENGTH_SHORT).show();
		}else {

			HttpRequestClient<BaseResponse> client = new HttpRequestClient<BaseResponse>(
					getContext(), BaseResponse.class,
					new OnHttpRequestCallback<BaseResponse>() {

						@Override
						public void onStart() {
							Utils.showEmptyProgress(getContext());
						}

						@Override
						public void onSucceed(BaseResponse result) {
							// Any success callback closes the screen without reading fields of the
							// result.
							Utils.dismissProgress();
							Toast.makeText(getContext(), "修改成功",
									Toast.LENGTH_SHORT).show();
							finish();
						}

						@Override
						public void onFail(String error) {
							Utils.dismissProgress();
							Toast.makeText(getContext(), error,
									Toast.LENGTH_SHORT).show();

						}
					});
			RequestParams params = new RequestParams();
			// The stored user id is sent as text; the confirmation box is compared only locally
			// and never sent.
			params.put("app_user_id", Utils.getUserInfo(getContext()).app_user_id + "");

			// Both passwords pass through Utils.getMD5, the same treatment login and register give
			// the password.
			String oldPsd = Utils.getMD5(editOldPassword.getText().toString());
			params.put("old_password", oldPsd);
			String newPsd = Utils.getMD5(editNewPassword.getText().toString());
			params.put("new_password", newPsd);
			client.sendPost(
					"http://api.example/app/?q=service/app_user/changepassword",
					params);
		}
	}
}
