/*
 * Fills rows of a comment list with the time, avatar, body text and author name, reusing recycled
 * row views. Avatars load through Picasso with a circular crop. Taps on the avatar or the body are
 * turned into ListView.performItemClick, so the list's own item-click listener handles them with
 * the row's position. Because the parent is cast to ListView, the adapter only works inside a
 * ListView.
 */
package jp.privilin.decoproject.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.jackson.Comment;

public class CommentGridAdapter extends AbstractListAdapter<Comment> {

	private static final int[] smileIds = {
		R.drawable.smile_face_blue,
		R.drawable.smile_face_green,
		R.drawable.smile_face_orange,
		R.drawable.smile_face_pink,
		R.drawable.smile_face_purple,
		R.drawable.smile_face_red,
	};

	public CommentGridAdapter(final Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

		Comment comment = (Comment)this.getItem(position);

		View view;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated only when there is no recycled view; every branch below sets each field
			// again so a reused row shows nothing left over from its previous comment.
			view = inflater.inflate(R.layout.list_view_comment, null);
		} else
			view = convertView;

		// 時刻
		final TextView textViewTime = (TextView) view
				.findViewById(R.id.text_view_time);
		// Hidden comments use GONE, not INVISIBLE, so the time takes no space in the row.
		if (comment.isTimestamped()) {
			textViewTime.setText(comment.getCreatedAt());
			textViewTime.setVisibility(View.VISIBLE);
		} else {
			textViewTime.setVisibility(View.GONE);
		}

		// プロフィール画像
		final ImageView imageViewAvator = (ImageView) view
				.findViewById(R.id.image_view_profile);
		if (comment.getUser().getProfile().isUnknown()) {
			Picasso.with(this.mContext)
					.load(R.drawable.ic_face_unlock_black_48dp)
					.transform(new CircleTransform())
					.into(imageViewAvator);
			// Clears any listener left on a recycled view, so taps on an unknown user's avatar do
			// nothing.
			imageViewAvator.setOnClickListener(null);
		} else if (comment.getUser().getProfile().getImage() != null) {
			Picasso.with(this.mContext)
					.load(comment.getUser().getProfile().getImage().getSmall())
					.transform(new CircleTransform())
					.into(imageViewAvator);
			imageViewAvator
					.setOnClickListener(new CommentOnClickListener((ListView)parent, position));
		} else {
			// Cancels a load that may still be pending for the recycled view; otherwise it could
			// finish later and show another row's avatar.
			Picasso.with(this.mContext).cancelRequest(imageViewAvator);
			imageViewAvator.setImageDrawable(null);
			imageViewAvator
					.setOnClickListener(new CommentOnClickListener((ListView)parent, position));
		}


        // コメント本文
		final TextView textViewContent = (TextView) view
				.findViewById(R.id.text_view_content);
		textViewContent.setText(comment.getContent());

        final ViewGroup commentViewGroup = (ViewGroup) view.findViewById(R.id.comment_view_group);
		// Uses a new listener for this position on every bind, so a recycled row never reports the
		// position it had before.
		commentViewGroup.setOnClickListener(new CommentOnClickListener((ListView)parent, position));


		// 名前
		final TextView textViewName = (TextView) view
				.findViewById(R.id.text_view_name);
		if (comment.getUser().getProfile().isUnknown()) {
			textViewName.setText(R.string.unknown_user);
		} else {
			String name = comment.getUser().getProfile().getName();
			textViewName.setText(name);
		}

		return view;
    }

	private class CommentOnClickListener implements View.OnClickListener {

		final ListView listView;
		final int position;

		public CommentOnClickListener(ListView listView, int position) {
			this.listView = listView;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Passes 0 as the item id, which matches no id reported by getItemId.
			listView.performItemClick(v, position, 0);
		}
	}
}
