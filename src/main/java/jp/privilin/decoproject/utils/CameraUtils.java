/*
 * Asks the PackageManager whether the device reports a front-facing or a rear-facing camera.
 */
package jp.privilin.decoproject.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class CameraUtils {
    public static boolean hasFrontCamera(Context context){
        boolean frontCam = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);

        return frontCam;
    }

    public static boolean hasRearCamera(Context context){
        // FEATURE_CAMERA is Android's feature for the camera facing away from the screen.
        boolean rearCam = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);

        return rearCam;
    }
}
