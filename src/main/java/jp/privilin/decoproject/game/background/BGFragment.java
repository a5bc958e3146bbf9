/*
 * One pager page that shows a grid of pattern thumbnails for a single group and hands the tapped
 * pattern's file name to the hosting activity. newInstance stores the group in the arguments,
 * onCreateView inflates and binds the views, and onActivityCreated reads the group, attaches the
 * adapter and click listener, then fills the grid through setupView; onCreateView must run first
 * because it fills the fields onActivityCreated uses. A tap goes to dataResult, which either uses
 * a cached file or starts a worker thread that downloads the image. Both paths end in
 * dataResultDownloadDone, which posts to the UI thread and calls the activity through
 * BGListActivityInterface.
 */
package jp.privilin.decoproject.game.background;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.io.File;
import java.util.Arrays;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.utils.Constant;
import jp.privilin.decoproject.utils.FoldingCirclesDrawable;
import jp.privilin.decoproject.utils.ImageDownloader;

public class BGFragment extends Fragment implements BGFragmentInterface {

    /**
     * Argument key used by newInstance to write the group name and by onActivityCreated to read
     * it.
     */
    private static final String GROUP_NAME_KEY = "GROUP_NAME_KEY";
    private String groupName;
    private GridView mGridView;
    private BGListAdapter mBGAdapter;
    private String downloadedCacheFileName;

    /**
     * Package-visible rather than private so the generated injector can assign these three fields
     * directly.
     */
    @InjectView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @InjectView(R.id.rlDownloadView)
    View rlDownloadView;
    @InjectView(R.id.rlProgressView)
    RelativeLayout rlProgressView;

    /**
     * The group travels in the arguments Bundle, so a fragment the system recreates still knows
     * its group.
     */
    public static BGFragment newInstance(String groupName) {
        BGFragment fragment = new BGFragment();
        Bundle bundle = new Bundle();
        bundle.putString(GROUP_NAME_KEY, groupName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_frame, container, false);
        // Must follow inflation, because the injector finds the views inside rootView.
        ButterKnife.inject(this, rootView);
        mGridView = (GridView) rootView.findViewById(R.id.gridView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The progress bar's spinner is a folding-circles drawable coloured from the rainbow
        // array.
        mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(getActivity())
                .colors(getResources().getIntArray(R.array.rainbow))
                .build());
        // Assumes creation through newInstance; without arguments, getArguments() is null and this
        // line throws.
        groupName = getArguments().getString(GROUP_NAME_KEY);
        mBGAdapter = new BGListAdapter(getActivity());
        mGridView.setAdapter(mBGAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The overlay is shown before dataResult, so it stays visible for the whole
                // download and is hidden by either the success or the failure path.
                rlProgressView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
                dataResult(position);
            }
        });
        setupView();
    }

    /**
     * Picks the icon array by exact group name, and any other name falls back to the heart icons;
     * for example, "checker" gives patternCheckerIcon. The adapter receives these resource ids as
     * its items.
     */
    private void setupView() {
        rlDownloadView.setVisibility(View.GONE);
        Integer[] itemIds;
        if (groupName.equals("bubble")) {
            itemIds = Constant.patternBubbleIcon;
        } else if (groupName.equals("line")) {
            itemIds = Constant.patternLineIcon;
        } else if (groupName.equals("checker")) {
            itemIds = Constant.patternCheckerIcon;
        } else if (groupName.equals("style")) {
            itemIds = Constant.patternStyleIcon;
        } else if (groupName.equals("harajuku")) {
            itemIds = Constant.patternHarajukuIcon;
        } else {
            itemIds = Constant.patternHeartIcon;
        }
        mBGAdapter.setItems(Arrays.asList(itemIds));
        mBGAdapter.notifyDataSetChanged();
    }

    public void dataResult(int positionPattern) {
        // The remote name counts from 1 while the local names below count from 0: position 0 in
        // group "line" requests brush_line_1.png and is looked up locally as brush_line_0.png.
        final String imagePath = "http://cdn.example/stamps/partten/" + groupName + "/brush_" + groupName + "_" + (positionPattern + 1) + ".png";
        File directory;
        String state = Environment.getExternalStorageState();
        // Both branches are rooted at the external storage directory and differ only in subfolder.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            directory = new File(Environment.getExternalStorageDirectory(), "/GirlsCamera/GCBackgoundList");
        } else {
            directory = new File(Environment.getExternalStorageDirectory() + "/xmls/GCBackgoundList");
        }
        if (!directory.exists()) {
            directory.mkdirs();
        }
        // Kept in a field. It always holds the name from the most recent tap.
        downloadedCacheFileName = "brush_" + groupName + "_" + positionPattern + ".png";
        File file = new File(directory, downloadedCacheFileName);
        // On a cache hit this runs on the UI thread, and runOnUiThread then runs the posted work
        // immediately.
        if (file.exists()) {
            dataResultDownloadDone(positionPattern);
        } else {
            startDownload(imagePath, positionPattern);
        }
    }

    /**
     * The download runs on a new plain thread so the network call stays off the UI thread;
     * exceptions escaping the runnable are only printed.
     */
    private void startDownload(final String DownloadURL, final int position) {
        final Runnable r = new Runnable() {
            public void run() {
                try {
                    mProgressBar.setVisibility(View.VISIBLE);
                    downloadBackground(DownloadURL, position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        new Thread(r).start();
    }

    /**
     * Runs on the worker thread. On success it reports through dataResultDownloadDone. On any
     * exception it shows a toast and hides the overlay, but only while the fragment is still
     * attached, because getActivity() is null once the fragment is detached.
     */
    private void downloadBackground(String downloadURL, int position) {
        try {
            String fileName = "brush_" + groupName + "_" + position + ".png";
            ImageDownloader.bgImageDownloader(downloadURL, fileName);
            dataResultDownloadDone(position);
        } catch (Exception e) {
            if (isAdded()){
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), R.string.downloadFail, Toast.LENGTH_LONG).show();
                        mProgressBar.setVisibility(View.GONE);
                        rlProgressView.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    /**
     * Rebuilds the file name from groupName and the position instead of reading the field. The
     * cast needs the hosting activity to implement BGListActivityInterface, or it throws
     * ClassCastException.
     */
    private void dataResultDownloadDone(final int positionPatternFinal) {
        final String fileNameFinal = "brush_" + groupName + "_" + positionPatternFinal + ".png";
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(View.GONE);
                rlProgressView.setVisibility(View.GONE);
                BGListActivityInterface fragmentInterface = (BGListActivityInterface) getActivity();
                fragmentInterface.onImageSelected(groupName, fileNameFinal, positionPatternFinal);
            }
        });
    }

    /**
     * The host activity calls these when this page becomes or stops being the current page; this
     * fragment does nothing on either call.
     */
    @Override
    public void onPageSelected() {

    }

    @Override
    public void onPageUnSelected() {

    }
}
