/*
 * Stand-in for the jhlabs Equalize filter for Picasso: histogram equalization of each colour
 * channel.
 */
package com.picassotransformations.jhlabs;

public class EqualizeTransformation extends PixelTransformation {

    @Override
    int[] filter(int[] pixels, int width, int height) {
        int[][] map = new int[3][256];
        for (int p : pixels) {
            for (int c = 0; c < 3; c++) {
                map[c][(p >> (c * 8)) & 0xff]++;
            }
        }
        // Cumulative counts scaled to 0..255.
        for (int c = 0; c < 3; c++) {
            long sum = 0;
            for (int v = 0; v < 256; v++) {
                sum += map[c][v];
                map[c][v] = (int) (sum * 255 / pixels.length);
            }
        }
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int out = p & 0xff000000;
            for (int c = 0; c < 3; c++) {
                out |= map[c][(p >> (c * 8)) & 0xff] << (c * 8);
            }
            pixels[i] = out;
        }
        return pixels;
    }
}
