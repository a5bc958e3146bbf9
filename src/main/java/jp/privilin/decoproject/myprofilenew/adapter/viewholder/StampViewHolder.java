/*
 * Displays one stamp in a list row and manages its download button. bindData clears the
 * pending-download flag and stores the stamp. Inside one try block it fills the device icon,
 * counts, preview image and play marker. It then either hides the author block for own content, or
 * fills avatar, flag, country and name and updates the button. The button is dimmed and disabled
 * when the stamp's cached image path is in MyFavorite or a download was just requested from this
 * row. A download click marks the row pending and posts an event with the adapter position.
 */
package jp.privilin.decoproject.myprofilenew.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.text.NumberFormat;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.event.DownloadStampEvent;
import jp.privilin.decoproject.event.SelectedStampEvent;
import jp.privilin.decoproject.internet.FileCache;
import jp.privilin.decoproject.jackson.Stamp;
import jp.privilin.decoproject.new_girlscamera.utils.DeviceInfo;
import jp.privilin.decoproject.utils.CircleTransform;
import jp.privilin.decoproject.utils.CountryImageHelper;
import jp.privilin.decoproject.utils.LogUtils;
import jp.privilin.decoproject.utils.MyFavorite;
import jp.privilin.decoproject.utils.StringUtils;

public class StampViewHolder extends BaseViewHolder<Stamp> {

    public static final int LAYOUT_RES_ID = R.layout.stamp_cell;
    private Stamp stamp;
    /**
     * True from a download click until the next bindData clears it, so a recycled row starts
     * enabled unless the stamp is already a favorite.
     */
    private boolean preFavorite;
    /**
     * Must be set before bindData to take effect: it forces the thumbnail image, hides the author
     * block and skips the download button update.
     */
    private boolean isMyContent;

    @InjectView(R.id.user_layout)
    RelativeLayout rlUserLayout;
    @InjectView(R.id.ranking_text_view)
    TextView mRankingTextView;
    @InjectView(R.id.crown_image_view)
    ImageView mCrownImageView;
    @InjectView(R.id.stamp_image_view)
    public ImageView mStampImageView;
    @InjectView(R.id.play_icon_image_view)
    public ImageView mPlayIconImageView;
    @InjectView(R.id.avator_image_view)
    public ImageView mAvatarImageView;
    @InjectView(R.id.name_text_view)
    public TextView mNameTextView;
    @InjectView(R.id.country_code)
    public TextView mCountryCode;

    @InjectView(R.id.national_flag_image_view)
    public ImageView mNationalFlagImageView;
    @InjectView(R.id.download_button)
    public ImageView mDownloadButton;
    @InjectView(R.id.imageViewCarrier)
    public ImageView imageViewCarrier;

    @InjectView(R.id.previews_count_text_view)
    public TextView mPreviewsCountTextView;

    @InjectView(R.id.usage_text_view)
    public TextView usage_text_view;

    public StampViewHolder(View itemView) {
        super(itemView);

    }

    public void setIsMyContent(boolean isMyContent) {
        this.isMyContent = isMyContent;
    }

    @Override
    public void bindData(Stamp data) {
        this.stamp = data;
        // Cleared before the null check, so even a null stamp resets the pending flag.
        preFavorite = false;

        if (stamp != null) {
            // Any exception in this block is logged and ends binding, and the remaining views keep
            // what they last showed, which for a recycled row is the previous item's content.
            try {
                if (stamp.getArtwork().getDevice() == null) {
                    imageViewCarrier.setVisibility(View.GONE);
                } else {
                    imageViewCarrier.setVisibility(View.VISIBLE);
                    // Only the exact device value Android2 shows the Android icon; any other
                    // non-null value shows the Apple icon, and null hides the icon.
                    if (stamp.getArtwork().getDevice().equals("Android2")) {
                        imageViewCarrier.setImageDrawable(itemView.getContext()
                                .getResources().getDrawable(R.drawable.ic_android));
                    } else {
                        imageViewCarrier.setImageDrawable(itemView.getContext()
                                .getResources().getDrawable(R.drawable.ic_apple));
                    }
                }

                // Evaluated left to right, so if both counts are numeric they are added before the
                // empty string turns the result into text; for example, 3 and 4 show as 7.
                usage_text_view.setText(stamp.getArtwork().getUsageCount()
                        + stamp.getArtwork().getDownloadsCount() + "");
                mPreviewsCountTextView.setText(NumberFormat.getInstance().format(stamp.getArtwork().getPreviewsCount()));
                // Own content always gets the thumbnail; other stamps get the middle WebP only at
                // a density of 320 or more.
                if (DeviceInfo.getScreenDensity(this.itemView.getContext()) >= 320 && !isMyContent) {
                    Picasso.with(itemView.getContext()).load(data.getImage().getMiddle_webp()).into(mStampImageView);
                } else {
                    Picasso.with(itemView.getContext()).load(data.getImage().getThumbnail_webp()).into(mStampImageView);
                }
                if (data.getMovie() != null)
                    mPlayIconImageView.setVisibility(View.VISIBLE);
                else mPlayIconImageView.setVisibility(View.GONE);


                if (isMyContent) {
                    rlUserLayout.setVisibility(View.INVISIBLE);

                } else {
                    rlUserLayout.setVisibility(View.VISIBLE);
                    if (data.getUser() != null) {
                        Picasso.with(itemView.getContext()).load(data.getUser().getProfile().getImage().getSmall()).placeholder(R.drawable.ic_face_unlock_black_48dp).transform(new CircleTransform()).fit().into(mAvatarImageView);
                        CountryImageHelper.injectImage(mNationalFlagImageView, data.getUser().getProfile().getCountry());
                        mCountryCode.setText(data.getUser().getProfile().getCountry());

                        if (data.getUser().getProfile().isUnknown()) {
                            mNameTextView.setText(R.string.unknown_user);
                            // Picasso cancels the earlier request for the same target, so this
                            // placeholder replaces the profile image requested above.
                            Picasso.with(itemView.getContext()).load(R.drawable.ic_face_unlock_black_48dp).fit().into(mAvatarImageView);
                        } else {
                            mNameTextView.setText(data.getUser().getProfile().getName());
                        }

                    } else {
                        Picasso.with(itemView.getContext()).load(R.drawable.ic_face_unlock_black_48dp).fit().into(mAvatarImageView);
                        Picasso.with(itemView.getContext()).load(R.drawable.country_un).into(mNationalFlagImageView);
                        mCountryCode.setText("");
                        mNameTextView.setText(R.string.unknown_user);
                    }
                    layoutDownloadButton();
                }
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }

    }

    /**
     * Disabled means not clickable and half transparent; the else branch restores full opacity and
     * clickability, so a recycled row recovers from an earlier disabled state.
     */
    private void layoutDownloadButton() {
        if (favorited() || isPreFavorite()) {
            mDownloadButton.setClickable(false);
            mDownloadButton.setAlpha(0.5f);
        } else {
            mDownloadButton.setClickable(true);
            mDownloadButton.setAlpha(1.0f);
        }
    }

    private boolean favorited() {
        return MyFavorite.contains(itemView.getContext(), getLocalCachePath());
    }

    /**
     * Builds the path the image would have in the gift file cache: the middle WebP URL with its
     * domain stripped, or the plain middle URL when there is no WebP, resolved to an absolute file
     * path. MyFavorite is checked against this exact string.
     */
    private String getLocalCachePath() {
        String localPath = null;
        FileCache fileCache = new FileCache(itemView.getContext(), "gift");
        if (stamp.getImage().getMiddle_webp() == null) {
            localPath = StringUtils.stripDomain(stamp.getImage().getMiddle())
            ;
        } else {
            localPath = StringUtils.stripDomain(stamp.getImage().getMiddle_webp())
            ;
        }

        return fileCache.getFile(localPath)
                .getAbsolutePath();
    }

    public boolean isPreFavorite() {
        return preFavorite;
    }


    public void setPreFavorite(boolean preFavorite) {
        this.preFavorite = preFavorite;
    }

    @Override
    public void onClick(View view) {
        EventBus.getDefault().post(new SelectedStampEvent(stamp));
    }

    @OnClick(R.id.download_button)
    public void stampDownloadClick() {
        // Setting the pending flag first lets layoutDownloadButton disable the button at once, so
        // this row cannot request a second download until the next bindData.
        setPreFavorite(true);
        layoutDownloadButton();
        EventBus.getDefault().post(new DownloadStampEvent(stamp, getAdapterPosition()));
    }

}
