/*
 * Shows one creator's profile header and a paged grid of their stamps, and lets the user save a
 * stamp to local favourites or follow the creator. onCreate starts a background thread that
 * fetches the profile XML and then the first stamp page; each fetch posts a Runnable back to the
 * UI thread to fill the header or refresh the grid. Favourites and follows are kept as JSON arrays
 * in two private SharedPreferences files, read and rewritten whole on each change. Fields such as
 * page, inLastPage, followUserProfile and uidForFollowSave are written from worker threads and
 * read on the UI thread, so their meaning depends on which callback ran last.
 */
package jp.privilin.decoproject;

import android.accounts.Account;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jp.privilin.decoproject.internet.DIYImageVO;
import jp.privilin.decoproject.internet.FileCache;
import jp.privilin.decoproject.internet.UserProfile;
import jp.privilin.decoproject.model.RegisterProfile;
import jp.privilin.decoproject.utils.FollowShowXMLParser;
import jp.privilin.decoproject.utils.ImageLoaderForGrid;
import jp.privilin.decoproject.utils.StampListGridImageAdapter;
import jp.privilin.decoproject.utils.StampListGridViewXMLParser;
import jp.privilin.decoproject.utils.StringUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class UserProfileGridViewActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = "UserProfileGridViewActivity";

	private RelativeLayout root;
	private ProgressDialog m_ProgressDialog = null;

	/**
	 * Backing list of the grid adapter; it is only appended to, on the UI thread, so rows from
	 * earlier pages stay in place as later pages load.
	 */
	private ArrayList<DIYImageVO> allList = new ArrayList<DIYImageVO>();
	private StampListGridImageAdapter adapter;
	GridView gridview;
	/**
	 * One-based number of the stamp page to request next; loadNextPage raises it before fetching,
	 * and a failed fetch lowers it again.
	 */
	int page = 1;

	private ImageView profileImage;
	private TextView profileName;
	private TextView profileStampPostCount;
	private TextView profileFollowerCount;

	private ImageView profileFlagImage;
	private TextView profileFlagText;

	// 通信結果：戻す
	private static final int REQUEST_CODE_POST_PROFILE = 1;

	private FileCache fileCache;

	/**
	 * Absolute path in the local file cache of the most recently tapped stamp; the favourites list
	 * stores these paths, not server URLs.
	 */
	private String imgPathForFavoriteSave = null;

	/**
	 * Forces one adapter refresh after the first stamp load even when that load alone would not
	 * trigger it.
	 */
	private boolean isFirstTime = true;

	/**
	 * Uid checked against the follow list; it is set both by tapping a stamp and when the profile
	 * header loads, so the last of these wins.
	 */
	private String uidForFollowSave;
	/**
	 * Creator to show, taken from the "creator_uid" extra; with no extras it stays null and is
	 * appended as such to every request URL.
	 */
	private String uidForCreator;
	private Button profileAddToFollowBt;
	SharedPreferences preferences;
	private UserProfile followUserProfile;

	private UserProfile followResult;
	private RegisterProfile registerProfile = null;

	private String currentUID = null;

	/**
	 * True when the last fetched page held fewer than 30 stamps.
	 */
	boolean inLastPage = false;
	private Account[] accounts = null;
	private final int RESULT_NOT_FINISH = 7;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.grid_view_user_profile);

		root = (RelativeLayout) findViewById(R.id.root);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			uidForCreator = extras.getString("creator_uid");
		}
		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		// The dialog stays up until onCreatorStampsLoaded dismisses it, which runs whether or not
		// the fetches succeed.
		m_ProgressDialog = ProgressDialog.show(this, null, getResources().getString(R.string.pleasewait), true);

		registerProfile = new RegisterProfile(this);

		// Uid of the signed-in user, or an empty string if none is stored; it is sent as the
		// follower in followCreator.
		currentUID = preferences.getString("uid", "");

		gridview = (GridView) findViewById(R.id.gridview);
		adapter = new StampListGridImageAdapter(UserProfileGridViewActivity.this, allList, 1000000000);
		gridview.setAdapter(adapter);

		profileImage = (ImageView) findViewById(R.id.profile_image);
		profileFlagImage = (ImageView) findViewById(R.id.profile_flag_image);
		profileFlagText = (TextView) findViewById(R.id.profile_flag_text);
		profileName = (TextView) findViewById(R.id.profile_name);
		profileStampPostCount = (TextView) findViewById(R.id.profile_stamp_post_count);
		profileFollowerCount = (TextView) findViewById(R.id.profile_follower_count);
		profileAddToFollowBt = (Button) findViewById(R.id.profile_add_to_follow_bt);

		// Profile then stamps run in sequence on one thread; loadCreatorProfile catches its own
		// errors, so a failed profile fetch still lets the stamps load.
		Runnable run = new Runnable() {
			public void run() {
				try {
					loadCreatorProfile();
					loadCreatorStamps();
				} catch (Exception e) {
					System.out.println("XML Pasing Excpetion = " + e);
				}
			}
		};
		Thread thread = new Thread(run);
		thread.start();

		// When user click listener
		// 選択された画像
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				if (imgPathForFavoriteSave != null) {
					imgPathForFavoriteSave = null;
				}

				DIYImageVO vo = allList.get(position);
				fileCache = new FileCache(UserProfileGridViewActivity.this, "gift");
				// The verrySmallScreen flag picks the thumbnail path over the full image path, so
				// the stored favourite path depends on screen size.
				String s = verrySmallScreen ? vo.getThumbnailPath() : vo.getPath();
				// This must be set before showAlertDialog, because the dialog's favourite button
				// reads it through checkFavoriteStamp.
				imgPathForFavoriteSave = fileCache.getFile(s).getAbsolutePath();
				showAlertDialog(vo);
			}
		});

		findViewById(R.id.user_profile_close).setOnClickListener(this);
        findViewById(R.id.profile_add_to_follow_bt).setOnClickListener(this);
	}

	/**
	 * Linear scan of the stored favourites array for an exact match with imgPathForFavoriteSave,
	 * which must be non-null. It returns true at the first match; an empty array, no match or a
	 * malformed stored string all give false.
	 */
	private boolean checkFavoriteStamp () {
		SharedPreferences wmbPreference = getSharedPreferences("UserFavorateDetails", 0);
		String str = wmbPreference.getString("UserFavorateDetails", "[]");

		String favoratePath;
		boolean isSaveToFavorite = false;

		try
		{
			JSONArray jsonArray = new JSONArray(str);
			int count = jsonArray.length();

			if (count != 0) {
				int i=0;
				while (i<count) {
					favoratePath = jsonArray.getString(i);
					if (imgPathForFavoriteSave.equals(favoratePath)) {
						isSaveToFavorite = true;
						return isSaveToFavorite;
					}
					i++;
				}
			}
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		return isSaveToFavorite ;
	}

	/**
	 * Builds a dialog with the stamp's thumbnail and a text block of title, optional author name,
	 * download count and date. Each "" + concatenation turns a null value into the text "null"
	 * rather than failing. It also points uidForFollowSave at this stamp's uploader.
	 */
	public void showAlertDialog (DIYImageVO vo) {

		String imgPath = "" + vo.getThumbnailPath();
		String tempTitle = "" + vo.getTitle();
		String tempDl = "" + String.valueOf(vo.getDownloadcount());
		String tempDate = "" + vo.getPostDate();
		String tempUserTokenId = "" + vo.getUserTokenId();
		uidForFollowSave = vo.getUid();
		Log.d(TAG, "showAlertDialog onItemClick uidForFollowSave " + uidForFollowSave);
		Log.d(TAG, "showAlertDialog onItemClick tempUserTokenId " + tempUserTokenId);
		Log.d(TAG, "showAlertDialog onItemClick imgPath " + imgPath);
		Log.d(TAG, "showAlertDialog onItemClick tempTitle " + tempTitle);
		Log.d(TAG, "showAlertDialog onItemClick tempDl " + tempDl);
		Log.d(TAG, "showAlertDialog onItemClick tempDate " + tempDate);

		Log.d(TAG, "showAlertDialog onItemClick Name " + vo.getName());
		Log.d(TAG, "showAlertDialog onItemClick uid " + vo.getUid());

		String titleLocale = this.getResources().getString(R.string.titlelocale);
		String nameLocale = this.getResources().getString(R.string.namelocale);
		String likeLocale = this.getResources().getString(R.string.likelocale);
		String dateLocale = this.getResources().getString(R.string.datelocale);
		String tempMsg = null;

		// The name line is added only when the name is non-empty; for example a stamp with no name
		// yields three lines: title, like count, date.
		if (StringUtils.isNotEmpty(vo.getName())) {
			tempMsg = titleLocale +"  "+ tempTitle +"  "+ "\n" + nameLocale +"  "+ vo.getName()+ "\n"+likeLocale + "  "+ tempDl + "\n" + dateLocale + "  " + tempDate;
		} else {
			tempMsg = titleLocale + "  "+ tempTitle +"  "+ "\n"+likeLocale + "  "+ tempDl + "\n" + dateLocale + "  " + tempDate;
		}

		String path = "http://media.stampshare.example" + imgPath;
		Log.d(TAG, "showAlertDialog path = " + path);

		LayoutInflater inflater = LayoutInflater.from(this);
		final View view = inflater.inflate(R.layout.alert, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageAlertIcon);
		ImageLoaderForGrid imageLoader = new ImageLoaderForGrid(this);
		// The view's tag is set to the same URL handed to DisplayImage just below.
		imageView.setTag(path);
		imageLoader.DisplayImage(path, this, imageView);

		TextView lblMessage = (TextView) view.findViewById(R.id.lblMessage);
		lblMessage.setText(tempMsg);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);
		builder.setMessage(null)
		.setPositiveButton(getResources().getString(R.string.favoriteadd), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// When the path is already a favourite, nothing is saved and no toast appears.
				if (!checkFavoriteStamp()) {
					saveFavorateStamp(imgPathForFavoriteSave);
					dialog.cancel();
				}
			}
		})

		.setNegativeButton(getResources().getString(R.string.share_every_one_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/** ストア(お気に入り)に保存する **/
	public void saveFavorateStamp (String path) {
		SharedPreferences wmbPreference = getSharedPreferences("UserFavorateDetails", 0);
		String str =  wmbPreference.getString("UserFavorateDetails", "[]");

		try
		{
			JSONArray jsonArray = new JSONArray(str);
			int count = jsonArray.length();

			if (count != 0) {

				Set<String> set = new HashSet<String>();
				String tmp;
				int i=0;
				while (i<count) {
					tmp= jsonArray.getString(i);
					set.add(tmp);
					i++;
				}
				set.add(path);
				JSONArray jsonArray_1 = new JSONArray(set);
				String json = jsonArray_1.toString();
				getSharedPreferences("UserFavorateDetails", 0).edit().putString("UserFavorateDetails", json).commit();
			} else {

				// An empty stored array (the default "[]") takes this branch and becomes a
				// one-element array.
				JSONArray jsonArray_0 = new JSONArray();
				jsonArray_0.put(path);
				String json = jsonArray_0.toString();
				getSharedPreferences("UserFavorateDetails", 0).edit().putString("UserFavorateDetails", json).commit();
			}
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.favoriteadded), Toast.LENGTH_LONG).show();
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.favoriteaddedfail), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Each stored entry must be a JSON object with a "uid" key; an entry without one raises
	 * JSONException, which ends the scan and returns false. pUid must be non-null since equals is
	 * called on it.
	 */
	private boolean checkFollowUser (String pUid) {
		SharedPreferences wmbPreference = getSharedPreferences("UserFollowDetails", 0);
		String str = wmbPreference.getString("UserFollowDetails", "[]");
		Log.d(TAG, "checkFollowUser read " + str);

		JSONObject oitem;
		String uid;
		boolean isFollowUser = false;

		try
		{
			JSONArray jsonArray = new JSONArray(str);
			int count = jsonArray.length();

			if (count != 0) {
				int i=0;
				while (i<count) {
					oitem = jsonArray.getJSONObject(i);
					uid = oitem.getString("uid");
					if (pUid.equals(uid)) {
						isFollowUser = true;
						return isFollowUser;
					}
					i++;
				}
			}
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		return isFollowUser;
	}

	/** フォロイワーに保存する **/
	public void saveFollowUserProfile (UserProfile userProfile) {
		SharedPreferences wmbPreference = getSharedPreferences("UserFollowDetails", 0);
		String str = wmbPreference.getString("UserFollowDetails", "[]");

		try
		{
			JSONArray jsonArray = new JSONArray(str);
			int count = jsonArray.length();

			if (count != 0) {
				JSONObject oitem;
				JSONArray newJsonArray = new JSONArray();
				int i=0;
				while (i<count) {
					oitem = jsonArray.getJSONObject(i);
					newJsonArray.put(oitem);
					i++;
				}

				JSONObject newItem = new JSONObject();

				newItem.put("uid", userProfile.getUid());
				newItem.put("name", userProfile.getName());
				newItem.put("image_s", userProfile.getImage_s());
				newItem.put("image_m", userProfile.getImage_m());
				newItem.put("image_l", userProfile.getImage_l());
				newItem.put("image", userProfile.getImage());
				newItem.put("country", userProfile.getCountry());
				newItem.put("national_flag_s", userProfile.getNational_flag_s());
				newItem.put("national_flag_m", userProfile.getNational_flag_m());
				newItem.put("national_flag_l", userProfile.getNational_flag_l());
				newItem.put("followers", userProfile.getFollowers());
				newItem.put("stamps", userProfile.getStamps());
				newJsonArray.put(newItem);
				String json = newJsonArray.toString();
				Log.d(TAG, "saveFollowUser count = " + count + " jsonArray " + json);

				// commit writes the preference synchronously before the success toast is shown.
				getSharedPreferences("UserFollowDetails", 0).edit().putString("UserFollowDetails", json).commit();
			} else if (count == 0) {

				JSONArray newJsonArray = new JSONArray();
				JSONObject newItem = new JSONObject();

				newItem.put("uid", userProfile.getUid());
				newItem.put("name", userProfile.getName());
				newItem.put("image_s", userProfile.getImage_s());
				newItem.put("image_m", userProfile.getImage_m());
				newItem.put("image_l", userProfile.getImage_l());
				newItem.put("image", userProfile.getImage());
				newItem.put("country", userProfile.getCountry());
				newItem.put("national_flag_s", userProfile.getNational_flag_s());
				newItem.put("national_flag_m", userProfile.getNational_flag_m());
				newItem.put("national_flag_l", userProfile.getNational_flag_l());
				newItem.put("followers", userProfile.getFollowers());
				newItem.put("stamps", userProfile.getStamps());
				newJsonArray.put(newItem);
				String json = newJsonArray.toString();
				Log.d(TAG, "saveFollowUser count == 0 jsonArray " + json);
				getSharedPreferences("UserFollowDetails", 0).edit().putString("UserFollowDetails", json).commit();
			}
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.followadded), Toast.LENGTH_LONG).show();
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.followaddedfail), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.user_profile_close:
				finish();
				break;
			case R.id.profile_add_to_follow_bt:

				// followUserProfile is null until a profile has loaded, so the button does nothing
				// before then. The local list and button label change first; the server request
				// then runs on its own thread and its reply lands in followResult, after which
				// onFollowCompleted runs with an empty body.
				if (followUserProfile != null && !checkFollowUser(uidForFollowSave)) {
					saveFollowUserProfile(followUserProfile);
					profileAddToFollowBt.setText(R.string.followed);
					Runnable run = new Runnable() {
						public void run() {
							try {
								followCreator();
							} catch (Exception e) {
								System.out.println("XML Pasing Excpetion = " + e);
							}
						}
					};
					Thread thread = new Thread(run);
					thread.start();
				}
				break;
		default:
			break;
        }
    }

	/** 戻す **/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The progress dialog is dismissed on any returning result, before the request code is
		// checked.
		m_ProgressDialog.dismiss();

		switch (requestCode) {
			case REQUEST_CODE_POST_PROFILE:

				// Code 100 marks the profile as registered and returns 2 to the caller; 101 clears
				// the flag and returns 3. Any other code changes nothing but still refreshes the
				// grid.
				if (resultCode == 100) {

					// restore is called before the flag change so that save writes back the other
					// stored profile fields together with it.
					registerProfile.restore();
					registerProfile.setRegistFlag(true);
					registerProfile.save();

					setResult(2);
					alertPostImage(R.string.post_profile_post_successful);

				} else if (resultCode == 101) {

					registerProfile.restore();
					registerProfile.setRegistFlag(false);
					registerProfile.save();

					setResult(3);
					alertPostImage(R.string.post_profile_post_error);

				}

				adapter.notifyDataSetChanged();
				break;
		}
	}


	/** 投稿結果をアラートで知らせる */
	private void alertPostImage(int id_message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(id_message);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				//メイン画面に戻る
				setResult(2);
				finish();
			}
		});
		builder.show();
	}



	/**
	 * Runs on a worker thread: fetches one stamp page as XML, parses it with a SAX handler, and
	 * hands the result to the UI thread. The parsed rows are read from a static list on the parser
	 * class.
	 */
	private void loadCreatorStamps() {
		try {

			// ///////////////////////////////////////////////////////////
			// Start the XML Parsing
			// ///////////////////////////////////////////////////////////
			// create a instance of SAX Parser
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();

			// create the reader (scanner)
			XMLReader xr = sp.getXMLReader();

			String sUrl = "http://www.stampshare.example/api/users/profile/stamps?uid=" + uidForCreator + "&page=" + page;
			Log.d(TAG, "loadCreatorStamps() sUrl " + sUrl);
			URL sourceUrl = new URL(sUrl);

			// create instance of parser
			StampListGridViewXMLParser parser = new StampListGridViewXMLParser();

			// create instance of SaxHandler
			xr.setContentHandler(parser);

			// create inputSource instance of url and pass to parse to parser
			InputStream stream = sourceUrl.openStream();
			try {
				xr.parse(new InputSource(stream)); // parsing
			} finally {
				stream.close();
			}

			// The rows are copied here because the add runs later on the UI thread, and by then a
			// later parse may have changed the static list.
			final ArrayList<DIYImageVO> loaded = new ArrayList<DIYImageVO>(StampListGridViewXMLParser.sitesAllList);
			runOnUiThread(new Runnable() {
				public void run() {
					allList.addAll(loaded);
				}
			});

			// A page shorter than 30 rows counts as the last one; for example 12 rows sets
			// inLastPage to true and a full page of 30 sets it to false.
			if (StampListGridViewXMLParser.sitesAllList.size() < 30) {
				inLastPage = true;
			} else {
				inLastPage = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				public void run() {
					// The page number is rolled back so that the next loadNextPage asks for the
					// same page again; for example a failed page 3 leaves page at 2.
					page = page - 1;
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.SERVER_ERROR), Toast.LENGTH_LONG).show();
				}
			});
		}

		// Posted after the addAll Runnable, so the UI thread's queue runs the append before this
		// refresh.
		runOnUiThread(onCreatorStampsLoaded);
	}

	private Runnable onCreatorStampsLoaded = new Runnable() {
		public void run() {
			Log.d(TAG, "onCreatorStampsLoaded");

			// The refresh here is skipped for an empty list or a last page. On the first load
			// isFirstTime still refreshes once, so a single page of 12 stamps is shown.
			if ((allList != null) && (allList.size() > 0) && (!inLastPage)) {
				try {
					Log.d(TAG, "onCreatorStampsLoaded adapter.notifyDataSetChanged()");
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			Log.d(TAG, "onCreatorStampsLoaded m_ProgressDialog.dismiss()");
			m_ProgressDialog.dismiss();

			if (isFirstTime) {
				isFirstTime = false;
				adapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * The progress dialog is hidden, page is raised and a fetch thread started, then the dialog is
	 * shown again until onCreatorStampsLoaded hides it.
	 */
	public void loadNextPage() {
		Log.d(TAG, "loadNextPage page+1 " + (page+1));
		m_ProgressDialog.dismiss();
		page = page + 1;
			Runnable run = new Runnable() {
				public void run() {
					try {
						loadCreatorStamps();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};

			// fire our thread
			Thread thread = new Thread(run);
			thread.start();

			m_ProgressDialog.show();
	}

	// inputsteamからのstringの取得
	public String getDataFromInternet(String... params) {
		HttpClient client = new DefaultHttpClient();
		HttpGet request = new HttpGet();

		BufferedReader in = null;
		String data = null;
		try {
			request.setURI(new URI(params[0]));
			HttpResponse response = client.execute(request);

			in = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));
			StringBuffer sb = new StringBuffer("");

			while (true) {
				String line = in.readLine();
				if (line == null) {
					break;
				}
				sb.append(line);
			}

			in.close();
			data = sb.toString();
			return data;
		} catch (Exception e) {
			return data;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			client.getConnectionManager().shutdown();
		}
	}

	// ////////////////////////////////////////////////////////////////////
	// XMLから投稿者情報（画像、フラグ、、、）を取得
	// //////////////////////////////////////////////////////////////////
	private void loadCreatorProfile() {
		try {

			// ///////////////////////////////////////////////////////////
			// Start the XML Parsing
			// ///////////////////////////////////////////////////////////
			// create a instance of SAX Parser
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();

			// create the reader (scanner)
			XMLReader xr = sp.getXMLReader();

			// 初ユーザ情報を取得
			String sUrl = "http://www.stampshare.example/api/users/profile/show?uid=" + uidForCreator;
			Log.d(TAG, "loadCreatorProfile() sUrl " + sUrl);
			URL sourceUrl = new URL(sUrl);

			// create instance of parser
			FollowShowXMLParser parser = new FollowShowXMLParser();

			// create instance of SaxHandler
			xr.setContentHandler(parser);

			// create inputSource instance of url and pass to parse to parser
			InputStream stream = sourceUrl.openStream();
			try {
				xr.parse(new InputSource(stream)); // parsing
			} finally {
				stream.close();
			}

			if (FollowShowXMLParser.sitesAllList.size() > 0) {
				followUserProfile = FollowShowXMLParser.sitesAllList.get(0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		runOnUiThread(onCreatorProfileLoaded);
	}

	private Runnable onCreatorProfileLoaded = new Runnable() {
		public void run() {

			// With no profile loaded the header and the follow button are left at their layout
			// defaults.
			if (followUserProfile != null) {

				// Profile Image

				ImageLoaderForGrid imageLoader = new ImageLoaderForGrid(UserProfileGridViewActivity.this);

				// The profile picture is fetched from the media host, but the flag image below
				// from the web host.
				String imagePath = "http://media.stampshare.example" + followUserProfile.getImage_s();
				Log.d(TAG, "onCreatorProfileLoaded getImage_s " + imagePath);

				profileImage.setTag(imagePath);
				imageLoader.DisplayImage(imagePath, UserProfileGridViewActivity.this, profileImage);

				// Flag　Image
				imagePath = "http://www.stampshare.example" + followUserProfile.getNational_flag_s();
				Log.d(TAG, "onCreatorProfileLoaded getNational_flag_s " + imagePath);
				profileFlagImage.setTag(imagePath);
				imageLoader.DisplayImage(imagePath, UserProfileGridViewActivity.this, profileFlagImage);

				profileFlagText.setText("" + followUserProfile.getCountry());

				profileName.setText("" + followUserProfile.getName());
				profileStampPostCount.setText("" + followUserProfile.getStamps());
				profileFollowerCount.setText("" + followUserProfile.getFollowers());

				// Sets uidForFollowSave to the creator's uid before the follow check, so the
				// button label matches this creator.
				uidForFollowSave = followUserProfile.getUid();

				if (!checkFollowUser(uidForFollowSave)) {
					profileAddToFollowBt.setText(R.string.followadd);
				} else {
					profileAddToFollowBt.setText(R.string.followed);
				}
			}
		}
	};

	private Runnable onFollowCompleted = new Runnable() {
		public void run() {
		}
	};

	// /////////////////////////////////////////////////////////////////////
	// フォロワ
	// /////////////////////////////////////////////////////////////////////
	private void followCreator() {
		try {

			// create a instance of SAX Parser
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();

			// create the reader (scanner)
			XMLReader xr = sp.getXMLReader();

			// フォロー登録をサーバへ送信
			String sUrl = "http://www.stampshare.example/api/users/profile/follow?uid=" + currentUID + "&target_uid=" + uidForCreator;
			Log.d(TAG, "followCreator() sUrl " + sUrl);
			URL sourceUrl = new URL(sUrl);

			// create instance of parser
			FollowShowXMLParser parser = new FollowShowXMLParser();

			// create instance of SaxHandler
			xr.setContentHandler(parser);

			// create inputSource instance of url and pass to parse to parser
			InputStream stream = sourceUrl.openStream();
			try {
				xr.parse(new InputSource(stream)); // parsing
			} finally {
				stream.close();
			}

			if (FollowShowXMLParser.sitesAllList.size() > 0) {
				followResult = FollowShowXMLParser.sitesAllList.get(0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		runOnUiThread(onFollowCompleted);
	}

	@Override
	public void onBackPressed() {

		// Drawables are detached before finish, so the views are already cleared when onDestroy
		// runs unbindDrawables a second time.
		unbindDrawables(root);
		System.gc();

		finish();
		super.onBackPressed();
	}

	/** メモリの開放 **/
	@Override
	protected void onDestroy() {
		unbindDrawables(root);
		System.gc();
		super.onDestroy();
	}

	/** 画像の破棄 */
	private void unbindDrawables(View view) {

		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			try {
				if (!(view instanceof AdapterView<?>)) {
					((ViewGroup) view).removeAllViews();
				}
			} catch (Exception e) {
			}
		}
	}
}
