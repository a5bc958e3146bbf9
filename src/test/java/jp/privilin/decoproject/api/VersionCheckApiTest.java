/*
 * Asks the server whether a newer app version exists for a market and a current version. Data is
 * TRUE when a newer version exists and FALSE when the given version is the latest. An unknown
 * market reports the NO_VERSION resource as its failure.
 */
package jp.privilin.decoproject.api;

import static org.junit.Assert.assertEquals;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.testing.ApiCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckApiTest {

    @Test
    public void anOlderVersionHasAnUpdate() throws Exception {
        assertEquals(Boolean.TRUE, check("google", "0.9").data);
    }

    @Test
    public void theLatestVersionHasNone() throws Exception {
        assertEquals(Boolean.FALSE, check("google", "1.0").data);
    }

    @Test
    public void aMarketWithoutVersionsSaysSo() throws Exception {
        // Only the failure resource is checked here, not the data.
        assertEquals(R.string.NO_VERSION, check("nowhere", "1.0").failure);
    }

    private static ApiCall<Boolean> check(String market, String version) throws Exception {
        return ApiCall.run(callback -> new SmartPhoneApplicationVersionCheckUpdateApi(callback,
                new SmartPhoneApplicationVersionCheckUpdateApi.Parameters(market, version)));
    }
}
