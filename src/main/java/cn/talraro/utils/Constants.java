package cn.talraro.utils;

import android.os.Environment;

public class Constants {

	/** The app's folder on external storage. */
	public static final String FILE_DIR = Environment.getExternalStorageDirectory().getPath() + "/talraro/";
	/** Downloaded audio. */
	public static final String FILE_PATH = FILE_DIR + "audio/";
	/** Recordings, the avatar photo and other cache. */
	public static final String TEMP_FILE_PATH = FILE_DIR + "temp/";
	public static final String PHOTO_TEMP_FILE = "photo_temp.jpg";
}
