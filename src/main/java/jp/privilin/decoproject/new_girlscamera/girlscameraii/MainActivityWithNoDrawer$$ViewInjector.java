/*
 * Binds the views and click handlers that MainActivityWithNoDrawer declares with @InjectView and
 * @OnClick to the views of an inflated layout, and clears them again. inject runs once per bind,
 * finding each view by id in source through the ButterKnife Finder. It stores five views into the
 * target's fields and attaches debounced click listeners that call the target's handler methods.
 * reset only nulls the five view fields and leaves the listeners on the views. Each id here must
 * exist in the layout, or the required lookup fails while the screen is being set up.
 */
package jp.privilin.decoproject.new_girlscamera.girlscameraii;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.privilin.decoproject.R;

import pl.droidsonroids.gif.GifImageView;

public class MainActivityWithNoDrawer$$ViewInjector<T extends jp.privilin.decoproject.new_girlscamera.girlscameraii.MainActivityWithNoDrawer>
        implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // A single local is reused for every lookup; each value is consumed by the following cast
        // or setOnClickListener before it is replaced.
        View view;
        // findRequiredView fails on a missing id instead of returning null, and the quoted text
        // names the field so that failure points to the right member.
        view = finder.findRequiredView(source, R.id.random_user_container, "field 'mRandomUserContainer'");
        // castView checks that the found view is of the field's type, so a layout change that
        // swaps a ViewGroup for another widget fails here rather than on later use.
        target.mRandomUserContainer = (ViewGroup) finder.castView(view, R.id.random_user_container, "field 'mRandomUserContainer'");
        view = finder.findRequiredView(source, R.id.user_ranking_container, "field 'mUserRankingContainer'");
        target.mUserRankingContainer = (ViewGroup) finder.castView(view, R.id.user_ranking_container, "field 'mUserRankingContainer'");
        view = finder.findRequiredView(source, R.id.recoomend_official_user, "field 'mRecommendOfficialUser'");
        // The field is a GifImageView, so this layout element must be a GifImageView or subclass
        // for the cast to pass.
        target.mRecommendOfficialUser = (GifImageView) finder.castView(view, R.id.recoomend_official_user, "field 'mRecommendOfficialUser'");
        view = finder.findRequiredView(source, R.id.recommend_official_user_avatar, "field 'mRecommendOfficialUserAvatar'");
        target.mRecommendOfficialUserAvatar = (ImageView) finder.castView(view, R.id.recommend_official_user_avatar, "field 'mRecommendOfficialUserAvatar'");
        view = finder.findRequiredView(source, R.id.rladView, "field 'rladView'");
        target.rladView = (RelativeLayout) finder.castView(view, R.id.rladView, "field 'rladView'");
        // From here on, views are looked up only to attach click handlers; they are not stored in
        // any field, so reset has nothing to clear for them.
        view = finder.findRequiredView(source, R.id.diy_stamp_button, "method 'onClickDiyStampButton'");
        // DebouncingOnClickListener drops rapid repeated taps, and doClick forwards to the target
        // method; target is final so the anonymous class can capture it.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(

                            android.view.View view
                    ) {
                        target.onClickDiyStampButton();
                    }
                });
        view = finder.findRequiredView(source, R.id.selfie_button, "method 'onClickSelfieButton'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(

                            android.view.View view
                    ) {
                        target.onClickSelfieButton();
                    }
                });
        view = finder.findRequiredView(source, R.id.mypage_button, "method 'onClickMyPageButton'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(

                            android.view.View view
                    ) {
                        target.onClickMyPageButton();
                    }
                });
        // This handler's target method starts a screen for a result, so debouncing also keeps a
        // double tap from opening it twice.
        view = finder.findRequiredView(source, R.id.button_draw_stamp, "method 'onClickButtonDrawStamp'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(

                            android.view.View view
                    ) {
                        target.onClickButtonDrawStamp();
                    }
                });
        view = finder.findRequiredView(source, R.id.more_popular_selfie, "method 'onClickMorePopularSelfie'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(

                            android.view.View view
                    ) {
                        target.onClickMorePopularSelfie();
                    }
                });
        view = finder.findRequiredView(source, R.id.more_random_selfie, "method 'onClickMoreRandomSelfie'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(

                            android.view.View view
                    ) {
                        target.onClickMoreRandomSelfie();
                    }
                });
        view = finder.findRequiredView(source, R.id.more_popular_diy, "method 'onClickMorePopularDiy'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(

                            android.view.View view
                    ) {
                        target.onClickMorePopularDiy();
                    }
                });
        view = finder.findRequiredView(source, R.id.more_random_diy, "method 'onClickMoreRandomDiy'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(

                            android.view.View view
                    ) {
                        target.onClickMoreRandomDiy();
                    }
                });
        // The last binding: nine click handlers are attached in total, one per @OnClick method on
        // the target.
        view = finder.findRequiredView(source, R.id.more_official_user, "method 'onClickMoreOfficialUser'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(

                            android.view.View view
                    ) {
                        target.onClickMoreOfficialUser();
                    }
                });
    }

    @Override
    public void reset(T target) {
        target.mRandomUserContainer = null;
        target.mUserRankingContainer = null;
        target.mRecommendOfficialUser = null;
        target.mRecommendOfficialUserAvatar = null;
        target.rladView = null;
    }
}
