/*
 * Shows one artwork row in the comment list. bindData stores the item, loads its picture with
 * Picasso according to the counterpart's concrete type, formats the timestamp, and styles the row
 * as read or unread from its unread comment count. A click restyles the row as read, reports the
 * unread count to the signed-in user's profile and posts a SelectedHotArtWorkEvent on the default
 * EventBus. The hotArtwork field links the two paths, so onClick depends on bindData having run
 * first.
 */
package jp.privilin.decoproject.myprofilenew.adapter.viewholder;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.util.Date;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.event.SelectedHotArtWorkEvent;
import jp.privilin.decoproject.jackson.ArtworkCounterpartDiyIcon;
import jp.privilin.decoproject.jackson.ArtworkCounterpartOfficialIcon;
import jp.privilin.decoproject.jackson.ArtworkCounterpartSelfie;
import jp.privilin.decoproject.jackson.ArtworkCounterpartStamp;
import jp.privilin.decoproject.jackson.HotArtwork;
import jp.privilin.decoproject.model.UserInfo;

public class CommentListViewHolder extends BaseViewHolder<HotArtwork> {

    public static final int LAYOUT_RES_ID = R.layout.mypage_comment_list_item;
    /**
     * Holds the item bound last, which the unread styling and onClick both read.
     */
    private HotArtwork hotArtwork;

    @InjectView(R.id.img)
    ImageView img;
    @InjectView(R.id.tv_content)
    TextView tvContent;
    @InjectView(R.id.tv_comment_count)
    TextView tvCommentCount;
    @InjectView(R.id.tv_time)
    TextView tvTime;
    @InjectView(R.id.ic_timer)
    ImageView imageTimer;

    public CommentListViewHolder(View itemView) {
        super(itemView);
        // The whole row is the click target, and onClick below handles it.
        itemView.setOnClickListener(this);
    }

    @Override
    public void bindData(HotArtwork item) {
        hotArtwork = item;
        // Stamp, official icon and DIY icon counterparts load their middle-size image, and a
        // selfie loads its WebP thumbnail. Any other type, or a null counterpart, loads nothing
        // new into img.
        if (item.getCounterpart() instanceof ArtworkCounterpartStamp) {
            ArtworkCounterpartStamp artworkCounterpart = (ArtworkCounterpartStamp) item.getCounterpart();
            Picasso.with(itemView.getContext()).load(artworkCounterpart.getImage().getMiddle()).fit().into(img);
        } else if (item.getCounterpart() instanceof ArtworkCounterpartOfficialIcon) {
            ArtworkCounterpartOfficialIcon artworkCounterpart = (ArtworkCounterpartOfficialIcon) item.getCounterpart();
            Picasso.with(itemView.getContext()).load(artworkCounterpart.getImage().getMiddle()).fit().into(img);
        } else if (item.getCounterpart() instanceof ArtworkCounterpartDiyIcon) {
            ArtworkCounterpartDiyIcon artworkCounterpart = (ArtworkCounterpartDiyIcon) item.getCounterpart();
            Picasso.with(itemView.getContext()).load(artworkCounterpart.getImage().getMiddle()).fit().into(img);
        } else if (item.getCounterpart() instanceof ArtworkCounterpartSelfie) {
            ArtworkCounterpartSelfie artworkCounterpart = (ArtworkCounterpartSelfie) item.getCounterpart();
            Picasso.with(itemView.getContext()).load(artworkCounterpart.getImage().getThumbnailWebp()).fit().into(img);
        }
        DateFormat df2 = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        // The timestamp is taken as seconds and multiplied by the long literal 1000L into
        // milliseconds, so the product is computed in long arithmetic; for example, 1500000000
        // becomes 1500000000000.
        tvTime.setText(df2.format(new Date(item.getTimestamp() * 1000L)));

        // Any non-zero count, including a negative one, takes the unread branch.
        if (item.getUnreadCommentsCount() != 0) {
            setHasUnreadView();
        } else {
            setHasNoUnreadView();
        }
    }

    /**
     * Each property that the read branch sets is set here as well, so a recycled row keeps no
     * styling from its previous item; the count text and timer image are set only here.
     */
    private void setHasUnreadView() {
        tvCommentCount.setText(String.format("%d", hotArtwork.getUnreadCommentsCount()));
        tvCommentCount.setVisibility(View.VISIBLE);
        itemView.setBackgroundResource(R.color.gray);
        tvContent.setText(R.string.you_have_new_comment);
        imageTimer.setImageResource(R.drawable.ic_time);
        imageTimer.setVisibility(View.VISIBLE);
        tvTime.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.black));
        tvContent.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.black));
    }

    private void setHasNoUnreadView() {
        itemView.setBackgroundResource(R.color.white);
        tvCommentCount.setVisibility(View.INVISIBLE);
        tvContent.setText(R.string.no_new_comment);
        imageTimer.setVisibility(View.INVISIBLE);
        tvTime.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.lightGray));
        tvContent.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.lightGray));
    }

    @Override
    public void onClick(View v) {
        // Only the view is restyled here; the unread count stored in hotArtwork stays as it was.
        setHasNoUnreadView();
        if (hotArtwork.getUnreadCommentsCount() != 0) {
            // This needs UserInfo to hold a user with a profile. The header's comment total is
            // read from that profile.
            UserInfo.getInstance().getUser().getProfile().updateUnreadCommentsCount(hotArtwork.getUnreadCommentsCount());
        }
        // The event is posted on every click, whether or not the row had unread comments.
        EventBus.getDefault().post(new SelectedHotArtWorkEvent(hotArtwork));
    }
}
