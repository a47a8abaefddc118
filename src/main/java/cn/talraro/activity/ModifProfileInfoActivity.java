/*
 * Shows the signed-in user's profile and lets each item be edited. The view always fills itself
 * from the UserModel stored through Utils: onCreate asks the server for fresh user info, saves it,
 * and then calls initData again. Nickname, sex, district and signature open
 * ModifProfileChildActivity under request code 4000 and are re-read on return. The birthday is
 * sent straight from a date picker. The avatar passes through camera or gallery, then crop, then
 * upload, all sharing one temp file in mCurrentPhotoFile. A local "actionEditUserInfo" broadcast
 * also triggers a refresh; its receiver lives from onCreate to onDestroy.
 */
package cn.talraro.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.talraro.R;
import cn.talraro.model.UserModel;
import cn.talraro.net.HttpRequestClient;
import cn.talraro.net.OnHttpRequestCallback;
import cn.talraro.net.model.GetUserInfoResponse;
import cn.talraro.net.model.UploadFaceResponse;
import cn.talraro.tasks.EditUserInfoTask;
import cn.talraro.utils.Constants;
import cn.talraro.utils.TalraRoApplication;
import cn.talraro.utils.Utils;
import cn.talraro.widget.MyDatePickerDialog;
import cn.talraro.widget.RoundedImageView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

/**
 * 修改个人信息
 * @ClassName: ModifProfileInfoActivity
 */
public class ModifProfileInfoActivity extends BaseActivity implements
		View.OnClickListener {
	@InjectView(R.id.txtNickName)
	TextView txtNickName;
	@InjectView(R.id.actionTitle)
	TextView actionTitle;
	@InjectView(R.id.txtSign)
	TextView txtSign;
	@InjectView(R.id.imgHead)
	RoundedImageView imgHead;
	@InjectView(R.id.layoutSign)
	RelativeLayout layoutSign;
	@InjectView(R.id.layoutSex)
	RelativeLayout layoutSex;
	@InjectView(R.id.txtBirthday)
	TextView txtBirthday;
	@InjectView(R.id.layoutHead)
	RelativeLayout layoutHead;
	@InjectView(R.id.txtDistrict)
	TextView txtDistrict;
	@InjectView(R.id.actionBack)
	View actionBack;
	@InjectView(R.id.layoutNickName)
	RelativeLayout layoutNickName;
	@InjectView(R.id.txtSex)
	TextView txtSex;
	@InjectView(R.id.layoutDistrict)
	RelativeLayout layoutDistrict;
	@InjectView(R.id.layoutBirthday)
	RelativeLayout layoutBirthday;

	/**
	 * One set of avatar display options, reused by every image load in this screen.
	 */
	private DisplayImageOptions headOptions = Utils.getAvatarDisplayOption();
	/**
	 * Temp image shared by the camera, gallery-copy, crop and upload steps. Any step that finds it
	 * null rebuilds it at the same constant path, so all steps agree on one file.
	 */
	private File mCurrentPhotoFile;
	/**
	 * Decoded cropped avatar shown in imgHead; it is kept so onDestroy can recycle it.
	 */
	private Bitmap bm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout and the injected fields are in place before super.onCreate runs, so anything
		// the base class does there can already reach the views.
		setContentView(R.layout.activity_modif_profile);
		ButterKnife.inject(this);
		super.onCreate(savedInstanceState);
		// Loads the cached info first through the base flow; getData then refreshes it from the
		// server and redraws on success.
		getData();
		// Registered here and unregistered in onDestroy; both use the same receiver instance.
		IntentFilter intentFilter = new IntentFilter("actionEditUserInfo");
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(
				receiver, intentFilter);
	}

	@Override
	protected void initView() {
		actionTitle.setText(R.string.modif_profile);
	}

	@Override
	protected void initListener() {
		actionBack.setOnClickListener(this);
		layoutHead.setOnClickListener(this);
		layoutNickName.setOnClickListener(this);
		layoutSex.setOnClickListener(this);
		layoutBirthday.setOnClickListener(this);
		layoutDistrict.setOnClickListener(this);
		layoutSign.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Reads only the locally stored user, so any change must be saved through
		// Utils.setUserInfo before calling this method, or it will not show.
		UserModel user = Utils.getUserInfo(getContext());
		if (TextUtils.isEmpty(user.userimg)) {
			imgHead.setImageResource(R.drawable.no_avatar);
		} else {
			// A value with neither scheme is treated as a path relative to the file server and
			// gets its base prefix. A value with either scheme is loaded as is.
			if (!user.userimg.contains("https://")
					&& !user.userimg.contains("http://")) {
				ImageLoader.getInstance().displayImage(
						"http://files.example:8005/app" + user.userimg, imgHead, headOptions);
			} else {
				ImageLoader.getInstance().displayImage(user.userimg, imgHead,
						headOptions);
			}
		}
		txtNickName.setText(TextUtils.isEmpty(user.nickname) ? "" : user.nickname);
		// Codes 0, 1 and 2 map to "secret", "male" and "female". Any other value leaves txtSex
		// showing whatever it held before.
		switch (user.sex) {
		case 0:
			txtSex.setText("保密");
			break;
		case 1:
			txtSex.setText("男");
			break;
		case 2:
			txtSex.setText("女");
			break;
		}
		txtSign.setText(TextUtils.isEmpty(user.sign) ? "" : user.sign);
		txtBirthday.setText(TextUtils.isEmpty(user.birthday) ? "":user.birthday);
		// Province and city are joined with one space, e.g. "A" and "B" give "A B". Without a city
		// only the province shows, and without a province the field is emptied.
		if (null != user.province) {
			txtDistrict
					.setText(null != user.city ? user.province.province + " " + user.city.city
							: user.province.province);
		} else {
			txtDistrict.setText("");
		}
	}

	@Override
	public void onClick(View v) {
		// Built on every click but used only by the four child-editor cases. These pass editType
		// 1, 2, 3 and 5, together with the current text as the starting content.
		Intent intent = new Intent(getContext(), ModifProfileChildActivity.class);
		switch (v.getId()) {
		case R.id.layoutHead:
			showHeadDialog();
			break;
		case R.id.layoutNickName:
			intent.putExtra("editType", 1);
			intent.putExtra("title", getString(R.string.modif_nickname));
			intent.putExtra("content", txtNickName.getText().toString());
			startActivityForResult(intent, 4000);
			break;
		case R.id.layoutSex:
			intent.putExtra("editType", 2);
			intent.putExtra("title", getString(R.string.modif_sex));
			intent.putExtra("content", txtSex.getText().toString());
			startActivityForResult(intent, 4000);
			break;
		case R.id.layoutDistrict:
			intent.putExtra("editType", 3);
			intent.putExtra("title", getString(R.string.modif_district));
			intent.putExtra("content", txtDistrict.getText().toString());
			startActivityForResult(intent, 4000);
			break;
		case R.id.layoutBirthday:
			// Opens the picker on today's date, not the stored birthday.
			Calendar c = Calendar.getInstance();
			int mYear = c.get(Calendar.YEAR);
			int mMonth = c.get(Calendar.MONTH);
			int mDay = c.get(Calendar.DAY_OF_MONTH);
			new MyDatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
				
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear,
						int dayOfMonth) {
					Utils.log(year + "-" + monthOfYear + "-" + dayOfMonth);
					// Month is zero-based in the callback, so picking 5 March 1990 gives
					// monthOfYear 2 and submits "1990-3-5", with no zero padding.
					int month = monthOfYear + 1;
					submit(year + "-" + month + "-" + dayOfMonth);
				}
			}, mYear, mMonth, mDay).show();
			break;
		case R.id.layoutSign:
			intent.putExtra("editType", 5);
			intent.putExtra("title", getString(R.string.modif_sign));
			intent.putExtra("content", txtSign.getText().toString());
			startActivityForResult(intent, 4000);
			break;
		case R.id.actionBack:
			finish();
			break;
		}
	}
	
	/**
	 * Sends the value with edit type 4, the number the child-editor cases skip and the one used
	 * here for the birthday. The view itself is not updated by this method.
	 */
	private void submit(String content){
		EditUserInfoTask task = new EditUserInfoTask(getContext(),4, false);
		task.setContent(content);
		task.execute();
	}

	/**
	 * 
	 * @Title: showHeadDialog
	 * @Description: 设置头像
	 */
	private void showHeadDialog() {
		// Item 0 is the camera and item 1 is the gallery. Both need external storage, so without
		// it only a toast shows. Only the camera branch sets mCurrentPhotoFile; the gallery result
		// rebuilds it later.
		AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
		String[] items = { "相机拍摄", "相册选择" };
		dialog.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (!Utils.isCanUseSdCard()) {
					Toast.makeText(getContext(),
							getString(R.string.no_sdcard), Toast.LENGTH_SHORT)
							.show();
				} else {
					if (which == 0) {
						mCurrentPhotoFile = new File(Constants.TEMP_FILE_PATH,
								Constants.PHOTO_TEMP_FILE);
						Utils.doCameraFromImage(ModifProfileInfoActivity.this,
								mCurrentPhotoFile);
					} else {
						Utils.doPickPhotoFromImage(ModifProfileInfoActivity.this);
					}
				}
			}
		});
		dialog.show();
	}

	
	/**
	 * Posts the stored app_user_id. On success the stored user's source value is copied onto the
	 * response before it overwrites the saved user, so that value survives. A null userinfo saves
	 * nothing and skips the redraw.
	 */
	private void getData(){
		HttpRequestClient<GetUserInfoResponse> request = new HttpRequestClient<GetUserInfoResponse>(
				getContext(),
				GetUserInfoResponse.class,
				new OnHttpRequestCallback<GetUserInfoResponse>() {
					@Override
					public void onStart() {
						Utils.showEmptyProgress(getContext());
					}

					@Override
					public void onSucceed(GetUserInfoResponse result) {
						Utils.dismissProgress();
						if (null != result.userinfo) {
							result.userinfo.source = Utils.getUserInfo(TalraRoApplication.getInstance()).source;
							Utils.setUserInfo(TalraRoApplication.getInstance(), result.userinfo);
							initData();
						}
					}

					@Override
					public void onFail(String error) {
						Utils.dismissProgress();
						Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
					}
				});
		RequestParams params = new RequestParams();
		params.put("app_user_id", Integer.toString(Utils.getUserInfo(getContext()).app_user_id));
		request.sendPost("http://api.example/app/?q=service/app_user/userinfo", params);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			// Crop result: decode the temp file, show it at once, then upload the same file.
			case 3000:// 来自裁剪
				if (mCurrentPhotoFile == null) {
					mCurrentPhotoFile = new File(Constants.TEMP_FILE_PATH,
							Constants.PHOTO_TEMP_FILE);
				}
				bm = Utils.getBitmapByPath(mCurrentPhotoFile
						.getAbsolutePath());
				imgHead.setImageBitmap(bm);
				uploadHeader();
				break;
			case 3001:// 来自自相册
				if (data != null) {
					if (mCurrentPhotoFile == null) {
						mCurrentPhotoFile = new File(
								Constants.TEMP_FILE_PATH,
								Constants.PHOTO_TEMP_FILE);
					}
					// Copies the picked content into the temp file so the crop step works on a
					// local file. Both streams are closed by the try block whether or not the copy
					// succeeds.
					try (InputStream inputStream = getContentResolver()
								.openInputStream(data.getData());
						FileOutputStream fileOutputStream = new FileOutputStream(
								mCurrentPhotoFile)) {
						Utils.copyStream(inputStream, fileOutputStream);
						fileOutputStream.close();
						inputStream.close();

						Utils.doCropFromImage(this, mCurrentPhotoFile, 160);
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(getContext(), getString(R.string.upload_header_fail) + e.getMessage(),
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			// The camera wrote to the temp file chosen in showHeadDialog, so it goes straight to
			// crop.
			case 3003:// 来自相机拍摄
				if (mCurrentPhotoFile == null) {
					mCurrentPhotoFile = new File(
							Constants.TEMP_FILE_PATH,
							Constants.PHOTO_TEMP_FILE);
				}
				Utils.doCropFromImage(this, mCurrentPhotoFile, 160);
				break;
			// Return from the child editor; redraw from stored info.
			case 4000:
				initData();
				break;
			}
		}
	}

	/**
	 * 
	 * @Title: uploadHeader
	 * @Description:上传头像
	 */
	private void uploadHeader() {
		// Multipart post of the user id plus the temp file under "userimg". On success the
		// returned path is saved, the edit broadcast is sent (this screen's own receiver then
		// redraws too), and the new image is shown.
		HttpRequestClient<UploadFaceResponse> request = new HttpRequestClient<UploadFaceResponse>(
				getContext(),
				UploadFaceResponse.class,
				new OnHttpRequestCallback<UploadFaceResponse>() {
					@Override
					public void onStart() {
						Utils.showEmptyProgress(getContext());
					}

					@Override
					public void onSucceed(UploadFaceResponse result) {
						Utils.dismissProgress();
						Toast.makeText(getContext(),
								R.string.upload_header_succeed, Toast.LENGTH_SHORT).show();
						UserModel user = Utils.getUserInfo(TalraRoApplication.getInstance());
						user.userimg = result.userimg;
						Utils.setUserInfo(TalraRoApplication.getInstance(), user);
						LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("actionEditUserInfo"));
						ImageLoader.getInstance().displayImage(user.userimg,
								imgHead, headOptions);
					}

					@Override
					public void onFail(String error) {
						Utils.dismissProgress();
						Toast.makeText(
								getContext(),
								getString(R.string.upload_header_fail) + error,
								Toast.LENGTH_SHORT).show();
					}
				});
		RequestParams params = new RequestParams();
		// A null temp file gets only a toast. A missing file is just printed: no request is sent
		// and no message is shown.
		if (mCurrentPhotoFile != null) {
			try {
				FileInputStream fis = new FileInputStream(mCurrentPhotoFile);
				params.put("app_user_id", String.valueOf(Utils.getUserInfo(getContext()).app_user_id));
				params.put("userimg", fis, mCurrentPhotoFile.getName());
				request.sendPost("http://files.example:8005/app/?q=service/app_user/uploadface", params);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

		} else {
			Toast.makeText(getContext(), R.string.not_file,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 
	 * @Fields receiver : 更新数据的广播接收者
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		// Only the edit action triggers a redraw. It re-reads stored info, so the sender must save
		// before broadcasting, as uploadHeader does.
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("actionEditUserInfo")) {
				initData();
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Recycling frees the bitmap's pixels; nulling the field stops any later use of the
		// recycled bitmap.
		if (bm != null) {
			bm.recycle();
			bm = null;
		}
		// Matches the registration in onCreate, so the receiver stops calling initData once the
		// activity is gone.
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(
				receiver);
		super.onDestroy();
	}
}
