package jp.privilin.decoproject.shadows;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The device's camera on Robolectric's shadow camera: a back camera (id 0) and a front one (id 1)
 * that see the JPEG a test gives them. A shot is that JPEG; each queued callback buffer gets one
 * preview frame of it in NV21 at the preview size (a null one is ignored). Both arrive on the main
 * looper, as on a device.
 * Opening a camera that is not there, or one still open and not released, fails as on a device.
 */
@Implements(Camera.class)
public class ShadowPhotoCamera extends ShadowCamera {

    /** What the next takePicture delivers as its JPEG. */
    public static byte[] jpeg = new byte[0];

    private static final Set<Integer> inUse = new HashSet<>();

    @RealObject
    private Camera camera;

    private int cameraId;

    private Camera.PreviewCallback bufferCallback;

    /** Gives the device its back and front cameras; without this call it has none. */
    public static void install(byte[] shot) {
        jpeg = shot;
        inUse.clear();
        ShadowPackageManager features = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        features.setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        features.setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            info.orientation = id == 0 ? 90 : 270;
            addCameraInfo(id, info);
        }
    }

    @Implementation
    protected static Camera open(int cameraId) {
        if (cameraId < 0 || cameraId >= getNumberOfCameras() || !inUse.add(cameraId)) {
            throw new RuntimeException("Fail to connect to camera service");
        }
        Camera opened = ShadowCamera.open(cameraId);
        ((ShadowPhotoCamera) Shadow.extract(opened)).cameraId = cameraId;
        return opened;
    }

    @Implementation
    protected static Camera open() {
        return open(0);
    }

    @Implementation
    protected void release() {
        super.release();
        inUse.remove(cameraId);
    }

    @Implementation
    protected void setPreviewCallbackWithBuffer(Camera.PreviewCallback callback) {
        super.setPreviewCallbackWithBuffer(callback);
        bufferCallback = callback;
    }

    @Implementation
    protected void addCallbackBuffer(final byte[] buffer) {
        super.addCallbackBuffer(buffer);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (buffer != null && isPreviewing() && bufferCallback != null) {
                Camera.Size size = getParameters().getPreviewSize();
                byte[] frame = nv21(size.width, size.height);
                System.arraycopy(frame, 0, buffer, 0, Math.min(frame.length, buffer.length));
                bufferCallback.onPreviewFrame(buffer, camera);
            }
        });
    }

    /** The JPEG's picture scaled to w x h, in NV21 (full Y plane, then V and U for each 2x2). */
    private static byte[] nv21(int w, int h) {
        Bitmap scene = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        int[] argb = new int[w * h];
        Bitmap.createScaledBitmap(scene, w, h, true).getPixels(argb, 0, w, 0, 0, w, h);
        byte[] yuv = new byte[w * h * 3 / 2];
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                int c = argb[j * w + i];
                int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
                yuv[j * w + i] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if (j % 2 == 0 && i % 2 == 0) {
                    int uv = w * h + (j / 2) * w + i;
                    yuv[uv] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    yuv[uv + 1] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
        return yuv;
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
            final Camera.PictureCallback jpegCallback) {
        final byte[] shot = jpeg;
        new Handler(Looper.getMainLooper()).post(() -> jpegCallback.onPictureTaken(shot, camera));
    }

    /** A preview surface that is created, sized and destroyed with its view's window. */
    @Implements(SurfaceView.class)
    public static class ShadowPreviewSurface extends ShadowSurfaceView {

        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            private final Surface surface = new Surface();

            @Override
            public Surface getSurface() {
                return surface;
            }
        };

        @Implementation
        protected SurfaceHolder getHolder() {
            return holder;
        }

        @Implementation
        protected void onAttachedToWindow() {
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
                callback.surfaceChanged(holder, PixelFormat.OPAQUE, 480, 640);
            }
        }

        @Implementation
        protected void onDetachedFromWindow() {
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceDestroyed(holder);
            }
        }
    }
}
