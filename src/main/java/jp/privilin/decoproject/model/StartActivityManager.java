/*
 * Static helpers that open the app's screens: DIY stamp drawing, image preview with color filter,
 * painting, and a multi-image picker limited to nine images. After the picker returns,
 * handleSelectPhotoFromAlbum takes the chosen URIs from the result, logs their count and has
 * LayoutImageGenerator turn them into one image. It also records in default preferences that a
 * photo came from the album. Unless a caller passes its own listener, the generated path goes to
 * the preview when OpenCV is enabled on the application object, otherwise to the paint screen.
 */
package jp.privilin.decoproject.model;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Parcelable;
import android.preference.PreferenceManager;

import jp.privilin.decoproject.DiyStampActivity;
import jp.privilin.decoproject.GirlsCameraPaintActivity;
import jp.privilin.decoproject.R;
import jp.privilin.decoproject.new_girlscamera.girlscameraii.ImagePreviewActivity;
import jp.privilin.decoproject.utils.LayoutImageGenerator;
import jp.privilin.decoproject.utils.MySharePreferences;

import nl.changer.polypicker.Config;
import nl.changer.polypicker.ImagePickerActivity;

public class StartActivityManager {

	public static void openDrawDiy(Activity activity){
		Intent intent = DiyStampActivity.createIntent(activity);
		activity.startActivity(intent);
	}

	public static void gotoImageColorFilter(Activity context, String pathImage) {
		Intent imagePreview = new Intent(context, ImagePreviewActivity.class);
		// These extra keys are read by ImagePreviewActivity and must match the names used there.
		imagePreview.putExtra("PATH_IMAGE", pathImage);
		imagePreview.putExtra("callingMode", "GirlsCameraActivity");

		context.startActivity(imagePreview);
	}

	/***
	 * mở image preview và apply frame đã được chọn sẵn trong GirlsCameraActivity
	 * @param context
	 * @param pathImage
	 * @param currentFrameGroup
	 * @param frameId
	 */
	public static void gotoImageColorFilter(Activity context, String pathImage, int currentFrameGroup, int frameId, int typeStar, boolean onOffFrame) {
		Intent frameEdit = new Intent(context, ImagePreviewActivity.class);
		frameEdit.putExtra("PATH_IMAGE", pathImage);
		frameEdit.putExtra("callingMode", "GirlsCameraActivity");
		frameEdit.putExtra("frameId", frameId);
		frameEdit.putExtra("frameGroup", currentFrameGroup);
		// Same extras as the short overload, plus the preselected frame and its on/off state.
		frameEdit.putExtra("onOffFrame", onOffFrame);

		context.startActivity(frameEdit);
	}

	//go to paint activity
	public static void gotoPaintActivity(Activity activity, String imagePath) {
		Intent paintIntent = new Intent(activity, GirlsCameraPaintActivity.class);
		paintIntent.putExtra("path", imagePath);
		activity.startActivity(paintIntent);
	}

	/**
	 * フォトライブラリで複数枚の画像を選択する画面を開きます
	 * @param activity
	 */
	public static void gotoImagePickerActivity(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, ImagePickerActivity.class);
		Config config = new Config.Builder()
				.setTabBackgroundColor(R.color.base_pink)    // set tab background color.
				.setTabSelectionIndicatorColor(R.color.base_pink)
				.setSelectionLimit(9) // set number of images to restict selection count
				.build();
		ImagePickerActivity.setConfig(config);
		// The result comes back to the activity's onActivityResult under requestCode, and its data
		// is what handleSelectPhotoFromAlbum expects.
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * フォトライブラリから選択した画像を処理する
	 * @param activity
	 * @param data
	 */
	public static void handleSelectPhotoFromAlbum(final Activity activity, Intent data) {
		handleSelectPhotoFromAlbum(activity, data, new LayoutImageGenerator.OnGenerateListener() {
			@Override
			public void onFinished(String path) {
				// Casts the application context, so the app's Application class must be
				// MySharePreferences.
				if (((MySharePreferences)activity.getApplicationContext()).isEnableOpenCV()) {
					gotoImageColorFilter(activity, path);
				} else {
					gotoPaintActivity(activity, path);
				}
			}
		});
	}

	/**
	 * フォトライブラリから選択した画像(複数可)を処理する
	 * @param activity
	 * @param data
	 */
	public static void handleSelectPhotoFromAlbum(final Activity activity, Intent data, LayoutImageGenerator.OnGenerateListener ln) {
		// Null when the result carries no selection; then nothing is generated, logged or
		// recorded.
		Parcelable[] parcelableUris = data.getParcelableArrayExtra("nl.changer.changer.nl.polypicker.extra.selected_image_uris");
		if (parcelableUris == null) {
			return;
		}
		Analytics.sendButtonEvent(activity, "select photo from album", "" + parcelableUris.length);
		// Java doesn't allow array casting, this is a little hack
		Uri[] uris = new Uri[parcelableUris.length];
		// Each element must be a Uri, otherwise arraycopy throws ArrayStoreException.
		System.arraycopy(parcelableUris, 0, uris, 0, parcelableUris.length);
		LayoutImageGenerator generator = new LayoutImageGenerator(activity, uris);
		generator.setOnGenerateListener(ln);
		generator.generate();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
		// Set to true each time a selection is handled; nothing in this class resets it.
		sp.edit().putBoolean("SELECT_PHOTO_FROM_PHOTO_ALBUM", true).apply();
	}
}
