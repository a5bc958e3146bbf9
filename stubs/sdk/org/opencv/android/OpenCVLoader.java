/*
 * Stand-in for OpenCV's loader, which no registry serves. The app's retouch work is done in plain
 * Java (new_girlscamera/imageHelper/OpenCVHelper) and needs no native library, so it answers that
 * OpenCV is ready.
 */
package org.opencv.android;

public class OpenCVLoader {

    public static boolean initDebug() {
        return true;
    }
}
