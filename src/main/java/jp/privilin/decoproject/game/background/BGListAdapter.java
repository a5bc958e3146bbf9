/*
 * A grid adapter whose items are drawable resource ids; each cell shows its drawable fitted into a
 * 120 by 140 box. getView reuses the recycled row when one is given. It then decodes the image in
 * three steps: first only the bounds, then a copy subsampled by a whole-number factor, and finally
 * an exact scale with a matrix.
 */
package jp.privilin.decoproject.game.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.utils.AbstractListAdapter;

public class BGListAdapter extends AbstractListAdapter<Integer> {

    private LayoutInflater mLayoutInflater;

    public BGListAdapter(Context context) {
        super(context);
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row is reused as is and only its image is replaced below.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.frame_grid_row, null, false);
        }

        ImageView frameImage = (ImageView) convertView.findViewById(R.id.frame_image);

        final BitmapFactory.Options opts = new BitmapFactory.Options();
        // With inJustDecodeBounds set, this decode returns no bitmap and only fills outWidth and
        // outHeight.
        opts.inJustDecodeBounds = true;
        opts.inTempStorage = new byte[16 * 1024];
        opts.inScaled = true;
        opts.inPurgeable = true;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeResource(mContext.getResources(), (Integer) getItem(position), opts);

        // Integer division gives a coarse shrink factor: a 600x700 image gives 5 and 5, so it
        // decodes at 120x140. Images smaller than the box give 0, which BitmapFactory treats as 1.
        final int scaleW = opts.outWidth / 120;
        final int scaleH = opts.outHeight / 140;
        final int sampleSize = Math.max(scaleW, scaleH);
        opts.inSampleSize = sampleSize;

        opts.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), (Integer) getItem(position), opts);
        final int w = bitmap.getWidth();
        final int h = bitmap.getHeight();
        // Taking the smaller ratio keeps the aspect ratio inside the box: a 100x100 image gets
        // min(1.2, 1.4) = 1.2 and becomes 120x120, so small images are scaled up.
        final float scale = Math.min((float) 120 / (float) w, (float) 140 / (float) h);
        final Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // The last argument turns on filtering for smoother scaling.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        frameImage.setImageBitmap(bitmap);
        return convertView;
    }
}
