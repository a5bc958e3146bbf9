package jp.privilin.decoproject.utils;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.xml.parsers.SAXParserFactory;

import jp.privilin.decoproject.BaseActivity;
import jp.privilin.decoproject.GCUIDXMLParser;
import jp.privilin.decoproject.R;
import jp.privilin.decoproject.SitesListUID;
import jp.privilin.decoproject.model.UserInfo;

import org.json.JSONArray;

/**
 * The stamp shop: a page of the app's server for the stored uid. A link to a stamp set's list
 * (an .xml address; name and path elements, as GCUIDXMLParser reads them) downloads the set as
 * the next shop group N: its images into GirlsCamera/.GCStampList/N/, their paths as a JSON array
 * under "keyN" in the default preferences, and the list address appended to "keylist". The
 * "class" extra names the calling screen; the shop does not depend on it.
 */
public class DownloadWebView extends BaseActivity {

    private static final String SHOP_URL = "http://www.photo-app.example/shop?uid=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!url.endsWith(".xml")) {
                    return false;
                }
                new DownloadStampSetTask().execute(url);
                return true;
            }
        });
        setContentView(webView);
        webView.loadUrl(SHOP_URL + UserInfo.getUid());
    }

    private class DownloadStampSetTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... urls) {
            try {
                SAXParserFactory.newInstance().newSAXParser().parse(new URL(urls[0]).openStream(), new GCUIDXMLParser());
                SitesListUID stamps = GCUIDXMLParser.sitesListUID;
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(DownloadWebView.this);
                JSONArray groups = new JSONArray(prefs.getString("keylist", "[]"));
                File dir = new File(Environment.getExternalStorageDirectory(), "GirlsCamera/.GCStampList/" + groups.length());
                dir.mkdirs();
                JSONArray paths = new JSONArray();
                for (int i = 0; i < stamps.getPath().size(); i++) {
                    File file = new File(dir, i + ".png");
                    InputStream in = new URL(stamps.getPath().get(i)).openStream();
                    try {
                        OutputStream out = new FileOutputStream(file);
                        try {
                            byte[] buffer = new byte[8192];
                            for (int n; (n = in.read(buffer)) != -1; ) {
                                out.write(buffer, 0, n);
                            }
                        } finally {
                            out.close();
                        }
                    } finally {
                        in.close();
                    }
                    paths.put(file.getPath());
                }
                prefs.edit().putString("key" + groups.length(), paths.toString())
                        .putString("keylist", groups.put(urls[0]).toString()).commit();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean done) {
            Toast.makeText(DownloadWebView.this, done ? R.string.stamp_set_downloaded : R.string.stamp_set_download_failed,
                    Toast.LENGTH_LONG).show();
        }
    }
}
