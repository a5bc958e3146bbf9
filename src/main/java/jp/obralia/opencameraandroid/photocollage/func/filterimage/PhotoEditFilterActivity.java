/*
 * Lets the user preview filters on an image passed in through a temporary file and write the
 * chosen result back to that same file. onCreate loads the image and quits with a failure result
 * if it is missing. Otherwise it sizes a GPUImageView preview to the image's aspect ratio inside a
 * 250dp box. The filter grid fragment calls attachSelectedFilter to swap the preview's filter. The
 * enter button renders the preview's current filter onto the full image with a separate GPUImage,
 * overwrites the file and reports success; cancel just reports cancellation.
 */
package jp.obralia.opencameraandroid.photocollage.func.filterimage;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.obralia.opencameraandroid.OCConsts;
import jp.obralia.opencameraandroid.R;
import jp.obralia.opencameraandroid.photocollage.BaseUI;
import jp.obralia.opencameraandroid.util.ScreenUtils;
import jp.obralia.opencameraandroid.util.image.bitmap.BitmapUtils;
import jp.obralia.opencameraandroid.util.image.filter.CoreImageFilterFactory;
import jp.obralia.opencameraandroid.util.image.filter.ImageFilterType;
import jp.obralia.opencameraandroid.util.layout.HeaderSettingUtils;
import jp.obralia.opencameraandroid.util.layout.LayoutUtils;

public class PhotoEditFilterActivity extends BaseUI.BaseFragmentActivity implements AddFilterToImageFragment.FilteredImageAttachable {
    private Bitmap mOriginImage = null;
    /**
     * Loads the shared temporary image on first use and caches it; a null load is not cached, so a
     * later call tries the file again.
     */
    private Bitmap getOriginImage() {
        if (null == mOriginImage) {
            mOriginImage = BitmapUtils.TemporaryStoredBitmapAccessor.loadBitmapFromLocalTmp(this, "FILTER_IMAGE.png");
        }
        return mOriginImage;
    }


    private ImageFilterType mImageFilterType = ImageFilterType.NORMAL;
    GPUImage mImageFilterGate = null;
    GPUImageView mImageView = null;

    /**
     * Off-screen GPUImage created on demand and used only by the enter button to render the
     * full-size result.
     */
    private GPUImage getImageFilterGate(){
        if(null == mImageFilterGate) {
            mImageFilterGate = new GPUImage(this);
        }
        return mImageFilterGate;
    }
    //////////////////////////////////////////////////////////////////////////////////////////////////
    // Activity
    //////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The early return is needed because everything below reads the image's size and would
        // fail on a missing file.
        if (null == getOriginImage()) {
            setResult(OCConsts.ACTIVITY_RESULT_CODE.FAILURE.getValue());
            finish();
            return;
        }

        //開始
        final LayoutInflater inflater = LayoutUtils.getSystemLayoutInflater(this);
        final View root = inflater.inflate(
                R.layout.fragment_activity_photo_edit_filter, null, true);
        setContentView(root);

        mImageView = (GPUImageView) findViewById(R.id.filterTargetImage);
        mImageView.setImage(getOriginImage());
        ViewGroup.LayoutParams lp =  mImageView.getLayoutParams();
        // Fits the preview inside a 250dp square keeping aspect ratio; a 1000x500 image gives
        // scale 2 so 250dp wide by 125dp high, while 500x1000 gives scale 0.5 so 125dp by 250dp,
        // and a square image takes the else branch at 250dp by 250dp.
        float scale = (float)getOriginImage().getWidth()/(float)getOriginImage().getHeight();
        float scaleInv = 1 / scale;
        if ( scale > 1) {
            lp.width = ScreenUtils.getPixel(getResources(), 250.0F);
            lp.height = (int)(ScreenUtils.getPixel(getResources(), 250.0F) * scaleInv);
        } else {
            lp.width = (int)(ScreenUtils.getPixel(getResources(), 250.0F) * scale);
            lp.height = ScreenUtils.getPixel(getResources(), 250.0F);
        }

        mImageView.setLayoutParams(lp);

        HeaderSettingUtils.cancelButton(
                findViewById(R.id.header),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setResult(OCConsts.ACTIVITY_RESULT_CODE.CANCELL.getValue());
                        finish();
                    }
                }
        );

        HeaderSettingUtils.enterButton(
                findViewById(R.id.header),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // Reuses whatever filter the preview currently holds, so the saved image
                        // matches what the user last selected; before any tap that is the
                        // preview's initial filter.
                        Bitmap bitmap = BitmapUtils.CreateUtils.getFilteredBitmap(
                                getImageFilterGate(), mImageView.getFilter(), getOriginImage());
                        if (null == bitmap) {
                            setResult(OCConsts.ACTIVITY_RESULT_CODE.FAILURE.getValue());
                        } else {

                            // Writes to the same file name the image was read from, replacing the
                            // input with the filtered version.
                            BitmapUtils.TemporaryStoredBitmapAccessor.saveBitmapToLocalTmp(
                                    PhotoEditFilterActivity.this,
                                    "FILTER_IMAGE.png",
                                    bitmap);

                            setResult(OCConsts.ACTIVITY_RESULT_CODE.SUCCESS.getValue());
                        }
                        finish();
                    }
                }
        );
    }

    @Override
    public void attachSelectedFilter(ImageFilterType imageFilterType) {
        // Builds a new filter instance on every selection and gives it to the preview view, which
        // re-renders the original image with it.
        GPUImageFilter gpuImageFilter = CoreImageFilterFactory.createImageFilterForType(getBaseContext(), imageFilterType);
        mImageView.setFilter(gpuImageFilter);
    }
}
