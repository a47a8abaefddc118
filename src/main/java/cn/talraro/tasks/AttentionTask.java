/*
 * Sends a follow or unfollow request from the stored user to another user id, showing a progress
 * indicator while the POST runs. The caller builds the task with a status and a target id, then
 * calls execute. Success dismisses the progress and hands control back through
 * OnAttentionCallback. Failure only dismisses the progress and shows the error as a long toast, so
 * the callback is not told.
 */
package cn.talraro.tasks;

import android.content.Context;
import android.widget.Toast;

import cn.talraro.net.HttpRequestClient;
import cn.talraro.net.OnHttpRequestCallback;
import cn.talraro.net.model.BaseResponse;
import cn.talraro.utils.Utils;

import com.loopj.android.http.RequestParams;

/**
 * 关注/取消关注
 */
public class AttentionTask {
	private Context context;
	private int attentionStatus;
	private int toUserId;
	private OnAttentionCallback callback;

	public AttentionTask(Context context, int attentionStatus, int toUserId,
			OnAttentionCallback callback) {
		this.context = context;
		this.attentionStatus = attentionStatus;
		this.toUserId = toUserId;
		this.callback = callback;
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
						// Runs only after the progress is dismissed, and the server's response
						// body is not passed on.
						callback.onSucceed();
					}

					@Override
					public void onFail(String error) {
						Utils.dismissProgress();
						Toast.makeText(context, error, Toast.LENGTH_LONG)
								.show();
					}

				});
		RequestParams params = new RequestParams();
		// The sender id is read from the stored user info at send time, not taken from the
		// constructor.
		params.put("app_user_id", Utils.getUserInfo(context).app_user_id + "");
		params.put("to_app_user_id", toUserId+"");
		params.put("attention_status", attentionStatus+"");
		request.sendPost("http://api.example/app/?q=service/app_user/attention", params);
	}

	public interface OnAttentionCallback {
		public void onSucceed();
	}
}
