/*
 * Starts the picker with its limit set to TolotActivity.ALBUM_PAGE_COUNT, then turns each returned
 * content URI into a file path through MediaStore before finishing.
 */
package jp.privilin.decoproject;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import nl.changer.polypicker.Config;
import nl.changer.polypicker.ImagePickerActivity;

/**
 * Lets the user pick up to ALBUM_PAGE_COUNT photos of the device in the image picker and returns
 * their file paths, in the order picked, under "selected_paths" with RESULT_OK.
 */
public class GalleryActivity extends Activity {

    private static final int PICK_IMAGES = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation: after a recreation the picker is already running and its result
        // still arrives here.
        if (savedInstanceState == null) {
            // setConfig is static on the picker, so it has to be set before the picker starts.
            ImagePickerActivity.setConfig(new Config.Builder()
                    .setTabBackgroundColor(R.color.base_pink)
                    .setTabSelectionIndicatorColor(R.color.base_pink)
                    .setSelectionLimit(TolotActivity.ALBUM_PAGE_COUNT)
                    .build());
            startActivityForResult(new Intent(this, ImagePickerActivity.class), PICK_IMAGES);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, including back from the picker, finishes with no result set, which
        // reaches the caller as RESULT_CANCELED.
        if (resultCode == RESULT_OK) {
            List<String> paths = new ArrayList<String>();
            for (Parcelable uri : data.getParcelableArrayExtra("nl.changer.changer.nl.polypicker.extra.selected_image_uris")) {
                Cursor cursor = getContentResolver().query((Uri) uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
                // URIs with no MediaStore row, or a null cursor, are skipped, so fewer paths than
                // picked can come back.
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        paths.add(cursor.getString(0));
                    }
                    cursor.close();
                }
            }
            setResult(RESULT_OK, new Intent().putExtra("selected_paths", paths.toArray(new String[0])));
        }
        finish();
    }
}
