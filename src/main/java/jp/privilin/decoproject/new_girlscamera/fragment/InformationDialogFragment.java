package jp.privilin.decoproject.new_girlscamera.fragment;

import android.support.v4.app.DialogFragment;

/**
 * Dialog for the latest information. The host activity implements OnCustomDialogListener to hear
 * which button was pressed, with the dialog's tag.
 */
public class InformationDialogFragment extends DialogFragment {

    public interface OnCustomDialogListener {
        void onInformationPositiveClick(String tag);
        void onInformationNegativeClick(String tag);
    }
}
