/*
 * Connects UserProfileActivity's annotated fields and handlers to views in its layout. inject
 * looks up each required view by id, casts it into the matching field and attaches listeners that
 * forward clicks to the activity's handler methods. reset nulls the fields again but leaves the
 * listeners on the views.
 */
package jp.privilin.decoproject;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class UserProfileActivity$$ViewInjector<T extends jp.privilin.decoproject.UserProfileActivity>
        implements ButterKnife.Injector<T> {
    /**
     * Each description string names the field or method involved, so the error from
     * findRequiredView or castView says which binding failed when an id is missing or a view has
     * the wrong type.
     */
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.buttonEdit, "field 'mButtonEdit' and method 'onEditClick'");

        target.mButtonEdit = finder.castView(view, R.id.buttonEdit, "field 'mButtonEdit'");
        // The debouncing listener drops a second click that arrives before the first is handled,
        // so onEditClick is not run twice for one double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View p0) {
                target.onEditClick(p0);
            }
        });

        view = finder.findRequiredView(source, R.id.stamp_list_view, "field 'mStampListView' and method 'onItemClick'");

        target.mStampListView = finder.castView(view, R.id.stamp_list_view, "field 'mStampListView'");
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                target.onItemClick(p0, p1, p2, p3);
            }
        });

        view = finder.findRequiredView(source, R.id.official_web_view_base, "field 'mOfficialBase'");

        target.mOfficialBase = finder.castView(view, R.id.official_web_view_base, "field 'mOfficialBase'");

        view = finder.findRequiredView(source, R.id.official_web_view, "field 'mOfficialWebView'");

        target.mOfficialWebView = finder.castView(view, R.id.official_web_view, "field 'mOfficialWebView'");

        view = finder.findRequiredView(source, R.id.comment_progress_bar, "field 'mProgressBar'");

        target.mProgressBar = finder.castView(view, R.id.comment_progress_bar, "field 'mProgressBar'");


        // header_base is bound only to a click handler and has no field, so reset has nothing to
        // clear for it.
        view = finder.findRequiredView(source, R.id.header_base, "method 'onHeaderBaseClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View p0) {
                target.onHeaderBaseClick(p0);
            }
        });
    }

    public void reset(T target) {

        target.mButtonEdit = null;

        target.mStampListView = null;

        target.mOfficialBase = null;

        target.mOfficialWebView = null;

        target.mProgressBar = null;

    }
}
