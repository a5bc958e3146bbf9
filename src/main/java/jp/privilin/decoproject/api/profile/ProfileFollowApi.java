/*
 * Supplies only the follow URL, built from the Parameters uid and the target User's own uid. The
 * base class runs the GET and parses the returned User.
 */
package jp.privilin.decoproject.api.profile;

import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.jackson.User;

public class ProfileFollowApi extends AbstractProfileFriendshipApi {

    public ProfileFollowApi(ApiCallback<User> delegate, AbstractProfileFriendshipApi.Parameters p) {
        super(delegate, p);
    }

    @Override
    protected String getRequestUrl() {
        // getTarget must be non-null here, e.g. uid a with target uid b gives uid=a&target_uid=b.
        StringBuilder requestUrl = new StringBuilder();
        requestUrl.append("http://www.api-host.example").append("/api/users/profile/follow.json?")
                .append("uid=").append(mParameters.getUid())
                .append("&" + "target_uid=").append(mParameters.getTarget().getUid());

        return requestUrl.toString();
    }

}
