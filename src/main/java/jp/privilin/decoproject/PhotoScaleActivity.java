/*
 * createIntent stores the image URL as an extra, and onCreate hands it to Picasso, which loads it
 * into the PhotoView off the main thread.
 */
package jp.privilin.decoproject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.squareup.picasso.Picasso;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Shows one image from the network full screen; pinch zooms it and a tap closes the screen.
 */
public class PhotoScaleActivity extends Activity {

    private static final String IMAGE_URL_KEY = "image_url";

    public static Intent createIntent(Context context, String imageUrl) {
        Intent intent = new Intent(context, PhotoScaleActivity.class);
        intent.putExtra(IMAGE_URL_KEY, imageUrl);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_scale);

        PhotoView photoView = (PhotoView) findViewById(R.id.photo_view);
        // Tapping the view finishes the activity, whether or not the image has finished loading.
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                finish();
            }
        });
        // Picasso decodes and sets the bitmap asynchronously, so the view starts out empty.
        Picasso.with(this).load(getIntent().getStringExtra(IMAGE_URL_KEY)).into(photoView);
    }
}
