/*
 * Steps a Camera's zoom one level at a time, using smooth zoom when the parameters support it and
 * otherwise writing the new level through setParameters.
 */
package jp.privilin.decoproject.model.camera;

import android.hardware.Camera;

public class ZoomController {

	public static final int KEYCODE_ZOOM_IN = 168;
	public static final int KEYCODE_ZOOM_OUT = 169;
	
	private int prevZoomLevel = 0;
	
	private Camera camera;
	
	public ZoomController(Camera camera){
		this.camera = camera;
	}
	
	public void zoomIn(){
		setZoom(true);
	}

	public void zoomOut(){
		setZoom(false);
	}

	private void setZoom(boolean isZoomIn) {
		if (camera != null) {
			Camera.Parameters params = camera.getParameters();
			int maxZoomLevel = params.getMaxZoom();
			int currentZoomLevel = params.getZoom();
			// Targets outside 0 to max are dropped. With max 30 and current 30, zoomIn gives 31
			// and returns with no change; at 0, zoomOut gives -1 and does the same.
			int zoomLevel = isZoomIn ? currentZoomLevel + 1 : currentZoomLevel - 1;

			if (zoomLevel > maxZoomLevel || zoomLevel < 0) {
				return;
			}

			if (params.isSmoothZoomSupported()) {
				boolean isDifferentZoom = zoomLevel != prevZoomLevel;
				// Smooth zoom is only started when the target level changes
				if (isDifferentZoom) {
					camera.startSmoothZoom(zoomLevel);
				}
				// Recorded even when no zoom started. Because it starts at 0, a first smooth-zoom
				// request for level 0 never starts a zoom.
				prevZoomLevel = zoomLevel;
			} else if (params.isZoomSupported()) {
				params.setZoom(zoomLevel);
				camera.setParameters(params);
			}
		}
	}
}
