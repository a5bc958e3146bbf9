/*
 * Starts the activities that supply or edit collage photos, each with a request code so results
 * come back to onActivityResult. The three editor launchers share one pattern: save the image's
 * bitmap under a fixed file name, then start the editor with no extras. The gallery and camera
 * launchers ask other apps for a new image instead.
 */
package jp.obralia.opencameraandroid.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import jp.obralia.opencameraandroid.OCConsts;
import jp.obralia.opencameraandroid.R;
import jp.obralia.opencameraandroid.photocollage.func.balancefilter.PhotoEditBalanceFilterActivity;
import jp.obralia.opencameraandroid.photocollage.func.cutimage.PhotoEditCutActivity;
import jp.obralia.opencameraandroid.photocollage.func.filterimage.PhotoEditFilterActivity;
import jp.obralia.opencameraandroid.photocollage.ui.photosorter.SortableImage;
import jp.obralia.opencameraandroid.util.camera.CameraUtils;
import jp.obralia.opencameraandroid.util.image.bitmap.BitmapUtils;
import jp.obralia.opencameraandroid.util.storage.StorageUtils;

/**
 * startActivityHelpers
 */
public class StartActivityHelpers {

    /** 画像取得処理 */
    public static void startGallery(Activity activity) {

        // ギャラリー読み込み／Gallery
        final Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        activity.startActivityForResult(intent, OCConsts.ACTIVITY_REQUEST_CODE.GALLERY_IMAGE.getValue());
    }

    public static void startBalanceFilterImageActivity(Activity activity, SortableImage imgData) {

        String filterImageTmpPath = "BALANCE_FILTER_IMAGE.png";
        // Saving happens before the launch, so the file exists when the editor starts. The intent
        // carries no extras, so the image reaches the editor only through this fixed file name; a
        // second call overwrites the earlier file.
        BitmapUtils.TemporaryStoredBitmapAccessor.saveBitmapToLocalTmp(activity.getApplicationContext(), filterImageTmpPath,
                BitmapUtils.IncludedBitmapAccessUtils.getBitmapFromDrawable(imgData.getDrawable()));

        Intent intent = new Intent(activity, PhotoEditBalanceFilterActivity.class);
        activity.startActivityForResult(intent, OCConsts.ACTIVITY_REQUEST_CODE.ACTIVITY_BALANCE_FILTER.getValue());
    }

    public static void startFilterImageActivity(Activity activity, SortableImage imgData) {

        String filterImageTmpPath = "FILTER_IMAGE.png";
        // Same pattern as the balance filter, using its own file name and request code.
        BitmapUtils.TemporaryStoredBitmapAccessor.saveBitmapToLocalTmp(activity.getApplicationContext(), filterImageTmpPath,
                BitmapUtils.IncludedBitmapAccessUtils.getBitmapFromDrawable(imgData.getDrawable()));

        Intent intent = new Intent(activity, PhotoEditFilterActivity.class);
        activity.startActivityForResult(intent, OCConsts.ACTIVITY_REQUEST_CODE.ACTIVITY_FILTER.getValue());
    }

    public static void startCutImageActivity(Activity activity, SortableImage imgData) {

        final String cutImageTmpPath = "CUT_IMAGE.png";
        // Unlike the two filter launchers, this passes the activity rather than the application
        // context when saving.
        BitmapUtils.TemporaryStoredBitmapAccessor.saveBitmapToLocalTmp(activity, cutImageTmpPath,
                BitmapUtils.IncludedBitmapAccessUtils.getBitmapFromDrawable(imgData.getDrawable()));

        Intent intent = new Intent(activity, PhotoEditCutActivity.class);
        activity.startActivityForResult(intent, OCConsts.ACTIVITY_REQUEST_CODE.ACTIVITY_CUT.getValue());

    }

    public static void startCamera(final Activity activity) {

        // Each failed check shows an alert and returns without launching anything: no SD card, no
        // capture file, or no camera.
        if (StorageUtils.hasSDCard()) {

            File tmpFile = CameraUtils.createCameraCaptureFilePath(activity);

            if (tmpFile == null) {
                AlertUtils.getAlertDialog(activity, R.string.no_sd_title, R.string.no_sd_message).show();
                return;
            }

            if (!CameraUtils.hasCamera(activity)) {
                AlertUtils.getAlertDialog(activity, R.string.no_camera_title, R.string.no_camera_message).show();
                return;
            }

            final Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera app writes the full-size photo to tmpFile, which the caller reads when
            // CAPTURE_IMAGE returns.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tmpFile));
            activity.startActivityForResult(intent, OCConsts.ACTIVITY_REQUEST_CODE.CAPTURE_IMAGE.getValue());
        } else {
            AlertUtils.getAlertDialog(activity, R.string.no_sd_title, R.string.no_sd_message).show();
        }
    }
}
