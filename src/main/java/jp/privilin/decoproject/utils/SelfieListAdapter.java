/*
 * Fills list or grid cells with a selfie thumbnail and its preview and like counts, formatted as
 * numbers. Cells are recycled through a ViewHolder that Butter Knife binds and that is kept as the
 * view tag. Picasso loads the WebP thumbnail into the holder's image view. Clicks on a cell are
 * forwarded to the parent's item-click handling.
 */
package jp.privilin.decoproject.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;

import java.text.NumberFormat;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.jackson.Selfie;

public class SelfieListAdapter extends AbstractListAdapter<Selfie> {

    public SelfieListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;

        // A cell is inflated and bound only when no recycled view is passed in. Otherwise the
        // holder in the tag is reused, so that tag must always be a ViewHolder.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.my_profile_selfie_cell, null);
            viewHolder = new ViewHolder();
            ButterKnife.inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A new listener on each call keeps the position correct for recycled views. The parent
        // must be an AbsListView for the cast to work.
        convertView.setOnClickListener(new SelfieOnClickListener((AbsListView) parent, position));

        try {
            final Selfie selfie = (Selfie) getItem(position);
            // NumberFormat uses the default locale, so 12345 shows as "12,345" in an English
            // locale.
            viewHolder.mPvCount.setText(NumberFormat.getInstance().format(selfie.getArtwork().getPreviewsCount()));
            viewHolder.mLikeCount.setText(NumberFormat.getInstance().format(selfie.getLikeCount()));

            Picasso.with(mContext)
                    .load(selfie.getImage().getThumbnailWebp())
                    .into(viewHolder.mSelfieImageView);

        } catch (Exception e) {
            // On any failure, such as a null artwork or image, the cell is blanked and any pending
            // Picasso load is cancelled. This keeps a recycled view from showing an earlier
            // selfie's thumbnail.
            LogUtils.logException(e);
            viewHolder.mPvCount.setText("");
            viewHolder.mLikeCount.setText("");
            Picasso.with(mContext).cancelRequest(viewHolder.mSelfieImageView);
            viewHolder.mSelfieImageView.setImageDrawable(null);
        }

        return convertView;
    }

    static class ViewHolder {
        @InjectView(R.id.stamp_image_view)
        ImageView mSelfieImageView;

        @InjectView(R.id.like_count)
        TextView mLikeCount;
        @InjectView(R.id.pv_count)
        TextView mPvCount;
    }

    private class SelfieOnClickListener implements View.OnClickListener {

        final AbsListView mAbsListView;
        final int mPosition;

        public SelfieOnClickListener(AbsListView gridView, int position) {
            mAbsListView = gridView;
            mPosition = position;
        }

        @Override
        public void onClick(View view) {
            // Hands the click to the list, so its OnItemClickListener receives this position, with
            // the id always 0.
            mAbsListView.performItemClick(view, mPosition, 0L);
        }
    }
}
