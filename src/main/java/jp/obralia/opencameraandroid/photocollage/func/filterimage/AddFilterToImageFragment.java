/*
 * Shows the available image filters as a paged grid of cells, four per page in one row, each
 * previewing its filter on a small sample picture under the filter's title. The adapter builds its
 * pages once from ImageFilterResourceManager's parallel type and title arrays. It renders each
 * cell by running that cell's filter through one shared GPUImage over a lazily loaded sample
 * bitmap. One cell at a time is tracked as selected through a MyViewAdapter. A tap moves the
 * highlight to that cell and passes its filter type to the hosting activity through
 * FilteredImageAttachable.
 */
package jp.obralia.opencameraandroid.photocollage.func.filterimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ca.laplanete.mobile.pageddragdropgrid.OnPageChangedListener;
import ca.laplanete.mobile.pageddragdropgrid.PagedDragDropGrid;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.obralia.opencameraandroid.R;
import jp.obralia.opencameraandroid.photocollage.BaseUI;
import jp.obralia.opencameraandroid.photocollage.ui.pagedgrid.BasePagedDragDropGridAdapter;
import jp.obralia.opencameraandroid.photocollage.ui.pagedgrid.FilterItem;
import jp.obralia.opencameraandroid.photocollage.ui.pagedgrid.Page;
import jp.obralia.opencameraandroid.util.ResourcesUtils;
import jp.obralia.opencameraandroid.util.ScreenUtils;
import jp.obralia.opencameraandroid.util.image.bitmap.BitmapUtils;
import jp.obralia.opencameraandroid.util.image.filter.CoreImageFilterFactory;
import jp.obralia.opencameraandroid.util.image.filter.ImageFilterType;
import jp.obralia.opencameraandroid.util.layout.LayoutUtils;

public class AddFilterToImageFragment extends BaseUI.BaseFragment {

    private MyAdapter mMyAdapter = null;

    /**
     * Callback the hosting activity must implement; getMyContext casts the activity to it, so any
     * other host fails with a ClassCastException on the first tap.
     */
    public interface FilteredImageAttachable {
        public void attachSelectedFilter(final ImageFilterType type);
    }

    private Bitmap mThumbBitmap = null;

    // リストでフィルタした時用のBitmap
    private Bitmap mFilteredSampleTargetBitmap = null;
    /**
     * Decodes the sample drawable once, asking for about 10dp per side in pixels, and caches it so
     * every cell filters the same small source instead of decoding it again.
     */
    private Bitmap getFilteredSampleTargetBitmap() {
        if (null == mFilteredSampleTargetBitmap) {
            mFilteredSampleTargetBitmap = BitmapUtils.CreateUtils.getSubSampledBitmapFromResource(
                    getResources(),
                    R.drawable.oc_filter_sample,
                    ScreenUtils.getPixel(getResources(), 10.0F),
                    ScreenUtils.getPixel(getResources(), 10.0F));
        }
         return mFilteredSampleTargetBitmap;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    // Activity
    //////////////////////////////////////////////////////////////////////////////////////////////////
    private FilteredImageAttachable getMyContext(){
        // Unchecked cast of the current activity; it is only reached from a cell's click handler.
        return (FilteredImageAttachable)getActivity();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        boolean attachToRoot = true;
        View root = inflater.inflate(R.layout.fragment_add_filter_to_image, container, attachToRoot);

        PagedDragDropGrid gridview = (PagedDragDropGrid) root.findViewById(R.id.gridview);
        mMyAdapter = new MyAdapter(getActivity(), gridview);
        gridview.setAdapter(mMyAdapter);

        gridview.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        gridview.setOnPageChangedListener(new OnPageChangedListener() {
            @Override
            public void onPageChanged(PagedDragDropGrid sender, int newPageNumber) {
            }
        });

        return root;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    // ListAdapter
    //////////////////////////////////////////////////////////////////////////////////////////////////

    public class MyAdapter extends BasePagedDragDropGridAdapter<FilterItem> {

        final int COLUMN_COUNT_PER_PAGE = 4;
        final int ROW_COUNT_PER_PAGE = 1;
        final int ITEM_COUNT_PER_PAGE = COLUMN_COUNT_PER_PAGE * ROW_COUNT_PER_PAGE;
        final GPUImage filteringGate;

        private MyViewAdapter mCurrentViewAdapter = null;

        /**
         * Splits the filter list into pages of ITEM_COUNT_PER_PAGE items, opening a new page
         * whenever the running count is a multiple of four; with the twelve standard filters this
         * gives three full pages, and for example index 5 lands on page 5/4 = 1 as that page's
         * second item.
         */
        public MyAdapter(Context context, PagedDragDropGrid gridView) {
            super(context, gridView);
            // 毎回生成するのは嫌なので
            filteringGate = new GPUImage(getActivity());

            // Starting with no current cell lets firstInitializeActionIfNeeds highlight whichever
            // cell is built first.
            mCurrentViewAdapter = null;
            ImageFilterType[] filterTypes = ImageFilterResourceManager.getFilterTypes();
            String[] filterTypeNames = ImageFilterResourceManager.getFilterTypeNames();
            int iCounter = 0;
            for(int index = 0; index < filterTypes.length; index++, iCounter++) {
                if((iCounter % ITEM_COUNT_PER_PAGE) == 0){
                    mPages.add(new Page<FilterItem>());
                }
                Page<FilterItem> page = mPages.get(iCounter/ITEM_COUNT_PER_PAGE);
                FilterItem item = new FilterItem(index, filterTypeNames[index], filterTypes[index], R.drawable.oc_filter_sample);
                page.addItem(item);
            }
        }

        /**
         * Only acts while nothing is selected, so exactly one cell, the first one view() inflates,
         * gets the selected background without a tap; later calls leave the choice alone.
         */
        private void firstInitializeActionIfNeeds(LinearLayout v, final FilterItem item) {
            if (null == mCurrentViewAdapter){
                mCurrentViewAdapter = new MyViewAdapter(v, item.getImageFilterType());
                v.setBackgroundColor(ResourcesUtils.getColorAtResId(getActivity(), R.color.add_filter_selected));
            }
        }

        /**
         * Inflates a fresh cell on every call, marks it as the default selection if none exists
         * yet, and fills it with a newly filtered copy of the shared sample bitmap and the item's
         * title.
         */
        @Override
        public View view(int page, int index) {

            final FilterItem item = getItem(page, index);
            final LayoutInflater inflater = LayoutUtils.getSystemLayoutInflater(getActivity());
            final LinearLayout v = (LinearLayout) inflater.inflate(R.layout.cell_view_add_filter_image, null);
            //初回だけ稼働したいので
            firstInitializeActionIfNeeds(v, item);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The old cell must be cleared before the reference is replaced, otherwise the
                    // previous highlight would stay on screen alongside the new one.
                    MyViewAdapter.changeStateToDeselect(mCurrentViewAdapter);
                    mCurrentViewAdapter = new MyViewAdapter(v, item.getImageFilterType());
                    MyViewAdapter.changeStateToSelect(getActivity(), mCurrentViewAdapter);

                    // The activity is notified only after the highlight has moved, passing the
                    // type stored in the new MyViewAdapter.
                    getMyContext().attachSelectedFilter(mCurrentViewAdapter.getImageFilterType());
                }
            });
            v.setOrientation(LinearLayout.VERTICAL);
            v.setTag(item.getName());

            final ImageView imageView = (ImageView) v.findViewById(R.id.filteredImage);
            // Creates a new filter object per cell and applies it through the shared GPUImage, so
            // each cell gets its own result bitmap while the source sample is never changed.
            Bitmap bitmap = BitmapUtils.CreateUtils.getFilteredBitmap(
                    filteringGate, CoreImageFilterFactory.createImageFilterForType(getActivity(), item.getImageFilterType()),
                    getFilteredSampleTargetBitmap());
            imageView.setImageBitmap(bitmap);
            final TextView  textView  = (TextView) v.findViewById(R.id.filteredImageTitle);
            textView.setText(item.getName());


            return v;
        }

        @Override
        public int rowCount() {
            return ROW_COUNT_PER_PAGE;
        }

        @Override
        public int columnCount() {
            return COLUMN_COUNT_PER_PAGE;
        }
    }
}
