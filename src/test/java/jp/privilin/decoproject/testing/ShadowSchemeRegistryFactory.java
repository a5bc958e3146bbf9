package jp.privilin.decoproject.testing;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.conn.SchemeRegistryFactory;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Lets DefaultHttpClient speak https in the sandbox. There, SSLSocketFactory is Android's (from
 * android-all), which lacks the SchemeSocketFactory interface that httpclient 4.5's default
 * registry expects; the older Scheme constructor wraps it in httpclient's own adaptor instead.
 */
@Implements(SchemeRegistryFactory.class)
public class ShadowSchemeRegistryFactory {

    @Implementation
    @SuppressWarnings("deprecation")
    public static SchemeRegistry createDefault() {
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
        registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        return registry;
    }
}
