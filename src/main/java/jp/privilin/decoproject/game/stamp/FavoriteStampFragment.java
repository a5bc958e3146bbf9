/*
 * Lists the user's favorite stamps in a grid and lets the user remove one. The favorites come from
 * MyFavorite, become Stamp objects whose thumbnail holds the stored path, and are shown in reverse
 * stored order. A tap passes the stamp to the host activity. A long press opens
 * DeleteFavoriteStampDialogFragment with this fragment as target, and a positive answer removes
 * the path and rebuilds the grid. A tips panel about removing stamps stays visible until the user
 * dismisses it, and Preferences remembers that choice.
 */
package jp.privilin.decoproject.game.stamp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.privilin.decoproject.AbstractFragment;
import jp.privilin.decoproject.R;
import jp.privilin.decoproject.jackson.Stamp;
import jp.privilin.decoproject.jackson.base.Artwork;
import jp.privilin.decoproject.jackson.base.StampImage;
import jp.privilin.decoproject.model.FavoriteStamp;
import jp.privilin.decoproject.utils.MyFavorite;
import jp.privilin.decoproject.utils.Preferences;

import org.json.JSONException;

public class FavoriteStampFragment extends AbstractFragment implements DeleteFavoriteStampDialogFragment.OnDialogListener {

    @InjectView(R.id.no_favorite_stamp_label)
    TextView mNoFavoriteStampLabel;

    @InjectView(R.id.howto_remove_favorite_stamp)
    View mHowtoRemoveFavoriteStamp;

    private GridView mGridView;

    private StampListAdapter mStampListAdapter;

    /**
     * Stored as true once the user hides the tips. showRemoveStampTips shows the panel only while
     * this reads false, which is the default.
     */
    private static final String SHOW_REMOVE_STAMP_TIPS_KEY = "SHOW_DELETE_STAMP_TIPS_KEY";

    public static FavoriteStampFragment newInstance() {
        FavoriteStampFragment fragment = new FavoriteStampFragment();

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

        // The adapter is created here, after onCreateView has set mGridView; loadFavoriteStamp
        // needs both.
        mStampListAdapter = new StampListAdapter(getActivity());

        mGridView.setAdapter(mStampListAdapter);
        mGridView.setOnItemClickListener(new StampClickListener());
        mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Stamp stamp = (Stamp) mStampListAdapter.getItem(position);
                // The thumbnail field holds the stored file path (see convertFavoriteStampList),
                // and that path is later passed to MyFavorite.remove.
                String originalPath = stamp.getImage().getThumbnail();
                showRemoveStampDialog(originalPath);

                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                return true;
            }
        });

        loadFavoriteStamp();
    }

    @OnClick(R.id.hide_remove_stamp_tips_button)
    void OnClickHideRemoveStampTipsButton() {
        mHowtoRemoveFavoriteStamp.setVisibility(View.GONE);
        Preferences.putBoolean(SHOW_REMOVE_STAMP_TIPS_KEY, true);
    }


    private void showRemoveStampDialog(String path) {
        DeleteFavoriteStampDialogFragment dialogFragment =
                DeleteFavoriteStampDialogFragment.newInstance(path, this);
        // This fragment is the target, so the answer goes to onPositiveClickListener here rather
        // than to the activity.
        dialogFragment.show(getFragmentManager(),"delete_dialog");
    }


    private void loadFavoriteStamp() {
        try {
            List<FavoriteStamp> favoriteStamps = MyFavorite.getFavoriteStampList(getActivity());
            // Records the count for crash reports before conversion, so the count is present even
            // if a later step fails.
            Crashlytics.setInt("FavoriteStampCount", favoriteStamps.size());
            ArrayList<Stamp> stampList = convertFavoriteStampList(favoriteStamps);
            // Only the empty case touches the label. The tips panel is considered only when at
            // least one favorite exists.
            if (stampList.size() == 0) {
                mNoFavoriteStampLabel.setVisibility(View.VISIBLE);
            } else {
                showRemoveStampTips();
            }
            // Reversed so the last entry of the stored list sits at position 0; for example,
            // stored A, B, C shows as C, B, A.
            Collections.reverse(stampList);
            mStampListAdapter.addItems(stampList);
            mStampListAdapter.notifyDataSetChanged();

        } catch (JSONException e) {
            // On a JSON failure the grid is left as it was, which after a removal means empty.
            e.printStackTrace();
        }
    }


    private void showRemoveStampTips() {
        boolean isShownTips = Preferences.getBoolean(SHOW_REMOVE_STAMP_TIPS_KEY, false);
        if (!isShownTips) {
            mHowtoRemoveFavoriteStamp.setVisibility(View.VISIBLE);
        }
    }


    /**
     * お気に入りスタンプをスタンプリストのスタンプに変換する
     */
    private ArrayList<Stamp> convertFavoriteStampList(List<FavoriteStamp> favoriteStampList) {
        ArrayList<Stamp> stampList = new ArrayList<Stamp>();

        // Each favorite gets a fresh StampImage, so getImage is non-null for these stamps. For
        // example, a favorite with path p and artwork id 5 becomes a Stamp with thumbnail p and
        // artwork id 5. A favorite with a null id gets no Artwork set.
        for (FavoriteStamp favoriteStamp : favoriteStampList) {
            Stamp stamp = new Stamp();
            stamp.setImage(new StampImage());
            stamp.getImage().setThumbnail(favoriteStamp.getPath());

            if (favoriteStamp.getArtworkId() != null) {
                stamp.setArtwork(new Artwork());
                stamp.getArtwork().setId(favoriteStamp.getArtworkId());
            }

            stampList.add(stamp);
        }

        return stampList;
    }


    // 項目選択時の処理
    private class StampClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The host activity must implement StampListActivityInterface or this cast throws. The
            // whole Stamp is passed here, so any artwork id reaches the host.
            StampListActivityInterface activity = (StampListActivityInterface) getActivity();

            Stamp stamp = (Stamp) mStampListAdapter.getItem(position);
            String originalPath = stamp.getImage().getThumbnail();
            activity.onStampSelected(originalPath, stamp);
        }
    }

    @Override
    public void onPositiveClickListener(String tag, String imagePath) {

        // The adapter is emptied before the reload because loadFavoriteStamp fills it with
        // addItems instead of replacing its contents.
        MyFavorite.remove(getActivity(), imagePath);
        mStampListAdapter.clearItems();
        loadFavoriteStamp();
    }

    /**
     * Declining needs no action; the AlertDialog closes itself when a button is pressed.
     */
    @Override
    public void onNegativeClickListener(String tag, String imagePath) {

    }
}
