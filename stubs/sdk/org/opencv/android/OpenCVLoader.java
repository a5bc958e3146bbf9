/*
 * Stand-in for OpenCV's loader, which no registry serves. There is no native OpenCV here, so
 * it loads nothing.
 */
package org.opencv.android;

public class OpenCVLoader {

    public static boolean initDebug() {
        return false;
    }
}
