/*
 * Shows one group of downloadable frames as a grid. It first offers a download panel; once the
 * user starts it, a background task fetches the group's frame list from a server as XML and
 * pre-loads each frame image. A preference flag per group and quality records a finished download,
 * and when that flag is set at start-up the list is read back from a JSON copy in the
 * "DownloadFrame" preferences file instead. The field mDownloadFrameList is shared by the
 * background task, the grid adapter and the item click handler, which hands the chosen entry to
 * the host activity. onActivityCreated must run before a download, since it sets the preferences
 * and list the task reads.
 */
package jp.privilin.decoproject.game.frame;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jp.privilin.decoproject.ImageLoader;
import jp.privilin.decoproject.R;
import jp.privilin.decoproject.internet.DownloadFrame;
import jp.privilin.decoproject.internet.FileCache;
import jp.privilin.decoproject.utils.FoldingCirclesDrawable;
import jp.privilin.decoproject.utils.MySharePreferences;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FrameFragment extends Fragment {

	@InjectView(R.id.progress_bar)                           ProgressBar   mProgressBar;
	@InjectView(R.id.frame_download_progress)                ProgressBar   mFrameDownloadProgressBar;
	@InjectView(R.id.rlDownloadView)                         RelativeLayout rlDownloadView;
	@InjectView(R.id.rlProgressView)                         RelativeLayout rlProgressView;
	@InjectView(R.id.textViewTitle)                          TextView       textViewTitle;
	@InjectView(R.id.textViewDesc)                           TextView       textViewDesc;
	@InjectView(R.id.imageViewSample)                        ImageView      imageViewSample;

	private static final int    MIDDLE_QUALITY = 0;
	private static final int    HIGH_QUALITY = 1;
	private static final String GROUP_NAME_KEY  = "GROUP_NAME_KEY";
	private static final String TAB_POSITION    = "TAB_POSITION";

	private static final  String FOLDER_CATEGORY = "download_frame";
	private static String FRAME_TITLE       = "FRAME_TITLE";
	private static String FRAME_ITEM        = "FRAME_ITEM";
	private static String FRAME_SAMPLE_RESOURCE  = "FRAME_SAMPLE";
    private FileCache fileCache;
    private ImageLoader imageLoader;
    private GridView mGridView;
    private ArrayList<DownloadFrame> mDownloadFrameList;
    private FrameListAdapter mFrameListAdapter;
    private String groupName;
    private int tabPosition;
    private int mQuality = HIGH_QUALITY;
    private SharedPreferences preferences;

    /**
     * Packs the group, tab index, title, item-count text and sample image resource into the
     * arguments bundle, which onActivityCreated and setupView read back; arguments survive
     * fragment re-creation.
     */
    public static FrameFragment newInstance(String groupName, int tabPosition, String title, String itemCount, int resourceID) {
        FrameFragment fragDownload = new FrameFragment();
        Bundle bundle = new Bundle();
        bundle.putString(FRAME_TITLE, title);
        bundle.putString(FRAME_ITEM, itemCount);
        bundle.putInt(FRAME_SAMPLE_RESOURCE, resourceID);
        bundle.putString(GROUP_NAME_KEY, groupName);
        bundle.putInt(TAB_POSITION, tabPosition);
        fragDownload.setArguments(bundle);
        return fragDownload;
    }

    public FrameFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_frame, container, false);
        ButterKnife.inject(this, view);
        // The grid is looked up by hand rather than injected, so the view injector's reset does
        // not clear it.
        mGridView = (GridView) view.findViewById(R.id.gridView);
        return view;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This must be set before any download, because getImageInfoList reads the uid from it.
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

        mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(getActivity())
                .colors(getResources().getIntArray(R.array.rainbow))
                .build());

        mDownloadFrameList = new ArrayList<DownloadFrame>();
        groupName = getArguments().getString(GROUP_NAME_KEY);
		tabPosition = getArguments().getInt(TAB_POSITION);
		mFrameListAdapter = new FrameListAdapter(getActivity());
		mGridView.setAdapter(mFrameListAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The host activity must implement FrameListActivityInterface, or this cast
				// throws. position indexes mDownloadFrameList, which the download task may have
				// replaced with the fetched list.
				FrameListActivityInterface frameListInterface = (FrameListActivityInterface) getActivity();
			    frameListInterface.onFrameSelected(tabPosition, position, mDownloadFrameList.get(position));
			}
		});
        setupView();
    }

    private void setupView() {
        // Only the high-quality flag is checked, which matches mQuality, assigned only at its
        // declaration. When the flag is set, the saved JSON list fills the grid and the download
        // panel is hidden.
        if (checkFrameDownloaded(HIGH_QUALITY)) {
            loadDownloadFrameInfoList();
            rlDownloadView.setVisibility(View.GONE);
        }
        else {
            rlDownloadView.setVisibility(View.VISIBLE);
            rlProgressView.setVisibility(View.GONE);
            textViewTitle.setText(getArguments().getString(FRAME_TITLE));
            textViewDesc.setText(getResources().getString(R.string.frame) +  ": " + getArguments().getString(FRAME_ITEM));
            imageViewSample.setImageResource(getArguments().getInt(FRAME_SAMPLE_RESOURCE));
        }
    }

    @OnClick(R.id.downloadTemplateView)
    void onClickFrameDownloadButton(View view) {
        rlProgressView.setVisibility(View.VISIBLE);
		mFrameDownloadProgressBar.setVisibility(View.VISIBLE);
        download();
    }


	private void download() {
		// A new task is built on each call because an AsyncTask executes only once. If the
		// executor rejects it, one more fresh task is tried, and a second failure is dropped.
		imgTask = new LoadImageTask();

		try {
			imgTask.execute();
		} catch (RejectedExecutionException e) {
			try {
				imgTask = new LoadImageTask();
				imgTask .execute();
			} catch (Exception e1) {
			}
		}
	}

    private String getFrameDownloadedKeyByQuality(int quality) {
        // Any value other than MIDDLE_QUALITY maps to the high suffix. For example, group "summer"
        // at HIGH_QUALITY gives the key "notified_download_frame_summer_high".
        String qualityStr = (quality == MIDDLE_QUALITY) ? "_medium" : "_high";
        return "notified_download_frame_" + groupName + qualityStr;
    }

    private boolean checkFrameDownloaded() {
        return checkFrameDownloaded(MIDDLE_QUALITY) || checkFrameDownloaded(HIGH_QUALITY);
    }

    private boolean checkFrameDownloaded(int quality) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(MySharePreferences.getAppContext());
		String key = getFrameDownloadedKeyByQuality(quality);
		return pref.getBoolean(key, false);
    }

    private void setFrameDownloaded(int quality) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(MySharePreferences.getAppContext());
		String key = getFrameDownloadedKeyByQuality(quality);
		// The write happens only on the first success, and commit stores it synchronously, so the
		// flag is on disk before setupView next checks it.
		if (!pref.getBoolean(key, false)) {
			pref.edit().putBoolean(key, true).commit();
		}
    }

    private boolean loadDownloadFrameInfoList() {
    	// A missing entry yields "[]", so a group that was never saved shows an empty grid rather
    	// than an error.
    	String jsonString = getActivity().getSharedPreferences("DownloadFrame", Context.MODE_PRIVATE)
                .getString(groupName, "[]");
        mDownloadFrameList.clear();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {

                JSONObject jsonObject  = jsonArray.getJSONObject(i);
                DownloadFrame downloadFrame = new DownloadFrame();
                // getString throws when a key is absent, which ends the loop. Entries parsed
                // before the bad one stay in the list, and the rest are skipped.
                downloadFrame.setCode(jsonObject.getString("code"));
                downloadFrame.setName(jsonObject.getString("name"));
                downloadFrame.setThumbnail(jsonObject.getString("thumbnail"));
                downloadFrame.setSmall(jsonObject.getString("small"));
                downloadFrame.setMedium(jsonObject.getString("medium"));
                downloadFrame.setLarge(jsonObject.getString("large"));
                mDownloadFrameList.add(downloadFrame);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mFrameListAdapter.setItems(mDownloadFrameList);
        mFrameListAdapter.notifyDataSetChanged();
        // The result is true on every path, including after a parse error.
        return true;
    }

    public void saveDownloadFrameInfoList() {
    	try {
    		JSONArray jsonArray = new JSONArray();
    		int size = mDownloadFrameList.size();
    		for (int i = 0; i < size; i++) {
    			DownloadFrame downloadFrame = mDownloadFrameList.get(i);
    			JSONObject jsonObject = new JSONObject();
    			jsonObject.put("code", downloadFrame.getCode());
    			jsonObject.put("name", downloadFrame.getName());
    			jsonObject.put("thumbnail", downloadFrame.getThumbnail());
    			jsonObject.put("small", downloadFrame.getSmall());
    			jsonObject.put("medium", downloadFrame.getMedium());
    			jsonObject.put("large", downloadFrame.getLarge());
    			jsonArray.put(jsonObject);
    		}
    		// Nothing is stored when the fragment is detached or the list is empty, so an empty
    		// server reply keeps the previously saved list. apply writes in the background.
    		if (isAdded() && getActivity() != null && size > 0) {
    			getActivity().getSharedPreferences("DownloadFrame", Context.MODE_PRIVATE)
    			          .edit().putString(groupName, jsonArray.toString()).apply();
    		}

    	}catch (JSONException e) {
    		e.printStackTrace();
    	}
    }

	public ArrayList<DownloadFrame> getImageInfoList() {

		String uid = preferences.getString("uid", "");
		ArrayList<DownloadFrame> listInfoImage = new ArrayList<DownloadFrame>();
		try {
			String sUrl = "http://www.frameserver.example/api/stamp_sets/" + groupName + "/free_download" + "?uid=" + uid+"&device_type=Android2";		
			Log.d("FrameFragment", "getImageInfoList sUrl = " + sUrl);
			String tmp = getDataFromInternet(sUrl);

			// If the fetch failed, tmp is null and getBytes throws, which the outer catch turns
			// into a null result.
			InputStream input = new ByteArrayInputStream(tmp.getBytes("UTF-8"));
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Refuse DOCTYPE declarations where the parser supports it
			try {
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException ignored) {
			}
			DocumentBuilder db;

			db = dbf.newDocumentBuilder();
			Document doc = db.parse(input);
			doc.getDocumentElement().normalize();

			
			NodeList tmplist = doc.getElementsByTagName("list");
			int numList = tmplist.getLength();
			
			// Loop through each "list" item
			for (int i = 0; i < numList; i++) {
				DownloadFrame vo = new DownloadFrame();
				// Each list element becomes one DownloadFrame. Its child nodes are matched by
				// name: code and name ignore case, the rest must match exactly, and unknown names
				// are ignored.
				Node item = tmplist.item(i);
				NodeList properties = item.getChildNodes();
				for (int j = 0; j < properties.getLength(); j++) {
					Node property = properties.item(j);
					String name = property.getNodeName();
					Node nodeChild = property.getFirstChild();
					// Children with no first child, such as empty elements or text nodes, are
					// skipped and leave that field unset.
					if (nodeChild != null) {
						String value = nodeChild.getNodeValue();
						if (name.equalsIgnoreCase("code")) {
							vo.setCode(value);
						} else if (name.equalsIgnoreCase("name")) {
							vo.setName(value);
						} else if (name.equals("thumbnail")) {
							vo.setThumbnail(value);
						} else if (name.equals("small")) {
							vo.setSmall(value);
						} else if (name.equals("medium")) {
							vo.setMedium(value);
						} else if (name.equals("large")) {						
							vo.setLarge(value);
						}
					}
				}
				listInfoImage.add(vo);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Null signals that some step failed, while a reply with no list elements yields an
			// empty list. The download task treats only null as a failed download.
			return null;
		}
		return listInfoImage;
	}	

	

	public String getDataFromInternet(String... uri) {
		BufferedReader in = null;
		String page = null;

		HttpClient client = new DefaultHttpClient();
		HttpGet request = new HttpGet();

		try {
			request.setURI(new URI(uri[0]));
			HttpResponse response = client.execute(request);
			in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));		
			StringBuffer sb = new StringBuffer("");
			String line = "";
			while ((line = in.readLine()) != null) {
				// readLine strips line breaks, so the lines are joined with no separator between
				// them.
				sb.append(line);
			}
			in.close();
			page = sb.toString();
		} catch (Exception e) {
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			// A new client is created on each call, and its connection manager is shut down here
			// whether or not the request succeeded. Any failure leaves page null.
			client.getConnectionManager().shutdown();
		}
		return page;
	}
	
	/**
	 * Runs the download in order: it shows the spinner, fetches and saves the frame list, fetches
	 * each image at mQuality while reporting progress, then fills the grid and records the done
	 * flag.
	 */
	public class LoadImageTask extends AsyncTask<URL, Integer, ArrayList<DownloadFrame>> {

		@Override
		protected void onPreExecute() {
			// Posted through the grid view, so the spinner appears on a later pass of the UI
			// thread's message queue.
			mGridView.post(new Runnable() {
				@Override
				public void run() {
					mProgressBar.setVisibility(View.VISIBLE);
				}
			});
		}

		@Override
		protected ArrayList<DownloadFrame> doInBackground(URL... params) {
			ArrayList<DownloadFrame> listImage = null;
			// Nothing is fetched once the task is cancelled or the fragment is detached. Null is
			// then returned, which onPostExecute treats as a failed download.
			if (!isCancelled() && isAdded()) {
				imageLoader = new ImageLoader(getActivity(), FOLDER_CATEGORY);
				fileCache = new FileCache(getActivity(), FOLDER_CATEGORY);
				ArrayList<DownloadFrame> infoList = getImageInfoList();
				if (infoList == null) {
					return null;
				}
				// The fetched list replaces the shared field from this background thread and is
				// saved to preferences before any image is loaded.
				mDownloadFrameList = infoList;
				saveDownloadFrameInfoList();
				
				int totalLen = mDownloadFrameList.size();
				for (int i = 0; i < totalLen; i++) {
					DownloadFrame vo = mDownloadFrameList.get(i);
					if(mQuality == MIDDLE_QUALITY) {
						imageLoader.getBitmap(vo.getMedium());
					} else if(mQuality == HIGH_QUALITY) {
						imageLoader.getBitmap(vo.getLarge());
					}
					// Progress lags one item behind: with 4 frames it reports 0, 25, 50 and 75,
					// then 100 below. An empty list skips the loop, so there is no division by
					// zero.
					publishProgress(i * 100 / totalLen);
				}
				publishProgress(100);
				listImage = mDownloadFrameList;
			}
			return listImage;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			mFrameDownloadProgressBar.setProgress(progress[0]);
		}

		@Override
		protected void onPostExecute(final ArrayList<DownloadFrame> listImg) {
			// The progress panel is hidden in every case, and the download panel comes back only
			// when the task produced no list.
			mFrameDownloadProgressBar.setVisibility(View.GONE);
			rlProgressView.setVisibility(View.GONE);
			rlDownloadView.setVisibility(listImg == null ? View.VISIBLE : View.GONE);
			if (listImg == null) {
				mProgressBar.setVisibility(View.GONE);
			} else if (!isCancelled() && isAdded()) {
				// The done flag is set only for a non-null list on a live fragment, so a failed or
				// abandoned download is offered again next time.
				if(mQuality == MIDDLE_QUALITY) {
					setFrameDownloaded(MIDDLE_QUALITY);
				}
				else if(mQuality == HIGH_QUALITY) {
					setFrameDownloaded(HIGH_QUALITY);
				}
				mGridView.post(new Runnable() {
					@Override
					public void run() {
					    mFrameListAdapter.setItems(listImg);
					    mFrameListAdapter.notifyDataSetChanged();
						mProgressBar.setVisibility(View.GONE);
					}
				});
			}
		}
	}
	
	/**
	 * Holds the most recently started task so that onDestroy can cancel it.
	 */
	private LoadImageTask imgTask;
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if (imgTask != null) {
			Log.d("", "AsyncTask cancel");
			// cancel(true) interrupts a running background thread. A task that has not started yet
			// never runs doInBackground.
			imgTask.cancel(true);
		}
	}
}
