/*
 * Lists the favourite stamps kept on the device, rebuilding the adapter from stored data on first
 * attach and on each pull-to-refresh. loadFavorites fills mFavorites and the adapter side by side,
 * so a click at position p hands mFavorites.get(p) to the host activity. No network request is
 * made; the list is read synchronously from local storage.
 */
package jp.privilin.decoproject.myprofile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.jackson.Stamp;
import jp.privilin.decoproject.jackson.base.StampImage;
import jp.privilin.decoproject.model.FavoriteStamp;
import jp.privilin.decoproject.utils.LogUtils;
import jp.privilin.decoproject.utils.MyFavorite;
import jp.privilin.decoproject.utils.StampListAdapter;

import org.json.JSONException;

/**
 * The favourite stamps stored on this device, newest first. A tapped favourite goes to the host
 * activity's onFavoriteStampSelected.
 */
public class MyFavoriteFragment extends AbstractMyProfileFragment<Stamp, StampListAdapter> {

    // Same order as the adapter's items.
    private List<FavoriteStamp> mFavorites;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is made in onCreate, before the view exists, so it is ready when
        // loadFavorites fills it from onActivityCreated.
        mAdapter = new StampListAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_profile_favorite_fragment, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAbsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This works because loadFavorites adds one adapter item per favourite in the same
                // order, so a list position is also an index into mFavorites.
                getActivityInterFace().onFavoriteStampSelected(mFavorites.get(position));
            }
        });
        loadFavorites();
    }

    @Override
    public void onPageUnSelected() {
    }

    @Override
    public void onRefresh() {
        loadFavorites();
        // The reload runs synchronously, so the refresh indicator can be stopped as soon as it
        // returns.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Rereads the stored favourites; each one is shown from its local file.
     */
    private void loadFavorites() {
        clear();
        try {
            // A stored list that fails to parse is logged and replaced by an empty list, so the
            // screen shows no favourites instead of failing.
            mFavorites = MyFavorite.getFavoriteStampList(getActivity());
        } catch (JSONException e) {
            LogUtils.logException(e);
            mFavorites = new ArrayList<FavoriteStamp>();
        }
        // Reverses in place, so mFavorites itself is in display order and the click lookup
        // matches; e.g. stored A, B, C is shown and indexed as C, B, A.
        Collections.reverse(mFavorites);
        for (FavoriteStamp favorite : mFavorites) {
            // Only the thumbnail of a fresh Stamp is set, to the favourite's path; its other
            // fields keep their defaults.
            Stamp stamp = new Stamp();
            stamp.setImage(new StampImage());
            stamp.getImage().setThumbnail(favorite.getPath());
            mAdapter.addItem(stamp);
        }
        mAdapter.notifyDataSetChanged();
    }
}
