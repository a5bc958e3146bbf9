/*
 * Stand-in for poly-picker's ImagePickerActivity: a grid of the device's images (MediaStore, newest
 * first); taps select up to the limit, framed in the indicator colour. The button returns the
 * picked content Uris, in the order picked, as a Parcelable array extra with RESULT_OK.
 */
package nl.changer.polypicker;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ImagePickerActivity extends Activity {

    private static final int COLUMNS = 3;

    private static Config sConfig;

    private final List<Uri> mSelected = new ArrayList<Uri>();

    public static void setConfig(Config config) {
        sConfig = config;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int size = getResources().getDisplayMetrics().widthPixels / COLUMNS;
        final int indicatorColor = getResources().getColor(sConfig.tabSelectionIndicatorColor);

        List<Uri> images = new ArrayList<Uri>();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media._ID}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                images.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)));
            }
            cursor.close();
        }

        GridView grid = new GridView(this);
        grid.setNumColumns(COLUMNS);
        grid.setAdapter(new ArrayAdapter<Uri>(this, 0, images) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = (ImageView) convertView;
                if (view == null) {
                    view = new ImageView(getContext());
                    view.setLayoutParams(new AbsListView.LayoutParams(size, size));
                    view.setPadding(size / 20, size / 20, size / 20, size / 20);
                }
                Uri uri = getItem(position);
                view.setBackgroundColor(mSelected.contains(uri) ? indicatorColor : Color.TRANSPARENT);
                Picasso.with(getContext()).load(uri).resize(size, size).centerCrop().into(view);
                return view;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Uri uri = (Uri) parent.getItemAtPosition(position);
                if (mSelected.remove(uri)) {
                    view.setBackgroundColor(Color.TRANSPARENT);
                } else if (mSelected.size() < sConfig.selectionLimit) {
                    mSelected.add(uri);
                    view.setBackgroundColor(indicatorColor);
                }
            }
        });

        // Only this gallery grid and the button are shown; poly-picker itself also offers a camera
        // tab beside the gallery.
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setBackgroundColor(getResources().getColor(sConfig.tabBackgroundColor));
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("nl.changer.changer.nl.polypicker.extra.selected_image_uris", mSelected.toArray(new Uri[0]));
                setResult(RESULT_OK, data);
                finish();
            }
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(done);
        setContentView(root);
    }
}
