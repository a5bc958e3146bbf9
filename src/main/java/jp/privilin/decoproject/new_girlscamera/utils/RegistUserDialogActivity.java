/*
 * Shows the sign-up screen, which gathers an avatar image, a display name, an account name and a
 * password. It marks each field with a red cross or a green check as the user goes. The OK click
 * validates locally, checks that the account name is free with a blocking HTTP GET on a worker
 * thread, then fills RegisterProfile and calls save and submit on the UI thread. Two static flags
 * carry the avatar and account-check results between the image picker callback, the key listeners
 * and the final check. The screen closes on cancel, on switching to login, or when a
 * UserChangeEvent arrives through EventBus.
 */
package jp.privilin.decoproject.new_girlscamera.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URI;
import java.util.Calendar;
import java.util.Map;

import jp.obralia.opencameraandroid.util.StreamUtils;
import jp.privilin.decoproject.BaseActivity;
import jp.privilin.decoproject.R;
import jp.privilin.decoproject.event.UserChangeEvent;
import jp.privilin.decoproject.model.RegisterProfile;
import jp.privilin.decoproject.model.UserInfo;
import jp.privilin.decoproject.new_girlscamera.girlscameraii.LoginActivity;
import jp.privilin.decoproject.utils.FoldingCirclesDrawable;
import jp.privilin.decoproject.utils.StringUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class RegistUserDialogActivity extends BaseActivity {
    /**
     * Request code handed to the image picker and matched again in onActivityResult.
     */
    private static final int SELECT_PHOTO = 100;

    /**
     * Static, so the values are shared by every instance in the process. onCreate resets
     * _registImg, while _registName is written only by validateAccount and checkAccount.
     */
    private static boolean _registImg = false;
    private static boolean _registName = false;

    @InjectView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @InjectView(R.id.cancelBtn)
    Button cancelBtn;
    @InjectView(R.id.okBtn)
    Button okBtn;
    @InjectView(R.id.loginBtn)
    Button loginBtn;

    @InjectView(R.id.imageButtonAvatar)
    ImageButton imageButtonAvatar;
    @InjectView(R.id.editTextDisplayName)
    EditText editTextDisplayName;
    @InjectView(R.id.editTextAccount)
    EditText editTextAccount;
    @InjectView(R.id.editTextPassword)
    EditText editTextPassword;
    @InjectView(R.id.imageViewAvatarCheck)
    ImageView imageViewAvatarCheck;
    @InjectView(R.id.imageViewDisplayNameCheck)
    ImageView imageViewDisplayNameCheck;
    @InjectView(R.id.imageViewNameCheck)
    ImageView imageViewNameCheck;
    @InjectView(R.id.imageViewPassCheck)
    ImageView imageViewPassCheck;

    /**
     * Created in onCreate, restore() is called on it, and it then collects the typed values before
     * save and submit.
     */
    private RegisterProfile registerProfile;

    public static Intent createIntent(Context context) {
        return new Intent(context, RegistUserDialogActivity.class);
    }

    /**
     * Starts the screen as an ordinary activity, so no result reaches the caller; cancelBtn's
     * setResult only matters to callers that use startActivityForResult with createIntent.
     */
    public static void showDialog(Context context) {
        Intent intent = createIntent(context);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.regist_user_dialog);
        // Must come after setContentView, because the injector looks up the views in the inflated
        // layout; every field used below is null before this.
        ButterKnife.inject(this);
        _registImg = false;
        // Registration lets onEvent receive UserChangeEvent; it is undone in onDestroy.
        EventBus.getDefault().register(this);

        mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(this)
                .colors(getResources().getIntArray(R.array.rainbow)).build());

        setEditTextListner();

        registerProfile = new RegisterProfile(this);
        registerProfile.restore();

        ColorAnimation.drawableBtnAnimation(okBtn, getResources().getColor(R.color.light_blue), getResources().getColor(R.color.light_green));
    }

    private void setEditTextListner() {
        editTextDisplayName.setOnKeyListener(new DisplayNameKeyListener());
        editTextAccount.setOnKeyListener(new AccountKeyListener());
        editTextPassword.setOnKeyListener(new PasswordKeyListener());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Finishes after starting LoginActivity, so this screen is closed rather than left underneath
     * it.
     */
    @OnClick(R.id.loginBtn)
    void loginBtn() {
        Intent intent = new Intent(RegistUserDialogActivity.this, LoginActivity.class);
        startActivity(intent);
        RegistUserDialogActivity.this.finish();
    }

    /**
     * Nothing is sent unless every check in checkUserInput passes. The spinner shown here is
     * hidden again on every failure path of submitNewUser, or by onEvent.
     */
    @OnClick(R.id.okBtn)
    void okBtn() {
        if (checkUserInput()) {
            mProgressBar.setVisibility(View.VISIBLE);
            // Gender and birthday are not asked for on this screen. They are always "female" and
            // the current date and time.
            registerProfile.setGender("female");
            Calendar calendar = Calendar.getInstance();
            registerProfile.setBirthday(calendar.getTime());
            submitNewUser();
        }
    }

    /**
     * Reports RESULT_CANCELED with an empty intent. This and loginBtn are the only user actions
     * that close the screen, since onBackPressed does nothing.
     */
    @OnClick(R.id.cancelBtn)
    void cancelBtn() {
        Intent returnIntent = new Intent();
        setResult(RESULT_CANCELED, returnIntent);
        this.finish();
    }

    /**
     * Opens any app that can pick an image; the chosen content Uri comes back in onActivityResult
     * under SELECT_PHOTO.
     */
    @OnClick(R.id.imageButtonAvatar)
    void imageButtonAvatar() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, SELECT_PHOTO);
    }

    /**
     * The local format check runs first on the UI thread, so an empty or malformed account never
     * triggers a network request. The availability check and the profile validation then run on a
     * new thread.
     */
    private void submitNewUser() {
        if (validateAccount()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // checkAccount(false) blocks on HTTP and updates the name check mark itself.
                    // Passing false skips the "available" toast, because the user did not press
                    // Enter on the field.
                    if (checkAccount(false)) {
                        registerProfile.setName(editTextDisplayName.getText().toString());
                        registerProfile.setAccount(editTextAccount.getText().toString());
                        registerProfile.setPassword(editTextPassword.getText().toString());

                        final Runnable successor;
                        // Joins every validation message with newlines and shows them in one
                        // toast. For example, errors "A" and "B" give "A\nB", with no trailing
                        // newline.
                        if (!registerProfile.isValid()) {
                            // 正しくない場合はエラーを表示する
                            Map<RegisterProfile.Parameter, String> errorMap = registerProfile
                                    .getValidationErrorMessages();
                            StringBuilder buffer = new StringBuilder();
                            boolean preError = false;
                            for (String error : errorMap.values()) {
                                if (preError) {
                                    buffer.append("\n");
                                }
                                buffer.append(error);
                                preError = true;
                            }
                            successor = new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(RegistUserDialogActivity.this, buffer.toString(),
                                            Toast.LENGTH_LONG).show();
                                    mProgressBar.setVisibility(View.INVISIBLE);
                                }
                            };
                        } else {
                            // When the profile is valid it is saved and then submitted. The
                            // spinner stays visible, because onEvent hides it when a
                            // UserChangeEvent arrives.
                            successor = new Runnable() {
                                @Override
                                public void run() {
                                    registerProfile.save();
                                    registerProfile.submit();
                                }
                            };
                        }
                        // The chosen successor touches views and shows toasts, so it is posted to
                        // the UI thread rather than run on this worker thread.
                        runOnUiThread(successor);
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mProgressBar.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                }
            }).start();
        } else {
            // Reached when validateAccount has already shown its toast; only the spinner okBtn
            // just showed needs hiding.
            mProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Checks every field rather than stopping at the first failure, so all red marks appear at
     * once; the result is true only if none failed.
     */
    private boolean checkUserInput() {
        boolean result = true;
        // Only the failure mark is set here, because setImageToRegisProfile sets the green mark
        // when an image is accepted.
        if (!_registImg) {
            result = false;
            imageViewAvatarCheck.setImageResource(R.drawable.ic_close_red_48dp);
        }
        // Relies on the last checkAccount outcome, from an Enter in the account field, and not on
        // the current text of that field.
        if (!_registName) {
            result = false;
            imageViewNameCheck.setImageResource(R.drawable.ic_close_red_48dp);
        } else {
            imageViewNameCheck.setImageResource(R.drawable.uzys_ico_photo_thumb_check);
        }
        if (editTextDisplayName.getText().length() == 0) {
            result = false;
            imageViewDisplayNameCheck.setImageResource(R.drawable.ic_close_red_48dp);
        } else {
            imageViewDisplayNameCheck.setImageResource(R.drawable.uzys_ico_photo_thumb_check);
        }
        if (editTextPassword.getText().length() == 0) {
            result = false;
            imageViewPassCheck.setImageResource(R.drawable.ic_close_red_48dp);
        } else {
            imageViewPassCheck.setImageResource(R.drawable.uzys_ico_photo_thumb_check);
        }
        return result;
    }

    /**
     * Only SELECT_PHOTO with RESULT_OK is handled; a cancelled picker leaves the avatar state as
     * it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        switch (requestCode) {
            case SELECT_PHOTO:
                if (resultCode == RESULT_OK) {
                    Uri selectedImage = imageReturnedIntent.getData();
                    setImageToRegisProfile(selectedImage);
                }
                break;
        }
    }

    /**
     * Asks the content provider for the file path column. If the query gives no row, the Uri's own
     * path is used instead, so a content Uri without that column can yield a path that is not a
     * real file.
     */
    private String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            return cursor.getString(column_index);
        }
        return uri.getPath();
    }

    /**
     * An empty path, or an image the resolver cannot open, clears _registImg, shows the red mark
     * and shows the unsupported-format toast.
     */
    private void setImageToRegisProfile(Uri selectedImage) {
        final String imagePath = getPath(selectedImage);
        if (!StringUtils.isEmpty(imagePath)) {
            try {
                registerProfile.setImagePath(imagePath);
                _registImg = true;
                imageViewAvatarCheck.setImageResource(R.drawable.uzys_ico_photo_thumb_check);
                // decodeUri opens the Uri through the content resolver, so FileNotFoundException
                // here means the image itself could not be opened, even though a path was found.
                imageButtonAvatar.setImageBitmap(decodeUri(selectedImage));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                _registImg = false;
                imageViewAvatarCheck.setImageResource(R.drawable.ic_close_red_48dp);
                Toast.makeText(getApplicationContext(), R.string.select_photo_not_support_format,
                        Toast.LENGTH_LONG).show();
            }
        } else {
            _registImg = false;
            imageViewAvatarCheck.setImageResource(R.drawable.ic_close_red_48dp);
            Toast.makeText(getApplicationContext(), R.string.select_photo_not_support_format,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Decodes a reduced thumbnail for the avatar button in two passes over the stream. The first
     * pass reads only the size, and the second decodes at the power-of-two sample size found in
     * between.
     */
    private Bitmap decodeUri(Uri selectedImage) throws FileNotFoundException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream boundsStream = getContentResolver().openInputStream(selectedImage);
        try {
            // With inJustDecodeBounds set, no pixels are decoded; only outWidth and outHeight are
            // filled. A new stream is opened below because this one is consumed and closed.
            BitmapFactory.decodeStream(boundsStream, null, options);
        } finally {
            StreamUtils.closeQuietly(boundsStream);
        }
        final int REQUIRED_SIZE = 140;
        int width_tmp = options.outWidth, height_tmp = options.outHeight;
        int scale = 1;
        while (true) {
            // Halves the size while both halves stay at 140 or more. For a 1000x800 image: 500x400
            // gives scale 2, 250x200 gives scale 4, then 125 < 140 stops, so the decode is about
            // 250x200. A failed bounds decode leaves -1, which stops the loop at scale 1.
            if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE) {
                break;
            }
            width_tmp /= 2;
            height_tmp /= 2;
            scale *= 2;
        }
        BitmapFactory.Options options2 = new BitmapFactory.Options();
        options2.inSampleSize = scale;
        InputStream imageStream = getContentResolver().openInputStream(selectedImage);
        try {
            return BitmapFactory.decodeStream(imageStream, null, options2);
        } finally {
            StreamUtils.closeQuietly(imageStream);
        }
    }

    /**
     * Pressing Enter in the display-name field shows the green mark and consumes the key. Any
     * other key, or the key-up half, returns false so the field handles it normally.
     */
    private class DisplayNameKeyListener implements View.OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    imageViewDisplayNameCheck.setImageResource(R.drawable.uzys_ico_photo_thumb_check);
                    return true;
                }
            }
            return false;
        }
    }

    private class PasswordKeyListener implements View.OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    imageViewPassCheck.setImageResource(R.drawable.uzys_ico_photo_thumb_check);
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Enter in the account field runs the local format check and then the network check with the
     * "available" toast. When the format check fails the key is not consumed, and validateAccount
     * has already shown the reason.
     */
    private class AccountKeyListener implements View.OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (validateAccount()) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                checkAccount(true);
                            }
                        }).start();
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Picks the "empty" or "invalid" toast depending on whether the text is empty. Either failure
     * clears _registName and shows the red mark, so checkUserInput then fails too.
     */
    private boolean validateAccount() {
        boolean result = true;

        if (!RegisterProfile.validateAccount(editTextAccount.getText().toString())) {
            if (StringUtils.isEmpty(editTextAccount.getText().toString())) {
                Toast.makeText(getApplicationContext(), R.string.profile_account_empty,
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), R.string.profile_account_invalid,
                        Toast.LENGTH_LONG).show();
            }
            _registName = false;
            imageViewNameCheck.setImageResource(R.drawable.ic_close_red_48dp);
            result = false;
        }
        return result;
    }

    /**
     * Must run off the UI thread, because getStatusFromInternet blocks on the network. The uid and
     * the raw account text are put into the query string, and the call returns true only for
     * status 200.
     */
    private boolean checkAccount(final boolean showAccountOK) {
        boolean result = false;
        String sUrl = "http://www.photoapp.example/api/users/profile"
                + "/account_check?uid=" + UserInfo.getUid() + "&account=" + editTextAccount.getText().toString();
        try {
            final int statusCode = getStatusFromInternet(sUrl);
            // The check mark, the flag and the toasts are updated on the UI thread. A 403 and any
            // other non-200 status get the same "unavailable" handling.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (statusCode == HttpStatus.SC_OK) {
                        if (showAccountOK) {
                            Toast.makeText(getApplicationContext(),
                                    R.string.post_profile_account_available, Toast.LENGTH_LONG)
                                    .show();
                        }
                        _registName = true;
                        imageViewNameCheck.setImageResource(R.drawable.uzys_ico_photo_thumb_check);
                    } else if (statusCode == HttpStatus.SC_FORBIDDEN) {
                        _registName = false;
                        imageViewNameCheck.setImageResource(R.drawable.ic_close_red_48dp);
                        Toast.makeText(getApplicationContext(),
                                R.string.post_profile_account_unavailable, Toast.LENGTH_LONG)
                                .show();
                    } else {
                        _registName = false;
                        imageViewNameCheck.setImageResource(R.drawable.ic_close_red_48dp);
                        Toast.makeText(getApplicationContext(),
                                R.string.post_profile_account_unavailable, Toast.LENGTH_LONG)
                                .show();
                    }
                }
            });
            // The result comes straight from statusCode and does not wait for the posted runnable,
            // so callers may see true before the check mark has turned green.
            if (statusCode == HttpStatus.SC_OK) {
                result = true;
            }
        } catch (Exception e) {
            _registName = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    imageViewNameCheck.setImageResource(R.drawable.ic_close_red_48dp);
                }
            });
            Log.e(this.getClass().getSimpleName(), String.valueOf(e.getMessage()));
        }

        return result;
    }

    /**
     * Sends one GET with a fresh client and returns the HTTP status. A bad URI or a network
     * failure is logged and reported as 500, so callers treat it as "unavailable" instead of
     * receiving an exception.
     */
    private int getStatusFromInternet(String url) {
        HttpClient client = new DefaultHttpClient();
        HttpGet request = new HttpGet();
        int statusCode;
        try {
            request.setURI(new URI(url));
            HttpResponse response = client.execute(request);
            StatusLine statusLine = response.getStatusLine();
            statusCode = statusLine.getStatusCode();
            Log.d(this.getClass().getSimpleName(), String.format("Status Code:%d", statusCode));
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), String.valueOf(e.getMessage()));
            statusCode = HttpStatus.SC_INTERNAL_SERVER_ERROR;
        } finally {
            // Runs on success and on failure, so each call releases its client's connections.
            client.getConnectionManager().shutdown();
        }
        return statusCode;
    }

    /**
     * Called by EventBus for a posted UserChangeEvent while the activity is registered; it stops
     * the spinner started by okBtn and closes the screen.
     */
    public void onEvent(UserChangeEvent event) {
        mProgressBar.setVisibility(View.INVISIBLE);
        finish();
    }

    /**
     * Left empty so the back key does nothing here.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so a finished activity no longer receives
        // UserChangeEvent.
        EventBus.getDefault().unregister(this);
    }
}
