/*
 * Posts, lists and deletes selfies through ApiCall.run, listing by a tag unique to each test
 * instance so that a listing holds only that test's posts. post writes a real 480 by 640 PNG to a
 * temp file and sends it with the tag. list fetches page 1, latest first, and delete removes a
 * selfie by id as a given user. The deletion test checks that another user's attempt fails and
 * leaves the selfie listed, while the owner's attempt empties the list.
 */
package jp.privilin.decoproject.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.UUID;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.api.selfie.DeleteSelfieApi;
import jp.privilin.decoproject.api.selfie.PostSelfieApi;
import jp.privilin.decoproject.api.selfie.SelfieListApi;
import jp.privilin.decoproject.jackson.Selfie;
import jp.privilin.decoproject.jackson.User;
import jp.privilin.decoproject.testing.ApiCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelfieApiTest {

    /**
     * JUnit builds one instance per test method, so each test gets its own tag, and the size
     * checks rely on no other post carrying it.
     */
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

        // Another user's delete reports the general server error resource.
        assertEquals(R.string.SERVER_ERROR, delete(other, id).failure);
        // The failed delete left the selfie in place.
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

    private void post(User user) throws Exception {
        File photo = File.createTempFile("selfie", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // This is a blank ARGB bitmap of known size; PNG is lossless, so the quality value of
            // 100 has no effect.
            Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PostSelfieApi.Parameters selfie = new PostSelfieApi.Parameters(user.getUid(), List.of(tag), null,
                photo.getPath(), null, null, "ja", null, true);
        // The trailing false goes to the API object itself; a failure of 0 means the post
        // succeeded.
        assertEquals(0, ApiCall.<Void>run(callback -> new PostSelfieApi(callback, selfie, false)).failure);
    }
}
