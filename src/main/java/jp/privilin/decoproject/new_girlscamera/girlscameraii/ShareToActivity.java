/*
 * Runs the share screen shown after a selfie is saved: a thumbnail with face detection, tag chips,
 * crop buttons, a campaign checkbox and toggles for three social platforms that persist in the
 * "CommonPrefs" preferences. Pressing share checks for a face, then shareNow posts silently to
 * each selected platform through OnekeyShare and uploads the image and tags with PostSelfieApi.
 * The fields shareCount, callbackCount and uploadSucceeded are shared by the upload callback and
 * OneShareCallback, and whichever of them sees the last outstanding result shows success and
 * leaves the screen. The campaign checkbox is shown only when CampaignAvailableApi succeeds, and
 * its state is remembered through Preferences.
 */
package jp.privilin.decoproject.new_girlscamera.girlscameraii;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.FaceDetector;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.devspark.appmsg.AppMsg;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.WebViewActivity;
import jp.privilin.decoproject.api.AbstractApi;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.api.CampaignAvailableApi;
import jp.privilin.decoproject.api.selfie.PostSelfieApi;
import jp.privilin.decoproject.jackson.SelfieCampaign;
import jp.privilin.decoproject.model.Analytics;
import jp.privilin.decoproject.model.RecommendRegist;
import jp.privilin.decoproject.model.SelfieCampaignStore;
import jp.privilin.decoproject.model.TagList;
import jp.privilin.decoproject.model.UserInfo;
import jp.privilin.decoproject.new_girlscamera.utils.AdsDialogActivity;
import jp.privilin.decoproject.new_girlscamera.utils.ColorAnimation;
import jp.privilin.decoproject.new_girlscamera.utils.DeviceInfo;
import jp.privilin.decoproject.new_girlscamera.utils.RateUsDialogActivity;
import jp.privilin.decoproject.selfie.SelfieMainActivity;
import jp.privilin.decoproject.template.MyTemplate;
import jp.privilin.decoproject.utils.BitmapUtils;
import jp.privilin.decoproject.utils.FoldingCirclesDrawable;
import jp.privilin.decoproject.utils.HttpTest;
import jp.privilin.decoproject.utils.LocaleUtils;
import jp.privilin.decoproject.utils.MarketInfo;
import jp.privilin.decoproject.utils.MySharePreferences;
import jp.privilin.decoproject.utils.Preferences;
import jp.privilin.decoproject.view.ShareTagsLayout;

public class ShareToActivity extends BaseActionBarActivity {

    /**
     * Identifies the campaign dialog's result in onActivityResult; the crop request code below is
     * not matched there.
     */
    private static final int CAMPAIGN_DIALOG_REQUEST_CODE = 1;
    private static final int REQUEST_CODE_TRIM_VIEW_ACTIVITY = 2;
    /**
     * Set to true once the campaign dialog has returned a result, so checkCampaign shows the
     * dialog only the first time.
     */
    private static String SELFIE_CAMPAIGN_DIALOG_KEY = "2015_x_masdialog_key";
    /**
     * Holds the last campaign checkbox state, written after the dialog and on each share, and read
     * back in checkCampaign with true as the default.
     */
    private static String SELFIE_CAMPAIGN_CONDITION_KEY = "2015_x_mascondition_key";
    @InjectView(R.id.rlShare)
    RelativeLayout rlShare;
    @InjectView(R.id.shareTagsLayout)
    ShareTagsLayout mShareTagsLayout;
    @InjectView(R.id.selfie_image_view)
    ImageView mSelfieImageView;
    @InjectView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @InjectView(R.id.FBImageButton)
    ImageButton FBImageButton;
    @InjectView(R.id.TWimageButton)
    ImageButton TWimageButton;
    @InjectView(R.id.WBimageButton)
    ImageButton WBimageButton;
    @InjectView(R.id.imageButtonPortrait)
    ImageButton imageButtonPortrait;
    @InjectView(R.id.imageButtonSquare)
    ImageButton imageButtonSquare;
    @InjectView(R.id.imageButtonFree)
    ImageButton imageButtonFree;
    @InjectView(R.id.join_campaign)
    CheckBox mJoinCampaign;
    @InjectView(R.id.SNStextView)
    EditText SNStextView;
    @InjectView(R.id.previewTextView)
    TextView previewTextView;
    @InjectView(R.id.photobinder)
    View photoBinder;
    @InjectView(R.id.share_button)
    Button share_button;

    /**
     * mTagList holds every tag offered by TagList. mSelectedTagList holds the tags the user
     * picked, plus the campaign tag while the box is checked, and is sent with the upload.
     */
    private List<String> mTagList;
    private List<String> mSelectedTagList = new ArrayList<>();
    private String mTmpImgPath;
    /**
     * Preferences named "CommonPrefs" that hold the three platform toggles and the "review_share"
     * flag; editor is committed after each toggle.
     */
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    /**
     * Target size passed to BitmapUtils.decodeFileImage for both the face-detection copy and the
     * displayed thumbnail.
     */
    private static final int SELFIE_THUMB_WIDTH = 100;
    private static final int SELFIE_THUMB_HEIGHT = 200;

    /**
     * Stays false when the thumbnail cannot be decoded, because faceDetect skips a null bitmap; in
     * that case the share button always asks for confirmation.
     */
    private boolean haveFace;

    /**
     * shareCount is raised once per platform posted in shareNow. callbackCount is raised once per
     * successful platform callback. The success message waits until the two are equal and the
     * upload has succeeded.
     */
    int shareCount, callbackCount;
    /**
     * Mirrors the checkbox through the onCreate listener and selects the campaign wording of the
     * no-face warning.
     */
    boolean campaignIsChecked;
    /**
     * Cleared at the start of every shareNow so platform callbacks from an earlier attempt cannot
     * finish a new one.
     */
    boolean uploadSucceeded;

    /**
     * ButterKnife.inject must run right after setContentView, because every later step reads
     * injected views. sp must be opened before checkSNSShare and checkLoginCount read it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_to_activity);
        ButterKnife.inject(this);
        sp = getSharedPreferences("CommonPrefs", MODE_PRIVATE);
        editor = sp.edit();
        setToolBar();
        setTagList();
        setSelfieImage();
        checkSNSShare();
        checkLoginCount();
        showSavedImageToast();

        // The progress bar gets a FoldingCirclesDrawable coloured from the rainbow array and stays
        // hidden until shareNow shows it.
        mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(this)
                .colors(getResources().getIntArray(R.array.rainbow))
                .build());
        SNStextView.setOnKeyListener(new KeyListener());

        // The counters start at zero here and are reset again by each shareNow.
        shareCount = 0;
        callbackCount = 0;
        campaignIsChecked = false;
        // checkCampaign returns at once; the checkbox is shown or hidden later, when the API
        // answers.
        checkCampaign();

        // Starts the default background animation from light blue to light green; the checkbox
        // handler switches it to red and orange and back.
        ColorAnimation.drawableRlAnimation(rlShare,
                getResources().getColor(R.color.light_blue),
                getResources().getColor(R.color.light_green)
        );

        photoBinder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.sendButtonEvent(ShareToActivity.this, "click", "ShareToActivity-PhotoBinder");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://photobinder.example/"));
                startActivity(intent);
            }
        });
        // The photoBinder link is kept only for a Google build whose default locale equals
        // Locale.JAPAN exactly.
        if (!isGoogleAndJapanForKodak())
            photoBinder.setVisibility(View.GONE);


        // Replaces the checked listener set by the injector, so it calls
        // onJoinCampaignCheckedChanged itself to keep the campaign tag in step, then records the
        // state and swaps the background colours.
        mJoinCampaign.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onJoinCampaignCheckedChanged((CheckBox) buttonView);
                campaignIsChecked = isChecked;
                if (isChecked) {
                    rlShare.setBackgroundColor(getResources().getColor(R.color.red));
                    ColorAnimation.drawableRlAnimation(rlShare,
                            getResources().getColor(R.color.red),
                            getResources().getColor(R.color.orange));
                } else {
                    rlShare.setBackgroundColor(getResources().getColor(R.color.light_blue));
                    ColorAnimation.drawableRlAnimation(rlShare,
                            getResources().getColor(R.color.light_blue),
                            getResources().getColor(R.color.light_green));
                }
            }
        });

    }

    /**
     * Offers the rate dialog until "review_share" is true, whenever the value returned by
     * getCountUpLaunchApp is a multiple of 7; for example 14 gives 0 and shows it, while 15 gives
     * 1 and skips it.
     */
    private void checkLoginCount() {
        boolean review_share = sp.getBoolean("review_share", false);
        if (!review_share) {
            MySharePreferences mySharePreferences = (MySharePreferences) MySharePreferences.getAppContext();
            int show = mySharePreferences.getCountUpLaunchApp() % 7;
            if (show == 0) {
                RateUsDialogActivity.showDialog(ShareToActivity.this);
            }
        }
    }

    /**
     * Looks for up to 4 faces in the small decoded copy and sets haveFace when at least one is
     * found. The bitmap is recycled here, so callers must not use it afterwards.
     */
    private void faceDetect(Bitmap bitmap) {
        if (bitmap != null) {
            FaceDetector.Face[] faces = new FaceDetector.Face[4];
            FaceDetector facedetect = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), 4);
            int num = facedetect.findFaces(bitmap, faces);
            bitmap.recycle();
            if (num > 0)
                haveFace = true;
            else
                haveFace = false;

            Log.d("FaceDetector", "num:" + num);
        }
    }

    /**
     * Locale.equals compares the language and the country, so a default locale of Japanese without
     * Japan as its country does not match.
     */
    private boolean isGoogleAndJapanForKodak() {
        return MarketInfo.IS_GOOGLE && Locale.getDefault().equals(Locale.JAPAN);
    }


    /**
     * Restores the toggles saved by the three platform handlers. It only selects, because the
     * buttons start unselected. The first setDescView call shows the message box and right-aligns
     * the image; later calls find a platform selected and change nothing.
     */
    private void checkSNSShare() {

        boolean facebook_share = sp.getBoolean("facebook_share", false);
        boolean twitter_share = sp.getBoolean("twitter_share", false);
        boolean weibo_share = sp.getBoolean("weibo_share", false);


        Log.d("share ", "facebook_share:" + facebook_share);
        Log.d("share ", "twitter_share:" + twitter_share);
        Log.d("share ", "weibo_share:" + weibo_share);
        if (facebook_share) {
            FBImageButton.setSelected(true);
            FBImageButton.setAlpha(1.0f);
            setDescView();
        }
        if (twitter_share) {
            TWimageButton.setSelected(true);
            TWimageButton.setAlpha(1.0f);
            setDescView();
        }
        if (weibo_share) {
            WBimageButton.setSelected(true);
            WBimageButton.setAlpha(1.0f);
            setDescView();
        }

    }


    /**
     * On success the checkbox is shown. The first time, the campaign dialog opens and
     * onActivityResult handles its answer; later launches restore the last checkbox state, which
     * fires the onCreate listener if the state changes. On failure the checkbox is hidden. The
     * thread pool executor lets this task run alongside other AsyncTasks instead of waiting in the
     * serial queue.
     */
    private void checkCampaign() {
        CampaignAvailableApi api = new CampaignAvailableApi(new ApiCallback<Void>() {
            @Override
            public void onApiPreExecute(AbstractApi<Void> api) {

            }

            @Override
            public void onApiCancelled(AbstractApi<Void> api) {

            }

            @Override
            public void onApiSucceeded(AbstractApi<Void> api, Void response) {
                mJoinCampaign.setVisibility(View.VISIBLE);
                if (!Preferences.getBoolean(SELFIE_CAMPAIGN_DIALOG_KEY, false)) {
                    showCuteGirlsCampaignDialog();
                } else {
                    //to show photo saved.
                    showSavedImageToast();
                    mJoinCampaign.setChecked(Preferences.getBoolean(SELFIE_CAMPAIGN_CONDITION_KEY, true));
                }
            }

            @Override
            public void onApiFailed(AbstractApi<Void> api, int statusCode) {
                mJoinCampaign.setVisibility(View.GONE);
            }

            @Override
            public void onApiCompleted(AbstractApi<Void> api) {

            }
        }, "2015_x_mas");
        api.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Opens AdsDialogActivity for a result under CAMPAIGN_DIALOG_REQUEST_CODE, so the user's
     * choice arrives in onActivityResult.
     */
    private void showCuteGirlsCampaignDialog() {
        AdsDialogActivity.Parameter param = new AdsDialogActivity.Parameter();
        param.middleBanner(R.drawable.canpaign_banner).leftBtnTitle(R.string.join_campaing).middleBtnTitle(R.string.campaign_details).title(R.string.cure_girls_campaign_title).description(R.string.join_cute_girls_campaign);
        AdsDialogActivity.showDialog(this, param, CAMPAIGN_DIALOG_REQUEST_CODE);
    }

    /**
     * The file is decoded twice because faceDetect recycles its copy, and a recycled bitmap cannot
     * be shown in the image view.
     */
    private void setSelfieImage() {
        mTmpImgPath = ((MySharePreferences) getApplicationContext()).getImagePath("imgPath");//get file path.
        faceDetect(BitmapUtils.decodeFileImage(new File(mTmpImgPath), SELFIE_THUMB_WIDTH, SELFIE_THUMB_HEIGHT));
        mSelfieImageView.setImageBitmap(BitmapUtils.decodeFileImage(new File(mTmpImgPath), SELFIE_THUMB_WIDTH, SELFIE_THUMB_HEIGHT));
    }

    /**
     * Selecting appends a tag and unselecting removes its first occurrence, so the list reflects
     * the chip state as long as the two events arrive in pairs.
     */
    private void setTagList() {
        mTagList = TagList.getTagList();
        mShareTagsLayout.addTags(mTagList);
        mShareTagsLayout.setOnTagListener(new ShareTagsLayout.OnTagListener() {
            @Override
            public void onTagSelected(String tag) {
                mSelectedTagList.add(tag);
                Log.d("", "Selected " + mSelectedTagList.toString());
            }

            @Override
            public void onTagUnSelected(String tag) {
                mSelectedTagList.remove(tag);
                Log.d("", "unSelected " + mSelectedTagList.toString());
            }
        });
    }

    /**
     * Enables the home-as-up arrow, which onOptionsItemSelected handles by finishing this
     * activity.
     */
    private void setToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        toolbar.inflateMenu(R.menu.menu_main);
        getSupportActionBar().setTitle(getResources().getString(R.string.share));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Callback of campaign check.
     *
     * @param check
     */
    @OnCheckedChanged(R.id.join_campaign)
    void onJoinCampaignCheckedChanged(CheckBox check) {
        // campaignTag stays empty when SelfieCampaignStore has no campaign saved, and that value
        // is what gets added or removed.
        String campaignTag = "";
        SelfieCampaign campaign = SelfieCampaignStore.load();
        if (campaign != null) {
            campaignTag = campaign.getCurrentTag();
        }

        // Checking appends the tag and unchecking removes one copy, so toggling on, off and on
        // again leaves exactly one copy in the list.
        if (check.isChecked()) {
            mSelectedTagList.add(campaignTag);
        } else {
            mSelectedTagList.remove(campaignTag);
        }
    }

    /**
     * When the message box is GONE, it is shown and the image moves to the right. When it is
     * VISIBLE or INVISIBLE (INVISIBLE is set by KeyListener after Enter), both the box and the
     * preview are hidden and the image is centred, but only if no platform is still selected.
     * Passing 0 to addRule clears ALIGN_PARENT_RIGHT.
     */
    private void setDescView() {
        if (SNStextView.getVisibility() == View.GONE) {
            SNStextView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSelfieImageView.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mSelfieImageView.setLayoutParams(params);
        } else if (SNStextView.getVisibility() == View.VISIBLE) {
            if (FBImageButton.isSelected() || TWimageButton.isSelected() || WBimageButton.isSelected()) {
            } else {
                SNStextView.setVisibility(View.GONE);
                previewTextView.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSelfieImageView.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                mSelfieImageView.setLayoutParams(params);
            }
        } else {
            if (FBImageButton.isSelected() || TWimageButton.isSelected() || WBimageButton.isSelected()) {
            } else {
                SNStextView.setVisibility(View.GONE);
                previewTextView.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSelfieImageView.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                mSelfieImageView.setLayoutParams(params);
            }
        }

    }

    /**
     * Enter commits the message: the keyboard closes and the text moves into previewTextView,
     * which is the text showShare posts. Returning true on the key-down stops the field from
     * inserting a newline; every other key, and the Enter key-up, returns false.
     */
    private class KeyListener implements View.OnKeyListener {
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // If the event is a key-down event on the "enter" button
            if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                    (keyCode == KeyEvent.KEYCODE_ENTER)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                SNStextView.setVisibility(View.INVISIBLE);
                previewTextView.setVisibility(View.VISIBLE);
                previewTextView.setText(SNStextView.getText());
                return true;

            }
            return false;
        }
    }

    /**
     * The three crop handlers differ only in the useMode extra ("Portrait", "Square" or "Free")
     * sent to ImageCropperActivity with the current image path.
     */
    @OnClick(R.id.imageButtonPortrait)
    void imageButtonPortrait() {
        Intent intent = new Intent(ShareToActivity.this, ImageCropperActivity.class);
        intent.putExtra("path", mTmpImgPath);
        intent.putExtra("callFrom", "ShareToActivity");
        intent.putExtra("useMode", "Portrait");
        startActivityForResult(intent, REQUEST_CODE_TRIM_VIEW_ACTIVITY);
    }

    @OnClick(R.id.imageButtonSquare)
    void imageButtonSquare() {
        Intent intent = new Intent(ShareToActivity.this, ImageCropperActivity.class);
        intent.putExtra("path", mTmpImgPath);
        intent.putExtra("callFrom", "ShareToActivity");
        intent.putExtra("useMode", "Square");
        startActivityForResult(intent, REQUEST_CODE_TRIM_VIEW_ACTIVITY);
    }

    @OnClick(R.id.imageButtonFree)
    void imageButtonFree() {
        Intent intent = new Intent(ShareToActivity.this, ImageCropperActivity.class);
        intent.putExtra("path", mTmpImgPath);
        intent.putExtra("callFrom", "ShareToActivity");
        intent.putExtra("useMode", "Free");
        startActivityForResult(intent, REQUEST_CODE_TRIM_VIEW_ACTIVITY);
    }

    /**
     * Tapping the preview reopens the edit box and empties the preview, so no message is posted
     * until Enter is pressed again.
     */
    @OnClick(R.id.previewTextView)
    void previewTextView() {
        SNStextView.setVisibility(View.VISIBLE);
        previewTextView.setVisibility(View.GONE);
        previewTextView.setText("");
    }

    /**
     * Each platform handler flips the selection, dims an unselected button to alpha 0.3, and saves
     * the state under the key that checkSNSShare reads. commit writes synchronously before
     * setDescView updates the layout.
     */
    @OnClick(R.id.FBImageButton)
    void FBImageButton() {
        FBImageButton.setSelected(!FBImageButton.isSelected());
        FBImageButton.setAlpha(FBImageButton.isSelected() ? 1.0f : 0.3f);
        if (FBImageButton.isSelected()) {
            editor.putBoolean("facebook_share", true);
        } else {
            editor.putBoolean("facebook_share", false);
        }
        editor.commit();
        setDescView();
    }

    @OnClick(R.id.TWimageButton)
    void TWimageButton() {
        TWimageButton.setSelected(!TWimageButton.isSelected());
        TWimageButton.setAlpha(TWimageButton.isSelected() ? 1.0f : 0.3f);
        if (TWimageButton.isSelected()) {
            editor.putBoolean("twitter_share", true);
        } else {
            editor.putBoolean("twitter_share", false);
        }
        editor.commit();
        setDescView();
    }

    @OnClick(R.id.WBimageButton)
    void WBimageButton() {
        WBimageButton.setSelected(!WBimageButton.isSelected());
        WBimageButton.setAlpha(WBimageButton.isSelected() ? 1.0f : 0.3f);
        if (WBimageButton.isSelected()) {
            editor.putBoolean("weibo_share", true);
        } else {
            editor.putBoolean("weibo_share", false);
        }
        editor.commit();
        setDescView();
    }

    /**
     * Hands the saved file to any app that accepts ACTION_SEND with an image/png type, through the
     * system chooser with no title.
     */
    @OnClick(R.id.share_to_other_apps)
    void sendImageIntent() {
        Uri imageUri = Uri.fromFile(new File(mTmpImgPath));
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/png");
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "GirlsCamera Ⅱ"); //post image
        startActivity(Intent.createChooser(shareIntent, null));
    }

    /**
     * With a face found, sharing starts at once. Otherwise a warning asks first, using the
     * campaign wording when the box is checked; "yes" shares anyway and "no" does nothing.
     */
    @OnClick(R.id.share_button)
    void onClickShareButton() {

        if (haveFace) {
            shareNow();
        } else {
            String msg = getApplication().getString(R.string.no_face);
            if (campaignIsChecked) {
                msg = getApplication().getString(R.string.no_face_campaign);
            }
            new AlertDialog.Builder(this)
                    .setTitle(R.string.opps)
                    .setIcon(R.drawable.ic_face_warning)
                    .setMessage(msg)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            shareNow();
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }).show();
        }
    }

    /**
     * With no network, only a toast is shown and nothing is posted. Otherwise the counters are
     * reset, each selected platform is counted before its post starts, and the upload runs. For
     * example, with Facebook and Twitter selected, shareCount is 2, and success appears only after
     * two onComplete callbacks and a successful upload, in either order.
     */
    private void shareNow() {
        boolean networkable = HttpTest.isNetworkAvailable(this);
        if (!networkable) {
            Toast.makeText(ShareToActivity.this, R.string.check_network_message, Toast.LENGTH_LONG).show();
        } else {
            shareCount = 0;
            callbackCount = 0;
            uploadSucceeded = false;
            mProgressBar.setVisibility(View.VISIBLE);
            // SNS share START
            try {
                if (FBImageButton.isSelected()) {
                    shareCount++;
                    showShare(true, cn.sharesdk.facebook.Facebook.NAME);
                }
                if (TWimageButton.isSelected()) {
                    shareCount++;
                    showShare(true, cn.sharesdk.twitter.Twitter.NAME);
                }
                if (WBimageButton.isSelected()) {
                    shareCount++;
                    showShare(true, cn.sharesdk.sina.weibo.SinaWeibo.NAME);
                }

            } catch (Exception e) {
                Toast.makeText(ShareToActivity.this, "SNS Share error: " + e, Toast.LENGTH_LONG).show();
            }

            // The button stays disabled and the layout dimmed until a failure, a cancel or the
            // path with no platforms restores them.
            share_button.setEnabled(false);
            rlShare.setAlpha(0.3f);
            boolean joinCampaign = mJoinCampaign.isChecked();
            PostSelfieApi.Parameters parameters = new PostSelfieApi.Parameters();
            parameters.setUid(getUid());
            parameters.setTags(mSelectedTagList);
            parameters.setTemplate(MyTemplate.getInstance().createTemplate());
            parameters.setPathImage(mTmpImgPath);
            parameters.setLocale(LocaleUtils.getLocale());
            parameters.setDetectedFace(haveFace);

            // The email address is sent only when the user joins the campaign.
            if (joinCampaign) {
                parameters.setEmail(UserInfo.getPrimaryEmailAddress());
            }

            // Saving the state here makes checkCampaign restore the same checkbox state on the
            // next visit.
            Preferences.putBoolean(SELFIE_CAMPAIGN_CONDITION_KEY, joinCampaign);

            PostSelfieApi api = new PostSelfieApi(new ApiCallback<Void>() {
                @Override
                public void onApiPreExecute(AbstractApi<Void> api) {

                }

                @Override
                public void onApiCancelled(AbstractApi<Void> api) {

                }

                @Override
                public void onApiSucceeded(AbstractApi<Void> api, Void response) {
                    Analytics.sendEventWithRepeatDays(ShareToActivity.this, "share", "selfie");

                    // Setting uploadSucceeded lets the last OneShareCallback.onComplete finish the
                    // share if the platform posts are still pending.
                    uploadSucceeded = true;
                    MyTemplate.getInstance().init();
                    RecommendRegist.actionShare();
                    //no SNS selected
                    if (shareCount == 0) {
                        AppMsg alert = AppMsg.makeText(ShareToActivity.this, R.string.alter_post_image_successful, AppMsg.STYLE_INFO);
                        alert.setLayoutGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                        alert.show();
                        Intent intent = new Intent(ShareToActivity.this, SelfieMainActivity.class);
                        intent.putExtra("postFinished", true);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        TaskStackBuilder.create(ShareToActivity.this)
                                .addParentStack(SelfieMainActivity.class)
                                .addNextIntent(intent)
                                .startActivities();
                    } else if (callbackCount == shareCount) {
                        showSharedAndGoHome();
                    }
                }

                @Override
                public void onApiFailed(AbstractApi<Void> api, int statusCode) {

                    Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    vibrator.vibrate(100);
                    AppMsg alert = AppMsg.makeText(ShareToActivity.this, R.string.alter_post_image_error, AppMsg.STYLE_ALERT);
                    alert.setLayoutGravity(Gravity.BOTTOM);
                    alert.show();
                    Log.d("", "failed");
                }

                @Override
                public void onApiCompleted(AbstractApi<Void> api) {
                    // After a successful upload with platforms pending, the progress bar stays up
                    // until OneShareCallback hides it.
                    if (shareCount == 0 || !uploadSucceeded) {
                        mProgressBar.setVisibility(View.INVISIBLE);
                        share_button.setEnabled(true);
                        rlShare.setAlpha(1.0f);
                    }
                }
            }, parameters, joinCampaign);
            api.execute();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean aResult;
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                aResult = true;
                break;
            default:
                aResult = super.onOptionsItemSelected(item);
                break;
        }
        return aResult;
    }

    /**
     * Posts through OnekeyShare to one platform. Every call here passes silent as true and a
     * non-null platform. The store links are chosen by MarketInfo.IS_GOOGLE. For example, a
     * preview of "Hi" becomes "Hi.\n" followed by the attachment text. A new OneShareCallback is
     * attached, but it updates the activity's shared counters.
     */
    private void showShare(boolean silent, String platform) {
        OnekeyShare oks = new OnekeyShare();
        oks.setImagePath(mTmpImgPath);
        oks.setSilent(silent);
        oks.setTitle(getResources().getString(R.string.app_name));
        oks.setVenueName(getResources().getString(R.string.app_name));
        String descText = previewTextView.getText() + ".\n" + getResources().getString(R.string.java_girl_camera_paint_email_attachment_content);
        oks.setText(descText);
        oks.setVenueDescription(descText);

        if (MarketInfo.IS_GOOGLE) {
            oks.setTitleUrl("https://play.google.com/store/apps/details?id=jp.privilin.decoproject&hl=en");
            oks.setUrl("https://play.google.com/store/apps/details?id=jp.privilin.decoproject&hl=en");
            oks.setSite("https://play.google.com/store/apps/details?id=jp.privilin.decoproject&hl=en");
            oks.setSiteUrl("https://play.google.com/store/apps/details?id=jp.privilin.decoproject&hl=en");
        } else {
            oks.setTitleUrl("http://mobile.baidu.com/simple?action=index#/item?docid=7768420");
            oks.setUrl("http://mobile.baidu.com/simple?action=index#/item?docid=7768420");
            oks.setSite("http://mobile.baidu.com/simple?action=index#/item?docid=7768420");
            oks.setSiteUrl("http://mobile.baidu.com/simple?action=index#/item?docid=7768420");
        }
        if (platform != null) {
            oks.setPlatform(platform);
        }
        // don't show SSO Dialog
        oks.disableSSOWhenAuthorize();

        oks.setCallback(new OneShareCallback());
        oks.show(this);
    }


    /**
     * Only the campaign dialog is handled here. RESULT_OK or 99 checks the box, and any other
     * result unchecks it. Both keys are saved, so the dialog is not shown again and the state is
     * restored later. Result 99 also opens the campaign page in WebViewActivity with the device
     * locale.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CAMPAIGN_DIALOG_REQUEST_CODE){
            boolean checked = false;
            if (resultCode == RESULT_OK || resultCode == 99) {
                checked = true;
            }
            mJoinCampaign.setChecked(checked);
            Preferences.putBoolean(SELFIE_CAMPAIGN_DIALOG_KEY, true);
            Preferences.putBoolean(SELFIE_CAMPAIGN_CONDITION_KEY, checked);

            if (resultCode == 99) {

                String locale = DeviceInfo.getLocale();
                String url = "http://app.example/smt/selfie_campaigns/2015_x_mas/how_to?locale=" + locale;
                Bundle bundle = new Bundle();
                bundle.putString("title", "Campaign");
                bundle.putString("url", url);
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        }

    }

    /**
     * Network availability is read once, before the background thread sleeps 3.5 seconds. The
     * offline warning therefore reflects the state at the time of the call and is posted to the UI
     * thread. checkCampaign calls this again on later visits.
     */
    private void showSavedImageToast() {
        Toast.makeText(ShareToActivity.this, R.string.save_album_success, Toast.LENGTH_LONG).show();

        final boolean networkable = HttpTest.isNetworkAvailable(this);

        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3500);
                    if (!networkable) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ShareToActivity.this, R.string.check_network_message, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Tells that the post and every platform post went through, and goes back to the home. CLEAR_TOP
     * removes the activities above an existing MainActivityTools.
     */
    private void showSharedAndGoHome() {
        // The progress bar is hidden, but the button stays disabled and the layout dimmed, since
        // this screen is being left.
        AppMsg alert = AppMsg.makeText(ShareToActivity.this, R.string.alter_post_image_successful, AppMsg.STYLE_INFO);
        alert.setLayoutGravity(Gravity.BOTTOM);
        alert.show();
        Intent intent = new Intent(ShareToActivity.this, MainActivityTools.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    private class OneShareCallback implements PlatformActionListener {
        // success share callback
        @Override
        public void onComplete(Platform platform, final int action, HashMap<String, Object> stringObjectHashMap) {
            // The counter is changed on the UI thread, so the check here and the check in
            // onApiSucceeded read the same values.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callbackCount++;
                    if (callbackCount == shareCount && uploadSucceeded) {
                        showSharedAndGoHome();
                    }
                }
            });
        }

        // fail share callback
        @Override
        public void onError(Platform platform, final int i, Throwable throwable) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A failed post does not raise callbackCount, so success is not shown for this
                    // attempt. The UI is restored so the user can try again.
                    Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    vibrator.vibrate(100);
                    AppMsg alert = AppMsg.makeText(ShareToActivity.this, R.string.alter_post_image_error, AppMsg.STYLE_ALERT);
                    alert.setLayoutGravity(Gravity.BOTTOM);
                    alert.show();
                    mProgressBar.setVisibility(View.INVISIBLE);
                    share_button.setEnabled(true);
                    rlShare.setAlpha(1.0f);
                }
            });
        }

        // cancel callback
        @Override
        public void onCancel(Platform platform, int i) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A cancelled post is treated like an error, with a confirm-style message;
                    // callbackCount is not raised.
                    AppMsg alert = AppMsg.makeText(ShareToActivity.this, R.string.common_cancel, AppMsg.STYLE_CONFIRM);
                    alert.setLayoutGravity(Gravity.BOTTOM);
                    alert.show();
                    mProgressBar.setVisibility(View.INVISIBLE);
                    share_button.setEnabled(true);
                    rlShare.setAlpha(1.0f);
                }
            });
        }
    }

}
