/*
 * Reports whether the device has a camera, builds a timestamped JPEG path under the DCIM
 * "OpenCamera" directory, and saves that path in shared preferences.
 * getLatestCreateCameraCaptureFilePath reads the value createCameraCaptureFilePath wrote, so it
 * returns a path only after a successful create call.
 */
package jp.obralia.opencameraandroid.util.camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;

import jp.obralia.opencameraandroid.util.PreferenceUtils;
import jp.obralia.opencameraandroid.util.storage.StorageUtils;

public class CameraUtils {

	public static boolean hasCamera(Context context){
		PackageManager packageManager = context.getPackageManager();
	    // The feature check depends on the API level: below 9 only FEATURE_CAMERA is checked, 9 to
	    // 16 accepts a back or front camera, and 17 and up uses FEATURE_CAMERA_ANY.
	    if (Build.VERSION.SDK_INT < 9) {
	    	return packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA);
	    } else if (Build.VERSION.SDK_INT < 17){
	    	return packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA) ||
	    			packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);	   
	    } else {
	    	return packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
	    }
	}

	public static File createCameraCaptureFilePath(Context context){
		final File captureFilePath;
		// The name has the form oc-<millis>.jpg, so two calls in the same millisecond give the
		// same name.
		final String fileName = "oc-" + System.currentTimeMillis() + ".jpg";
		File captureFileDir = StorageUtils.getDCIMsChildDirFile("OpenCamera");
		// A null directory returns null and leaves the stored path unchanged.
		if(captureFileDir == null){
			captureFilePath = null;
		}else{
			captureFilePath = new File(captureFileDir, fileName);
			final File file = captureFilePath;
			PreferenceUtils.editPreferences(PreferenceUtils.getSharedPreference(context), new PreferenceUtils.PreferencesEditAction(){
				@Override
				public void editAutoCommitExecute(SharedPreferences.Editor editor) {
					editor.putString("LATEST_CREATE_CAMERA_CAPTURE_FILE_PATH", file.getPath());						
				}
			});
		}
		return captureFilePath;
	}
	
	public static String getLatestCreateCameraCaptureFilePath(Context context){
		// Returns an empty string until a path has been stored.
		return PreferenceUtils.getSharedPreference(context).getString(
				"LATEST_CREATE_CAMERA_CAPTURE_FILE_PATH",
				"");
	}

}
