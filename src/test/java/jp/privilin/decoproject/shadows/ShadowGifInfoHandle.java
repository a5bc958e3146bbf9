/*
 * Robolectric shadow for android-gif-drawable's native GIF handle: every open call returns the
 * same handle, 1, whatever source it gets, and the size and frame queries report 1 for any handle.
 * Any GIF therefore decodes as a single 1x1 frame.
 */
package jp.privilin.decoproject.shadows;

import java.io.FileDescriptor;
import java.io.InputStream;
import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stands in for android-gif-drawable's native GIF decoder: every GIF opens as one 1x1 frame. */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {

    /**
     * Every open method returns this one value, so handles from different GIFs cannot be told
     * apart.
     */
    private static final long HANDLE = 1;

    @Implementation
    protected static long openByteArray(byte[] bytes, boolean justDecodeMetaData) {
        return HANDLE;
    }

    @Implementation
    protected static long openStream(InputStream stream, boolean justDecodeMetaData) {
        return HANDLE;
    }

    @Implementation
    protected static long openFile(String filePath, boolean justDecodeMetaData) {
        return HANDLE;
    }

    @Implementation
    protected static long openFd(FileDescriptor fd, long offset, boolean justDecodeMetaData) {
        return HANDLE;
    }

    @Implementation
    protected static long openDirectByteBuffer(ByteBuffer buffer, boolean justDecodeMetaData) {
        return HANDLE;
    }

    /**
     * Ignores the handle, so any pointer, even one never opened, reports a width of 1.
     */
    @Implementation
    protected static int getWidth(long gifInfoPtr) {
        return 1;
    }

    @Implementation
    protected static int getHeight(long gifInfoPtr) {
        return 1;
    }

    /**
     * A count of 1 makes every GIF a still picture.
     */
    @Implementation
    protected static int getNumberOfFrames(long gifInfoPtr) {
        return 1;
    }
}
