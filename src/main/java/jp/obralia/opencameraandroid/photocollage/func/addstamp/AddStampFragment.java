/*
 * Shows the stamp picker: a one-row toolbar grid listing stamp groups, and a paged grid of two
 * rows by five columns holding the stamps of the chosen group. Tapping a group rebuilds the stamp
 * grid adapter for that group's index. Tapping a stamp loads its full-size bitmap through the
 * activity's image cache and hands it to PhotoEditActivity.addStampBitmap. Both adapters add each
 * thumbnail ImageView they create to mImageViewList, whose bitmaps onDestroy releases. Group 0 is
 * shown when the view is created.
 */
package jp.obralia.opencameraandroid.photocollage.func.addstamp;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ca.laplanete.mobile.pageddragdropgrid.OnPageChangedListener;
import ca.laplanete.mobile.pageddragdropgrid.PagedDragDropGrid;

import java.lang.ref.SoftReference;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.obralia.opencameraandroid.OCConsts;
import jp.obralia.opencameraandroid.R;
import jp.obralia.opencameraandroid.collageitemimage.CollageItemAccessor;
import jp.obralia.opencameraandroid.photocollage.BaseUI;
import jp.obralia.opencameraandroid.photocollage.PhotoEditActivity;
import jp.obralia.opencameraandroid.photocollage.ui.pagedgrid.BasePagedDragDropGridAdapter;
import jp.obralia.opencameraandroid.photocollage.ui.pagedgrid.Page;
import jp.obralia.opencameraandroid.photocollage.ui.pagedgrid.StampItem;
import jp.obralia.opencameraandroid.util.GLog;
import jp.obralia.opencameraandroid.util.ResourcesUtils;
import jp.obralia.opencameraandroid.util.ScreenUtils;
import jp.obralia.opencameraandroid.util.image.bitmap.BitmapReleaseUtils;
import jp.obralia.opencameraandroid.util.layout.LayoutUtils;
import jp.obralia.opencameraandroid.util.tracker.TrackUtils;

import org.apache.commons.lang3.StringUtils;

public class AddStampFragment extends BaseUI.BaseFragment {
    private PagedDragDropGrid mGridView;
    private MyAdapter mMyAdapter;
    private MyToolbarAdapter mMyToolAdapter;
    private PagedDragDropGrid mToolGridview;
    
    /**
     * Shared by both inner adapters and never cleared, so it covers thumbnails from every stamp
     * adapter built since the view was created. Iteration walks a snapshot of the list, and get()
     * returns null once a view has been collected.
     */
    private CopyOnWriteArrayList<SoftReference<ImageView>> mImageViewList = new CopyOnWriteArrayList<SoftReference<ImageView>>();

    public AddStampFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_add_stamp, container, false);
        
        mToolGridview = (PagedDragDropGrid)root.findViewById(R.id.toolGridview);
        mMyToolAdapter = new MyToolbarAdapter(getActivity(), mToolGridview);
        mToolGridview.setAdapter(mMyToolAdapter);
        mToolGridview.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the flat group index set by MyToolbarAdapter.view. If the tag is
                // missing or is not an Integer, the cast or unboxing throws, the exception is
                // logged and group 0 is shown.
                int stampGroupNum = 0;
                try {
                    stampGroupNum = (Integer)v.getTag();
                } catch (Exception e) {
                    GLog.exceptionDebuggable(e);
                }
                
                changeStampAdapter(stampGroupNum);
            }
        });
        mToolGridview.setOnPageChangedListener(new OnPageChangedListener() {
            @Override
            public void onPageChanged(PagedDragDropGrid sender, int newPageNumber) {
            }
        });
        
        
        mGridView = (PagedDragDropGrid)root.findViewById(R.id.gridview);
        mGridView.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the stamp file name set by MyAdapter.view; a null or empty tag gives
                // a null bitmap, and then no stamp is added.
                String tag = (String)v.getTag();
                // スタンプの追加
                Bitmap b = mMyAdapter.getStampFromTag(tag);
                if (b != null) {
                    ((PhotoEditActivity)getActivity()).addStampBitmap(b);
                }
            }
        });
        mGridView.setOnPageChangedListener(new OnPageChangedListener() {
            @Override
            public void onPageChanged(PagedDragDropGrid sender, int newPageNumber) {
            }
        });
        
        // スタンプ変更
        changeStampAdapter(0);
        
        return root;
    }
    
    /** スタンプの更新 */
    private void changeStampAdapter(int itemGroupIndex) {
        // A new adapter is built for each group change. The grid is moved back to page 0 before
        // the swap, and notifyDataSetChanged then redraws it with the new group's pages.
        mMyAdapter = new MyAdapter(getActivity(), mGridView, itemGroupIndex);
        mGridView.scrollToPage(0);
        mGridView.setAdapter(mMyAdapter);
        mGridView.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    
        // Walks thumbnails from both grids and from every group that has been shown.
        for (SoftReference<ImageView> imv : mImageViewList) {
            BitmapReleaseUtils.releaseBitmap(imv.get());
        }
        
    }
    
    public class MyAdapter extends BasePagedDragDropGridAdapter<StampItem> {
        final int COLUMN_COUNT_PER_PAGE = 5;
        final int ROW_COUNT_PER_PAGE = 2;
        /**
         * 5 × 2 = 10 stamps per page.
         */
        final int ITEM_COUNT_PER_PAGE = COLUMN_COUNT_PER_PAGE * ROW_COUNT_PER_PAGE;
        public MyAdapter(Context context, PagedDragDropGrid gridView, int itemGroupIndex) {
            super(context, gridView);
            
            // スタンプを取得
            CollageItemAccessor.CollageItemsReader reader = CollageItemAccessor.getStampCollageItems(getResources()).getItemGroup(itemGroupIndex);
            
            // itemCount always equals i. A new Page opens every 10 items: for 23 stamps, items 0–9
            // go to page 0, 10–19 to page 1 and 20–22 to page 2. An empty group produces no pages.
            for (int i = 0, itemCount = 0; i < reader.getItemCount(); i++, itemCount++) {
                if (itemCount % ITEM_COUNT_PER_PAGE == 0){
                    mPages.add(new Page<StampItem>());
                }
                Page<StampItem> page = mPages.get(itemCount / ITEM_COUNT_PER_PAGE);
                // Each StampItem carries the stamp file name, which view() later puts on the cell
                // tag.
                page.addItem(new StampItem(1,
                        reader.getFileName(i),
                        0
                        ));
            }
        }
        
        public Bitmap getStampFromTag(String tag) {
            TrackUtils.stampSelectTrack(getActivity().getApplicationContext(),
                    tag);
            
            Bitmap ret = null;
            if (StringUtils.isEmpty(tag)) {
                return ret;
            }
            
            String path = "drawable://" +
                    ResourcesUtils.getDrawableResourceIdQuietly(tag);
            ret = ((PhotoEditActivity)getActivity()).mImageCacheManager.getProcessor().getLoadBitmap(
                    getActivity().getResources(),
                    path,
                    OCConsts.STAMP_SIZE(getResources()),
                    OCConsts.STAMP_SIZE(getResources())
                    );
            return ret;
        }
        
        
        @Override
        public View view(int page, int index) {
            // A fresh cell is inflated on each call; no view is reused.
            StampItem item = getItem(page, index);
            LayoutInflater li = LayoutUtils.getSystemLayoutInflater(getActivity());
            LinearLayout v =
                    (LinearLayout)li.inflate(R.layout.cell_view_add_stamp, null);
            v.setTag(item.getName());
            ImageView imv = (ImageView)v.findViewById(R.id.stampThumbImage);
            
            // The thumbnail is a square whose side is the smaller of one fifth of the screen width
            // and ScreenUtils.getPixel for 70. With 1080 px and getPixel returning 210, that gives
            // min(216, 210) = 210.
            int w = (int)((float)(ScreenUtils.getScreenWidth(getResources()))/(float)(COLUMN_COUNT_PER_PAGE));
            int h = ScreenUtils.getPixel(getResources(), 70f);
            LayoutUtils.View.setSize(imv,
                    Math.min(w, h),
                    Math.min(w, h)
                    );
            
            // The thumbnail drawable is looked up by a name derived from the stamp's file name.
            String thumbName = CollageItemAccessor.getCollageThumbnailImageName(item.getName());
            String path = "drawable://" +
                    ResourcesUtils.getDrawableResourceIdQuietly(thumbName);
            
            ((PhotoEditActivity)getActivity()).mImageCacheManager.getProcessor().loadBitmapToImageView(
                    getActivity().getResources(),
                    path,
                    OCConsts.STAMP_THUMB_SIZE(getResources()),
                    OCConsts.STAMP_THUMB_SIZE(getResources()),
                    imv,
                    null
                    );
            // Kept so that onDestroy can release this thumbnail's bitmap.
            mImageViewList.add(new SoftReference<ImageView>(imv));
            
            v.setClickable(true);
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
    
    public class MyToolbarAdapter extends BasePagedDragDropGridAdapter<StampItem> {
        final int COLUMN_COUNT_PER_PAGE = 6;
        final int ROW_COUNT_PER_PAGE = 1;
        /**
         * 6 × 1 = 6 groups per toolbar page.
         */
        final int ITEM_COUNT_PER_PAGE = COLUMN_COUNT_PER_PAGE * ROW_COUNT_PER_PAGE;
        public MyToolbarAdapter(Context context, PagedDragDropGrid gridView) {
            super(context, gridView);
            
            // スタンプの一覧を取得
            CollageItemAccessor.GroupedCollageItemsReader reader = CollageItemAccessor.getStampCollageItems(getResources());
            
            // Adds one item per stamp group, named by the group's title, in pages of six in the
            // same order as the group indexes.
            for (int i = 0, itemCount = 0; i < reader.getItemGroupCount(); i++, itemCount++) {
                if (itemCount % ITEM_COUNT_PER_PAGE == 0) {
                    mPages.add(new Page<StampItem>());
                }
                Page<StampItem> page = mPages.get(itemCount / ITEM_COUNT_PER_PAGE);
                page.addItem(new StampItem(1,
                        reader.getItemGroup(i).getTitleName(),
                        0
                        ));
            }
        }

        
        @Override
        public View view(int page, int index) {
            StampItem item = getItem(page, index);
            LayoutInflater li =
                    LayoutUtils.getSystemLayoutInflater(getActivity());
            LinearLayout v = 
                    (LinearLayout)li.inflate(R.layout.cell_view_separated_add_stamp,
                    null);
            // The tag recovers the flat group index: page 1, index 2 gives 1 × 6 + 2 = 8, matching
            // loop position i in the constructor, and the toolbar click listener passes it to
            // changeStampAdapter.
            v.setTag(Integer.valueOf(page*ITEM_COUNT_PER_PAGE + index));
            ImageView imv = (ImageView)v.findViewById(R.id.stampThumbImage);
            
            // The toolbar icon comes from the thumbnail named after the group's title.
            String thumbName = CollageItemAccessor.getCollageThumbnailImageName(item.getName());
            String path = "drawable://" +
                    ResourcesUtils.getDrawableResourceIdQuietly(thumbName);
            
            ((PhotoEditActivity)getActivity()).mImageCacheManager.getProcessor().loadBitmapToImageView(
                    getActivity().getResources(),
                    path,
                    OCConsts.STAMP_THUMB_SIZE(getResources()),
                    OCConsts.STAMP_THUMB_SIZE(getResources()),
                    imv,
                    null
                    );
            
            mImageViewList.add(new SoftReference<ImageView>(imv));
            
            v.setClickable(true);
            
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
