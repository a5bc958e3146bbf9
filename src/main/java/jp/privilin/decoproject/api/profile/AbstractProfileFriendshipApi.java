/*
 * Base for friendship requests that each send one GET to a URL given by a subclass and read a
 * single User from the reply. Subclasses such as ProfileFollowApi implement getRequestUrl from the
 * shared mParameters, which holds a uid and a target User. doInBackground calls it, logs the URL,
 * executes the request and maps a 200 JSON body to User. Non-200 replies and caught exceptions
 * become an AsyncTaskResult with a string resource id, and the client is shut down on every exit
 * from the try.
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
import jp.privilin.decoproject.jackson.User;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public abstract class AbstractProfileFriendshipApi extends AbstractApi<User> {

    /**
     * Immutable pair of a uid and a target User that subclasses read when building their URL.
     */
    public static class Parameters {

        final User target;
        final String uid;

        public Parameters(User target, String uid) {
            this.target = target;
            this.uid = uid;
        }

        public User getTarget() {
            return target;
        }

        public String getUid() {
            return uid;
        }
    }

    /**
     * Protected so subclasses can read it inside getRequestUrl.
     */
    protected final Parameters mParameters;

    public AbstractProfileFriendshipApi(ApiCallback<User> delegate, Parameters p) {
        super(delegate);
        mParameters = p;
    }

    /**
     * Called once per run, before anything is sent. It must return an absolute URL string, since a
     * value the URI constructor rejects ends as a SERVER_ERROR result.
     */
    protected abstract String getRequestUrl();

    @Override
    protected AsyncTaskResult<User> doInBackground(Void... params) {
        // Created before the try so the finally block can shut it down even when getRequestUrl or
        // URI parsing throws.
        HttpClient httpClient = new DefaultHttpClient();
        try {
            String requestUrl = getRequestUrl();
            Log.d(this.getClass().getSimpleName(), String.format("url:%s", requestUrl));
            HttpGet httpGet = new HttpGet();
            httpGet.setURI(new URI(requestUrl.toString()));

            HttpResponse response = httpClient.execute(httpGet);
            if (response.getStatusLine().getStatusCode() == 200) {
                ObjectMapper mapper = new ObjectMapper();
                // Reads one User object, not a list, so the body must be a JSON object matching
                // User.
                User user = mapper.readValue(response.getEntity().getContent(), User.class);
                return new AsyncTaskResult<User>(user);
            }
            else {
                return new AsyncTaskResult<User>(R.string.SERVER_ERROR);
            }
        }
        catch (URISyntaxException e) {
            e.printStackTrace();
            return new AsyncTaskResult<User>(R.string.SERVER_ERROR);
        }
        catch (ClientProtocolException e) {
            e.printStackTrace();
            return new AsyncTaskResult<User>(R.string.ClientProtocolException);
        }
        catch (IOException e) {
            e.printStackTrace();
            return new AsyncTaskResult<User>(R.string.IOException);
        }
        finally {
            httpClient.getConnectionManager().shutdown();
        }
    }
}
