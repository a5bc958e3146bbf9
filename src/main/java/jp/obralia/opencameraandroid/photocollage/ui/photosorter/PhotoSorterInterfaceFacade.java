package jp.obralia.opencameraandroid.photocollage.ui.photosorter;

/**
 * The private constructor blocks instances, so this class only groups the listener interface.
 */
public final class PhotoSorterInterfaceFacade {

	private PhotoSorterInterfaceFacade() {
	}

	public static interface OnPhotoSelectListener {
		/**
		 * <pre>
		 * 写真(画像)が選択された場合のイベント処理を行います
		 * </pre>
		 * @param image {@link SortableImage}
		 */
		public void OnSelect(SortableImage image);
	}
}
