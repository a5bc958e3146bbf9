/*
 * Stand-in for the jhlabs Lookup filter for Picasso: each pixel's brightness looks up its colour in
 * a colormap, a black-to-white gradient.
 */
package com.picassotransformations.jhlabs;

public class LookupTransformation extends PixelTransformation {

    private static final int[] COLORMAP = new int[256];

    static {
        for (int i = 0; i < 256; i++) {
            COLORMAP[i] = (i << 16) | (i << 8) | i;
        }
    }

    @Override
    int[] filter(int[] pixels, int width, int height) {
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int brightness = (((p >> 16) & 0xff) * 77 + ((p >> 8) & 0xff) * 150 + (p & 0xff) * 29) >> 8;
            pixels[i] = (p & 0xff000000) | COLORMAP[brightness];
        }
        return pixels;
    }
}
