/*
 * Shows a picker for decoration stamps and returns the chosen stamp to the calling activity. The
 * stamps are laid out in two rows inside a horizontal scroller, and five tabs choose where they
 * come from: the local favorites list, or one of four server feeds (hottest posts, random,
 * official users, followed users). The server feeds go through the ApiCallback methods.
 * onApiPreExecute clears the rows and sets isLoading, onApiSucceeded fills the rows, and
 * onApiCompleted clears isLoading; while isLoading is set, onClick ignores every tap. Paging uses
 * the shared page counter together with the prev/next arrows, which onScrollChanged reveals at
 * either end of the scroller. The selected tab is saved to default SharedPreferences in onDestroy
 * and restored in onCreate.
 */
package jp.privilin.decoproject;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URI;
import java.util.List;
import java.util.Timer;

import jp.obralia.opencameraandroid.util.StreamUtils;
import jp.privilin.decoproject.api.AbstractApi;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.api.FollowingStampsApi;
import jp.privilin.decoproject.api.OfficialStampsApi;
import jp.privilin.decoproject.api.PostListApi;
import jp.privilin.decoproject.api.profile.ProfileStampsApi;
import jp.privilin.decoproject.api.stamp.StampsRandomApi;
import jp.privilin.decoproject.delegate.ImageLoaderCompletedDelegate;
import jp.privilin.decoproject.internet.FileCache;
import jp.privilin.decoproject.jackson.OfficialProfile;
import jp.privilin.decoproject.jackson.Stamp;
import jp.privilin.decoproject.jackson.base.Artwork;
import jp.privilin.decoproject.model.FavoriteStamp;
import jp.privilin.decoproject.utils.CircleTransform;
import jp.privilin.decoproject.utils.CustomFonts;
import jp.privilin.decoproject.utils.FoldingCirclesDrawable;
import jp.privilin.decoproject.utils.GirlsCameraUtils;
import jp.privilin.decoproject.utils.LogUtils;
import jp.privilin.decoproject.utils.MyFavorite;
import jp.privilin.decoproject.utils.StringUtils;
import jp.privilin.decoproject.utils.ViewUtils;
import jp.privilin.decoproject.view.AutoInvisibleImageView;
import jp.privilin.decoproject.view.GCHorizontalScrollView;
import jp.privilin.decoproject.view.ScrollViewListener;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;

public class GirlsCameraPresentMenu5DIYActivity extends BaseActivity
        implements OnClickListener, ScrollViewListener, ApiCallback<List<Stamp>> {

    /**
     * Stamp sources behind the five tabs. The value is the number persisted as the tab index, and
     * onCreate looks the mode up through values(), so the declaration order must keep matching the
     * values 0 to 4.
     */
    private enum LoadMode {
        FavoriteList(0),
        OfficialList(1),
        New(2),
        FollowingList(3),
        Random(4);

        public int getValue() {
            return value;
        }

        private final int value;

        LoadMode(int value) {
            this.value = value;
        }
    }

    public static final String SELECTED_STAMP_KEY = "stamp";
    /**
     * SharedPreferences key that holds the persisted tab index across launches; it is written by
     * saveTabIndex and read in onCreate.
     */
    private static final String SELECTED_TAB_INDEX_KEY = "GCPresentMenu5DIYSelectTab";

    public ImageLoader imageLoader;
    private Context context;
    private LinearLayout lLayout1, lLayout2;
    private LinearLayout officialUserLayout;
    private HorizontalScrollView officialUserScrollView;
    private Handler mHandler = new Handler();
    /**
     * Daemon timer shared by both arrow views through setHandlerAndTimer; onDestroy cancels it.
     */
    private Timer mTimer = new Timer(true);
    /**
     * Whether the prev arrow may be shown. onScrollChanged consults this flag when the scroller
     * reaches its left edge.
     */
    private boolean showPenPrev = false;
    /**
     * Whether the next arrow may be shown at the right edge. It is set by stampsLoaded and
     * readFavoriteList, and onScrollChanged reads it.
     */
    private boolean showPenNext = false;
    /**
     * Category name used to build the ImageLoader and, after a server load, the FileCache. Tap
     * handlers later resolve downloaded files through that cache.
     */
    private String currentCate = "gift";
    private GCHorizontalScrollView hScrollView;

    private AutoInvisibleImageView imageViewPenPrev;
    private AutoInvisibleImageView imageViewPenNext;
    private ProgressBar progressBar;
    /**
     * Set by stampsPreLoad and cleared by stampsLoadCompleted. While it is true, onClick returns
     * at once, so a tab or page tap cannot start a second load over a running one.
     */
    private boolean isLoading = false;

    private TextView textViewMenu5DiyPage;
    private String openMode;
    /**
     * One-based page number sent to the paged APIs and used to slice the favorites list. Every tab
     * switch resets it to 1.
     */
    private int page = 1;
    private ImageButton btn1;
    private ImageButton btn2;
    private ImageButton btn3;
    private ImageButton btn4;
    private ImageButton btn5;
    private ImageView imageViewMenu5DiyClose;
    private ImageView imageViewMenu5DiyTrash;
    private ImageView imageViewMenu5DiyRandom;
    /**
     * uid of the official user whose stamps the OfficialList tab loads. It stays null until the
     * official-user list arrives or a user button is tapped, and loadStamps skips the request
     * while it is null.
     */
    private String selectOfficialUserUid;
    /**
     * Suppresses the next arrow in onScrollChanged, because the random feed is not paged.
     */
    private boolean inRandomMode = false;
    private LoadMode loadMode;
    private LinearLayout rootMenu5Diy;
    private FileCache fileCache;

    /**
     * Builds the result handed back to the caller. It carries the "callServer" flag and the local
     * image path under "pathImageDragDrop".
     */
    private static Intent createResultIntent(String pathImageDragDrop) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("callServer", "YES");
        returnIntent.putExtra("pathImageDragDrop", pathImageDragDrop);
        return returnIntent;
    }

    /**
     * Same result as above, with the selected Stamp added under SELECTED_STAMP_KEY. Both tap paths
     * in this class finish with this form.
     */
    private static Intent createResultIntent(String pathImageDragDrop, Stamp stamp) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("callServer", "YES");
        returnIntent.putExtra("pathImageDragDrop", pathImageDragDrop);
        returnIntent.putExtra(SELECTED_STAMP_KEY, stamp);
        return returnIntent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.girls_camera_pen_menu5_diy_rank);

        // getExtras() is dereferenced directly, so the starting intent must carry extras.
        openMode = getIntent().getExtras().getString("openMode");
        context = GirlsCameraPresentMenu5DIYActivity.this;

        page = 1;

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int tabIndex = prefs.getInt(SELECTED_TAB_INDEX_KEY, 0);

        // The stored number indexes values() directly. Only 0 to 4 are valid, and 0 (the favorites
        // tab) is used when nothing has been saved yet.
        loadMode = LoadMode.values()[tabIndex];

        TextView pageTipsTextView = (TextView) findViewById(R.id.textViewMenu5DiyPage_tips);
        pageTipsTextView.setTypeface(CustomFonts.getTypeFace(this));

        // Initial cache under the "stamp" category. stampsLoaded replaces it with one built from
        // currentCate once a server result arrives.
        fileCache = new FileCache(this, "stamp");
        rootMenu5Diy = (LinearLayout) findViewById(R.id.rootMenu5Diy);
        imageViewMenu5DiyClose = (ImageView) findViewById(R.id.imageViewMenu5DiyClose);
        imageViewMenu5DiyRandom = (ImageView) findViewById(R.id.imageViewMenu5DiyRandom);
        imageViewPenPrev = (AutoInvisibleImageView) findViewById(R.id.image_view_pen_prev);
        imageViewPenNext = (AutoInvisibleImageView) findViewById(R.id.image_view_pen_next);
        imageViewMenu5DiyTrash = (ImageView) findViewById(R.id.imageViewMenu5DiyTrash);
        Animation aniFadein = AnimationUtils.loadAnimation(this, R.anim.fadein);
        Animation aniFadeout = AnimationUtils.loadAnimation(this, R.anim.fadeout);

        hScrollView = (GCHorizontalScrollView) findViewById(R.id.girls_camera_pattern_horizontal_scroll_view);

        // Both arrows start hidden and share one handler, timer and pair of fade animations. Their
        // show flags start false, so scrolling cannot reveal them before a list has loaded.
        imageViewPenPrev.setHandlerAndTimer(mHandler, mTimer);
        imageViewPenPrev.setFadeinAnimation(aniFadein);
        imageViewPenPrev.setFadeoutAnimation(aniFadeout);
        imageViewPenPrev.setVisibility(View.GONE);
        showPenPrev = false;

        imageViewPenNext.setHandlerAndTimer(mHandler, mTimer);
        imageViewPenNext.setFadeinAnimation(aniFadein);
        imageViewPenNext.setFadeoutAnimation(aniFadeout);
        imageViewPenNext.setVisibility(View.GONE);
        showPenNext = false;
        imageViewMenu5DiyTrash.setVisibility(View.GONE);

        // スクロールビューのリスナを登録
        hScrollView.setScrollViewListener(this);

        // Drawable Events.
        imageViewMenu5DiyClose.setOnClickListener(this);
        // One listener handles every control; onClick dispatches on the view id.
        imageViewMenu5DiyRandom.setOnClickListener(this);
        imageViewPenNext.setOnClickListener(this);
        imageViewPenPrev.setOnClickListener(this);

        btn1 = (ImageButton) findViewById(R.id.imageViewMenu5DiyBt1);
        btn2 = (ImageButton) findViewById(R.id.imageViewMenu5DiyBt2);
        btn3 = (ImageButton) findViewById(R.id.imageViewMenu5DiyBt3);
        btn4 = (ImageButton) findViewById(R.id.imageViewMenu5DiyBt4);
        btn5 = (ImageButton) findViewById(R.id.imageViewMenu5DiyBt5);

        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);
        btn5.setOnClickListener(this);

        textViewMenu5DiyPage = (TextView) findViewById(R.id.textViewMenu5DiyPage);
        textViewMenu5DiyPage.setVisibility(View.GONE);
        textViewMenu5DiyPage.setText("");

        lLayout1 = (LinearLayout) findViewById(R.id.image_grid_line1);
        lLayout2 = (LinearLayout) findViewById(R.id.image_grid_line2);

        officialUserLayout = (LinearLayout) findViewById(R.id.official_user_layout);
        officialUserScrollView = (HorizontalScrollView) findViewById(R.id.official_user_scroll_view);

        // ProgressBar
        progressBar = (ProgressBar) findViewById(R.id.progressBarDiyMenu5);
        // The bar is given a rainbow folding-circles drawable for its indeterminate spinner and
        // stays visible until a load finishes or is skipped.
        progressBar.setMax(100);

        progressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(this).colors(
                getResources().getIntArray(R.array.rainbow)).build());

        // Highlight the last selected tab.
        selectButton (loadMode);

        // Favorites come from local storage, so they load even without a network. A server tab is
        // loaded only when a connection is present. For the OfficialList tab, selectButton above
        // has already started the official-user fetch, and loadStamps does nothing while no uid is
        // chosen; the stamps appear once that fetch succeeds and calls reloadStamps.
        boolean tmp = GirlsCameraUtils.checkConnection(this);
        if (LoadMode.FavoriteList.equals(loadMode)) {
            readFavoriteList();
        } else if (tmp == false) {
            progressBar.setVisibility(View.INVISIBLE);
            alertMessage(R.string.check_network_message, R.string.check_network_title);
        }
        else {
            if (LoadMode.FavoriteList.equals(loadMode)) {
                readFavoriteList();
            } else {
                loadStamps();
            }
        }
    }

    @Override
    public void onClick(final View v) {
        // Ignores every tap, Close included, while a server load is in flight.
        if (isLoading) {
            return;
        }
        boolean needLoadStamp = false;
        inRandomMode = false;
        // The random refresh button is hidden on every tap and shown again only by the two random
        // cases below.
        imageViewMenu5DiyRandom.setVisibility(View.INVISIBLE);
        switch (v.getId()) {
            case R.id.imageViewMenu5DiyClose:
                // Recycle layout
                recycleLayout();

                // The rows' bitmaps are released and the view tree is unbound before finishing.
                // return skips the reload step at the bottom.
                ViewUtils.unbindDrawables(rootMenu5Diy);
                System.gc();
                finish();
                return;
            case R.id.imageViewMenu5DiyBt1:
                // Load newest stamp
                page = 1;
                loadMode = LoadMode.New;
                imageViewPenPrev.setVisibility(View.INVISIBLE);
                showPenPrev = false;
                selectButton(btn1);
                needLoadStamp = true;
                break;
            case R.id.imageViewMenu5DiyBt2:
                // Load random stamp
                page = 1;
                loadMode = LoadMode.Random;
                imageViewMenu5DiyRandom.setVisibility(View.VISIBLE);
                imageViewPenPrev.setVisibility(View.INVISIBLE);
                imageViewPenNext.setVisibility(View.INVISIBLE);
                inRandomMode = true;
                showPenPrev = false;
                selectButton(btn2);
                needLoadStamp = true;
                break;
            case R.id.imageViewMenu5DiyBt3:
                // Load favorite list.
                page = 1;
                // needLoadStamp stays false here, so the final branch reads the local favorites
                // instead of calling the server.
                loadMode = LoadMode.FavoriteList;
                imageViewPenPrev.setVisibility(View.INVISIBLE);
                imageViewPenNext.setVisibility(View.INVISIBLE);
                showPenPrev = false;
                showPenNext = false;
                selectButton(btn3);
                break;
            case R.id.imageViewMenu5DiyBt4:
                // Load Official User List.
                page = 1;
                // selectButton(btn4) starts the official-user fetch. The reload below runs at once
                // with whatever uid was chosen before, or with none, and the fetch reloads again
                // with the first official user when it returns.
                loadMode = LoadMode.OfficialList;
                imageViewPenPrev.setVisibility(View.INVISIBLE);
                imageViewPenNext.setVisibility(View.INVISIBLE);
                showPenPrev = false;
                showPenNext = false;
                selectButton(btn4);
                needLoadStamp = true;
                break;
            case R.id.imageViewMenu5DiyBt5:
                // Load Follow List.
                page = 1;
                loadMode = LoadMode.FollowingList;
                imageViewPenPrev.setVisibility(View.INVISIBLE);
                imageViewPenNext.setVisibility(View.INVISIBLE);
                showPenPrev = false;
                showPenNext = false;
                selectButton(btn5);
                needLoadStamp = true;
                break;
            // Same as the Random tab: it fetches a fresh random batch and keeps the random tab
            // highlighted.
            case R.id.imageViewMenu5DiyRandom:
                // Load random stamp
                page = 1;
                loadMode = LoadMode.Random;
                imageViewMenu5DiyRandom.setVisibility(View.VISIBLE);
                imageViewPenPrev.setVisibility(View.INVISIBLE);
                imageViewPenNext.setVisibility(View.INVISIBLE);
                inRandomMode = true;
                showPenPrev = false;
                selectButton(btn2);
                needLoadStamp = true;
                break;
            case R.id.image_view_pen_prev:
                // page never drops below 1, and the arrow hides on page 1. For example, page 2
                // becomes 1 and hides the arrow, and a further tap keeps page at 1.
                if (page > 1) {
                    page--;
                }

                if (1 == page) {
                    imageViewPenPrev.setVisibility(View.INVISIBLE);
                    showPenPrev = false;
                } else {
                    imageViewPenPrev.setVisibility(View.VISIBLE);
                    showPenPrev = true;
                }
                // Paging on the favorites tab re-slices the local list; every other tab asks the
                // server for the new page.
                needLoadStamp = !LoadMode.FavoriteList.equals(loadMode);

                break;
            case R.id.image_view_pen_next:
                // page has no upper bound here. An empty server page is handled in stampsLoaded,
                // which hides the next arrow.
                page++;
                imageViewPenPrev.setVisibility(View.VISIBLE);
                showPenPrev = true;
                needLoadStamp = !LoadMode.FavoriteList.equals(loadMode);
                break;
        }

        // Any tap that does not request a server load ends by re-reading favorites. This covers
        // both the favorites tab and paging inside it.
        if (needLoadStamp) {
            reloadStamps();
        } else {
            readFavoriteList();
        }
    }

    /**
     * Checks the connection first. Without one it only hides the spinner and alerts, leaving the
     * current rows on screen; with one it clears the rows, starts the load and updates the page
     * label.
     */
    private void reloadStamps() {
        boolean tmp;
        tmp = GirlsCameraUtils.checkConnection(GirlsCameraPresentMenu5DIYActivity.this);
        if (tmp == false) {
            progressBar.setVisibility(View.INVISIBLE);
            alertMessage(R.string.check_network_message, R.string.check_network_title);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            removeAllViewsForLayout();
            loadStamps();
            textViewMenu5DiyPage.setText("pg " + page + ".");
        }
    }

    /**
     * Resets all five tabs to the normal background and highlights the given one. The official tab
     * also rebuilds and fetches the user strip, while any other tab hides and empties that strip.
     */
    private void selectButton(final ImageButton btn) {
        btn1.setBackgroundResource(R.drawable.newsegbg);
        btn2.setBackgroundResource(R.drawable.newsegbg);
        btn3.setBackgroundResource(R.drawable.newsegbg);
        btn4.setBackgroundResource(R.drawable.newsegbg);
        btn5.setBackgroundResource(R.drawable.newsegbg);
        btn.setBackgroundResource(R.drawable.newsegbgselect);
        if (btn == btn4) {
            officialUserLayout.removeAllViews();
            loadOfficialUsers();
        } else {
            removeOfficialUserViews();
        }
    }

    /**
     * Maps a mode to its tab button so that onCreate can highlight the restored tab through the
     * same path a tap uses.
     */
    private void selectButton(LoadMode loadMode) {
        switch (loadMode) {
            case FavoriteList:
                selectButton(btn3);
                break;
            case OfficialList:
                selectButton(btn4);
                break;
            case FollowingList:
                selectButton(btn5);
                break;
            case New:
                selectButton(btn1);
                break;
            case Random:
                selectButton(btn2);
                break;
        }
    }

    private void removeAllViewsForLayout() {
        lLayout1.removeAllViews();
        lLayout2.removeAllViews();
    }

    /**
     * Shows one page of the locally stored favorites, at most 20 per page, split across the two
     * rows. It clears the rows first, and a read failure is only logged, leaving the rows empty.
     */
    private void readFavoriteList() {
        removeAllViewsForLayout();
        try {
            final List<FavoriteStamp> favorites = MyFavorite.getFavoriteStampList(this);
            // Records the favorites count as a Crashlytics key so that it appears in crash
            // reports.
            Crashlytics.setInt("FavoriteStampCount", favorites.size());

            final int count = favorites.size();

            if (count == 0) {
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.nostampadded), Toast.LENGTH_LONG).show();
            } else {
                imageLoader = new ImageLoader(context, currentCate);
                int start, end;
                // With fewer than 20 favorites, the page size equals the count. For example, 7
                // favorites on page 1 gives start 0 and end 7, and page 2 gives 7 to 14, an empty
                // page. With 45 favorites, page 3 gives 40 to 60, and the loop below stops at 45.
                if (count < 20) {
                    start = ((page - 1) * count);
                    end = (page * count);
                } else {
                    start = ((page - 1) * 20);
                    end = (page * 20);
                }

                imageViewPenPrev.setVisibility(View.GONE);
                showPenPrev = false;
                showPenNext = false;

                if (start > 0) {
                    imageViewPenPrev.setVisibility(View.VISIBLE);
                    showPenPrev = true;
                }

                // The next arrow is allowed when the list reaches the end of this page. With 45
                // favorites, page 2 (end 40) allows it and page 3 (end 60) does not; with exactly
                // 40, page 2 also allows it.
                if (count >= end) {
                    showPenNext = true;
                }

                File imgFile;
                // i is bounded by both the page end and the list size. Entries whose file no
                // longer exists are skipped, but row placement still follows the index.
                for (int i = start; ((i < end) && (i < count)); i++) {
                    final FavoriteStamp favorite = favorites.get(i);
                    Bitmap myBitmap;
                    imgFile = new File(favorite.getPath());
                    if (imgFile.exists()) {
                        // Decodes the saved file with the 16-bit ARGB_4444 config and a purgeable
                        // flag, which keeps the memory use of many thumbnails down.
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inTempStorage = new byte[16 * 1024];
                        options.inScaled = true;
                        options.inPurgeable = true;
                        options.inPreferredConfig = Bitmap.Config.ARGB_4444;
                        myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);

                        LinearLayout frame = (LinearLayout) LayoutInflater.from(context).inflate(
                                R.layout.girls_camera_pattern_image, null);
                        ImageView img = (ImageView) frame.findViewById(R.id.girls_camera_pattern_image_view);
                        // The list index is stored as the tag. The click handler reads it but
                        // takes the path and artwork id from the captured favorite.
                        img.setTag(i);

                        img.setImageBitmap(myBitmap);
                        img.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    int imageIdx = (Integer) v.getTag();

                                    clearLayouts();

                                    // The returned Stamp carries only an Artwork holding the
                                    // favorite's artwork id; the image path is the favorite's
                                    // local file.
                                    Stamp stamp = new Stamp();
                                    stamp.setArtwork(new Artwork());
                                    stamp.getArtwork().setId(favorite.getArtworkId());
                                    setResult(RESULT_OK, createResultIntent(favorite.getPath(), stamp));
                                    finish();
                                } catch (Exception e) {
                                    LogUtils.logException(e);
                                }
                            }
                        });

                        imageLoader.DisplayImage(favorite.getPath(), img);

                        // The original image is saved only when the screen is not flagged as very
                        // small.
                        if (!verrySmallScreen) {
                            imageLoader.SaveOriginalImage(favorite.getPath());
                        }
                        // Even indices go to the first row and odd ones to the second, giving a
                        // two-row grid that scrolls sideways.
                        if ((i % 2) == 0) {
                            lLayout1.addView(frame);
                        } else {
                            lLayout2.addView(frame);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Starts the server request for the current mode, and its results arrive through the
     * ApiCallback methods. FavoriteList has no branch here, and Random ignores page.
     */
    private void loadStamps() {
        // The New tab requests the post list sorted by HOTTEST for the current page.
        if (LoadMode.New.equals(loadMode)) {
            // 新着
            PostListApi.Parameters parameters =
                    new PostListApi.Parameters(null, null, PostListApi.SortType.HOTTEST, page);
            new PostListApi(this, parameters).execute();
        } else if (LoadMode.FollowingList.equals(loadMode)) {
            // フォロー中モード
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // Following needs the signed-in user's uid from preferences. Without it, only the
            // spinner is hidden; no request starts, so isLoading is never set and taps keep
            // working.
            String uid = prefs.getString("uid", null);
            if (uid != null) {
                FollowingStampsApi.Parameters followingParameters =
                        new FollowingStampsApi.Parameters(uid, null, FollowingStampsApi.SortType.LATEST, page);
                // This request runs on the parallel thread-pool executor, whereas the other APIs
                // are started with plain execute().
                new FollowingStampsApi(this, followingParameters)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                progressBar.setVisibility(View.INVISIBLE);
            }
        } else if (LoadMode.OfficialList.equals(loadMode)) {
            // Without a chosen official user there is nothing to request. The spinner is hidden,
            // and loadOfficialUsers triggers the load once the first user is known.
            if (selectOfficialUserUid != null) {
                // 公式ユーザーモード
                ProfileStampsApi.Parameters stampParameters =
                        new ProfileStampsApi.Parameters(
                                selectOfficialUserUid,
                                true,
                                ProfileStampsApi.SortType.LATEST,
                                page);
                new ProfileStampsApi(this, stampParameters).execute();
            } else {
                progressBar.setVisibility(View.INVISIBLE);
            }
        } else if (LoadMode.Random.equals(loadMode)) {
            new StampsRandomApi(this).execute();
        }
    }

    @Override
    public void onApiPreExecute(AbstractApi<List<Stamp>> api) {
        stampsPreLoad();
    }

    @Override
    public void onApiCancelled(AbstractApi<List<Stamp>> api) {
    }

    @Override
    public void onApiSucceeded(AbstractApi<List<Stamp>> api, List<Stamp> result) {
        stampsLoaded(result);
    }

    /**
     * Failure only shows the message resource supplied by the API; clearing isLoading is left to
     * onApiCompleted.
     */
    @Override
    public void onApiFailed(AbstractApi<List<Stamp>> api, int resId) {
        Toast.makeText(
                getApplicationContext(),
                getResources().getString(resId), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onApiCompleted(AbstractApi<List<Stamp>> api) {
        stampsLoadCompleted();
    }

    /**
     * Recycling must come before removal, because recycleLayout reaches the bitmaps through the
     * row children that removeAllViewsForLayout detaches.
     */
    private void stampsPreLoad() {
        isLoading = true;
        progressBar.setVisibility(View.VISIBLE);
        // Recycle layout
        recycleLayout();
        removeAllViewsForLayout();
    }

    /**
     * An empty result means the page is past the end of the feed. Prev is then shown and next is
     * hidden, so the user can only go back. A non-empty result allows next and rebuilds the loader
     * and cache from currentCate, which the tap handlers below use.
     */
    private void stampsLoaded(final List<Stamp> stamps) {
        if (stamps.size() == 0) {
            imageViewPenPrev.setVisibility(View.VISIBLE);
            imageViewPenNext.setVisibility(View.INVISIBLE);
            showPenPrev = true;
            showPenNext = false;

        } else {
            showPenNext = true;

            imageLoader = new ImageLoader(context, currentCate);
            fileCache = new FileCache(context, currentCate);
        }

        for (int i = 0; i < stamps.size(); i++) {
            final Stamp stamp = stamps.get(i);

            LinearLayout frame = (LinearLayout) LayoutInflater.from(context)
                    .inflate(R.layout.girls_camera_pattern_image, null);

            TextView tv = (TextView) frame.findViewById(R.id.likeTextView);
            tv.setVisibility(View.VISIBLE);
            // Each card shows the like label followed by the artwork's preview count.
            tv.setText(getString(R.string.like) + " " + stamp.getArtwork().getPreviewsCount());

            ImageView img = (ImageView) frame.findViewById(R.id.girls_camera_pattern_image_view);
            // The view id becomes the stamp id, narrowed from long to int by the cast.
            img.setId((int) stamp.getId());

            img.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The spinner stays up while the original image downloads. The delegate hides
                    // it on failure, and on success the activity finishes.
                    progressBar.setVisibility(View.VISIBLE);

                    ImageLoaderCompletedDelegate delegate = new ImageLoaderCompletedDelegate() {
                        @Override
                        public void onCompleted(boolean success) {
                            if (!success) {
                                progressBar.setVisibility(View.INVISIBLE);
                                return;
                            }

                            // On very small screens the thumbnail's local file is used, and
                            // otherwise the middle-size image's. Both names are stripped of their
                            // domain before the cache lookup.
                            final String file = StringUtils.stripDomain(verrySmallScreen ? stamp.getImage().getThumbnail() : stamp.getImage().getMiddle());
                            String localPath = fileCache.getFile(file).getAbsolutePath();

                            // Tracking stamp
                            trackerActivity(StringUtils.stripDomain(stamp.getImage().getMiddle()));
                            // Keeps a copy of the chosen image in the history folder, named after
                            // the stamp id, for example 123.png.
                            copyToHistory(localPath, String.format("%d.png", stamp.getId()));

                            clearLayouts();

                            setResult(RESULT_OK, createResultIntent(localPath, stamp));
                            finish();
                        }
                    };

                    // Downloads the middle-size image first. The result intent is built only
                    // inside the completion delegate, after the file exists locally.
                    imageLoader.SaveOriginalImage(StringUtils.stripDomain(stamp.getImage().getMiddle()), delegate);
                }
            });

            // The thumbnail goes straight into the view through Picasso, bypassing its memory
            // cache.
            Picasso.with(this).load(stamp.getImage().getThumbnail()).skipMemoryCache().into(img);

            if (i % 2 == 0) {
                lLayout1.addView(frame);
            } else {
                lLayout2.addView(frame);
            }
        }
    }

    private void stampsLoadCompleted() {
        progressBar.setVisibility(View.INVISIBLE);
        isLoading = false;
    }

    /**
     * Releases the row bitmaps, then detaches the row views; this runs just before the activity
     * finishes with a result.
     */
    private void clearLayouts() {
        recycleLayout();
        removeAllViewsForLayout();
    }

    /**
     * Shows a non-cancelable OK dialog when the copy fails. The caller goes on to set the result
     * and finish either way.
     */
    private void copyToHistory(String pathImageDragDrop, String baseFileName) {
        boolean result = copyFileToHistory(pathImageDragDrop, baseFileName);
        if (!result) {
            new AlertDialog.Builder(GirlsCameraPresentMenu5DIYActivity.this)
                    .setMessage(R.string.file_not_found).setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    }).show();
        }
    }

    /**
     * Copies an image into GirlsCamera/history under external storage and creates the folder when
     * needed. It returns false on any exception, for example a missing source file, and an
     * existing file with the same name is overwritten.
     */
    public boolean copyFileToHistory(String pathImage, String baseFileName) {
        File imgsDir = new File(Environment.getExternalStorageDirectory().getPath()
                + "/GirlsCamera/history");
        if (!imgsDir.exists()) {
            imgsDir.mkdirs();
        }

        File fileInput = new File(pathImage);

        String newFileName = imgsDir.getAbsolutePath() + "/" + baseFileName;
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(fileInput);
            out = new FileOutputStream(newFileName);

            // The buffer is the size of the whole file, so normally one read copies it. A
            // zero-length file gives an empty buffer, the loop ends at once, and an empty copy is
            // written with true returned.
            int size = (int) fileInput.length();
            byte[] buffer = new byte[size];
            int read = 0;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            in.close();

            out.flush();
            out.close();
            return (true);
        }
        catch (Exception e) {
            LogUtils.logException(e);
            return (false);
        } finally {
            // The streams are closed again quietly, which covers the exception path where the
            // explicit close calls above were skipped.
            StreamUtils.closeQuietly(in);
            StreamUtils.closeQuietly(out);
        }
    }

    /**
     * Frees bitmaps held by the rows without removing the views. Only the first frame in each row
     * is visited, and each of its children is treated as an ImageView showing a BitmapDrawable. A
     * child that does not fit throws and is skipped by the empty catch.
     */
    private void recycleLayout() {
        if (lLayout1.getChildCount() > 0) {
            int temp = ((LinearLayout) lLayout1.getChildAt(0)).getChildCount();
            // Per child: drop the drawable callback, recycle the bitmap, then clear the view so
            // that it never draws a recycled bitmap.
            for (int i = 0; i < temp; i++) {
                try {
                    ((ImageView) ((LinearLayout) lLayout1
                            .getChildAt(0)).getChildAt(i)).getDrawable()
                            .setCallback(null);
                    ((BitmapDrawable) ((ImageView) ((LinearLayout) lLayout1
                            .getChildAt(0)).getChildAt(i)).getDrawable())
                            .getBitmap().recycle();
                    ((ImageView) ((LinearLayout) lLayout1.getChildAt(0))
                            .getChildAt(i)).setImageBitmap(null);
                }
                catch (Exception e1) {
                }
            }
        }

        if (lLayout2.getChildCount() > 0) {
            int temp2 = ((LinearLayout) lLayout2.getChildAt(0)).getChildCount();
            for (int i = 0; i < temp2; i++) {
                try {
                    ((ImageView) ((LinearLayout) lLayout2
                            .getChildAt(0)).getChildAt(i)).getDrawable()
                            .setCallback(null);
                    ((BitmapDrawable) ((ImageView) ((LinearLayout) lLayout2
                            .getChildAt(0)).getChildAt(i)).getDrawable())
                            .getBitmap().recycle();
                    ((ImageView) ((LinearLayout) lLayout2.getChildAt(0))
                            .getChildAt(i)).setImageBitmap(null);
                }
                catch (Exception e) {
                }
            }
        }
    }

    /**
     * Releases the row bitmaps and view drawables before the default back handling. No result is
     * set on this path.
     */
    @Override
    public void onBackPressed() {
        recycleLayout();
        removeAllViewsForLayout();
        ViewUtils.unbindDrawables(rootMenu5Diy);
        System.gc();
        // Finishes any activity this one started for result with the RESULT_FIRST_USER request
        // code.
        finishActivity(RESULT_FIRST_USER);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Stops the arrows' shared timer, persists the current tab, and unbinds the view tree
        // before the base teardown.
        mTimer.cancel();
        saveTabIndex();
        removeAllViewsForLayout();
        ViewUtils.unbindDrawables(rootMenu5Diy);
        System.gc();

        super.onDestroy();
    }

    private void saveTabIndex() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // commit() writes synchronously, so the tab index is stored before the activity is gone.
        prefs.edit().putInt(SELECTED_TAB_INDEX_KEY, loadMode.getValue()).commit();
    }

    /**
     * Performs a blocking HTTP GET on params[0] and returns the body with its lines joined and the
     * line breaks dropped. Any exception, including missing params or a bad URI, is logged and
     * yields null, and the client's connection manager is always shut down.
     */
    public String getDataFromInternet(String... params) {
        String result = null;
        HttpClient client = new DefaultHttpClient();
        HttpGet request = new HttpGet();
        BufferedReader in = null;
        try {
            request.setURI(new URI(params[0]));
            HttpResponse response = client.execute(request);

            in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

            StringBuffer sb = new StringBuffer("");
            String line = "";
            while ((line = in.readLine()) != null) {
                sb.append(line);
            }
            in.close();

            result = sb.toString();
        }
        catch (Exception e) {
            LogUtils.logException(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignore
                }
            }
            client.getConnectionManager().shutdown();
        }
        return result;
    }

    @Override
    public void onScrollChanged(HorizontalScrollView hScrollView, int x, int y, int oldx, int oldy) {
        // The content view inside the scroll view
        View view = hScrollView.getChildAt(0);
        // Show the page arrows when either end of the content has been reached
        if (view != null) {
            // x at or below 0 means the left edge. The right edge is reached when the visible
            // width plus the offset covers the content; for example, width 720 and content 2000
            // reach it at x 1280. This method only ever shows the arrows, and only when the flags
            // set by the loaders allow it.
            if (x <= 0) {
                if (showPenPrev) {
                    imageViewPenPrev.setVisibility(View.VISIBLE);
                }
            }
            if (hScrollView.getWidth() + x >= view.getWidth()) {
                // Random mode never reveals the next arrow, because that feed has no pages.
                if (showPenNext && !inRandomMode) {
                    imageViewPenNext.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Shows the official-user strip and fetches the list of official profiles. On success the
     * first profile becomes the selection and its stamps are reloaded, and one round image button
     * per profile is added to the strip. Failures and cancellations leave the strip empty.
     */
    private void loadOfficialUsers() {
        officialUserScrollView.setVisibility(View.VISIBLE);
        OfficialStampsApi api = new OfficialStampsApi(new ApiCallback<List<OfficialProfile>>() {
            @Override
            public void onApiPreExecute(AbstractApi<List<OfficialProfile>> api) {
                // nothing to todo
            }

            @Override
            public void onApiCancelled(AbstractApi<List<OfficialProfile>> api) {
                // nothing to todo
            }

            @Override
            public void onApiSucceeded(AbstractApi<List<OfficialProfile>> api, List<OfficialProfile> result) {
                if (result != null && !result.isEmpty()) {
                    OfficialProfile firstOfficialProfile = result.get(0);
                    selectOfficialUserUid = firstOfficialProfile.getUid();
                    reloadStamps();

                    float density = context.getResources().getDisplayMetrics().density;
                    // Sizes are given in dp and scaled by density. At density 2.0 each button is
                    // 140 by 80 px with 20 px padding, and its icon is cropped to 70 px.
                    int imageWidth = (int) (70 * density);
                    int imageHeight = (int) (40 * density);
                    int padding = (int) (10 * density);
                    int cropSize = (int) (35 * density);
                    for (final OfficialProfile officialProfile : result) {
                        ImageButton imageButton = new ImageButton(context);
                        imageButton.setPadding(padding, padding, padding, padding);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageWidth, imageHeight);
                        imageButton.setLayoutParams(layoutParams);
                        // The button's tag carries the profile uid, which the click handler copies
                        // into selectOfficialUserUid.
                        imageButton.setTag(officialProfile.getUid());
                        imageButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A tap grays only this button, resets to page 1, and reloads that
                                // user's stamps.
                                unselectOfficialUsers();
                                v.setBackgroundColor(getResources().getColor(R.color.gray));
                                page = 1;
                                selectOfficialUserUid = (String) v.getTag();
                                reloadStamps();
                            }
                        });
                        officialUserLayout.addView(imageButton);
                        Picasso.with(context)
                            .load(officialProfile.getProfile().getImage().getSmall())
                            .resize(cropSize, cropSize)
                            .centerCrop()
                            .transform(new CircleTransform())
                            .into(imageButton);
                        // The first profile starts grayed to match the uid chosen above, and the
                        // others start light gray.
                        if (firstOfficialProfile.equals(officialProfile)) {
                            imageButton.setBackgroundColor(getResources().getColor(R.color.gray));
                        } else {
                            imageButton.setBackgroundColor(getResources().getColor(R.color.lightGray));
                        }
                    }
                }
            }

            @Override
            public void onApiFailed(AbstractApi<List<OfficialProfile>> api, int resId) {
                // nothing to todo
            }

            @Override
            public void onApiCompleted(AbstractApi<List<OfficialProfile>> api) {
                // nothing to todo
            }
        }, new OfficialStampsApi.Parameters(null, 0, 1));
        api.execute();
    }

    /**
     * Resets every ImageButton in the strip to light gray; other children are left alone.
     */
    private void unselectOfficialUsers() {
        int rgba = getResources().getColor(R.color.lightGray);
        for (int i = officialUserLayout.getChildCount() - 1; i >= 0; i--) {
            View view = officialUserLayout.getChildAt(i);
            if (view instanceof ImageButton) {
                view.setBackgroundColor(rgba);
            }
        }
    }

    /**
     * Hides the official-user strip and drops its buttons when another tab is chosen.
     */
    private void removeOfficialUserViews() {
        officialUserScrollView.setVisibility(View.GONE);
        officialUserLayout.removeAllViews();
    }
}
