/*
 * Loads the photo that an editing session starts from and writes the edited result back.
 * getPrepareBitmap reads an Intent for a data URI, two boolean flags that say whether the URI
 * resolves through MediaStore or as a file path, and a save path. It decodes a bitmap scaled to
 * DEFAULT_PHOTO_SIZE and corrected for rotation, then stores the save path and flags in shared
 * preferences. setResultAt later reads that stored path, writes a JPEG there and registers it with
 * the gallery, so it can only succeed after getPrepareBitmap has stored a path.
 */
package jp.obralia.opencameraandroid;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import jp.obralia.opencameraandroid.util.FileUtils;
import jp.obralia.opencameraandroid.util.GLog;
import jp.obralia.opencameraandroid.util.PreferenceUtils;
import jp.obralia.opencameraandroid.util.StreamUtils;
import jp.obralia.opencameraandroid.util.image.bitmap.BitmapUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * おぷんかめら用ライブラリ
 *
 */
public class OpenCamera {

    /**
     * デバッグフラグ
     * 絶対にリリースされたアプリに混入されないように注意
     */
    public static final boolean isDebug = false;


    /**
     * 編集に使用するImage保存場所用のSharedPrefernenceのkey
     */
    public static final String EDITED_PHOTO_SAVE_PATH = "EDITED_PHOTO_SAVE_PATH";

    /**
     * ContentProviderの一つであるMediaStoreの場合のSharedPrefクエリ時のkey
     */
    public static final String EDIT_PHOTO_TYPE_CONTENT_PROVIDER_RESOLVABLE = "EDIT_PHOTO_TYPE_CONTENT_PROVIDER_RESOLVABLE";

    /**
     * sdカードである意味を持つ場合のSharedPrefクエリ時のkey
     */
    public static final String EDIT_PHOTO_TYPE_SD_CARD_RESOLVABLE = "EDIT_PHOTO_TYPE_SD_CARD_RESOLVABLE";

    /**
     * 初期化としてGCを実行する
     */
    private static void initializeOpenCamera() {

        // メモリ上のゴミ回収
        System.gc();
    }

    /**
     * 結果を格納するOpenCameraの重要な機能
     *
     * @return 結果の含まれるファイルパス。
     * 返り値がnullの可能性があるので注意
     * 例：bitmapがnullの場合、保存先が無い場合、もしくはファイルを開けなかった場合はnull
     */
    public static String setResultAt(Context context, Bitmap bitmap) {
        // Stays null unless the write finishes, so a null bitmap, a missing path and a caught
        // exception all return null.
        String realSaveImagePath = null;

        if (bitmap == null) {
            return realSaveImagePath;
        }

        SharedPreferences sp = PreferenceUtils.getSharedPreference(context);
        // The empty default means getPrepareBitmap stored nothing, and the write below is then
        // skipped.
        String imgSavePath = sp.getString(EDITED_PHOTO_SAVE_PATH, StringUtils.EMPTY);

        if (!StringUtils.isEmpty(imgSavePath)) {
            FileOutputStream outputStream = null;
            try {
                // 開くファイル
                File savePath = new File(imgSavePath);
                // 上書きモードでファイルを開く
                outputStream = new FileOutputStream(savePath);
                // bitmapをstreamに書き込む
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                // ファイルを閉じる
                StreamUtils.closeQuietly(outputStream);

                // 保存したファイルをギャラリーに登録します。
                FileUtils.registJpegToGallaryDB(context.getContentResolver(), imgSavePath);

                // Reached only when opening, writing and registering raised nothing; a
                // FileNotFoundException jumps past it.
                realSaveImagePath = imgSavePath;
            } catch (FileNotFoundException e) {
                GLog.exceptionDebuggable(e);
            }
        }

        return realSaveImagePath;
    }

    /**
     * 写真を取得する。画面表示用にサイズが調整されている。
     * 既にbitmapが存在していればそれを利用する。そうでなければインテントの情報から取得する。
     */
    public static Bitmap getPrepareBitmap(Bitmap bitmap, final Context baseContext, Intent intent) {
        String imgSavePath;
        boolean isEditPhotoTypeContentProviderResolvable = false;
        boolean isEditPhotoTypeSdCardResolvable = false;

        // A bitmap the caller already holds is returned unchanged, and preferences are left as
        // they are.
        if (bitmap == null) {
            if (baseContext == null || intent == null) {
                return null;
            }

            // The resolver, resources and preferences below all come from the application context
            // rather than the context passed in.
            Context context = baseContext.getApplicationContext();

            // 初期化
            initializeOpenCamera();

            try {

                Uri uri = intent.getData();

                isEditPhotoTypeContentProviderResolvable = intent.getBooleanExtra(EDIT_PHOTO_TYPE_CONTENT_PROVIDER_RESOLVABLE, false);
                isEditPhotoTypeSdCardResolvable = intent.getBooleanExtra(EDIT_PHOTO_TYPE_SD_CARD_RESOLVABLE, false);

                // In the MediaStore branch the angle comes from the ORIENTATION column; the file
                // branch reads it from the path through getRotateDegree. If neither flag is set
                // nothing is decoded, and null is returned further down.
                if (isEditPhotoTypeContentProviderResolvable) {
                    int rotateDegree = 0;
                    // MediaStoreから画像の向きを取得する
                    ContentResolver cr = context.getContentResolver();
                    Cursor c = cr.query(uri, new String[]{MediaStore.Images.Media.ORIENTATION}, null, null, null);
                    // The angle is used only when the query returns exactly one row; zero or
                    // several rows leave it at 0, meaning no rotation.
                    if (c != null && c.getCount() == 1) {
                        c.moveToFirst();
                        rotateDegree = c.getInt(0);
                    }
                    // The cursor is closed whether or not a row was read.
                    if (c != null) {
                        c.close();
                    }

                    bitmap = BitmapUtils.CreateUtils.getSubSampledAndOrientationRevicedBitmapFromStream(context.getContentResolver(), intent.getData(), OCConsts.DEFAULT_PHOTO_SIZE(context.getResources()),
                            rotateDegree
                    );
                } else if (isEditPhotoTypeSdCardResolvable) {
                    // uri.getPath() is passed for the rotation lookup, so this branch relies on a
                    // URI whose path names a readable file.
                    bitmap = BitmapUtils.CreateUtils.getSubSampledAndOrientationRevicedBitmapFromStream(context.getContentResolver(), uri, OCConsts.DEFAULT_PHOTO_SIZE(context.getResources()),
                            BitmapUtils.OptionsUtils.getRotateDegree(uri.getPath())
                    );
                }

                // 写真保存先をSharedPrefrence(コンテキスト共有)にセットする
                imgSavePath = intent.getStringExtra(EDITED_PHOTO_SAVE_PATH);
                // These final copies exist because the anonymous editor callback below captures
                // them.
                final String imgSavePathForCallback = imgSavePath;
                final boolean isEditPhotoTypeContentProviderResolvableForCallback = isEditPhotoTypeContentProviderResolvable;
                final boolean isEditPhotoTypeSdCardResolvableForCallback = isEditPhotoTypeSdCardResolvable;

                // SharedPrefrenceに編集に使用するImageの情報をセットする。
                if (!StringUtils.isEmpty(imgSavePath) &&
                        (
                                isEditPhotoTypeContentProviderResolvable
                                        || isEditPhotoTypeSdCardResolvable
                        )
                        ) {
                    // Preferences are written only when the save path is non-empty and at least
                    // one flag is set. That path is what setResultAt reads back. Otherwise the
                    // decoded bitmap is discarded and null is returned.
                    PreferenceUtils.editPreferences(PreferenceUtils.getSharedPreference(context), new PreferenceUtils.PreferencesEditAction() {
                        @Override
                        public void editAutoCommitExecute(SharedPreferences.Editor editor) {
                            // 画像の保存先を共有
                            editor.putString(EDITED_PHOTO_SAVE_PATH, imgSavePathForCallback);

                            // ContentProvider 多目的に使用ため、イメージの種別を保存（取得時に使用）
                            editor.putBoolean(EDIT_PHOTO_TYPE_CONTENT_PROVIDER_RESOLVABLE, isEditPhotoTypeContentProviderResolvableForCallback);

                            // ContentProvider 同上
                            editor.putBoolean(EDIT_PHOTO_TYPE_SD_CARD_RESOLVABLE, isEditPhotoTypeSdCardResolvableForCallback);

                        }
                    });
                } else {


                    // 編集に必要なデータが存在しない。Bitmapをnullとして返して吟味する。
                    bitmap = null;
                }
            } catch (Exception e) {
                // Any failure is only logged. The method then returns whatever bitmap had been
                // assigned before the exception, which can be a decoded bitmap if the preference
                // write failed.
                GLog.exceptionDebuggable(e);
            }
        }


        // Null means no usable photo or no save information.
        return bitmap;
    }
}
