/*
 * Shows each AsymmetricSelfie as one image cell of a grid, choosing the image by screen density
 * and by the item's column span. The items live in the ArrayAdapter's own list. appendItems adds
 * to that list and notifies, and setItems clears it and then calls appendItems, so both paths
 * refresh the views.
 */
package jp.privilin.decoproject.new_girlscamera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.jackson.AsymmetricSelfie;
import jp.privilin.decoproject.jackson.Selfie;
import jp.privilin.decoproject.new_girlscamera.utils.DeviceInfo;

public class SelfieGridBlockAdapter extends ArrayAdapter<AsymmetricSelfie>
        implements AsymmetricSelfieAdapter {
    public static final int BUTTON_ID_ROW = 0;

    private LayoutInflater mInflater;

    private Context mContext;

    public SelfieGridBlockAdapter(Context context, List<AsymmetricSelfie> items) {
        // Resource id 0 is passed because getView inflates its own layout and never uses
        // ArrayAdapter's default item view.
        super(context, 0, items);

        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;

        // The layout's root must be an ImageView, since both newly inflated and recycled views are
        // cast to it.
        if (convertView == null) {
            imageView = (ImageView) mInflater.inflate(R.layout.asymmetric_adapter_item, parent, false);
        } else {
            imageView = (ImageView) convertView;
        }

        String url;

        AsymmetricSelfie item = getItem(position);

        Selfie selfie = item.getSelfie();

        int span = item.getColumnSpan();

        int density = DeviceInfo.getScreenDensity(mContext);

        // At density 320 or more, every cell loads the middle image whatever its span, so a span-2
        // cell and a span-1 cell both get getMiddleWebp.
        if (density >= 320) {

            if (span == 1) {
                url = selfie.getImage().getMiddleWebp();
            } else {
                url = selfie.getImage().getMiddleWebp();
            }

            Picasso.with(getContext())
                    .load(url)
                    .into(imageView);

        } else {
            // Narrow cells get the thumbnail, wider ones the small image
            if (span == 1) {
                url = selfie.getImage().getThumbnailWebp();
            } else {
                url = selfie.getImage().getSmallWebp();
            }

            // Below 320, a span-1 cell at density 240, for example, loads the thumbnail, while a
            // span-2 cell loads the small image.
            Picasso.with(getContext())
                    .load(url)
                    .into(imageView);
        }
        return imageView;
    }

    @Override
    public void appendItems(List<AsymmetricSelfie> newItems) {
        addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public void setItems(List<AsymmetricSelfie> moreItems) {
        // Clearing first makes setItems a full replacement, and the notify inside appendItems then
        // covers both the clear and the add.
        clear();
        appendItems(moreItems);
    }
}
