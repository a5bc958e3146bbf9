package jp.privilin.decoproject.utils;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.internet.DownloadFrame;
import jp.privilin.decoproject.internet.FileCache;

/**
 * The frame thumbnails of the selected group, from the "download_frame" cache. Group numbers
 * count the preset tabs of R.array.tabs first, then the groups of R.array.download_frames.
 */
public class ImageAdapter extends BaseAdapter {

    private final Context mContext;
    private final FileCache mFileCache;
    private final String[] mDownloadFrameList;
    private final int mPresetGroupCount;
    private final Map<String, ArrayList<DownloadFrame>> mLists = new HashMap<String, ArrayList<DownloadFrame>>();
    /** Every view handed out, released by recycle(). */
    private final Set<View> mRecycleSet = new HashSet<View>();
    private int mGroupNo;

    public ImageAdapter(Context context) {
        mContext = context;
        mFileCache = new FileCache(context, "download_frame");
        Resources resources = context.getResources();
        mDownloadFrameList = resources.getStringArray(R.array.download_frames);
        TypedArray tabs = resources.obtainTypedArray(R.array.tabs);
        mPresetGroupCount = tabs.length() - mDownloadFrameList.length;
        tabs.recycle();
    }

    public void setGroupNo(int groupNo) {
        mGroupNo = groupNo;
    }

    public int getGroupNo() {
        return mGroupNo;
    }

    /**
     * The frames of the download group with that name.
     */
    public void setDownloadList(String downloadGroupName, ArrayList<DownloadFrame> list) {
        mLists.put(downloadGroupName, list);
    }

    private ArrayList<DownloadFrame> getList() {
        int index = mGroupNo - mPresetGroupCount;
        ArrayList<DownloadFrame> list = index >= 0 && index < mDownloadFrameList.length
                ? mLists.get(mDownloadFrameList[index]) : null;
        return list != null ? list : new ArrayList<DownloadFrame>();
    }

    public int getCount() {
        return getList().size();
    }

    public Object getItem(int position) {
        return getList().get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            // A 70dp wide cell, as the screen sizes its columns, in the frames' 3:4 shape.
            int width = BitmapUtils.convertDpToPixels(70, mContext);
            imageView = new ImageView(mContext);
            imageView.setLayoutParams(new AbsListView.LayoutParams(width, BitmapUtils.getHeightByRatio(width)));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            mRecycleSet.add(imageView);
        }
        Picasso.with(mContext).load(mFileCache.getFile(getList().get(position).getThumbnail())).into(imageView);
        return imageView;
    }

    /**
     * Releases the views handed out; call it when the screen is destroyed.
     */
    public void recycle() {
        for (View view : mRecycleSet) {
            RecycleUtils.recursiveRecycle(view);
        }
    }
}
