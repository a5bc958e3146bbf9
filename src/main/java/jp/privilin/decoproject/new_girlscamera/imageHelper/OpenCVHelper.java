package jp.privilin.decoproject.new_girlscamera.imageHelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;

import java.util.Arrays;
import java.util.List;

import jp.privilin.decoproject.penpath.Point;

/**
 * Photo retouch operations done on the bitmap's pixels (OpenCV is not available). Each returns a
 * new mutable bitmap and leaves its input as it is. Points and radii from the preview screen are
 * in dp on a picture 320 wide, and are scaled to the bitmap's width.
 */
public class OpenCVHelper {

    private static final float GRID_WIDTH = 320f;

    /**
     * Bilinear resize.
     */
    public static Bitmap resizedBitmap(Bitmap bitmap, int width, int height) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] src = pixels(bitmap);
        int[] out = new int[width * height];
        for (int y = 0; y < height; y++) {
            float sy = Math.max(0f, (y + 0.5f) * h / height - 0.5f);
            int y0 = (int) sy;
            int y1 = Math.min(y0 + 1, h - 1);
            for (int x = 0; x < width; x++) {
                float sx = Math.max(0f, (x + 0.5f) * w / width - 0.5f);
                int x0 = (int) sx;
                int x1 = Math.min(x0 + 1, w - 1);
                out[y * width + x] = mix(mix(src[y0 * w + x0], src[y0 * w + x1], sx - x0),
                        mix(src[y1 * w + x0], src[y1 * w + x1], sx - x0), sy - y0);
            }
        }
        return create(out, width, height);
    }

    /**
     * The picture moved half way to the colour (r, g, b): the tint layer for combineAllShitOpenCV.
     */
    public static Bitmap setColor(Bitmap bitmap, float r, float g, float b) {
        int color = Color.rgb((int) r, (int) g, (int) b);
        int[] p = pixels(bitmap);
        for (int i = 0; i < p.length; i++) {
            p[i] = mix(p[i], color, 0.5f);
        }
        return create(p, bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * A black mask of the given size with a white disc of radius p.size around each point.
     */
    public static Bitmap drawDotArray(List<Point> points, int width, int height) {
        int[] out = new int[width * height];
        Arrays.fill(out, Color.BLACK);
        for (Point p : points) {
            for (int y = Math.max(0, (int) (p.y - p.size)); y <= Math.min(height - 1, p.y + p.size); y++) {
                for (int x = Math.max(0, (int) (p.x - p.size)); x <= Math.min(width - 1, p.x + p.size); x++) {
                    if ((x - p.x) * (x - p.x) + (y - p.y) * (y - p.y) <= p.size * p.size) {
                        out[y * width + x] = Color.WHITE;
                    }
                }
            }
        }
        return create(out, width, height);
    }

    /**
     * Enlarges the disc of radius point.size around point (an eye): the centre is magnified most
     * and the edge not at all, so the disc blends into its surroundings.
     */
    public static Bitmap eyeDetect(Bitmap bitmap, Point point) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float scale = w / GRID_WIDTH;
        float cx = point.x * scale;
        float cy = point.y * scale;
        float r = point.size * scale;
        int[] src = pixels(bitmap);
        int[] out = src.clone();
        for (int y = Math.max(0, (int) (cy - r)); y <= Math.min(h - 1, cy + r); y++) {
            for (int x = Math.max(0, (int) (cx - r)); x <= Math.min(w - 1, cx + r); x++) {
                float dx = x - cx;
                float dy = y - cy;
                float d2 = dx * dx + dy * dy;
                if (d2 < r * r) {
                    float k = 1f - 0.3f * (1f - d2 / (r * r));
                    int sx = Math.max(0, Math.min(w - 1, Math.round(cx + dx * k)));
                    int sy = Math.max(0, Math.min(h - 1, Math.round(cy + dy * k)));
                    out[y * w + x] = src[sy * w + sx];
                }
            }
        }
        return create(out, w, h);
    }

    /**
     * Fills the pixels under the white part of mask (same size as the bitmap) from their
     * neighbours, ring by ring from the edge of each hole inwards.
     */
    public static Bitmap inpaintOpenCV(Bitmap bitmap, Bitmap mask) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] p = pixels(bitmap);
        int[] m = pixels(mask);
        boolean[] hole = new boolean[p.length];
        int[] holes = new int[p.length];
        int n = 0;
        for (int i = 0; i < p.length; i++) {
            if (Color.red(m[i]) > 127) {
                hole[i] = true;
                holes[n++] = i;
            }
        }
        int[] colors = new int[n];
        int[] filledAt = new int[n];
        while (n > 0) {
            int filled = 0;
            int rest = 0;
            for (int k = 0; k < n; k++) {
                int i = holes[k];
                int x = i % w;
                int y = i / w;
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                for (int yy = Math.max(0, y - 1); yy <= Math.min(h - 1, y + 1); yy++) {
                    for (int xx = Math.max(0, x - 1); xx <= Math.min(w - 1, x + 1); xx++) {
                        int c = p[yy * w + xx];
                        if (!hole[yy * w + xx]) {
                            a += Color.alpha(c);
                            r += Color.red(c);
                            g += Color.green(c);
                            b += Color.blue(c);
                            count++;
                        }
                    }
                }
                if (count > 0) {
                    filledAt[filled] = i;
                    colors[filled++] = Color.argb(a / count, r / count, g / count, b / count);
                } else {
                    holes[rest++] = i;
                }
            }
            // A mask that covers the whole picture has nothing to fill from.
            if (filled == 0) {
                break;
            }
            for (int k = 0; k < filled; k++) {
                p[filledAt[k]] = colors[k];
                hole[filledAt[k]] = false;
            }
            n = rest;
        }
        return create(p, w, h);
    }

    /**
     * Box blur whose radius grows with level.
     */
    public static Bitmap setSmoothSkin(Bitmap bitmap, int level) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        return create(blur(pixels(bitmap), w, h, Math.round(level * w / GRID_WIDTH)), w, h);
    }

    /**
     * Brightening gamma curve; level 0 brightens a little and each level more.
     */
    public static Bitmap setToneCurve(Context context, Bitmap bitmap, int level) {
        double gamma = 1.0 / (1.0 + 0.1 * (level + 1));
        int[] curve = new int[256];
        for (int i = 0; i < 256; i++) {
            curve[i] = (int) Math.round(255 * Math.pow(i / 255.0, gamma));
        }
        return curves(bitmap, curve, curve, curve);
    }

    /**
     * Image at 80% with the tint layer (resized to it) at 20%.
     */
    public static Bitmap combineAllShitOpenCV(Bitmap bitmap, Bitmap tint) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] p = pixels(bitmap);
        int[] t = pixels(resizedBitmap(tint, w, h));
        for (int i = 0; i < p.length; i++) {
            p[i] = mix(p[i], t[i], 0.2f);
        }
        return create(p, w, h);
    }

    public static Bitmap setFreshToneWithColorFilter(Bitmap bitmap, ColorMatrix colorMatrix) {
        float[] m = colorMatrix.getArray();
        int[] p = pixels(bitmap);
        for (int i = 0; i < p.length; i++) {
            int c = p[i];
            int r = Color.red(c);
            int g = Color.green(c);
            int b = Color.blue(c);
            int a = Color.alpha(c);
            p[i] = Color.argb(row(m, 15, r, g, b, a), row(m, 0, r, g, b, a),
                    row(m, 5, r, g, b, a), row(m, 10, r, g, b, a));
        }
        return create(p, bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * Unsharp mask: amount 1 leaves the picture as it is, more pushes each pixel away from the
     * average of its neighbours.
     */
    public static Bitmap sharpenOpenCV(Bitmap bitmap, float amount) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] p = pixels(bitmap);
        int[] blurred = blur(p, w, h, 1);
        for (int i = 0; i < p.length; i++) {
            int c = p[i];
            int s = blurred[i];
            p[i] = Color.argb(Color.alpha(c),
                    clamp(Math.round(amount * Color.red(c) + (1 - amount) * Color.red(s))),
                    clamp(Math.round(amount * Color.green(c) + (1 - amount) * Color.green(s))),
                    clamp(Math.round(amount * Color.blue(c) + (1 - amount) * Color.blue(s))));
        }
        return create(p, w, h);
    }

    /**
     * Stretches each colour channel so that its darkest and brightest 0.5% reach 0 and 255.
     */
    public static Bitmap autoCorrectImage(Context context, Bitmap bitmap) {
        int[] p = pixels(bitmap);
        int[][] histograms = new int[3][256];
        for (int c : p) {
            histograms[0][Color.red(c)]++;
            histograms[1][Color.green(c)]++;
            histograms[2][Color.blue(c)]++;
        }
        int clip = p.length / 200;
        int[][] curves = new int[3][256];
        for (int ch = 0; ch < 3; ch++) {
            int low = 0;
            int sum = histograms[ch][0];
            while (sum <= clip && low < 255) {
                sum += histograms[ch][++low];
            }
            int high = 255;
            sum = histograms[ch][255];
            while (sum <= clip && high > 0) {
                sum += histograms[ch][--high];
            }
            for (int i = 0; i < 256; i++) {
                curves[ch][i] = high > low ? clamp((i - low) * 255 / (high - low)) : i;
            }
        }
        return curves(bitmap, curves[0], curves[1], curves[2]);
    }

    /**
     * One output channel of a 4x5 colour matrix: the row starting at index o.
     */
    private static int row(float[] m, int o, int r, int g, int b, int a) {
        return clamp(Math.round(m[o] * r + m[o + 1] * g + m[o + 2] * b + m[o + 3] * a + m[o + 4]));
    }

    private static Bitmap curves(Bitmap bitmap, int[] red, int[] green, int[] blue) {
        int[] p = pixels(bitmap);
        for (int i = 0; i < p.length; i++) {
            int c = p[i];
            p[i] = Color.argb(Color.alpha(c), red[Color.red(c)], green[Color.green(c)], blue[Color.blue(c)]);
        }
        return create(p, bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * Box blur of radius r: a horizontal pass, then a vertical one.
     */
    private static int[] blur(int[] p, int w, int h, int r) {
        return blurPass(blurPass(p, w, h, r, 1, w), h, w, r, w, 1);
    }

    /**
     * Averages each pixel with the r pixels either side along its line. Lines are len pixels
     * long, step apart within a line and next apart from one line to the next.
     */
    private static int[] blurPass(int[] src, int len, int lines, int r, int step, int next) {
        int[] out = new int[src.length];
        for (int line = 0; line < lines; line++) {
            int base = line * next;
            int a = 0, red = 0, g = 0, b = 0;
            int lo = 0;
            int hi = -1;
            for (int i = 0; i < len; i++) {
                while (hi < Math.min(len - 1, i + r)) {
                    int c = src[base + ++hi * step];
                    a += Color.alpha(c);
                    red += Color.red(c);
                    g += Color.green(c);
                    b += Color.blue(c);
                }
                while (lo < i - r) {
                    int c = src[base + lo++ * step];
                    a -= Color.alpha(c);
                    red -= Color.red(c);
                    g -= Color.green(c);
                    b -= Color.blue(c);
                }
                int n = hi - lo + 1;
                out[base + i * step] = Color.argb(a / n, red / n, g / n, b / n);
            }
        }
        return out;
    }

    /**
     * Channel by channel, t = 0 gives a and t = 1 gives b.
     */
    private static int mix(int a, int b, float t) {
        return Color.argb(
                Math.round(Color.alpha(a) + (Color.alpha(b) - Color.alpha(a)) * t),
                Math.round(Color.red(a) + (Color.red(b) - Color.red(a)) * t),
                Math.round(Color.green(a) + (Color.green(b) - Color.green(a)) * t),
                Math.round(Color.blue(a) + (Color.blue(b) - Color.blue(a)) * t));
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }

    private static int[] pixels(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] p = new int[w * h];
        bitmap.getPixels(p, 0, w, 0, 0, w, h);
        return p;
    }

    private static Bitmap create(int[] pixels, int width, int height) {
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        return out;
    }
}
