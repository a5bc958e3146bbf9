/*
 * Feeds the navigation drawer's RecyclerView with one header row followed by one row per title,
 * using a single ViewHolder class for both layouts. The header's content comes from mUser, which
 * setUser can replace after construction.
 */
package jp.privilin.decoproject.new_girlscamera.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.jackson.User;
import jp.privilin.decoproject.utils.CircleTransform;

/**
 * Rows of the navigation drawer. Position 0 is the header with the user's avatar and name; the
 * row at position p shows titles[p - 1] with icons[p - 1].
 */
public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private final String[] mTitles;
    private final int[] mIcons;
    private final Context mContext;
    /**
     * Null until the user is loaded; the header then shows the unknown user.
     */
    private User mUser;

    /**
     * titles and icons are read with the same index, so icons needs at least as many entries as
     * titles.
     */
    public DrawerAdapter(String[] titles, int[] icons, User user, Context context) {
        mTitles = titles;
        mIcons = icons;
        mUser = user;
        mContext = context;
    }

    /**
     * Only stores the user; the header changes on screen once the adapter is notified and row 0 is
     * bound again.
     */
    public void setUser(User user) {
        mUser = user;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // One extra row for the header; e.g. 5 titles give 6 rows, positions 1 to 5 showing
        // titles[0] to titles[4].
        return mTitles.length + 1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? R.layout.drawer_header : R.layout.drawer_item;
        return new ViewHolder(LayoutInflater.from(mContext).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (position != 0) {
            holder.image.setImageResource(mIcons[position - 1]);
            holder.text.setText(mTitles[position - 1]);
        } else if (mUser == null || mUser.getProfile().isUnknown()) {
            Picasso.with(mContext).load(R.drawable.ic_face_unlock_black_48dp)
                    .transform(new CircleTransform()).into(holder.image);
            holder.text.setText(R.string.unknown_user);
        } else {
            // Picasso loads the small profile image asynchronously and CircleTransform crops it to
            // a circle, as it does the placeholder above.
            Picasso.with(mContext).load(mUser.getProfile().getImage().getSmall())
                    .transform(new CircleTransform()).into(holder.image);
            holder.text.setText(mUser.getProfile().getName());
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView text;

        /**
         * Both drawer_header and drawer_item must contain drawer_image and drawer_text, since this
         * one holder looks up the same ids in either layout.
         */
        ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.drawer_image);
            text = (TextView) itemView.findViewById(R.id.drawer_text);
        }
    }
}
