/*
 * Lets the user pick an avatar image and returns its file path to the caller under EXTRA_FILE_PATH
 * with RESULT_OK, then finishes. There are three sources: eight built-in faces, the camera, or a
 * gallery or document picker. A built-in face is saved to a file and returned at once. A camera or
 * gallery image first goes through startBigPhotoZoom, which runs a UCrop square crop capped at
 * 300x300. onActivityResult routes each request code to the next step, and the UCrop result ends
 * in setImageFromUri. The shared filePath field holds whichever path is returned last.
 */
package com.android.cydetra.watchphone.presentation.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.android.cydetra.watchphone.lyutils.WatchUtils;
import com.android.longcos.watchphone.presentation.ui.base.BaseActivity;
import com.ec.a.format.BitmapUtils;
import com.ec.common.format.UriUtils;
import com.cydetra.business.common.storage.ImageStorage;
import com.cydetra.business.watchsdk.R;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.List;

public class ChooseAvatarImageActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Request code for the runtime CAMERA permission; it is only matched in
	 * onRequestPermissionsResult, not in onActivityResult.
	 */
	private static final int REQUEST_CAMERA_PERMISSION = 12;

	public static final String TAG = ChooseAvatarImageActivity.class.getSimpleName();

	/**
	 * Activity request codes; they share one switch with UCrop.REQUEST_CROP in onActivityResult,
	 * so they must stay distinct from each other and from it.
	 */
	public static final int REQUEST_GET_CONTENT = 0;
	public static final int REQUEST_CAMERA = 1;
	public static final int REQUEST_CROP = 2;
	public static final int REQUEST_OPEN_DOCUMENT = 3;
	public static final int REQUEST_PICK = 4;

	public static final String EXTRA_FILE_PATH = "FILE_PATH";
	/**
	 * The array size of 8 must match both the eight ids bound in bindViews and the loop bound in
	 * setListeners, or a slot stays null and setListeners throws.
	 */
	private ImageView[] headViews = new ImageView[8];
	private View takePicLayout;
	private View choosePicLayout;

	/**
	 * Set just before each setResult call, so it always holds the path most recently returned to
	 * the caller.
	 */
	private String filePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_avatar_image);
		setupToolbar();
		bindViews();
		setListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_CANCELED is filtered, so a cancelled pick or crop leaves the activity open
		// on the chooser. Every other result code, including UCrop's error code, enters the
		// switch.
		if(resultCode != RESULT_CANCELED){
			switch (requestCode) {
				case REQUEST_GET_CONTENT:
					startBigPhotoZoom(data.getData());
					break;
				case REQUEST_CAMERA:
					// The captured image is not read from data; the file openCamera handed out
					// as EXTRA_OUTPUT is sent to the cropper.
					startBigPhotoZoom(Uri.fromFile(ImageStorage.createImageFile(getApplicationContext())));
					break;
				case REQUEST_CROP:
					returnCameraImage();
					break;
				case REQUEST_OPEN_DOCUMENT:
					// The document Uri is first turned into a filesystem path and wrapped as a
					// file Uri. If UriUtils returns null, the original content Uri is handed to
					// the cropper unchanged.
					Uri photoOriUri = data.getData();
					String photoPathByUri = UriUtils.getPathFromUri(getApplicationContext(), photoOriUri);
					if (null != photoPathByUri){
						startBigPhotoZoom(Uri.fromFile(new File(photoPathByUri)));
					}else {
						startBigPhotoZoom(photoOriUri);
					}
					break;
				case REQUEST_PICK:
					startBigPhotoZoom(data.getData());
					break;
				case UCrop.REQUEST_CROP:
					// Reached only because RESULT_ERROR is not RESULT_CANCELED; the error is
					// logged and no result is set, so the user stays on the chooser.
					if (resultCode == UCrop.RESULT_ERROR) {
						Log.d(TAG, "crop error: " + UCrop.getError(data));
						break;
					}
					// On success the cropped image Uri comes back in data; setImageFromUri
					// returns its path and finishes.
					final Uri resultUri = UCrop.getOutput(data);
					setImageFromUri(resultUri);
					break;
				case UCrop.RESULT_ERROR:
					final Throwable cropError = UCrop.getError(data);
					if (cropError != null) {
						Log.d(TAG, cropError.getMessage());
					}
					break;
			}
		}
		// super is called for every result, including cancelled ones and codes that matched no
		// case.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode){
			case REQUEST_CAMERA_PERMISSION:
				// An empty grantResults array, as when the request is interrupted, is treated the
				// same as a denial and shows the camera permission dialog.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
					openCamera();
				}else {
					//没有相机权限
					WatchUtils.createPermissionDialog(ChooseAvatarImageActivity.this, R.string.hbx_permission_need_camera,
							false).show();
				}
				break;
		}
	}

	private void setupToolbar(){
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("");
		toolbar.setNavigationIcon(R.drawable.long_icon_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void bindViews(){
		headViews[0] = (ImageView) findViewById(R.id.imageview_head_1);
		headViews[1] = (ImageView) findViewById(R.id.imageview_head_2);
		headViews[2] = (ImageView) findViewById(R.id.imageview_head_3);
		headViews[3] = (ImageView) findViewById(R.id.imageview_head_4);
		headViews[4] = (ImageView) findViewById(R.id.imageview_head_5);
		headViews[5] = (ImageView) findViewById(R.id.imageview_head_6);
		headViews[6] = (ImageView) findViewById(R.id.imageview_head_7);
		headViews[7] = (ImageView) findViewById(R.id.imageview_head_8);


		takePicLayout = findViewById(R.id.take_pic_layout);
		choosePicLayout = findViewById(R.id.choose_pic_layout);

	}

	private void setListeners(){
		for (int i = 0; i< 8; i++)
			headViews[i].setOnClickListener(this);
		takePicLayout.setOnClickListener(this);
		choosePicLayout.setOnClickListener(this);
	}

	/**
	 * Throws if no app handles ACTION_PICK; onClick catches that and falls back to GET_CONTENT or
	 * OPEN_DOCUMENT.
	 */
	public void startPickImage() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, REQUEST_PICK);
	}

	/**
	 * 大图切割
	 */
	public void startBigPhotoZoom(Uri sourceUri) {
		// The crop target is a file from ImageStorage.createImageFile. The 16:16 ratio gives a
		// square, and the output is capped at 300x300 pixels. The result comes back under
		// UCrop.REQUEST_CROP.
		Log.d(TAG, "startBigPhotoZoom--sourceUri--" + sourceUri);
		Uri destinationUri = Uri.fromFile(ImageStorage.createImageFile(getApplicationContext()));
		UCrop.of(sourceUri, destinationUri)
				.withAspectRatio(16, 16)
				.withMaxResultSize(300, 300)
				.start(ChooseAvatarImageActivity.this);
	}

	/**
	 * Builds the system crop intent: a 1:1 aspect, scaled to 300x300, written as PNG to the
	 * ImageStorage file. With return-data false, the image is not carried in the result intent.
	 * Its result, REQUEST_CROP, is handled by returnCameraImage, which reads the path back through
	 * ImageStorage.
	 */
	public void startCropIntent(Uri uri) {
		Log.d(TAG, "startBigPhotoZoom--Uri--" + uri);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(ImageStorage.createImageFile(getApplicationContext())));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, REQUEST_CROP);
	}


	private void setImageFromUri(Uri uri) {
		// A null Uri is only logged; it is still passed to ImageStorage.getImagePath and the
		// activity finishes with whatever path that returns.
		if (uri == null)
			Log.d(TAG, "getImageToView--uri == null");
		else
			Log.d(TAG, "getImageToView--uri.toString()--" + uri.toString());
		filePath = ImageStorage.getImagePath(getApplicationContext(), uri);
		Intent intent = new Intent();
		intent.putExtra(EXTRA_FILE_PATH, filePath);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void returnCameraImage() {
		// Rebuilds the Uri from ImageStorage.createImageFile instead of reading the returned
		// intent, since the crop request set return-data false.
		Uri uri = Uri.fromFile(ImageStorage.createImageFile(getApplicationContext()));
		filePath = ImageStorage.getImagePath(getApplicationContext(), uri);
		Intent intent = new Intent();
		intent.putExtra(EXTRA_FILE_PATH, filePath);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		// Stays null for the camera and gallery branches, so only a preset click reaches the
		// save-and-finish block below.
		Bitmap bitmap = null;
		int i = v.getId();
		if (i == R.id.imageview_head_1) {
			bitmap = BitmapUtils.drawableToBitmap(getResources().getDrawable(R.drawable.long_face_01));

		} else if (i == R.id.imageview_head_2) {
			bitmap = BitmapUtils.drawableToBitmap(getResources().getDrawable(R.drawable.long_face_02));

		} else if (i == R.id.imageview_head_3) {
			bitmap = BitmapUtils.drawableToBitmap(getResources().getDrawable(R.drawable.long_face_03));

		} else if (i == R.id.imageview_head_4) {
			bitmap = BitmapUtils.drawableToBitmap(getResources().getDrawable(R.drawable.long_face_04));

		} else if (i == R.id.imageview_head_5) {
			bitmap = BitmapUtils.drawableToBitmap(getResources().getDrawable(R.drawable.long_face_05));

		} else if (i == R.id.imageview_head_6) {
			bitmap = BitmapUtils.drawableToBitmap(getResources().getDrawable(R.drawable.long_face_06));

		} else if (i == R.id.imageview_head_7) {
			bitmap = BitmapUtils.drawableToBitmap(getResources().getDrawable(R.drawable.long_face_07));

		} else if (i == R.id.imageview_head_8) {
			bitmap = BitmapUtils.drawableToBitmap(getResources().getDrawable(R.drawable.long_face_08));

		} else if (i == R.id.take_pic_layout) {
			//open camera!
			checkCameraPermission();

		} else if (i == R.id.choose_pic_layout){
			// If ACTION_PICK cannot start, the fallback uses GET_CONTENT below API 19 and
			// OPEN_DOCUMENT otherwise, since OPEN_DOCUMENT exists only from API 19. Each fallback
			// has its own request code so onActivityResult can tell them apart.
			try {
				startPickImage();
			}catch (Exception e){
				e.printStackTrace();
				Intent intent = new Intent();
				intent.setType("image/*");
				if (Build.VERSION.SDK_INT < 19) {
					intent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(intent, REQUEST_GET_CONTENT);
				} else {
					intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
					startActivityForResult(intent, REQUEST_OPEN_DOCUMENT);
				}
			}

		}
		// Preset faces skip cropping: the drawable is rendered to a bitmap, saved, and its path
		// returned directly.
		if (null != bitmap) {
			// 保存到本地
			filePath = ImageStorage.saveBitmapToFile(getApplicationContext(), bitmap);
			Intent intent = new Intent();
			intent.putExtra(EXTRA_FILE_PATH, filePath);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	private void checkCameraPermission() {
		// Both branches of the rationale check send the same request with no rationale UI. A grant
		// then reaches openCamera through onRequestPermissionsResult.
		if (ContextCompat.checkSelfPermission(ChooseAvatarImageActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.CAMERA)){
				ActivityCompat.requestPermissions(ChooseAvatarImageActivity.this,
						new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
			}else {
				ActivityCompat.requestPermissions(ChooseAvatarImageActivity.this,
						new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
			}
		}else {
			openCamera();
		}
	}

	private void openCamera(){
		if (hasCameraApp()) {
            // The output file is exposed as a FileProvider content Uri under the authority package
            // name + ".fileprovider". The write grant flag lets the camera app write into it.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
            FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", ImageStorage.createImageFile(getApplicationContext())));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CAMERA);
        } else {
            showToast("No camera!");
        }
	}


	/**
	 * True when at least one activity resolves ACTION_IMAGE_CAPTURE with MATCH_DEFAULT_ONLY.
	 * Checking this first keeps openCamera from starting an intent nothing can handle.
	 */
	private boolean hasCameraApp() {
        PackageManager packageManager = getPackageManager();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        List<ResolveInfo> activityArray = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return activityArray.size() > 0;
    }
}
