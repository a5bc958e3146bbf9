/*
 * Grid adapter that shows each Stamp's thumbnail, reusing recycled row views and letting Picasso
 * load the image scaled to the ImageView. A thumbnail string that names an existing local file is
 * loaded from disk; otherwise the same string is handed to Picasso as a URL.
 */
package jp.privilin.decoproject.game.diy;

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

public class DiyListAdapter extends AbstractListAdapter<Stamp> {

    private LayoutInflater mLayoutInflater;

    public DiyListAdapter(Context context) {
        super(context);
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with no parent, so layout params on the row's root element are not applied
            // from the grid.
            convertView = mLayoutInflater.inflate(R.layout.stamp_grid_row, null, false);
        }

        Stamp stamp = (Stamp) getItem(position);

        ImageView frameImage = (ImageView) convertView.findViewById(R.id.frame_image);

        // The thumbnail can be a file path or a remote URL; for a URL string File.exists is false,
        // so it falls through to the URL branch.
        File localFile = new File(stamp.getImage().getThumbnail());
        if (localFile.exists()) {
            // fit() waits until the ImageView has been measured and scales the image to its size.
            Picasso.with(mContext)
                    .load(localFile)
                    .fit()
                    .into(frameImage);
        } else {
            Picasso.with(mContext)
                    .load(stamp.getImage().getThumbnail())
                    .fit()
                    .into(frameImage);
        }

        return convertView;
    }
}
