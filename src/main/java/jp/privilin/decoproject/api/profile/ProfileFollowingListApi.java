/*
 * Fetches one page of the follow list for a uid and returns it as a List<User>.
 * ProfileFriendshipsParameters supplies uid and page, and doInBackground builds the query, sends a
 * GET and maps a 200 JSON array to users. The parameter object is held by reference, so advancing
 * its page between runs asks for the next page. Non-200 replies and caught exceptions come back as
 * an AsyncTaskResult with a string resource id, and the finally block always shuts the client
 * down.
 */
package jp.privilin.decoproject.api.profile;

import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.api.AbstractApi;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.api.AsyncTaskResult;
import jp.privilin.decoproject.jackson.User;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ProfileFollowingListApi extends AbstractApi<List<User>> {

    /**
     * Same parameter type as ProfileFollowersApi, and its package-private getUid is readable
     * because both share this package.
     */
    private final ProfileFriendshipsParameters mParameters;

    public ProfileFollowingListApi(ApiCallback<List<User>> delegate, ProfileFriendshipsParameters p) {
        super(delegate);
        mParameters = p;
    }


    @Override
    protected AsyncTaskResult<List<User>> doInBackground(Void... params) {
        // Created before the try so the finally block can shut it down on every exit.
        HttpClient httpClient = new DefaultHttpClient();
        try {
            StringBuilder requestUrl = new StringBuilder();
            // Both values are always sent, e.g. uid u1 and page 2 give uid=u1&page=2.
            requestUrl.append("http://www.api-host.example").append("/api/users/profile/follow_list.json?")
                    .append("uid=").append(mParameters.getUid())
                    .append("&" + "page=").append(mParameters.getPage());

            Log.d(this.getClass().getSimpleName(), String.format("url:%s", requestUrl.toString()));
            HttpGet httpGet = new HttpGet();
            httpGet.setURI(new URI(requestUrl.toString()));

            HttpResponse response = httpClient.execute(httpGet);
            if (response.getStatusLine().getStatusCode() == 200) {
                ObjectMapper mapper = new ObjectMapper();
                // Expects a JSON array, unlike the single object the followers request reads; the
                // TypeReference keeps the User element type at runtime.
                List<User> createdList = mapper.readValue(response.getEntity().getContent(), new TypeReference<List<User>>() {
                });
                return new AsyncTaskResult<List<User>>(createdList);
            }
            else {
                return new AsyncTaskResult<List<User>>(R.string.SERVER_ERROR);
            }

        }
        catch (URISyntaxException e) {
            // URL parse failures share the SERVER_ERROR message with non-200 replies.
            e.printStackTrace();
            return new AsyncTaskResult<List<User>>(R.string.SERVER_ERROR);
        }
        catch (ClientProtocolException e) {
            e.printStackTrace();
            return new AsyncTaskResult<List<User>>(R.string.ClientProtocolException);
        }
        catch (IOException e) {
            e.printStackTrace();
            return new AsyncTaskResult<List<User>>(R.string.IOException);
        }
        finally {
            httpClient.getConnectionManager().shutdown();
        }
    }

}
