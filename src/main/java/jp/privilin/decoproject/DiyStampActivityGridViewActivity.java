/*
 * Shows a paged grid of posted stamps fetched as XML, and lets the user open each one in a dialog,
 * save its cached image path as a favorite, or open the poster's profile. onCreate shows a
 * progress dialog and starts a worker thread. That thread first registers a uid when none is
 * stored, then calls loadPostList. loadPostList parses one page, appends its items to allList on
 * the UI thread and posts onPostListLoaded, which refreshes the adapter and dismisses the dialog;
 * loadNextPage increments page and repeats that path. Favorites and followed users are kept as
 * JSON array strings in two separate SharedPreferences files, each read and rewritten whole on
 * every change.
 */
package jp.privilin.decoproject;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jp.privilin.decoproject.internet.DIYImageVO;
import jp.privilin.decoproject.internet.FileCache;
import jp.privilin.decoproject.internet.UserProfile;
import jp.privilin.decoproject.model.RegisterProfile;
import jp.privilin.decoproject.utils.FollowShowXMLParser;
import jp.privilin.decoproject.utils.GridImageAdapter;
import jp.privilin.decoproject.utils.GridViewXMLParser;
import jp.privilin.decoproject.utils.ImageLoaderForGrid;
import jp.privilin.decoproject.utils.StringUtils;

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
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Implements View.OnClickListener so that onClick can handle the three buttons registered at the
 * end of onCreate.
 */
public class DiyStampActivityGridViewActivity extends  BaseActivity implements View.OnClickListener{
	private final String TAG = "DiyStampActivityGridViewActivity";

	/**
	 * Request code checked in onActivityResult; for this code, results 100 and 101 set or clear
	 * the stored profile's register flag.
	 */
	private static final int REQUEST_CODE_POST_PROFILE = 1;
	
	private RelativeLayout root;
	GridView gridview;
	/**
	 * Backing list shared with the adapter; items are appended only on the UI thread and read by
	 * position in the item click handler.
	 */
	private ArrayList<DIYImageVO> allList = new ArrayList<DIYImageVO>();

	/**
	 * One-based page number sent in the post-list query; loadNextPage increments it before each
	 * further load.
	 */
	int page = 1;
	private boolean isFirstTime = true;
	SharedPreferences preferences;
	private ProgressDialog m_ProgressDialog = null;
	/**
	 * Set by loadPostList when a page returns fewer than 30 items; while it is true,
	 * onPostListLoaded skips its first notifyDataSetChanged call.
	 */
	boolean inLastPage = false;
	
	private String currentUID = null;
	
	private RegisterProfile registerProfile;
	
	private Account[] accounts = null;
	
	private final int RESULT_NOT_FINISH = 7;
	
	private GridImageAdapter adapter;
    /**
     * Absolute path of the gift-cache file for the item opened last in showAlertDialog;
     * checkFavoriteStamp compares against it and the favorite button saves it.
     */
    private String imgPathForFavoriteSave;
    /**
     * Uid of the poster of the item opened last; the profile button passes it on and
     * loadFollowProfile puts it in its query.
     */
    private String uidForFollowSave;
    private FileCache fileCache;

	/**
	 * Posted to the UI thread at the end of every loadPostList call, whether the load succeeded or
	 * failed, so the progress dialog is dismissed either way.
	 */
	private Runnable onPostListLoaded = new Runnable() {
		public void run() {
			Log.d(TAG, "onPostListLoaded");
			
			// 画像イメージを表示させる
			if(allList != null && allList.size() > 0 && !inLastPage) {
				try {
				   	Log.d(TAG, "onPostListLoaded adapter.notifyDataSetChanged()");
				   	adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			Log.d(TAG, "onPostListLoaded m_ProgressDialog.dismiss()");
			m_ProgressDialog.dismiss();
			
			// On the first load the adapter is refreshed even when the first page was also the
			// last, because the check above skips its refresh whenever inLastPage is true.
			if(true == isFirstTime) {
				isFirstTime = false;
				Log.d(TAG, "onPostListLoaded isFirstTime == true");
				adapter.notifyDataSetChanged();
			}
		}
	};
	
	private Runnable onUidRegistered = new Runnable() {
		public void run() {
		}
	};
	
	/**
	 * Posted from the catch block in registerUid; it can show a toast because it runs on the UI
	 * thread.
	 */
	private Runnable onUidRegistrationFailed = new Runnable() {
		public void run() {
			Toast.makeText(getApplicationContext(), "UID failed...", Toast.LENGTH_LONG).show(); 
		}
	};
	
	private Runnable onFollowProfileLoaded = new Runnable() {
		public void run() {
			
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grid_view_poststamplist);
		root = (RelativeLayout) findViewById(R.id.root);
		
		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
	    // Shown before the worker thread starts. onPostListLoaded above dismisses it once the
	    // first page has loaded.
	    m_ProgressDialog = ProgressDialog.show(this, null, getResources().getString(R.string.pleasewait), true);
	    
	    registerProfile = new RegisterProfile(this);
	    
		gridview = (GridView) findViewById(R.id.gridview);
		// The adapter holds allList itself, and loadPostList appends to that same list, so
		// notifyDataSetChanged is enough to show new items.
		adapter = new GridImageAdapter(this, allList, 1000000000);
		gridview.setAdapter(adapter);
	    
	    // Registration, when needed, finishes before the list request starts, because both run in
	    // sequence on this one thread; an exception from either is logged and does not stop the
	    // other.
	    new Thread(new Runnable() {
			
			public void run() {
				if(needsUidRegistration()) {
					try {
						Log.d(TAG, "onCreate call registerUid");
						registerUid();
					} catch (Exception e) {
						System.out.println("XML Pasing Excpetion = " + e);
						Log.e(getClass().getName(), "onCreate", e);
					}
				}
				try {
					loadPostList();
				} catch (Exception e) {
					System.out.println("XML Pasing Excpetion = " + e);
				}
			}
		}).start();
		
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Clears the previously opened item's path; showAlertDialog sets it again for the
				// item just clicked.
				if(imgPathForFavoriteSave != null) {
					imgPathForFavoriteSave = null;
				}
	
				// The clicked position maps straight into allList.
				DIYImageVO vo = allList.get(position);
				
				showAlertDialog(vo);
			}
		});
		
		findViewById(R.id.share_every_one_bt_ok).setOnClickListener(this);
		findViewById(R.id.share_every_one_bt_cancle).setOnClickListener(this);
		findViewById(R.id.following_bt).setOnClickListener(this);
	}
	
	/**
	 * Reports whether imgPathForFavoriteSave is already among the stored favorites by scanning the
	 * JSON array of path strings, returning at the first match. It expects showAlertDialog to have
	 * set the field first. A malformed stored string is logged and counts as not found. Example:
	 * stored ["/a.png","/b.png"] with the field set to /b.png returns true at index 1.
	 */
	private boolean checkFavoriteStamp() {
		SharedPreferences settings = getSharedPreferences("UserFavorateDetails", 0);
		// A missing key defaults to an empty array, so a first check finds nothing and count is 0.
		String result = settings.getString("UserFavorateDetails", "[]");
		boolean isSaveToFavorite = false;
		
		try {
			JSONArray jsonArray = new JSONArray(result);
			int count = jsonArray.length();
			
			if(count != 0) {
				for(int i=0; i<count; i++) {
					String path = jsonArray.getString(i);
					isSaveToFavorite = false;
					
					if(imgPathForFavoriteSave.equals(path)) {
						return true;
					}
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return isSaveToFavorite;
	}

	/**
	 * Builds the detail dialog for one item. It holds a message block, the thumbnail loaded from
	 * the media host, and buttons to add a favorite or cancel. When the item has a uid it also
	 * gets a button that opens the poster's profile. It also copies the image into the gift cache
	 * and records that file's path and the uid in fields that the button handlers read later.
	 */
	public void showAlertDialog(DIYImageVO vo) {
		// The image url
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
		
		String titlelocale = getResources().getString(R.string.titlelocale);
		String namelocale = getResources().getString(R.string.namelocale);
		String likelocale = getResources().getString(R.string.likelocale);
		String date = getResources().getString(R.string.datelocale);
		
		String tempMsg = null;
		
		// The name line is included only when the name is non-empty; otherwise the message has
		// three lines: title, download count and date.
		if(StringUtils.isNotEmpty(vo.getName()) ) {
			tempMsg = titlelocale + "  " + tempTitle + "  "
					+ "\n"
					+ namelocale + "  " + vo.getName() + "\n"
					+ likelocale + "  " + tempDl + "\n"
					+ date + "  " + tempDate
					;
		} else {
			tempMsg = titlelocale + "  " + tempTitle + "  "
				+ "\n"
				+ likelocale + "  " + tempDl + "\n"
				+ date + "  " + tempDate
				;
}
		
		// The dialog image always comes from the thumbnail path, whatever the screen size.
		String path = "http://media-bucket.example" + imgPath;
		Log.d(TAG, "showAlertDialog path = " + path);
		AlertDialog.Builder builder = new AlertDialog.Builder(DiyStampActivityGridViewActivity.this);
		
	    LayoutInflater inflater = LayoutInflater.from(DiyStampActivityGridViewActivity.this);
	    final View textEntryView = inflater.inflate(R.layout.alert, null);
	    ImageView imageAlertIcon = (ImageView)textEntryView.findViewById(R.id.imageAlertIcon);
	    
	    ImageLoaderForGrid loaderForGrid = new ImageLoaderForGrid(this);		
		imageAlertIcon.setTag(path);
		loaderForGrid.DisplayImage(path,this,imageAlertIcon);
	    
		// cache to gift folder
		uidForFollowSave = vo.getUid();
		fileCache = new FileCache(this, "gift");
		
	    String cachePath = null;
	    
	    // The cache file name is taken from the thumbnail path on very small screens and from the
	    // full path otherwise, while the copied source is always the thumbnail url.
	    if(verrySmallScreen) {
	    	cachePath = vo.getThumbnailPath();
	    } else {
	    	cachePath = vo.getPath();
	    }
	    // This local path is what a favorite stores, so favorites refer to cached files rather
	    // than remote urls.
	    imgPathForFavoriteSave = fileCache.getFile(cachePath).getAbsolutePath();
	    loaderForGrid.fileCopyToGiftCache(path, imgPathForFavoriteSave);
	    
		TextView lblMessage = (TextView) textEntryView.findViewById(R.id.lblMessage);
		lblMessage.setText(tempMsg);
	    
	    builder.setView(textEntryView);
	    builder.setMessage(null)
			    .setPositiveButton(getResources().getString(R.string.favoriteadd), new DialogInterface.OnClickListener() {
					   public void onClick(DialogInterface dialog, int id) {
						   // Saves only when the path is not stored yet; if it already is, this
						   // handler does nothing further.
						   if(!checkFavoriteStamp()) {
							   // add the path to the list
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

		// Go to UserProfile
	    if(StringUtils.isNotEmpty(vo.getUid())) {
			builder.setMessage(null)
				   .setNeutralButton(getResources().getString(R.string.user_profile), new DialogInterface.OnClickListener() {
					   public void onClick(DialogInterface dialog, int id) {
						   Intent intent = new Intent(DiyStampActivityGridViewActivity.this, UserProfileGridViewActivity.class);
						   // uidForFollowSave is read when the button is clicked, so it holds the
						   // uid of the item opened most recently.
						   intent.putExtra("creator_uid", uidForFollowSave);
						   startActivity(intent);
						   dialog.cancel();
					   }
					});
		}
		
	    builder.create().show();
	}

	/**
	 * Adds path to the stored favorites and shows a success toast. With existing entries it
	 * rebuilds them through a HashSet, which drops duplicates; with none it writes a one-element
	 * array. Example: stored ["/a"] plus "/b" writes two entries, while adding "/a" again still
	 * writes one. A parse failure shows the failure toast and writes nothing.
	 */
	public void saveFavorateStamp(String path) {
		SharedPreferences settings = getSharedPreferences("UserFavorateDetails", 0);
		String result = settings.getString("UserFavorateDetails", "[]");
		
		try {
			JSONArray jsonArray = new JSONArray(result);
			int count = jsonArray.length();
			
			if(count != 0) {
				Set<String> set = new HashSet<String>();
				
				for(int i=0; i<count; i++) {
					String favoratePath = jsonArray.getString(i);
					set.add(favoratePath);
				}
				
				set.add(path);
				// JSONArray(Collection) follows the set's iteration order, so the saved order can
				// differ from the order in which paths were added.
				JSONArray json = new JSONArray(set);
				
				String jsonString = json.toString();
				
				// commit writes synchronously; both branches write the same key in the same
				// preferences file.
				this.getSharedPreferences("UserFavorateDetails", 0).edit().putString("UserFavorateDetails", jsonString).commit();
			} else {
				JSONArray json = new JSONArray();
				
				json.put(path);
				String jsonString = json.toString();
				
				this.getSharedPreferences("UserFavorateDetails", 0).edit().putString("UserFavorateDetails", jsonString).commit();
			}
			
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.favoriteadded), Toast.LENGTH_LONG).show();
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.favoriteaddedfail), Toast.LENGTH_LONG).show();
		}
	}
	
    /**
     * True when the follow list holds at least one entry; malformed JSON counts as empty. onClick
     * uses it to decide whether to open the follow list or show a toast.
     */
    private boolean isExistFollowUser() {
			boolean isFollowUser = false;
			SharedPreferences settings = getSharedPreferences("UserFollowDetails", 0);
	    	String result = settings.getString("UserFollowDetails", "[]");
			Log.d(TAG, "isExistFollowUser read " + result);
			
			try {
				JSONArray jsonArray = new JSONArray(result);
				int count = jsonArray.length();
				
				if(count != 0) {
					isFollowUser = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return isFollowUser;
    }
    
    /**
     * Looks for an entry whose "uid" equals pUid and returns at the first match. An entry that is
     * not an object, or that lacks "uid", throws JSONException, which ends the scan and returns
     * false.
     */
    private boolean checkFollowUser(String pUid) {
			boolean isFollowUser = false;
			SharedPreferences settings = getSharedPreferences("UserFollowDetails", 0);
	    	String result = settings.getString("UserFollowDetails", "[]");
			Log.d(TAG, "checkFollowUser read " + result);
			
			try {
				JSONArray jsonArray = new JSONArray(result);
				int count = jsonArray.length();
				
				if(count != 0) {
					for(int i=0; i<count; i++) {
						JSONObject jsonObj = jsonArray.getJSONObject(i);
						
						String uid = jsonObj.getString("uid");
						if(pUid.equals(uid)) {
							isFollowUser = true;
							return isFollowUser;
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return isFollowUser;
    }
	
	/**
	 * Appends one profile object to the stored follow list and rewrites it, then shows a toast. No
	 * uid comparison happens here, so saving the same uid twice leaves two entries. A parse
	 * failure shows the failure toast and writes nothing.
	 */
	public void saveFollowUserProfile(UserProfile userProfile) {
		SharedPreferences settings = getSharedPreferences("UserFollowDetails", 0);
    	String result = settings.getString("UserFollowDetails", "[]");
		
		try {
			JSONArray jsonArray = new JSONArray(result);
			int count = jsonArray.length();
			
			if(count != 0) {
				// Existing entries are copied in order into a new array, and the new profile goes
				// last. Example: two stored profiles give count 2 and a saved array of three.
				JSONArray json = new JSONArray();
				
				for(int i=0; i<count; i++) {
					JSONObject jsonItem = jsonArray.getJSONObject(i);
					json.put(jsonItem);
				}
				
				// JSONObject.put with a null value removes the key, so profile values that are
				// null do not appear in the saved entry.
				JSONObject jsonItem = new JSONObject();
				jsonItem.put("uid", userProfile.getUid()); 
				jsonItem.put("name", userProfile.getName()); 
				jsonItem.put("image_s", userProfile.getImage_s());
				jsonItem.put("image_m", userProfile.getImage_m()); 
				jsonItem.put("image_l", userProfile.getImage_l()); 
				jsonItem.put("image", userProfile.getImage());
				jsonItem.put("country", userProfile.getCountry()); 
				jsonItem.put("national_flag_s", userProfile.getNational_flag_s());
				jsonItem.put("national_flag_m", userProfile.getNational_flag_m()); 
				jsonItem.put("national_flag_l", userProfile.getNational_flag_l()); 
				jsonItem.put("followers", userProfile.getFollowers());
				jsonItem.put("stamps", userProfile.getStamps());
				json.put(jsonItem);
				String jsonString = json.toString();
				
				Log.d(TAG, "saveFollowUser count = " + count + " jsonArray " + jsonString);
				
				this.getSharedPreferences("UserFollowDetails", 0).edit().putString("UserFollowDetails", jsonString).commit();
			} else {
				JSONArray json = new JSONArray();
				JSONObject jsonItem = new JSONObject();
				jsonItem.put("uid", userProfile.getUid()); 
				jsonItem.put("name", userProfile.getName()); 
				jsonItem.put("image_s", userProfile.getImage_s());
				jsonItem.put("image_m", userProfile.getImage_m()); 
				jsonItem.put("image_l", userProfile.getImage_l()); 
				jsonItem.put("image", userProfile.getImage());
				jsonItem.put("country", userProfile.getCountry()); 
				jsonItem.put("national_flag_s", userProfile.getNational_flag_s());
				jsonItem.put("national_flag_m", userProfile.getNational_flag_m()); 
				jsonItem.put("national_flag_l", userProfile.getNational_flag_l()); 
				jsonItem.put("followers", userProfile.getFollowers());
				jsonItem.put("stamps", userProfile.getStamps());
				json.put(jsonItem);
				String jsonString = json.toString();
				
				Log.d(TAG, "saveFollowUser count == 0 jsonArray " + jsonString);
				
				this.getSharedPreferences("UserFollowDetails", 0).edit().putString("UserFollowDetails", jsonString).commit();
			}
			
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.followadded), Toast.LENGTH_LONG).show();
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.followaddedfail), Toast.LENGTH_LONG).show();
		}
	}
    
    
	/**
	 * Dispatches the three buttons registered in onCreate. Ok opens DiyStampActivity. Following
	 * opens the follow list only when at least one user is stored. Cancel closes this screen.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.share_every_one_bt_ok:
					Intent intent = new Intent(DiyStampActivityGridViewActivity.this, DiyStampActivity.class);
					startActivity(intent);
				break;
				
				
			case R.id.following_bt:
				if(isExistFollowUser()) {
					// go follow list page
					startActivity(new Intent(DiyStampActivityGridViewActivity.this, FollowListGridViewActivity.class));
				} else {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.follow_nofollow), Toast.LENGTH_LONG).show(); 
				}
				
				
				break;
				
				
			case R.id.share_every_one_bt_cancle:
				finish();
				break;
		}
	}

	/**
	 * Dismisses the progress dialog for any returned result. For REQUEST_CODE_POST_PROFILE, result
	 * 100 sets the register flag and result code 2, and result 101 clears the flag and sets result
	 * code 3, each followed by a message dialog. Other result codes for this request only refresh
	 * the adapter.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		m_ProgressDialog.dismiss();
		if (requestCode == REQUEST_CODE_POST_PROFILE) {
			if (resultCode == 100) {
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
		}
	}
	
	/**
	 * Shows a one-button message; pressing ok sets result 2 and closes this screen, which replaces
	 * the 3 set for a failed post.
	 */
	private void alertPostImage(int id_message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(id_message);
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						setResult(2);
						finish();
					}
				});
		builder.show();
	}

	/**
	 * XML Parsing
	 */
	private void loadPostList() {
		// Fetches the current page, parses it with GridViewXMLParser, and then reads the items
		// from that parser's static sitesAllList.
		try {
		   		/* Get a SAXParser from the SAXPArserFactory. */
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
	
				/* Get the XMLReader of the SAXParser we created. */
				XMLReader xr = sp.getXMLReader();
	
				/* Create a new ContentHandler and apply it to the XML-Reader */
				String sUrl = "http://www.service.example/api/postlist.php?p=" + page;
				Log.d(TAG, "loadPostList() sUrl " + sUrl);
				
				URL sourceUrl = new URL(sUrl);
				GridViewXMLParser parser = new GridViewXMLParser(); 
				xr.setContentHandler(parser);
	
				/* Parse the xml-data from our URL. */
				xr.parse(new InputSource(sourceUrl.openStream()));
				/* parsing has finished. */
				
				final ArrayList<DIYImageVO> fetched = new ArrayList<DIYImageVO>(GridViewXMLParser.sitesAllList);
				runOnUiThread(new Runnable() { public void run() { allList.addAll(fetched); } });
				// A full page is 30 items, so fewer marks the last page. Example: 30 items keeps
				// inLastPage false, and 12 sets it true. An exception skips this step and leaves
				// the flag as it was.
				if(GridViewXMLParser.sitesAllList.size() < 30) {
					inLastPage = true;
				} else {
					inLastPage = false;
				}
		   	} catch (Exception e) {
		   		e.printStackTrace();
		   	}
				
		   		// Kept outside the try so the dialog is dismissed even when fetching or parsing
		   		// fails. The append above was posted first from this thread, so it runs before
		   		// this on the UI thread.
		   		runOnUiThread(onPostListLoaded);
	}
	
	/**
	 * Starts loading the following page; it does not check inLastPage. The dialog is shown again
	 * while the thread runs, and onPostListLoaded dismisses it.
	 */
	public void loadNextPage() {
		Log.d(TAG, "loadNextPage page+1 " + (page+1));
		m_ProgressDialog.dismiss();
		// Incremented before the thread starts, so loadPostList reads the new page number.
		page++;
		new Thread(new Runnable() {
			
			public void run() {
				try {
					loadPostList();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		m_ProgressDialog.show();
	}
	
	/**
	 * Reads the stored uid into currentUID and reports whether it is missing or empty.
	 */
	private boolean needsUidRegistration() {
		currentUID = preferences.getString("uid", "");
		boolean isNeedRegistUID = !StringUtils.isNotEmpty(currentUID);
		
		return isNeedRegistUID;
	}
	
	
	/**
	 * Returns the name of the first account of type com.google, or null when there is none. The
	 * array is fetched on the first call and kept in accounts for later calls.
	 */
	private String getPrimaryAccount() {
		AccountManager am = AccountManager.get(getApplicationContext());
		
		if(accounts == null) {
			accounts = am.getAccountsByType("com.google"); 
		}
		
		if(accounts != null && accounts.length > 0) {
			return accounts[0].name.toString();
		} 
		
		return null;
	}
	
	/**
	 * Registers or refreshes the uid. uid and e_mail are added only when non-empty, and e_mail
	 * is URL-encoded. The new uid is the text of the first child of the first
	 * <list> element. Any failure, such as no response, no list element or no text child, leaves
	 * the stored uid as it was.
	 */
	private void registerUid() {
		currentUID = preferences.getString("uid", "");
		String account = getPrimaryAccount();
		
		String sUrl = "http://service.example/users/regist/uid?api_key=YOUR_API_KEY";
		if(StringUtils.isNotEmpty(currentUID)) {
			sUrl += ("&uid=" + currentUID);
		}
		
		if(StringUtils.isNotEmpty(account)) {
			sUrl += ("&e_mail=" + Uri.encode(account));
		}
		
		Log.d(TAG, "registerUid sUrl = " + sUrl);
		
		try {
			// getDataFromInternet returns null on any failure; tmp.getBytes then throws, and the
			// catch below handles that like any other failure.
			String tmp = getDataFromInternet(sUrl);
			
			InputStream input = new ByteArrayInputStream(tmp.getBytes("UTF-8"));
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document values = db.parse(input);
			values.getDocumentElement().normalize();
			NodeList nl = values.getElementsByTagName("list");
			nl.getLength();
			Node locationsnode = nl.item(0);
			 Node nodeChild = locationsnode.getFirstChild();
			 
			 String value = nodeChild.getNodeValue();
			Log.d(TAG, "registerUid result uid = " + value);
			SharedPreferences.Editor edit = preferences.edit();
			edit.putString("uid", value);
			edit.commit();
		} catch (Exception e) {
			e.printStackTrace();
			
			// After a failure both callbacks are posted: first this failure toast, then
			// onUidRegistered, which is posted in every case.
			runOnUiThread(onUidRegistrationFailed);
		}
		runOnUiThread(onUidRegistered);
	}
	
	/**
	 * Sends a GET to params[0] and returns the whole body with its line breaks removed, because
	 * readLine strips them and the lines are joined directly. Example: a body of <a>, a newline,
	 * then <b/></a> returns <a><b/></a>. Any error returns null, and the connection manager is
	 * shut down in every case.
	 */
	public String getDataFromInternet(String... params) {
        
        HttpClient client = new DefaultHttpClient();
        HttpGet request = new HttpGet();
        BufferedReader in = null; 
        String page = null;
         
        try {
                 request.setURI(new URI(params[0]));
                 HttpResponse response = client.execute(request);
                 in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));                
                  
                 StringBuffer sb = new StringBuffer("");                
                 String line = "";
                 while ((line = in.readLine()) != null)
                  {
                          sb.append(line);
                  } 
                  
                  // The finally block closes the reader again, which covers the error path; a
                  // second close of a BufferedReader has no effect.
                  in.close();  
                  page = sb.toString(); 
        } 
        catch (Exception e) 
        { 
        } finally {
            if (in != null) {
        		try {
					in.close();
				} catch (IOException e) {
					// Ignore
				}
            }
            client.getConnectionManager().shutdown();
        }
         
         return page;
    }
	
	/**
	 * Fetches the profile for uidForFollowSave. When the parser's static list holds at least one
	 * profile, the first one is appended to the follow list through saveFollowUserProfile.
	 * onFollowProfileLoaded is posted whether or not this succeeds.
	 */
	private void loadFollowProfile() {
		try {
	   		/* Get a SAXParser from the SAXPArserFactory. */
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();

			/* Get the XMLReader of the SAXParser we created. */
			XMLReader xr = sp.getXMLReader();

			/* Create a new ContentHandler and apply it to the XML-Reader */
			String sUrl = "http://www.service.example/api/users/profile/show?uid=" + uidForFollowSave;
			Log.d(TAG, "loadFollowProfile() sUrl " + sUrl);
			
			URL sourceUrl = new URL(sUrl);
			FollowShowXMLParser parser = new FollowShowXMLParser(); 
			xr.setContentHandler(parser);

			/* Parse the xml-data from our URL. */
			xr.parse(new InputSource(sourceUrl.openStream()));
			/* parsing has finished. */
			
			if(FollowShowXMLParser.sitesAllList.size() > 0) {
				UserProfile followUserProfile = FollowShowXMLParser.sitesAllList.get(0);
				saveFollowUserProfile(followUserProfile);
			}
		   	} catch (Exception e) {
		   		e.printStackTrace();
		   	}
			
		   	runOnUiThread(onFollowProfileLoaded);
	}
	
	/**
	 * Dismisses a progress dialog that is still showing, then detaches drawable callbacks and
	 * child views throughout the layout tree.
	 */
	@Override
	protected void onDestroy() {
		if (m_ProgressDialog != null && m_ProgressDialog.isShowing()) {
			m_ProgressDialog.dismiss();
		}
		super.onDestroy();
		unbindDrawables(root);
        System.gc();
	}
	
	/**
	 * Walks the tree depth-first, clearing each background's callback, and empties each ViewGroup
	 * after visiting its children. AdapterView is skipped because its removeAllViews throws
	 * UnsupportedOperationException.
	 */
	private void unbindDrawables(View view) {
	      if (view.getBackground() != null) { 
	          view.getBackground().setCallback(null); 
	      } 
	      
	      if (view instanceof ViewGroup) { 
	          for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
	              unbindDrawables(((ViewGroup) view).getChildAt(i)); 
	          }
	          
	          try {
	        	  if(! (view instanceof AdapterView)) {
	        		  ((ViewGroup) view).removeAllViews();
	        	  }
	          } catch (Exception e) {
			} 
	      }
	  }

}
