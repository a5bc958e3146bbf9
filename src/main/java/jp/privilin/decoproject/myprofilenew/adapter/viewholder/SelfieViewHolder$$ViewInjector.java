/*
 * Binds each view field of a selfie row holder to its view in the row layout, and connects the
 * like icon to the holder's like handler. inject finds each view by id, requires it to exist, then
 * casts it to the field's type. reset clears the same eight fields so the holder no longer refers
 * to the views.
 */
package jp.privilin.decoproject.myprofilenew.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.privilin.decoproject.R;

public class SelfieViewHolder$$ViewInjector<T extends SelfieViewHolder> implements ButterKnife.Injector<T> {

   @Override
   public void inject(final ButterKnife.Finder finder, final T target, Object source) {
      View view;
      // findRequiredView throws when source has no view with this id, and the quoted text names
      // the field in that error, so a layout without one of these ids fails here and not later in
      // bindData.
      view = finder.findRequiredView(source, R.id.img, "field 'img'");
      target.img = finder.castView(view, R.id.img, "field 'img'");
      view = finder.findRequiredView(source, R.id.previews_count_text_view, "field 'previews_count_text_view'");
      target.previews_count_text_view = finder.castView(view, R.id.previews_count_text_view, "field 'previews_count_text_view'");
      view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
      target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
      view = finder.findRequiredView(source, R.id.like_text_view, "field 'like_text_view'");
      target.like_text_view = finder.castView(view, R.id.like_text_view, "field 'like_text_view'");
      view = finder.findRequiredView(source, R.id.img_avatar, "field 'imgAvatar'");
      target.imgAvatar = finder.castView(view, R.id.img_avatar, "field 'imgAvatar'");
      view = finder.findRequiredView(source, R.id.img_like, "field 'imgLike' and method 'onLikeClick'");
      target.imgLike = finder.castView(view, R.id.img_like, "field 'imgLike'");
      // The listener goes on the same view object just stored in imgLike; the debouncing base
      // class ignores rapid repeat clicks before calling onLikeClick.
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0
          ) {
            target.onLikeClick();
          }
        });
      view = finder.findRequiredView(source, R.id.tv_country, "field 'tvCountry'");
      target.tvCountry = finder.castView(view, R.id.tv_country, "field 'tvCountry'");
      view = finder.findRequiredView(source, R.id.img_country, "field 'imgCountry'");
      target.imgCountry = finder.castView(view, R.id.img_country, "field 'imgCountry'");
   }

   @Override
   public void reset(T target) {
      target.img = null;
      target.previews_count_text_view = null;
      target.tvName = null;
      target.like_text_view = null;
      target.imgAvatar = null;
      target.imgLike = null;
      target.tvCountry = null;
      target.imgCountry = null;
   }
}
