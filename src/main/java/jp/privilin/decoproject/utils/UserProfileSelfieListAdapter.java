/*
 * Lays selfies out in rows of four: each list position is a row, and row r covers items 4r through
 * 4r+3 of the item list. getCount gives the number of rows, and getView fills or blanks each of
 * the row's four slots. Each filled image is wired to the hosting ListView's performItemClick.
 * getItem returns null for every row, so an item click handler has only the index to work with.
 */
package jp.privilin.decoproject.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.NumberFormat;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.jackson.Selfie;

/**
 * The selfies of a profile, four to a row in the row layout of UserProfileStampListAdapter. A tap
 * on a selfie is an item click on the list with the selfie's index in the whole list.
 */
public class UserProfileSelfieListAdapter extends AbstractListAdapter<Selfie> {

    /**
     * The four ID arrays are indexed by column, so each needs exactly COLUMNS entries, in
     * left-to-right order.
     */
    private static final int COLUMNS = 4;
    private static final int[] IMAGE_IDS = {R.id.toastImageView, R.id.imageView2, R.id.imageView3, R.id.imageView4};
    private static final int[] PREVIEWS_VIEW_GROUP_IDS = {R.id.previews1_view_group, R.id.previews2_view_group,
            R.id.previews3_view_group, R.id.previews4_view_group};
    private static final int[] PREVIEWS_TEXT_IDS = {R.id.previews1_text_view, R.id.previews2_text_view,
            R.id.previews3_text_view, R.id.previews4_text_view};

    public UserProfileSelfieListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        // Rounds up so a partial last row still appears: 9 selfies give ceil(9 / 4.0) = 3 rows,
        // and an empty list gives 0.
        return (int) Math.ceil(getItems().size() / (double) COLUMNS);
    }

    @Override
    public Object getItem(int position) {
        // A row holds several selfies.
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.user_profile_list_stamp, null);
        }
        NumberFormat formatter = NumberFormat.getInstance();
        for (int column = 0; column < COLUMNS; column++) {
            // Flat index of this slot: row 2, column 1 gives 2 * 4 + 1 = 9.
            final int index = position * COLUMNS + column;
            ImageView imageView = (ImageView) convertView.findViewById(IMAGE_IDS[column]);
            View previewsViewGroup = convertView.findViewById(PREVIEWS_VIEW_GROUP_IDS[column]);
            // A short last row hides its empty slots; a recycled row may still show others.
            if (index >= getItems().size()) {
                imageView.setVisibility(View.INVISIBLE);
                // Clearing the listener stops a recycled slot from still firing a click for the
                // selfie it showed before.
                imageView.setOnClickListener(null);
                previewsViewGroup.setVisibility(View.INVISIBLE);
                continue;
            }
            Selfie selfie = getItems().get(index);
            // Both views are made visible again, because a recycled row may have had this slot
            // hidden.
            imageView.setVisibility(View.VISIBLE);
            previewsViewGroup.setVisibility(View.VISIBLE);
            Picasso.with(mContext).load(selfie.getImage().getThumbnailWebp()).into(imageView);
            ((TextView) convertView.findViewById(PREVIEWS_TEXT_IDS[column]))
                    .setText(formatter.format(selfie.getArtwork().getPreviewsCount()));

            // The cast requires this adapter to be attached to a ListView. Because index is final,
            // each listener keeps the value for its own slot.
            final ListView listView = (ListView) parent;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listView.performItemClick(v, index, 0);
                }
            });
        }
        return convertView;
    }
}
