package cn.talraro.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * The screens set their content and inject their views, then call super.onCreate, which runs
 * initView, initListener and initData in that order.
 */
public abstract class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initListener();
		initData();
	}

	protected abstract void initView();

	protected abstract void initListener();

	protected abstract void initData();

	public Context getContext() {
		return this;
	}
}
