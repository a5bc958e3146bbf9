/*
 * Calls a profile page receives when shown, hidden or given new top padding.
 */
package jp.privilin.decoproject.myprofile;

public interface MyProfileFragmentInterface {
	void onPageSelected();
	void onPageUnSelected();
	void updatePadding(int pixels);
}
