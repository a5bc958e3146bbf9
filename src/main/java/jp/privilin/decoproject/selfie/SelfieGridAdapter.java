package jp.privilin.decoproject.selfie;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.NumberFormat;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.jackson.Selfie;
import jp.privilin.decoproject.utils.AbstractListAdapter;

/**
 * Grid of selfies with a like button on each cell. A tap on the cell reaches the grid's item click
 * listener with id ITEM_ID_OPEN, a tap on the like button with id ITEM_ID_LIKE; both pass the cell
 * as the view.
 */
public class SelfieGridAdapter extends AbstractListAdapter<Selfie> {
    public static final long ITEM_ID_OPEN = 0L;
    public static final long ITEM_ID_LIKE = 1L;

    public SelfieGridAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.selfie_grid_cell, parent, false);
        }
        final View cell = convertView;
        final Selfie selfie = (Selfie) getItem(position);

        Picasso.with(mContext)
                .load(selfie.getImage().getThumbnailWebp())
                .into((ImageView) cell.findViewById(R.id.selfie_image_view));
        ((TextView) cell.findViewById(R.id.like_count))
                .setText(NumberFormat.getInstance().format(selfie.getLikeCount()));

        ImageView likeButton = (ImageView) cell.findViewById(R.id.img_like);
        likeButton.setImageResource(selfie.getLike()
                ? R.drawable.ic_favorite_outline_pick600_48dp : R.drawable.ic_favorite_outline_grey600_48dp);

        // Listeners are set on every bind so a recycled cell reports the position it now shows.
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AbsListView) parent).performItemClick(cell, position, ITEM_ID_OPEN);
            }
        });
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AbsListView) parent).performItemClick(cell, position, ITEM_ID_LIKE);
            }
        });

        return cell;
    }
}
