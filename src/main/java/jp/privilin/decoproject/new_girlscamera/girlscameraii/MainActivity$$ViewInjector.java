/*
 * Binds MainActivity's views and click handlers for ButterKnife. inject looks up each id in the
 * source, stores five views in the activity's fields and gives nine others a click listener that
 * calls the matching activity method. The string passed with each lookup names that field or
 * method, and it appears in the error raised when a required view is absent. reset undoes only the
 * field assignments.
 */
package jp.privilin.decoproject.new_girlscamera.girlscameraii;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.privilin.decoproject.R;

/**
 * Generic over the activity type, so one injector serves MainActivity and any subclass. It writes
 * the activity's package-private fields and calls its package-private methods directly, so it must
 * stay in the same package.
 */
public class MainActivity$$ViewInjector<T extends jp.privilin.decoproject.new_girlscamera.girlscameraii.MainActivity> implements ButterKnife.Injector<T> {
  /**
   * source is the object whose view tree is searched; ButterKnife.inject(activity) passes the
   * activity itself. Each required lookup throws if its id is missing, so the layout must contain
   * every id used here.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fetches the view and castView converts it to the declared field type. A
    // view of the wrong type fails at the cast, with the same description in the message.
    view = finder.findRequiredView(source, R.id.random_user_container, "field 'mRandomUserContainer'");
    target.mRandomUserContainer = finder.castView(view, R.id.random_user_container, "field 'mRandomUserContainer'");
    view = finder.findRequiredView(source, R.id.user_ranking_container, "field 'mUserRankingContainer'");
    target.mUserRankingContainer = finder.castView(view, R.id.user_ranking_container, "field 'mUserRankingContainer'");
    view = finder.findRequiredView(source, R.id.recoomend_official_user, "field 'mRecommendOfficialUser'");
    target.mRecommendOfficialUser = finder.castView(view, R.id.recoomend_official_user, "field 'mRecommendOfficialUser'");
    view = finder.findRequiredView(source, R.id.recommend_official_user_avatar, "field 'mRecommendOfficialUserAvatar'");
    target.mRecommendOfficialUserAvatar = finder.castView(view, R.id.recommend_official_user_avatar, "field 'mRecommendOfficialUserAvatar'");
    view = finder.findRequiredView(source, R.id.rladView, "field 'rladView'");
    target.rladView = finder.castView(view, R.id.rladView, "field 'rladView'");
    view = finder.findRequiredView(source, R.id.diy_stamp_button, "method 'onClickDiyStampButton'");
    // DebouncingOnClickListener ignores clicks on all bound views until the main thread re-enables
    // them after the current click, so a fast double tap runs the handler once. The clicked view
    // p0 is not passed on.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickDiyStampButton();
        }
      });
    view = finder.findRequiredView(source, R.id.selfie_button, "method 'onClickSelfieButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickSelfieButton();
        }
      });
    view = finder.findRequiredView(source, R.id.mypage_button, "method 'onClickMyPageButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickMyPageButton();
        }
      });
    view = finder.findRequiredView(source, R.id.button_draw_stamp, "method 'onClickButtonDrawStamp'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickButtonDrawStamp();
        }
      });
    view = finder.findRequiredView(source, R.id.more_popular_selfie, "method 'onClickMorePopularSelfie'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickMorePopularSelfie();
        }
      });
    view = finder.findRequiredView(source, R.id.more_random_selfie, "method 'onClickMoreRandomSelfie'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickMoreRandomSelfie();
        }
      });
    view = finder.findRequiredView(source, R.id.more_popular_diy, "method 'onClickMorePopularDiy'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickMorePopularDiy();
        }
      });
    view = finder.findRequiredView(source, R.id.more_random_diy, "method 'onClickMoreRandomDiy'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickMoreRandomDiy();
        }
      });
    view = finder.findRequiredView(source, R.id.more_official_user, "method 'onClickMoreOfficialUser'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickMoreOfficialUser();
        }
      });
  }

  /**
   * Clears only the five injected fields. The click listeners attached in inject stay on their
   * views.
   */
  @Override public void reset(T target) {
    target.mRandomUserContainer = null;
    target.mUserRankingContainer = null;
    target.mRecommendOfficialUser = null;
    target.mRecommendOfficialUserAvatar = null;
    target.rladView = null;
  }
}
