/*
 * Grid adapter that turns DownloadFrame items into cells, each showing the frame image twice over
 * a background. getView inflates a cell only when no recycled view is offered. It sets the
 * background at that point only, and on every call loads the item's image into both image views
 * with Picasso.
 */
package jp.privilin.decoproject.game.frame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.internet.DownloadFrame;
import jp.privilin.decoproject.new_girlscamera.utils.DeviceInfo;
import jp.privilin.decoproject.utils.AbstractListAdapter;

public class FrameListAdapter extends AbstractListAdapter<DownloadFrame> {

    private LayoutInflater mLayoutInflater;

    public FrameListAdapter(Context context) {
        super(context);
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with no parent, so the row is not attached here; the grid adds the returned
            // view itself.
            convertView = mLayoutInflater.inflate(R.layout.frame_grid_row, null, false);
            // The background is the same for every position, so recycled cells keep it and it is
            // set only once per new view.
            setBackgroundImage(convertView);
        }
        DownloadFrame df = (DownloadFrame) getItem(position);
        ImageView frameImage = (ImageView) convertView.findViewById(R.id.frame_image);
        ImageView frame_image_preview = (ImageView) convertView.findViewById(R.id.frame_image_preview);
        // API 19 and above load the medium image and older versions the small one, one size above
        // what FrameListActivity's dialog uses.
        if(DeviceInfo.getAndroidVersion() >= 19){
            Picasso.with(mContext).load(df.getMedium()).into(frameImage);
            Picasso.with(mContext).load(df.getMedium()).into(frame_image_preview);
        }else{
            Picasso.with(mContext).load(df.getSmall()).into(frameImage);
            Picasso.with(mContext).load(df.getSmall()).into(frame_image_preview);
        }
        return convertView;
    }

    private void setBackgroundImage(View convertView) {
        // Reads the same cache file whose Picasso entry FrameListActivity invalidates in onCreate.
        File previewImage = new File(mContext.getCacheDir(), "preview_image.png");
        ImageView bg_image = (ImageView) convertView.findViewById(R.id.bg_image);
        Picasso.with(mContext).load(previewImage).into(bg_image);
    }
}
