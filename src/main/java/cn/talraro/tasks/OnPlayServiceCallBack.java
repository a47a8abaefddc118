/*
 * Declares a one-method callback that hands an integer result to whoever implements it.
 */
package cn.talraro.tasks;

public interface OnPlayServiceCallBack {
	void onResult(int result);
}
