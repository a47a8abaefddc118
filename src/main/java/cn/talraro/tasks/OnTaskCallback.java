/*
 * A no-argument callback that a task calls when its work ends, with no result passed back.
 */
package cn.talraro.tasks;

/**
 * 异步任务回调
 */
public interface OnTaskCallback {
	public void onResult();
}
