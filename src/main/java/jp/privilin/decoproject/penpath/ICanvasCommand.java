/*
 * Contract for one replayable canvas operation: draw paints it, undo reverses its side effects.
 */
package jp.privilin.decoproject.penpath;

import android.graphics.Canvas;

public interface ICanvasCommand {
    public void draw(Canvas canvas);
    public void undo();
}
