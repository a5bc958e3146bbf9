/*
 * Drives a MultiTouchController through one scripted gesture on a single sticker and checks the
 * position, scale and angle the controller writes back. The nested Canvas is the only link between
 * them. The controller asks it for the object under a touch, reads the sticker's current values
 * through getPositionAndScale, and pushes new ones through setPositionAndScale, which copies them
 * straight into the sticker. The event helper builds multi-pointer MotionEvents whose pointer ids
 * equal their index, so each call lists every finger still down, in id order.
 */
package jp.privilin.decoproject.draw.symbol;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MultiTouchControllerTest {

    /** One object at (100,100), 100 px wide, as a PhotoSortrView holds its images. */
    private static class Sticker {
        float x = 100, y = 100, scale = 1, angle = 0;
    }

    /**
     * The hit test is a square reaching 50 px to each side of the sticker's centre. A touch
     * exactly 50 px off misses because both comparisons are strict.
     */
    private static class Canvas implements MultiTouchController.MultiTouchObjectCanvas<Sticker> {
        final Sticker sticker = new Sticker();
        /**
         * Counts notSelectObject calls, which the controller makes for a touch that finds no
         * object.
         */
        int misses;

        @Override
        public Sticker getDraggableObjectAtPoint(MultiTouchController.PointInfo touch) {
            boolean hit = Math.abs(touch.getX() - sticker.x) < 50 && Math.abs(touch.getY() - sticker.y) < 50;
            return hit ? sticker : null;
        }

        @Override
        public void getPositionAndScale(Sticker s, MultiTouchController.PositionAndScale out) {
            // Reports the centre and passes the one scale for both axes, so the controller sees a
            // uniformly scaled sticker.
            out.set(s.x, s.y, true, s.scale, false, s.scale, s.scale, true, s.angle);
        }

        @Override
        public boolean setPositionAndScale(Sticker s, MultiTouchController.PositionAndScale in,
                MultiTouchController.PointInfo touch) {
            s.x = in.getXOff();
            s.y = in.getYOff();
            s.scale = in.getScale();
            s.angle = in.getAngle();
            // Returning true accepts every update, and the assertions rely on the sticker taking
            // each value unchanged.
            return true;
        }

        @Override
        public void selectObject(Sticker s, MultiTouchController.PointInfo touch) {
        }

        @Override
        public void notSelectObject(Sticker s, MultiTouchController.PointInfo touch) {
            misses++;
        }
    }

    @Test
    public void oneFingerDragsTwoFingersScaleAndTurn() {
        Canvas canvas = new Canvas();
        Sticker sticker = canvas.sticker;
        MultiTouchController<Sticker> controller = new MultiTouchController<>(canvas);

        controller.onTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        // One finger moving by (30,-10) moves the sticker by the same amount, from (100,100) to
        // (130,90).
        controller.onTouchEvent(event(MotionEvent.ACTION_MOVE, 130, 90));
        assertEquals(130, sticker.x, 1e-3);
        assertEquals(90, sticker.y, 1e-3);

        // A second finger 100 px away, then both move to 200 px apart on a vertical line.
        controller.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                130, 90, 230, 90));
        // The finger distance goes from 100 to 200, so scale 1 becomes 2. The line between the
        // fingers turns from horizontal to vertical, a quarter turn. The midpoint moves from
        // (180,90) to (180,140), and the sticker moves by that same (0,50), to (130,140).
        controller.onTouchEvent(event(MotionEvent.ACTION_MOVE, 180, 40, 180, 240));
        assertEquals(2, sticker.scale, 1e-4);
        assertEquals(Math.PI / 2, sticker.angle, 1e-4);
        assertEquals(130, sticker.x, 1e-3);
        assertEquals(140, sticker.y, 1e-3);

        // The finger left behind drags on from where it is, at the new scale.
        controller.onTouchEvent(event(MotionEvent.ACTION_POINTER_UP, 180, 40, 180, 240));
        // A move to where the finger already is changes nothing. The next move of (10,10) then
        // takes the sticker from (130,140) to (140,150) with the scale kept at 2.
        controller.onTouchEvent(event(MotionEvent.ACTION_MOVE, 180, 240));
        controller.onTouchEvent(event(MotionEvent.ACTION_MOVE, 190, 250));
        assertEquals(140, sticker.x, 1e-3);
        assertEquals(150, sticker.y, 1e-3);
        assertEquals(2, sticker.scale, 1e-4);
        controller.onTouchEvent(event(MotionEvent.ACTION_UP, 190, 250));
        assertEquals(0, controller.getMode());

        // (500,500) is far outside the 50 px box around (140,150), so the canvas returns null,
        // notSelectObject runs once and the mode stays at 0.
        controller.onTouchEvent(event(MotionEvent.ACTION_DOWN, 500, 500));
        assertEquals(1, canvas.misses);
        assertEquals(0, controller.getMode());
    }

    private static MotionEvent event(int action, float... xy) {
        // An odd count of coordinates drops the last one through integer division.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
        }
        // Times, meta state, precision, device, source and flags are fixed values, so only the
        // action and the pointer data vary between events.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
