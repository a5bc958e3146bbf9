package jp.privilin.decoproject.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URL;

import javax.xml.parsers.SAXParserFactory;

import jp.privilin.decoproject.internet.UserProfile;
import jp.privilin.decoproject.jackson.User;
import jp.privilin.decoproject.testing.ApiCall;
import jp.privilin.decoproject.testing.DiyScreens;
import standin.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/** The older screens' XML lists, read as those screens do: a SAX reader with the app's handler. */
@RunWith(RobolectricTestRunner.class)
public class XmlListTest {

    @Before
    public void startBackend() throws Exception {
        Backend.start();
    }

    @Test
    public void theStampListGivesEachStampWithItsCreator() throws Exception {
        parse("http://www.service.example/api/postlist.php?p=1&category=official", new GridViewXMLParser());

        assertTrue(GridViewXMLParser.getSitesAllList().stream()
                .anyMatch(stamp -> stamp.getTitle().equals("Official stamp 1") && stamp.getName().equals("Deco Official")));
    }

    @Test
    public void aTitleWithAnAmpersandIsReadWhole() throws Exception {
        // A category named after a fresh user's uid holds only this test's post, so the first item
        // read back is that post.
        String category = "amp_" + ApiCall.newUser().getUid();
        DiyScreens.post(ApiCall.newUser().getUid(), category, "Tom & Jerry");

        parse("http://www.service.example/api/postlist.php?p=1&category=" + category, new GridViewXMLParser());

        // A SAX reader may hand a title's text in several pieces around the escaped ampersand; the
        // whole title must still come back.
        assertEquals("Tom & Jerry", GridViewXMLParser.getSitesAllList().get(0).getTitle());
    }

    @Test
    public void followingShowsInTheProfileCounts() throws Exception {
        User fan = ApiCall.newUser(), star = ApiCall.newUser();

        parse("http://www.stampshare.example/api/users/profile/follow?uid=" + fan.getUid() + "&target_uid=" + star.getUid(),
                new FollowShowXMLParser());

        UserProfile profile = FollowShowXMLParser.getSitesAllList().get(0);
        assertEquals(star.getUid(), profile.getUid());
        // After this request the star's profile counts one follower, the fan.
        assertEquals(1, profile.getFollowers());
        assertEquals(1, FollowShowXMLParser.getAnonymousFolloweCount());
    }

    /**
     * Parses whatever the URL answers with through the given handler, which keeps its results for
     * the caller to read afterwards.
     */
    private static void parse(String url, DefaultHandler handler) throws Exception {
        XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        reader.setContentHandler(handler);
        reader.parse(new InputSource(new URL(url).openStream()));
    }
}
