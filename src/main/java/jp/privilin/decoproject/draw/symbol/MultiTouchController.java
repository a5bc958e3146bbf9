package jp.privilin.decoproject.draw.symbol;

/**
 * The collage editor's multi-touch controller, under this package's name.
 */
public class MultiTouchController<T> extends jp.obralia.opencameraandroid.photocollage.ui.photosorter.MultiTouchController<T> {

	public MultiTouchController(MultiTouchObjectCanvas<T> canvas) {
		super(canvas);
	}
}
