/*
 * Builds the swipeable card views for a stack of SelfieCard models and forwards likes, dislikes
 * and taps to one OnCardClickListener. getCardView reuses a card view through a holder stored in
 * its tag, shows the selfie image with the poster's name and round avatar, and attaches fresh
 * listeners on every bind. Each callback reads mListener at the moment it fires, so the listener
 * can be set or changed after cards are shown; while it is null, events are dropped.
 */
package jp.privilin.decoproject.new_girlscamera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.andtinder.model.CardModel;
import com.andtinder.view.CardStackAdapter;
import com.squareup.picasso.Picasso;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.jackson.Selfie;
import jp.privilin.decoproject.new_girlscamera.utils.DeviceInfo;
import jp.privilin.decoproject.selfie.SelfieCard;
import jp.privilin.decoproject.utils.CircleTransform;

public class SelfieCardStackAdapter extends CardStackAdapter {

    /**
     * This is the single receiver for all card events and may stay null.
     */
    private OnCardClickListener mListener;

    /**
     * onLike and onDislike come from a card being swiped away; the other two come from taps on the
     * image and on the user area.
     */
    public interface OnCardClickListener {
        void onLike(SelfieCard card);
        void onDislike(SelfieCard card);
        void onSelfieClick(SelfieCard card);
        void onUserViewClick(SelfieCard card);
    }

    public void setOnCardClickListener(OnCardClickListener listener) {
        mListener = listener;
    }

    Context ctx;

    public SelfieCardStackAdapter(Context mContext) {
        super(mContext);
        ctx = mContext;
    }

    @Override
    public View getCardView(int position, CardModel model, View convertView, ViewGroup parent) {
        CardHolder cardHolder;
        // A new view is inflated and its holder bound by ButterKnife only once; a recycled view
        // returns the holder saved in its tag, which skips the id lookups.
        if (convertView == null) {
            cardHolder = new CardHolder();
            convertView = LayoutInflater.from(getContext())
                    .inflate(R.layout.selfie_swipe_container, parent, false);
            ButterKnife.inject(cardHolder, convertView);
            convertView.setTag(cardHolder);
        } else {
            cardHolder = (CardHolder) convertView.getTag();
        }
        // The cast requires every model given to this adapter to be a SelfieCard.
        final SelfieCard selfieCard = (SelfieCard) model;
        final Selfie selfie = selfieCard.getSelfie();

        // This is set on each bind so that the model reports its swipe result through this
        // adapter's listener, passing along this exact card.
        selfieCard.setOnCardDimissedListener(new CardModel.OnCardDimissedListener() {

            @Override
            public void onLike() {
                if (mListener != null) {
                    mListener.onLike(selfieCard);
                }
            }

            @Override
            public void onDislike() {
                if (mListener != null) {
                    mListener.onDislike(selfieCard);
                }
            }
        });

        // The density chooses the image size for both the card and the avatar: at 320 or more the
        // middle selfie and medium avatar are loaded, and below that the small ones.
        int density = DeviceInfo.getScreenDensity(ctx);

        if (density >= 320) {
            Picasso.with(getContext())
                    .load(selfieCard.getSelfie().getImage().getMiddleWebp())
                    .into(cardHolder.cardImage);
        } else {
            Picasso.with(getContext())
                    .load(selfieCard.getSelfie().getImage().getSmallWebp())
                    .into(cardHolder.cardImage);
        }

        // Click listeners are replaced on every bind because a recycled view would otherwise still
        // report the card it showed before.
        cardHolder.cardImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSelfieClick(selfieCard);
                }
            }
        });

        // A profile marked unknown gets a placeholder name and a round stock icon instead of the
        // profile's own name and picture.
        if (selfie.getUser().getProfile().isUnknown()) {
            cardHolder.userNameLabel.setText(R.string.unknown_user);
            Picasso.with(getContext())
                    .load(R.drawable.ic_face_unlock_black_48dp)
                    .transform(new CircleTransform())
                    .into(cardHolder.userImageView);

        } else {
            cardHolder.userNameLabel.setText(selfie.getUser().getProfile().getName());
            if (density >= 320) {
                Picasso.with(getContext())
                        .load(selfie.getUser().getProfile().getImage().getMedium())
                        .transform(new CircleTransform())
                        .into(cardHolder.userImageView);
            } else {
                Picasso.with(getContext())
                        .load(selfie.getUser().getProfile().getImage().getSmall())
                        .transform(new CircleTransform())
                        .into(cardHolder.userImageView);
            }
        }
        // The whole user area shares one tap target, reporting the same card as the image and
        // swipe callbacks do.
        cardHolder.userView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onUserViewClick(selfieCard);
                }
            }
        });

        return convertView;
    }

    static class CardHolder {
        @InjectView(R.id.image)
        ImageView cardImage;
        @InjectView(R.id.userNameLabel) TextView userNameLabel;
        @InjectView(R.id.userImageView) ImageView userImageView;
        @InjectView(R.id.user_view) View userView;
    }
}
