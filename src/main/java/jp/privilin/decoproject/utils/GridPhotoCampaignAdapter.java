/*
 * Gives DIYImageGridAdapter this grid's fixed base address and hands its paging hook to the owning
 * activity.
 */
package jp.privilin.decoproject.utils;

import java.util.ArrayList;

import jp.privilin.decoproject.PhotoCampaignListActivity;
import jp.privilin.decoproject.internet.DIYImageVO;

/**
 * Grid of a photo campaign's entries, paged by PhotoCampaignListActivity.
 */
public class GridPhotoCampaignAdapter extends DIYImageGridAdapter {

    private final PhotoCampaignListActivity activity;

    public GridPhotoCampaignAdapter(PhotoCampaignListActivity activity, ArrayList<DIYImageVO> list, int photoCount) {
        super(activity, list, photoCount, "http://contents.photo-service.example");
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
