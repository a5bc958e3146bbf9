/*
 * Loads a temporarily stored image and shows it in a GPU-rendered view through a chain of mono,
 * contrast and brightness filters, with three seek bars that tune the filters live. onCreate
 * creates each filter once. It wraps each one in an adjuster for the seek-bar callback and puts
 * all three into one filter group on the view. Each progress change updates one adjuster and asks
 * the view to redraw. Confirming renders the filtered bitmap and writes it back under the file
 * name it was loaded from, then returns success. Cancelling returns a cancel result without
 * saving, and a missing image ends with a failure result.
 */
package jp.obralia.opencameraandroid.photocollage.func.balancefilter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.obralia.opencameraandroid.OCConsts;
import jp.obralia.opencameraandroid.R;
import jp.obralia.opencameraandroid.photocollage.BaseUI;
import jp.obralia.opencameraandroid.util.ScreenUtils;
import jp.obralia.opencameraandroid.util.image.bitmap.BitmapUtils;
import jp.obralia.opencameraandroid.util.image.filter.CoreImageFilterAdjuster;
import jp.obralia.opencameraandroid.util.image.filter.CoreImageFilterFactory;
import jp.obralia.opencameraandroid.util.image.filter.ImageFilterType;
import jp.obralia.opencameraandroid.util.layout.HeaderSettingUtils;
import jp.obralia.opencameraandroid.util.layout.LayoutUtils;

public class PhotoEditBalanceFilterActivity extends BaseUI.BaseFragmentActivity implements SeekBar.OnSeekBarChangeListener {
    /**
     * Size in dp of the longer side of the preview window; it is converted to pixels with
     * ScreenUtils.getPixel before use.
     */
    private static final int DP_OF_IMAGE_WINDOW = 300;

	private Bitmap mOriginImage = null;
    private GPUImageView mImageView = null;
    /**
     * Each adjuster is built in onCreate around the same filter object that goes into the view's
     * filter group; the three adjusters stay null when the image fails to load.
     */
    private CoreImageFilterAdjuster mMonoFilterAdjuster = null;
    private CoreImageFilterAdjuster mContrastFilterAdjuster = null;
    private CoreImageFilterAdjuster mBrightnessFilterAdjuster = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (mOriginImage == null) {
            mOriginImage = BitmapUtils.TemporaryStoredBitmapAccessor.loadBitmapFromLocalTmp(this, "BALANCE_FILTER_IMAGE.png");
        }

        // On a failed load the layout is never inflated and no listeners are set, so the activity
        // finishes with only the failure result.
        if (mOriginImage == null) {
            this.setResult(OCConsts.ACTIVITY_RESULT_CODE.FAILURE.getValue());
            this.finish();
        } else {
            LayoutInflater inflater = LayoutUtils.getSystemLayoutInflater(this);
            setContentView(inflater.inflate(R.layout.fragment_activity_photo_edit_balance_filter, null, true));

            GPUImageFilter monoFilter = CoreImageFilterFactory.createImageFilterForType(this, ImageFilterType.MONO);
            GPUImageFilter contrastFilter = CoreImageFilterFactory.createImageFilterForType(this, ImageFilterType.CONTRAST);
            GPUImageFilter brightnessFilter = CoreImageFilterFactory.createImageFilterForType(this, ImageFilterType.BRIGHTNESS);

            mMonoFilterAdjuster = new CoreImageFilterAdjuster(monoFilter);
            mContrastFilterAdjuster = new CoreImageFilterAdjuster(contrastFilter);
            mBrightnessFilterAdjuster = new CoreImageFilterAdjuster(brightnessFilter);

            // The list order is the order in which the group applies the filters: mono first, then
            // contrast, then brightness.
            List<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();
            filters.add(monoFilter);
            filters.add(contrastFilter);
            filters.add(brightnessFilter);

            mImageView = (GPUImageView) findViewById(R.id.filterTargetImage);
            mImageView.setImage(mOriginImage);
            mImageView.setFilter(new GPUImageFilterGroup(filters));

            ((SeekBar)findViewById(R.id.monoFilterSeeker)).setOnSeekBarChangeListener(this);
            ((SeekBar)findViewById(R.id.contrastFilterSeeker)).setOnSeekBarChangeListener(this);
            ((SeekBar)findViewById(R.id.brightnessFilterSeeker)).setOnSeekBarChangeListener(this);

            // --------------------------------------------
            // 画像のアスペクト比による画像表示サイズの補正
            ViewGroup.LayoutParams imageViewLP = mImageView.getLayoutParams();
            // Example: a 400x200 image gives imageScaleW 2.0, so the width is the full 300dp in
            // pixels and the height is half of it. A 200x400 image gives 0.5, so the height is
            // full and the width is half. A square image takes the else branch and gets full size
            // on both sides.
            float imageScaleW = (float)mOriginImage.getWidth() / (float)mOriginImage.getHeight();
            float imageScaleH = 1 / imageScaleW;
            if (imageScaleW > 1) {
                imageViewLP.width = ScreenUtils.getPixel(getResources(), DP_OF_IMAGE_WINDOW);
                imageViewLP.height = (int) (ScreenUtils.getPixel(getResources(), DP_OF_IMAGE_WINDOW) * imageScaleH);
            } else {
                imageViewLP.width = (int) (ScreenUtils.getPixel(getResources(), DP_OF_IMAGE_WINDOW) * imageScaleW);
                imageViewLP.height = ScreenUtils.getPixel(getResources(), DP_OF_IMAGE_WINDOW);
            }
            mImageView.setLayoutParams(imageViewLP);

            HeaderSettingUtils.cancelButton(findViewById(R.id.header), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(OCConsts.ACTIVITY_RESULT_CODE.CANCELL.getValue());
                    finish();
                }
            });

            HeaderSettingUtils.enterButton(findViewById(R.id.header), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // フィルタ適用済みの画像を保存
                    BitmapUtils.TemporaryStoredBitmapAccessor.saveBitmapToLocalTmp(
                        PhotoEditBalanceFilterActivity.this,
                        "BALANCE_FILTER_IMAGE.png",
                        applyFilterAndGetBitmap()
                    );

                    setResult(OCConsts.ACTIVITY_RESULT_CODE.SUCCESS.getValue());
                    finish();
                }
            });
        }
    }

    /**
     * フィルタを画像に適用してbitmapを取得する
     *
     * @return  フィルタ適用済みのbitmap
     */
    private Bitmap applyFilterAndGetBitmap() {
        // Renders the image again off-screen with the filter group's current settings and returns
        // a new bitmap, not the one on screen.
        return mImageView.getGPUImage().getBitmapWithFilterApplied();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The id of the bar that moved selects which single adjuster gets the raw progress value;
        // fromUser is ignored, so programmatic progress changes also adjust the filter.
        switch (seekBar.getId()) {
            case R.id.monoFilterSeeker:
                mMonoFilterAdjuster.adjust(progress);
                break;
            case R.id.contrastFilterSeeker:
                mContrastFilterAdjuster.adjust(progress);
                break;
            case R.id.brightnessFilterSeeker:
                mBrightnessFilterAdjuster.adjust(progress);
                break;
        }
        // Runs for every bar, including unmatched ids, so the view redraws with the current filter
        // values.
        mImageView.requestRender();
    }
}
