/*
 * Turns an image URI into a file-system path by asking the media provider for the DATA column. It
 * falls back to the URI's own path part when the query gives no cursor, no such column or no rows.
 */
package jp.privilin.decoproject.utils;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class MediaStoreUtil {

    @SuppressWarnings("deprecation")
    public static String getPath(Activity activity, Uri uri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        // managedQuery ties the cursor to the activity's lifecycle, so it is not closed here.
        Cursor cursor = activity.managedQuery(uri, projection, null, null, null);
        if(cursor != null){
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column_index >= 0 && cursor.moveToFirst()) {
                return cursor.getString(column_index);
            }
            return uri.getPath();
        }else{
            return uri.getPath();
        }
    }
}
