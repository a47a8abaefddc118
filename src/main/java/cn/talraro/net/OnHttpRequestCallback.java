/*
 * Callbacks HttpRequestClient uses to report start, a failure message or the parsed result.
 */
package cn.talraro.net;

public interface OnHttpRequestCallback<T> {
	void onStart();
	void onFail(String error);
	void onSucceed(T result);
}
