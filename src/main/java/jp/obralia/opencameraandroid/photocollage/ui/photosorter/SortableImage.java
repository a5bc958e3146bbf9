/*
 * Holds one collage photo as a drawable together with its centre, scale and rotation angle, and
 * derives from them an axis-aligned screen box (minX..maxY) that hit testing and drawing both
 * read. The public constructors mark the image as first-loaded. load() then binds Resources, reads
 * the drawable's intrinsic size and, on that first load, applies a default placement. setPos
 * stores a new placement and recomputes the box. The whole state, bitmap included, is written to a
 * Parcel and rebuilt from one in the same field order. Equality and hashing depend only on the
 * UUID string.
 */
package jp.obralia.opencameraandroid.photocollage.ui.photosorter;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;

import java.util.UUID;

import jp.obralia.opencameraandroid.image.memento.BaseParcelable;
import jp.obralia.opencameraandroid.image.memento.ImagePositionAndScale;
import jp.obralia.opencameraandroid.util.ScreenUtils;
import jp.obralia.opencameraandroid.util.image.bitmap.BitmapUtils;
import jp.obralia.opencameraandroid.util.image.filter.ImageFilterType;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds data for a image.
 */
public class SortableImage implements BaseParcelable {


    /**ImageFilterType*/
    private ImageFilterType mImageFilterType = ImageFilterType.NORMAL;
    /**
     * Identity key for equals and hashCode; the three-argument constructor fills it with a random
     * UUID.
     */
    public String mUUID = null;
    /**The Drawable holding the model.*/
    private Drawable mDrawable;
    /**
     * Set only by load(); draw reads it to size the selection stroke, and it is not written to the
     * Parcel.
     */
    private Resources mResources;
    /**image position and scale*/
    private ImagePositionAndScale mImagePositionAndScale = ImagePositionAndScale.newInstance(0f,0f,0f,0f,0f,0f);
    /**width*/
    private int width;
    /**height*/
    private int height;
    /**display width*/
    private int displayWidth;
    /**display height*/
    private int displayHeight;
    /**min X*/
    private float minX;
    /**max X*/
    private float maxX;
    /**min Y*/
    private float minY;
    /**max Y*/
    private float maxY;
    /**フィルターメニューが必要かどうか*/
    public boolean mIsNeedFilterMenu;
    /**初回ロードかどうか*/
    private boolean mIsFirstLoad;
    /**現在のUIModeを格納*/
    private int mUIMode = 1;
    /**描画*/
    private Path mPath = new Path();
    /**
     * Path and Paint are reused and reconfigured on every selected draw instead of being allocated
     * per frame; neither is parcelled.
     */
    private Paint mPaint = new Paint();
    public static final Parcelable.Creator<SortableImage> CREATOR = new Parcelable.Creator<SortableImage>() {
        /**
         * Bundleなどで使用する際に、bundle.putParcelableした場合デシリアライズ処理が必要
         * @param in
         * @return
         */
        public SortableImage createFromParcel(Parcel in) {
            // Rebuilds through the protected Parcel constructor, which reads fields in the order
            // writeToParcel wrote them.
            return new SortableImage(in);
        }

        public SortableImage[] newArray(int size) {
            return new SortableImage[size];
        }
    };

    protected SortableImage(Parcel in) {

        // A null parcel, passed by the public constructors, skips all reads, so fields keep their
        // initial values: NORMAL filter, an all-zero placement and UI mode 1.
        if (in != null) {
            // The restored bitmap is wrapped with null Resources here; load() later wraps it again
            // with real Resources.
            mDrawable = new BitmapDrawable(null, (Bitmap) in.readParcelable(Bitmap.class.getClassLoader()));
            mImageFilterType = in.readParcelable(ImageFilterType.class.getClassLoader());
            mImagePositionAndScale = in.readParcelable(ImagePositionAndScale.class.getClassLoader());
            mUUID = in.readString();
            // Read order and array lengths must match writeToParcel exactly: bitmap, filter type,
            // placement, UUID, then 2 booleans, 5 ints and 4 floats. Parcel's array readers reject
            // a length different from the one written.
            boolean[] boolArray = new boolean[2];
            in.readBooleanArray(boolArray);
            mIsFirstLoad = boolArray[0];
            mIsNeedFilterMenu = boolArray[1];
            int[] intArray = new int[5];
            in.readIntArray(intArray);
            width = intArray[0];
            height = intArray[1];
            displayWidth = intArray[2];
            displayHeight = intArray[3];
            mUIMode = intArray[4];
            float[] floatArray = new float[4];
            in.readFloatArray(floatArray);
            minX = floatArray[0];
            maxX = floatArray[1];
            minY = floatArray[2];
            maxY = floatArray[3];
        }

    }


    @Override
    public int describeContents() {
        // Zero declares that the parcelled contents carry no file descriptors.
        return 0;
    }

    /**
     * Bundleなどで使用する際に、bundle.putParcelableした場合シリアライズ処理が必要
     * @param out
     * @param flags
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Written first because the Parcel constructor reads the bitmap first; each later write
        // mirrors one read in the same position.
        out.writeParcelable(BitmapUtils.IncludedBitmapAccessUtils.getBitmapFromDrawable(mDrawable), flags);
        out.writeParcelable(mImageFilterType, flags);
        out.writeParcelable(mImagePositionAndScale, flags);
        out.writeString(mUUID);
        boolean[] booleans = {mIsFirstLoad, mIsNeedFilterMenu};
        out.writeBooleanArray(booleans);
        int[] ints = {width, height, displayWidth, displayHeight, mUIMode};
        out.writeIntArray(ints);
        float[] floats = {minX, maxX, minY, maxY};
        out.writeFloatArray(floats);
    }

    /**
     * Sety hashcode
     * @return
     */
    @Override
    public int hashCode() {
        // A null UUID hashes to 0; equal objects always share a non-empty UUID, so they also share
        // a hash.
        return mUUID == null? 0: mUUID.hashCode();
    }

    /**
     * Override object equals
     * @param obj
     * @return
     */
    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof SortableImage)) return false;
        // Images are equal only when both UUIDs are non-empty and identical; if either is null or
        // empty the result is false, even when comparing an instance with itself.
        return StringUtils.isEmpty(((SortableImage) obj).mUUID) || StringUtils.isEmpty(this.mUUID) ?
                false: StringUtils.equals(((SortableImage) obj).mUUID, this.mUUID);
    }

    /**
     * コンストラクタ
     * @param bitmap
     * @param res
     * @param isNeedFilterMenu
     */
    public SortableImage(Bitmap bitmap, Resources res, boolean isNeedFilterMenu) {
        // Each call draws a fresh random UUID, so two images built from the same bitmap are still
        // unequal.
        this(bitmap, res, UUID.randomUUID().toString(), isNeedFilterMenu);
    }

    /**
     * コンストラクタ
     * @param bitmap
     * @param res
     * @param UUID
     * @param isNeedFilterMenu
     */
    public SortableImage(Bitmap bitmap, Resources res, String UUID, boolean isNeedFilterMenu) {
        // Passing null runs the shared constructor with the parcel branch skipped.
        this((Parcel) null);
        mDrawable = new BitmapDrawable(res, bitmap);
        // Makes the next load() apply the default centred placement.
        mIsFirstLoad = true;
        mIsNeedFilterMenu = isNeedFilterMenu;
        mUUID = UUID;
        // Display size is known from here on, but width, height and the bounds stay 0 until load()
        // runs.
        getMetrics(res);
    }

    private void getMetrics(Resources res){

        final DisplayMetrics metrics = res.getDisplayMetrics();
        final boolean isLandScape = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        int maxSize = Math.max(metrics.widthPixels, metrics.heightPixels);
        int minSize = Math.min(metrics.widthPixels, metrics.heightPixels);

        // Orientation decides which side becomes the width, whatever order the metrics report: for
        // a 1080x1920 screen, portrait gives 1080 wide by 1920 high and landscape gives 1920 by
        // 1080.
        displayWidth =  isLandScape? maxSize: minSize;
        displayHeight =  isLandScape? minSize: maxSize;

    }

    /**
     * Load the item.
     * @param res
     */
    public void load(Resources res) {

        // Wraps the bitmap taken from the current drawable in a BitmapDrawable bound to res, so
        // that its intrinsic size is scaled to res's screen density.
        BitmapDrawable drawable = new BitmapDrawable(res, BitmapUtils.IncludedBitmapAccessUtils.getBitmapFromDrawable(mDrawable));
        mDrawable = drawable;
        mResources = res;
        getMetrics(res);

        // Set the default position and angle
        width = mDrawable.getIntrinsicWidth();
        // Both sizes come from the density-scaled drawable rather than from the raw bitmap, and
        // setPos uses them to size the box.
        height = mDrawable.getIntrinsicHeight();

        // Example: display 1080x1920 at density 3 with a 2000x1500 image gives centre (540,
        // (1920-180)/2 = 870) and scale 540/2000 = 0.27, so the longer side spans half the display
        // width.
        if (mIsFirstLoad) {
            // とりあえず仮に設定
            mImagePositionAndScale.set(
                    displayWidth * 1f / 2,
                    (displayHeight - ScreenUtils.getPixel(res, 60f)) / 2f,
                    (displayWidth * 1f / 2) / Math.max(width,height),
                    (displayWidth * 1f / 2) / Math.max(width,height), 0f);
            // Cleared, and also parcelled, so later loads such as after unparcelling keep the
            // stored placement.
            mIsFirstLoad = false;
        }

        // Re-applying the held placement recomputes the bounds from the width and height just
        // read.
        setPos(mImagePositionAndScale);
    }

    /**
     * Unload the item.
     */
    public void unload() {
        // Drops only the drawable; draw then skips this image, while the placement and bounds are
        // kept.
        mDrawable = null;
    }

    /**
     * Get image position and angle.
     */
    public ImagePositionAndScale getPositionAndScale() {
        return mImagePositionAndScale.clone();
    }

    /**
     * Initialize image position and angle.
     */
    public void initializePos(ImagePositionAndScale newImgPosAndScale, Resources res) {
        // load() must come first: it sets width, height and Resources, which the following setPos
        // needs to compute correct bounds.
        load(res);
        // Overrides any default placement that load() applied on a first load.
        setPos(newImgPosAndScale);
    }

    /**
     * Modify image position and angle.
     */
    public boolean setPos(ImagePositionAndScale newImgPosAndScale) {
        return setPos(newImgPosAndScale.xOff,
                newImgPosAndScale.yOff, newImgPosAndScale.scaleX, newImgPosAndScale.scaleY,
                newImgPosAndScale.angle);
    }

    /**
     * Modify image position and scale.
     * @param centerX
     * @param centerY
     * @param scaleX
     * @param scaleY
     * @param angle
     * @return
     */
    private boolean setPos(float centerX, float centerY, float scaleX, float scaleY,
            float angle) {
        // Always returns true.
        mImagePositionAndScale.set(centerX, centerY, scaleX, scaleY, angle);
        
        // width / 2 is integer division, so for width 101 at scale 2 the half extent is 50 * 2 =
        // 100. Continuing the load example, 1000 * 0.27 = 270 gives minX = 270 and maxX = 810.
        minX = centerX - width / 2 * scaleX;
        minY = centerY - height / 2 * scaleY;
        maxX = width / 2 * scaleX + centerX;
        maxY = height / 2 * scaleY + centerY;

        return true;
    }

    /**
     * Do a hit test.
     * @param scrnX
     * @param scrnY
     * @return true if this image contains the specified screen coordinates, otherwise false
     */
    public boolean containsPoint(float scrnX, float scrnY) {
        // The test uses the unrotated box with inclusive edges, so the angle is not taken into
        // account.
        return (scrnX >= minX && scrnX <= maxX && scrnY >= minY && scrnY <= maxY);
    }

    /**
     * Draw the image.
     * @param canvas
     * @param isCurrentSelection
     */
    public void draw(Canvas canvas, boolean isCurrentSelection) {
        if (mDrawable != null) {
            canvas.save();

            // Rotate around the centre.
            final float centreX = (maxX + minX) / 2;
            final float centreY = (maxY + minY) / 2;
            // Float bounds are truncated to int when handed to the drawable.
            mDrawable.setBounds((int) minX, (int) minY, (int) maxX, (int) maxY);

            // Translate, rotate, translate back turns the canvas about the box centre; the stored
            // angle is in radians and is converted to degrees, so 0.5 becomes about 28.6.
            canvas.translate(centreX, centreY);
            canvas.rotate(mImagePositionAndScale.angle * 180f / 3.14159265f);
            canvas.translate(-centreX, -centreY);

            mDrawable.draw(canvas);

            if (isCurrentSelection) {

                // The outline sits 5 px outside the box on each side and is drawn under the same
                // rotation, so it turns with the image.
                final float[] x = { minX - 5, maxX + 5 };
                final float[] y = { minY - 5, maxY + 5 };

                mPath.reset();
                mPath.moveTo(x[0], y[0]);
                mPath.lineTo(x[1], y[0]);
                mPath.lineTo(x[1], y[1]);
                mPath.lineTo(x[0], y[1]);
                mPath.lineTo(x[0], y[0]);

                mPaint.setColor(Color.LTGRAY);
                mPaint.setStrokeCap(Paint.Cap.ROUND);
                mPaint.setStrokeJoin(Paint.Join.ROUND);
                mPaint.setStyle(Paint.Style.STROKE);
                // The stroke width is 2 dp converted with mResources, which only load() sets.
                mPaint.setStrokeWidth(ScreenUtils.getPixel(mResources,2f));
                canvas.drawPath(mPath, mPaint);
            }

            // Undoes the rotation so that images drawn afterwards are unaffected.
            canvas.restore();
        }
    }

    /**
     * replace bitmap
     * @param bitmap
     * @param resources
     */
    public void replaceBitmap(Bitmap bitmap, Resources resources) {

        // Only the drawable changes; width, height and bounds stay as they were, so the new bitmap
        // is stretched into the old box until load() runs again.
        mDrawable = new BitmapDrawable(resources, bitmap);
    }

    /**
     * getter
     * @return
     */
    public Drawable getDrawable() {
        return mDrawable;
    }

    /**
     * getter
     * @return
     */
    public int getWidth() {
        return width;
    }

    /**
     * getter
     * @return
     */
    public int getHeight() {
        return height;
    }

    /**
     * getter
     * @return
     */
    public float getCenterX() {
        // Centre and scale getters read the stored placement, not the derived bounds.
        return mImagePositionAndScale.xOff;
    }

    /**
     * getter
     * @return
     */
    public float getCenterY() {
        return mImagePositionAndScale.yOff;
    }

    /**
     * getter
     * @return
     */
    public float getScaleX() {
        return mImagePositionAndScale.scaleX;
    }

    /**
     * getter
     * @return
     */
    public float getScaleY() {
        return mImagePositionAndScale.scaleY;
    }

    /**
     * getter
     * @return
     */
    public float getAngle() {
        return mImagePositionAndScale.angle;
    }

    /**
     * getter
     * @return
     */
    public float getMinX() {
        return minX;
    }

    /**
     * getter
     * @return
     */
    public float getMaxX() {
        return maxX;
    }

    /**
     * getter
     * @return
     */
    public float getMinY() {
        return minY;
    }

    /**
     * getter
     * @return
     */
    public float getMaxY() {
        return maxY;
    }

    /**
     * setter
     * @param uiMode
     */
    public void setNewUIMode(int uiMode) {
        // The mode is stored and carried through the Parcel.
        mUIMode = uiMode;
    }
}
