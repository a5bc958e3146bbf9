package jp.privilin.decoproject.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Screen size helpers.
 */
public class ScreenUtils {

    /**
     * True on large and extra-large screens.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int convertDIPToPixels(Context context, int dip) {
        return BitmapUtils.convertDpToPixels(dip, context);
    }

    /**
     * Makes the view as wide as the screen and as high as its image's aspect ratio asks.
     */
    public static void resizeFullWidthForImageView(Activity activity, ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = width;
        params.height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
        imageView.setLayoutParams(params);
    }
}
