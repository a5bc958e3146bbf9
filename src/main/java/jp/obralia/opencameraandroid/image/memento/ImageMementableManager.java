/*
 * Owns the collage's image list and its undo history. Hit testing checks the end of
 * mSortableImageList first, so later entries count as nearer the front, and the move methods swap
 * an image with a neighbour. replaceImage, the two-argument removeSortableImage and the move
 * methods can record an ImageMemento. restoreImageState pops the newest memento and applies its
 * inverse, passing flags that keep the inverse step from recording a memento of its own. Both
 * lists are copy-on-write, so loops iterate a snapshot even when callbacks change the list, and
 * both lists are parceled in one fixed order.
 */
package jp.obralia.opencameraandroid.image.memento;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.obralia.opencameraandroid.OCConsts;
import jp.obralia.opencameraandroid.photocollage.ui.photosorter.MultiTouchController;
import jp.obralia.opencameraandroid.photocollage.ui.photosorter.SortableImage;
import jp.obralia.opencameraandroid.util.GLog;

import org.apache.commons.lang3.StringUtils;

public class ImageMementableManager implements BaseParcelable {
	private List<ImageMemento> mImageMementoList = new CopyOnWriteArrayList<>();

	private List<SortableImage> mSortableImageList = new CopyOnWriteArrayList<>();

	public static ImageMementableManager newInstance() {
		return new ImageMementableManager(null);
	}

	/**
	 * Goes through addImageMement, so the history size limit applies to every snapshot.
	 */
	public void snapShotCurrentState(int gBgResId, ImageData imageData, ImageMementoActionType imageMementoActionType) {
		addImageMement(ImageMemento.newImageMemento(gBgResId, imageData, imageMementoActionType));
	}

	/**
	 * undo操作
	 */
	public void restoreImageState(final Resources resources) {
		// With an empty history removeImageMement gets index -1, logs it and returns null, so undo
		// does nothing.
		final ImageMemento imageMemento = removeLastImageMement();
		if (imageMemento == null) {
			return;
		}
		switch (imageMemento.getImageMementoActionType()) {
			case SCALE_AND_POSITION_CHANGE:
				performSortableImage(imageMemento.getImageData().mSortableImageUniqueUUID, new PerfromerSortableImageList() {
					@Override
					public boolean execute(SortableImage img) {
						// Puts back the position and scale saved with the memento for this action.
						img.setPos(imageMemento.getImageData().mPositionAndScale);
						return true;
					}
				});
				break;
			case FILTER_CHANGE:
				break;
			case CUT_CHANGE:
				performSortableImage(imageMemento.getImageData().mSortableImageUniqueUUID, new PerfromerSortableImageList() {
					@Override
					public boolean execute(SortableImage img) {
						// Puts back the bitmap that replaceImage saved before the cut.
						img.replaceBitmap(imageMemento.getImageData().mBitmapBeforeCut, resources);
						return true;
					}
				});
				break;
			case ADD_CHANGE:
				//削除処理
				performSortableImage(imageMemento.getImageData().mSortableImageUniqueUUID, new PerfromerSortableImageList() {
					@Override
					public boolean execute(SortableImage img) {
						// Passing true removes the image without recording a DELETE_CHANGE, so
						// undoing an add is not itself recorded. Removing inside
						// performSortableImage's loop works because the copy-on-write iterator
						// walks a snapshot.
						removeSortableImage(img, true);
						return true;
					}
				});
				break;
			case DELETE_CHANGE:
				//追加処理
				SortableImage deletedSortableImage = new SortableImage(imageMemento.getImageData().mBitmapBeforeCut, resources, imageMemento.getImageData().mSortableImageUniqueUUID, imageMemento.getImageData().mIsNeedFilterMenu);
				// Rebuilds the deleted image from the bitmap, ID and filter flag saved by
				// removeSortableImage, then restores its saved position and scale.
				deletedSortableImage.initializePos(imageMemento.getImageData().mPositionAndScale, resources);
				// Appended at the end, so the image returns as the frontmost one rather than at
				// its former index.
				addSortableImage(deletedSortableImage);
				break;
			case MOVE_UP:
				performSortableImage(imageMemento.getImageData().mSortableImageUniqueUUID, new PerfromerSortableImageList() {
					@Override
					public boolean execute(SortableImage img) {
						// A MOVE_UP is undone by moving one step back; false keeps this inverse
						// move out of the history.
						changeIndexDown(img, false);
						return true;
					}
				});
				break;
			case MOVE_DOWN:
				performSortableImage(imageMemento.getImageData().mSortableImageUniqueUUID, new PerfromerSortableImageList() {
					@Override
					public boolean execute(SortableImage img) {
						// Inverse of MOVE_DOWN, again without recording a memento.
						changeIndexUp(img, false);
						return true;
					}
				});
				break;
			case NONE_CHANGE: {
				//処理なし
			}
			break;
			default: {
				//処理なし
			}
			break;
		}
	}

	/**
	 * 写真を貼付できるかチェック
	 */
	public synchronized boolean canAddPhotoImage() {
		// Counts only images with the filter-menu flag against FILTERABLE_IMAGE_MAX_COUNT. For
		// example, with a limit of 3 and three such images it returns false.
		int currentImageCount = 0;
		for (SortableImage img : mSortableImageList) {
			if (img.mIsNeedFilterMenu) {
				currentImageCount++;
			}
		}
		return currentImageCount < OCConsts.FILTERABLE_IMAGE_MAX_COUNT();
	}

	/**
	 * スタンプを貼付できるかチェック
	 */
	public synchronized boolean canAddStampImage() {
		// Counts the images without the flag, against the separate non-filterable limit.
		int currentImageCount = 0;
		for (SortableImage img : mSortableImageList) {
			if (!img.mIsNeedFilterMenu) {
				currentImageCount++;
			}
		}
		return currentImageCount < OCConsts.NON_FILTERABLE_IMAGE_MAX_COUNT();
	}

	public synchronized void addImageMement(ImageMemento imageMemento) {
		// Drops the oldest entries until at most MEMENTO_MAX_SIZE remain, then appends, so the
		// history can reach MEMENTO_MAX_SIZE + 1. For example, with a limit of 10 and 11 entries,
		// one is removed and the new one brings the count back to 11.
		while (mImageMementoList.size() > OCConsts.MEMENTO_MAX_SIZE()) {
			mImageMementoList.remove(0);
			//古いものから消していく
		}
		mImageMementoList.add(imageMemento);
	}

	public synchronized ImageMemento getImageMement(int position) {
		// Positions past the end are logged and give null; with size 3, position 3 fails because 3
		// < 4.
		if (mImageMementoList.size() < position + 1) {
			GLog.exceptionDebuggable(new IndexOutOfBoundsException("indexが範囲外です。"));
			return null;
		}
		return mImageMementoList.get(position);
	}

	public synchronized ImageMemento removeImageMement(int position) {
		// Also rejects negative positions, which removeLastImageMement produces on an empty
		// history.
		if (position < 0 || mImageMementoList.size() < position + 1) {
			GLog.exceptionDebuggable(new IndexOutOfBoundsException("indexが範囲外です。"));
			return null;
		}
		return mImageMementoList.remove(position);
	}

	/**
	 * 最後の要素を削除
	 */
	public synchronized ImageMemento removeLastImageMement() {
		int lastPosition = mImageMementoList.size() - 1;
		return removeImageMement(lastPosition);
	}

	public void addSortableImage(SortableImage sortableImage) {
		mSortableImageList.add(sortableImage);
	}

	/**
	 * 手前に移動
	 */
	public synchronized void changeIndexUp(SortableImage sortablImage, boolean isStateSave) {
		// Swaps the image with the next entry toward the front. For example, with [A,B,C] and A,
		// removing twice at 0 takes A then B, leaving [C]; re-adding gives [B,C] and then [B,A,C].
		// The last entry, or an image not in the list, is left alone.
		int position = mSortableImageList.indexOf(sortablImage);
		if (position < 0) {
			return;
		}
		int moveUp = 1;
		if (position + moveUp >= mSortableImageList.size()) {
			return;
		}
		SortableImage imageUpper = mSortableImageList.remove(position);
		SortableImage imageUnder = mSortableImageList.remove(position);
		mSortableImageList.add(position, imageUnder);
		mSortableImageList.add(position + moveUp, imageUpper);
		if (isStateSave) {
			// Records only the ID with MOVE_UP after the move, which is all restoreImageState
			// needs to move the image back.
			snapShotCurrentState(0, ImageData.newInstance(sortablImage.mUUID, null, null, null, false), ImageMementoActionType.MOVE_UP);
		}
	}

	/**
	 * 後ろに移動
	 */
	public synchronized void changeIndexDown(SortableImage sortablImage, boolean isStateSave) {
		int position = mSortableImageList.indexOf(sortablImage);
		if (position < 0 || position >= mSortableImageList.size()) {
			return;
		}

		int moveDown = -1;
		if (position + moveDown < 0) {
			return;
		}

		// Swaps with the previous entry. For example, with [A,B,C] and B, removing twice at 0
		// takes A then B; inserting B at 0 and A at 1 gives [B,A,C]. The first entry stays put.
		SortableImage imageUpper = mSortableImageList.remove(position + moveDown);
		SortableImage imageUnder = mSortableImageList.remove(position + moveDown);
		mSortableImageList.add(position + moveDown, imageUnder);
		mSortableImageList.add(position, imageUpper);
		if (isStateSave) {
			snapShotCurrentState(0, ImageData.newInstance(sortablImage.mUUID, null, null, null, false), ImageMementoActionType.MOVE_DOWN);
		}
	}

	public synchronized SortableImage getSortableImage(int position) {
		if (mSortableImageList.size() < position + 1) {
			GLog.exceptionDebuggable(new IndexOutOfBoundsException("indexが範囲外です。"));
			return null;
		}
		return mSortableImageList.get(position);
	}

	public boolean removeSortableImage(SortableImage sortableImage) {
		return removeSortableImage(sortableImage, false);
	}

	public boolean removeSortableImage(SortableImage sortableImage, boolean isPermanentDelete) {
		// Unless isPermanentDelete is set, saves the ID, position and scale, current bitmap and
		// filter flag as DELETE_CHANGE so undo can rebuild the image. The drawable must be a
		// BitmapDrawable for the cast, and the snapshot is taken even when the image is not in the
		// list.
		if (!isPermanentDelete) {
			snapShotCurrentState(0, ImageData.newInstance(sortableImage.mUUID, sortableImage.getPositionAndScale(), ((BitmapDrawable)sortableImage.getDrawable()).getBitmap(), null, sortableImage.mIsNeedFilterMenu), ImageMementoActionType.DELETE_CHANGE);
		}
		return mSortableImageList.remove(sortableImage);
	}

	public synchronized SortableImage removeSortableImage(int position) {
		if (position < 0 || mSortableImageList.size() < position + 1) {
			GLog.exceptionDebuggable(new IndexOutOfBoundsException("indexが範囲外です。"));
			return null;
		}
		return mSortableImageList.remove(position);
	}

	/**
	 * 最後の要素を削除
	 */
	public synchronized SortableImage removeLastSortableImage() {
		// On an empty list this is -1, which is logged and gives null.
		int lastPosition = mSortableImageList.size() - 1;
		return removeSortableImage(lastPosition);
	}

	public void clearSortableImageList() {
		mSortableImageList.clear();
	}

	public interface PerfromerSortableImageList {
		boolean execute(SortableImage target);
	}

	public synchronized boolean perfromSortableImageList(PerfromerSortableImageList performer) {
		boolean isExpectation = false;
		for (SortableImage img : mSortableImageList) {
			// execute is evaluated first, so every image is visited even after a true result. The
			// return value is true if any call returned true.
			if (performer.execute(img) || isExpectation) {
				isExpectation = true;
			}
		}
		return isExpectation;
	}

	// ドラッグするオブジェクトを決定するため
	public synchronized SortableImage getDraggableObjectAtPoint(MultiTouchController.PointInfo ptInfo) {
		float x = ptInfo.getX(), y = ptInfo.getY();
		int n = mSortableImageList.size();
		// Scans from the end so the frontmost image under the point wins when images overlap; null
		// if none contains it.
		for (int i = n - 1; i >= 0; i--) {
			SortableImage img = mSortableImageList.get(i);
			if (img.containsPoint(x, y))
				return img;
		}
		return null;
	}

	public synchronized void replaceImage(String sortableImageUUID, Bitmap bitmap, Resources resources) {
		if (StringUtils.isEmpty(sortableImageUUID)) {
			GLog.exceptionDebuggable(new NullPointerException("uuIdが空です。"));
			return;
		}
		// Acts on the first image whose ID matches: it saves that image's current bitmap as
		// CUT_CHANGE, then swaps in the new one. An unknown ID changes nothing and records
		// nothing.
		for (SortableImage img : mSortableImageList) {
			if (StringUtils.equals(img.mUUID, sortableImageUUID)) {
				snapShotCurrentState(0, ImageData.newInstance(img.mUUID, null, ((BitmapDrawable)img.getDrawable()).getBitmap(), null, img.mIsNeedFilterMenu), ImageMementoActionType.CUT_CHANGE);
				img.replaceBitmap(bitmap, resources);
				return;
			}
		}
	}

	public synchronized void performSortableImage(String sortableImageUUID, PerfromerSortableImageList performer) {
		if (StringUtils.isEmpty(sortableImageUUID)) {
			GLog.exceptionDebuggable(new NullPointerException("uuIdが空です。"));
			return;
		}
		// Runs the performer on the first image with a matching ID only, and ignores its return
		// value.
		for (SortableImage img : mSortableImageList) {
			if (StringUtils.equals(img.mUUID, sortableImageUUID)) {
				performer.execute(img);
				return;
			}
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The constructor reads the two lists back in this same order.
		out.writeTypedList(mImageMementoList);
		out.writeTypedList(mSortableImageList);
	}

	protected ImageMementableManager(Parcel in) {
		if (in != null) {
			mImageMementoList = new CopyOnWriteArrayList<>(in.createTypedArrayList(ImageMemento.CREATOR));
			mSortableImageList = new CopyOnWriteArrayList<>(in.createTypedArrayList(SortableImage.CREATOR));
		}
	}

	public static final Parcelable.Creator<ImageMementableManager> CREATOR = new Parcelable.Creator<ImageMementableManager>() {
		@Override
		public ImageMementableManager createFromParcel(Parcel in) {
			return new ImageMementableManager(in);
		}

		@Override
		public ImageMementableManager[] newArray(int size) {
			return new ImageMementableManager[size];
		}
	};
}
