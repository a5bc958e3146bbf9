/*
 * Overrides getRequestUrl from AbstractProfileFriendshipApi to point the shared friendship request
 * at the unfollow endpoint. The query carries the acting uid and the target user's uid, neither
 * URL-encoded.
 */
package jp.privilin.decoproject.api.profile;

import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.jackson.User;

public class ProfileUnfollowApi extends AbstractProfileFriendshipApi {

	public ProfileUnfollowApi(ApiCallback<User> delegate,	AbstractProfileFriendshipApi.Parameters parameters) {
		super(delegate, parameters);
	}

	@Override
	protected String getRequestUrl() {
		StringBuilder urlSb = new StringBuilder();
		urlSb.append("http://www.photo-app.example")
			.append("/api/users/profile/unfollow.json?uid=").append(mParameters.getUid())
			.append("&target_uid=").append(mParameters.getTarget().getUid());
		return urlSb.toString();
	}
}
