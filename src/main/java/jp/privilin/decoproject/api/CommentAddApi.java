/*
 * Builds a form from the uid, the counterpart type and id, the locale, the content and an optional
 * reply id, encodes it as a UTF-8 URL-encoded entity and POSTs it to the comment-create endpoint.
 * The response body is never read: status 200 gives a success with null data and anything else
 * gives SERVER_ERROR. Exceptions map to string resources in the same way as the other API calls.
 * Parameters is an immutable holder that the caller fills in, and replyTo is used only for its id.
 */
package jp.privilin.decoproject.api;

import android.util.Log;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.jackson.Comment;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Posts a comment on an artwork's counterpart, sent as a UTF-8 form.
 */
public class CommentAddApi extends AbstractApi<Void> {

    /**
     * Parameters. replyTo is null for a comment that answers no one.
     */
    public static class Parameters {

        private final String uid;

        private final String counterpartType;

        private final long counterpartId;

        private final String locale;

        private final String content;

        /**
         * Only getId() of this comment is used; it is sent as reply_to_id.
         */
        private final Comment replyTo;

        public Parameters(String uid, String counterpartType, long counterpartId,
                String locale, String content, Comment replyTo) {
            this.uid = uid;
            this.counterpartType = counterpartType;
            this.counterpartId = counterpartId;
            this.locale = locale;
            this.content = content;
            this.replyTo = replyTo;
        }

        public String getUid() {
            return uid;
        }

        public String getCounterpartType() {
            return counterpartType;
        }

        public long getCounterpartId() {
            return counterpartId;
        }

        public String getLocale() {
            return locale;
        }

        public String getContent() {
            return content;
        }

        public Comment getReplyTo() {
            return replyTo;
        }
    }

    private final Parameters parameters;

    public CommentAddApi(ApiCallback<Void> delegate, Parameters parameters) {
        super(delegate);
        this.parameters = parameters;
    }

    @Override
    protected AsyncTaskResult<Void> doInBackground(Void... params) {

        AsyncTaskResult<Void> result;
        try {

            StringBuilder url = new StringBuilder();
            url.append("http://www.deco-artworks.example").append("/api/comments/create");

            Log.d(this.getClass().getSimpleName(),
                    String.format("url:%s", url.toString()));

            List<NameValuePair> form = new ArrayList<NameValuePair>();
            form.add(new BasicNameValuePair("uid", parameters.getUid()));
            form.add(new BasicNameValuePair("counterpart_type", parameters.getCounterpartType()));
            // The long id is sent as decimal text, for example 12345 as "12345".
            form.add(new BasicNameValuePair("counterpart_id", String.valueOf(parameters.getCounterpartId())));
            form.add(new BasicNameValuePair("locale", parameters.getLocale()));
            form.add(new BasicNameValuePair("content", parameters.getContent()));
            // Without a reply, the reply_to_id key is left out of the form, not sent empty.
            if (parameters.getReplyTo() != null) {
                form.add(new BasicNameValuePair("reply_to_id", String.valueOf(parameters.getReplyTo().getId())));
            }

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost();
            httpPost.setURI(new URI(url.toString()));
            // UTF-8 turns non-ASCII content, such as Japanese text, into percent-encoded UTF-8
            // bytes. The UnsupportedEncodingException this constructor declares is an IOException,
            // so the last catch turns it into the IOException message.
            httpPost.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));

            int status;
            try {
                HttpResponse res = httpClient.execute(httpPost);
                status = res.getStatusLine().getStatusCode();
            } finally {
                // Runs whether execute returns or throws, so the connection manager of each client
                // is shut down after its single request.
                httpClient.getConnectionManager().shutdown();
            }

            // Only exactly 200 counts as a created comment; any other status, 201 included, is
            // reported as SERVER_ERROR.
            if (status == 200) {
                result = new AsyncTaskResult<Void>(null);
            } else {
                result = new AsyncTaskResult<Void>(R.string.SERVER_ERROR);
            }

        } catch (URISyntaxException e) {
            e.printStackTrace();
            result = new AsyncTaskResult<Void>(R.string.SERVER_ERROR);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            // This catch comes before the IOException one because ClientProtocolException is a
            // subclass of IOException.
            result = new AsyncTaskResult<Void>(R.string.ClientProtocolException);
        } catch (IOException e) {
            e.printStackTrace();
            result = new AsyncTaskResult<Void>(R.string.IOException);
        }

        return result;
    }

}
