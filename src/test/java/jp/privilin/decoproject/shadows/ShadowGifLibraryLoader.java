package jp.privilin.decoproject.shadows;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stands in for android-gif-drawable's native library loading, which cannot load on the JVM. */
@Implements(className = "pl.droidsonroids.gif.LibraryLoader", isInAndroidSdk = false)
public class ShadowGifLibraryLoader {

    @Implementation
    protected static void loadLibrary(Context context, String library) {
    }
}
