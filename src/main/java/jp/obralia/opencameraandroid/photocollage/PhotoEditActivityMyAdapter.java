/*
 * Supplies the cells of the menu tab strip, one for each entry of
 * PhotoEditActivityConsts.getTabIdList(), each with the background pair from
 * PhotoEditActivityHelpers.getBackgroundResIds. Cells are sized from the screen width, and the
 * first cell takes whatever is left after two equal thirds. A click listener shared through
 * mCurrentSelected keeps at most one SelectableImageView selected. It tells the activity through
 * switchTabContent which tab was tapped and whether the tap was a second tap on the tab already
 * selected. emulateSelect replays such a deselecting tap from code.
 */
package jp.obralia.opencameraandroid.photocollage;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import jp.obralia.opencameraandroid.R;
import jp.obralia.opencameraandroid.photocollage.ui.basic.SelectableImageView;
import jp.obralia.opencameraandroid.util.ScreenUtils;
import jp.obralia.opencameraandroid.util.layout.LayoutUtils;

public class PhotoEditActivityMyAdapter extends BaseAdapter {
    
    /**
     * Used to inflate cells, to read screen resources for sizing, and as the receiver of
     * switchTabContent calls.
     */
    private PhotoEditActivity mPhotoEditActivity = null;
    
    /**
     * getSeparatedWidth divides the screen width into this many equal parts.
     */
    private static final int COLUMN_COUNT = 3;
    
    public PhotoEditActivityMyAdapter(PhotoEditActivity activity) {
        this.mPhotoEditActivity = activity;
    }

    @Override
    public int getCount() {
        return PhotoEditActivityConsts.getTabIdList().size();
    }

    @Override
    public PhotoEditActivityConsts.TAB_ID getItem(int position) {
        return PhotoEditActivityConsts.getTabIdList().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0; tabs are told apart by the view tag instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final String TAB_ID = getItem(position).getId();
        final List<Integer> resIds = PhotoEditActivityHelpers.getBackgroundResIds(TAB_ID);
        final int normalResId = resIds.get(0);
        final int selectedResId = resIds.get(1);
        
        // Size and the starting normal background are set only when a cell is newly inflated; a
        // reused convertView keeps the size and background it already has.
        if (convertView == null) {
            convertView = LayoutUtils.inflate(
                    this.mPhotoEditActivity,
                    R.layout.cell_view_menu_tab, parent,
                    false);
            int w = getViewWidth(
                    this.mPhotoEditActivity.getApplicationContext().getResources(),
                    position);
            LayoutUtils.View.setSize(
                    convertView,
                    w,
                     getViewHeight(w)
                    );
            ImageView imageView = (ImageView)(convertView.findViewById(R.id.tabContent));
            imageView.setBackgroundResource(normalResId);
        }
        
        // Tag, resource ids and listener are set again on every call because a reused cell may
        // have shown another position; the tag is what the listener and emulateSelect pass to
        // switchTabContent.
        convertView.setTag(TAB_ID);
        final SelectableImageView imageView = (SelectableImageView)convertView.findViewById(R.id.tabContent);
        imageView.mNormalResId = normalResId;
        imageView.mSelectedResId = selectedResId;
        
        convertView.setClickable(true);
        
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 同じビューを選択状態でクリックしたか判定
                boolean deleteState = false;
                // Trace for one cell A: first tap selects A with deleteState false; second tap
                // finds A current and selected, so deleteState is true and A is deselected; third
                // tap finds A current but unselected, so deleteState is false and A is selected
                // again.
                if (mCurrentSelected != null && mCurrentSelected == imageView && mCurrentSelected.isCustomSelected()) {
                    deleteState = true;
                }
                
                // 以前選択状態のものを更新
                if (mCurrentSelected != null && mCurrentSelected != imageView) {
                    mCurrentSelected.setCustomSelected(false);
                    mCurrentSelected.applyNormalBackground();
                }
                
                /** 選択状態更新 */
                // 無選択状態 → 選択状態
                if (!imageView.isCustomSelected()) {
                    imageView.setCustomSelected(true);
                    imageView.applySelectedBackground();
                }
                // 選択状態 → 無選択状態
                else {
                    imageView.setCustomSelected(false);
                    imageView.applyNormalBackground();
                }
                
                // 選択状態保存
                mCurrentSelected = imageView;
                // mCurrentSelected still points at this cell after a deselecting tap, which is
                // what lets the next tap on it select it again.
                mPhotoEditActivity.switchTabContent((String)v.getTag(), deleteState);
            }
        });
        
        return convertView;
    }
    
    /** 現在選択状態のView */
    private SelectableImageView mCurrentSelected = null;
    
    /**
     * Deselects the current cell and calls switchTabContent with deleteState true, as a second tap
     * would. Nothing happens if no cell has been tapped yet, and mCurrentSelected keeps pointing
     * at the cell.
     */
    public void emulateSelect() {
        if (mCurrentSelected != null) {
            mCurrentSelected.setCustomSelected(false);
            mCurrentSelected.applyNormalBackground();
            mPhotoEditActivity.switchTabContent((String)mCurrentSelected.getTag(), true);
        }
        
    }
    
    
    
    /**
     * The float division is truncated toward zero: a 1081 px screen gives 360.
     */
    public static int getSeparatedWidth(Resources res) {
        return (int)((float)(ScreenUtils.getScreenWidth(res)) / (float)COLUMN_COUNT);
    }
    
    /**
     * The first cell absorbs the rounding remainder. With 1081 px the other cells get 360 each and
     * the first gets 1081 - 720 = 361, so three cells fill the screen exactly.
     */
    public static int getViewWidth(Resources res, int position) {
        int w = ScreenUtils.getScreenWidth(res);
        return position == 0 ? w - getSeparatedWidth(res) * 2 : getSeparatedWidth(res);
    }
    
    /**
     * Height is 44% of the width, truncated: a width of 360 gives 158.4, which becomes 158.
     */
    public static int getViewHeight(int w) {
        return (int)(w * 0.44f);
    }
}
