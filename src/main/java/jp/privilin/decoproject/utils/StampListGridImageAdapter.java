/*
 * Gives DIYImageGridAdapter this grid's fixed base address and hands its paging hook to the owning
 * activity.
 */
package jp.privilin.decoproject.utils;

import java.util.ArrayList;

import jp.privilin.decoproject.UserProfileGridViewActivity;
import jp.privilin.decoproject.internet.DIYImageVO;

/**
 * Grid of a user's stamps, paged by UserProfileGridViewActivity.
 */
public class StampListGridImageAdapter extends DIYImageGridAdapter {

    private final UserProfileGridViewActivity activity;

    public StampListGridImageAdapter(UserProfileGridViewActivity activity, ArrayList<DIYImageVO> list, int photoCount) {
        super(activity, list, photoCount, "http://media.stampshare.example");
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
