/*
 * Shows a stamp picker: a horizontal row of banner buttons chooses a stamp source, and a two-row
 * grid below shows up to 20 stamps per page. Banners are built in one ordered list: preset banners
 * from resource arrays, then one banner per downloaded shop group read from default
 * SharedPreferences ("keylist", "key0", "key1", ...), then a final "plus" banner. onClick routes a
 * banner tap by its index in that list to favorites (MyFavorite), web-loaded presets
 * (LoadImageTask and getImages), shop stamps (showImage over stored file paths) or the download
 * screen. Paging state (page, numPage, stampSize, lodeMode, inPointMode, pointModeIndex and the
 * showPen flags) is shared by all these paths, and every pick ends by setting an Intent result and
 * finishing.
 */
package jp.privilin.decoproject;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.RejectedExecutionException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jp.obralia.opencameraandroid.util.StreamUtils;
import jp.privilin.decoproject.internet.DIYImageVO;
import jp.privilin.decoproject.internet.FileCache;
import jp.privilin.decoproject.jackson.Stamp;
import jp.privilin.decoproject.jackson.base.Artwork;
import jp.privilin.decoproject.model.Analytics;
import jp.privilin.decoproject.model.FavoriteStamp;
import jp.privilin.decoproject.model.StampBanner;
import jp.privilin.decoproject.utils.CustomFonts;
import jp.privilin.decoproject.utils.DownloadWebView;
import jp.privilin.decoproject.utils.FoldingCirclesDrawable;
import jp.privilin.decoproject.utils.GirlsCameraUtils;
import jp.privilin.decoproject.utils.MarketInfo;
import jp.privilin.decoproject.utils.MyFavorite;
import jp.privilin.decoproject.utils.ScreenUtils;
import jp.privilin.decoproject.utils.ViewUtils;
import jp.privilin.decoproject.view.AutoInvisibleImageView;
import jp.privilin.decoproject.view.BannersViewHelper;
import jp.privilin.decoproject.view.GCHorizontalScrollView;
import jp.privilin.decoproject.view.ScrollViewListener;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GirlsCameraPenMenu5Activity extends BaseActivity implements
        View.OnClickListener, ScrollViewListener {
    private final String TAG = "GCPenMenu5Activity";
    /**
     * Same string as the "stamp" extra key that result intents use for the chosen Stamp.
     */
    public static final String SELECTED_STAMP_KEY = "stamp";
    private LinearLayout threeSegBtnLayout;
    private LinearLayout lLayout1;
    private LinearLayout lLayout2;
    private LinearLayout eventLinerLayout;
    private LinearLayout stampkeyboardLinerLayout;
    /**
     * Drawable resource ids that showImage decodes when not in point mode; the banner branches of
     * onClick reset it to null.
     */
    private Integer[] currentStampArray;
    /**
     * Name of the chosen banner, or "download" for shop groups; dataResult() returns it, and the
     * paging arrows compare it with "favorite".
     */
    private String selectStampMode;
    /**
     * Category key handed to ImageLoader and FileCache; nothing in this class assigns it after
     * this initializer.
     */
    private String currentCate = "gift";
    /**
     * "cn" or "tw", from preferences or from askChineseType(); getImages falls back to "cn" while
     * it is null.
     */
    private String chineseType = null;
    private GCHorizontalScrollView hScrollView;
    /**
     * Number of preset banners read from the resource arrays in initStampBanner().
     */
    private int stampBannerPresetCount = 0;
    /**
     * Index of the highlighted banner; the paging handlers pass it to selectStampBanner() to
     * restore the highlight that checkAndSelectStampBanner() clears.
     */
    private int prevStampBannerIndex = 1;
    /**
     * Ordered as presets, then shop groups, then the "plus" banner; each StampBanner's index
     * equals its position here, which onClick relies on for routing.
     */
    private ArrayList<StampBanner> stampBannerList;

    private AutoInvisibleImageView imageViewPenPrev, imageViewPenNext;

    /**
     * Handler and daemon Timer are shared by both arrow views; onDestroy() cancels the timer.
     */
    private Handler mHandler = new Handler();
    private Timer mTimer = new Timer(true);

    /**
     * Whether each arrow may be shown; onScrollChanged() reveals an arrow at its scroll edge only
     * when its flag is true.
     */
    private boolean showPenPrev = false, showPenNext = false;

    /**
     * Id of the last clicked view, set at the top of onClick(); dataResult() returns it, and it is
     * reset to -1 once a stamp is returned by file path.
     */
    private int positionItemDragDropImage51 = -1;
    /**
     * 1-based current page; numPage is ceil(count / 20), e.g. 45 stamps give 45 / 20 = 2 plus 1
     * for the remainder, so 3 pages.
     */
    private int page = 1;
    private int stampSize = 1;
    private int numPage = 1;
    /**
     * True while the grid shows shop stamps whose file paths are stored under the preference key
     * "key" + pointModeIndex.
     */
    private boolean inPointMode = false;
    private int pointModeIndex = 0;

    /**
     * Only this request code is handled in onActivityResult(); the download screen is started with
     * request code 0.
     */
    private final int REQUEST_CODE_GIRLS_CAMERA_HISTORY = 1;
    /**
     * Banner name for web-loaded presets; null for favorites and shop groups, and the arrow
     * handlers treat non-null as "refetch the page from the network".
     */
    private String lodeMode = "";
    private Context context;
    /**
     * Last list returned by getImages() in LoadImageTask.
     */
    private ArrayList<DIYImageVO> list;
    /**
     * Rebuilt on every LoadImageTask run; thumbnail click handlers resolve local files through it.
     */
    private FileCache fileCache;
    public ImageLoader imageLoader;
    private TextView textViewMenu5HeartPage, dragdroptip;

    private ImageView close;
    private RelativeLayout root;
    /**
     * Read once in initStampBanner() and recycled there.
     */
    private TypedArray stamp_banners, stamp_banner_titles, stamp_banner_names;
    /**
     * First stored file path of each downloaded shop group, used as that group's banner image.
     */
    ArrayList<String> stampGroupList;
    private String locale;
    private ProgressBar progressBar;
    /**
     * oldx - x from the last scroll event, so it is positive when the row moved toward its start.
     */
    private int scrollVector;
    private BannersViewHelper banners;

    private static final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
    private static final int FP = ViewGroup.LayoutParams.FILL_PARENT;

    // Bitmaps recycled in finishUp()
    HashSet<Bitmap> bmpRefs = new HashSet<Bitmap>();

    private static Intent createResultIntent(String path) {
        Intent gcddResult = new Intent();
        gcddResult.putExtra("callServer", "YES");
        gcddResult.putExtra("pathImageDragDrop", path);
        return gcddResult;
    }

    /**
     * Builds the result for a picked stamp: "callServer" is "YES" with the image path and Stamp,
     * unlike dataResult(), which sends "NO" with the clicked position instead.
     */
    private static Intent createResultIntent(String path, Stamp stamp) {
        Intent gcddResult = new Intent();
        gcddResult.putExtra("callServer", "YES");
        gcddResult.putExtra("pathImageDragDrop", path);
        gcddResult.putExtra("stamp", stamp);
        return gcddResult;
    }

    /**
     * Setup order matters: the shop group list must be loaded before initStampBanner() builds
     * banners from it, and initView() runs last because it clicks a banner that must already
     * exist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        // Window features must be requested before setContentView() adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.girls_camera_pen_image);

        root = (RelativeLayout) findViewById(R.id.girls_camera_pen_image_root);

        threeSegBtnLayout = (LinearLayout) findViewById(R.id.threeSegBtnLayout);
        threeSegBtnLayout.setVisibility(View.VISIBLE);
        stampkeyboardLinerLayout = (LinearLayout) findViewById(R.id.StampLinerLayout);
        stampkeyboardLinerLayout.setVisibility(View.VISIBLE);
        eventLinerLayout = (LinearLayout) findViewById(R.id.eventLinerLayout);
        eventLinerLayout.setVisibility(View.GONE);
        lLayout1 = (LinearLayout) findViewById(R.id.image_grid_line1);
        lLayout2 = (LinearLayout) findViewById(R.id.image_grid_line2);
        progressBar = (ProgressBar) findViewById(R.id.progressBarDiyMenu5);
        progressBar.setMax(100);
        // Replaces the spinner with a FoldingCirclesDrawable using the colors of the rainbow
        // array.
        progressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(this).colors(
                getResources().getIntArray(R.array.rainbow)).build());
        close = (ImageView) findViewById(R.id.girls_camera_pen_image_close);
        close.setOnClickListener(this);
        textViewMenu5HeartPage = (TextView) findViewById(R.id.textViewMenu5HeartPage);
        textViewMenu5HeartPage.setTypeface(CustomFonts.getTypeFace(this));
        dragdroptip = (TextView) findViewById(R.id.textViewMenu5HeartPage_tips);
        dragdroptip.setTypeface(CustomFonts.getTypeFace(this));
        dragdroptip.setVisibility(View.VISIBLE);
        imageViewPenPrev = (AutoInvisibleImageView) findViewById(R.id.image_view_pen_prev);
        imageViewPenNext = (AutoInvisibleImageView) findViewById(R.id.image_view_pen_next);

        final Animation fadeinAnim = AnimationUtils.loadAnimation(this, R.anim.fadein);
        final Animation fadeoutAnim = AnimationUtils.loadAnimation(this, R.anim.fadeout);

        hScrollView = (GCHorizontalScrollView) findViewById(R.id.girls_camera_pattern_horizontal_scroll_view);
        // Both arrows start hidden with their flags false; paging or reaching a scroll edge shows
        // them later.
        imageViewPenPrev.setHandlerAndTimer(mHandler, mTimer);
        imageViewPenPrev.setFadeinAnimation(fadeinAnim);
        imageViewPenPrev.setFadeoutAnimation(fadeoutAnim);
        imageViewPenPrev.setVisibility(View.GONE);
        showPenPrev = false;
        imageViewPenNext.setHandlerAndTimer(mHandler, mTimer);
        imageViewPenNext.setFadeinAnimation(fadeinAnim);
        imageViewPenNext.setFadeoutAnimation(fadeoutAnim);
        imageViewPenNext.setVisibility(View.GONE);
        showPenNext = false;

        // Scroll callbacks drive onScrollChanged(), which reveals the arrows at the edges.
        hScrollView.setScrollViewListener(this);

        locale = Analytics.getLocale(this).toLowerCase(Locale.ENGLISH);

        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        // Null until the user has picked a Chinese variant once.
        chineseType = prefs.getString("chineseType", null);

        getShopDownloadStampGroupList();
        initStampBanner();
        // Starting label; showImage(), readFavorateList() and loadSpecialBannerThumbnails()
        // rewrite it later.
        textViewMenu5HeartPage.setText("pg " + String.valueOf(this.page) + "/1");
        imageViewPenNext.setOnClickListener(this);
        imageViewPenPrev.setOnClickListener(this);
        initView();
    }

    /**
     * Builds the banner row in three stages and records each banner in stampBannerList. Example: 5
     * presets and 2 shop groups give 8 entries, indexes 0 to 4 for presets, 5 and 6 for the shop
     * groups and 7 for "plus".
     */
    private void initStampBanner() {
        stampBannerList = new ArrayList<StampBanner>();
        // The MarketInfo flag switches to the _360 resource arrays; the three arrays are read at
        // the same index, so they must have the same length.
        if (MarketInfo.IS_CHINA360) {
            stamp_banners = context.getResources().obtainTypedArray(R.array.stamp_banners_360);
            stamp_banner_titles = context.getResources().obtainTypedArray(
                    R.array.stamp_banner_titles_360);
            stamp_banner_names = context.getResources().obtainTypedArray(
                    R.array.stamp_banner_names_360);
        } else {
            stamp_banners = context.getResources().obtainTypedArray(R.array.stamp_banners);
            stamp_banner_titles = context.getResources().obtainTypedArray(R.array.stamp_banner_titles);
            stamp_banner_names = context.getResources().obtainTypedArray(R.array.stamp_banner_names);
        }

        stampBannerPresetCount = stamp_banners.length();
        for (int i = 0; i < stamp_banners.length(); i++) {
            String name = stamp_banner_names.getString(i);
            int resId = stamp_banners.getResourceId(i, -1);
            int titleId = stamp_banner_titles.getResourceId(i, -1);
            View container = createBanner(resId, titleId, null, null);
            threeSegBtnLayout.addView(container);
            // createBanner() tags the button 1, the title 2 and the overlay 3; every banner lookup
            // in this class finds its child views by these tags.
            ImageButton banner = (ImageButton) container.findViewWithTag(1);
            banner.setOnClickListener(this);

            StampBanner stampBanner = new StampBanner();
            stampBanner.setIndex(i);
            stampBanner.setId(resId);
            stampBanner.setName(name);
            stampBanner.setTitle(getResources().getString(titleId));
            stampBanner.setContainer(container);
            stampBannerList.add(stampBanner);
        }
        // TypedArrays must be recycled after use; all values needed later have been copied into
        // StampBanner objects.
        stamp_banners.recycle();
        stamp_banner_titles.recycle();
        stamp_banner_names.recycle();

        // Shop banners get id -1 and a title built from the stamp_shop string plus a 1-based
        // number, e.g. the second group gets the suffix 2.
        for (int i = 0; i < stampGroupList.size(); i++) {
            String urlStr = stampGroupList.get(i);
            String name = getResources().getString(R.string.stamp_shop) + (i + 1);
            int resId = -1, titleId = -1;
            View container = createBanner(resId, titleId, urlStr, name);
            threeSegBtnLayout.addView(container);
            ImageButton banner = (ImageButton) container.findViewWithTag(1);
            banner.setOnClickListener(this);

            StampBanner stampBanner = new StampBanner();
            // Using the current list size keeps index equal to position, since presets already
            // fill the lower indexes.
            stampBanner.setIndex(stampBannerList.size());
            stampBanner.setId(resId);
            stampBanner.setName(name);
            stampBanner.setTitle(name);
            stampBanner.setContainer(container);
            stampBannerList.add(stampBanner);
        }

        // The "plus" banner is always last, and onClick treats index size - 1 as "open the
        // download screen".
        String name = "plus";
        int resId = R.drawable.seg_add, titleId = -1;
        // A " " title is passed because createBanner() prefers titleStr, and titleId -1 is not a
        // string resource.
        View container = createBanner(resId, titleId, null, " ");
        threeSegBtnLayout.addView(container);
        ImageButton banner = (ImageButton) container.findViewWithTag(1);
        banner.setOnClickListener(this);

        StampBanner stampBanner = new StampBanner();
        stampBanner.setIndex(stampBannerList.size());
        stampBanner.setId(resId);
        stampBanner.setName(name);
        stampBanner.setTitle(" ");
        stampBanner.setContainer(container);
        stampBannerList.add(stampBanner);

        selectDefaultStampBanner();
    }

    /**
     * Builds one banner cell: a container 60 dp wide, or 90 dp on tablets, so density 2.0 gives
     * 120 px or 180 px. It holds an image button (tag 1), a bottom-aligned title (tag 2) and a
     * centred overlay (tag 3) whose background marks the selection.
     */
    private View createBanner(int resId, int titleId, String imagePath, String titleStr) {
        float d = context.getResources().getDisplayMetrics().density;
        int pxValue = (int) (60 * d);
        float textSize = 8;
        if (ScreenUtils.isTablet(context)) {
            pxValue = (int) (90 * d);
            textSize = 12;
        }
        RelativeLayout container = new RelativeLayout(context);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(pxValue,
                ViewGroup.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(relativeLayoutParams);

        ImageButton banner = new ImageButton(context);
        banner.setBackgroundResource(R.drawable.newsegbgtrans);
        if (imagePath != null) {
            banner.setImageURI(Uri.parse("file://" + imagePath));
        } else {
            banner.setImageResource(resId);
        }
        banner.setAdjustViewBounds(true);
        banner.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The resource id becomes the view id, so a banner tap stores it in
        // positionItemDragDropImage51 (-1 for shop banners).
        banner.setId(resId);
        banner.setOnClickListener(this);
        banner.setTag(1);

        RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(WC, FP);
        param1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        container.addView(banner, param1);

        TextView title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        if (titleStr != null) {
            title.setText(titleStr);
        } else {
            // setText(int) looks up a string resource; it is used only when no literal title was
            // given.
            title.setText(titleId);
        }
        title.setTextAppearance(context, android.R.attr.textAppearanceMedium);
        title.setTextColor(getResources().getColor(R.color.darkGray));
        title.setTextSize(textSize);
        title.setTypeface(Typeface.DEFAULT_BOLD);

        title.setTag(2);

        RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(WC, WC);
        param2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        param2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        container.addView(title, param2);

        ImageView overlayImage = new ImageView(context);
        overlayImage.setImageResource(R.drawable.newsegbgtrans);

        overlayImage.setTag(3);

        RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams(WC, WC);
        param3.addRule(RelativeLayout.CENTER_VERTICAL);
        param3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        container.addView(overlayImage, param3);

        return container;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * onClick() re-highlights the clicked banner through checkAndSelectStampBanner(), so its
     * highlight replaces the one set by selectDefaultStampBanner().
     */
    public void initView() {
        // show the favorites when there are any, otherwise the second banner
        if (MyFavorite.exists(context)) {
            selectDefaultStampBanner();
            onClick(getViewInStampBanner(0));
        } else {
            selectDefaultStampBanner();
            onClick(getViewInStampBanner(1));
        }
    }

    private void appendStampBanner(String name, String title) {
    }

    /**
     * Returns the image button of the banner at that position; an index beyond the list throws
     * IndexOutOfBoundsException.
     */
    private View getViewInStampBanner(int index) {
        StampBanner stampBanner = stampBannerList.get(index);
        View container = stampBanner.getContainer();
        ImageButton banner = (ImageButton) container.findViewWithTag(1);
        return banner;
    }

    /**
     * Compares the view with every banner button, highlights the match and marks all others
     * unselected. A non-banner view (arrow, close, grid image) matches nothing, so every banner
     * loses its highlight and false is returned, which sends onClick() to its switch.
     */
    private boolean checkAndSelectStampBanner(View view) {
        boolean isSelect = false;
        for (int i = 0; i < stampBannerList.size(); i++) {
            StampBanner stampBanner = stampBannerList.get(i);
            View container = stampBanner.getContainer();
            ImageButton banner = (ImageButton) container.findViewWithTag(1);
            ImageView overlay = (ImageView) container.findViewWithTag(3);
            if (view.equals(banner)) {
                overlay.setBackgroundResource(R.drawable.newsegbgselectx);
                prevStampBannerIndex = i;
                isSelect = true;
            } else {
                overlay.setBackgroundResource(R.drawable.newsegbgx);
            }
        }
        return isSelect;
    }

    /**
     * With favorites, index 0 is highlighted; otherwise the banner named "heart" is. If no banner
     * has that name, none is highlighted and prevStampBannerIndex keeps its old value.
     */
    private void selectDefaultStampBanner() {
        if (MyFavorite.exists(this)) {
            for (int i = 0; i < stampBannerList.size(); i++) {
                StampBanner stampBanner = stampBannerList.get(i);
                View container = stampBanner.getContainer();
                ImageView overlay = (ImageView) container.findViewWithTag(3);
                if (i == 0) {
                    overlay.setBackgroundResource(R.drawable.newsegbgselectx);
                    prevStampBannerIndex = i;
                } else {
                    overlay.setBackgroundResource(R.drawable.newsegbgx);
                }
            }
        } else {
            for (int i = 0; i < stampBannerList.size(); i++) {
                StampBanner stampBanner = stampBannerList.get(i);
                String name = stampBanner.getName();
                View container = stampBanner.getContainer();
                ImageView overlay = (ImageView) container.findViewWithTag(3);
                if (name.equals("heart")) {
                    overlay.setBackgroundResource(R.drawable.newsegbgselectx);
                    prevStampBannerIndex = i;
                } else {
                    overlay.setBackgroundResource(R.drawable.newsegbgx);
                }
            }
        }
    }

    /**
     * Highlights exactly one banner and records it as prevStampBannerIndex; the paging arrows call
     * this to undo the clearing done by checkAndSelectStampBanner().
     */
    private void selectStampBanner(int index) {
        for (int i = 0; i < stampBannerList.size(); i++) {
            StampBanner stampBanner = stampBannerList.get(i);
            View container = stampBanner.getContainer();
            ImageView overlay = (ImageView) container.findViewWithTag(3);
            if (i == index) {
                overlay.setBackgroundResource(R.drawable.newsegbgselectx);
                prevStampBannerIndex = i;
            } else {
                overlay.setBackgroundResource(R.drawable.newsegbgx);
            }
        }
    }

    private StampBanner getStampBannerById(int resId) {
        for (int i = 0; i < stampBannerList.size(); i++) {
            StampBanner stampBanner = stampBannerList.get(i);
            if (resId == stampBanner.getId())
                return stampBanner;
        }
        return null;
    }

    /**
     * onClick() calls this only after checkAndSelectStampBanner() returned true, so a match exists
     * there.
     */
    private StampBanner getStampBannerByView(View view) {
        for (int i = 0; i < stampBannerList.size(); i++) {
            StampBanner stampBanner = stampBannerList.get(i);
            View container = stampBanner.getContainer();
            ImageButton banner = (ImageButton) container.findViewWithTag(1);
            if (view.equals(banner)) {
                return stampBanner;
            }
        }
        return null;
    }

    private StampBanner getStampBannerByName(String name) {
        for (int i = 0; i < stampBannerList.size(); i++) {
            StampBanner stampBanner = stampBannerList.get(i);
            if (name.equals(stampBanner.getName())) {
                return stampBanner;
            }
        }
        return null;
    }

    private void unselectAllSeg() {
        for (int i = 0; i < stampBannerList.size(); i++) {
            StampBanner stampBanner = stampBannerList.get(i);
            View container = stampBanner.getContainer();
            ImageView overlay = (ImageView) container.findViewWithTag(3);
            overlay.setBackgroundResource(R.drawable.newsegbgx);
        }
    }

    /**
     * Banner taps are routed by the banner's index; all other views are routed by view id. The id
     * is stored first for every view, so a grid image tap records its item index before
     * dataResult() sends it back.
     */
    @Override
    public void onClick(View view) {
        positionItemDragDropImage51 = view.getId();
        StampBanner threeSegBtn = null;
        if (checkAndSelectStampBanner(view)) {
            threeSegBtn = getStampBannerByView(view);
            String bannerName = threeSegBtn.getName();
            int selectIndex = threeSegBtn.getIndex();
            // Favorites: lodeMode becomes null, so the arrows page locally and do not refetch.
            if (selectIndex == 0) { // favorite mode
                lodeMode = null;
                currentStampArray = null;
                imageViewPenNext.setVisibility(View.GONE);
                imageViewPenPrev.setVisibility(View.GONE);
                showPenNext = false;
                showPenPrev = false;
                inPointMode = false;
                page = 1;
                selectStampMode = bannerName;
                readFavorateList();
            } else if (selectIndex < stampBannerList.size()
                    - (stampGroupList.size() + 1)) {
                // Preset Stamps / Thumbnails
                currentStampArray = null;
                // This branch covers preset indexes below size - (groups + 1); e.g. with 8 banners
                // and 2 shop groups, indexes 1 to 4. These are loaded from the network, keyed by
                // banner name through lodeMode.
                imageViewPenNext.setVisibility(View.GONE);
                imageViewPenPrev.setVisibility(View.GONE);
                showPenNext = false;
                showPenPrev = false;
                lodeMode = bannerName;
                inPointMode = false;
                page = 1;
                selectStampMode = bannerName;
                boolean chineseSpecial = false;
                // On the first visit, askChineseType() loads the thumbnails from its button
                // handlers, so the load below is skipped.
                if (bannerName.equals("chinesestamp")) {
                    SharedPreferences prefs = PreferenceManager
                            .getDefaultSharedPreferences(getApplicationContext());
                    if (!prefs.contains("chineseType")) {
                        askChineseType();
                        chineseSpecial = true;
                    }
                } else if (bannerName
                        .equals("stamp_gge_20140618")) {
                    // For zh_TW and zh_CN locales this banner shows a one-time dialog before any
                    // load. The positive button stores "done" so the dialog does not come back;
                    // cancel stores nothing, so the dialog shows again on the next tap.
                    String locale = Locale.getDefault().toString();
                    if (locale.equals("zh_TW") || locale.equals("zh_CN")) {
                        final SharedPreferences prefs = PreferenceManager
                                .getDefaultSharedPreferences(getApplicationContext());
                        if (!prefs
                                .contains("stamp_gge_20140618")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setIcon(R.mipmap.ic_launcher)
                                    .setCancelable(false)
                                    .setTitle(R.string.gge)
                                    .setPositiveButton(R.string.dlgge,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                        int id) {
                                                    prefs.edit().putString("stamp_gge_20140618",
                                                            "done").commit();
                                                    dialog.dismiss();

                                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                                    intent.setData(Uri
                                                            .parse("http://stamp-service-jp.example/redirect?key=20140614_gbanner&url=https%3A%2F%2Fplay.google.com%2Fstore%2Fapps%2Fdetails%3Fid%3Dcom.ggee.vividruntime.ag_22"));
                                                    startActivity(intent);

                                                }
                                            })
                                    .setNegativeButton(R.string.cancel,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                        int id) {
                                                    dialog.dismiss();
                                                }
                                            });

                            AlertDialog alert = new AlertDialog.Builder(this).create();
                            alert = builder.create();
                            alert.show();
                            // Returns before loadSpecialBannerThumbnails(), so this tap loads no
                            // thumbnails while the dialog is up.
                            return;
                        }
                    }
                }
                if (!chineseSpecial) {
                    loadSpecialBannerThumbnails();
                }
            } else if (stampBannerList.size()
                    - (stampGroupList.size() + 1) <= selectIndex
                    && selectIndex < stampBannerList.size() - 1) {
                // Shop stamps
                lodeMode = null;
                // Shop indexes run from size - (groups + 1) up to size - 2; subtracting that
                // offset gives the 0-based group. With 8 banners and 2 groups, indexes 5 and 6
                // become groups 0 and 1.
                selectStampMode = "download";
                selectShopDownloadStamp(selectIndex
                        - (stampBannerList.size() - (stampGroupList.size() + 1)));
            } else if (selectIndex == stampBannerList.size() - 1) {
                // Add new stamps / Go stamp shop
                imageViewPenNext.setVisibility(View.GONE);
                // The "plus" banner opens the download screen with request code 0, which
                // onActivityResult() does not handle.
                imageViewPenPrev.setVisibility(View.GONE);
                showPenNext = false;
                showPenPrev = false;
                Intent itHowTo = new Intent(this, DownloadWebView.class);
                itHowTo.putExtra("class", "GirlsCameraPenMenu5Activity");
                startActivityForResult(itHowTo, 0);
                inPointMode = false;
            }
        } else {
            // Views reaching here are not banners: the arrows, the close button or grid images
            // created by showImage().
            switch (view.getId()) {
                case R.id.image_view_pen_prev:
                    // In network mode the page is lowered but never below 1, then fetched again;
                    // LoadImageTask redraws the grid.
                    if (lodeMode != null) {
                        if (page > 1) {
                            page--;
                        }
                        if (1 == page) {
                            imageViewPenPrev.setVisibility(View.GONE);
                            showPenPrev = false;
                        } else {
                            imageViewPenPrev.setVisibility(View.VISIBLE);
                            showPenPrev = true;
                        }
                        loadSpecialBannerThumbnails();
                    } else {
                        if (page > 1) {
                            page--;
                        }
                        if (1 == page) {
                            imageViewPenPrev.setVisibility(View.GONE);
                            showPenNext = true;
                            showPenPrev = false;
                        } else {
                            imageViewPenPrev.setVisibility(View.VISIBLE);
                            showPenNext = true;
                            showPenPrev = true;
                        }
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Local pages are 20 items wide, e.g. page 2 covers items 20 up to but not
                        // including 40.
                        int start = (page - 1) * 20;
                        int end = page * 20;
                        if (selectStampMode.equals("favorite")) {
                            readFavorateList();
                        } else {
                            showImage(start, end, inPointMode, currentStampArray);
                        }
                    }
                    // Restores the banner highlight that checkAndSelectStampBanner() cleared for
                    // this non-banner view.
                    selectStampBanner(prevStampBannerIndex);
                    break;
                case R.id.image_view_pen_next:
                    // Moving forward always leaves an earlier page, so prev is shown.
                    imageViewPenPrev.setVisibility(View.VISIBLE);
                    showPenPrev = true;
                    if (lodeMode != null) {
                        {
                            // Network mode has no known page count, so the page always grows;
                            // LoadImageTask hides next when a page returns fewer than 30 items.
                            page++;
                        }

                        loadSpecialBannerThumbnails();

                    } else {
                        // Local mode stops at numPage, and the last page ends at stampSize, e.g.
                        // 45 stamps on page 3 show items 40 to 44.
                        if (page < numPage) {
                            page++;
                        }
                        int start = (page - 1) * 20;
                        int end;
                        if (page < numPage) {
                            showPenNext = true;
                            end = page * 20;
                        } else {
                            imageViewPenNext.setVisibility(View.GONE);
                            showPenNext = false;
                            end = stampSize;
                        }
                        // readFavorateList() works out its own range from the page field.
                        if (selectStampMode.equals("favorite")) {
                            readFavorateList();
                        } else {
                            showImage(start, end, inPointMode, currentStampArray);
                        }
                    }
                    selectStampBanner(prevStampBannerIndex);
                    break;
                case R.id.girls_camera_pen_image_close:
                    finishUp();
                    break;
                // A grid image from showImage(): its id is the item index, already stored in
                // positionItemDragDropImage51, and dataResult() returns it with the current mode.
                default:
                    recycleLayout();
                    lLayout1.removeAllViews();
                    lLayout2.removeAllViews();
                    dataResult();
                    break;
            }
        }
    }

    /**
     * The length of "keylist" caps how many groups are read; "key0", "key1", ... each hold a JSON
     * array of file paths, and the first path becomes the group's banner image. Reading stops at
     * the first empty group, and a JSON error keeps the groups read so far.
     */
    private void getShopDownloadStampGroupList() {
        stampGroupList = new ArrayList<String>();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        JSONArray jsonGroupArray;
        try {
            jsonGroupArray = new JSONArray(prefs.getString("keylist", "[]"));
            if (jsonGroupArray.length() != 0) {
                for (int i = 0; i < jsonGroupArray.length(); i++) {
                    String keyName = "key" + i;
                    JSONArray jsonArraycount = new JSONArray(prefs.getString(keyName, "[]"));
                    if (jsonArraycount.length() == 0) {
                        break;
                    } else {
                        stampGroupList.add(jsonArraycount.getString(0));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens shop group index in point mode. Example: 45 stored paths give stampSize 45 and numPage
     * 3, and the first page shows items 0 to 19 with next allowed. If the group is empty or the
     * stamp list folder is missing, the download screen opens instead.
     */
    private void selectShopDownloadStamp(int index) {
        pointModeIndex = index;

        File pathDownloads;
        // The folder checked depends on whether external storage is mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            pathDownloads = new File(Environment.getExternalStorageDirectory(),
                    "/GirlsCamera/.GCStampList");
        } else {
            pathDownloads = new File(Environment.getExternalStorageDirectory() + "/xmls/"
                    + ".GCStampList");
        }
        if (pathDownloads.exists()) {
            inPointMode = true;
            page = 1;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            JSONArray jsonArraycount = null;
            try {
                String keyName = "key" + index;
                jsonArraycount = new JSONArray(prefs.getString(keyName, "[]"));
                if (jsonArraycount.length() == 0) {
                    Intent itHowTo = new Intent(this, DownloadWebView.class);
                    itHowTo.putExtra("class", "GirlsCameraPenMenu5Activity");
                    startActivityForResult(itHowTo, 0);
                    inPointMode = false;
                } else {
                    stampSize = jsonArraycount.length();
                    numPage = stampSize / 20;
                    if (this.stampSize % 20 != 0)
                        this.numPage += 1;
                    int start;
                    int end;
                    // Fewer than 21 paths fit on one page, so both arrows stay hidden.
                    if (jsonArraycount.length() < 21) {
                        start = 0;
                        end = jsonArraycount.length();
                        imageViewPenNext.setVisibility(View.GONE);
                        imageViewPenPrev.setVisibility(View.GONE);
                        showPenNext = false;
                        showPenPrev = false;
                    } else {
                        start = 0;
                        end = 20;
                        imageViewPenPrev.setVisibility(View.GONE);
                        showPenNext = true;
                        showPenPrev = false;
                    }
                    // showImage() reads the paths itself from "key" + pointModeIndex, so no
                    // resource array is passed.
                    showImage(start, end, true, null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getApplicationContext(), R.string.noStamp, Toast.LENGTH_LONG).show();
            Intent itHowTo = new Intent(this, DownloadWebView.class);
            itHowTo.putExtra("class", "GirlsCameraPenMenu5Activity");
            startActivityForResult(itHowTo, 0);
            inPointMode = false;
        }
    }

    /**
     * Handles only the history request: a "close" path finishes without a new result, any other
     * path is passed on with "callServer" set to "YES", and a cancelled result also finishes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_GIRLS_CAMERA_HISTORY:
                if (resultCode == RESULT_OK) {
                    positionItemDragDropImage51 = -1;
                    final Intent gcddResult = new Intent();
                    if (data.getStringExtra("pathImageDragDrop").equals("close")) {
                        finishUp();
                    } else {
                        gcddResult.putExtra("callServer", "YES");
                        gcddResult.putExtra("pathImageDragDrop",
                                data.getStringExtra("pathImageDragDrop"));
                        setResult(RESULT_OK, gcddResult);
                        finishUp();
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    finishUp();
                }
                break;
        }
    }

    /**
     * Returns the clicked position, banner mode and shop group with "callServer" set to "NO", so
     * the caller gets no file path and must identify the item from these values.
     */
    public void dataResult() {
        final Intent gcPaintResult = new Intent();
        gcPaintResult.putExtra("positionItemDragDropImage51", positionItemDragDropImage51);
        gcPaintResult.putExtra("selectStampMode", this.selectStampMode);
        gcPaintResult.putExtra("inPointMode", this.inPointMode);
        gcPaintResult.putExtra("pointModeIndex", this.pointModeIndex);
        gcPaintResult.putExtra("callServer", "NO");

        setResult(RESULT_OK, gcPaintResult);
        finishUp();
    }

    /**
     * Fills the grid with items start up to end. Point mode decodes the file paths stored under
     * "key" + pointModeIndex; otherwise stampArray holds drawable ids, and the label shows the
     * page count, e.g. 45 ids give "pg 1/3". Each image view gets the item index as its id, so a
     * tap reaches the default branch of onClick().
     */
    public void showImage(int start, int end, boolean pointStamp, Integer[] stampArray) {
        recycleLayout();
        lLayout1.removeAllViews();
        lLayout2.removeAllViews();
        int stampSizeTemp;
        int numPageTemp;
        JSONArray jsonArray2 = null;
        if (pointStamp) {
            textViewMenu5HeartPage.setText("pg " + page);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            try {
                String keyName = "key" + this.pointModeIndex;
                jsonArray2 = new JSONArray(prefs.getString(keyName, "[]"));
                textViewMenu5HeartPage.setText("pg " + page);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            stampSizeTemp = stampArray.length;
            numPageTemp = stampSizeTemp / 20;
            if (stampSizeTemp % 20 != 0)
                numPageTemp++;
            textViewMenu5HeartPage.setText("pg " + page + "/" + numPageTemp);
        }

        for (int i = start; i < end; i++) {
            LinearLayout frame = (LinearLayout) LayoutInflater.from(this).inflate(
                    R.layout.girls_camera_pattern_image, null);
            ImageView img = (ImageView) frame.findViewById(R.id.girls_camera_pattern_image_view);
            img.setOnClickListener(this);
            img.setId(i);

            BitmapFactory.Options opts = new BitmapFactory.Options();
            // 16 KB decode buffer and purgeable pixels; on verrySmallScreen, ARGB_4444 uses 2
            // bytes per pixel instead of 4.
            opts.inTempStorage = new byte[16 * 1024];
            opts.inScaled = true;
            opts.inPurgeable = true;
            if (verrySmallScreen) {
                opts.inPreferredConfig = Bitmap.Config.ARGB_4444;
            } else {
                opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            }
            Bitmap b = null;
            if (!pointStamp) {
                b = BitmapFactory.decodeResource(getResources(), stampArray[i], opts);
            } else {
                // An index beyond the stored array throws JSONException, which is caught; the
                // bitmap stays null and the frame is added empty.
                try {
                    b = BitmapFactory.decodeFile(jsonArray2.getString(i), opts);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Thumbnails are scaled to a fixed 60 px square on verrySmallScreen and 100 px
            // otherwise.
            if (b != null) {
                if (verrySmallScreen) {
                    img.setImageBitmap(Bitmap.createScaledBitmap(b, 60, 60, false));
                } else {
                    img.setImageBitmap(Bitmap.createScaledBitmap(b, 100, 100, false));
                }
                b.recycle();
            }

            // Even indexes go to the first row and odd ones to the second, so consecutive items
            // stack in columns.
            if (i % 2 == 0)
                lLayout1.addView(frame);
            else
                lLayout2.addView(frame);
        }
    }

    @SuppressWarnings("unused")
    private void showRateUsDialog() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(100);

        AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        alertDialog.setTitle(getString(R.string.rate_us_title));
        alertDialog.setIcon(R.mipmap.ic_launcher);
        alertDialog.setMessage(getString(R.string.rate_us_details));
        alertDialog.setButton(getString(R.string.rate_now), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // go to market
                String sUrl = "http://www.stamp-service.example/redirect?key=rateus_android&url=market%3A%2F%2Fdetails%3Fid%3D"
                        + getApplicationContext().getPackageName();
                Uri uri = Uri.parse(sUrl);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {

                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {

                    Toast.makeText(getApplicationContext(), "Couldn't launch the market",
                            Toast.LENGTH_LONG).show();

                    return;

                }

                SharedPreferences sProf = PreferenceManager
                        .getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = sProf.edit();
                editor.putString("RateUs", "done"); // Saving it
                editor.commit();
            }

        });
        alertDialog.setButton2(getString(R.string.rate_later), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                selectDefaultStampBanner();

            }
        });
        alertDialog.show();

    }

    /**
     * Saving "cn" or "tw" here makes onClick() skip this dialog on later taps. Both buttons store
     * the choice, update chineseType and load the thumbnails; leaving the dialog any other way
     * stores nothing, so it is asked again.
     */
    private void askChineseType() {

        final SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.chinese_type_please_select)
                .setPositiveButton(R.string.chinese_type_simple,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                prefs.edit().putString("chineseType", "cn").commit();
                                chineseType = "cn";
                                imageViewPenNext.setVisibility(View.GONE);
                                imageViewPenPrev.setVisibility(View.GONE);
                                showPenNext = false;
                                showPenPrev = false;

                                loadSpecialBannerThumbnails();
                                dialog.cancel();
                            }
                        })
                .setNegativeButton(R.string.chinese_type_traditional,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                prefs.edit().putString("chineseType", "tw")
                                        .commit();
                                chineseType = "tw";
                                loadSpecialBannerThumbnails();
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Runs the single-layout recycleLayout on both grid rows before their views are removed.
     */
    private void recycleLayout() {
        recycleLayout(lLayout1);
        recycleLayout(lLayout2);
    }

    /**
     * Without a connection only an alert is shown; otherwise the grid is cleared and LoadImageTask
     * fetches the current page. If the executor rejects the task, one fresh task is tried, and a
     * second failure is ignored. The label gets a trailing dot.
     */
    private void loadSpecialBannerThumbnails() {
        boolean tmp = GirlsCameraUtils.checkConnection(this);
        if (!tmp) {
            progressBar.setVisibility(View.INVISIBLE);
            alertMessage(R.string.check_network_message, R.string.check_network_title);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            lLayout1.removeAllViews();
            lLayout2.removeAllViews();

            LoadImageTask imgTask = new LoadImageTask();
            try {
                imgTask.execute();
            } catch (RejectedExecutionException e) {
                try {
                    new LoadImageTask().execute();
                } catch (Exception ex) {

                }
            }
            textViewMenu5HeartPage.setText("pg " + page + ".");
        }
    }

    /**
     * Fetches one page of stamps for lodeMode and parses the XML reply: each "list" element
     * becomes a DIYImageVO, and child element names pick the field. "chinesestamp" maps to the
     * category cn_2013 or tw_2013.
     */
    public ArrayList<DIYImageVO> getImages(String cate, String page) {
        ArrayList<DIYImageVO> listInfoImage = new ArrayList<DIYImageVO>();
        try {
            String sUrl;
            if (lodeMode.equals("chinesestamp")) {
                String s = "cn";// simplified
                if (chineseType != null) {
                    s = chineseType;
                }
                sUrl = "http://www.stamp-service.example/api/postlist.php?p=" + page
                        + "&category=" + s + "_2013"; // category is cn_2013 or tw_2013
            } else {
                sUrl = "http://www.stamp-service.example/api/postlist.php?p=" + page
                        + "&category=" + lodeMode;
            }
            Log.v(TAG, "getImages: sUrl = " + sUrl);
            // A failed fetch returns null, so getBytes throws; the outer catch then returns an
            // empty list.
            String tmp = getDataFromInternet(sUrl);
            InputStream input = new ByteArrayInputStream(
                    tmp.getBytes("UTF-8"));
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            try {
                // Makes the parser reject any document with a DOCTYPE declaration; parsing goes on
                // without this setting when the feature is unsupported.
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                // the platform parser does not support this feature
            }
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(input);
            // normalize() merges adjacent text nodes, so getFirstChild() below returns each value
            // whole.
            doc.getDocumentElement().normalize();
            NodeList list = doc.getElementsByTagName("list");
            int numList = list.getLength();
            for (int i = 0; i < numList; i++) {
                DIYImageVO vo = new DIYImageVO();
                Node item = list.item(i);
                NodeList properties = item.getChildNodes();
                for (int j = 0; j < properties.getLength(); j++) {
                    Node property = properties.item(j);
                    String name = property.getNodeName();
                    Node nodeChild = property.getFirstChild();

                    // Empty elements have no child and are skipped. id, artwork_id and title match
                    // in any case, the other names only exactly, and a bad number stops parsing,
                    // leaving only the items added so far.
                    if (nodeChild != null) {
                        String value = nodeChild.getNodeValue();
                        if (name.equalsIgnoreCase("id")) {
                            vo.setId(Integer.parseInt(value));
                        } else if (name.equalsIgnoreCase("artwork_id")) {
                            vo.setArtworkId(Long.parseLong(value));
                        } else if (name.equalsIgnoreCase("title")) {
                            vo.setTitle(value);
                        } else if (name.equals("usertokenid")) {
                            vo.setUserTokenId(value);
                        } else if (name.equals("postdate")) {
                            vo.setPostDate(value);
                        } else if (name.equals("category")) {
                            vo.setCategory(value);
                        } else if (name.equals("path")) {
                            vo.setPath(value);
                        } else if (name.equals("downloadcount")) {
                            vo.setDownloadcount(Integer.parseInt(value));
                        } else if (name.equals("thumbnailpath")) {
                            vo.setThumbnailPath(value);
                        }
                    }
                }
                listInfoImage.add(vo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listInfoImage;
    }

    /**
     * Copies pathImage into GirlsCamera/history under external storage, named idSelected, and
     * overwrites any file of that name. Any exception returns false, and the finally block closes
     * both streams either way.
     */
    public boolean copyFileToHistory(String pathImage, String idSelected) {
        File directory = new File(Environment.getExternalStorageDirectory().getPath()
                + "/GirlsCamera/history");
        if (!directory.exists())
            directory.mkdirs();
        File fileInput = new File(pathImage);
        String newFileName = directory.getAbsolutePath() + "/" + idSelected;
        @SuppressWarnings("resource")
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(fileInput);
            out = new FileOutputStream(newFileName);
            // The buffer is sized to the whole file, so one read usually copies it all; a 0-byte
            // file gets a 1-byte buffer, read returns -1 at once and an empty copy is written.
            int size = (int) fileInput.length();
            // a zero-length buffer would make read() return 0 forever
            byte[] buffer = new byte[size > 0 ? size : 1];
            int lengthRead;
            while ((lengthRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, lengthRead);
            }
            in.close();
            out.flush();
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(in);
            StreamUtils.closeQuietly(out);
        }
        return false;
    }

    /**
     * Only urls[0] is fetched. Lines are joined with no separators, any exception returns null,
     * and each call shuts down its own connection manager.
     */
    public String getDataFromInternet(String... urls) {
        String page = null;
        HttpClient client = new DefaultHttpClient();
        HttpGet request = new HttpGet();
        BufferedReader in = null;
        try {
            request.setURI(new URI(urls[0]));
            HttpResponse response = client.execute(request);
            in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            StringBuffer sb = new StringBuffer("");
            String line = "";
            while ((line = in.readLine()) != null) {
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
            client.getConnectionManager().shutdown();
        }
        return page;
    }

    /**
     * Shows one page of favorites. Example: 45 favorites on page 3 give start 40 and end 60, the
     * loop stops at 45, and next stays off. With fewer than 20 favorites the range is (page - 1) *
     * count up to page * count, so page 1 shows them all. Favorites whose file is missing are
     * skipped.
     */
    @SuppressWarnings("unchecked")
    private void readFavorateList() {
        lLayout1.removeAllViews();
        lLayout2.removeAllViews();
        try {
            List<FavoriteStamp> favorites = MyFavorite.getFavoriteStampList(this);
            // Records the favorite count with Crashlytics for crash reports.
            Crashlytics.setInt("FavoriteStampCount", favorites.size());
            int count = favorites.size();

            numPage = count / 20;
            if (count % 20 != 0) {
                numPage++;
            }
            if (count == 0) {
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.nostampadded), Toast.LENGTH_LONG).show();
            } else {

                // The loader is reused across calls and created only once.
                if (imageLoader == null) {
                    imageLoader = new ImageLoader(context, currentCate);
                }
                int start, end;
                if (count < 20) {
                    start = (page - 1) * count;
                    end = page * count;
                } else {
                    start = (page - 1) * 20;
                    end = page * 20;
                }
                textViewMenu5HeartPage.setText("pg " + page + "/" + numPage);
                // Only the prev arrow's visibility is set here; next is just flagged, and
                // onScrollChanged() shows it at the right edge.
                imageViewPenPrev.setVisibility(View.GONE);
                showPenNext = false;
                showPenPrev = false;
                if (start > 0) {
                    imageViewPenPrev.setVisibility(View.VISIBLE);
                    showPenPrev = true;
                }
                // Next is allowed only when favorites remain beyond the end of this page.
                if (count > end) {
                    showPenNext = true;
                }
                for (int i = start; i < end && i < count; i++) {
                    final FavoriteStamp favorite = favorites.get(i);
                    File imgFile = new File(favorite.getPath());
                    if (imgFile.exists()) {
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inTempStorage = new byte[16 * 1024];
                        opts.inScaled = true;
                        opts.inPurgeable = true;
                        // Favorites always decode as ARGB_4444, whatever the screen size.
                        opts.inPreferredConfig = Bitmap.Config.ARGB_4444;
                        Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), opts);
                        LinearLayout frame = (LinearLayout) LayoutInflater.from(context).inflate(
                                R.layout.girls_camera_pattern_image, null);
                        ImageView img = (ImageView) frame
                                .findViewById(R.id.girls_camera_pattern_image_view);
                        img.setTag(Integer.valueOf(i));
                        img.setImageBitmap(myBitmap);
                        // Each tap returns this favorite's path and a Stamp carrying its artwork
                        // id through dataResult(String, String, Stamp).
                        img.setOnClickListener(new View.OnClickListener() {
                            @SuppressWarnings("deprecation")
                            @Override
                            public void onClick(View v) {
                                String idSelected = "";
                                String favoratePath = "";
                                Stamp stamp = new Stamp();
                                try {
                                    ((Integer) v.getTag()).intValue();
                                    favoratePath = favorite.getPath();
                                    stamp.setArtwork(new Artwork());
                                    stamp.getArtwork().setId(favorite.getArtworkId());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                dataResult(favoratePath, idSelected, stamp);
                            }
                        });
                        // ImageLoader also displays the same path into this view, and the original
                        // is saved unless on verrySmallScreen.
                        imageLoader.DisplayImage(favorite.getPath(), img);
                        if (!verrySmallScreen) {
                            imageLoader.SaveOriginalImage(favorite.getPath());
                        }
                        if (i % 2 == 0) {
                            lLayout1.addView(frame);
                        } else {
                            lLayout2.addView(frame);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a favorite: the result holds the path with "callServer" set to "YES" and the Stamp,
     * then the grid is cleared and the activity finishes.
     */
    public void dataResult(String pathImageDragDrop, String idSelect, Stamp stamp) {
        boolean callFromFavorite = true;
        if (callFromFavorite) {
            final Intent gcddResult = new Intent();
            gcddResult.putExtra("callServer", "YES");
            gcddResult.putExtra("pathImageDragDrop", pathImageDragDrop);
            gcddResult.putExtra("stamp", stamp);
            setResult(RESULT_OK, gcddResult);
        } else {
            boolean result = copyFileToHistory(pathImageDragDrop, idSelect);
            final Intent gcddResult = new Intent();
            gcddResult.putExtra("callServer", "YES");
            gcddResult.putExtra("pathImageDragDrop", pathImageDragDrop);

            if (result) {
                setResult(RESULT_OK, gcddResult);
            } else {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.file_not_found)
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
            }
        }
        recycleLayout();
        lLayout1.removeAllViews();
        lLayout2.removeAllViews();
        finish();

    }

    /**
     * finishUp() recycles the tracked bitmaps and finishes before the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        finishUp();
        super.onBackPressed();
    }

    /**
     * Recycles each tracked bitmap that is not yet recycled, ignores errors while doing so, then
     * finishes.
     */
    private void finishUp() {
        for (Bitmap bmp : bmpRefs) {
            if (bmp != null && !bmp.isRecycled()) {
                try {
                    bmp.recycle();
                } catch (Exception e) {

                }
            }
        }
        this.finish();
    }

    /**
     * Unbinds drawables across the whole view tree, asks for garbage collection and cancels the
     * arrows' shared Timer, which drops its scheduled tasks.
     */
    @Override
    protected void onDestroy() {
        ViewUtils.unbindDrawables(root);
        System.gc();
        mTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onScrollChanged(HorizontalScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Only the latest delta is kept.
        scrollVector = oldx - x;
        final View content = scrollView.getChildAt(0);
        if (content == null)
            return;
        // At the left edge, prev is shown if allowed; at the right edge, where viewport width plus
        // x reaches content width (e.g. 400 + 600 >= 1000), next is shown if allowed.
        if (x <= 0) {
            if (showPenPrev)
                imageViewPenPrev.setVisibility(View.VISIBLE);
        }
        if ((scrollView.getWidth() + x) >= content.getWidth()) {
            if (showPenNext)
                imageViewPenNext.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads one page of web stamps: onPreExecute clears the grid on the UI thread, doInBackground
     * fetches and parses on a worker thread, and onPostExecute builds the grid and sets the paging
     * flags.
     */
    public class LoadImageTask extends AsyncTask<URL, Integer, ArrayList<DIYImageVO>> {

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            recycleLayout();
            lLayout1.removeAllViews();
            lLayout2.removeAllViews();
        }

        @Override
        protected ArrayList<DIYImageVO> doInBackground(URL... urls) {
            // A new ImageLoader and FileCache are built on every run, replacing the activity's
            // fields.
            imageLoader = new ImageLoader(context, currentCate);
            fileCache = new FileCache(context, currentCate);
            // page is read when the task runs, so it already holds the value changed by the arrow
            // handler.
            list = getImages(currentCate, "" + page);

            return list;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

        @Override
        protected void onPostExecute(ArrayList<DIYImageVO> listImg) {
            // Paging from the page size: 0 items hide next and show prev only past page 1, fewer
            // than 30 items mean this is the last page, and 30 or more allow next.
            final int size = listImg.size();
            if (size == 0) {
                imageViewPenPrev.setVisibility(page > 1 ? View.VISIBLE : View.GONE);
                imageViewPenNext.setVisibility(View.GONE);
                showPenNext = false;
                showPenPrev = page > 1;
            } else if (size < 30) {
                imageViewPenNext.setVisibility(View.GONE);
                showPenNext = false;
            } else {
                showPenNext = true;
            }
            for (int i = 0; i < size; i++) {
                final DIYImageVO vo = listImg.get(i);
                LinearLayout frame = (LinearLayout) LayoutInflater.from(context).inflate(
                        R.layout.girls_camera_pattern_image, null);
                ImageView img = (ImageView) frame.findViewById(R.id.girls_camera_pattern_image_view);
                // The item's server id becomes the view id; its own listener handles taps, so they
                // never reach the activity's onClick().
                img.setId(vo.getId());
                img.setOnClickListener(new View.OnClickListener() {
                    @SuppressWarnings("deprecation")
                    public void onClick(View v) {
                        String file;
                        // very small screens use the thumbnail instead of the original
                        if (verrySmallScreen)
                            file = vo.getThumbnailPath();
                        else
                            file = vo.getPath();
                        // On verrySmallScreen the cached thumbnail is returned instead of the
                        // original; either way the path is resolved to its file in the local
                        // cache.
                        String path = fileCache.getFile(file).getAbsolutePath();
                        // The history copy is named after the server id, e.g. id 123 gives
                        // "123.png".
                        String idSelected = (vo.getId()) + ".png";
                        trackerActivity(vo.getPath());
                        // On success the result carries the cached path and vo.convertToStamp();
                        // on failure a file-not-found dialog is shown and the activity stays open.
                        boolean result = copyFileToHistory(path, idSelected);
                        if (result) {
                            positionItemDragDropImage51 = -1;
                            Intent intent = new Intent();
                            intent.putExtra("callServer", "YES");
                            intent.putExtra("pathImageDragDrop", path);
                            setResult(RESULT_OK, createResultIntent(path, vo.convertToStamp()));
                            finishUp();
                        } else {
                            new AlertDialog.Builder(context)
                                    .setMessage(R.string.file_not_found)
                                    .setCancelable(false)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    })
                                    .show();
                        }

                    }
                });

                String thumnailPath = vo.getThumbnailPath();
                // The grid shows the thumbnail; the original is prefetched so that a later tap can
                // copy it from the cache.
                imageLoader.DisplayImage(thumnailPath, img);
                // prefetch the original unless on a very small screen
                if (!verrySmallScreen) {
                    imageLoader.SaveOriginalImage(vo.getPath());
                }

                // Same column layout as showImage(): even items in the first row, odd items in the
                // second.
                if (i % 2 == 0) {
                    lLayout1.addView(frame);
                } else {
                    lLayout2.addView(frame);
                }
            }
            // Hidden again only after all frames are added.
            progressBar.setVisibility(View.INVISIBLE);
        }
    }
}
