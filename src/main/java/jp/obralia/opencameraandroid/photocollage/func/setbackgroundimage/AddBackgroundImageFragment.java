/*
 * Shows the background choices as a paged grid of thumbnails and applies the one the user taps.
 * The adapter fills its pages once, at construction: the first cell is a "no background" item with
 * an empty name, then one cell for each entry from CollageItemAccessor, eight to a page. Each cell
 * view carries its item name as its tag. The grid's click listener turns that tag back into a
 * drawable id through getDrawableResIdFromTag and hands it to
 * PhotoEditActivity.setBackgroundImage.
 */
package jp.obralia.opencameraandroid.photocollage.func.setbackgroundimage;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ca.laplanete.mobile.pageddragdropgrid.OnPageChangedListener;
import ca.laplanete.mobile.pageddragdropgrid.PagedDragDropGrid;

import java.io.FileNotFoundException;

import jp.obralia.opencameraandroid.OCConsts;
import jp.obralia.opencameraandroid.R;
import jp.obralia.opencameraandroid.collageitemimage.CollageItemAccessor;
import jp.obralia.opencameraandroid.photocollage.BaseUI;
import jp.obralia.opencameraandroid.photocollage.PhotoEditActivity;
import jp.obralia.opencameraandroid.photocollage.ui.pagedgrid.BackGroundItem;
import jp.obralia.opencameraandroid.photocollage.ui.pagedgrid.BasePagedDragDropGridAdapter;
import jp.obralia.opencameraandroid.photocollage.ui.pagedgrid.Page;
import jp.obralia.opencameraandroid.util.GLog;
import jp.obralia.opencameraandroid.util.ResourcesUtils;
import jp.obralia.opencameraandroid.util.ScreenUtils;
import jp.obralia.opencameraandroid.util.layout.LayoutUtils;
import jp.obralia.opencameraandroid.util.tracker.TrackUtils;

import org.apache.commons.lang3.StringUtils;

public class AddBackgroundImageFragment extends BaseUI.BaseFragment {

    private PagedDragDropGrid mGridview = null;
    private MyAdapter mMyAdapter = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_add_background_image, container, false);
        mGridview = (PagedDragDropGrid) fragmentView.findViewById(R.id.gridview);
        // The adapter reads the fragment's resources and activity while building pages, so it is
        // created here, once the fragment is attached.
        mMyAdapter = new MyAdapter(getActivity(), mGridview);
        mGridview.setAdapter(mMyAdapter);
        mGridview.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the item name set in view(); the "no background" cell's tag is the
                // empty string.
                int resId = mMyAdapter.getDrawableResIdFromTag((String) v.getTag());
                // A failed lookup yields 0, so only a positive id reaches the activity.
                if (resId > 0) {
                    ((PhotoEditActivity) getActivity()).setBackgroundImage(resId);
                }
            }
        });

        mGridview.setOnPageChangedListener(new OnPageChangedListener() {

            @Override
            public void onPageChanged(PagedDragDropGrid sender, int newPageNumber) {
            }
        });

        return fragmentView;
    }

    public class MyAdapter extends BasePagedDragDropGridAdapter<BackGroundItem> {

        /**
         * Rows times columns gives eight cells per page, and the grid takes its layout from
         * rowCount and columnCount.
         */
        final int ROW_COUNT_PER_PAGE = 2;
        final int COLUMN_COUNT_PER_PAGE = 4;
        final int ITEM_COUNT_PER_PAGE = ROW_COUNT_PER_PAGE * COLUMN_COUNT_PER_PAGE;

        public MyAdapter(Context context, PagedDragDropGrid gridView) {
            super(context, gridView);

            CollageItemAccessor.CollageItemsReader collageItemsReader =
                    CollageItemAccessor.getBackgroundCollageItems(getResources());

            // Counts the cells placed so far, across all pages, and decides which page the next
            // cell lands on.
            int indexAll = 0;
            {
                // Page 0 is created up front so the clear item always occupies the first cell of
                // the first page.
                mPages.add(new Page<>());
                indexAll += 1;
                final Page<BackGroundItem> page = mPages.get(0);

                // The empty name is what getDrawableResIdFromTag maps to the clear background id.
                BackGroundItem defaultItem = new BackGroundItem.NonBackGroundItem(
                        0L,
                        "",
                        CollageItemAccessor.CLEAR_THUMB_RES_ID_OF_BACK_GROUND);
                page.addItem(defaultItem);
            }

            // i starts at 1 because id 0 belongs to the clear item, so reader index i - 1 is used
            // for the file name.
            for(int i = 1; i < collageItemsReader.getItemCount() + 1; i++) {
                // A new page opens whenever the running count reaches a multiple of eight. For
                // example, after the clear item plus seven files the count is 8, so page 1 is
                // added and 8 / 8 = 1 selects it.
                if ((indexAll % ITEM_COUNT_PER_PAGE) == 0) {
                    mPages.add(new Page<>());
                }

                String fileName = collageItemsReader.getFileName(i - 1);
                // The quiet lookup is used for thumbnails, so a missing thumbnail does not stop
                // the list from being built.
                int drawable = ResourcesUtils.getDrawableResourceIdQuietly(CollageItemAccessor.getCollageThumbnailImageName(fileName));

                final Page<BackGroundItem> page = mPages.get(indexAll / ITEM_COUNT_PER_PAGE);
                page.addItem(new BackGroundItem(i, fileName, drawable));

                indexAll += 1;
            }
        }

        @Override
        public int rowCount() {
            return ROW_COUNT_PER_PAGE;
        }

        @Override
        public int columnCount() {
            return COLUMN_COUNT_PER_PAGE;
        }

        public int getDrawableResIdFromTag(String tag) {
            // The selection is tracked before any lookup, so the clear choice and failed lookups
            // are tracked too.
            TrackUtils.backGroundSelectTrack(
                    getActivity().getApplicationContext(), tag);

            if (StringUtils.isEmpty(tag)) {
                return CollageItemAccessor.CLEAR_RES_ID_OF_BACK_GROUND;
            }

            int resId = 0;
            try {
                // The tag is looked up as a drawable resource name, and a FileNotFoundException is
                // logged and leaves the result at 0.
                resId = ResourcesUtils.getDrawableResourceId(tag);
            } catch (FileNotFoundException e) {
                GLog.exception(e);
            }
            return resId;
        }

        @Override
        public View view(int page, int index) {
            BackGroundItem obj = getItem(page, index);

            LinearLayout view = (LinearLayout) LayoutUtils.inflate(getActivity(),
                    R.layout.cell_view_add_background_image, null);
            // The grid's click listener reads this tag to find out which item was tapped.
            view.setTag(obj.getName());

            ImageView imgView = (ImageView) view.findViewById(R.id.backgroundImage);
            // The thumbnail is square, with a side equal to the smaller of a quarter of the screen
            // width and 80dp. For example, a 1080px-wide screen at density 3 gives min(270, 240) =
            // 240px.
            int sizeW = (int) (ScreenUtils.getScreenWidth(getResources()) / 4f);
            int size80dp = ScreenUtils.getPixel(getResources(), 80f);
            LayoutUtils.View.setSize(imgView, Math.min(sizeW, size80dp),
                    Math.min(sizeW, size80dp));

            ((PhotoEditActivity)getActivity()).mImageCacheManager.getProcessor()
                .loadBitmapToImageView(getActivity().getResources(),
                    "drawable://" + obj.getDrawable(),
                    OCConsts.BG_THUMB_SIZE(getResources()), OCConsts.BG_THUMB_SIZE(getResources()), imgView, null);

            view.setClickable(true);
            return view;
        }
    }
}
