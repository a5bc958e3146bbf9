package jp.obralia.opencameraandroid.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Alert dialog helpers.
 */
public class AlertUtils {

    /**
     * An OK / Cancel dialog; OK runs the listener, Cancel only closes.
     */
    public static AlertDialog getSelectableAlertDialog(Activity activity, int titleResId, int messageResId, DialogInterface.OnClickListener positiveListener) {
        return new AlertDialog.Builder(activity)
                .setTitle(titleResId)
                .setMessage(messageResId)
                .setPositiveButton(android.R.string.ok, positiveListener)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /**
     * A dialog with one OK button.
     */
    public static AlertDialog getAlertDialog(Activity activity, int titleResId, int messageResId) {
        return getAlertDialog(activity, activity.getString(titleResId), activity.getString(messageResId));
    }

    /**
     * A dialog with one OK button.
     */
    public static AlertDialog getAlertDialog(Activity activity, String title, String message) {
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
