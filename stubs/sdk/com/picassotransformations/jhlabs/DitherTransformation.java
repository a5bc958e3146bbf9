/*
 * Stand-in for the jhlabs Dither filter for Picasso: ordered (4x4 Bayer) dithering of each colour
 * channel down to 6 levels.
 */
package com.picassotransformations.jhlabs;

public class DitherTransformation extends PixelTransformation {

    private static final int LEVELS = 6;
    private static final int[] MATRIX = {0, 8, 2, 10, 12, 4, 14, 6, 3, 11, 1, 9, 15, 7, 13, 5};

    @Override
    int[] filter(int[] pixels, int width, int height) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float threshold = (MATRIX[(y & 3) * 4 + (x & 3)] + 0.5f) / 16;
                int p = pixels[y * width + x];
                int out = p & 0xff000000;
                for (int shift = 16; shift >= 0; shift -= 8) {
                    float level = ((p >> shift) & 0xff) * (LEVELS - 1) / 255f;
                    int q = (int) level + (level - (int) level > threshold ? 1 : 0);
                    out |= (q * 255 / (LEVELS - 1)) << shift;
                }
                pixels[y * width + x] = out;
            }
        }
        return pixels;
    }
}
