/*
 * Loads a temporarily stored image and shows it in an ImageCutView sized to the image's aspect
 * ratio, where a button can cut it repeatedly. Both bitmap fields start as the same loaded object,
 * and each successful cut replaces only mEditingBitmap. Confirming saves the edited image under
 * the loaded file name and returns success, or returns cancel when no cut succeeded. The back
 * button always returns cancel, and a load failure returns failure.
 */
package jp.obralia.opencameraandroid.photocollage.func.cutimage;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.obralia.opencameraandroid.OCConsts;
import jp.obralia.opencameraandroid.R;
import jp.obralia.opencameraandroid.photocollage.BaseUI;
import jp.obralia.opencameraandroid.util.ScreenUtils;
import jp.obralia.opencameraandroid.util.image.bitmap.BitmapUtils;
import jp.obralia.opencameraandroid.util.layout.HeaderSettingUtils;
import jp.obralia.opencameraandroid.util.layout.LayoutUtils;

public class PhotoEditCutActivity extends BaseUI.BaseFragmentActivity {
    private static final int DP_OF_IMAGE_WINDOW = 300;

    /**
     * The image as loaded, used for sizing the view and as the identity reference when confirming.
     */
    private Bitmap mOriginalBitmap = null;
    /**
     * The latest successful cut result, or the original until a cut succeeds.
     */
    private Bitmap mEditingBitmap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Both fields get the same reference, so an unchanged image can be spotted by identity
        // later.
        mOriginalBitmap = mEditingBitmap = BitmapUtils.TemporaryStoredBitmapAccessor.loadBitmapFromLocalTmp(this, "CUT_IMAGE.png");

        // 画像が読み込めなければエラー終了
        if (mOriginalBitmap == null) {
            this.setResult(OCConsts.ACTIVITY_RESULT_CODE.FAILURE.getValue());
            this.finish();
        } else {
            final LayoutInflater inflater = LayoutUtils.getSystemLayoutInflater(this);

            setContentView(inflater.inflate(
                R.layout.fragment_activity_photo_edit_cut,
                null,
                true)
            );

            // -----------------------------
            // 抜き出し対象の画像
            final ImageCutView imageView = (ImageCutView) findViewById(R.id.cutTargetImage);
            imageView.setImageBitmap(mEditingBitmap);

            // -----------------------------
            // カット処理
            View cutButton = findViewById(R.id.cutButton);
            cutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // cutAndUpdate returns null when nothing was traced or cropping failed; in
                    // that case mEditingBitmap keeps its previous value.
                    Bitmap cuttedImageBitmap = imageView.cutAndUpdate();

                    if (cuttedImageBitmap != null) {
                        mEditingBitmap = cuttedImageBitmap;
                    }
                }
            });

            // --------------------------------------------
            // 画像のアスペクト比による画像表示サイズの補正
            ViewGroup.LayoutParams imageViewLP = imageView.getLayoutParams();
            // Sizing uses the original's dimensions once, so the view keeps this size after later
            // cuts. For example, a 300x600 image gives imageScaleW 0.5, so the width is half of
            // 300dp in pixels and the height is the full 300dp.
            float imageScaleW = (float)mOriginalBitmap.getWidth() / (float)mOriginalBitmap.getHeight();
            float imageScaleH = 1 / imageScaleW;
            if (imageScaleW > 1) {
                imageViewLP.width = ScreenUtils.getPixel(getResources(), DP_OF_IMAGE_WINDOW);
                imageViewLP.height = (int) (ScreenUtils.getPixel(getResources(), DP_OF_IMAGE_WINDOW) * imageScaleH);
            } else {
                imageViewLP.width = (int)(ScreenUtils.getPixel(getResources(), DP_OF_IMAGE_WINDOW) * imageScaleW);
                imageViewLP.height = ScreenUtils.getPixel(getResources(), DP_OF_IMAGE_WINDOW);
            }
            imageView.setLayoutParams(imageViewLP);

            // --------
            // 戻るボタン
            HeaderSettingUtils.cancelButton(findViewById(R.id.header), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(OCConsts.ACTIVITY_RESULT_CODE.CANCELL.getValue());
                    finish();
                }
            });

            // --------
            // 次へボタン
            HeaderSettingUtils.enterButton(findViewById(R.id.header), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This is a reference comparison, not a pixel comparison: any successful cut
                    // makes the references differ, even when the pixels look alike.
                    if (mOriginalBitmap == mEditingBitmap) {
                        setResult(OCConsts.ACTIVITY_RESULT_CODE.CANCELL.getValue());
                        finish();
                    } else {
                        // Overwrites the file loaded in onCreate, so the caller reads the cut
                        // image from the same name.
                        BitmapUtils.TemporaryStoredBitmapAccessor.saveBitmapToLocalTmp(PhotoEditCutActivity.this, "CUT_IMAGE.png", mEditingBitmap);

                        setResult(OCConsts.ACTIVITY_RESULT_CODE.SUCCESS.getValue());
                        finish();
                    }
                }
            });
        }
	}
}
