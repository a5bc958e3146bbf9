/*
 * Shows a form for creating or editing the user's profile: account, name, password, photo, gender
 * and birthday. The form is prefilled from a RegisterProfile restored in onCreate, and a check
 * icon beside each field shows either done or needs-info. Gender and birthday listeners write
 * straight into the profile, while the account, name and password text is copied in only when
 * Submit passes the remote account check. Account availability comes from an HTTP GET run on a
 * worker thread, and its status code drives icon and toast updates posted back to the UI thread.
 * Photos are picked through a chooser, returned via onActivityResult, resolved to a file path and
 * shown as a subsampled thumbnail.
 */
package jp.privilin.decoproject;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import java.net.URI;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Map;

import jp.privilin.decoproject.model.RegisterProfile;
import jp.privilin.decoproject.model.UserInfo;
import jp.privilin.decoproject.new_girlscamera.girlscameraii.BaseActionBarActivity;
import jp.privilin.decoproject.utils.StringUtils;
import jp.privilin.decoproject.utils.ViewUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ProfileFormActivity extends BaseActionBarActivity {

    /**
     * Bundle key under which startActivity stores the caller's image path in the launch intent's
     * extras.
     */
    private static final String KEY_IMAGE_PATH = "imgPath";

    /**
     * Request code for the gallery chooser; onActivityResult hands only this code on to
     * afterPhotoSelected.
     */
    private static final int SELECT_PHOTO_FROM_PHOTO_ALBUM = 2;

    public static final int RESULT_CODE_UPDATED = 1;

    /**
     * Form state shared by every listener. It is restored in onCreate, updated by the gender and
     * birthday listeners and by Submit, and read by checkInput for gender and birthday.
     */
    private RegisterProfile registerProfile;

    private EditText nameEdit;

    private EditText accountEdit;

    /**
     * Starts as the new-member title and switches to the edit title when a saved, displayable name
     * exists; it is applied to the action bar once the name has been read.
     */
    private String headerTitle;

    private EditText passwordEdit;

    private TextView birthday;

    private DatePicker birthdayPicker;

    private Button submitBtn;

    private ImageView thumbnailImageView;

    private RadioGroup genderGroup;

    /**
     * Account status icon, set only by validateAccount and checkAccount, never by checkInput.
     */
    private ImageView checkAccountImage;

    private ImageView checkNameImage;

    private ImageView checkImageImage;

    private ImageView checkPasswordImage;

    private ImageView checkGenderImage;

    private ImageView checkBirthdayImage;

    private RelativeLayout root;

    /**
     * File path of the chosen photo; while it is null or empty, checkInput marks the photo as
     * missing.
     */
    private String imagePath;

    /**
     * Returns a bare intent with no extras, unlike startActivity, which adds the image path and
     * launches for a result.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, ProfileFormActivity.class);
    }

    /**
     * Launches the form for a result, so the caller's requestCode comes back to its
     * onActivityResult; the image path travels in the extras under KEY_IMAGE_PATH.
     */
    public static void startActivity(String imagePath, Activity caller,
                                     int requestCode) {

        Bundle bundle = new Bundle();
        bundle.putString(KEY_IMAGE_PATH, imagePath);

        Intent intent = new Intent(caller, ProfileFormActivity.class);
        intent.putExtras(bundle);
        caller.startActivityForResult(intent, requestCode);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.profile_form);
        ButterKnife.inject(this);
        // At this point headerTitle is still null; the title is set again after the name field
        // decides between the new-member and edit titles.
        setToolBar();

        root = (RelativeLayout) findViewById(R.id.root);

        // The saved profile must be restored before any field below is prefilled, because every
        // prefill reads from it.
        registerProfile = new RegisterProfile(ProfileFormActivity.this);
        registerProfile.restore();

        checkAccountImage = (ImageView) findViewById(R.id.check_account);
        checkNameImage = (ImageView) findViewById(R.id.check_name);
        checkImageImage = (ImageView) findViewById(R.id.check_image);
        checkPasswordImage = (ImageView) findViewById(R.id.check_password);
        checkGenderImage = (ImageView) findViewById(R.id.check_gender);
        checkBirthdayImage = (ImageView) findViewById(R.id.check_birthday);
        thumbnailImageView = (ImageView) findViewById(R.id.thumbnail);
        thumbnailImageView
                .setOnClickListener(new ThumbnailImageClickListener());

        submitBtn = (Button) findViewById(R.id.submit);
        submitBtn.setOnClickListener(new SubmitClickListener());

        headerTitle = getResources().getString(R.string.new_member);

        accountEdit = (EditText) findViewById(R.id.account);
        if (StringUtils.isNotEmpty(registerProfile.getAccount())) {
            accountEdit.setText(registerProfile.getAccount());
            // The account check blocks on network I/O, so it runs on its own thread; passing false
            // skips the "available" toast, so reopening the form only refreshes the account icon.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    checkAccount(false);
                }
            }).start();
        }

        accountEdit.setOnKeyListener(new AccountKeyListener());

        passwordEdit = (EditText) findViewById(R.id.password);
        if (StringUtils.isNotEmpty(registerProfile.getPassword())) {
            passwordEdit.setText(registerProfile.getPassword());
        }
        passwordEdit.setOnKeyListener(new PasswordKeyListener());

        nameEdit = (EditText) findViewById(R.id.name);
        // A saved name beginning with "unknowuser_" is neither shown nor counted as an existing
        // profile, so the title stays the new-member one.
        if (StringUtils.isNotEmpty(registerProfile.getName())
                && !registerProfile.getName().startsWith("unknowuser_")) {
            nameEdit.setText(registerProfile.getName());
            headerTitle = getResources().getString(R.string.edit);
        }
        nameEdit.setOnKeyListener(new NameKeyListener());
        getSupportActionBar().setTitle(headerTitle);

        // With no saved image, the default face drawable is shown and imagePath stays null, so
        // checkInput flags the photo as missing.
        if (registerProfile.getImagePath() != null
                && registerProfile.getImagePath().length() > 0) {
            imagePath = registerProfile.getImagePath();
            loadThumbnail(imagePath);
        } else {
            ImageView imageView = (ImageView) findViewById(R.id.thumbnail);
            Picasso.with(this).load(R.drawable.ic_face_unlock_black_48dp)
                    .into(imageView); // デフォルト画像表示
        }

        genderGroup = (RadioGroup) findViewById(R.id.gender);
        // Only the exact values "male" and "female" select a button; any other stored value leaves
        // both buttons unchecked.
        if (StringUtils.isNotEmpty(registerProfile.getGender())) {
            if (registerProfile.getGender().equals("male")) {
                genderGroup.check(R.id.male);
            } else if (registerProfile.getGender().equals("female")) {
                genderGroup.check(R.id.female);
            }
        }
        // The listener is attached after the restored selection is checked, so restoring the saved
        // gender does not fire GenderListener.
        genderGroup.setOnCheckedChangeListener(new GenderListener());

        birthday = (TextView) findViewById(R.id.birthday);
        birthdayPicker = (DatePicker) findViewById(R.id.birthday_picker);

        // The calendar defaults to today, so without a saved birthday the picker opens on the
        // current date while the profile's birthday stays null until the user changes it.
        Calendar calendar = Calendar.getInstance();

        if (registerProfile.getBirthday() != null) {
            birthday.setText(registerProfile.formatBirthday());
            calendar.setTime(registerProfile.getBirthday());
        }
        // Calendar.MONTH is zero-based, matching what DatePicker.init expects, so the value passes
        // through unchanged.
        birthdayPicker.init(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                new BirthdayListener());

        // Paints the name, photo, password, gender and birthday icons from the restored state; the
        // account icon is left to the background check.
        checkInput();
    }

    private void setToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.base_orange));
        setSupportActionBar(toolbar);
        toolbar.inflateMenu(R.menu.menu_no_search);
        getSupportActionBar().setTitle(headerTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_no_search, menu);

        return true;
    }

    /**
     * The up arrow finishes without calling setResult, so the caller receives the default canceled
     * result, the same outcome as the back key.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        int id = item.getItemId();
        boolean result = true;
        switch (id) {

            case android.R.id.home:
                finish();
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;

        }
        return result;
    }

    @Override
    protected void onDestroy() {
        // Drawables are detached from the whole view tree under root before the activity is torn
        // down.
        ViewUtils.unbindDrawables(root);
        super.onDestroy();
        System.gc();
    }

    // リスナー
    private class ThumbnailImageClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // ギャラリーから画像を選択
            Intent intent = new Intent();
            // The pick result comes back through onActivityResult with
            // SELECT_PHOTO_FROM_PHOTO_ALBUM and is handled in afterPhotoSelected.
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_PICK);

            ProfileFormActivity.this.startActivityForResult(
                    Intent.createChooser(intent, "Select Picture"),
                    SELECT_PHOTO_FROM_PHOTO_ALBUM);
        }
    }

    /**
     * On an Enter key-down, the account is first validated locally, and only a well-formed account
     * triggers the network check, with the "available" toast enabled. Enter is consumed; all other
     * keys pass through.
     */
    private class AccountKeyListener implements View.OnKeyListener {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean result = false;
            if ((event.getAction() == KeyEvent.ACTION_DOWN)
                    && (keyCode == KeyEvent.KEYCODE_ENTER)
                    && validateAccount()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        checkAccount(true);
                    }
                }).start();
                result = true;
            }
            return result;
        }

    }

    /**
     * Only refreshes the check icons on Enter; the password text reaches registerProfile only
     * inside Submit.
     */
    private class PasswordKeyListener implements View.OnKeyListener {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean result = false;

            if ((event.getAction() == KeyEvent.ACTION_DOWN)
                    && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                checkInput();
                result = true;
            }
            return result;
        }

    }

    /**
     * Only refreshes the check icons on Enter; the name text reaches registerProfile only inside
     * Submit.
     */
    private class NameKeyListener implements View.OnKeyListener {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean result = false;

            if ((event.getAction() == KeyEvent.ACTION_DOWN)
                    && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                checkInput();
                result = true;
            }
            return result;
        }

    }

    /**
     * Writes the chosen gender into registerProfile at once and marks its icon done, so a later
     * checkInput also sees it as filled.
     */
    private class GenderListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            RadioButton radioButton = (RadioButton) findViewById(checkedId);
            if (radioButton.getId() == R.id.male) {
                registerProfile.setGender("male");
            } else if (radioButton.getId() == R.id.female) {
                registerProfile.setGender("female");
            }

            checkGenderImage.setImageResource(R.drawable.ic_done_blue_48dp);
            checkGenderImage.setVisibility(View.VISIBLE);
        }

    }

    private class BirthdayListener implements DatePicker.OnDateChangedListener {

        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
            Calendar calendar = Calendar.getInstance();
            // set(year, month, day) leaves the hour, minute and second at the current time of day.
            // monthOfYear is zero-based, so 0 means January.
            calendar.set(year, monthOfYear, dayOfMonth);
            registerProfile.setBirthday(calendar.getTime());

            birthday.setText(registerProfile.formatBirthday());

            checkBirthdayImage.setImageResource(R.drawable.ic_done_blue_48dp);
            checkBirthdayImage.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Submit runs local account validation on the UI thread. If it passes, a worker thread checks
     * the account remotely, and only on HTTP 200 copies the three text fields into registerProfile
     * and validates the whole profile. The outcome, either an error toast or save plus submit, is
     * posted back to the UI thread.
     */
    private class SubmitClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (validateAccount()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (checkAccount(false)) {
                            registerProfile.setAccount(accountEdit.getText()
                                    .toString());
                            registerProfile.setName(nameEdit.getText()
                                    .toString());
                            registerProfile.setPassword(passwordEdit.getText()
                                    .toString());
                            // Set in both branches below and posted once, so exactly one of the
                            // two actions runs on the UI thread.
                            Runnable successor = null;
                            if (!registerProfile.isValid()) {
                                Map<RegisterProfile.Parameter, String> errorMap = registerProfile
                                        .getValidationErrorMessages();
                                final StringBuilder buffer = new StringBuilder();
                                // preError puts a newline only between messages; errors "A" and
                                // "B" become "A\nB", with no leading or trailing newline.
                                boolean preError = false;
                                for (final String error : errorMap
                                        .values()) {
                                    if (preError) {
                                        buffer.append("\n");
                                    }
                                    buffer.append(error);
                                    preError = true;
                                }
                                successor = new Runnable() {

                                    @Override
                                    public void run() {
                                        checkInput();
                                        Toast.makeText(
                                                ProfileFormActivity.this,
                                                buffer.toString(),
                                                Toast.LENGTH_LONG).show();
                                    }
                                };
                            } else {
                                successor = new Runnable() {

                                    @Override
                                    public void run() {
                                        // The profile is saved before it is submitted.
                                        registerProfile.save();
                                        registerProfile.submit();
                                    }
                                };
                            }
                            runOnUiThread(successor);
                        }
                    }
                }).start();
            }
            // Runs right after the worker thread starts, so the icons show the state before the
            // remote check finishes.
            checkInput();
        }

    }

    /**
     * Returns false for an account that RegisterProfile.validateAccount rejects, showing the
     * empty-account toast for empty text and the invalid-account toast otherwise, and sets the
     * info icon. On success it leaves the icon unchanged for checkAccount to update.
     */
    private boolean validateAccount() {
        boolean result = true;

        if (!RegisterProfile
                .validateAccount(accountEdit.getText().toString())) {
            if (StringUtils.isEmpty(accountEdit.getText().toString())) {
                Toast.makeText(getApplicationContext(),
                        R.string.profile_account_empty, Toast.LENGTH_LONG)
                        .show();
            } else {
                Toast.makeText(getApplicationContext(),
                        R.string.profile_account_invalid, Toast.LENGTH_LONG)
                        .show();
            }

            checkAccountImage
                    .setImageResource(R.drawable.ic_info_outline_grey600_48dp);
            checkAccountImage.setVisibility(View.VISIBLE);
            result = false;
        }
        return result;
    }

    /**
     * Blocks on the network, so callers run it on a worker thread. The uid and the URL-encoded
     * account go into a GET query. Status 200 returns true and shows the done icon, with the
     * "available" toast only when showAccountOK is true. Any other status returns false with the
     * info icon and the "unavailable" toast.
     */
    private boolean checkAccount(final boolean showAccountOK) {
        boolean flag = false;
        try {
            String sUrl = "https://www.app-service.example/api/users/profile/account_check?uid=" + UserInfo.getUid()
                    + "&account=" + URLEncoder.encode(accountEdit.getText().toString(), "UTF-8");
            final int statusCode = getStatusFromInternet(sUrl);
            // Icon and toast changes must happen on the UI thread, so they are posted; the return
            // value does not wait for the posted runnable.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (statusCode == HttpStatus.SC_OK) {
                        if (showAccountOK) {
                            Toast
                                    .makeText(
                                            getApplicationContext(),
                                            R.string.post_profile_account_available,
                                            Toast.LENGTH_LONG).show();
                        }
                        checkAccountImage
                                .setImageResource(R.drawable.ic_done_blue_48dp);
                        checkAccountImage.setVisibility(View.VISIBLE);
                    } else if (statusCode == HttpStatus.SC_FORBIDDEN) {
                        checkAccountImage.setVisibility(View.VISIBLE);
                        checkAccountImage
                                .setImageResource(R.drawable.ic_info_outline_grey600_48dp);
                        Toast
                                .makeText(getApplicationContext(),
                                        R.string.post_profile_account_unavailable,
                                        Toast.LENGTH_LONG).show();
                    } else {
                        checkAccountImage.setVisibility(View.VISIBLE);
                        checkAccountImage
                                .setImageResource(R.drawable.ic_info_outline_grey600_48dp);
                        Toast
                                .makeText(getApplicationContext(),
                                        R.string.post_profile_account_unavailable,
                                        Toast.LENGTH_LONG).show();
                    }
                }
            });

            // The return value comes straight from the same status code, independent of the posted
            // UI work.
            if (statusCode == HttpStatus.SC_OK) {
                flag = true;
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), String.valueOf(e.getMessage()));
        }

        return flag;
    }

    /**
     * Name and password are read from the text fields, the photo from imagePath, and gender and
     * birthday from registerProfile. Each empty or null value gets the info icon and every other
     * value gets the done icon, and each icon is made visible.
     */
    private void checkInput() {
        if (StringUtils.isEmpty(nameEdit.getText().toString())) {
            checkNameImage
                    .setImageResource(R.drawable.ic_info_outline_grey600_48dp);
        } else {
            checkNameImage.setImageResource(R.drawable.ic_done_blue_48dp);
        }
        checkNameImage.setVisibility(View.VISIBLE);

        if (StringUtils.isEmpty(imagePath)) {
            checkImageImage
                    .setImageResource(R.drawable.ic_info_outline_grey600_48dp);
        } else {
            checkImageImage.setImageResource(R.drawable.ic_done_blue_48dp);
        }
        checkImageImage.setVisibility(View.VISIBLE);

        if (StringUtils.isEmpty(passwordEdit.getText().toString())) {
            checkPasswordImage
                    .setImageResource(R.drawable.ic_info_outline_grey600_48dp);
        } else {
            checkPasswordImage.setImageResource(R.drawable.ic_done_blue_48dp);
        }
        checkPasswordImage.setVisibility(View.VISIBLE);

        if (StringUtils.isEmpty(registerProfile.getGender())) {
            checkGenderImage
                    .setImageResource(R.drawable.ic_info_outline_grey600_48dp);
        } else {
            checkGenderImage.setImageResource(R.drawable.ic_done_blue_48dp);
        }
        checkGenderImage.setVisibility(View.VISIBLE);


        if (registerProfile.getBirthday() == null) {
            checkBirthdayImage
                    .setImageResource(R.drawable.ic_info_outline_grey600_48dp);
        } else {
            checkBirthdayImage.setImageResource(R.drawable.ic_done_blue_48dp);
        }
        checkBirthdayImage.setVisibility(View.VISIBLE);

    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * Looks up the MediaStore DATA column for the picked URI. If the cursor is null or has no
     * rows, it falls back to the URI's own path component, so a file URI yields its filesystem
     * path.
     */
    private String getPath(Uri uri) {
        String imagePath = "";
        String[] projection = { MediaStore.Images.Media.DATA };
        // managedQuery ties the cursor's lifetime to the activity, so it is not closed here.
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            imagePath = cursor.getString(column_index);
        } else {
            imagePath = uri.getPath(); // URIそのものがパスと同じ場合はそのまま利用。
        }
        return imagePath;
    }

    /**
     * インターネットからHTTPステータスコードを取得
     * @param sUrl アクセス先URL
     * @return ステータスコード（失敗時は500）
     */
    private int getStatusFromInternet(String sUrl) {
        // The failure code is preset so that any exception path still returns 500. A new client is
        // built on every call, and its connection manager is shut down in finally whether or not
        // the request succeeded.
        int statusCode = HttpStatus.SC_INTERNAL_SERVER_ERROR;
        HttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet();

        try {
            // URLの作成
            httpGet.setURI(new URI(sUrl));
            // URLへアクセス
            HttpResponse response = httpClient.execute(httpGet);
            statusCode = response.getStatusLine().getStatusCode();
            Log.d(getClass().getSimpleName(), String.format("Status Code:%d", statusCode));
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), String.valueOf(e.getMessage()));
            statusCode = HttpStatus.SC_INTERNAL_SERVER_ERROR;
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return statusCode;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(getClass().getSimpleName(), String.format("requestCode:%d resultCode:%d", requestCode, resultCode));
        // Only the gallery request code is handled; any other code is just logged.
        switch (requestCode) {
            case SELECT_PHOTO_FROM_PHOTO_ALBUM:
                afterPhotoSelected(resultCode, data);
                break;
            default:
                break;
        }
    }

    private void loadThumbnail(String pImagePath) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // inSampleSize 3 asks for a subsampled decode to save memory. The decoder rounds the
        // factor down to a power of two, so a 3000×1500 file comes out near 1500×750.
        opts.inSampleSize = 3;
        opts.inJustDecodeBounds = false;
        opts.inDither = true;
        opts.inScaled = true;

        // decodeFile returns null for a missing or undecodable file, and the thumbnail is then
        // left empty.
        Bitmap thumbnail = BitmapFactory.decodeFile(pImagePath, opts);
        ImageView imageView = (ImageView) findViewById(R.id.thumbnail);
        imageView.setImageBitmap(thumbnail);
    }

    /**
     * Same decode options as the path overload, applied to a drawable resource id.
     */
    private void loadThumbnail(int id) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 3;
        opts.inJustDecodeBounds = false;
        opts.inDither = true;
        opts.inScaled = true;

        Bitmap thumbnail = BitmapFactory.decodeResource(getResources(), id, opts);
        ImageView imageView = (ImageView) findViewById(R.id.thumbnail);
        imageView.setImageBitmap(thumbnail);
    }

    private void afterPhotoSelected(int resultCode, Intent data) {
        // A canceled pick does nothing and keeps the previous photo.
        if (resultCode == Activity.RESULT_OK) {
            Uri targetUri = data.getData();
            // URIs with any of these three gallery content-provider prefixes are rejected. A
            // dialog explains the format is unsupported, and its OK button reopens the same
            // chooser with the same request code.
            if (targetUri.toString().startsWith(
                    "content://com.google.android.gallery3d")
                    || targetUri
                    .toString()
                    .startsWith(
                            "content://com.sec.android.gallery3d")
                    || targetUri.toString().startsWith(
                    "content://com.android.gallery3d")) {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(
                        ProfileFormActivity.this);
                builder1.setTitle(getResources()
                        .getString(R.string.select_photo_not_support_format));
                builder1.setCancelable(true);
                builder1.setNeutralButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                Intent intent = new Intent();
                                intent.setType("image/*");
                                intent.setAction(Intent.ACTION_PICK);
                                ProfileFormActivity.this
                                        .startActivityForResult(
                                                Intent.createChooser(
                                                        intent,
                                                        "Select Picture"),
                                                SELECT_PHOTO_FROM_PHOTO_ALBUM);
                                dialog.cancel();
                            }
                        });
                AlertDialog alert11 = builder1.create();
                alert11.show();
            } else {
                String selectedPath = getPath(data.getData());
                // An empty resolved path is ignored. A usable path is stored in both imagePath and
                // registerProfile so checkInput and save agree, then shown as the thumbnail and
                // marked done.
                if (!StringUtils.isEmpty(selectedPath)) {
                    imagePath = selectedPath;
                    registerProfile.setImagePath(imagePath);

                    loadThumbnail(imagePath);

                    checkImageImage.setVisibility(View.VISIBLE);
                    checkImageImage
                            .setImageResource(R.drawable.ic_done_blue_48dp);
                }
            }
        }
    }
}
