/*
 * Binds the grid fragment's layout views into its fields after the base class has bound its own,
 * and sets those fields back to null on reset. Each lookup is required, so a missing id fails with
 * the quoted field name in the message, and castView converts the found view to the field's type.
 */
package jp.privilin.decoproject.myprofilenew;

import android.view.View;

import butterknife.ButterKnife;

import jp.privilin.decoproject.R;

public class BaseGridLayoutFragment$$ViewInjector<T extends jp.privilin.decoproject.myprofilenew.BaseGridLayoutFragment> extends jp.privilin.decoproject.myprofilenew.BaseFragment$$ViewInjector<T>  {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // The base class binds its fields first, so inherited views are ready before the grid
        // views are looked up.
        super.inject(finder, target, source);
        View view;
        view = finder.findRequiredView(source, R.id.recyclerView, "field 'rvGrid'");
        target.rvGrid = finder.castView(view, R.id.recyclerView, "field 'rvGrid'");
        view = finder.findRequiredView(source, R.id.progress_bar_base, "field 'loadingView'");
        // loadingView is declared as a plain View, so it is assigned without a cast.
        target.loadingView = view;
        view = finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
        target.progressBar = finder.castView(view, R.id.progress_bar, "field 'progressBar'");
        view = finder.findRequiredView(source, R.id.progress_bar_center, "field 'progressBarCenter'");
        target.progressBarCenter = finder.castView(view, R.id.progress_bar_center, "field 'progressBarCenter'");
        view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
        target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    }

    @Override
    public void reset(T target) {
        // The base fields are cleared first, then each grid field, so no view reference outlives
        // the reset.
        super.reset(target);
        target.rvGrid = null;
        target.loadingView = null;
        target.progressBar = null;
        target.progressBarCenter = null;
        target.swipeRefreshLayout = null;
    }
}
