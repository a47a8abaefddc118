/*
 * Posts a single profile change to the server and, once it succeeds, copies that change into the
 * locally stored user info. editType picks the field: 1 nickname, 2 sex, 3 province and city, 4
 * birthday, 5 sign. The caller sets the matching value through the setters before calling execute.
 * On success a short toast confirms the change; if isFinish is set, the context is cast to
 * Activity, given RESULT_OK and finished.
 */
package cn.talraro.tasks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import cn.talraro.model.CityModel;
import cn.talraro.model.ProvinceModel;
import cn.talraro.model.UserModel;
import cn.talraro.net.HttpRequestClient;
import cn.talraro.net.OnHttpRequestCallback;
import cn.talraro.net.model.BaseResponse;
import cn.talraro.utils.Utils;

import com.loopj.android.http.RequestParams;

/**
 * 编辑用户信息
 */
public class EditUserInfoTask {
	private Context context;
	private int editType;
	private String content;
	private int sex;
	private ProvinceModel province;
	private CityModel city;
	/**
	 * When true, the success path casts context to Activity, so the task must then be built with
	 * an Activity.
	 */
	private boolean isFinish;

	public EditUserInfoTask(Context context, int editType, boolean isFinish) {
		this.context = context;
		this.editType = editType;
		this.isFinish = isFinish;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setProvince(ProvinceModel province) {
		this.province = province;
	}

	public void setCity(CityModel city) {
		this.city = city;
	}

	public void execute() {
		HttpRequestClient<BaseResponse> request = new HttpRequestClient<BaseResponse>(
				context, BaseResponse.class,
				new OnHttpRequestCallback<BaseResponse>() {

					@Override
					public void onStart() {
						Utils.showEmptyProgress(context);
					}

					@Override
					public void onSucceed(BaseResponse result) {
						Utils.dismissProgress();
						UserModel user = Utils.getUserInfo(context);
						// Uses the same editType codes as the request. Types 1, 4 and 5 also send
						// a local actionEditUserInfo broadcast, while sex and region changes are
						// only saved.
						switch (editType) {
						case 1:
							user.nickname = content;
							Utils.setUserInfo(context, user);
							LocalBroadcastManager.getInstance(context)
									.sendBroadcast(
											new Intent("actionEditUserInfo"));
							break;
						case 2:
							user.sex = sex;
							Utils.setUserInfo(context, user);
							break;
						case 3:
							user.province = province;
							user.city = city;
							Utils.setUserInfo(context, user);
							break;
						case 4:
							user.birthday = content;
							Utils.setUserInfo(context, user);
							LocalBroadcastManager.getInstance(context)
									.sendBroadcast(
											new Intent("actionEditUserInfo"));
							break;
						case 5:
							user.sign = content;
							Utils.setUserInfo(context, user);
							LocalBroadcastManager.getInstance(context)
									.sendBroadcast(
											new Intent("actionEditUserInfo"));
							break;
						}
						Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
						if (isFinish) {
							((Activity) context).setResult(Activity.RESULT_OK);
							((Activity) context).finish();
						}
					}

					@Override
					public void onFail(String error) {
						Toast.makeText(context, error, Toast.LENGTH_SHORT)
								.show();
						Utils.dismissProgress();
					}

				});
		RequestParams params = new RequestParams();
		params.put("app_user_id", Utils.getUserInfo(context).app_user_id + "");
		// Any other editType sends only app_user_id; on success no field is saved, but the toast
		// still shows.
		switch (editType) {
		case 1:
			// An empty or null nickname returns before sending, so no request, progress or toast
			// happens; type 5 does the same for sign.
			if (!TextUtils.isEmpty(content)) {
				params.put("nickname", content);
			} else {
				return;
			}
			break;
		case 2:
			params.put("sex", sex + "");
			break;
		case 3:
			// Type 3 needs both province and city set beforehand, because their codes are read
			// here.
			params.put("province_code", province.code + "");
			params.put("city_code", city.code + "");
			break;
		case 4:
			params.put("birthday", content);
			break;
		case 5:
			if (!TextUtils.isEmpty(content)) {
				params.put("sign", content);
			} else {
				return;
			}
			break;
		}
		request.sendPost("http://api.example/app/?q=service/app_user/edituserinfo", params);
	}
}
