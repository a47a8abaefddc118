/*
 * Keeps the running Application in a static field, which stays null until onCreate runs, for code
 * that has no context. At start it records the screen width in pixels and gives the shared
 * ImageLoader its default configuration.
 */
package cn.talraro.utils;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class TalraRoApplication extends Application {

	private static TalraRoApplication instance;
	/** The screen width in px. */
	public int windowsWidth;

	public static TalraRoApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		windowsWidth = getResources().getDisplayMetrics().widthPixels;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
