/*
 * Helpers for inflating layouts with the system LayoutInflater, setting visibility on a set of
 * child views, and setting a view's background and layout size, with the background setter chosen
 * by API level.
 */
package jp.obralia.opencameraandroid.util.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import jp.obralia.opencameraandroid.util.DeviceUtils;

public class LayoutUtils {

	public static LayoutInflater getSystemLayoutInflater(Context context){
		return (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public static android.view.View inflate(Context context, int resource, ViewGroup root, boolean attachToRoot){
		return getSystemLayoutInflater(context).inflate(resource, root, attachToRoot);
	}

	/**
	 * Inflate the Layout.
	 * Attaches to root when root is not null.
	 * @param resource Layout ID
	 */
	public static android.view.View inflate(Context context, int resource, ViewGroup root){
		// Example: a null root inflates a detached view and returns it, while a non-null root
		// attaches the inflated view and returns the root.
		return inflate(context, resource, root, root != null);
	}

	public static void recursiveSetVisibility(android.view.View viewGroup, int [] viewIds, int viewVisibility){
		android.view.View view = null;
		for(int i = 0; i < viewIds.length; i++){
			// findViewById searches the whole subtree, so nested views are found, and IDs that are
			// not present are ignored.
			view = viewGroup.findViewById(viewIds[i]);
			if(view != null){
				view.setVisibility(viewVisibility);
			}
		}

	}

	/* ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	 * Class of View
	 *
	++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++ */

	public static class View {

		@SuppressLint("NewApi")
		public static void setBackground(android.view.View view, Drawable drawable){

			// setBackground is available from API 16; older versions use setBackgroundDrawable.
			if(DeviceUtils.getApiLevel() >= 16){
				view.setBackground(drawable);
			} else {
				view.setBackgroundDrawable(drawable);
			}
		}

		/**
		 * Overwrite the size in the LayoutParams.
		 */
		public static void setSize(android.view.View view, final int width, final int height){
			// The view must already have LayoutParams, or this dereference throws
			// NullPointerException.
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			lp.width = width;
			lp.height = height;
			// Setting the params back, rather than only changing them in place, makes the view
			// request a new layout.
			view.setLayoutParams(lp);
		}
	}
}
