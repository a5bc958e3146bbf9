/*
 * Shows a flat list of stamps as rows of four in a ListView, so each adapter position is a row
 * rather than a stamp. getView first hides all four slots of the row view, then fills only the
 * slots that have a stamp, each with a thumbnail loaded by Picasso and a formatted preview count.
 * Tapping a thumbnail is passed on to the ListView as an item click whose position is the stamp's
 * index in the flat list, not the row number.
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

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.jackson.Stamp;

public class UserProfileStampListAdapter extends AbstractListAdapter<Stamp>
{
	private static final int COLUMNS = 4;

	public UserProfileStampListAdapter(Context context)
	{
		super(context);
	}

	@Override
	public int getCount()
	{
		// Rows are the stamp count divided by four, rounded up: 9 stamps give ceil(2.25) = 3 rows,
		// and 0 stamps give 0 rows.
		return (int) Math.ceil(getItems().size() / (double) COLUMNS);
	}

	@Override
	public Object getItem(int position)
	{
		// A row holds up to four stamps, so there is no single item to return for a position.
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		if (v == null)
		{
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.user_profile_list_stamp, null);
		}

		// Views are looked up on every call because no holder is kept; index k in each of the
		// three lists is column k of the row.
		List<ImageView> imageViews = new ArrayList<ImageView>();
		List<ViewGroup> previewsViewGroups = new ArrayList<ViewGroup>();
		List<TextView> previewsTextViews = new ArrayList<TextView>();

		imageViews.add((ImageView) v.findViewById(R.id.toastImageView));
		imageViews.add((ImageView) v.findViewById(R.id.imageView2));
		imageViews.add((ImageView) v.findViewById(R.id.imageView3));
		imageViews.add((ImageView) v.findViewById(R.id.imageView4));

		previewsViewGroups.add((ViewGroup) v.findViewById(R.id.previews1_view_group));
		previewsViewGroups.add((ViewGroup) v.findViewById(R.id.previews2_view_group));
		previewsViewGroups.add((ViewGroup) v.findViewById(R.id.previews3_view_group));
		previewsViewGroups.add((ViewGroup) v.findViewById(R.id.previews4_view_group));

		previewsTextViews.add((TextView) v.findViewById(R.id.previews1_text_view));
		previewsTextViews.add((TextView) v.findViewById(R.id.previews2_text_view));
		previewsTextViews.add((TextView) v.findViewById(R.id.previews3_text_view));
		previewsTextViews.add((TextView) v.findViewById(R.id.previews4_text_view));

		// Hiding every slot and dropping its listener first stops a recycled row from still
		// showing stamps in columns that the current row leaves empty.
		for (int i = 0; i < COLUMNS; ++i)
		{
			ImageView imageView = imageViews.get(i);

			imageView.setVisibility(View.INVISIBLE);
			imageView.setOnClickListener(null);

			previewsViewGroups.get(i).setVisibility(View.INVISIBLE);
		}

		NumberFormat formatter = NumberFormat.getInstance();

		// Covers only this row's part of the list: with 9 stamps and position 2, i runs from 8 and
		// stops at 9, so only column 0 is filled and columns 1 to 3 stay hidden.
		for (int i = position * COLUMNS; i < (position + 1) * COLUMNS && i < getItems().size(); ++i)
		{
			Stamp s = getItems().get(i);

			// Subtracting the row's first index turns the flat index into a column from 0 to 3.
			ImageView imageView = imageViews.get(i - position * COLUMNS);
			ViewGroup previewsViewGroup = previewsViewGroups.get(i - position * COLUMNS);
			TextView previewsTextView = previewsTextViews.get(i - position * COLUMNS);

			imageView.setVisibility(View.VISIBLE);
			previewsViewGroup.setVisibility(View.VISIBLE);

			Picasso.with(mContext)
					.load(s.getImage().getThumbnail_webp())
					.into(imageView);
			// The parent must be a ListView or the cast throws; the flat index i is passed, so the
			// item click handler receives the stamp's index.
			imageView.setOnClickListener(new StampOnClickListener((ListView) parent, i));

			// Uses the default locale's grouping, so 12345 shows as "12,345" in an English locale.
			previewsTextView.setText(String.valueOf(formatter.format(s.getArtwork().getPreviewsCount())));
		}

		return v;
	}

	private class StampOnClickListener implements View.OnClickListener
	{
		final ListView listView;
		final int position;

		public StampOnClickListener(ListView listView, int position)
		{
			super();
			this.listView = listView;
			this.position = position;
		}

		@Override
		public void onClick(View v)
		{
			// The click is reported with an id of 0.
			listView.performItemClick(v, position, 0);
		}
	}
}
