/*
 * Uploads a selfie as a multipart HTTPS POST that carries a downscaled PNG of the source image and
 * a JSON description built from Parameters. The caller fills a Parameters object, through the full
 * constructor or the setters, and constructs the API with a campaign flag that chooses the regular
 * or the campaign endpoint. doInBackground decodes the image and writes it to a temporary PNG. It
 * then serializes Parameters.generateJson() with Jackson, posts both parts, and turns the status
 * or exception into a result. The finally block shuts the client down and deletes the temporary
 * file on every path, early returns included.
 */
package jp.privilin.decoproject.api.selfie;

import android.graphics.Bitmap;
import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.util.List;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.api.AbstractApi;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.api.AsyncTaskResult;
import jp.privilin.decoproject.jackson.CampaignEntry;
import jp.privilin.decoproject.jackson.template.Template;
import jp.privilin.decoproject.model.UserInfo;
import jp.privilin.decoproject.utils.BitmapUtils;
import jp.privilin.decoproject.utils.MarketInfo;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

public class PostSelfieApi extends AbstractApi<Void> {

    /**
     * Bounds passed to BitmapUtils.decodeFileImage. How the decoded size relates to them is up to
     * that helper.
     */
    private static final int POST_IMAGE_WIDTH = 320;
    private static final int POST_IMAGE_HEIGHT = 427;

    /**
     * Held by reference. Changes made to the Parameters object before doInBackground reads it are
     * included in the upload.
     */
    private final Parameters parameters;
    private static final String END_POINT = "/api/selfies";
    private static final String CAMPAIGN_END_POINT = "/api/selfie_campaigns/2015_x_mas/selfie_campaign_entries";
    /**
     * true posts to CAMPAIGN_END_POINT, false to END_POINT. The multipart body is built the same
     * way for both.
     */
    private boolean campaign;

    /**
     * Mutable holder for one upload. pathImage must not be null, because doInBackground passes it
     * to new File, which throws NullPointerException on null.
     */
    public static class Parameters {
        private String uid;
        private List<String> tags;
        private Template template;
        private String pathImage; // 画像は元画像を渡す
        private String title;
        private String category;
        private String locale;
        private String email;
        /**
         * Copied into the nested selfie JSON as detected_face.
         */
        private boolean detectedFace;

        /**
         * Leaves every field null or false so the setters can fill them one by one.
         */
        public Parameters() {
        }

        /**
         * @param pathImage 元画像パス
         */
        public Parameters(String uid, List<String> tags, Template template,
                String pathImage, String title, String category, String locale, String email,
                boolean detectedFace) {
            this.uid = uid;
            this.tags = tags;
            this.template = template;
            this.pathImage = pathImage;
            this.title = title;
            this.category = category;
            this.locale = locale;
            this.email = email;
            this.detectedFace = detectedFace;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getUid() {
            return uid;
        }

        public List<String> getTags() {
            return tags;
        }

        public void setTags(List<String> tags) {
            this.tags = tags;
        }

        public Template getTemplate() {
            return template;
        }

        public void setTemplate(Template template) {
            this.template = template;
        }

        public String getPathImage() {
            return pathImage;
        }

        public void setPathImage(String pathImage) {
            this.pathImage = pathImage;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public String getLocale() {
            return locale;
        }

        public void setLocale(String locale) {
            this.locale = locale;
        }


        /**
         * Builds the object tree written as the json part. It has a top-level uid, locale and
         * optional template, a nested selfie with tags, device_type and detected_face, and a
         * campaign entry. The entry is filled on every call, so both endpoints receive it. Its
         * country comes from UserInfo and its market from MarketInfo, not from Parameters.
         */
        public PostSelfieJson generateJson() {
            PostSelfieJson json = new PostSelfieJson();
            json.setTemplate(getTemplate());
            json.setUid(getUid());

            json.setLocale(getLocale());

            // Selfie is a non-static inner class of PostSelfieJson, so it needs an enclosing
            // instance, and json.new supplies it.
            PostSelfieJson.Selfie selfie = json.new Selfie();
            selfie.setTags(getTags());
            selfie.setDeviceType("Android2");
            selfie.setDetectedFace(detectedFace);
            json.setSelfie(selfie);

            CampaignEntry entry = new CampaignEntry();
            entry.setCountry(UserInfo.getCountry());
            entry.setDeviceType("Android2");
            // The same locale value serves as the top-level locale and as the entry's language.
            entry.setLanguage(getLocale());
            entry.setMarket(MarketInfo.MARKET_NAME);
            entry.setEmail(getEmail());
            json.setEntry(entry);

            return json;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public boolean isDetectedFace() {
            return detectedFace;
        }

        public void setDetectedFace(boolean detectedFace) {
            this.detectedFace = detectedFace;
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        private class PostSelfieJson implements Serializable {
            @JsonProperty
            private String uid;
            @JsonProperty
            private Selfie selfie;
            @JsonInclude(JsonInclude.Include.NON_NULL)
            @JsonProperty
            private Template template;
            @JsonProperty
            private String locale;
            @JsonInclude(JsonInclude.Include.NON_NULL)
            @JsonProperty
            private CampaignEntry entry;

            public String getUid() {
                return uid;
            }

            public void setUid(String username) {
                this.uid = username;
            }

            public Selfie getSelfie() {
                return selfie;
            }

            public void setSelfie(Selfie selfie) {
                this.selfie = selfie;
            }

            public Template getTemplate() {
                return template;
            }

            public void setTemplate(Template template) {
                this.template = template;
            }

            public String getLocale() {
                return locale;
            }

            public void setLocale(String locale) {
                this.locale = locale;
            }

            public CampaignEntry getEntry() {
                return entry;
            }

            public void setEntry(CampaignEntry entry) {
                this.entry = entry;
            }

            class Selfie implements Serializable {
                @JsonProperty("device_type")
                private String deviceType;
                @JsonProperty
                private List<String> tags;
                @JsonProperty("detected_face")
                private boolean detectedFace;

                public List<String> getTags() {
                    return tags;
                }

                public void setTags(List<String> tags) {
                    this.tags = tags;
                }

                public String getDeviceType() {
                    return deviceType;
                }

                public void setDeviceType(String device_type) {
                    this.deviceType = device_type;
                }

                public void setDetectedFace(boolean detectedFace) {
                    this.detectedFace = detectedFace;
                }

            }
        }
    }

    public PostSelfieApi(ApiCallback<Void> delegate, Parameters parameters, boolean campaign) {
        super(delegate);
        this.parameters = parameters;
        this.campaign = campaign;
    }

    /**
     * Steps run in a fixed order: decode the image, write the temporary PNG, build the request,
     * add the image and json parts, execute, then map the status. The image must be written before
     * the FileBody that streams it is sent.
     */
    @Override
    protected AsyncTaskResult<Void> doInBackground(Void... voids) {
        HttpClient httpClient = new DefaultHttpClient();
        File filePost = null;
        try {
            {
                // A null bitmap, for example when the file cannot be decoded, returns the
                // IOException resource before any network work. The finally block still runs, with
                // filePost still null.
                Bitmap bm = BitmapUtils.decodeFileImage(new File(parameters.getPathImage()),
                        POST_IMAGE_WIDTH, POST_IMAGE_HEIGHT);
                if (bm == null) return new AsyncTaskResult<>(R.string.IOException);
                // createTempFile gives a unique name in the default temporary directory. The PNG
                // is written there and streamed from there.
                filePost = File.createTempFile("template-post", ".png");
                FileOutputStream out = new FileOutputStream(filePost);

                // PNG is lossless, so the encoder ignores the quality value 100.
                bm.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                // Frees the pixel memory once the PNG is on disk, because the bitmap is not used
                // after this.
                if (bm != null) bm.recycle();
            }
            // Change to HTTP 1.1
            httpClient.getParams().setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
            /** http multi-part request */
            StringBuilder requestUrl = new StringBuilder();
            // The upload goes over HTTPS, and the path is chosen by the campaign flag.
            requestUrl.append("https://www.photo-app.example");
            if (campaign) {
                requestUrl.append(CAMPAIGN_END_POINT);
            } else {
                requestUrl.append(END_POINT);
            }
            Log.d("", "url :" + requestUrl.toString());

            HttpPost httpPost = new HttpPost(new URI(requestUrl.toString()));
            MultipartEntity multiPartEntity = new MultipartEntity();

            // The server sees the fixed filename template-post.png, not the random temporary name.
            ContentBody image = new FileBody(filePost, "template-post.png", "image/png", null);
            multiPartEntity.addPart("image", image);

            // json
            ObjectMapper objectMapper = new ObjectMapper();
            // A Jackson failure here is an IOException subtype and is reported as IOException.
            String jsonString = objectMapper.writeValueAsString(parameters.generateJson());
            // Sent as a text part with type application/json and UTF-8, so non-ASCII tags and
            // locale values are encoded correctly.
            multiPartEntity
                    .addPart("json", new StringBody(jsonString, "application/json",
                            Charset.forName("UTF-8")));

            httpPost.setEntity(multiPartEntity);
            HttpResponse response = httpClient.execute(httpPost);

            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();

            Log.d("", jsonString);
            // Only 200 is success, and it carries a null value. The response body is never read.
            if (statusCode == 200) {
                return new AsyncTaskResult<>(null);
            } else {
                return new AsyncTaskResult<>(R.string.SERVER_ERROR);
            }
        } catch (URISyntaxException e) {
            // Unlike the catch clauses in the neighbouring request classes, these do not print the
            // exception. Each type just maps to its string resource.
            return new AsyncTaskResult<>(R.string.SERVER_ERROR);
        } catch (ClientProtocolException e) {
            return new AsyncTaskResult<>(R.string.ClientProtocolException);
        } catch (IOException e) {
            return new AsyncTaskResult<>(R.string.IOException);
        } finally {
            httpClient.getConnectionManager().shutdown();
            // The client is shut down first, releasing the connection that streamed the file, and
            // then the temporary PNG is removed.
            if (filePost != null) filePost.delete();
        }
    }
}
