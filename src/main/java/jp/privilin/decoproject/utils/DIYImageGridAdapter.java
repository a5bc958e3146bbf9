package jp.privilin.decoproject.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.internet.DIYImageVO;

/**
 * The shared grid of the paged DIYImageVO lists (GridImageAdapter, StampListGridImageAdapter,
 * GridPhotoCampaignAdapter): thumbnail and title per cell. The list is the screen's own, which
 * appends each page to it.
 */
public abstract class DIYImageGridAdapter extends BaseAdapter {

    private final Activity mActivity;
    private final ArrayList<DIYImageVO> mList;
    private final int mPhotoCount;
    private final String mImageHost;

    /**
     * imageHost is put before each thumbnail path, which starts with "/".
     */
    protected DIYImageGridAdapter(Activity activity, ArrayList<DIYImageVO> list, int photoCount, String imageHost) {
        mActivity = activity;
        mList = list;
        mPhotoCount = photoCount;
        mImageHost = imageHost;
    }

    /**
     * Asks the screen for the next page.
     */
    protected abstract void loadNextPage();

    public int getCount() {
        return mList.size();
    }

    public Object getItem(int position) {
        // The position, not the item.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.itemcategory2, null);
        }
        DIYImageVO vo = mList.get(position);
        ((TextView) convertView.findViewById(R.id.category)).setText(vo.getTitle());
        Picasso.with(mActivity).load(mImageHost + vo.getThumbnailPath())
                .into((ImageView) convertView.findViewById(R.id.image));

        // Binding the last loaded item while fewer than photoCount are loaded asks for the next
        // page; getView may run again for it, so the screen must bear repeated calls.
        if (mPhotoCount - 1 > position && position == mList.size() - 1) {
            loadNextPage();
        }
        return convertView;
    }
}
