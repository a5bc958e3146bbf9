/*
 * Integer rectangle and point types for placing items. An OCRect starts as a zero-size box at one
 * point, and checkAndUpdate widens it to take in each further point, so getWidth and getHeight
 * give the extent of all the points seen.
 */
package jp.obralia.opencameraandroid.photocollage;

/**
 * 縁やシールの位置を定義するクラス
 *
 */
public class OCPositions {

	public static class OCRect {

		private int left;
		private int top;
		private int right;
		private int bottom;
		/**
		 * ZERO_RECT is public, static and not final, so calling init or checkAndUpdate on it
		 * changes the one shared instance for every user.
		 */
		public static OCRect ZERO_RECT = new OCRect(0, 0);

		public void init(final int leftAndRight, final int topAndDown){
			left   = leftAndRight;
			top    = topAndDown;
			right  = leftAndRight;
			bottom = topAndDown;
		}
		public OCRect(final int leftAndRight, final int topAndDown){
			left   = leftAndRight;
			top    = topAndDown;
			right  = leftAndRight;
			bottom = topAndDown;
		}

		/**
		 * Each side moves only outward. For example, starting from (5,5) and updating with (2,9)
		 * gives left 2, right 5, top 5 and bottom 9, so the width is 3 and the height is 4.
		 */
		public void checkAndUpdate(final int updateX, final int updateY){
			left = left < updateX ? left : updateX;
			right = right > updateX ? right : updateX;
			top = top < updateY ? top : updateY;
			bottom = bottom > updateY ? bottom : updateY;
		}

		public int getWidth(){
			return right -left;
		}

		public int getHeight(){
			return bottom - top;
		}
	}

	public static class OCPoint {
		public int x;
		public int y;
		public OCPoint(){};
		public OCPoint(final int x, final int y){
				this.x = x;
				this.y = y;
		}
	}
}
