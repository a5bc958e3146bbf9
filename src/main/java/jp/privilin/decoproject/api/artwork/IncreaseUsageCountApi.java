/*
 * Supplies IncreaseCountApi with the increase_usage_count URI for one artwork plus the Android
 * device type, so the shared GET raises its usage count.
 */
package jp.privilin.decoproject.api.artwork;

import java.net.URI;
import java.net.URISyntaxException;

import jp.privilin.decoproject.DeviceType;
import jp.privilin.decoproject.api.ApiCallback;

/**
 * 作品使用数加算 API.
 */
public class IncreaseUsageCountApi extends IncreaseCountApi {

	/**
	 * コンストラクタ.
	 */
	public IncreaseUsageCountApi(ApiCallback<Void> delegate, Long artworkId) {
		super(delegate, artworkId);
	}

	@Override
	protected URI getRequestURI(Long artworkId) throws URISyntaxException {
		StringBuilder requestUrl = new StringBuilder();

		// Artwork 42 yields /api/artworks/42/increase_usage_count?device= followed by the Android
		// device value; only the path segment differs from the other counters.
		requestUrl
				.append("http://www.deco-artworks.example")
				.append(String.format("/api/artworks/%d/increase_usage_count", artworkId))
				.append("?device=")
				.append(DeviceType.ANDROID.getDevice());

		return new URI(requestUrl.toString());
	}

}
