/*
 * Shows one page of purchasable stamps in a grid, chosen by the index given to newInstance. The
 * page's image paths are read as a JSON array of strings from the default shared preferences. Each
 * path is wrapped in a Stamp whose thumbnail is that path. Tapping a stamp shows the progress bar
 * and hands the path to the host activity with no Stamp object.
 */
package jp.privilin.decoproject.game.stamp;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.ArrayList;
import java.util.List;

import jp.privilin.decoproject.AbstractFragment;
import jp.privilin.decoproject.R;
import jp.privilin.decoproject.jackson.Stamp;
import jp.privilin.decoproject.jackson.base.StampImage;
import jp.privilin.decoproject.utils.FoldingCirclesDrawable;

import org.json.JSONArray;

public class PurchaseStampFragment extends AbstractFragment  {

    @InjectView(R.id.progress_bar)
    ProgressBar mProgressBar;

    private GridView mGridView;
    private StampListAdapter mStampListAdapter;
    /**
     * Page number, read from the arguments in onActivityCreated; it selects the preference key.
     */
    private int index;

    private static final String INDEX_KEY = "index";

    public static PurchaseStampFragment newInstance(int index) {
        PurchaseStampFragment fragment = new PurchaseStampFragment();

        Bundle args = new Bundle();
        args.putInt(INDEX_KEY, index);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stamp, container, false);
        ButterKnife.inject(this, view);

        mGridView = ((GridView) view.findViewById(R.id.gridView));

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments is non-null only when the fragment was made through newInstance.
        index = getArguments().getInt(INDEX_KEY);

        // The progress bar's indeterminate animation is a FoldingCirclesDrawable coloured from the
        // rainbow array.
        mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable
                .Builder(getActivity())
                .colors(getResources().getIntArray(R.array.rainbow))
                .build());

        mStampListAdapter = new StampListAdapter(getActivity());

        mGridView.setAdapter(mStampListAdapter);
        mGridView.setOnItemClickListener(new StampClickListener());

        setupView();
    }

    private void setupView() {
        List<Stamp> stamps = new ArrayList<Stamp>();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        try {
            // The key is "key" followed by the index, so index 2 reads "key2". A missing key
            // yields "[]" and an empty grid.
            JSONArray array = new JSONArray(prefs.getString("key" + index, "[]"));
            final int length = array.length();
            for (int i = 0; i < length; i++) {
                Stamp stamp = new Stamp();
                stamp.setImage(new StampImage());
                stamp.getImage().setThumbnail(array.getString(i));
                stamps.add(stamp);
            }
        } catch (Exception e) {}

        mStampListAdapter.setItems(stamps);
        mStampListAdapter.notifyDataSetChanged();
    }

    // 項目選択時の処理
    private class StampClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The progress bar is made visible before the host is told of the choice; this class
            // does not hide it again.
            mProgressBar.setVisibility(View.VISIBLE);
            StampListActivityInterface activity = (StampListActivityInterface) getActivity();
            Stamp stamp = (Stamp) mStampListAdapter.getItem(position);
            activity.onStampSelected(stamp.getImage().getThumbnail(), null);
        }
    }
}
