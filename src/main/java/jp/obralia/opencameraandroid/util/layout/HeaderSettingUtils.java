/*
 * Attaches a click listener to one of the cancel, restore, save or enter items, found by a fixed
 * ID inside a given header view.
 */
package jp.obralia.opencameraandroid.util.layout;

import android.view.View;

import jp.obralia.opencameraandroid.R;

public class HeaderSettingUtils {

	public static void cancelButton(View headerLayout, View.OnClickListener listener){
		View btn = headerLayout.findViewById(R.id.headerMenuItemCancel);
		// The header must contain this ID; if findViewById returns null, this call throws
		// NullPointerException.
		btn.setOnClickListener(listener);
	}

	public static void restoreButton(View headerLayout, View.OnClickListener listener){
		View btn = headerLayout.findViewById(R.id.headerMenuItemRestore);
		btn.setOnClickListener(listener);
	}

	public static void saveButton(View headerLayout, View.OnClickListener listener){
		View btn = headerLayout.findViewById(R.id.headerMenuItemSave);
		btn.setOnClickListener(listener);
	}

	public static void enterButton(View headerLayout, View.OnClickListener listener){
		View btn = headerLayout.findViewById(R.id.headerMenuItemEnter);
		btn.setOnClickListener(listener);
	}
}
