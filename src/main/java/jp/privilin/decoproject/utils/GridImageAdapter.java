/*
 * Gives DIYImageGridAdapter this grid's fixed base address and hands its paging hook to the owning
 * activity.
 */
package jp.privilin.decoproject.utils;

import java.util.ArrayList;

import jp.privilin.decoproject.DiyStampActivityGridViewActivity;
import jp.privilin.decoproject.internet.DIYImageVO;

/**
 * Grid of the posted stamps, paged by DiyStampActivityGridViewActivity.
 */
public class GridImageAdapter extends DIYImageGridAdapter {

    private final DiyStampActivityGridViewActivity activity;

    public GridImageAdapter(DiyStampActivityGridViewActivity activity, ArrayList<DIYImageVO> list, int photoCount) {
        super(activity, list, photoCount, "http://media-bucket.example");
        this.activity = activity;
    }

    /**
     * The superclass's paging hook, answered by the activity's loadNextPage.
     */
    @Override
    protected void loadNextPage() {
        activity.loadNextPage();
    }
}
