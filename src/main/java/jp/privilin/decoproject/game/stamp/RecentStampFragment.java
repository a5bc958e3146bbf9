/*
 * Shows recently used stamps in a grid, in reverse of their stored order. The paths come from a
 * JSON array of strings kept under RECENT_STAMP_LIST in the app's Preferences helper, and each
 * becomes a Stamp whose thumbnail is the path. A tap hands that path to the host activity with no
 * Stamp object.
 */
package jp.privilin.decoproject.game.stamp;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.privilin.decoproject.AbstractFragment;
import jp.privilin.decoproject.R;
import jp.privilin.decoproject.jackson.Stamp;
import jp.privilin.decoproject.jackson.base.StampImage;
import jp.privilin.decoproject.utils.Preferences;

import org.json.JSONArray;

public class RecentStampFragment extends AbstractFragment {

    private GridView mGridView;

    private StampListAdapter mStampListAdapter;

    public static RecentStampFragment newInstance() {
        RecentStampFragment fragment = new RecentStampFragment();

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

        // Created after onCreateView has set mGridView; setupView then fills it.
        mStampListAdapter = new StampListAdapter(getActivity());

        mGridView.setAdapter(mStampListAdapter);
        mGridView.setOnItemClickListener(new StampClickListener());

        setupView();
    }

    private void setupView() {
        List<Stamp> stamps = new ArrayList<Stamp>();
        try {
            String stampList = Preferences.getString("RECENT_STAMP_LIST");
            // TextUtils.isEmpty is true for both null and empty text, so an unset key leaves the
            // list empty without parsing.
            if (!TextUtils.isEmpty(stampList)) {
                JSONArray array = new JSONArray(stampList);
                final int length = array.length();
                for (int i = 0; i < length; i++) {
                    Stamp stamp = new Stamp();
                    stamp.setImage(new StampImage());
                    stamp.getImage().setThumbnail(array.getString(i));
                    stamps.add(stamp);
                }
            }
        } catch (Exception e) {}
        // Reversing puts the last stored path first; stored [a, b, c] is shown as c, b, a.
        Collections.reverse(stamps);
        mStampListAdapter.setItems(stamps);
        mStampListAdapter.notifyDataSetChanged();
    }

    // 項目選択時の処理
    private class StampClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The host activity must implement StampListActivityInterface, or this cast throws
            // ClassCastException.
            StampListActivityInterface activity = (StampListActivityInterface) getActivity();
            Stamp stamp = (Stamp) mStampListAdapter.getItem(position);
            activity.onStampSelected(stamp.getImage().getThumbnail(), null);
        }
    }
}
