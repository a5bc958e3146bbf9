/*
 * Fills the cells of a user ranking grid with an avatar passed through CircleTransform, a flag, a
 * country code, a name, a rank shown as a crown icon or as a number, and two formatted counts. The
 * cell's views are found once through ButterKnife into a ViewHolder that is kept as the view's tag
 * and used again when the cell is recycled. Each cell tap is passed to the enclosing GridView as
 * an item click at that cell's position.
 */
package jp.privilin.decoproject.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;

import java.text.NumberFormat;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.jackson.UserRanking;

public class UserRankingAdapter extends AbstractListAdapter<UserRanking>
{
	static class ViewHolder
	{

		@InjectView(R.id.ranking_text_view)
		TextView mRankingTextView;

		@InjectView(R.id.crown_image_view)
		ImageView mCrownImageView;

		@InjectView(R.id.national_flag_image_view)
		ImageView mNationalFlagImageView;

		@InjectView(R.id.avator_image_view)
		ImageView mAvatorImageView;

		@InjectView(R.id.name_text_view)
		TextView mNameTextView;

		@InjectView(R.id.followes_text_view)
		TextView mFollowersTextView;

		@InjectView(R.id.likes_text_view)
		TextView mLikesTextView;
		
		@InjectView(R.id.country_code)
		TextView mCountryCode;
	}

	public UserRankingAdapter(Context context)
	{
		super(context);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = convertView;
		ViewHolder viewHolder;
		// A recycled view is expected to carry a ViewHolder tag, which holds for any view inflated
		// by this branch.
		if (convertView == null)
		{
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(R.layout.user_ranking_cell, null);
			viewHolder = setViews(view);
			view.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) view.getTag();
		}

		// A new listener is set on every bind because a recycled cell may now stand for a
		// different position; the parent must be a GridView or the cast throws.
		view.setOnClickListener(new UserRankingOnClickListener((GridView) parent, position));
		
		// Any exception while binding is only printed; the cell is cleared first and still
		// returned, holding only what was set for this item before the failure.
		Picasso.with(mContext).cancelRequest(viewHolder.mAvatorImageView);
		// With the earlier avatar request cancelled, a slow load for the cell's previous item
		// cannot land after the fields below are cleared.
		viewHolder.mAvatorImageView.setImageDrawable(null);
		viewHolder.mNationalFlagImageView.setImageDrawable(null);
		viewHolder.mCrownImageView.setImageDrawable(null);
		viewHolder.mCountryCode.setText(null);
		viewHolder.mNameTextView.setText(null);
		viewHolder.mRankingTextView.setText(null);
		viewHolder.mFollowersTextView.setText(null);
		viewHolder.mLikesTextView.setText(null);
		try{
			UserRanking ur = (UserRanking)getItem (position);
	
			// fit() resizes the image to the avatar view's bounds before it is passed to
			// CircleTransform.
			Picasso.with(mContext).load(ur.getUser().getProfile().getImage().getLarge())
					.transform(new CircleTransform()).fit()
					.into(viewHolder.mAvatorImageView);
			CountryImageHelper.injectImage(viewHolder.mNationalFlagImageView, ur.getUser().getProfile().getCountry());
			viewHolder.mCountryCode.setText(ur.getUser().getProfile().getCountry());
			
			// Profiles marked unknown show a fixed string instead of their name.
			if (ur.getUser().getProfile().isUnknown())
			{
				viewHolder.mNameTextView.setText(R.string.unknown_user);
			}
			else
			{
				viewHolder.mNameTextView.setText(ur.getUser().getProfile().getName());
			}
	
			NumberFormat formater = NumberFormat.getInstance();
			// Ranks up to 4 show a crown icon: rank 3 gives index 2, which is new_ranking_icon_3.
			if (ur.getRank().getRanking() <= 4)
			{
				viewHolder.mCrownImageView.setVisibility(View.VISIBLE);
				// Visibility is set in both branches because a recycled cell keeps whichever view
				// the previous item made visible.
				viewHolder.mRankingTextView.setVisibility(View.GONE);
				int ranking = ur.getRank().getRanking()-1;
				int crownImage[] = {
						R.drawable.new_ranking_icon_1,
						R.drawable.new_ranking_icon_2,
						R.drawable.new_ranking_icon_3,
						R.drawable.new_ranking_icon_4,
				};
				viewHolder.mCrownImageView.setImageResource(crownImage[ranking]);
			}
			else
			{
				viewHolder.mCrownImageView.setVisibility(View.GONE);
				viewHolder.mRankingTextView.setVisibility(View.VISIBLE);
				// Ranks above 4 are shown as locale-formatted numbers, so rank 1234 shows as
				// "1,234" in an English locale.
				viewHolder.mRankingTextView.setText(formater.format(ur.getRank().getRanking()));
			}
	
			viewHolder.mFollowersTextView.setText(formater.format(ur.getUser().getProfile().getFollowersCount()));
			
			// The likes field is filled from the profile's stamp previews count.
			viewHolder.mLikesTextView.setText(formater.format(ur.getUser().getProfile().getStampPreviewsCount()));
		} catch(Exception e){
			e.printStackTrace();
		}

		return view;
	}

	private ViewHolder setViews(View v)
	{
		ViewHolder viewHolder = new ViewHolder();
		ButterKnife.inject(viewHolder, v);
		return viewHolder;
	}


private class UserRankingOnClickListener implements View.OnClickListener
{
	final GridView mGridView;
	final int mPosition;

	public UserRankingOnClickListener(GridView gridView, int position)
	{
		super();
		this.mGridView = gridView;
		this.mPosition = position;
	}

	@Override
	public void onClick(View v)
	{
		// The click is reported with an id of 0.
		mGridView.performItemClick(v, mPosition, 0);
	}
}
}
