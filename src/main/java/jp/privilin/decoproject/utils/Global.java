/*
 * Constants shared across the app: image size, album and folder names, the package name, a public
 * key string and an action string.
 */
package jp.privilin.decoproject.utils;

public class Global {

	public final static int WIDTH_IMAGE = 800;
	/**
	 * 800*3/4 gives 600, keeping a 4:3 image shape.
	 */
	public final static int HEIGHT_IMAGE = WIDTH_IMAGE*3/4;
	public final static String GIRLCAMERA_ALBULM = "";
	public final static String GIRLCAMERA_DIY_ALBULM = "GirlsCamera DIY";
	public final static String PACKAGE_SRC = "jp.privilin.decoproject";
	public final static String BASE64_ENCODED_PUBLIC_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	public final static String PEN_MODE_DIR = "PenMode";
	public final static String FRAME_PHOTO_DIR = "FramePhoto";
	public static final String PEN_MODE_TRANSPARENT_DIR = "Share/Transparent";
	public static final String PEN_MODE_NORMAL_DIR = "Share/Normal";
	

	/**
	 * Evaluates to FramePhoto/PenMode.
	 */
	public final static String FRAME_PHOTO_DIR_DRAW_SYMBOL = FRAME_PHOTO_DIR+"/"+PEN_MODE_DIR;
	
	public static final String ACTION_UPDATE_INFORMATION_NEW = "ACTION_UPDATE_INFORMATION_NEW";
}
