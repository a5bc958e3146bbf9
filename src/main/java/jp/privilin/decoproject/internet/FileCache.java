package jp.privilin.decoproject.internet;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * A cache folder per category: GirlsCamera/{dirName} on external storage when it is mounted,
 * otherwise {dirName} in the app's cache directory.
 */
public class FileCache {

	private File cacheDir;

	public FileCache(Context context, String dirName) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			cacheDir = new File(Environment.getExternalStorageDirectory(), "GirlsCamera/" + dirName);
		} else {
			cacheDir = new File(context.getCacheDir(), dirName);
		}
		cacheDir.mkdirs();
	}

	/**
	 * The file for a key (a URL or a URL path), named by the key's hash. It may not exist yet.
	 */
	public File getFile(String key) {
		return new File(cacheDir, String.valueOf(key.hashCode()));
	}
}
