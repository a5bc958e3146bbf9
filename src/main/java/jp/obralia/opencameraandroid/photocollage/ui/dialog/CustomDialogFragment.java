/*
 * Gives the fragment a dialog built from a fixed style and layout. The dialog window's background
 * is made transparent, so only what the layout itself draws is visible.
 */
package jp.obralia.opencameraandroid.photocollage.ui.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import jp.obralia.opencameraandroid.R;

/**
 * Public, so the fragment manager can re-create it.
 */
public class CustomDialogFragment extends DialogFragment  {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.AnimationDialog);
        dialog.setContentView(R.layout.fragment_over_layer_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        return dialog;
    }

}
