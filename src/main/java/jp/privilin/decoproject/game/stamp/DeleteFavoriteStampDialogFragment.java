/*
 * Shows a confirmation dialog that asks whether to remove one favorite stamp and previews its
 * image from a local file path. newInstance stores the path in the arguments and records the
 * caller as the target fragment. onAttach then picks the listener, onCreate reads the path back,
 * and onCreateDialog builds the AlertDialog. Each button hands the fragment tag and the path to
 * the listener, which decides what happens; nothing is deleted here.
 */
package jp.privilin.decoproject.game.stamp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;

import jp.privilin.decoproject.R;

public class DeleteFavoriteStampDialogFragment extends DialogFragment {

    /**
     * Receives the button choice. tag is the tag the dialog was shown with, so one listener can
     * tell several dialogs apart; path is the image path given to newInstance.
     */
    public interface OnDialogListener {
        public void onPositiveClickListener(String tag, String path);
        public void onNegativeClickListener(String tag, String path);
    }

    /**
     * Set in onAttach. Both button handlers skip the call while it is null.
     */
    private OnDialogListener mListener;

    private String imagePath;

    private static final String IMAGE_PATH_KEY = "image_path_key";


    /**
     * The path goes into the arguments bundle so onCreate can read it back when the framework
     * recreates the fragment. Request code 0 is sent with targe; targe may be null, and then the
     * activity becomes the listener.
     */
    public static DeleteFavoriteStampDialogFragment newInstance(String imagePath, Fragment targe) {
        DeleteFavoriteStampDialogFragment f = new DeleteFavoriteStampDialogFragment();

        Bundle args = new Bundle();
        args.putString(IMAGE_PATH_KEY, imagePath);
        f.setArguments(args);
        f.setTargetFragment(targe, 0);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A set target fragment always wins over the activity. If that target does not implement
        // the interface, the cast fails and the activity is not tried.
        Fragment targetFragment = getTargetFragment();
        try {
            mListener = (targetFragment != null) ?
                    (OnDialogListener) targetFragment : (OnDialogListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Don't implement OnDialogListener.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null only if the fragment was built without newInstance, which leaves
        // imagePath null.
        Bundle args = getArguments();
        if (args != null) {
            imagePath = args.getString(IMAGE_PATH_KEY);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_remove_stamp, null, false);

        ImageView imageView = ((ImageView) view.findViewById(R.id.stamp_image_view));
        // new File needs a non-null path, so this line relies on newInstance having supplied one.
        // Picasso loads the file into the preview view.
        Picasso.with(getActivity()).load(new File(imagePath)).into(imageView);

        AlertDialog.Builder builder  = new AlertDialog.Builder(getActivity());
        builder.setView(view)
                .setTitle(R.string.remove_stamp_title)
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            mListener.onNegativeClickListener(getTag(), imagePath);
                        }
                    }
                })
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (mListener != null) {
                            mListener.onPositiveClickListener(getTag(), imagePath);
                        }
                    }
                });
        return builder.create();
    }
}
