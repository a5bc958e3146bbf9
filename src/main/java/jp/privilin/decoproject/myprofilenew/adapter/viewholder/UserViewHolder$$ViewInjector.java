/*
 * Fills the three view fields of a user row holder from the row's layout, and clears them again on
 * reset. Each lookup requires the id to be present and the view to match the field's type, so a
 * layout without any of them fails at injection.
 */
package jp.privilin.decoproject.myprofilenew.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import jp.privilin.decoproject.R;

public class UserViewHolder$$ViewInjector<T extends UserViewHolder> implements ButterKnife.Injector<T> {

   @Override
   public void inject(final ButterKnife.Finder finder, final T target, Object source) {
      View view;
      view = finder.findRequiredView(source, R.id.national_flag_image_view, "field 'mNationalFlagImageView'");
      target.mNationalFlagImageView = finder.castView(view, R.id.national_flag_image_view, "field 'mNationalFlagImageView'");
      view = finder.findRequiredView(source, R.id.avator_image_view, "field 'mAvatorImageView'");
      target.mAvatorImageView = finder.castView(view, R.id.avator_image_view, "field 'mAvatorImageView'");
      view = finder.findRequiredView(source, R.id.name_text_view, "field 'mNameTextView'");
      target.mNameTextView = finder.castView(view, R.id.name_text_view, "field 'mNameTextView'");
   }

   /**
    * Clears exactly the three fields that inject set.
    */
   @Override
   public void reset(T target) {
      target.mNationalFlagImageView = null;
      target.mAvatorImageView = null;
      target.mNameTextView = null;
   }
}
