/*
 * Stand-in for the jhlabs Edge filter for Picasso: Sobel edge strength of each colour channel.
 */
package com.picassotransformations.jhlabs;

public class EdgeTransformation extends PixelTransformation {

    @Override
    int[] filter(int[] pixels, int width, int height) {
        int[] out = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            int up = Math.max(y - 1, 0) * width;
            int row = y * width;
            int down = Math.min(y + 1, height - 1) * width;
            for (int x = 0; x < width; x++) {
                int left = Math.max(x - 1, 0);
                int right = Math.min(x + 1, width - 1);
                int p = pixels[row + x] & 0xff000000;
                for (int shift = 16; shift >= 0; shift -= 8) {
                    int gx = c(pixels[up + right], shift) + 2 * c(pixels[row + right], shift) + c(pixels[down + right], shift)
                            - c(pixels[up + left], shift) - 2 * c(pixels[row + left], shift) - c(pixels[down + left], shift);
                    int gy = c(pixels[down + left], shift) + 2 * c(pixels[down + x], shift) + c(pixels[down + right], shift)
                            - c(pixels[up + left], shift) - 2 * c(pixels[up + x], shift) - c(pixels[up + right], shift);
                    p |= Math.min(255, (int) Math.sqrt(gx * gx + gy * gy)) << shift;
                }
                out[row + x] = p;
            }
        }
        return out;
    }

    private static int c(int pixel, int shift) {
        return (pixel >> shift) & 0xff;
    }
}
