/*
 * Posts a listen request for one audio id and relays each stage of the HTTP call straight to the
 * caller's OnGetAudioInfoCallback: start, success with the parsed GetAudioDataResponse, or
 * failure. It shows no progress or toast of its own, so any UI is left to the callback.
 */
package cn.talraro.tasks;

import android.content.Context;

import cn.talraro.net.HttpRequestClient;
import cn.talraro.net.OnHttpRequestCallback;
import cn.talraro.net.model.GetAudioDataResponse;
import cn.talraro.utils.Utils;

import com.loopj.android.http.RequestParams;

/**
 * 获取音乐基本信息
 */
public class GetAudioInfoTask {
	Context context;
	int audioId;
	OnGetAudioInfoCallback callback;

	public GetAudioInfoTask(Context context, int audioId,
			OnGetAudioInfoCallback callback) {
		this.context = context;
		this.audioId = audioId;
		this.callback = callback;
	}

	public void execute() {
		HttpRequestClient<GetAudioDataResponse> request = new HttpRequestClient<GetAudioDataResponse>(
				context, GetAudioDataResponse.class,
				new OnHttpRequestCallback<GetAudioDataResponse>() {

					@Override
					public void onStart() {
						callback.onStart();
					}

					@Override
					public void onSucceed(GetAudioDataResponse result) {
						callback.onSucceed(result);
					}

					@Override
					public void onFail(String error) {
						callback.onFail(error);
					}

				});
		RequestParams params = new RequestParams();
		// A stored id of zero or less sends the request without app_user_id; only audio_id and
		// listen_time go out then.
		if (Utils.getUserInfo(context).app_user_id > 0) {
			params.put("app_user_id", Utils.getUserInfo(context).app_user_id
					+ "");
		}
		params.put("audio_id", audioId + "");
		// listen_time is the current epoch time in milliseconds, sent as a decimal string.
		params.put("listen_time", String.valueOf(System.currentTimeMillis()));
		request.sendPost("http://api.example/app/?q=service/app_audio/listen", params);
	}

	public interface OnGetAudioInfoCallback {
		public void onStart();

		public void onSucceed(GetAudioDataResponse response);

		public void onFail(String error);
	}
}
