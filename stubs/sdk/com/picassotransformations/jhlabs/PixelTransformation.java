/*
 * Stand-in for the jhlabs picasso filters' common part: runs a filter over the ARGB pixels of the
 * loaded Bitmap and hands Picasso the filtered copy.
 */
package com.picassotransformations.jhlabs;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

abstract class PixelTransformation implements Transformation {

    /** Returns the filtered pixels; width * height of them, row by row. */
    abstract int[] filter(int[] pixels, int width, int height);

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        Bitmap result = Bitmap.createBitmap(filter(pixels, width, height), width, height, Bitmap.Config.ARGB_8888);
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        return getClass().getSimpleName();
    }
}
