/*
 * Callback that receives a HorizontalScrollView with its new and previous scroll offsets.
 */
package jp.privilin.decoproject.view;

import android.widget.HorizontalScrollView;

 /**
  * イベントを知らせるインターフェース
  */
public interface ScrollViewListener {
	public void onScrollChanged(HorizontalScrollView scrollView, int x, int y, int oldx, int oldy);
}
