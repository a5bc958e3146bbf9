/*
 * Shows one Stamp that arrives as a Serializable extra: its image through Picasso, the download,
 * usage and preview counts of its Artwork, a creator row and one button per tag. Opening the
 * screen also raises the preview count on the server. Tapping the creator or a tag returns a
 * result code with data to the caller and finishes. The favourite button starts
 * RegistToFavoriteAsyncTask and leaves the screen open. onCreate expects the extra that
 * createIntent puts in.
 */
package jp.privilin.decoproject;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import jp.privilin.decoproject.api.artwork.IncreasePreviewsCountApi;
import jp.privilin.decoproject.async.RegistToFavoriteAsyncTask;
import jp.privilin.decoproject.jackson.Stamp;
import jp.privilin.decoproject.jackson.base.Artwork;
import jp.privilin.decoproject.new_girlscamera.girlscameraii.BaseActionBarActivity;
import jp.privilin.decoproject.utils.CircleTransform;

/**
 * One stamp: its image, counters and tags, and its creator when known. The favourite button keeps
 * the stamp in the favourites; a tap on the creator finishes with RESULT_CREATOR (uid under
 * "creator_uid"), a tap on a tag with RESULT_TAG (the tag under "TAG").
 */
public class StampDetailActivity extends BaseActionBarActivity {

    /**
     * createIntent writes this key and onCreate reads it.
     */
    private static final String STAMP_KEY = "stamp";
    /**
     * Both result codes are at or above Activity.RESULT_FIRST_USER (1), so the caller can tell
     * them from RESULT_OK and RESULT_CANCELED.
     */
    public static final int RESULT_CREATOR = 1;
    public static final int RESULT_TAG = 2;

    private Stamp mStamp;

    public static Intent createIntent(Context context, Stamp stamp) {
        Intent intent = new Intent(context, StampDetailActivity.class);
        intent.putExtra(STAMP_KEY, stamp);
        return intent;
    }

    /**
     * The tag goes under "TAG"; showTags returns its tag taps through this method.
     */
    public static Intent createFinishIntentForTagSelected(String tag) {
        Intent intent = new Intent();
        intent.putExtra("TAG", tag);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stamp_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mStamp = (Stamp) getIntent().getSerializableExtra(STAMP_KEY);

        Picasso.with(this).load(mStamp.getImage().getMiddle()).into((ImageView) findViewById(R.id.stamp_image));
        Artwork artwork = mStamp.getArtwork();
        ((TextView) findViewById(R.id.stamp_counts)).setText(getString(R.string.stamp_detail_counts,
                artwork.getDownloadsCount(), artwork.getUsageCount(), artwork.getPreviewsCount()));
        showCreator();
        showTags();
        findViewById(R.id.favorite_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new RegistToFavoriteAsyncTask(StampDetailActivity.this, mStamp).execute();
            }
        });

        // With a null delegate, AbstractApi skips every callback, so the outcome is ignored. The
        // call runs on each onCreate, including when the activity is recreated, and each run sends
        // another increase.
        new IncreasePreviewsCountApi(null, artwork.getId()).execute();
    }

    private void showCreator() {
        View creator = findViewById(R.id.creator_layout);
        // Without a user, the whole creator row is hidden and gets no click listener.
        if (mStamp.getUser() == null) {
            creator.setVisibility(View.GONE);
            return;
        }
        Picasso.with(this).load(mStamp.getUser().getProfile().getImage().getLarge())
                .transform(new CircleTransform()).into((ImageView) findViewById(R.id.creator_image));
        ((TextView) findViewById(R.id.creator_name)).setText(mStamp.getUser().getProfile().getName());
        creator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // The uid is read from mStamp when the tap happens and goes under "creator_uid".
                data.putExtra("creator_uid", mStamp.getUser().getUid());
                setResult(RESULT_CREATOR, data);
                finish();
            }
        });
    }

    private void showTags() {
        // A null tag list adds no buttons, and so does an empty one.
        if (mStamp.getArtwork().getTags() == null) {
            return;
        }
        LinearLayout tags = (LinearLayout) findViewById(R.id.tags_layout);
        for (final String tag : mStamp.getArtwork().getTags()) {
            Button button = new Button(this);
            // Only the label gets the "#": the tag "summer" shows as "#summer", but "summer" is
            // what is returned.
            button.setText("#" + tag);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each button captures its own final tag from the loop, so each one returns
                    // its own tag.
                    setResult(RESULT_TAG, createFinishIntentForTagSelected(tag));
                    finish();
                }
            });
            tags.addView(button);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
