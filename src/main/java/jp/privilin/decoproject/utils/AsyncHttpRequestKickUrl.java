/*
 * Sends one GET to a fixed count-up endpoint with the id given to the constructor. It runs as an
 * AsyncTask off the main thread and returns the HTTP status code as text.
 */
package jp.privilin.decoproject.utils;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;

public class AsyncHttpRequestKickUrl extends AsyncTask<Uri.Builder, Void, String> {

    private Activity mainActivity;
    private int id;

    public AsyncHttpRequestKickUrl(Activity activity, int tid) {
        mainActivity = activity;
        id = tid;
    }

    @Override
    protected String doInBackground(Uri.Builder... builders) {
        int responseCode = 0;
        try {
            // The id is joined into the query string as a plain int; the Uri.Builder arguments are
            // not used.
            final String sUrl = "http://www.app-server.example/api/countup.php" + "?id=" + id;
            URL url = new URL(sUrl);

            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            try {
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                responseCode = urlConnection.getResponseCode();
            } finally {
                urlConnection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stays "0" when building the URL, connecting or reading the status throws.
        return Integer.toString(responseCode);
    }

    @Override
    protected void onPostExecute(String result) {
    }
}
