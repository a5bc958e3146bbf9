/*
 * Connects the profile activity to its layout. inject finds each required view in source by id,
 * casts it to the type of the matching field on target, and stores it there. It also attaches
 * click listeners that call the activity's two back methods. reset sets the same twelve fields
 * back to null. inject only succeeds once source holds the inflated layout, because every lookup
 * is required.
 */
package jp.privilin.decoproject.myprofilenew;

import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.astuetz.PagerSlidingTabStrip;

import jp.privilin.decoproject.R;

import pl.droidsonroids.gif.GifImageView;

public class MyProfileNewActivity$$ViewInjector<T extends jp.privilin.decoproject.myprofilenew.MyProfileNewActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup. Each find is followed by a cast that passes the
        // same id and field description, so a missing or wrongly typed view is reported by field
        // name.
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = (Toolbar)finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.appbar, "field 'appBar'");
        target.appBar = (AppBarLayout)finder.castView(view, R.id.appbar, "field 'appBar'");
        // This view is both stored in tvBack and given a click handler, so its description names
        // the field and the method together.
        view = finder.findRequiredView(source, R.id.toolbar_left_text_back, "field 'tvBack' and method 'backTxtClick'");
        target.tvBack = (TextView)finder.castView(view, R.id.toolbar_left_text_back, "field 'tvBack'");
        ((View)view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.backTxtClick();
            }
        });
        view = finder.findRequiredView(source, R.id.toolbar_title, "field 'tvTitle'");
        target.tvTitle = (TextView)finder.castView(view, R.id.toolbar_title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.background_image_view, "field 'ivBackground'");
        target.ivBackground = (GifImageView)finder.castView(view, R.id.background_image_view, "field 'ivBackground'");
        view = finder.findRequiredView(source, R.id.avatar_image_view, "field 'ivAvatar'");
        target.ivAvatar = (ImageView)finder.castView(view, R.id.avatar_image_view, "field 'ivAvatar'");
        view = finder.findRequiredView(source, R.id.name_text_view, "field 'tvName'");
        target.tvName = (TextView)finder.castView(view, R.id.name_text_view, "field 'tvName'");
        view = finder.findRequiredView(source, R.id.national_text_view, "field 'tvNational'");
        target.tvNational = (TextView)finder.castView(view, R.id.national_text_view, "field 'tvNational'");
        view = finder.findRequiredView(source, R.id.national_flag_image_view, "field 'ivNational'");
        target.ivNational = (ImageView)finder.castView(view, R.id.national_flag_image_view, "field 'ivNational'");
        view = finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
        target.mViewPager = (ViewPager)finder.castView(view, R.id.view_pager, "field 'mViewPager'");
        view = finder.findRequiredView(source, R.id.tabs, "field 'mPagerSlidingTabStrip'");
        target.mPagerSlidingTabStrip = (PagerSlidingTabStrip)finder.castView(view, R.id.tabs, "field 'mPagerSlidingTabStrip'");
        view = finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");
        target.mProgressBar = (ProgressBar)finder.castView(view, R.id.progress_bar, "field 'mProgressBar'");
        // The back icon has no field. Only its click is bound, so reset has nothing to clear for
        // it.
        view = finder.findRequiredView(source, R.id.toolbar_left_icon_back, "method 'backImgClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.backImgClick();
            }
        });
    }

    /**
     * Only the fields are nulled. The click listeners set in inject stay attached to the views.
     */
    @Override
    public void reset(T target) {
        target.toolbar = null;
        target.appBar = null;
        target.tvBack = null;
        target.tvTitle = null;
        target.ivBackground = null;
        target.ivAvatar = null;
        target.tvName = null;
        target.tvNational = null;
        target.ivNational = null;
        target.mViewPager = null;
        target.mPagerSlidingTabStrip = null;
        target.mProgressBar = null;
    }
}
