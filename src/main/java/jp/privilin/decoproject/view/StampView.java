/*
 * A LinearLayout cell that shows one Stamp: its image, artwork counts, device icon, author avatar,
 * name, country and a download button, plus a rank badge or rank number when it is filled from a
 * StampRanking. Every constructor calls init, which inflates stamp_cell and injects the
 * ViewHolder, so the holder exists before setStamp or setStampRanking uses it. The download button
 * is enabled or dimmed by layoutDownloadButton, which runs from setStamp and on every layout pass.
 * Clicks go to the OnClickStampListener when one is set.
 */
package jp.privilin.decoproject.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;

import java.text.NumberFormat;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.internet.FileCache;
import jp.privilin.decoproject.jackson.Stamp;
import jp.privilin.decoproject.jackson.StampRanking;
import jp.privilin.decoproject.new_girlscamera.utils.DeviceInfo;
import jp.privilin.decoproject.utils.CircleTransform;
import jp.privilin.decoproject.utils.CountryImageHelper;
import jp.privilin.decoproject.utils.MyFavorite;
import jp.privilin.decoproject.utils.StringUtils;

public class StampView extends LinearLayout {

    /**
     * Receives taps on the whole cell and on the download button; both pass the current stamp,
     * which is null if none has been set.
     */
    public interface OnClickStampListener {
        public void onClick(View view, Stamp stamp);
        public void onDownloadClick(View view, Stamp stamp);
    }

    /**
     * Holds the inflated child views; it is filled by ButterKnife.inject in init and exposed
     * through getViewHolder, so callers can adjust the views directly.
     */
    public static class ViewHolder {
        @InjectView(R.id.crown_image_view) ImageView mCrownImageView;
        @InjectView(R.id.stamp_image_view) public ImageView mStampImageView;
        @InjectView(R.id.play_icon_image_view) public ImageView mPlayIconImageView;
        @InjectView(R.id.avator_image_view) public ImageView mAvatarImageView;
        @InjectView(R.id.name_text_view) public TextView mNameTextView;
        @InjectView(R.id.national_flag_image_view) public ImageView mNationalFlagImageView;
        @InjectView(R.id.download_button) public ImageView mDownloadButton;
        @InjectView(R.id.imageViewCarrier) public ImageView imageViewCarrier;
        @InjectView(R.id.previews_count_text_view) public TextView mPreviewsCountTextView;
        @InjectView(R.id.country_code) public TextView mCountryCode;
        @InjectView(R.id.usage_text_view) public TextView usage_text_view;
        @InjectView(R.id.ranking_text_view) TextView mRankingTextView;
    }

    private Stamp stamp;

    private StampRanking stampRanking;

    private ViewHolder viewHolder;

    private OnClickStampListener mListener;

    public StampView(Context context) {
        super(context);
        init();
    }

    public StampView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StampView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ViewHolder getViewHolder() {
        return viewHolder;
    }

    public void setOnClickStampListener(OnClickStampListener listener) {
        mListener = listener;
    }

    public Stamp getStamp() {
        return stamp;
    }

    /**
     * Stores the stamp and refreshes the child views from it. Passing null only stores null and
     * resets preFavorite, and the views keep what they showed before.
     */
    public void setStamp(Stamp stamp) {
        this.stamp = stamp;
        // Cleared before the new stamp is shown, so a download tap on the previous stamp does not
        // leave the button dimmed for this one.
        preFavorite = false; //前回のスタンプ情報からプレチェックフラグをリセット

        if (stamp != null) {
            // Any failure here, such as a null artwork, image or profile, is only logged, and the
            // text and image views are then cleared so none of them keep the old stamp's values.
            try {
                // With no device the carrier icon is hidden; the exact string Android2 selects the
                // Android icon, and any other value selects the Apple icon.
                if (getStamp().getArtwork().getDevice() == null) {
                    viewHolder.imageViewCarrier.setVisibility(GONE);
                } else {
                    viewHolder.imageViewCarrier.setVisibility(VISIBLE);
                    if (getStamp().getArtwork().getDevice().equals("Android2")) {
                        viewHolder.imageViewCarrier.setImageDrawable(
                                getResources().getDrawable(R.drawable.ic_android));
                    } else {
                        viewHolder.imageViewCarrier.setImageDrawable(
                                getResources().getDrawable(R.drawable.ic_apple));
                    }
                }

                // Shows usage plus downloads as a plain integer with no grouping, e.g. 1200 + 34
                // gives 1234. Previews go through NumberFormat instead, so 1234 is shown as 1,234
                // in an English locale.
                viewHolder.usage_text_view.setText("" + (getStamp().getArtwork().getUsageCount() + getStamp().getArtwork().getDownloadsCount()));
                viewHolder.mPreviewsCountTextView.setText(
                        NumberFormat.getInstance().format(getStamp().getArtwork().getPreviewsCount()));
                // At a reported density of 320 or more the middle webp image is loaded; below
                // that, the thumbnail webp is loaded.
                if(DeviceInfo.getScreenDensity(getContext()) >= 320){
                    Picasso.with(getContext()).load(getStamp().getImage().getMiddle_webp()).into(viewHolder.mStampImageView);
                }else{
                    Picasso.with(getContext()).load(getStamp().getImage().getThumbnail_webp()).into(viewHolder.mStampImageView);
                }
                if (getStamp().getMovie() != null) {
                    viewHolder.mPlayIconImageView.setVisibility(VISIBLE);
                } else {
                    viewHolder.mPlayIconImageView.setVisibility(GONE);
                }
                // With a user, the avatar is loaded as a circle with a placeholder, and the flag
                // and country code are set. An unknown profile replaces the name with the
                // unknown_user string and reloads the avatar as the plain placeholder face.
                // Without a user, every author view gets a placeholder value.
                if (getStamp().getUser() != null) {
                    Picasso.with(getContext()).load(getStamp().getUser().getProfile().getImage().getSmall())
                            .placeholder(R.drawable.ic_face_unlock_black_48dp)
                            .transform(new CircleTransform())
                            .fit()
                            .into(viewHolder.mAvatarImageView);
                    CountryImageHelper.injectImage(viewHolder.mNationalFlagImageView, getStamp().getUser().getProfile().getCountry());
                    viewHolder.mCountryCode.setText(getStamp().getUser().getProfile().getCountry());
                    if (getStamp().getUser().getProfile().isUnknown()) {
                        viewHolder.mNameTextView.setText(R.string.unknown_user);
                        Picasso.with(getContext())
                                .load(R.drawable.ic_face_unlock_black_48dp)
                                .fit()
                                .into(viewHolder.mAvatarImageView);
                    } else {
                        viewHolder.mNameTextView.setText(getStamp().getUser().getProfile().getName());
                    }
                } else {
                    Picasso.with(getContext())
                            .load(R.drawable.ic_face_unlock_black_48dp)
                            .fit()
                            .into(viewHolder.mAvatarImageView);
                    Picasso.with(getContext()).load(R.drawable.country_un).into(viewHolder.mNationalFlagImageView);
                    viewHolder.mCountryCode.setText("");
                    viewHolder.mNameTextView.setText(R.string.unknown_user);
                }

                // Runs after the views are filled, so the button shows whether this stamp is
                // already a favorite, with preFavorite just reset.
                layoutDownloadButton();//既存Favorite判定

            } catch (Exception e) {
                e.printStackTrace();
                viewHolder.usage_text_view.setText(null);
                viewHolder.mPreviewsCountTextView.setText(null);
                viewHolder.mNameTextView.setText(null);
                viewHolder.mCountryCode.setText(null);
                Picasso.with(getContext()).cancelRequest(viewHolder.mStampImageView);
                viewHolder.mStampImageView.setImageDrawable(null);
                Picasso.with(getContext()).cancelRequest(viewHolder.mAvatarImageView);
                viewHolder.mAvatarImageView.setImageDrawable(null);
                viewHolder.mNationalFlagImageView.setImageDrawable(null);
            }
        }
    }

    /**
     * ダウンロードボタンの有効/無効を切替る処理
     */
    private void layoutDownloadButton() {
        // Halves the alpha and disables clicks when the stamp's cache path is in MyFavorite or a
        // download was just tapped; otherwise it restores full alpha and clickability.
        if (favorited() || isPreFavorite()) {//既に登録済みだったらボタン禁止
            viewHolder.mDownloadButton.setClickable(false);
            viewHolder.mDownloadButton.setAlpha(0.5f);
        } else {
            viewHolder.mDownloadButton.setClickable(true);
            viewHolder.mDownloadButton.setAlpha(1.0f);
        }
    }

    /**
     * 現在ひもづくスタンプが既に登録済みかどうかを判定する処理
     */
    private boolean favorited() {

        return MyFavorite.contains(getContext(), getLocalCachePath());
    }

    /**
     * 現在ひもづくスタンプの登録済みファイルパス名を生成する処理
     */
    private String getLocalCachePath(){

        // Builds the path under the gift cache folder from the middle image URL after
        // StringUtils.stripDomain. It needs a stamp with an image, which onLayout checks before
        // calling.
        FileCache fileCache = new FileCache(getContext(), "gift");
        String localeCache =fileCache.getFile(StringUtils.stripDomain(getStamp().getImage().getMiddle())).getAbsolutePath();
        return localeCache;
    }

    private void init() {
        // inflate with this as root attaches the layout to this view and returns it, so the click
        // listener below covers the whole cell.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.stamp_cell, this);
        view.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View view) {
                if (mListener != null) {
                    mListener.onClick(view, getStamp());
                }
            }
        });
        // The holder must be created and injected here, because setStamp and the download listener
        // use its fields.
        viewHolder = new ViewHolder();
        ButterKnife.inject(viewHolder, view);
        viewHolder.mDownloadButton.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View view) {
                // The flag is set before the listener is called, so the next layout pass dims the
                // button at once. requestLayout schedules that pass, but only when a listener is
                // set.
                setPreFavorite(true);//プレチェックフラグを立てて即座にUI反映
                if (mListener != null) {
                    StampView.this.requestLayout();//再描画呼び出し忘れずに
                    mListener.onDownloadClick(view, getStamp());
                }
            }
        });
    }

//OnLayoutは常時呼び出されるので、イベントフック用の処理を追加
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Reapplies the download button state on every layout pass, which picks up the preFavorite
        // flag and any change in MyFavorite. It is skipped until a stamp with an image is set,
        // because getLocalCachePath reads the image.
        super.onLayout(changed, l, t, r, b);
        if(getStamp() != null && getStamp().getImage() != null){
            layoutDownloadButton();
        }
    }

    /**
     * プレチェッククリックされたことを表すfalg
     */
    private boolean preFavorite;

    public boolean isPreFavorite() {
        return preFavorite;
    }

    public void setPreFavorite(boolean preFavorite) {
        this.preFavorite = preFavorite;
    }

    public StampRanking getStampRanking() {
        return stampRanking;
    }

    /**
     * setStamp runs first, which refreshes the cell and resets preFavorite; then the ranking is
     * stored and the rank badge is chosen.
     */
    public void setStampRanking(StampRanking stampRanking) {
        setStamp(stampRanking.getStamp());
        this.stampRanking = stampRanking;

        final NumberFormat formater = NumberFormat.getInstance();
        // Ranks up to 4 show a crown picked at index rank minus one, e.g. rank 3 uses
        // new_ranking_icon_3 at index 2. Higher ranks hide the crown and show the rank as
        // formatted text, e.g. 1500 as 1,500 in an English locale.
        if (stampRanking.getRank().getRanking() <= 4) {//上位4件は冠
            viewHolder.mCrownImageView.setVisibility(VISIBLE);
            viewHolder.mRankingTextView.setVisibility(GONE);
            final int[] rankings = {
                    R.drawable.new_ranking_icon_1,
                    R.drawable.new_ranking_icon_2,
                    R.drawable.new_ranking_icon_3,
                    R.drawable.new_ranking_icon_4
            };
            viewHolder.mCrownImageView.setImageResource(rankings[stampRanking.getRank().getRanking() - 1]);
        } else {
            viewHolder.mCrownImageView.setVisibility(GONE);
            viewHolder.mRankingTextView.setVisibility(VISIBLE);
            viewHolder.mRankingTextView.setText(formater.format(stampRanking.getRank().getRanking()));
        }
    }
}
