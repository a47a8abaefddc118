/*
 * Builds its layout in code, with the crop view above a confirm button. When the input bitmap
 * cannot be loaded, the screen shows a toast and closes at once without calling setResult, so the
 * caller gets RESULT_CANCELED.
 */
package com.edmodo.cropper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.talraro.R;
import cn.talraro.utils.Utils;

import java.io.FileOutputStream;

/**
 * Crops the image at input_image_path in a CropImageView held to aspectX:aspectY; confirm writes
 * the crop, scaled to outputX by outputY, to out_image_path and returns RESULT_OK.
 */
public class CropImageActivity extends Activity implements View.OnClickListener {

	private CropImageView cropImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		cropImageView = new CropImageView(this);
		layout.addView(cropImageView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		Button btnConfirm = new Button(this);
		btnConfirm.setText(R.string.confirm);
		btnConfirm.setOnClickListener(this);
		layout.addView(btnConfirm);
		setContentView(layout);

		Bitmap bitmap = Utils.getBitmapByPath(getIntent().getStringExtra("input_image_path"));
		if (bitmap == null) {
			Toast.makeText(this, R.string.crop_image_fail, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		cropImageView.setImageBitmap(bitmap);
		cropImageView.setFixedAspectRatio(true);
		// Both aspect extras default to 1, so without them the crop frame is held square.
		cropImageView.setAspectRatio(getIntent().getIntExtra("aspectX", 1),
				getIntent().getIntExtra("aspectY", 1));
	}

	@Override
	public void onClick(View v) {
		Bitmap crop = cropImageView.getCroppedImage();
		// A missing outputX or outputY defaults to the crop's own width or height, so the crop
		// then keeps its size as cut.
		Bitmap out = Bitmap.createScaledBitmap(crop, getIntent().getIntExtra("outputX", crop.getWidth()),
				getIntent().getIntExtra("outputY", crop.getHeight()), true);
		try {
			FileOutputStream stream = new FileOutputStream(getIntent().getStringExtra("out_image_path"));
			// Writes JPEG at quality 90. Any exception while opening or writing the file goes to
			// the catch, which shows the toast, and the screen still finishes without RESULT_OK.
			out.compress(Bitmap.CompressFormat.JPEG, 90, stream);
			stream.close();
			setResult(RESULT_OK);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.crop_image_fail, Toast.LENGTH_SHORT).show();
		}
		finish();
	}
}
