/*
 * Fetches one page of followers for a uid and returns the reply as one FollowersResult object
 * rather than a list. ProfileFriendshipsParameters supplies uid and page, and doInBackground
 * builds the query, sends a GET and maps a 200 JSON body. The parameter object is shared by
 * reference, so its page can be advanced between runs. Non-200 replies and caught exceptions come
 * back as an AsyncTaskResult with a string resource id, and the finally block shuts the client
 * down on every path.
 */
package jp.privilin.decoproject.api.profile;

import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.api.AbstractApi;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.api.AsyncTaskResult;
import jp.privilin.decoproject.jackson.FollowersResult;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ProfileFollowersApi extends AbstractApi<FollowersResult> {

    /**
     * Its package-private getUid is reachable because the class shares this package.
     */
    private final ProfileFriendshipsParameters mParameters;

    public ProfileFollowersApi(ApiCallback<FollowersResult> delegate, ProfileFriendshipsParameters p) {
        super(delegate);
        mParameters = p;
    }


    @Override
    protected AsyncTaskResult<FollowersResult> doInBackground(Void... params) {
        // Created before the try so the finally block can always shut it down.
        HttpClient httpClient = new DefaultHttpClient();
        try {
            // Both values are always sent, e.g. uid u1 and page 3 give uid=u1&page=3.
            StringBuilder requestUrl = new StringBuilder();
            requestUrl.append("http://www.api-host.example").append("/api/users/profile/followers.json?")
                    .append("uid=").append(mParameters.getUid())
                    .append("&" + "page=").append(mParameters.getPage());

            Log.d(this.getClass().getSimpleName(), String.format("url:%s", requestUrl.toString()));
            HttpGet httpGet = new HttpGet();
            httpGet.setURI(new URI(requestUrl.toString()));

            HttpResponse response = httpClient.execute(httpGet);
            if (response.getStatusLine().getStatusCode() == 200) {
                ObjectMapper mapper = new ObjectMapper();
                // The whole body maps to a single FollowersResult, so it must be a JSON object of
                // that shape. A mismatch raises a Jackson exception that ends in the IOException
                // branch.
                FollowersResult createdList = mapper.readValue(response.getEntity().getContent(), FollowersResult.class);
                return new AsyncTaskResult<FollowersResult>(createdList);
            }
            else {
                return new AsyncTaskResult<FollowersResult>(R.string.SERVER_ERROR);
            }

        }
        catch (URISyntaxException e) {
            e.printStackTrace();
            // URL parse failures share the SERVER_ERROR message with non-200 replies.
            return new AsyncTaskResult<FollowersResult>(R.string.SERVER_ERROR);
        }
        catch (ClientProtocolException e) {
            e.printStackTrace();
            return new AsyncTaskResult<FollowersResult>(R.string.ClientProtocolException);
        }
        catch (IOException e) {
            e.printStackTrace();
            return new AsyncTaskResult<FollowersResult>(R.string.IOException);
        }
        finally {
            httpClient.getConnectionManager().shutdown();
        }
    }

}
