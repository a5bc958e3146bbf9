/*
 * Binds the four views that AbstractMyProfileFragment marks with @InjectView to its fields when
 * ButterKnife.inject runs, and clears them again in reset. Each findRequiredView fails with the
 * quoted field name when the id is missing from the layout, and castView checks the view's type.
 */
package jp.privilin.decoproject.myprofile;

import android.view.View;

import butterknife.ButterKnife;

import jp.privilin.decoproject.R;

public class AbstractMyProfileFragment$$ViewInjector<T extends AbstractMyProfileFragment>
        implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'");
        target.mSwipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'");
        view = finder.findRequiredView(source, R.id.abs_list_view, "field 'mAbsListView'");
        target.mAbsListView = finder.castView(view, R.id.abs_list_view, "field 'mAbsListView'");
        view = finder.findRequiredView(source, R.id.progress_bar_base, "field 'mProgressBarViewGroup'");
        target.mProgressBarViewGroup = finder.castView(view, R.id.progress_bar_base, "field 'mProgressBarViewGroup'");
        view = finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");
        target.mProgressBar = finder.castView(view, R.id.progress_bar, "field 'mProgressBar'");
    }

    @Override
    public void reset(T target) {
        target.mSwipeRefreshLayout = null;
        target.mAbsListView = null;
        target.mProgressBarViewGroup = null;
        target.mProgressBar = null;
    }
}
