/*
 * Wraps one lazily created UMSocialService for third-party login and sharing. Login first
 * authorizes on the platform and checks that a uid came back, then fetches the platform's user
 * info for the OnLoginListener. Sharing an audio stores the platform code, author and audio id in
 * the static fields. When the platform reports success with all three above zero, setShareInfo
 * posts them to the server and they are zeroed. The OnShareListener hears of it only after the
 * server replies.
 */
package cn.talraro.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import cn.talraro.net.HttpRequestClient;
import cn.talraro.net.OnHttpRequestCallback;
import cn.talraro.net.model.BaseResponse;

import com.loopj.android.http.RequestParams;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;

import java.util.Map;

/**
 * 第三方平台的登录与分享
 */
public class OtherPlatformsUtils {

	/** 待上报的分享：平台（Utils.getShareCode）、作者、音频，都大于0时才有 */
	public static int share;
	public static int toUserId;
	public static int audioId;

	private static OtherPlatformsUtils instance;
	/**
	 * Created on first use by initUMSocialService and then kept. Every method here reaches it
	 * through that call rather than through the field.
	 */
	private UMSocialService mController;
	/**
	 * Must be set before a login completes, because both the failure and the success paths call it
	 * without a null check.
	 */
	private OnLoginListener onLoginListener;
	private OnShareListener onShareListener;

	public static synchronized OtherPlatformsUtils getInstance() {
		if (instance == null) {
			instance = new OtherPlatformsUtils();
		}
		return instance;
	}

	public UMSocialService initUMSocialService() {
		if (mController == null) {
			mController = new UMSocialService();
		}
		return mController;
	}

	public void setOnLoginListener(OnLoginListener listener) {
		onLoginListener = listener;
	}

	public void setOnShareListener(OnShareListener listener) {
		onShareListener = listener;
	}

	/**
	 * 授权后读取平台上的用户信息
	 */
	public void login(final Context context, SHARE_MEDIA platform) {
		final UMSocialService controller = initUMSocialService();
		controller.doOauthVerify(context, platform, new UMAuthListener() {
			@Override
			public void onComplete(Bundle value, final SHARE_MEDIA platform) {
				// A null bundle or an empty uid counts as a failed authorization, and no user info
				// is requested.
				if (value == null || TextUtils.isEmpty(value.getString("uid"))) {
					onLoginListener.onFail("授权失败，请重试！");
					return;
				}
				controller.getPlatformInfo(context, platform, new UMDataListener() {
					@Override
					public void onComplete(int status, Map<String, Object> info) {
						// The info map goes to the listener only when the status is SUCCESS and
						// the map is non-null; any other outcome becomes the retry message.
						if (status == StatusCode.SUCCESS && info != null) {
							onLoginListener.onSucceed(platform, info);
						} else {
							onLoginListener.onFail("获取用户信息失败，请重试！");
						}
					}
				});
			}
		});
	}

	/**
	 * 注销授权
	 */
	public void deleteAuthenticated(Context context, SHARE_MEDIA platform) {
		initUMSocialService().deleteOauth(context, platform);
	}

	/**
	 * 分享音频，平台报告成功后上报分享
	 */
	public void postShareActivity(Activity activity, SHARE_MEDIA platform, int toUserId, int audioId) {
		// The values go into the static fields, not into locals, and the completion callback below
		// reads them from there.
		share = Utils.getShareCode(platform);
		OtherPlatformsUtils.toUserId = toUserId;
		OtherPlatformsUtils.audioId = audioId;
		String content = "我分享了一段声音，快来听听吧："
				+ "http://app.audio-share.example/app/?q=service/app_audio/listen&audio_id=" + audioId;
		initUMSocialService().postShare(activity, platform, content, new SnsPostListener() {
			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode) {
				// Reports only when each of the three is positive, so a platform whose
				// getShareCode value is 0 or less is never reported. Zeroing them afterwards means
				// a repeated success callback finds share at 0 and reports nothing more.
				if (eCode == StatusCode.SUCCESS && share > 0 && OtherPlatformsUtils.toUserId > 0
						&& OtherPlatformsUtils.audioId > 0) {
					setShareInfo(share, OtherPlatformsUtils.toUserId, OtherPlatformsUtils.audioId);
					share = 0;
					OtherPlatformsUtils.toUserId = 0;
					OtherPlatformsUtils.audioId = 0;
				}
			}
		});
	}

	/**
	 * 第三方账号首次登录后分享应用
	 */
	public void directShare(Activity activity, SHARE_MEDIA platform) {
		// The result of this share is ignored: nothing is reported to the server and no listener
		// is called.
		initUMSocialService().postShare(activity, platform,
				"我正在用这款应用录制和收听有趣的声音，快来一起玩吧！", new SnsPostListener() {
					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode) {
					}
				});
	}

	/**
	 * 上报分享
	 */
	public void setShareInfo(int share, int toUserId, int audioId) {
		// Uses the application context, so the request and the failure toast do not depend on the
		// activity that shared.
		final Context context = TalraRoApplication.getInstance();
		HttpRequestClient<BaseResponse> request = new HttpRequestClient<BaseResponse>(
				context, BaseResponse.class,
				new OnHttpRequestCallback<BaseResponse>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSucceed(BaseResponse result) {
						// The share listener is optional; without one, a successful report just
						// ends here.
						if (onShareListener != null) {
							onShareListener.onSucceed();
						}
					}

					@Override
					public void onFail(String error) {
						// A failed report only shows its error text. The static share fields were
						// already zeroed before this call, so nothing retries it.
						Toast.makeText(context, error, Toast.LENGTH_LONG).show();
					}
				});
		RequestParams params = new RequestParams();
		// The sender is the user stored by Utils.setUserInfo, read at the moment of reporting.
		params.put("app_user_id", Utils.getUserInfo(context).app_user_id + "");
		params.put("to_app_user_id", toUserId + "");
		params.put("audio_id", audioId + "");
		params.put("share", share + "");
		// share_time is in whole seconds: for example, 12345678 ms becomes 12345.
		params.put("share_time", System.currentTimeMillis() / 1000 + "");
		request.sendPost("http://api.example/app/?q=service/app_audio/share", params);
	}

	/**
	 * onSucceed receives the platform's user-info map exactly as getPlatformInfo returned it.
	 */
	public interface OnLoginListener {
		void onSucceed(SHARE_MEDIA platform, Map<String, Object> info);

		void onFail(String error);
	}

	public interface OnShareListener {
		void onSucceed();
	}
}
