/*
 * Shows one user in a list row. bindData stores the user, sets the name, then loads a large round
 * avatar and a small flag image with Picasso. A row click posts a selection event carrying the
 * stored user on the default EventBus.
 */
package jp.privilin.decoproject.myprofilenew.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.event.SelectedUserEvent;
import jp.privilin.decoproject.jackson.User;
import jp.privilin.decoproject.utils.CircleTransform;
import jp.privilin.decoproject.utils.LogUtils;

public class UserViewHolder extends BaseViewHolder<User> {

    public static final int LAYOUT_RES_ID = R.layout.my_page_user_item;
    /**
     * Read by onClick; null until bindData has run once.
     */
    private User user;
    @InjectView(R.id.national_flag_image_view)
    ImageView mNationalFlagImageView;
    @InjectView(R.id.avator_image_view)
    ImageView mAvatorImageView;
    @InjectView(R.id.name_text_view)
    TextView mNameTextView;

    public UserViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(User data) {
        this.user = data;
        // A null anywhere along the profile chain throws. The exception is logged and later steps
        // are skipped, so the name is set first and a profile without an image or flag still
        // shows its own.
        try {
            // A profile marked unknown shows the unknown_user string in place of its name.
            if (data.getProfile().isUnknown()) {
                mNameTextView.setText(R.string.unknown_user);
            } else {
                mNameTextView.setText(data.getProfile().getName());
            }

            // The avatar is cropped to a circle and fitted to the view, while the flag is only
            // fitted.
            Picasso.with(itemView.getContext()).load(data.getProfile().getImage().getLarge()).transform(new CircleTransform()).fit().into(mAvatorImageView);
            Picasso.with(itemView.getContext()).load(data.getProfile().getNationalFlag().getSmall()).fit().into(mNationalFlagImageView);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    @Override
    public void onClick(View view) {
        EventBus.getDefault().post(new SelectedUserEvent(user));
    }
}
