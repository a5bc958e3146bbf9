/*
 * Runs the sign-in in a WebView with JavaScript on and watches every navigation for a code query
 * parameter. A redirect carrying one stops the WebView there and hands three values to TokenTask:
 * the client id from the authorize URL, the code and the redirect URI. TokenTask posts them to the
 * token endpoint off the main thread and finishes the activity with its answer.
 */
package jp.privilin.decoproject;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * mixi sign-in: shows the authorize page at the "URL" extra. When mixi redirects with an
 * authorization code, the code is exchanged for tokens and the token JSON (access_token,
 * refresh_token) is returned under "JSON_STRING" with RESULT_OK. A failed exchange or back
 * returns RESULT_CANCELED.
 */
public class MixiWebViewActivity extends Activity {

    private static final String MIXI_TOKEN_URL = "https://secure.mixi-platform.com/2/token";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String authorizeUrl = getIntent().getStringExtra("URL");
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                String code = uri.getQueryParameter("code");
                // Pages without a code load in the WebView as usual.
                if (code == null) {
                    return false;
                }
                new TokenTask().execute(Uri.parse(authorizeUrl).getQueryParameter("client_id"), code,
                        uri.buildUpon().clearQuery().build().toString());
                return true;
            }
        });
        setContentView(webView);
        webView.loadUrl(authorizeUrl);
    }

    /**
     * Params: client id, authorization code, redirect URI. Answers the token JSON, or null.
     */
    private class TokenTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // Any exception below, from encoding the form to reading the response, ends in null
            // instead of a result.
            try {
                List<NameValuePair> form = new ArrayList<NameValuePair>();
                form.add(new BasicNameValuePair("grant_type", "authorization_code"));
                form.add(new BasicNameValuePair("client_id", params[0]));
                form.add(new BasicNameValuePair("code", params[1]));
                form.add(new BasicNameValuePair("redirect_uri", params[2]));
                HttpPost post = new HttpPost(MIXI_TOKEN_URL);
                post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
                HttpClient client = new DefaultHttpClient();
                try {
                    HttpResponse response = client.execute(post);
                    String body = EntityUtils.toString(response.getEntity());
                    // Any status other than 200 gives null, even though the body was read.
                    return response.getStatusLine().getStatusCode() == 200 ? body : null;
                } finally {
                    // Releases the client's connections whether the request succeeded or threw.
                    client.getConnectionManager().shutdown();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String json) {
            // On null no result is set, so the caller gets RESULT_CANCELED with no data.
            if (json != null) {
                setResult(RESULT_OK, new Intent().putExtra("JSON_STRING", json));
            }
            finish();
        }
    }
}
