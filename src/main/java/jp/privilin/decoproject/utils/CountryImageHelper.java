package jp.privilin.decoproject.utils;

import android.content.Context;
import android.widget.ImageView;

import java.util.Locale;

import jp.privilin.decoproject.R;

/**
 * Shows a country's flag: the drawable "country_" + the lower-case code, e.g. country_jp, or
 * country_un when the app has none for the code.
 */
public class CountryImageHelper {

    public static void injectImage(ImageView imageView, String countryCode) {
        Context context = imageView.getContext();
        int resId = context.getResources().getIdentifier("country_" + String.valueOf(countryCode).toLowerCase(Locale.US),
                "drawable", context.getPackageName());
        imageView.setImageResource(resId != 0 ? resId : R.drawable.country_un);
    }
}
