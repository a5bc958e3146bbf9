/*
 * Mutable record used by the drawing commands: x/y and dx/dy are a curve's control and end points,
 * or a stamp's position and rotation.
 */
package jp.privilin.decoproject.penpath;

import android.graphics.Paint;

public class Point {
    public float x;
    public float y;
    public float dx;
    public float dy;
    public float strokeWidth;
    public Paint colorpaint;
    public int color;
    public int size;

    /**
     * strokeWidth starts at 0, so this form suits chains drawn with a fixed paint width.
     */
    public Point(float x, float y, float dx, float dy, int color) {
        this.x = x;
        this.y = y;
        this.dx = dx;
        this.dy = dy;
        this.strokeWidth = 0f;
        this.color = color;
    }

    public Point(float x, float y, float dx, float dy, float sw, int color) {
        this.x = x;
        this.y = y;
        this.dx = dx;
        this.dy = dy;
        this.strokeWidth = sw;
        this.color = color;
    }

    public Point(float x, float y, int size) {
        this.x = x;
        this.y = y;
        this.size = size;
    }

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

}
