/*
 * Copies an image file into the photo gallery. It decodes the source path, saves the image under a
 * timestamp file name through GirlsCameraUtils, and has the media scanner index the new file so it
 * shows in photo apps. Errors are printed and swallowed.
 */
package jp.privilin.decoproject.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SaveDIYToPhotoLibrary {
    private Context mContext = null;
    private String pathSrc = null;

    public SaveDIYToPhotoLibrary(Context context, String pathSrc) {
        mContext = context;
        this.pathSrc = pathSrc;
    }

    /**
     * 画像を日時のファイル名で保存し、メディアスキャンに登録する.
     */
    public void saveMediaEntry() {
        GirlsCameraUtils util = new GirlsCameraUtils();

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        // The name has one-second precision, so two saves in the same second get the same file
        // name.
        String fileName = sdf.format(cal.getTime()) + ".png";

        File fileSave = util.makeFileImageWithNameForDIY("", fileName);
        Bitmap bmStored = null;

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inTempStorage = new byte[16 * 1024];
            options.inScaled = true;
            options.inPurgeable = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bmStored = BitmapFactory.decodeFile(pathSrc, options);
            String tmpResult = util.saveImageToSdCard(fileSave, bmStored);
            // Scanning happens only when saveImageToSdCard returns a non-empty string.
            if (tmpResult != null && !tmpResult.equals("")) {
                MediaScannerConnection mediaScannerConnection = new MediaScannerConnection(mContext, null);
                mediaScannerConnection.connect();

                // With null MIME types and no callback, the scanner infers the type from the .png
                // extension.
                MediaScannerConnection.scanFile(mContext,
                    new String[] {fileSave.getAbsoluteFile().toString()},
                    null, null);

                mediaScannerConnection.disconnect();
            }
            // The decoded bitmap is recycled on the normal path once it is saved.
            if(bmStored != null){
                bmStored.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
