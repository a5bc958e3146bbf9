/*
 * Runs GirlsCameraUtils.saveImageToSdCardUndo on a background thread, using the bitmap, directory,
 * file name and preferences captured by the constructor. Any arguments passed to execute are
 * ignored.
 */
package jp.privilin.decoproject.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.File;

public class ThreadStackSaveImageToSdcardService extends AsyncTask<String, Void, String> {

	private Bitmap bm = null;
	private File directory;
	private String fileName;
	private MySharePreferences sharePre;

	public ThreadStackSaveImageToSdcardService(Bitmap bm, File directory, String fileName, MySharePreferences sharePre) {
		this.bm = bm;
		this.directory = directory;
		this.fileName = fileName;
		this.sharePre = sharePre;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected String doInBackground(String... urls) {
		// Always returns null, so onPostExecute receives null; an AsyncTask instance can be
		// executed only once.
		GirlsCameraUtils.saveImageToSdCardUndo(bm, directory, fileName, sharePre);
		return null;
	}

	@Override
	protected void onPostExecute(String page) {
	}
}
