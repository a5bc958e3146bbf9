/*
 * Activity that downloads a set of stamp images listed in a remote XML feed. onCreate reads the
 * "downloadURL" extra, shows a horizontal progress dialog and starts a background thread that
 * parses the feed with a SAX handler, then downloads each listed stamp's image and appends its
 * local path to a JSON array saved under the default preference "key". Progress updates and the
 * final success or error toast are posted back to the UI thread.
 */
package jp.privilin.decoproject.utils;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jp.privilin.decoproject.BaseActivity;
import jp.privilin.decoproject.GCUIDXMLParser;
import jp.privilin.decoproject.R;
import jp.privilin.decoproject.SitesListUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class DwonloadStamp extends BaseActivity {

	ProgressDialog progressBar;
	SharedPreferences preferences;
	private String[] name;
	private String[] thumbnailPath; // TUMBNAIL PATH OF EACH STAMP
	/**
	 * Created with the activity on the UI thread, so runnables posted to it from the worker thread
	 * run there.
	 */
	private Handler progressBarHandler = new Handler();
	SitesListUID sitesListUID = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dwonload_stamp);
		progressBar = new ProgressDialog(this);
		progressBar.setCancelable(true);
		progressBar.setMessage("Downloading...");
		progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressBar.setProgress(0);
		progressBar.setMax(100);
		Bundle extras = getIntent().getExtras();
		// The launching intent must carry a downloadURL extra; onCreate does not check for it.
		String downloadURL = extras.getString("downloadURL");

		startDownload(downloadURL);
	}

	private void startDownload(final String DownloadURL) {
		progressBar.show();
		new Thread(new Runnable() {
			public void run() {
				try {

					downloadStamps(DownloadURL);
				} catch (Exception e) {
					System.out.println("XML Pasing Excpetion = " + e);
					Log.e(getClass().getName(), "onCreate", e);
				}
			}
		}).start();
	}

	private void downloadStamps(String DownloadURLs) {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			try {
				spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
				// The parser does not support these features; it does not resolve external entities then
			}
			SAXParser sp = spf.newSAXParser();

			XMLReader xr = sp.getXMLReader();
			URL sourceUrl = new URL(DownloadURLs);

			// Create handler to handle XML Tags ( extends DefaultHandler )
			GCUIDXMLParser gcUIDXMLParser = new GCUIDXMLParser();
			xr.setContentHandler(gcUIDXMLParser);

			InputStream feedStream = sourceUrl.openStream();
			try {
				xr.parse(new InputSource(feedStream));
			} finally {
				feedStream.close();
			}
			Log.v("GC", "" + xr);
			// The parsed result is read from a static field of the handler class once parse
			// returns.
			sitesListUID = GCUIDXMLParser.sitesListUID;

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			JSONArray jsonArray = null;
			try {
				jsonArray = new JSONArray(prefs.getString("key", "[]"));
				if (jsonArray.length() == 0) {
					jsonArray = new JSONArray();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			SharedPreferences.Editor editor = prefs.edit();

			String[] dir;
			String dirs;

			dir = new String[sitesListUID.getName().size()];
			name = new String[sitesListUID.getName().size()];
			thumbnailPath = new String[sitesListUID.getPath().size()];

			for (int i = 0; i < sitesListUID.getPath().size(); i++) {
				try {
					name[i] = sitesListUID.getName().get(i);
					
					thumbnailPath[i] = sitesListUID.getPath().get(i);
					

					dirs = Environment.getExternalStorageDirectory() + "/GirlsCamera/kashisearch";
					// Canonical paths resolve segments such as .., so a name that would land
					// outside the folder fails this test and the item is skipped through the catch
					// below.
					if (!isInsideFolder(new File(dirs), new File(dirs, name[i] + ".png"))) {
						throw new IOException("Invalid stamp name: " + name[i]);
					}

					ImageDownloader.imageDownloader(thumbnailPath[i], name[i] + ".png");

					dir[i] = dirs + "/" + name[i] + ".png";

					jsonArray.put(dir[i]);

					editor.putString("key", jsonArray.toString());
					// Saved after every image, so paths of stamps already fetched persist if a
					// later one fails.
					editor.commit();
					final int num = i;
					progressBarHandler.post(new Runnable() {
						public void run() {
							// Progress is index over count: the third of five items (num 2) shows
							// 40 and the last shows 80; the finishing callback then closes the
							// dialog.
							progressBar.setProgress((int) (((float) num / sitesListUID.getPath().size()) * 100));
						}
					});
				} catch (Exception e) {
					// A failure on one stamp is only logged; the loop goes on to the next.
					System.out.println("Download Error Excpetion = " + e);
					
					Log.v("GC", "" + e);
				}

			}

		} catch (Exception e) {
			System.out.println("XML Pasing Excpetion = " + e);
			
			Log.v("GC", "" + e);
			// Parser setup, network or feed errors end here with the error toast; the activity
			// stays open.
			runOnUiThread(errorCallBack); // error callback
			return;
		}
		runOnUiThread(callBack); // finished callback
	}

	private static boolean isInsideFolder(File base, File file) throws IOException {
		// The trailing separator keeps a sibling such as kashisearch2 from matching the base
		// kashisearch.
		String basePath = base.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(basePath);
	}

	private Runnable errorCallBack = new Runnable() {
		public void run() {
			Toast.makeText(DwonloadStamp.this.getApplicationContext(), "Download Error...",
					Toast.LENGTH_LONG).show();
			progressBar.dismiss();
		}
	};

	private Runnable callBack = new Runnable() {
		public void run() {
			Toast.makeText(DwonloadStamp.this.getApplicationContext(), "Downloading Done!",
					Toast.LENGTH_LONG).show();
			progressBar.dismiss();
			progressBar.setProgress(0);

			// Closes the activity once every stamp has been attempted.
			finish();

		}
	};

}
