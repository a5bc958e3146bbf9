/*
 * Contract for the host of the profile pages: pages pass it the stamp, hot artwork, selfie,
 * favourite stamp or user that was picked, and ask it about refreshability and top padding.
 */
package jp.privilin.decoproject.myprofile;

import jp.privilin.decoproject.jackson.HotArtwork;
import jp.privilin.decoproject.jackson.Selfie;
import jp.privilin.decoproject.jackson.Stamp;
import jp.privilin.decoproject.jackson.User;
import jp.privilin.decoproject.model.FavoriteStamp;

public interface MyProfileActivityInterface {
	void onMyStampSelected(Stamp stamp);
	void onMyHotArtworkSelected(HotArtwork hotArtwork);
	void onMySelfieSelected(Selfie selfie);
	void onFavoriteStampSelected(FavoriteStamp favoriteStamp);
	void onUserSelected(User user);
	boolean isRefreshable();
	int getTopPadding();
}
