package jp.privilin.decoproject.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.preference.Preference;

import jp.privilin.decoproject.utils.MySharePreferences;

/**
 * Opens a ColorPickerDialog on the colour stored under "ColorCode". The picked colour is stored
 * there before the OnPreferenceChangeListener is told, so listeners read it back from the store.
 */
public class ColorPickerPreference extends Preference implements
        Preference.OnPreferenceClickListener, ColorPickerDialog.OnColorChangedListener {

    private static final String KEY_COLOR = "ColorCode";

    private final MySharePreferences sharePre;
    private ColorPickerDialog dialog;

    public ColorPickerPreference(Context context, MySharePreferences sharePre) {
        super(context);
        this.sharePre = sharePre;
    }

    /**
     * Shows the dialog. A colour never stored (0) starts as black.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        int color = sharePre.getColorCode(KEY_COLOR);
        dialog = new ColorPickerDialog(getContext(), color == 0 ? Color.BLACK : color);
        dialog.setOnColorChangedListener(this);
        dialog.show();
        return false;
    }

    /**
     * Applies to the dialog already shown by onPreferenceClick.
     */
    public void setAlphaSliderEnabled(boolean enable) {
        dialog.setAlphaSliderVisible(enable);
    }

    @Override
    public void colorChanged(int color) {
        sharePre.setColorCode(KEY_COLOR, color);
        callChangeListener(color);
    }
}
