/*
 * Downloads a GIF over HTTP on a background thread and decodes it into a GifDrawable, reporting
 * the outcome through the AbstractAsyncTask callbacks. Every failure path returns a result
 * carrying a string resource id instead of throwing.
 */
package jp.privilin.decoproject.async;

import android.util.Log;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.api.AsyncTaskResult;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifError;

public class DownloadGifDrawableTask extends AbstractAsyncTask<GifDrawable> {

    private final String url;

    public DownloadGifDrawableTask(AsyncTaskCallback<GifDrawable> delegate, String url) {
        super(delegate);
        this.url = url;
    }

    @Override
    protected AsyncTaskResult<GifDrawable> doInBackground(Void... params) {
        // A new client is made for each run, and its connection manager is shut down in the
        // finally block on every path, including the returns inside try.
        HttpClient hc = new DefaultHttpClient();
        try {

            HttpGet get = new HttpGet();
            // A malformed url throws URISyntaxException, which is reported below with the
            // IOException message.
            get.setURI(new URI(url));

            HttpResponse res = hc.execute(get);
            // Any status other than 200, for example 404, gives SERVER_ERROR without reading the
            // body.
            if(res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // The whole response body is buffered in memory before decoding.
                byte[] data = EntityUtils.toByteArray(res.getEntity());
                GifDrawable gifDrawable = new GifDrawable(data);
                // A decode problem reported through getError is logged with its description and
                // returned as the IOException message, so the caller never receives an unusable
                // drawable.
                if(gifDrawable.getError() == GifError.NO_ERROR) {
                    return new AsyncTaskResult<GifDrawable>(gifDrawable);
                } else {
                    Log.w(DownloadGifDrawableTask.class.getSimpleName(),gifDrawable.getError().description);
                    return new AsyncTaskResult<GifDrawable>(R.string.IOException);
                }
            } else {

                return new AsyncTaskResult<GifDrawable>(R.string.SERVER_ERROR);
            }

        } catch (ClientProtocolException e) {
            // ClientProtocolException is a subclass of IOException, so it has to be caught first
            // to get its own message.
            e.printStackTrace();
            return new AsyncTaskResult<GifDrawable>(R.string.ClientProtocolException);
        } catch (IOException e) {
            e.printStackTrace();
            return new AsyncTaskResult<GifDrawable>(R.string.IOException);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return new AsyncTaskResult<GifDrawable>(R.string.IOException);
        } finally {
            hc.getConnectionManager().shutdown();
        }
    }

}
