/*
 * Entry screen that gets a photo from the camera or the gallery, passes it to the photo editor,
 * and then shows the edited result. A tap on the camera button opens a camera-or-gallery choice.
 * The camera path stores the target file path in imageFilePath before capture, and that field is
 * kept across recreation. onActivityResult sends both sources to confirmPhotoEdit, which starts
 * PhotoEditActivity with a save path. The editor's result then builds a Uri from that path and
 * starts FinishActivity. A settings dialog offers two web pages and a support email.
 */
package jp.privilin.decoproject.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import java.io.File;

import jp.privilin.decoproject.Constants;
import jp.privilin.decoproject.R;
import jp.privilin.decoproject.util.CameraHelper;
import jp.privilin.decoproject.util.FileUtils;
import jp.privilin.decoproject.util.GAHelper;
import jp.obralia.opencameraandroid.photocollage.PhotoEditActivity;

import org.apache.commons.lang3.StringUtils;

public class BaseActivity extends FragmentActivity {
    /**
     * These request codes tell the results apart in onActivityResult, so the three values must
     * stay distinct.
     */
    public static final int REQUEST_CODE_CAMERA_CAPTURE = 8;
    public static final int REQUEST_CODE_GALLERY = 3;
    public static final int REQUEST_CODE_PHOTO_EDIT = 991;
    /**
     * Absolute path of the file the camera app is asked to write into. startCamera sets it, and
     * handleCameraCapture reads it and then clears it.
     */
    private String imageFilePath;
    private static final String KEY_IMAGE_FILE_PATH = "imageFilePath";

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the pending camera path, so a capture that returns after the activity was
            // recreated can still find its file.
            imageFilePath = savedInstanceState.getString(KEY_IMAGE_FILE_PATH);
        }
        setContentView(R.layout.content_frame);

        // getClass() gives the runtime class, so a subclass reports under its own simple name.
        GAHelper.sendView(this, this.getClass().getSimpleName());

        // These ids must exist in content_frame. Otherwise findViewById returns null and
        // setOnClickListener throws.
        findViewById(R.id.rlCamera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCameraOrGalleryDialog();
            }
        });

        findViewById(R.id.coordisnap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BaseActivity.this, CoordiSnapScreenActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.setting_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment dialog = new SettingDialogFragment();
                dialog.show(getSupportFragmentManager(), "setting");
            }
        });
    }

    /*
 * (non-Javadoc)
 *
 * @see android.app.Activity#onResume()
 */
    @Override
    public void onResume() {
        super.onResume();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /*
         * (non-Javadoc)
         *
         * @see android.support.v4.app.FragmentActivity#onDestroy()
         */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without this, a process or configuration restart while the camera app is in front would
        // lose the path, and handleCameraCapture would ignore the capture.
        outState.putString(KEY_IMAGE_FILE_PATH, imageFilePath);
    }

    /**
     * Declared static, so the fragment manager can recreate it through its no-argument
     * constructor.
     */
    public static class SettingDialogFragment extends DialogFragment {
        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final CharSequence[] items = {
                    "Terms of Service",
                    "Privacy Policy",
                    "Report a Problem"
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which is the index into items, so the case order must match the order of the
                    // array above.
                    switch (which) {
                        case 0:
                            // Terms of Service
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://assets.company.example/assets/tos.html")));
                            break;
                        case 1:
                            // Privacy Policy
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.company.example/page/privacypolicy")));
                            break;
                        case 2:
                            // Report a Problem
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@company.example"});
                            intent.putExtra(Intent.EXTRA_SUBJECT, "Contact us - Android " + Constants.APP_NAME);
                            // The body starts with the device model and a blank line, leaving room
                            // for the user's text.
                            intent.putExtra(Intent.EXTRA_TEXT, Build.MODEL + "\n\n");
                            startActivity(Intent.createChooser(intent, "Send Email"));
                            break;
                        default:
                            break;
                    }
                }
            });
            return builder.create();
        }
    }

    /**
     * カメラ or ギャラリーの選択肢表示
     *
     */
    private void showCameraOrGalleryDialog() {
        // When no activity can handle the capture intent, the gallery opens straight away and no
        // dialog is shown.
        boolean isCameraIntentAvailable = CameraHelper.isCameraIntentAvailable(this);
        if (!isCameraIntentAvailable) {
            startGallery();
        } else {
            new AlertDialog.Builder(this)
                    .setItems(R.array.camera_or_gallery,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        final DialogInterface dialog,
                                        final int which) {
                                    // Index 0 of the camera_or_gallery array means camera, and any
                                    // other index opens the gallery, so the array's order matters.
                                    if (which == 0) {
                                        startCamera();
                                    } else {
                                        startGallery();
                                    }
                                }
                            }).show();
        }
    }

    private void startCamera() {
        // This is null if the file could not be created or the launch failed, and
        // handleCameraCapture then ignores the result.
        imageFilePath = CameraHelper.startCameraAndGetImageFilePath(this, REQUEST_CODE_CAMERA_CAPTURE);
    }

    /**
     * ギャラリー呼び出し
     *
     */
    private void startGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, REQUEST_CODE_GALLERY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both gallery and camera results lead to confirmPhotoEdit. That starts the editor, whose
        // result comes back below as REQUEST_CODE_PHOTO_EDIT.
        switch (requestCode) {
            case REQUEST_CODE_GALLERY:
                if (resultCode == RESULT_OK) {
                    confirmPhotoEdit(data.getData());
                }
                break;
            case REQUEST_CODE_CAMERA_CAPTURE:
                handleCameraCapture(resultCode);
                break;
            default:
                break;
        }

        // Kept outside the switch, where this request code falls to default. The edited photo is
        // handled here.
        if (requestCode == REQUEST_CODE_PHOTO_EDIT) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Uri imageUri = null;

                    // The editor was given its save location under the key EDITED_PHOTO_SAVE_PATH
                    // in confirmPhotoEdit, and the same key is read back from the result. The Uri
                    // built here has only a path and no scheme, and FinishActivity uses its
                    // getPath().
                    Uri.Builder builder = new Uri.Builder();
                    builder.path(data
                            .getStringExtra("EDITED_PHOTO_SAVE_PATH"));
                    imageUri = builder.build();

                    if (imageUri != null) {
                        builder.path(data.getStringExtra("EDITED_PHOTO_SAVE_PATH"));

                        Bundle bundle = new Bundle();

                        Intent intent = new Intent(this, FinishActivity.class);
                        intent.putExtras(bundle);
                        intent.setData(imageUri);
                        // FinishActivity sets no result, so its return comes back here as
                        // RESULT_CANCELED and the branch above skips it.
                        startActivityForResult(intent, requestCode);
                    }
                }
            }
        }
    }

    private void handleCameraCapture(int resultCode) {
        // isNotEmpty is false for both null and "", so a capture whose path was never recorded is
        // ignored.
        if (resultCode == RESULT_OK && StringUtils.isNotEmpty(imageFilePath)) {
            // Rewrites the captured file as a downsampled, upright JPEG. If that fails with an
            // IOException, the original file Uri is returned.
            Uri uri = CameraHelper.sampleAndRotateIfNcecessary(this, imageFilePath);
            confirmPhotoEdit(uri);
            // Cleared after use, so a later camera result cannot pick up an old path.
            imageFilePath = null;
        }
    }

    /**
     * 写真編集画面を開く
     */
    public void confirmPhotoEdit(final Uri imageUri) {
        // If no save directory can be created, the editor is not started and the picked image goes
        // nowhere.
        File photoSaveFile = FileUtils.createPhotoSavePath(getApplicationContext());
        if (photoSaveFile != null) {
            Intent intent = new Intent(this, PhotoEditActivity.class);
            intent.putExtra("EDIT_PHOTO_TYPE_CONTENT_PROVIDER_RESOLVABLE", true);
            // The key must match the one read back in onActivityResult. Otherwise the edited
            // photo's location is lost.
            intent.putExtra("EDITED_PHOTO_SAVE_PATH", photoSaveFile.getPath());
            intent.setData(imageUri);
            startActivityForResult(intent, REQUEST_CODE_PHOTO_EDIT);
        }
    }
}
