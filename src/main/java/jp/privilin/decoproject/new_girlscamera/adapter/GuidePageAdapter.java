/*
 * Supplies the five pages of a ViewPager guide, inflating every page from one layout and filling
 * it according to its position. Page 0 shows the top block with empty text, while pages 1 to 4
 * hide that block and show a string and an image loaded through Picasso. destroyItem removes the
 * page view from the pager, and isViewFromObject can compare by identity because instantiateItem
 * returns the view itself as the page key. No page state is saved or restored.
 */
package jp.privilin.decoproject.new_girlscamera.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import jp.privilin.decoproject.R;

public class GuidePageAdapter extends PagerAdapter {

	/**
	 * Only the array's length is read, which fixes the page count at five, so positions run from 0
	 * to 4.
	 */
	protected final static String[] CONTENT = new String[] { "1", "2", "3", "4", "5", };

	private int mCount = CONTENT.length;


    private Context ctx;

	public GuidePageAdapter(Context ctx) {
        this.ctx = ctx;
    }

	@Override
	public int getCount() {
		return mCount;
	}


	@Override
	public Object instantiateItem(View collection, int position) {
		// The view is inflated with the application context and no parent, then added to the pager
		// by hand, because this View-based overload must attach the page itself.
		View view = View.inflate(ctx.getApplicationContext(),R.layout.guide_view, null);
        ((ViewPager) collection).addView(view);
		RelativeLayout rlTop = (RelativeLayout) view.findViewById(R.id.rlTop);
		ImageView imageView2 = (ImageView) view.findViewById(R.id.imageView2);
		TextView textViewDesc = (TextView) view.findViewById(R.id.textViewDesc);

		// Page 0 is the top panel; pages 1 to 4 each pair a guide string with the matching
		// tutorial image, so position 2, for example, gets guide_3 and slide_tutorial_3.
		switch (position) {
			case 0:
				rlTop.setVisibility(View.VISIBLE);
				imageView2.setVisibility(View.GONE);
				textViewDesc.setText("");
				break;
			case 1:
				rlTop.setVisibility(View.GONE);
				imageView2.setVisibility(View.VISIBLE);
				textViewDesc.setText(ctx.getResources().getString(R.string.guide_2));
				Picasso.with(ctx).load(R.drawable.slide_tutorial_2).into(imageView2);
				break;
			case 2:
				rlTop.setVisibility(View.GONE);
				imageView2.setVisibility(View.VISIBLE);
				textViewDesc.setText(ctx.getResources().getString(R.string.guide_3));
				Picasso.with(ctx).load(R.drawable.slide_tutorial_3).into(imageView2);
				break;
			case 3:
				rlTop.setVisibility(View.GONE);
				imageView2.setVisibility(View.VISIBLE);
				textViewDesc.setText(ctx.getResources().getString(R.string.guide_4));
				Picasso.with(ctx).load(R.drawable.slide_tutorial_4).into(imageView2);
				break;
			case 4:
				rlTop.setVisibility(View.GONE);
				imageView2.setVisibility(View.VISIBLE);
				textViewDesc.setText(ctx.getResources().getString(R.string.guide_5));
				Picasso.with(ctx).load(R.drawable.slide_tutorial_5).into(imageView2);
				break;
			default:
				rlTop.setVisibility(View.VISIBLE);
				imageView2.setVisibility(View.GONE);
				break;
		}

		return view;
	}

	@Override
	public void destroyItem(View collection, int position, Object view) {
		((ViewPager) collection).removeView((View) view);
	}



	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view==object;
	}

	@Override
	public Parcelable saveState() {
		// Returning null means the pager keeps no state for this adapter when it is recreated.
		return null;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {}

	@Override
	public void startUpdate(View container) {}

	@Override
	public void finishUpdate(View container) {}

}
