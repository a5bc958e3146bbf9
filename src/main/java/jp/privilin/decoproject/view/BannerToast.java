package jp.privilin.decoproject.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import jp.privilin.decoproject.R;

/**
 * トースト表示を行うためのコンポーネント
 * 
 */
public class BannerToast {

	/**
	 * One Toast and one image view are reused across calls, built from the application context of
	 * the first context passed in.
	 */
	static private Toast toast;
	static private ImageView banner;

	/**
	 * トーストを表示
	 * 
	 * @param context
	 * @param drawableid
	 */
	static public void show(Context context, int drawableid) {
		if (toast == null) {
			View layout = LayoutInflater.from(context.getApplicationContext()).inflate(
					R.layout.banner_new_toast, null);

			// Imageメッセージを置き換え
			banner = (ImageView) layout.findViewById(R.id.new_banner);
			banner.setImageResource(drawableid);

			toast = new Toast(context.getApplicationContext());
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setView(layout);
		}
		else
		{
			banner.setImageResource(drawableid);
		}
		// A null window token means the toast is not showing, so repeated calls swap the image
		// without queuing more toasts.
		if (toast.getView().getWindowToken() == null) {
			toast.show();
		}
	}
}
