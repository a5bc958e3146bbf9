/*
 * Abstract base for crop tools that render into a `CollageView`. The constructor stores the view
 * and display and at once resizes the view's layout params to fit the screen. It holds the four
 * listener fields that subclasses fire during touch and crop. `readyToStart` and `readyToCrop` are
 * left for each subclass to define.
 */
package jp.privilin.decoproject.model;

import android.view.Display;
import android.view.View;

import jp.privilin.decoproject.utils.BitmapUtils;
import jp.privilin.decoproject.view.CollageView;

public abstract class Crop implements Cropable {

    protected CollageView view;
    protected Display display;
    protected OnTouchDownEventListener mOnTouchDownEventListener;
    protected OnTouchUpEventListener mOnTouchUpEventListener;
    protected OnCropStartEventListener mOnCropStartEventListener;
    protected OnCropFinishedEventListener mOnCropFinishedEventListener;

    public abstract boolean readyToStart();

    public abstract boolean readyToCrop();

    /**
     * `adjustCanvasSize` runs inside the constructor, so the view must already have layout params
     * when a crop tool is created.
     */
    public Crop(CollageView view, Display display) {
        this.view = view;
        this.display = display;

        adjustCanvasSize();
    }

    /*
   Get screen size and set new canvas size to fit screen
    */
    protected void adjustCanvasSize() {
        int displayWidth = display.getWidth();
        int displayHeight = display.getHeight();

        // The shorter screen side becomes the width. For example, a 1920x1080 landscape display
        // gives a width of 1080, and the height then comes from that width by ratio.
        if (displayWidth > displayHeight) {
            displayWidth = displayHeight;
        }

        int newHeight = BitmapUtils.getHeightByRatio(displayWidth);

        // Only the layout params are changed here. The new size applies when the view is next laid
        // out.
        view.getLayoutParams().width = displayWidth;
        view.getLayoutParams().height = newHeight;
    }

    public void showView() {
        view.setVisibility(View.VISIBLE);
    }

    public void hideView() {
        view.setVisibility(View.GONE);
    }

    /**
     * This setter is not declared in `Cropable`, so callers need a `Crop` reference to register a
     * touch-down listener.
     */
    public void setOnTouchDownEventListener(OnTouchDownEventListener listener) {
        this.mOnTouchDownEventListener = listener;
    }

    @Override
    public void setOnTouchUpEventListener(OnTouchUpEventListener listener) {
        this.mOnTouchUpEventListener = listener;
    }

    @Override
    public void setOnCropStartEventListener(OnCropStartEventListener listener) {
        this.mOnCropStartEventListener = listener;
    }

    @Override
    public void setOnCropFinishedEventListener(OnCropFinishedEventListener listener) {
        this.mOnCropFinishedEventListener = listener;
    }
}
