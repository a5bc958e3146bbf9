/*
 * Binds stamps to grid cells, loading each thumbnail with Picasso. getView reuses recycled cells,
 * prefers the webp thumbnail when one is set, and loads it as a local file when that file exists
 * or otherwise as a URL.
 */
package jp.privilin.decoproject.game.stamp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.jackson.Stamp;
import jp.privilin.decoproject.utils.AbstractListAdapter;

public class StampListAdapter extends AbstractListAdapter<Stamp> {

    private LayoutInflater mLayoutInflater;

    public StampListAdapter(Context context) {
        super(context);
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Any failure while binding is caught and logged, so the cell is still returned, possibly
     * still showing the image of a recycled row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            if (convertView == null) {
                // Inflating with a null parent skips the grid's layout params; the row layout's
                // own root sizes apply.
                convertView = mLayoutInflater.inflate(R.layout.stamp_grid_row, null, false);
            }
            Stamp item = (Stamp) getItem(position);
            ImageView frameImage = (ImageView) convertView.findViewById(R.id.frame_image);
            File targetFile;
            // The webp thumbnail wins when present; the same choice is made again for the URL in
            // the else branch.
            if(item.getImage().getThumbnail_webp()==null){
                targetFile = new File(item.getImage().getThumbnail());
            }else{
                targetFile = new File(item.getImage().getThumbnail_webp());
            }

            if (targetFile.exists()) {
                Picasso.with(mContext)
                        .load(targetFile)
                        .into(frameImage);
            } else {
                // Fall back to the plain thumbnail when no webp thumbnail is given
                String thumbnailUrl = item.getImage().getThumbnail_webp() != null
                        ? item.getImage().getThumbnail_webp()
                        : item.getImage().getThumbnail();
                Picasso.with(mContext)
                        .load(thumbnailUrl)
                        .into(frameImage);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }
}
