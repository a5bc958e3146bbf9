/*
 * Holds app-wide statics: a mutable canvas size, pen size settings that stay 0 until something
 * assigns them, and arrays of drawable ids. patternIcon is built once, at class load, by joining
 * three of the group arrays in argument order. Static fields initialise in textual order, so the
 * group arrays must stay declared above patternIcon; otherwise concat would receive null arrays
 * and class loading would fail.
 */
package jp.privilin.decoproject.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.privilin.decoproject.R;

/**
 * Shared sizes and the drawable lists of the pattern brushes and pen stamps.
 */
public class Constant {

    /** Size of the image LayoutImageGenerator draws, the app's 3:4 canvas. */
    public static int IMAGE_WIDTH = 720;
    /**
     * 720 x 960 keeps the 3:4 ratio, as BitmapUtils.getHeightByRatio(720) gives 960; neither field
     * is final, so changing one without the other bends that ratio.
     */
    public static int IMAGE_HEIGHT = 960;

    /** The paint screen's pen size settings, all set from its seek bar. */
    public static int SELECT_SMALL_DISTANCE;
    /**
     * Like SELECT_SMALL_DISTANCE, these start at the int default 0, which is what any read before
     * the seek bar first sets them returns.
     */
    public static int SELECT_NORMAL_DISTANCE;
    public static int SELECT_BIG_DISTANCE;
    public static int SELECT_SMALL_SIZE;
    public static int SELECT_NORMAL_SIZE;
    public static int SELECT_BIG_SIZE;

    /** Pattern brushes of the background list, by group (BGFragment's group names). */
    public static final Integer[] patternBubbleIcon = {
            R.drawable.brush_bubble_1, R.drawable.brush_bubble_2, R.drawable.brush_bubble_3, R.drawable.brush_bubble_4, R.drawable.brush_bubble_5,
            R.drawable.brush_bubble_6, R.drawable.brush_bubble_7, R.drawable.brush_bubble_8, R.drawable.brush_bubble_9, R.drawable.brush_bubble_10,
            R.drawable.brush_bubble_11, R.drawable.brush_bubble_12, R.drawable.brush_bubble_13, R.drawable.brush_bubble_14, R.drawable.brush_bubble_15};
    /**
     * Each pattern group holds 15 ids, so a group's nth brush sits at index 15 times its page plus
     * n in patternIcon.
     */
    public static final Integer[] patternLineIcon = {
            R.drawable.brush_line_1, R.drawable.brush_line_2, R.drawable.brush_line_3, R.drawable.brush_line_4, R.drawable.brush_line_5,
            R.drawable.brush_line_6, R.drawable.brush_line_7, R.drawable.brush_line_8, R.drawable.brush_line_9, R.drawable.brush_line_10,
            R.drawable.brush_line_11, R.drawable.brush_line_12, R.drawable.brush_line_13, R.drawable.brush_line_14, R.drawable.brush_line_15};
    /**
     * The checker group is the third argument to concat, giving it positions 30-44.
     */
    public static final Integer[] patternCheckerIcon = {
            R.drawable.brush_checker_1, R.drawable.brush_checker_2, R.drawable.brush_checker_3, R.drawable.brush_checker_4, R.drawable.brush_checker_5,
            R.drawable.brush_checker_6, R.drawable.brush_checker_7, R.drawable.brush_checker_8, R.drawable.brush_checker_9, R.drawable.brush_checker_10,
            R.drawable.brush_checker_11, R.drawable.brush_checker_12, R.drawable.brush_checker_13, R.drawable.brush_checker_14, R.drawable.brush_checker_15};
    /**
     * This group and the two below it are not joined into patternIcon, so they have no position in
     * the pattern pen's list.
     */
    public static final Integer[] patternStyleIcon = {
            R.drawable.brush_style_1, R.drawable.brush_style_2, R.drawable.brush_style_3, R.drawable.brush_style_4, R.drawable.brush_style_5,
            R.drawable.brush_style_6, R.drawable.brush_style_7, R.drawable.brush_style_8, R.drawable.brush_style_9, R.drawable.brush_style_10,
            R.drawable.brush_style_11, R.drawable.brush_style_12, R.drawable.brush_style_13, R.drawable.brush_style_14, R.drawable.brush_style_15};
    public static final Integer[] patternHarajukuIcon = {
            R.drawable.brush_harajuku_1, R.drawable.brush_harajuku_2, R.drawable.brush_harajuku_3, R.drawable.brush_harajuku_4, R.drawable.brush_harajuku_5,
            R.drawable.brush_harajuku_6, R.drawable.brush_harajuku_7, R.drawable.brush_harajuku_8, R.drawable.brush_harajuku_9, R.drawable.brush_harajuku_10,
            R.drawable.brush_harajuku_11, R.drawable.brush_harajuku_12, R.drawable.brush_harajuku_13, R.drawable.brush_harajuku_14, R.drawable.brush_harajuku_15};
    public static final Integer[] patternHeartIcon = {
            R.drawable.brush_heart_1, R.drawable.brush_heart_2, R.drawable.brush_heart_3, R.drawable.brush_heart_4, R.drawable.brush_heart_5,
            R.drawable.brush_heart_6, R.drawable.brush_heart_7, R.drawable.brush_heart_8, R.drawable.brush_heart_9, R.drawable.brush_heart_10,
            R.drawable.brush_heart_11, R.drawable.brush_heart_12, R.drawable.brush_heart_13, R.drawable.brush_heart_14, R.drawable.brush_heart_15};

    /**
     * The pattern pen's brushes by position, in the order of its three pages: bubble 0-14, line
     * 15-29, checker 30-44. A brush image is both the icon and the tile it paints with.
     */
    public static final Integer[] patternIcon = concat(patternBubbleIcon, patternLineIcon, patternCheckerIcon);
    /**
     * The same array object as patternIcon, not a copy; the final modifier fixes only the
     * reference, so a write to an element through either name shows in both.
     */
    public static final Integer[] pattern = patternIcon;

    /** The pen image stamps, 20 to a page. */
    public static final Integer[] stampHeart = {
            R.drawable.stamp_heart_1, R.drawable.stamp_heart_2, R.drawable.stamp_heart_3, R.drawable.stamp_heart_4, R.drawable.stamp_heart_5,
            R.drawable.stamp_heart_6, R.drawable.stamp_heart_7, R.drawable.stamp_heart_8, R.drawable.stamp_heart_9, R.drawable.stamp_heart_10,
            R.drawable.stamp_heart_11, R.drawable.stamp_heart_12, R.drawable.stamp_heart_13, R.drawable.stamp_heart_14, R.drawable.stamp_heart_15,
            R.drawable.stamp_heart_16, R.drawable.stamp_heart_17, R.drawable.stamp_heart_18, R.drawable.stamp_heart_19, R.drawable.stamp_heart_20};
    /**
     * Holds 20 ids, the same page size as stampHeart.
     */
    public static final Integer[] stampStar = {
            R.drawable.stamp_star_1, R.drawable.stamp_star_2, R.drawable.stamp_star_3, R.drawable.stamp_star_4, R.drawable.stamp_star_5,
            R.drawable.stamp_star_6, R.drawable.stamp_star_7, R.drawable.stamp_star_8, R.drawable.stamp_star_9, R.drawable.stamp_star_10,
            R.drawable.stamp_star_11, R.drawable.stamp_star_12, R.drawable.stamp_star_13, R.drawable.stamp_star_14, R.drawable.stamp_star_15,
            R.drawable.stamp_star_16, R.drawable.stamp_star_17, R.drawable.stamp_star_18, R.drawable.stamp_star_19, R.drawable.stamp_star_20};

    /**
     * Joins the arrays end to end in the order passed, e.g. three 15-entry arrays give 45 entries
     * where index 15 is the first entry of the second array.
     */
    private static Integer[] concat(Integer[]... arrays) {
        List<Integer> list = new ArrayList<Integer>();
        for (Integer[] array : arrays) {
            // Arrays.asList wraps the array as a view; addAll then copies its references into the
            // list, so later edits to the group arrays do not reach the result.
            list.addAll(Arrays.asList(array));
        }
        // Passing a zero-length array makes toArray allocate a new array of exactly the list's
        // size; no arguments give an empty array.
        return list.toArray(new Integer[0]);
    }
}
