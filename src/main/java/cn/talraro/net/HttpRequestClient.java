package cn.talraro.net;

import android.content.Context;
import android.text.TextUtils;

import cn.talraro.R;
import cn.talraro.net.model.BaseResponse;
import cn.talraro.utils.Utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import java.util.HashSet;
import java.util.Set;

/**
 * Wraps one AsyncHttpClient and reports each request as onSucceed with a parsed T or onFail with a
 * display message. A body is parsed twice: first as BaseResponse for status and message, then as
 * responseClass.
 */
public class HttpRequestClient<T> {

	private AsyncHttpClient mClient;
	private OnHttpRequestCallback<T> callback;
	private Context context;
	private Class<T> responseClass;
	private T result;
	/** AsyncHttpClient holds a response handler only weakly: a garbage collection before its reply is handled loses the reply. */
	private static final Set<AsyncHttpResponseHandler> RUNNING = new HashSet<AsyncHttpResponseHandler>();

	public HttpRequestClient(Context context, Class<T> responseClass,
			OnHttpRequestCallback<T> callback) {
		this.responseClass = responseClass;
		this.context = context;
		this.callback = callback;
		getHttpClient();
	}

	/**
	 * Creates the client lazily with a 15000 ms (15 s) timeout. Each send calls this because
	 * cancelRequests discards the client.
	 */
	private void getHttpClient() {
		if (mClient == null) {
			mClient = new AsyncHttpClient();
			mClient.setTimeout(15000);
		}
	}

	/**
	 * Cancels pending requests for this context and allows interruption. Dropping the client makes
	 * the next send build a fresh one.
	 */
	public void cancelRequests() {
		if (mClient != null) {
			mClient.cancelRequests(context, true);
			mClient = null;
		}
		System.gc();
	}
	
	public void sendPost(String url) {
		sendPost(url, null);
	}

	/**
	 * With no network, onFail gets net_failure and returns before onStart is ever called.
	 */
	public void sendPost(String url, RequestParams params) {
		if(!Utils.getNetState(context)){					
			callback.onFail(context.getString(R.string.net_failure));
			return;
		}
		// A null params becomes an empty set, so device info and logging always have an object.
		if (params == null) {
			params = new RequestParams();
		}
		// Device info is added to params before the log line and before sending.
		getHttpClient();
		Utils.setDeviceInfo(context, params); 
		Utils.log(url + "&" + params.toString());
		mClient.post(url, params, new AsyncHttpResponseHandler () {
			{ RUNNING.add(this); }
			 public void onFinish() { RUNNING.remove(this); }
			 public void onStart() {
				 callback.onStart();
				 super.onStart();
			 }
			 
			@Override
			public void onFailure(Throwable error, String content) {
				if (TextUtils.isEmpty(content)) {
					if (TextUtils.isEmpty(error.getMessage())) {
						callback.onFail("操作失败，请重试！");
					} else {
						callback.onFail(error.getMessage());
					}
				} else {
					callback.onFail(content);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				String error = "操作失败，请重试！";
				switch (statusCode) {
				case 200:
					Utils.log("post_response=" + response);
					if (TextUtils.isEmpty(response)) {
						callback.onFail(error);
					} else {
						response = response.trim();
						BaseResponse errorObj;
						// Set first so a JSON parse failure reports the format message rather than
						// the generic one.
						error = "数据格式有误，请联系管理员。";
						try {
							errorObj = new Gson().fromJson(response, BaseResponse.class);
							error = errorObj.message;
						} catch (JsonSyntaxException e) {
							errorObj = null;
						}
						// Status 1 marks success. Any other status reports the server's message
						// field.
						if (errorObj != null && errorObj.status == 1) {
							try {
								result = new Gson().fromJson(response, responseClass);
							} catch (JsonSyntaxException e) {
								result = null;
								error = "数据格式有误，请联系管理员。";
							}
							if (result != null) {
								callback.onSucceed(result);
							} else {
								callback.onFail(error);
							}
						} else {
							callback.onFail(error);
						}
					}
					break;
				case 404:
					callback.onFail("访问的接口出现错误，稍后再试！");
					break;
				case 500:
					callback.onFail("服务发生错误，稍后再试！");
					break;
				default:
					break;
				}
			}
		});
	}

	public void sendGet(String url) {
		sendGet(url, null);
	}

	/**
	 * Same flow and callbacks as sendPost, sent as GET.
	 */
	public void sendGet(String url, RequestParams params) {
		if(!Utils.getNetState(context)){	
			callback.onFail(context.getString(R.string.net_failure));
			return;
		}
		if (params == null) {
			params = new RequestParams();
		}
		getHttpClient();
		Utils.setDeviceInfo(context, params);
		Utils.log(url + "&" + params.toString());
		mClient.get(url, params, new AsyncHttpResponseHandler () {
			
			 public void onStart() {
				 callback.onStart();
				 super.onStart();
			 }
			 
			@Override
			public void onFailure(Throwable error, String content) {
				if (TextUtils.isEmpty(content)) {
					if (TextUtils.isEmpty(error.getMessage())) {
						callback.onFail("操作失败，请重试！");
					} else {
						callback.onFail(error.getMessage());
					}
				} else {
					callback.onFail(content);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				String error = "操作失败，请重试！";
				switch (statusCode) {
				case 200:
					Utils.log("get_response=" + response);
					if (TextUtils.isEmpty(response)) {
						callback.onFail(error);
					} else {
						response = response.trim();
						BaseResponse errorObj;
						error = "数据格式有误，请联系管理员。";
						try {
							errorObj = new Gson().fromJson(response, BaseResponse.class);
							error = errorObj.message;
						} catch (JsonSyntaxException e) {
							errorObj = null;
						}
						if (errorObj != null && errorObj.status == 1) {
							try {
								result = new Gson().fromJson(response, responseClass);
							} catch (JsonSyntaxException e) {
								result = null;
								error = "数据格式有误，请联系管理员。";
							}
							if (result != null) {
								callback.onSucceed(result);
							} else {
								callback.onFail(error);
							}
						} else {
							callback.onFail(error);
						}
					}
					break;
				case 404:
					callback.onFail("访问的接口出现错误，稍后再试！");
					break;
				case 500:
					callback.onFail("服务发生错误，稍后再试！");
					break;
				default:
					break;
				}
			}
		});
	}

}
