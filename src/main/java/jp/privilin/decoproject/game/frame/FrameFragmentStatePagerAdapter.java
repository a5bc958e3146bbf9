/*
 * Supplies one frame-list page per entry of the download_frames resource array. Each page's
 * fragment is built from parallel resource arrays at the same index, and a combined two-part title
 * serves as both the fragment title and the tab label.
 */
package jp.privilin.decoproject.game.frame;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import jp.privilin.decoproject.R;

public class FrameFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

	private String[] mDownloadFrames;
    private String[] mDownloadFramesItemCount;
    private String[] mDownloadFramesTitleCombine;
    private TypedArray mDownloadFramesSample;
    
    public FrameFragmentStatePagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        mDownloadFrames = context.getResources().getStringArray(R.array.download_frames);
        mDownloadFramesItemCount = context.getResources().getStringArray(R.array.download_frames_count);
        mDownloadFramesSample = context.getResources().obtainTypedArray(R.array.download_frames_sample);
        mDownloadFramesTitleCombine = new String[mDownloadFrames.length];
        
        String[] downloadFramesTitle = context.getResources().getStringArray(R.array.download_frames_title);
        String[] downloadFramesTitle2 = context.getResources().getStringArray(R.array.download_frames_title_2);
        
        // Both title arrays must be as long as download_frames, because the loop runs over the
        // first title array and writes by index into an array sized by download_frames.
        for (int i = 0; i < downloadFramesTitle.length; i++) {
        	String title = downloadFramesTitle[i];
        	String title2 = downloadFramesTitle2[i];
        	String titleCombine;
        	
        	// Identical halves appear once: "Spring" with "Spring" gives "Spring", while "Spring"
        	// with "Flowers" gives "Spring Flowers".
        	if (title.equals(title2)) {
        		titleCombine = title;
        	} else {
        		titleCombine = title + " " + title2;
        	}
        	mDownloadFramesTitleCombine[i] = titleCombine;
        }
    }

    @Override
    public Fragment getItem(int position) {
    	
    	// A sample entry that is not a resource yields -1 as the image resource id.
    	return FrameFragment.newInstance(mDownloadFrames[position], position, 
    			mDownloadFramesTitleCombine[position], 
                mDownloadFramesItemCount[position],
                mDownloadFramesSample.getResourceId(position, -1));
    }

    @Override
    public int getCount() {
        return mDownloadFrames.length;
    }
    
    @Override
    public CharSequence getPageTitle(int position) {
    	return mDownloadFramesTitleCombine[position];

    }
}
