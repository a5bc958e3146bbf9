package jp.privilin.decoproject.tolot;

import android.os.AsyncTask;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import jp.privilin.decoproject.TolotActivity;
import jp.privilin.decoproject.internet.FileCache;

/**
 * Fetches a template list, a JSON array of image URLs, downloads each image into the
 * "tolot_template" file cache and hands the local paths to the activity. Any failure hands it an
 * empty list.
 */
public class TemplateDownloader<T extends TolotActivity> extends AsyncTask<Void, Void, List<String>> {

    private final T activity;
    private final String url;

    public TemplateDownloader(T activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    protected List<String> doInBackground(Void... params) {
        List<String> paths = new ArrayList<String>();
        try {
            ByteArrayOutputStream json = new ByteArrayOutputStream();
            copy(url, json);
            JSONArray urls = new JSONArray(json.toString("UTF-8"));
            FileCache cache = new FileCache(activity, "tolot_template");
            for (int i = 0; i < urls.length(); i++) {
                File file = cache.getFile(urls.getString(i));
                copy(urls.getString(i), new FileOutputStream(file));
                paths.add(file.getPath());
            }
        } catch (Exception e) {
            e.printStackTrace();
            paths.clear();
        }
        return paths;
    }

    @Override
    protected void onPostExecute(List<String> templates) {
        activity.onTemplateDownloaderComplete(templates);
    }

    /**
     * Writes the body of a GET of url to out, then closes both streams.
     */
    private static void copy(String url, OutputStream out) throws IOException {
        InputStream in = null;
        try {
            in = new URL(url).openStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            if (in != null) {
                in.close();
            }
            out.close();
        }
    }
}
