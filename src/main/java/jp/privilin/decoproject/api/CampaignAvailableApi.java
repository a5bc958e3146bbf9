/*
 * Sends a GET to the availability endpoint of the named selfie campaign and reads only the status
 * code. Status 200 gives onApiSucceeded with null data, meaning the campaign is open. Any other
 * status, or a failure to connect, gives onApiFailed.
 */
package jp.privilin.decoproject.api;

import android.util.Log;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import jp.privilin.decoproject.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Asks whether a selfie campaign is open; success means it is.
 */
public class CampaignAvailableApi extends AbstractApi<Void> {

    private final String campaign;

    public CampaignAvailableApi(ApiCallback<Void> delegate, String campaign) {
        super(delegate);
        this.campaign = campaign;
    }

    @Override
    protected AsyncTaskResult<Void> doInBackground(Void... params) {

        AsyncTaskResult<Void> result;
        try {

            StringBuilder url = new StringBuilder();
            // The campaign name is appended to the path as it is given.
            url.append("http://www.photo-app.example").append("/api/selfie_campaigns/")
                    .append(campaign).append("/available");

            Log.d(this.getClass().getSimpleName(),
                    String.format("url:%s", url.toString()));

            // The URI is parsed before the inner try. The finally block shuts the client down
            // whether execute returns or throws.
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet();
            httpGet.setURI(new URI(url.toString()));

            int status;
            try {
                HttpResponse res = httpClient.execute(httpGet);
                status = res.getStatusLine().getStatusCode();
            } finally {
                httpClient.getConnectionManager().shutdown();
            }

            if (status == 200) {
                result = new AsyncTaskResult<Void>(null);
            } else {
                // A closed campaign and a server fault both come back as SERVER_ERROR, so the
                // delegate cannot tell them apart.
                result = new AsyncTaskResult<Void>(R.string.SERVER_ERROR);
            }

        } catch (URISyntaxException e) {
            e.printStackTrace();
            result = new AsyncTaskResult<Void>(R.string.SERVER_ERROR);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            // This catch must stay before the IOException one, because ClientProtocolException
            // extends IOException.
            result = new AsyncTaskResult<Void>(R.string.ClientProtocolException);
        } catch (IOException e) {
            e.printStackTrace();
            result = new AsyncTaskResult<Void>(R.string.IOException);
        }

        return result;
    }

}
