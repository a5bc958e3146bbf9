/*
 * Binds each User row of AbstractListAdapter. It reuses or inflates the cell, loads the large
 * profile image through Picasso cut into a circle, sets the country flag, and shows either the
 * name or the unknown-user string. Any exception while binding is logged, and the row is blanked.
 */
package jp.privilin.decoproject.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.jackson.User;

/**
 * Rows of followers or followed users: round avatar, flag and name. A row tap is the list's own
 * item click.
 */
public class FriendshipListAdapter extends AbstractListAdapter<User> {

    public FriendshipListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the parent for its layout parameters, but not attached; the list
            // attaches it.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.my_profile_friendship_cell, parent, false);
        }
        ImageView avatarImageView = (ImageView) convertView.findViewById(R.id.avator_image_view);
        ImageView flagImageView = (ImageView) convertView.findViewById(R.id.national_flag_image_view);
        TextView nameTextView = (TextView) convertView.findViewById(R.id.name_text_view);

        try {
            User user = (User) getItem(position);
            // fit() scales to the image view's measured size, so the load waits until the view is
            // laid out.
            Picasso.with(mContext).load(user.getProfile().getImage().getLarge())
                    .transform(new CircleTransform()).fit()
                    .into(avatarImageView);
            CountryImageHelper.injectImage(flagImageView, user.getProfile().getCountry());
            if (user.getProfile().isUnknown()) {
                nameTextView.setText(R.string.unknown_user);
            } else {
                nameTextView.setText(user.getProfile().getName());
            }
        } catch (Exception e) {
            LogUtils.logException(e);
            // Cancelling first keeps an earlier request for this recycled view from filling the
            // avatar after it has been cleared.
            Picasso.with(mContext).cancelRequest(avatarImageView);
            avatarImageView.setImageDrawable(null);
            flagImageView.setImageDrawable(null);
            nameTextView.setText(null);
        }
        return convertView;
    }
}
