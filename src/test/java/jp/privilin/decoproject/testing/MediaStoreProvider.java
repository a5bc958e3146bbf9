/*
 * Stands in for the device's media store in tests, reached under the "media" authority once
 * install registers it. Each inserted row is a ContentValues kept in the public rows list, and its
 * content Uri ends in the row's 1-based position. query and openFile map that Uri back to its row,
 * so a Uri from photo or call can be queried for a column or opened as the file at the row's _data
 * path. The jpeg helpers write the solid-colour files that such rows point to.
 */
package jp.privilin.decoproject.testing;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.Images.Media;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * The device's media store ("media" authority): rows of image files with their orientation, those
 * the app inserts, and the files Android scans in (a file Uri given to a camera becomes a row).
 */
public class MediaStoreProvider extends ContentProvider {

    /**
     * Row i (0-based) has id i+1; delete and update change nothing, so ids stay fixed for the
     * whole test.
     */
    public final List<ContentValues> rows = new ArrayList<>();

    public static MediaStoreProvider install() {
        // Robolectric creates this provider and registers it for the authority, so resolver calls
        // the app makes reach this same instance; returning it lets tests read its rows.
        return Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /** Writes a real JPEG of one colour. */
    public static void jpeg(OutputStream out, int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // The stream is closed here, so callers pass a fresh one and need not close it.
        out.close();
    }

    public static File jpeg(File file, int width, int height, int color) throws IOException {
        // Creates missing parent directories, such as the app's external Pictures folder on a
        // fresh device.
        file.getParentFile().mkdirs();
        jpeg(new FileOutputStream(file), width, height, color);
        return file;
    }

    /** A gallery photo: its row, whose content Uri a gallery app answers with. */
    public Uri photo(File jpeg, int orientation) {
        ContentValues row = new ContentValues();
        row.put(Media.DATA, jpeg.getPath());
        row.put(Media.ORIENTATION, orientation);
        return insert(Media.EXTERNAL_CONTENT_URI, row);
    }

    public String lastPath() {
        // Throws IndexOutOfBoundsException when no row has been inserted yet.
        return rows.get(rows.size() - 1).getAsString(Media.DATA);
    }

    /** MediaStore.scanFile */
    @Override
    public Bundle call(String method, String path, Bundle extras) {
        ContentValues row = new ContentValues();
        row.put(Media.DATA, path);
        Bundle out = new Bundle();
        // The method name and extras are ignored, so any call adds a row for the path and answers
        // with its Uri.
        out.putParcelable(Intent.EXTRA_STREAM, insert(Media.EXTERNAL_CONTENT_URI, row));
        return out;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        rows.add(values);
        // The id is the new list size: the first insert gets .../1, the second .../2.
        return ContentUris.withAppendedId(uri, rows.size());
    }

    private ContentValues row(Uri uri) {
        int id = (int) ContentUris.parseId(uri);
        // Ids outside 1..size give null; with two rows, .../3 finds nothing.
        return id > 0 && id <= rows.size() ? rows.get(id - 1) : null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // The app asks one column (the orientation).
        MatrixCursor cursor = new MatrixCursor(projection);
        ContentValues row = row(uri);
        if (row != null) {
            // A row without the asked column yields a null cell instead of failing.
            cursor.addRow(new Object[] {row.get(projection[0])});
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        ContentValues row = row(uri);
        if (row == null) {
            throw new FileNotFoundException(uri.toString());
        }
        // The mode string, such as "r", is parsed into open flags for the file at the row's path.
        return ParcelFileDescriptor.open(new File(row.getAsString(Media.DATA)), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }
}
