/*
 * Shows one selfie in a list row. bindData stores the item and fills the image, counts, author
 * name, avatar, like state and country from it, and both click handlers later act on that stored
 * item. A row click posts a selection event on the default EventBus; a tap on the like icon shows
 * it as liked at once and asks a SelfieController to like the selfie.
 */
package jp.privilin.decoproject.myprofilenew.adapter.viewholder;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.text.NumberFormat;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.event.SelectedSelfieEvent;
import jp.privilin.decoproject.jackson.Selfie;
import jp.privilin.decoproject.model.SelfieController;
import jp.privilin.decoproject.new_girlscamera.utils.DeviceInfo;
import jp.privilin.decoproject.utils.CircleTransform;
import jp.privilin.decoproject.utils.CountryImageHelper;

public class SelfieViewHolder extends BaseViewHolder<Selfie> {

    public static final int LAYOUT_RES_ID = R.layout.mypage_content_selfie_item;

    @InjectView(R.id.img)
    ImageView img;
    @InjectView(R.id.previews_count_text_view)
    TextView previews_count_text_view;
    @InjectView(R.id.tv_name)
    TextView tvName;
    @InjectView(R.id.like_text_view)
    TextView like_text_view;

    @InjectView(R.id.img_avatar)
    ImageView imgAvatar;
    @InjectView(R.id.img_like)
    ImageView imgLike;
    @InjectView(R.id.tv_country)
    TextView tvCountry;
    @InjectView(R.id.img_country)
    ImageView imgCountry;

    /**
     * Set by bindData and read by both click handlers, so a click before the first bind sees null.
     */
    private Selfie selfie;

    public SelfieViewHolder(View itemView, boolean isMycontent) {
        super(itemView);

        // The constructor reads imgLike, so the field must already be injected when super returns,
        // or this throws; INVISIBLE keeps the icon's space in the row.
        if (isMycontent) {
            imgLike.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void bindData(Selfie data) {
        this.selfie = data;
        // A density of 320 or more loads the middle-size WebP and anything lower loads the
        // thumbnail; for example, 240 gets the thumbnail.
        if (DeviceInfo.getScreenDensity(itemView.getContext()) >= 320) {
            Picasso.with(itemView.getContext()).load(data.getImage().getMiddleWebp()).into(img);

        } else {
            Picasso.with(itemView.getContext()).load(data.getImage().getThumbnailWebp()).into(img);
        }

        // NumberFormat uses the default locale, so a count of 12345 shows as 12,345 in an English
        // locale.
        like_text_view.setText(NumberFormat.getInstance().format(data.getLikeCount()));
        previews_count_text_view.setText(NumberFormat.getInstance().format(data.getArtwork().getPreviewsCount()));

        // Appending the empty string makes a null name show as the text null instead of an empty
        // view.
        tvName.setText(data.getUser().getProfile().getName() + "");

        imgLike.setImageResource(data.getLike() ? R.drawable.ic_favorite_outline_pick600_48dp : R.drawable.ic_favorite_outline_grey600_48dp);

        if (data.getUser().getProfile().isUnknown()) {
            Picasso.with(itemView.getContext()).load(R.drawable.ic_face_unlock_black_48dp).transform(new CircleTransform()).fit().into(imgAvatar);
        } else {
            Picasso.with(itemView.getContext()).load(data.getUser().getProfile().getImage().getSmall()).transform(new CircleTransform()).fit().into(imgAvatar);
        }

        tvCountry.setText(data.getUser().getProfile().getCountry() + "");

        CountryImageHelper.injectImage(imgCountry, data.getUser().getProfile().getCountry());
    }

    @Override
    public void onClick(View view) {
        EventBus.getDefault().post(new SelectedSelfieEvent(selfie));
    }

    @OnClick(R.id.img_like)
    void onLikeClick() {
        // Only an item not yet liked gets the pink icon and the scale animation at once; the like
        // request is sent in either case.
        if (!selfie.getLike()) {
            Animation animation = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.scale);
            imgLike.setImageResource(R.drawable.ic_favorite_outline_pick600_48dp);
            imgLike.startAnimation(animation);
        }
        new SelfieController(selfie).like();

    }
}
