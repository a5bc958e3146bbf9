package jp.privilin.decoproject.api;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.api.selfie.DeleteSelfieApi;
import jp.privilin.decoproject.api.selfie.SelfieListApi;
import jp.privilin.decoproject.jackson.Selfie;
import jp.privilin.decoproject.jackson.User;
import jp.privilin.decoproject.testing.ApiCall;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelfieApiTest {

    private final String tag = "tag" + UUID.randomUUID().toString().substring(0, 8);

    @Test
    public void aPostedSelfieIsListedUnderItsTag() throws Exception {
        User user = ApiCall.newUser();
        post(user);

        List<Selfie> listed = list();

        assertEquals(1, listed.size());
        assertEquals(user.getUid(), listed.get(0).getUser().getUid());
        assertEquals(List.of(tag), listed.get(0).getArtwork().getTags());
    }

    @Test
    public void onlyItsOwnerDeletesASelfie() throws Exception {
        User owner = ApiCall.newUser(), other = ApiCall.newUser();
        post(owner);
        long id = list().get(0).getId();

        assertEquals(R.string.SERVER_ERROR, delete(other, id).failure);
        assertEquals(1, list().size());
        assertEquals(0, delete(owner, id).failure);
        assertTrue(list().isEmpty());
    }

    private List<Selfie> list() throws Exception {
        SelfieListApi.Parameters latest = new SelfieListApi.Parameters(null, tag, null, SelfieListApi.SortType.LATEST, 1);
        return ApiCall.<List<Selfie>>run(callback -> new SelfieListApi(callback, latest)).data;
    }

    private static ApiCall<Selfie> delete(User user, long id) throws Exception {
        return ApiCall.run(callback -> new DeleteSelfieApi(callback, new DeleteSelfieApi.Parameters(user.getUid(), id)));
    }

    /**
     * Posts as PostSelfieApi does (that class is not in the build yet): the photo as the image
     * part, uid and tags in the json part.
     */
    private void post(User user) throws Exception {
        File image = File.createTempFile("selfie", ".png");
        Files.write(image.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        MultipartEntity parts = new MultipartEntity();
        parts.addPart("image", new FileBody(image, "image/png"));
        parts.addPart("json", new StringBody("{\"uid\":\"" + user.getUid() + "\",\"selfie\":{\"device_type\":\"Android2\","
                + "\"tags\":[\"" + tag + "\"],\"detected_face\":true},\"locale\":\"ja\",\"entry\":{}}", "application/json", UTF_8));
        HttpPost request = new HttpPost("http://www.photo-app.example/api/selfies");
        request.setEntity(parts);
        assertEquals(200, new DefaultHttpClient().execute(request).getStatusLine().getStatusCode());
    }
}
