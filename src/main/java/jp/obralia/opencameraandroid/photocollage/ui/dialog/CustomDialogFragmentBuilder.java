/*
 * Factory with no options or state; each build call returns a new CustomDialogFragment.
 */
package jp.obralia.opencameraandroid.photocollage.ui.dialog;

import android.support.v4.app.DialogFragment;

public class CustomDialogFragmentBuilder {
	
	private CustomDialogFragmentBuilder(){}
	
	public static CustomDialogFragmentBuilder newBuilder() {
		return new CustomDialogFragmentBuilder();
	}
	
	
	public DialogFragment build() {
		final DialogFragment customDialog = new CustomDialogFragment();
		return customDialog;
	}

}
