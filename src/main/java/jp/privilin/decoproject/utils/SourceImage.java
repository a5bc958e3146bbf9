package jp.privilin.decoproject.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;

import java.io.File;

/**
 * Turns a photo taken with a download frame into the picture the preview screens show: upright,
 * cropped to the frame's size and with the frame drawn on top (the blank frame when the frame is
 * switched off). The result replaces the photo file.
 */
public class SourceImage {

    private final boolean onOffFrame;
    private final String path;
    private final int frameGroup;
    private final int frameId;
    private final Activity activity;
    private final Handler handler;

    public SourceImage(boolean onOffFrame, String path, int frameGroup, int frameId, Activity activity, Handler handler) {
        this.onOffFrame = onOffFrame;
        this.path = path;
        this.frameGroup = frameGroup;
        this.frameId = frameId;
        this.activity = activity;
        this.handler = handler;
    }

    /**
     * Works on a background thread, then sends the handler an empty message.
     */
    public void draw() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap frame = new DownloadFrameUtils(activity).getFrameBitmap(frameGroup, frameId, null, onOffFrame);
                File file = new File(path);
                // Without the frame's file, or an image at path, the photo stays as it is.
                Bitmap photo = frame == null ? null : BitmapUtils.decodeFileImage(file, frame.getWidth(), frame.getHeight());
                if (photo != null) {
                    photo = BitmapUtils.rotate(photo, BitmapUtils.getOrientation(path));
                    Bitmap picture = BitmapUtils.scaleCenterCrop(photo, frame.getHeight(), frame.getWidth());
                    photo.recycle();
                    BitmapUtils.drawOverlayBitmap(picture, frame);
                    BitmapUtils.writeBitmapToFile(picture, file);
                }
                BitmapUtils.recycle(frame);
                handler.sendEmptyMessage(0);
            }
        }).start();
    }
}
