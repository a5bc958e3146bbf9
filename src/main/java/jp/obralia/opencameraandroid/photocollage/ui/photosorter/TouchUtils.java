/*
 * Tests whether a touch point lies inside a square-ish zone at one chosen corner of a rectangle.
 * The zone reaches interpretableLengths inward from that corner, and the result is false whenever
 * anything goes wrong.
 */
package jp.obralia.opencameraandroid.photocollage.ui.photosorter;

import jp.obralia.opencameraandroid.util.GLog;

/**
 * タッチユーティリティ
 */
public class TouchUtils {

    /**
     * 指定座標が範囲内かどうか調べる
     * @param targetPoint
     * @param touchCornerKind
     * @param interpretableLengths
     * @param rangeX
     * @param rangeY
     * @return 範囲内なら true を、範囲外なら false を返す
     */
    public static boolean isPointFitInto(float[] targetPoint, TouchCornerKind touchCornerKind,
                                         float[] interpretableLengths, float[] rangeX, float[] rangeY) {
        try {

            final float touchX = targetPoint[0];
            final float touchY = targetPoint[1];
            final float interpretableLengthX = interpretableLengths[0];
            final float interpretableLengthY = interpretableLengths[1];

            // 解釈可能範囲の計算
            final boolean isFitLeftStartX = rangeX[0] <= touchX
                    && touchX <= rangeX[0] + interpretableLengthX;
            final boolean isFitUpperStartY = rangeY[0] <= touchY
                    && touchY <= rangeY[0] + interpretableLengthY;

            final boolean isFitRightStartX = rangeX[1] - interpretableLengthX <= touchX
                    && touchX <= rangeX[1];
            final boolean isFitLowerStartY = rangeY[1] - interpretableLengthY <= touchY
                    && touchY <= rangeY[1];

            // A null corner kind throws here, and arrays shorter than two throw above; both are
            // caught, logged and turned into false.
            switch (touchCornerKind) {
                case UPPER_LEFT:
                    return isFitLeftStartX && isFitUpperStartY;
                case UPPER_RIGHT:
                    return isFitRightStartX && isFitUpperStartY;
                case LOWER_LEFT:
                    return isFitLeftStartX && isFitLowerStartY;
                case LOWER_RIGHT:
                    return isFitRightStartX && isFitLowerStartY;
            }

        } catch (Exception e) {
            GLog.exceptionDebuggable(e);
        }

        return false;
    }

    /**
     * TouchCornerKind
     */
    public static enum TouchCornerKind {

        /**
         * Each constant picks which horizontal and vertical edge test isPointFitInto combines.
         */
        UPPER_LEFT,
        UPPER_RIGHT,
        LOWER_LEFT,
        LOWER_RIGHT,

    }
}
