/*
 * Contract for a crop tool. A source bitmap is set, `crop` produces a result that
 * `getCroppedImage` returns, and `cancel` abandons the attempt. Each listener receives the tool
 * that fired it as `caller`, so one listener can serve several tools.
 */
package jp.privilin.decoproject.model;

import android.graphics.Bitmap;

public interface Cropable {
    void setSourceImage(Bitmap src);

    Bitmap getSourceImage();

    Bitmap getCroppedImage();

    void setMaskImage(Bitmap mask);

    void crop();

    void cancel();

    void setOnTouchUpEventListener(OnTouchUpEventListener listener);

    void setOnCropStartEventListener(OnCropStartEventListener listener);

    void setOnCropFinishedEventListener(OnCropFinishedEventListener listener);

    /**
     * Declared here for use by implementations, though this interface has no setter for it.
     */
    public interface OnTouchDownEventListener {
        void onTouchDown(Cropable caller);
    }

    public interface OnTouchUpEventListener {
        void onTouchUp(Cropable caller);
    }

    public interface OnCropStartEventListener {
        void onCropStart(Cropable caller);
    }

    public interface OnCropFinishedEventListener {
        void onCropFinished(Cropable caller);
    }
}
