/*
 * Sends a GET that asks the server to grant points to a user id. The id is URL-encoded into the
 * query along with a fixed code. The request runs as an AsyncTask, and both the request URL and
 * the returned status are written to the debug log.
 */
package jp.privilin.decoproject.utils;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

public class AsyncHttpRequestKickUrlFreePoint extends AsyncTask<Uri.Builder, Void, String> {
    private String currentUID;

    public AsyncHttpRequestKickUrlFreePoint(String uid) {
        currentUID = uid;
    }

    @Override
    protected String doInBackground(Uri.Builder... builders) {
        int responseCode = 0;
        try {
            // Uri.encode escapes characters such as spaces or "&" in the uid, so they cannot break
            // the query string.
            final String sUrl = "http://www.app-server.example/users/point/present?uid=" + Uri.encode(currentUID) + "&code=YOUR_PROMO_CODE";
            Log.d("point", "gift point sUrl -- " + sUrl);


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

        // "0" means an exception was thrown before a status code came back.
        return Integer.toString(responseCode);
    }

    @Override
    protected void onPostExecute(String result) {
        Log.d("point", "gift point Result -- " + result);
    }
}
