/*
 * Posts a comment on an audio item for the stored user, refusing blank text with a toast before
 * any request is made. On success it sends an actionSendComment broadcast carrying the comment
 * text and, when isFinish is set, finishes the context as an Activity. Failure dismisses the
 * progress and shows the error as a long toast.
 */
package cn.talraro.tasks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.talraro.R;
import cn.talraro.net.HttpRequestClient;
import cn.talraro.net.OnHttpRequestCallback;
import cn.talraro.net.model.BaseResponse;
import cn.talraro.utils.TalraRoApplication;
import cn.talraro.utils.Utils;

import com.loopj.android.http.RequestParams;

/**
 * 发送评论
 */
public class SendCommentTask {

	Context context;
	int audioId;
	String content;
	boolean isFinish;

	public SendCommentTask(Context context, int audioId, String content,
			boolean isFinish) {
		this.context = context;
		this.audioId = audioId;
		this.content = content;
		this.isFinish = isFinish;
	}

	public void execute() {
		sendComment();
	}

	private void sendComment() {
		// Blank means empty after trimming, so "  " is refused. content must not be null, since
		// trim is called on it.
		if (content.trim().isEmpty()) {
			Toast.makeText(context, R.string.input_comment_content,
					Toast.LENGTH_SHORT).show();
		} else {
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
							Intent intent = new Intent("actionSendComment");
							intent.putExtra("content", content);
							// This goes through context.sendBroadcast, not the
							// LocalBroadcastManager used in EditUserInfoTask.
							context.sendBroadcast(intent);
							if (isFinish) {
								((Activity) context).finish();
							}
						}

						@Override
						public void onFail(String error) {
							Utils.dismissProgress();
							Toast.makeText(context, error, Toast.LENGTH_LONG)
									.show();
						}
					});
			RequestParams params = new RequestParams();
			params.put("audio_id", audioId + "");
			// The user id is read through the application instance rather than the passed context.
			params.put("app_user_id", Utils
					.getUserInfo(TalraRoApplication.getInstance()).app_user_id
					+ "");
			params.put("content", content);
			request.sendPost("http://api.example/app/?q=service/app_audio/send_comment", params);
		}
	}
}
