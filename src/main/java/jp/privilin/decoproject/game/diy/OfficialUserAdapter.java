/*
 * getView reuses or inflates an ImageView, loads the profile's small image through Picasso with
 * CircleTransform, and chooses the background by comparing the row with mHighlightPosition.
 * setHighlightPosition only stores the index and redraws nothing, so rows change only when they
 * are next bound.
 */
package jp.privilin.decoproject.game.diy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.jackson.OfficialProfile;
import jp.privilin.decoproject.utils.AbstractListAdapter;
import jp.privilin.decoproject.utils.CircleTransform;

/**
 * Strip of official users' round avatars. The highlighted user, the first one until another is
 * chosen, gets a darker background.
 */
public class OfficialUserAdapter extends AbstractListAdapter<OfficialProfile> {

    private final LayoutInflater mLayoutInflater;
    private int mHighlightPosition = 0;

    public OfficialUserAdapter(Context context) {
        super(context);
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setHighlightPosition(int position) {
        mHighlightPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast requires the root of official_user_item to be an ImageView.
        ImageView imageView = (ImageView) (convertView != null
                ? convertView : mLayoutInflater.inflate(R.layout.official_user_item, parent, false));

        OfficialProfile officialProfile = (OfficialProfile) getItem(position);
        Picasso.with(mContext)
                .load(officialProfile.getProfile().getImage().getSmall())
                .transform(new CircleTransform())
                .into(imageView);
        // The background is set on every bind, because a recycled view keeps whatever background
        // it had for its last row.
        imageView.setBackgroundResource(position == mHighlightPosition ? R.color.gray : R.color.lightGray);

        return imageView;
    }
}
