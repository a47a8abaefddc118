/*
 * Static helpers shared across the app: storage setup, dp/px conversion, a single
 * shared-preferences file for the signed-in user and small flags, playlist rows in the local
 * database, one process-wide progress dialog, and intent launchers for the camera, gallery and
 * cropper. Every preference accessor opens the same file through getPrefs, so setUserInfo,
 * getUserInfo, logout and the audio-id, message-count and guide helpers all read and write one
 * store. logout reads the stored login source before overwriting the user, then broadcasts
 * "actionLogout" locally. showEmptyProgress and dismissProgress share one static dialog, so a
 * second show replaces the first.
 */
package cn.talraro.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import cn.talraro.R;
import cn.talraro.activity.LoginActivity;
import cn.talraro.data.DBAdapter;
import cn.talraro.model.AudioModel;
import cn.talraro.model.CityModel;
import cn.talraro.model.ProvinceModel;
import cn.talraro.model.UserModel;

import com.edmodo.cropper.CropImageActivity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class Utils {

	/**
	 * Name of the one preferences file that getPrefs opens; every key read or written in this
	 * class lives in it.
	 */
	public static final String PREF_NAME = "preferences";
	/**
	 * Missing key means true in needShowGuide, so switching to a new key string makes every
	 * install show the guide once more.
	 */
	private static final String SHOW_GUIDE = "showGuideV2";

	/**
	 * Not instantiable; everything here is static.
	 */
	private Utils() {
		super();
	}

	public static void log(String alog) {
		System.out.println("talraro____" + alog);
	}
	
	/**
	 * 新建目录
	 * @return
	 */
	public static boolean createDir() {
		// When external storage is not mounted, a long toast is shown and nothing is created, so
		// callers must check the false result before writing under the Constants paths.
		if(!Utils.isCanUseSdCard()) {
			Toast.makeText(TalraRoApplication.getInstance().getApplicationContext(), R.string.no_sdcard, Toast.LENGTH_LONG) .show(); 
			return false;
		}
		// mkdirs also creates missing parents, and each of the three directories is checked on its
		// own, so a partial earlier setup is completed.
		File fileDir = new File(Constants.FILE_DIR);
		if(!fileDir.exists()) {
			fileDir.mkdirs();
		}
		File filePath = new File(Constants.FILE_PATH);
		if(!filePath.exists()) {
			filePath.mkdirs();
		}
		
		File tmpPath = new File(Constants.TEMP_FILE_PATH);
		if(!tmpPath.exists()) {
			tmpPath.mkdirs();
		}
		// 录音时插入的音效（SpeakActivityNew），随应用发布，没有时拷贝出来
		File otherAudio = new File(Constants.FILE_DIR + "123.amr");
		// The bundled sound is copied only when absent, so an existing file is never overwritten;
		// a copy failure is printed and the method still returns true.
		if(!otherAudio.exists()) {
			try {
				InputStream input = TalraRoApplication.getInstance().getResources().openRawResource(R.raw.other_audio);
				OutputStream output = new FileOutputStream(otherAudio);
				copyStream(input, output);
				output.close();
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * 检查sdcard可用性
	 * 
	 * @return
	 */
	public static boolean isCanUseSdCard() {
		// Any exception from the storage-state query is treated as unusable storage and yields
		// false.
		try {
			return android.os.Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to nearest, e.g. 3dp at density
		// 1.5 gives 4.5 + 0.5 = 5.0, so 5px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding in reverse, e.g. 10px at density 1.5 gives 6.67 + 0.5 = 7.17, so 7dp.
		return (int) (pxValue / scale + 0.5f);
	}

	public static int getModeCode() {
		int mode = 0;
		// MODE_MULTI_PROCESS only exists from API 11, so older devices get MODE_APPEND alone.
		if (Build.VERSION.SDK_INT >= 11) {
			mode = Context.MODE_MULTI_PROCESS;
		}
		return mode | Context.MODE_APPEND;
	}

	public static SharedPreferences getPrefs(Context context) {
		int mode = getModeCode();
		// Single entry point for the preferences file, so all readers and writers here use the
		// same name and mode.
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, mode);
		return sp;
	}

	public static ArrayList<AudioModel> getPlayList(Context context) {
		ArrayList<AudioModel> list = new ArrayList<AudioModel>();
		// Newest rows first by c_time.
		String sql = "select * from tb_playlist order by c_time desc";
		// Each row becomes one AudioModel, with columns looked up by name; the cursor is closed
		// only after the loop finishes.
		Cursor cursor = DBAdapter.getDBAdapter(context).rawQuery(sql, null);
		while (cursor.moveToNext()) {
			AudioModel model = new AudioModel();
			model.audio_id = cursor.getInt(cursor.getColumnIndex("audio_id"));
			model.app_user_id = cursor.getInt(cursor
					.getColumnIndex("app_user_id"));
			model.nickname = cursor.getString(cursor
					.getColumnIndex("nickname"));
			model.userimg = cursor.getString(cursor.getColumnIndex("userimg"));
			model.sex = cursor.getInt(cursor.getColumnIndex("sex"));
			model.title = cursor.getString(cursor.getColumnIndex("title"));
			model.classify = cursor.getString(cursor.getColumnIndex("classify"));
			model.record_second = cursor.getInt(cursor
					.getColumnIndex("record_second"));
			model.amr_name = cursor.getString(cursor
					.getColumnIndex("amr_name"));
			model.file_path = cursor.getString(cursor
					.getColumnIndex("file_path"));
			model.amr_name = cursor.getString(cursor
					.getColumnIndex("amr_name"));
			list.add(model);
		}
		cursor.close();
		return list;
	}

	/**
	 * 添加到播放列表
	 * 
	 * @param context
	 * @param model
	 */
	public static void addPlayList(Context context, AudioModel model) {
		// Each call inserts a new row with no lookup by audio_id, so adding the same audio twice
		// gives two playlist entries.
		ContentValues cv = new ContentValues();
		cv.put("audio_id", model.audio_id);
		cv.put("app_user_id", model.app_user_id);
		cv.put("nickname", model.nickname);
		cv.put("userimg", model.userimg);
		cv.put("sex", model.sex);
		cv.put("title", model.title);
		cv.put("classify", model.classify);
		cv.put("record_second", model.record_second);
		cv.put("amr_name", model.amr_name);
		cv.put("file_path", model.file_path);
		cv.put("amr_name", model.amr_name);
		DBAdapter.getDBAdapter(context).insert("tb_playlist", null, cv);
	}

	/**
	 * One dialog for the whole process; it keeps the context of the last showEmptyProgress caller
	 * until dismissed.
	 */
	private static ProgressDialog progressDialog;

	/**
	 * 显示默认的 progress dialog. 当加载时弹出动态加载窗口
	 */
	public static void showEmptyProgress(Context context) {
		showEmptyProgress(context, null);
	}

	/**
	 * 显示默认的 progress dialog. 当加载时弹出动态加载窗口
	 * 
	 */
	public static void showEmptyProgress(Context context, String message) {
		try {
			// Any earlier dialog is dismissed first so at most one is showing at a time.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}

			progressDialog = new ProgressDialog(context);
			// The back key can cancel the dialog, but touching outside it cannot.
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(true);
			progressDialog.setProgressDrawable(context.getResources()
					.getDrawable(R.drawable.my_progress_bar_color));

			// 无标题栏
			if (TextUtils.isEmpty(message)) {
				progressDialog.setMessage(context.getString(R.string.loading));
			} else {
				progressDialog.setMessage(message);
			}

			progressDialog.show();
		} catch (Exception e) {
			// Any exception while building or showing the dialog is printed and swallowed, so the
			// caller continues without a dialog.
			e.printStackTrace();
		}
	}

	public static void dismissProgress() {
		try {
			// Does nothing when no dialog is held; clearing the field lets a later show start
			// fresh.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean getNetState(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conn.getActiveNetworkInfo();
		// False whenever there is no active network or it is reported unavailable.
		return (info != null && info.isAvailable()) ? (info.getType() > -1)
				: false;
	}

	public static String getVersionName(Context context) {
		PackageManager pm = context.getPackageManager();
		// "Unknown" is returned if the package lookup fails.
		String versionName = "Unknown";
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionName;
	}

	public static String getVersionCode(Context context) {
		PackageManager pm = context.getPackageManager();
		// The integer version code comes back as a string, or "0" if the package lookup fails.
		String versionCode = "0";
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionCode = String.valueOf(pi.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionCode;
	}

	public static void setDeviceInfo(Context context, RequestParams params) {

		// A locally created instance is not returned, so the fields only reach the caller when a
		// non-null params is passed in.
		if (params == null) {
			params = new RequestParams();
		}
		params.put("record_platform", "1");
		params.put("app_version", getVersionName(context));
		// The device id sent is Settings.Secure.ANDROID_ID.
		params.put("uuid",
				Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
	}

	/**
	 * Built lazily on first use and then reused; the no_avatar drawable covers loading, empty URI
	 * and failure, with memory and disk caching and no scaling.
	 */
	private static DisplayImageOptions mAvatarDisplayOption;
	public static DisplayImageOptions getAvatarDisplayOption() {
		if (mAvatarDisplayOption == null) {
			mAvatarDisplayOption = new DisplayImageOptions.Builder()
					.resetViewBeforeLoading(true)
					.showImageOnFail(R.drawable.no_avatar)
					.showImageForEmptyUri(R.drawable.no_avatar)
					.showImageOnLoading(R.drawable.no_avatar).cacheInMemory(true)
					.cacheOnDisc(true).imageScaleType(ImageScaleType.NONE)
					.build();
		}
		return mAvatarDisplayOption;

	}

	public static int getCurrentAudioId(Context context) {
		SharedPreferences sp = Utils.getPrefs(context);
		// -1 means no audio id has been stored yet.
		int audioId = sp.getInt("current_audio_id", -1);
		return audioId;
	}

	public static void setCurrentAudioId(Context context, int audioId) {
		SharedPreferences sp = Utils.getPrefs(context);
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt("current_audio_id", audioId);
		// commit writes synchronously, so a following getCurrentAudioId sees the new value.
		edit.commit();
	}

	/**
	 * 获取未读新消息个数
	 * 
	 * @param context
	 * @return
	 */
	public static int getNewMessageNumber(Context context) {
		SharedPreferences sp = Utils.getPrefs(context);
		// 0 when no count has been stored.
		int number = sp.getInt("newMessageNumber", 0);
		return number;
	}

	/**
	 * 设置未读新消息个数
	 * 
	 * @param context
	 * @param number
	 */
	public static void setNewMessageNumber(Context context, int number) {
		SharedPreferences sp = Utils.getPrefs(context);
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt("newMessageNumber", number);
		edit.commit();
	}

	public static UserModel getUserInfo(Context context) {
		SharedPreferences sp = Utils.getPrefs(context);
		UserModel userInfo = new UserModel();
		// With nothing stored, userId comes back as -1 and strings as empty.
		userInfo.app_user_id = sp.getInt("userId", -1);
		userInfo.source = sp.getInt("source", 0);
		userInfo.sex = sp.getInt("sex", 0);
		userInfo.nickname = sp.getString("nickname", "");
		userInfo.userimg = sp.getString("img", "");
		userInfo.sign = sp.getString("sign", "");
		userInfo.birthday = sp.getString("birthday", "");

		// Province and city are stored as JSON text, with an empty string meaning none; malformed
		// JSON is ignored and the field keeps the model's default.
		String province = sp.getString("province", "");
		if (!TextUtils.isEmpty(province)) {
			try {
				userInfo.province = new Gson().fromJson(province,
						ProvinceModel.class);
			} catch (JsonSyntaxException e) {
				
			}
		}

		String city = sp.getString("city", "");
		if (!TextUtils.isEmpty(city)) {
			try {
				// Same JSON handling as province.
				userInfo.city = new Gson().fromJson(city, CityModel.class);
			} catch (JsonSyntaxException e) {
				
			}
		}
		return userInfo;

	}

	public static void setUserInfo(Context context, UserModel userModel) {
		SharedPreferences sp = Utils.getPrefs(context);
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt("userId", userModel.app_user_id);
		edit.putInt("source", userModel.source);
		edit.putInt("sex", userModel.sex);
		edit.putString("img", userModel.userimg);
		edit.putString("nickname", userModel.nickname);
		edit.putString("sign", userModel.sign);
		edit.putString("birthday", userModel.birthday);
		// A null province is saved as an empty string, which getUserInfo treats as absent and does
		// not parse.
		if (userModel.province != null) {
			edit.putString("province", new Gson().toJson(userModel.province));
		} else {
			edit.putString("province", "");
		}
		if (userModel.city != null) {
			edit.putString("city", new Gson().toJson(userModel.city));
		} else {
			edit.putString("city", "");
		}

		// All fields go out in one commit, so readers never see a half-updated user.
		edit.commit();

	}

	public static void askLogIn(Context context) {
		// Opens the login screen from the given context.
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 格式化日期
	 * 
	 * @param date
	 * @param formatStr
	 * @return
	 */
	public static String getFormatDate(Date date, String formatStr) {
		// Month and day names follow the Chinese locale regardless of device settings.
		SimpleDateFormat format = new SimpleDateFormat(formatStr, Locale.CHINA);
		String result = format.format(date);
		return result;
	}

	/**
	 * 格式化时间
	 * 
	 * @param date
	 * @return
	 */
	public static String getFormatDate(long date) {
		String str = "";
		long now = System.currentTimeMillis();
		long delay = now - date;
		// Integer division truncates, with a month taken as 30 days and a year as 360; e.g. a
		// 90-minute delay gives minute 90 and hour 1, so "1小时前".
		int minute = (int) (delay / 1000 / 60);
		int hour = (int) (delay / 1000 / 60 / 60);
		int day = (int) (delay / 1000 / 60 / 60 / 24);
		int month = (int) (delay / 1000 / 60 / 60 / 24 / 30);
		int year = (int) (delay / 1000 / 60 / 60 / 24 / 30 / 12);

		if (year > 0) {
			str = String.valueOf(year) + "年前";
		} else if (month > 0) {
			str = String.valueOf(month) + "月前";
		} else if (day > 0) {
			str = String.valueOf(day) + "天前";
		} else if (hour > 0) {
			str = String.valueOf(hour) + "小时前";
		} else if (minute > 0) {
			str = String.valueOf(minute) + "分钟前";
		} else {
			// Less than a minute ago, or a future timestamp (negative delay), both give "1分钟前".
			str = "1分钟前";
		}
		return str;

	}

	/**
	 * 退出时清空用户信息
	 * 
	 * @param context
	 */
	public static void logout(Context context) {
		// 注销第三方平台授权
		UserModel userModel = Utils.getUserInfo(context);
		// Login source codes 1, 3 and 4 revoke Sina, Douban and QQ authorization; any other source
		// revokes nothing before the stored user is overwritten with an empty UserModel.
		switch (userModel.source) {
		case 1:
			OtherPlatformsUtils.getInstance().deleteAuthenticated(context,
					SHARE_MEDIA.SINA);
			break;
		case 3:
			OtherPlatformsUtils.getInstance().deleteAuthenticated(context,
					SHARE_MEDIA.DOUBAN);
			break;
		case 4:
			OtherPlatformsUtils.getInstance().deleteAuthenticated(context,
					SHARE_MEDIA.QQ);
			break;
		default:
			break;
		}
		// 清空用户数据
		Utils.setUserInfo(context, new UserModel());
		// 广播退出登录消息
		LocalBroadcastManager.getInstance(context).sendBroadcast(
				new Intent("actionLogout"));
	}

	/**
	 * 递归删除文件夹下的所有文件
	 * 
	 * @param dir
	 * @throws Exception
	 */
	public static void delFile(File dir) throws Exception {
		// dir must be an existing directory, since listFiles returns null otherwise and the loop
		// then throws; only files are removed, so dir and its subdirectories stay.
		File flist[] = dir.listFiles();
		for (File file : flist) {
			if (file.isDirectory()) {
				Utils.delFile(file);
			} else {
				if (file.exists()) {
					file.delete();
				}
			}
		}
	}

	/**
	 * 获取文件大小并返回名称
	 * 
	 * @param f
	 * @return
	 * @throws Exception
	 */
	public static String getFileSizeName(File f) throws Exception {
		// Each step truncates, e.g. 3,500,000 bytes gives 3417 after one division and 3 after the
		// next, so "3M"; any size from 1 to 1023 bytes shows as "1K".
		long s = getFileSizes(f);
		String result;
		if (s <= 0) {
			result = "0K";
		} else if (s < 1024) {
			result = "1K";
		} else {
			s = s / 1024;
			if (s < 1024) {
				result = String.valueOf(s) + "K";
			} else {
				s = s / 1024;
				if (s < 1024) {
					result = String.valueOf(s) + "M";
				} else {
					s = s / 1024;
					result = String.valueOf(s) + "G";
				}
			}
		}
		return result;
	}

	/**
	 * 递归获取文件夹大小
	 * 
	 * @param f
	 * @return
	 * @throws Exception
	 */
	public static long getFileSizes(File f) throws Exception {
		long size = 0;
		// Same precondition as delFile: f must be a directory or listFiles returns null and the
		// loop throws; sizes of nested files are summed recursively.
		File flist[] = f.listFiles();
		for (File file : flist) {
			if (file.isDirectory()) {
				size = size + Utils.getFileSizes(file);
			} else {
				size = size + Utils.getFileSize(file);
			}
		}
		return size;
	}

	/**
	 * 获取文件大小
	 * 
	 * @param file
	 * @return
	 * @throws Exception
	 */
	public static long getFileSize(File file) throws Exception {
		long size = 0;
		// A missing file counts as 0 bytes.
		if (file.exists()) {
			size = file.length();
		}
		return size;
	}

	/**
	 * 获取音频文件播放长度,毫秒
	 * 
	 * @param audioFilePath
	 * @return
	 */
	public static int getAudioDuration(String audioFilePath) {
		int duration = 0;
		MediaPlayer mediaPlayer = null;
		try {
			File file = new File(audioFilePath);

			// Duration in milliseconds from MediaPlayer; a missing file or any failure gives 0,
			// and the player is released on both paths.
			if (file.exists()) {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setDataSource(audioFilePath);
				mediaPlayer.prepare();
				duration = mediaPlayer.getDuration();
				mediaPlayer.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
		}
		return duration;
	}

	/**
	 * 邮箱格式是否正确的验证
	 * 
	 * @param email
	 *            String
	 * @return boolean
	 */
	public static boolean checkEmail(String email) {
		// 注：\\为正则表达式转义符，表示为普通的'\'字符
		// 电子邮件格式
		String emall_format = "[a-zA-Z0-9_]+@[a-zA-Z0-9]+(\\.[a-zA-Z]+){1,3}";
		// The whole string must match: the local part allows letters, digits and underscore only,
		// so a dotted name is rejected, and the domain needs one to three alphabetic suffixes; a
		// null email throws.
		return email.matches(emall_format);
	}

	public static void doCameraFromImage(final Activity _context,
			File mCurrentPhotoFile) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(mCurrentPhotoFile));
		// Request code 3003 comes back to the caller's onActivityResult, with the photo written to
		// the given file.
		_context.startActivityForResult(intent, 3003);
	}

	public static void doPickPhotoFromImage(final Activity _context) {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		// Request code 3001; the picked image's URI arrives in the result intent.
		_context.startActivityForResult(photoPickerIntent,
				3001);
	}

	public static void doCropFromImage(final Activity _context, final File file,
			int outputpx) {

		Intent intent = new Intent(_context, CropImageActivity.class);
		// Input and output paths are the same, so the cropped image replaces the source file.
		intent.putExtra("input_image_path", file.getPath());
		intent.putExtra("out_image_path", file.getPath());

		intent.putExtra("scale", true);

		// Equal aspect values force a square crop, scaled to outputpx on both sides; results
		// return with request code 3000.
		intent.putExtra("aspectX", 2);
		intent.putExtra("aspectY", 2);
		intent.putExtra("outputX", outputpx);
		intent.putExtra("outputY", outputpx);
		_context.startActivityForResult(intent, 3000);
	}

	/**
	 * 用来拷贝文件
	 * 
	 * @param input
	 * @param output
	 * @throws IOException
	 */
	public static void copyStream(InputStream input, OutputStream output)
			throws IOException {
		// Copies in 1 KB chunks until read returns -1; neither stream is closed here, so the
		// caller closes both.
		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}

	/**
	 * 根据图片文件路径获得Bitmap对象
	 * 
	 * @param ipath
	 * @return
	 */
	public static Bitmap getBitmapByPath(String ipath) {

		Bitmap bitmap = null;
		InputStream input = null;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel instead of 4, halving bitmap memory at the cost of alpha.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 读取图片文件
		try {
			input = new BufferedInputStream(new FileInputStream(ipath));
			bitmap = BitmapFactory.decodeStream(input, null, opt);

		} catch (Exception e) {
			// Decode failures are printed and leave bitmap null.
			e.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (Exception ex) {
					ex.printStackTrace();
					// If closing the stream fails, null is returned even when decoding succeeded.
					return null;
				}
			}
		}
		return bitmap;
	}

	/**
	 * 根据给定的字符串生成MD5编码
	 * 
	 * @param str
	 * @return
	 */
	public static String getMD5(String str) {
		try {

			// Produces 32 lowercase hex characters from the UTF-8 bytes; any exception yields an
			// empty string instead.
			MessageDigest digester = MessageDigest.getInstance("MD5");
			byte[] bytes = str.getBytes("UTF-8");
			digester.update(bytes);
			byte[] digest = digester.digest();
			StringBuffer sb = new StringBuffer();
			for (byte b : digest) {
				// Masking with 0xff turns the signed byte into 0 to 255, so each byte prints as
				// exactly two hex digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				return "";
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return null;
	}

	

	public static int getShareCode(SHARE_MEDIA channel) {
		// Maps share channels to codes 1 to 6; any other channel, including null, gives 0.
		return channel == SHARE_MEDIA.SINA ? 1
				: channel == SHARE_MEDIA.WEIXIN ? 2
						: channel == SHARE_MEDIA.WEIXIN_CIRCLE ? 3
								: channel == SHARE_MEDIA.DOUBAN ? 4
										: channel == SHARE_MEDIA.QQ ? 5
												: channel == SHARE_MEDIA.QZONE ? 6
														: 0;
	}
	
	/**
	 * True only on the first call per preferences file; the flag is then stored as false, so later
	 * calls return false.
	 */
	public static boolean needShowGuide() {
		SharedPreferences pref = getPrefs(TalraRoApplication.getInstance());
		boolean needShow = pref.getBoolean(SHOW_GUIDE, true);
		if (needShow) {
			SharedPreferences.Editor e = pref.edit();
			e.putBoolean(SHOW_GUIDE, false);
			e.commit();
		}
		return needShow;
	}
	
	public static String getNumberFormat(int number) {
		String numStr;
		if (number > 9999) {
			// Integer division truncates, e.g. 12345 becomes "1万"; 9999 and below are shown as-is.
			numStr = String.valueOf(number/10000) + "万";
		} else {
			numStr = String.valueOf(number);
		}
		return numStr;
	}
}
