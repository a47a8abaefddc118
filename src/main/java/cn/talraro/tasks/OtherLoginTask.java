/*
 * Logs in through a third-party platform and then signs the user into the app's own server.
 * execute checks the network, sets a listener on the shared OtherPlatformsUtils instance and
 * starts the platform login. The listener pulls out uid, avatar, nickname and gender and calls
 * thirdlogin, which posts the uid with a login type and stores the returned app user id. For
 * user_status 1, setUserInfo uploads the platform profile and a direct share starts; other
 * accepted statuses finish at once. callback.onResult runs after a completed login and also after
 * setUserInfo fails.
 */
package cn.talraro.tasks;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import cn.talraro.R;
import cn.talraro.model.UserModel;
import cn.talraro.net.HttpRequestClient;
import cn.talraro.net.OnHttpRequestCallback;
import cn.talraro.net.model.BaseResponse;
import cn.talraro.net.model.LoginResponse;
import cn.talraro.utils.OtherPlatformsUtils;
import cn.talraro.utils.Utils;

import com.loopj.android.http.RequestParams;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * 第三方登陆（新浪，QQ，豆瓣）
 */
public class OtherLoginTask {
	private Context context;
	private SHARE_MEDIA share;
	private OnTaskCallback callback;

	public OtherLoginTask(Context context, SHARE_MEDIA share,
			OnTaskCallback callback) {
		this.context = context;
		this.share = share;
		this.callback = callback;
	}

	public void execute() {
		if (!Utils.getNetState(context)) {
			Toast.makeText(context, R.string.net_failure, Toast.LENGTH_SHORT)
					.show();
		} else {
			// The listener is set before login starts, so the platform result reaches this task's
			// handlers.
			OtherPlatformsUtils.getInstance().setOnLoginListener(
					new OtherPlatformsUtils.OnLoginListener() {
						@Override
						public void onSucceed(SHARE_MEDIA platform,
								Map<String, Object> info) {
							String thirduid = "";
							if (info.get("uid") != null) {
								thirduid = info.get("uid").toString();
							}
							String userimg = "";
							if (info.get("profile_image_url") != null) {
								userimg = info.get("profile_image_url")
										.toString();
							}
							String nickname = "";
							if (info.get("screen_name") != null) {
								nickname = info.get("screen_name").toString();
							}
							// sex stays -1 when gender is missing or empty. A numeric gender is
							// parsed directly; otherwise 男 maps to 1, 女 to 2 and any other text to
							// 0.
							int sex = -1;
							if (info.get("gender") != null
									&& !info.get("gender").toString().isEmpty()) {
								try {
									sex = Integer.parseInt(info.get("gender")
											.toString());
								} catch (NumberFormatException e) {

									if (info.get("gender").toString()
											.equals("男")) {
										sex = 1;
									} else if (info.get("gender").toString()
											.equals("女")) {
										sex = 2;
									} else {
										sex = 0;
									}
								}
							}
							// Zero, whether parsed or from unknown text, becomes 2, so a platform
							// reporting "0" ends as 2, while -1 passes through unchanged.
							if (sex == 0) {
								sex = 2;
							}
							thirdlogin(platform, thirduid, userimg, nickname,
									sex);
						}

						@Override
						public void onFail(String error) {
							Utils.dismissProgress();
							Toast.makeText(context, error, Toast.LENGTH_LONG)
									.show();
						}

					});
			OtherPlatformsUtils.getInstance().login(context, share);
		}
	}

	private void thirdlogin(final SHARE_MEDIA share, final String thirduid,
			final String userimg, final String nickname, final int sex) {
		HttpRequestClient<LoginResponse> request = new HttpRequestClient<LoginResponse>(
				context, LoginResponse.class,
				new OnHttpRequestCallback<LoginResponse>() {

					@Override
					public void onStart() {
						Utils.showEmptyProgress(context);
					}

					@Override
					public void onSucceed(LoginResponse result) {
						// Statuses -1, -2 and -3 are handled as failure: the server message is
						// shown and nothing is stored.
						if (result.user_status == -1
								|| result.user_status == -2
								|| result.user_status == -3) {
							Utils.dismissProgress();
							Toast.makeText(context, result.message,
									Toast.LENGTH_LONG).show();
						} else {
							// A new UserModel holding only the id and source is stored. source
							// uses the same codes as logintype: 1 Sina, 3 Douban, 4 QQ.
							UserModel user = new UserModel();
							user.app_user_id = result.app_user_id;
							if (share == SHARE_MEDIA.SINA) {
								user.source = 1;
							} else if (share == SHARE_MEDIA.DOUBAN) {
								user.source = 3;
							} else if (share == SHARE_MEDIA.QQ) {
								user.source = 4;
							}
							Utils.setUserInfo(context, user);
							// Status 1 leaves the progress showing; setUserInfo dismisses it when
							// its own request ends.
							if (result.user_status == 1) {
								setUserInfo(user.app_user_id, userimg,
										nickname, sex);
								// The direct share starts right after the profile request is sent,
								// without waiting for its result.
								OtherPlatformsUtils.getInstance().directShare(
										(Activity) context, share);
							} else {
								Utils.dismissProgress();
								Toast.makeText(context, R.string.login_succeed,
										Toast.LENGTH_LONG).show();
								callback.onResult();
							}
						}
					}

					@Override
					public void onFail(String error) {
						Toast.makeText(context, context.getString(R.string.login_fail) + "," + error,
								Toast.LENGTH_LONG).show();
						Utils.dismissProgress();
					}
				});
		RequestParams params = new RequestParams();
		// Platforms other than Sina, Douban and QQ send no logintype at all.
		if (share == SHARE_MEDIA.SINA) {
			params.put("logintype", "1");
		} else if (share == SHARE_MEDIA.DOUBAN) {
			params.put("logintype", "3");
		} else if (share == SHARE_MEDIA.QQ) {
			params.put("logintype", "4");
		}
		params.put("thirduid", thirduid);
		request.sendPost("http://api.example/app/?q=service/app_user/thirdlogin", params);
	}

	private void setUserInfo(final int userId, final String userimg,
			final String nickname, final int sex) {
		HttpRequestClient<BaseResponse> request = new HttpRequestClient<BaseResponse>(
				context, BaseResponse.class,
				new OnHttpRequestCallback<BaseResponse>() {

					// No progress is shown here because the one from thirdlogin is still on
					// screen.
					@Override
					public void onStart() {
					}

					@Override
					public void onSucceed(BaseResponse result) {
						Utils.dismissProgress();
						// Reads back the user that thirdlogin stored and adds the platform avatar,
						// nickname and sex.
						UserModel user = Utils.getUserInfo(context);
						user.userimg = userimg;
						user.nickname = nickname;
						user.sex = sex;
						Utils.setUserInfo(context, user);
						Toast.makeText(context, R.string.login_succeed,
								Toast.LENGTH_LONG).show();
						callback.onResult();
					}

					@Override
					public void onFail(String error) {
						Utils.dismissProgress();
						Toast.makeText(context, context.getString(R.string.login_fail) + "," + error,
								Toast.LENGTH_LONG).show();
						// The callback still fires on failure, since the app login itself
						// succeeded and the id is already stored.
						callback.onResult();
					}
				});
		RequestParams params = new RequestParams();
		params.put("app_user_id", userId + "");
		params.put("userimg", userimg);
		params.put("nickname", nickname);
		params.put("sex", sex + "");
		request.sendPost("http://api.example/app/?q=service/app_user/edituserinfo", params);
	}
}
