/*
 * Renders the comments on one hot artwork as chat-style rows, using an outgoing layout for
 * comments by the artwork's owner and an incoming layout for all others. getView picks the layout
 * through isOwner, reuses or inflates a row, and fills it through a ViewHolder whose views are
 * bound by ButterKnife. Taps on another user's avatar or comment bubble are forwarded to the
 * ListView as item clicks, so the list's item click handler deals with them.
 */
package jp.privilin.decoproject.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.jackson.Comment;
import jp.privilin.decoproject.jackson.HotArtwork;

public class HotArtworkCommentListAdapter extends AbstractListAdapter<Comment> {

	/**
	 * Six placeholder avatars for unknown users; a comment picks one by its id modulo the array
	 * length, so the same comment keeps the same color.
	 */
	private static final int[] smileIds = {
			R.drawable.smile_face_blue,
			R.drawable.smile_face_green,
			R.drawable.smile_face_orange,
			R.drawable.smile_face_pink,
			R.drawable.smile_face_purple,
			R.drawable.smile_face_red,
	};
	/**
	 * The artwork whose owner decides which comments count as outgoing.
	 */
	final private HotArtwork mHotArtwork;

    public HotArtworkCommentListAdapter(Context context, HotArtwork hotArtwork) {
		super(context);
		mHotArtwork = hotArtwork;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
        final View view;
        final Comment comment = (Comment) getItem(position);

        int layoutResourceId;
        final boolean outgoing = isOwner(comment);
        if (outgoing) {
            layoutResourceId = R.layout.my_profile_hot_artwork_comment_outgoing;
        } else {
            layoutResourceId = R.layout.my_profile_hot_artwork_comment_incoming;
        }
        // Holders are stored under the layout id as the tag key, so a recycled row built from the
        // other layout has no tag here and a new row is inflated instead of reusing mismatched
        // views.
        if (convertView != null && convertView.getTag(layoutResourceId) != null)
        {
            view = convertView;
            viewHolder = (ViewHolder) convertView.getTag(layoutResourceId);
        }
        else {
            final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(layoutResourceId, null);

            viewHolder = new ViewHolder();
            ButterKnife.inject(viewHolder, view);
            view.setTag(layoutResourceId, viewHolder);
        }

        if (comment.isTimestamped()) {
            viewHolder.mTimeTextView.setText(comment.getCreatedAt());
            viewHolder.mTimeTextView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mTimeTextView.setVisibility(View.GONE);
        }
        if (comment.getUser().getProfile().isUnknown()) {
            // For example a comment id of 14 gives 14 % 6 = 2, the orange face; the listener is
            // cleared so a recycled row does not keep the tap action of its previous comment.
            Picasso.with(mContext).load(smileIds[(int) (comment.getId() % smileIds.length)]).transform(new CircleTransform()).fit().into(viewHolder.mAvatorImageView);
            viewHolder.mAvatorImageView.setOnClickListener(null);
        }
        else if (comment.getUser().getProfile().getImage() != null) {
            Picasso.with(mContext).load(comment.getUser().getProfile().getImage().getSmall()).transform(new CircleTransform()).fit().into(viewHolder.mAvatorImageView);
            if (outgoing) {
                viewHolder.mAvatorImageView.setOnClickListener(null);
            }
            else {
                viewHolder.mAvatorImageView.setOnClickListener(new CommentOnClickListener((ListView)parent, position));
            }
        }
        else {
            // Cancels any pending load still aimed at this reused ImageView, so a picture meant
            // for an earlier row cannot land after the image is cleared.
            Picasso.with(mContext).cancelRequest(viewHolder.mAvatorImageView);
            viewHolder.mAvatorImageView.setImageDrawable(null);
            viewHolder.mAvatorImageView.setOnClickListener(null);
        }
		viewHolder.mContentTextView.setText(comment.getContent());
        if (outgoing) {
            // Listeners are set on every bind, including null, because reused rows would otherwise
            // keep the listener and position of the row they showed before.
            viewHolder.mCommentViewGroup.setOnClickListener(null);
        }
        else {
            viewHolder.mCommentViewGroup.setOnClickListener(new CommentOnClickListener((ListView)parent, position));
        }
        if (comment.getUser().getProfile().isUnknown()) {
            viewHolder.mNameTextView.setText(R.string.unknown_user);
        }
        else {
            viewHolder.mNameTextView.setText(comment.getUser().getProfile().getName());
        }

		return view;
	}

    /**
     * Matches by user uid, with equals called on the comment author's uid.
     */
    private boolean isOwner(Comment comment) {
        return comment.getUser().getUid().equals(mHotArtwork.getUser().getUid());
    }

    /**
     * Keeps the position given at bind time and reports the tap through performItemClick with an
     * id of 0, so the ListView's item click listener receives avatar and bubble taps as taps on
     * that row.
     */
    private class CommentOnClickListener implements View.OnClickListener {

        final ListView listView;
        final int position;
        public CommentOnClickListener(final ListView listView, final int position) {
            this.listView = listView;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            listView.performItemClick(v, position, 0);
        }
    }

	/**
	 * Fields are package-visible so the injector in the same package can assign them directly.
	 */
	static class ViewHolder {
        @InjectView(R.id.comment_view_group)
        ViewGroup mCommentViewGroup;

        @InjectView(R.id.time_text_view)
        TextView mTimeTextView;

		@InjectView(R.id.avator_image_view)
		ImageView mAvatorImageView;

        @InjectView(R.id.name_text_view)
		TextView mNameTextView ;

        @InjectView(R.id.content_text_view)
		TextView mContentTextView;
	}
}
