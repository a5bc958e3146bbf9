/*
 * Contract by which a view hands its drawing, its touch events and the hit-testing of draggable
 * `Img` objects at a `MultiTouchController` point to another object.
 */
package jp.privilin.decoproject.model;

import android.graphics.Canvas;
import android.view.MotionEvent;

import jp.privilin.decoproject.draw.symbol.MultiTouchController;

public interface Drawer {
	void draw(Canvas canvas);

	boolean touch(MotionEvent event);

	Img getDraggableObjectAtPoint(MultiTouchController.PointInfo point);

	void selectObject(Img draggableObject, MultiTouchController.PointInfo pt);
}
