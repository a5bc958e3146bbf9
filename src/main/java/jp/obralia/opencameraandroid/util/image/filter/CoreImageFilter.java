/*
 * A thin GPUImageFilter subclass that builds a filter directly from caller-supplied vertex and
 * fragment shader source strings.
 */
package jp.obralia.opencameraandroid.util.image.filter;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Core Image Filter.
 * 
 */
public class CoreImageFilter extends GPUImageFilter {
	
	/**
	 * The simplest Constructor.
	 */
	public CoreImageFilter(String vertexShader, String fragmentShader) {
		super(vertexShader, fragmentShader);
	}

}
