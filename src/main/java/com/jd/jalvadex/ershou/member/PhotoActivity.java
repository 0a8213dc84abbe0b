/*
 * Lets the user take a photo or pick one from the gallery, optionally crops it, and returns the
 * resulting file path to the caller under the "file" extra. launch passes the target size and crop
 * flag. onClick creates the output file and starts the camera or gallery. onActivityResult then
 * goes from capture or pick through crop or compress, and finishes. The output file path is saved
 * and restored so it survives the activity being recreated while another app is in front.
 */
package com.jd.jalvadex.ershou.member;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jd.jalvadex.core.util.PhotoUtil;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jalvadex.ershou.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.annotation.view.ViewInject;

public class PhotoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * These private codes tag this screen's own camera, gallery and crop requests. They are
	 * separate from the code the caller passed to launch.
	 */
	private static final int PHOTO_IMAGE_ACTIVITY_REQUEST_CODE = 6633;
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 6033;
	private static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 6833;
	@ViewInject(id = R.id.tv_wxd_photo)
	TextView tv_wxd_photo;
	@ViewInject(id = R.id.tv_wxd_camera)
	TextView tv_wxd_camera;
	@ViewInject(id = R.id.tv_wxd_cancle)
	TextView tv_wxd_cancle;

	private boolean isPhoto;
	private int targetWidth;
	private int targetHeight;
	private boolean isCrop;
	/**
	 * Holds the gallery result URI. photoFile is the picked source when not cropping, and file is
	 * the destination written by the camera, the crop or the compress step.
	 */
	private Uri originalUri;
	private File photoFile;
	private File file;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null && savedInstanceState.getString("file") != null) {
			file = new File(savedInstanceState.getString("file"));
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_phone_layout);
		addListeners();
		load();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (file != null) {
			outState.putString("file", file.getPath());
		}
	}

	private void addListeners() {
		tv_wxd_photo.setOnClickListener(this);
		tv_wxd_camera.setOnClickListener(this);
		tv_wxd_cancle.setOnClickListener(this);
		findViewById(R.id.ll_pick_photo).setOnClickListener(this);
	}

	private void load() {
		targetWidth = getIntent().getIntExtra("targetWidth", 0);
		targetHeight = getIntent().getIntExtra("targetHeight", 0);
		// A missing crop flag defaults to true, and missing sizes default to 0.
		isCrop = getIntent().getBooleanExtra("isCrop", true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the outer area acts like cancel. No result is set, so the caller gets the
		// default RESULT_CANCELED.
		case R.id.ll_pick_photo:
		case R.id.tv_wxd_cancle:
			finish();
			overridePendingTransition(0, 0);
			break;
		case R.id.tv_wxd_camera:
			isPhoto = false;
			file = getOutputMediaFile();
			if (file == null) {
				toast("拍照失败");
				break;
			}
			PhotoUtil.openCamera(this, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE, Uri.fromFile(file));
			break;
		case R.id.tv_wxd_photo:
			isPhoto = true;
			// The gallery path also needs file, because it is where the crop or compress step
			// writes.
			file = getOutputMediaFile();
			if (file == null) {
				toast("拍照失败");
				break;
			}
			PhotoUtil.openPhotosBrowser(this, PHOTO_IMAGE_ACTIVITY_REQUEST_CODE);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE == requestCode) {
			if (Activity.RESULT_OK == resultCode) {
				if (data != null && (file == null || !file.exists())) {
					if (data.hasExtra("data")) {
					}
				} else { /* extras is null or the 'extra-output' file was written. */

					// Cropping here uses the same file as source and destination. The cropped
					// result arrives under the crop request code.
					if (isCrop) {
						PhotoUtil.cropImage(this, Uri.fromFile(file), Uri.fromFile(file), targetWidth, targetHeight,
								CROP_IMAGE_ACTIVITY_REQUEST_CODE, false);
					} else {
						// The rotation angle is read from the captured file, then the file is
						// compressed in place to the target bounds. The decoded bitmap is rotated
						// by that angle and saved back to the same path.
						int degree = PhotoUtil.readPictureDegree(file.getAbsolutePath());
						PhotoUtil.compressBitmap(file.getPath(), file.getPath(), targetWidth, targetHeight);
						Bitmap bitmap = PhotoUtil.rotaingImageView(degree,
								BitmapFactory.decodeFile(file.getAbsolutePath()));
						PhotoUtil.saveBitmap(bitmap, file.getAbsolutePath());
						// The path is put on this screen's launching intent, which is returned as
						// the result data, so the caller reads it as "file".
						getIntent().putExtra("file", file.getPath());
						setResult(Activity.RESULT_OK, getIntent());
						finish();
						overridePendingTransition(0, 0);
					}
					// Image captured and saved to fileUri specified in the Intent
				}
			} else if (resultCode == Activity.RESULT_CANCELED) { // User cancelled the image capture
				toast("拍照取消");
			} else { // Image capture failed, advise user
				toast("拍照失败");
			}

		} else if (PHOTO_IMAGE_ACTIVITY_REQUEST_CODE == requestCode) {
			if (Activity.RESULT_OK == resultCode) {
				originalUri = data.getData(); // 获得图片的uri
				// 防止选择照片界面不返回照片地址
				if (originalUri == null) {
					setResult(Activity.RESULT_CANCELED);
					finish();
					return;
				}
				if (isCrop) {
					PhotoUtil.cropImage(this, originalUri, Uri.fromFile(file), targetWidth, targetHeight,
							CROP_IMAGE_ACTIVITY_REQUEST_CODE, false);
				} else {
					Cursor cursor = null;
					try {
						String filepath = null;
						// On API 19 and above the path comes from PhotoUtil.getPath. Older
						// versions query the MediaStore DATA column instead.
						if (Build.VERSION.SDK_INT >= 19) {// sdk版本在4.4的及以上的做特殊处理
							filepath = PhotoUtil.getPath(this, originalUri);
						} else {
							String[] proj = { MediaStore.Images.Media.DATA };
							// 好像是android多媒体数据库的封装接口，具体的看Android文档
							cursor = managedQuery(originalUri, proj, null, null, null);
							// 按我个人理解 这个是获得用户选择的图片的索引值
							int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							// 将光标移至开头 ，这个很重要，不小心很容易引起越界
							cursor.moveToFirst();
							// 最后根据索引值获取图片路径
							filepath = cursor.getString(column_index);
						}
						photoFile = new File(filepath);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}

					// Only a file whose name marks it as an image is compressed into file and
					// returned. If the lookup threw, the result is RESULT_CANCELED.
					if (photoFile != null && PhotoUtil.isImage(PhotoUtil.getFileType(photoFile.getName()))) {
						// 限制图片大小
						PhotoUtil.compressBitmap(photoFile.getPath(), file.getPath(), targetWidth, targetHeight);
						getIntent().putExtra("file", file.getPath());
						setResult(Activity.RESULT_OK, getIntent());
					} else {
						setResult(Activity.RESULT_CANCELED, getIntent());
					}
					finish();
					overridePendingTransition(0, 0);
				}
			}
		} else if (CROP_IMAGE_ACTIVITY_REQUEST_CODE == requestCode) {
			// The crop screen's own resultCode is passed on, and the path is added even when the
			// crop was cancelled.
			getIntent().putExtra("file", file.getPath());
			setResult(resultCode, getIntent());
			finish();
			overridePendingTransition(0, 0);
		}
	}

	/**
	 * Create a file for saving an image
	 */
	private File getOutputMediaFile() {
		// Builds Pictures/JalvadexApp/IMG_<yyyyMMdd_HHmmss>.jpg and creates the folder if needed.
		// It returns null when the folder cannot be made. Two calls in the same second produce the
		// same name.
		File mediaStorageDir = null;
		try {
			mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
					"JalvadexApp");
		} catch (Exception e) {
			e.printStackTrace();
		}

		File file = null;
		// Create the storage directory if it does not exist
		if (mediaStorageDir.exists() || mediaStorageDir.mkdirs()) {
			// Create a media file name
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			file = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
		} else {
			return null;
		}

		return file;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back finishes with no animation and no result, matching cancel.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(0, 0);
			return false;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * The context must be a BaseActivity, since it is cast to start this screen for a result.
	 * requestCode comes back to the caller's onActivityResult.
	 */
	public static void launch(Context context, int targetWidth, int targetHeight, boolean isCrop, int requestCode) {
		Intent intent = new Intent(context, PhotoActivity.class);
		intent.putExtra("targetWidth", targetWidth);
		intent.putExtra("targetHeight", targetHeight);
		intent.putExtra("isCrop", isCrop);
		((BaseActivity) context).startActivityForResult(intent, requestCode);
		((Activity) context).overridePendingTransition(0, 0);
	}

}
