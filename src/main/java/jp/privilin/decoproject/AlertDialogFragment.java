package jp.privilin.decoproject;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

/**
 * Dialog with a message and OK and Cancel buttons. The host activity must implement
 * OnCustomDialogListener; it is told which button was pressed, with the dialog's tag so one host
 * can tell several dialogs apart.
 */
public class AlertDialogFragment extends DialogFragment {

    public interface OnCustomDialogListener {
        void onPositiveClickListener(String tag);
        void onNegativeClickListener(String tag);
    }

    private static final String MESSAGE_KEY = "message_key";

    private OnCustomDialogListener mListener;

    /**
     * The message is kept in the arguments, so it is still there when the fragment is recreated.
     */
    public static AlertDialogFragment newInstance(int messageId) {
        AlertDialogFragment f = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putInt(MESSAGE_KEY, messageId);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mListener = (OnCustomDialogListener) activity;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(getArguments().getInt(MESSAGE_KEY))
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mListener.onNegativeClickListener(getTag());
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mListener.onPositiveClickListener(getTag());
                    }
                })
                .create();
    }
}
