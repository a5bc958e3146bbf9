/*
 * Shows one selfie with its author, counts, tags, template, hot selfies, stamp creators and a
 * strip of other selfies. From this screen the user can like, follow, report, save the template,
 * or delete a selfie they posted. createIntent trims the caller's list to at most 20 entries
 * starting at the chosen selfie. onCreate draws the passed selfie at once; SelfieApi then reloads
 * it, and onApiSucceeded redraws with the server copy and wires up the footer. mSelfie and
 * mSelfies are shared state that the click listeners read at tap time, so they always see the
 * latest load. Dialog button presses come back through onPositiveClickListener and
 * onNegativeClickListener and are routed by fragment tag.
 */
package jp.privilin.decoproject.new_girlscamera.girlscameraii;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.InjectViews;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.privilin.decoproject.AlertDialogFragment;
import jp.privilin.decoproject.PhotoScaleActivity;
import jp.privilin.decoproject.R;
import jp.privilin.decoproject.SelfieCommentActivity;
import jp.privilin.decoproject.UserProfileActivity;
import jp.privilin.decoproject.api.AbstractApi;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.api.ArtworkAlertApi;
import jp.privilin.decoproject.api.artwork.IncreasePreviewsCountApi;
import jp.privilin.decoproject.api.profile.AbstractProfileFriendshipApi;
import jp.privilin.decoproject.api.profile.ProfileFollowApi;
import jp.privilin.decoproject.api.profile.ProfileUnfollowApi;
import jp.privilin.decoproject.api.selfie.DeleteSelfieApi;
import jp.privilin.decoproject.api.selfie.SelfieApi;
import jp.privilin.decoproject.api.selfie.SelfieRandomApi;
import jp.privilin.decoproject.event.DeleteSelfieEvent;
import jp.privilin.decoproject.jackson.Selfie;
import jp.privilin.decoproject.jackson.StampsCreator;
import jp.privilin.decoproject.jackson.User;
import jp.privilin.decoproject.jackson.template.Template;
import jp.privilin.decoproject.model.SelfieController;
import jp.privilin.decoproject.model.UserInfo;
import jp.privilin.decoproject.new_girlscamera.utils.DeviceInfo;
import jp.privilin.decoproject.new_girlscamera.utils.PhotoViewPagerActivity;
import jp.privilin.decoproject.new_girlscamera.utils.RegistUserDialogActivity;
import jp.privilin.decoproject.new_girlscamera.view.SelfieFooterView;
import jp.privilin.decoproject.template.TemplateStore;
import jp.privilin.decoproject.utils.CircleTransform;
import jp.privilin.decoproject.utils.CountryImageHelper;
import jp.privilin.decoproject.view.ShareTagsLayout;

/**
 * セルフィー詳細画面
 */
public class SelfieDetailActivity extends BaseActionBarActivity implements ApiCallback<Selfie>,
        AlertDialogFragment.OnCustomDialogListener {

    @InjectView(R.id.imageViewAvatar) ImageView mAvatar;
    @InjectView(R.id.selfie_image_view) ImageView mSelfieImageView;
    @InjectView(R.id.selfie_like_overlay) ImageView mSelfieLikeOverLay;
    @InjectView(R.id.userNameLabel) TextView mUserNameLabel;
    @InjectView(R.id.country_image) ImageView mCountryImage;
    @InjectView(R.id.like_count) TextView mLikeCount;
    @InjectView(R.id.pv_count) TextView mPvCount;
    @InjectView(R.id.shareTagsLayout) ShareTagsLayout mShareTagLayout;
    @InjectView(R.id.follow_view) View mFollowView;
    @InjectView(R.id.post_date_text_view) TextView mPostDateTextView;
    @InjectView(R.id.template_layout) View mTemplateLayout;
    @InjectView(R.id.downloadTemplateView) View mDownloadTemplateView;
    @InjectView(R.id.template_thumbnail) ImageView mTemplateThumbnail;
    @InjectView(R.id.tag) ViewGroup mTagLayout;
    @InjectView(R.id.stamp) ViewGroup mStampLayout;
    @InjectView(R.id.selfie_footer) SelfieFooterView mSelfieFooter;
    @InjectView(R.id.other_selfies_layout) ViewGroup mOtherSelfiesLayout;
    /**
     * List index i holds hot_selfie_(i+1). setContent relies on this order to put the i-th hot
     * selfie in the i-th slot.
     */
    @InjectViews({R.id.hot_selfie_1, R.id.hot_selfie_2, R.id.hot_selfie_3,
            R.id.hot_selfie_4, R.id.hot_selfie_5, R.id.hot_selfie_6})
    List<ImageView> mHotSelfies;
    /**
     * Five slots, so a template's stamp creators beyond the fifth are not shown.
     */
    @InjectViews({R.id.stamp_creator_1, R.id.stamp_creator_2, R.id.stamp_creator_3,
            R.id.stamp_creator_4, R.id.stamp_creator_5})
    List<ImageView> mStampCreators;

    /**
     * Extra keys shared by createIntent (writer) and onCreate (reader).
     */
    public static final String SELFIE_KEY = "selfie_key";
    public static final String SELFIES_KEY = "selfies_key";
    /**
     * The limit counts the opened selfie too, so at most 19 other entries travel with it.
     */
    private static final int SELFIES_LIMIT_COUNT = 20;
    /**
     * Feeds the thumbnail strip and the photo pager. Starts as the list passed in the intent, and
     * is replaced by the random-API result when that list is empty.
     */
    private ArrayList<Selfie> mSelfies;
    /**
     * Starts as the selfie from the intent and is replaced by the SelfieApi result. Listeners read
     * it at click time rather than capturing it.
     */
    private Selfie mSelfie;

    /**
     * These tags are used to show the dialogs and again to tell their button callbacks apart.
     */
    private static final String TAG_ALREADY_DELETED = "already_deleted";
    private static final String TAG_DELETE_DIALOG = "delete_dialog";
    private static final int REQUEST_CODE_DELETE_DIALOG = 100;

    /**
     * The list is cut to a window that starts at the chosen selfie. For 30 selfies with the chosen
     * one at index 3, count is 3 + min(20, 27) = 23, so indices 3 to 22 are copied, 20 items. At
     * index 25, count is 25 + min(20, 5) = 30, so 5 items are copied.
     */
    public static Intent createIntent(Context context, Selfie selfie, List<Selfie> selfies) {
        if (selfies == null) {
            selfies = new ArrayList<>();
        }
        ArrayList<Selfie> limitedSelfies = new ArrayList<>();
        int selfieIndex = -1;
        // Only the first match counts. If the id appears more than once, the window starts at its
        // earliest position.
        for (int i = 0, count = selfies.size(); i < count; i++) {
            if (selfies.get(i).getId() == selfie.getId()) {
                selfieIndex = i;
                break;
            }
        }
        // セルフィーリストの中に同じセルフィーが見つからない場合、リストの先頭に入れる
        if (selfieIndex == -1) {
            // The caller's list is left as it is; the copy holds the selfie and then the list's
            // first items, up to the limit.
            limitedSelfies.add(selfie);
            // For a list of 30 without the selfie, min(19, 30) = 19 entries follow it, 20 in
            // total. For an empty list, only the selfie is added.
            limitedSelfies.addAll(selfies.subList(0, Math.min(SELFIES_LIMIT_COUNT - 1, selfies.size())));
        } else {
            for (int i = selfieIndex, count = selfieIndex + Math.min(SELFIES_LIMIT_COUNT, selfies.size() - selfieIndex);
                 i < count; i++) {
                limitedSelfies.add(selfies.get(i));
            }
        }
        // A window of one, which is just the selfie itself, is emptied. The new screen then sees
        // size 0 and fetches random selfies in checkSelfies.
        if (limitedSelfies.size() <= 1) {
            limitedSelfies.clear();
        }
        Intent intent = new Intent(context, SelfieDetailActivity.class);
        intent.putExtra(SELFIE_KEY, selfie);
        intent.putExtra(SELFIES_KEY, limitedSelfies);
        return intent;
    }

    /**
     * ButterKnife.inject must follow setContentView, because the views are found in the content
     * view. setContent in turn needs the injected fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selfie_detail_activity);
        ButterKnife.inject(this);

        // mSelfie must come from SELFIE_KEY. setContent, loadSelfie and checkSelfies all
        // dereference the extras read here.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mSelfie = (Selfie)extras.getSerializable(SELFIE_KEY);
            mSelfies = (ArrayList<Selfie>) extras.getSerializable(SELFIES_KEY);
        }

        setToolBar();

        // Draws the intent's copy of the selfie immediately. loadSelfie then fetches a fresh copy,
        // which this activity receives in onApiSucceeded and draws again.
        setContent(mSelfie);
        // selfie api実行
        loadSelfie(mSelfie);

        checkSelfies();
    }

    /**
     * セルフィーリストが０件の場合はAPIを叩いてランダムで取得
     */
    private void checkSelfies() {
        // The list is empty when createIntent received at most one matching entry, as its size
        // check clears such lists.
        if (mSelfies.size() == 0) {
            startRandomApi();
        }
    }

    /**
     * ランダムでセルフィーを取得
     */
    private void startRandomApi() {
        // Only success is handled. Failure or cancellation leaves the strip empty and
        // onPhotoViewPager stays inactive.
        SelfieRandomApi api = new SelfieRandomApi(new ApiCallback<List<Selfie>>() {
            @Override
            public void onApiPreExecute(AbstractApi<List<Selfie>> api) {

            }

            @Override
            public void onApiCancelled(AbstractApi<List<Selfie>> api) {

            }

            @Override
            public void onApiSucceeded(AbstractApi<List<Selfie>> api, List<Selfie> result) {
                // The result list itself becomes mSelfies, and the current selfie is put at index
                // 0. The strip and the photo pager therefore start with the selfie being viewed.
                mSelfies = (ArrayList<Selfie>) result;
                mSelfies.add(0, mSelfie);
                layoutSelfiesView();
            }

            @Override
            public void onApiFailed(AbstractApi<List<Selfie>> api, int errorStringResId) {

            }

            @Override
            public void onApiCompleted(AbstractApi<List<Selfie>> api) {

            }
        }, UserInfo.getUid(), false);
        // Runs on the shared thread pool so it can overlap with the SelfieApi request started in
        // loadSelfie.
        api.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A tag tap opens search. Unselecting here means the tag no longer shows as selected when
        // the user comes back.
        mShareTagLayout.unselectTags();
    }

    /**
     * セルフィー情報を取得
     * @param selfie
     */
    private void loadSelfie(Selfie selfie) {
        // The SelfieApi result comes back to this activity's own ApiCallback methods. The
        // preview-count request passes no callback, so its outcome is not observed.
        SelfieApi api =  new SelfieApi(this, new SelfieApi.Parameters(UserInfo.getUid(), selfie.getId()));
        api.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // pv数インクリメントの実行
        new IncreasePreviewsCountApi(null, selfie.getArtwork().getId())
                .execute();
    }

    /**
     * The Up arrow enabled here is handled as android.R.id.home in onOptionsItemSelected, which
     * finishes the activity.
     */
    private void setToolBar() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle(getResources().getString(R.string.selfie_page));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Called twice per load: once with the intent's selfie and once with the server copy. Every
     * step must therefore overwrite what it set before, as the tag removal and the strip rebuild
     * do.
     */
    private void setContent(Selfie selfie) {
        // A density above 320 picks the larger image variant for the avatar, the hot selfies and
        // the stamp creators; 320 itself takes the smaller one.
        int density = DeviceInfo.getScreenDensity(this);
        Picasso.with(this).load(selfie.getImage().getMiddleWebp())
                .placeholder(R.drawable.ic_face_unlock_black_320dp)
                .into(mSelfieImageView);
        // An unknown author gets a placeholder name and a bundled icon instead of their profile
        // image.
        if (selfie.getUser().getProfile().isUnknown()) {
            mUserNameLabel.setText(R.string.unknown_user);
            Picasso.with(this).load(R.drawable.ic_face_unlock_black_48dp)
                    .transform(new CircleTransform())
                    .into(mAvatar);
        } else {
            mUserNameLabel.setText(selfie.getUser().getProfile().getName());

            if (density > 320) {
                Picasso.with(this).load(selfie.getUser().getProfile().getImage().getLarge())
                        .transform(new CircleTransform())
                        .into(mAvatar);
            } else {
                Picasso.with(this).load(selfie.getUser().getProfile().getImage().getMedium())
                        .transform(new CircleTransform())
                        .into(mAvatar);
            }
        }
        // 国旗の表示
        CountryImageHelper.injectImage(mCountryImage, selfie.getUser().getProfile().getCountry());

        // Uses mSelfie rather than the selfie parameter, which only matters if the two differ.
        layoutLikeOverlay();

        // With no tags the whole tag section is hidden. Otherwise old tags are removed first so
        // the second setContent call does not add them twice.
        if (selfie.getArtwork().getTags().size() == 0) {
            mTagLayout.setVisibility(View.GONE);
        } else {
            mTagLayout.setVisibility(View.VISIBLE);
            mShareTagLayout.removeAllTag();
            mShareTagLayout.addTags(selfie.getArtwork().getTags());
            mShareTagLayout.setOnTagListener(new ShareTagsLayout.OnTagListener() {
                @Override
                public void onTagSelected(String tag) {
                    startActivity(SearchResultActivity.createIntent(SelfieDetailActivity.this, tag, SearchResultActivity.SEARCH_TYPE_SELFIE));
                }

                @Override
                public void onTagUnSelected(String tag) {

                }
            });
        }

        // The timestamp is in seconds. A timestamp of 0 or less leaves the date text as it was.
        if (selfie.getTimestamp() > 0) {
            final DateFormat dateFormatter = DateFormat.getDateInstance(DateFormat.MEDIUM);
            // Multiplying by 1000L keeps the product in long. For example, 1,500,000,000 seconds
            // becomes 1,500,000,000,000 milliseconds with no int overflow.
            mPostDateTextView.setText(dateFormatter.format(new Date(selfie.getTimestamp() * 1000L)));
        }

        // NumberFormat uses the default locale's grouping, so 12345 shows as "12,345" in an
        // English locale.
        mLikeCount.setText(String.valueOf(NumberFormat.getInstance().format(selfie.getLikeCount())));
        mPvCount.setText(String.valueOf(NumberFormat.getInstance().format(selfie.getRealPreviewsCount())));

        // For the viewer's own selfie the follow view is only dimmed and gets no click listener.
        if (UserInfo.isMySelf(selfie.getUser().getUid())) {
           mFollowView.setAlpha(0.5f);
        } else {
            mFollowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (UserInfo.isUnknownUser()) {
                        RegistUserDialogActivity.showDialog(SelfieDetailActivity.this);
                    } else if (mSelfie != null) {
                        // The followed flag decides which request to send. Both requests report to
                        // UserFollowApiCallback, which updates the flag and the view.
                        if (mSelfie.getUser().getProfile().getFollowed()) {
                            ProfileUnfollowApi api = new ProfileUnfollowApi(new UserFollowApiCallback(),
                                    new AbstractProfileFriendshipApi.Parameters(mSelfie.getUser(), UserInfo.getUid()));
                            api.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            ProfileFollowApi api = new ProfileFollowApi(new UserFollowApiCallback(),
                                    new AbstractProfileFriendshipApi.Parameters(mSelfie.getUser(), UserInfo.getUid()));
                            api.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                }
            });
        }
        // Hides the follow view once the author is followed.
        effectFollowView();

        // ユーザーのアバターを押した場合、プロフィールが飛ぶようにする
        mAvatar.setOnClickListener(new View.OnClickListener() {
            // Reads mSelfie on each tap, so after the reload the profile opened belongs to the
            // server copy's user.
            @Override
            public void onClick(View view) {
                Intent intent = UserProfileActivity.createIntent(SelfieDetailActivity.this,
                                mSelfie.getUser().getUid(), UserInfo.getUid(), UserProfileActivity.SELFIE);
                startActivity(intent);
            }
        });

        // セルフィーリスト表示
        layoutSelfiesView();

        layoutTemplateView();

        // A null hot-selfie list leaves all six slots as they were. Otherwise slot i shows
        // hotSelfies[i]. For example, with 4 hot selfies, slots 0 to 3 show and slots 4 and 5
        // become GONE; entries beyond six are ignored.
        List<Selfie> hotSelfies = selfie.getHotSelfies();
        if (hotSelfies != null) {
            int length = mHotSelfies.size();
            int hotSelfieLength = hotSelfies.size();
            for (int i = 0; i < length; i++) {
                ImageView hotSelfie = mHotSelfies.get(i);
                if (i < hotSelfieLength) {
                    Selfie selfieInList = hotSelfies.get(i);
                    if (density  > 320) {
                        Picasso.with(this).load(selfieInList.getImage().getSmallWebp()).into(hotSelfie);
                    } else {
                        Picasso.with(this).load(selfieInList.getImage().getThumbnailWebp()).into(hotSelfie);
                    }
                    // The tag carries the selfie to onClickHotSelfie, which opens it from the tag.
                    hotSelfie.setTag(selfieInList);
                    hotSelfie.setVisibility(View.VISIBLE);
                } else {
                    hotSelfie.setVisibility(View.GONE);
                }
            }
        }

        Template template = selfie.getTemplate();
        // Unused stamp slots become INVISIBLE rather than GONE, so they keep their space. For
        // example, 2 creators leave slots 2 to 4 blank. A missing template or an empty creator
        // list hides the whole stamp section.
        if (template != null && template.getStampCreators() != null && template.getStampCreators().size() != 0) {
            List<StampsCreator> stampCreators = template.getStampCreators();
            int length = mStampCreators.size();
            int stampCreatorsLength = stampCreators.size();
            for (int i = 0; i < length; i++) {
                ImageView stampCreator = mStampCreators.get(i);
                if (i < stampCreatorsLength) {
                    StampsCreator stampCreatorInList = stampCreators.get(i);
                    if (density > 320) {
                        Picasso.with(this).load(stampCreatorInList.getImage().getMedium())
                                .transform(new CircleTransform())
                                .into(stampCreator);
                    } else {
                        Picasso.with(this).load(stampCreatorInList.getImage().getSmall())
                                .transform(new CircleTransform())
                                .into(stampCreator);
                    }
                    // StampsCreatorClickListener reads this tag to find whose profile to open.
                    stampCreator.setTag(stampCreatorInList);
                    stampCreator.setOnClickListener(new StampsCreatorClickListener());
                    stampCreator.setVisibility(View.VISIBLE);
                } else {
                    stampCreator.setVisibility(View.INVISIBLE);
                }
            }
            mStampLayout.setVisibility(View.VISIBLE);
        } else {
            mStampLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Shows a tappable overlay only while mSelfie is not liked. Both the overlay tap and the
     * footer's like button call this flow through SelfieController.like().
     */
    private void layoutLikeOverlay() {
        if (!mSelfie.getLike()) {
            mSelfieLikeOverLay.setVisibility(View.VISIBLE);
            mSelfieLikeOverLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new SelfieController(mSelfie).like();
                    Animation anim = AnimationUtils.loadAnimation(SelfieDetailActivity.this, R.anim.scale);
                    view.startAnimation(anim);
                    view.setVisibility(View.GONE);
                    // The footer is first wired here or in onApiSucceeded, whichever runs first.
                    configureSelfieFooter(mSelfie);
                }
            });
        } else {
            mSelfieLikeOverLay.setVisibility(View.GONE);
        }
    }

    /**
     * The listener is set before the selfie, so the footer has its handler in place when it is
     * given the selfie.
     */
    private void configureSelfieFooter(Selfie selfie) {
        mSelfieFooter.setOnFooterClickListener(new SelfieFooterClickListener());
        mSelfieFooter.setSelfie(selfie);
    }

    private void layoutTemplateView() {
        // The template section is shown only for a template that exists and reports getIsReady.
        // Tapping the thumbnail opens the middle-size image scaled.
        if (mSelfie.getTemplate() != null && mSelfie.getTemplate().getIsReady()) {
            mTemplateLayout.setVisibility(View.VISIBLE);
            Picasso.with(this).load(mSelfie.getTemplate().getImage().getThumbnail()).into(mTemplateThumbnail);
            mTemplateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(PhotoScaleActivity.createIntent(SelfieDetailActivity.this, mSelfie.getTemplate().getImage().getMiddle()));
                }
            });

            // Saved templates are keyed by the artwork id, so the check and both save paths must
            // use the same id.
            boolean hasTemplate = TemplateStore.hasTemplate(this, mSelfie.getArtwork().getId());
            if (!hasTemplate) {
                mDownloadTemplateView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TemplateStore.saveTemplate(SelfieDetailActivity.this,
                                mSelfie.getTemplate(), mSelfie.getArtwork().getId());
                        mDownloadTemplateView.setAlpha(0.5f);
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.template_added), Toast.LENGTH_LONG).show();
                        mSelfieFooter.setSelfie(mSelfie);
                    }
                });
            }
            // An alpha of 0.5 marks a template already in TemplateStore and 1 marks one that can
            // still be saved; a save through the button also sets 0.5 directly.
            mDownloadTemplateView.setAlpha(hasTemplate ? 0.5f : 1);
        } else {
            mTemplateLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds one thumbnail per mSelfies entry. It runs from setContent and again after the
     * random API fills the list. If mSelfies is null, the strip is left unchanged.
     */
    private void layoutSelfiesView() {
        if (mSelfies != null) {
            // Clearing first keeps repeated calls from stacking duplicate thumbnails.
            mOtherSelfiesLayout.removeAllViewsInLayout();
            int length = mSelfies.size();
            for (int i = 0; i < length; i++) {
                ImageView selfieView =
                        (ImageView) getLayoutInflater().inflate(R.layout.selfie_detail_item, mOtherSelfiesLayout, false);
                if (DeviceInfo.getScreenDensity(this) > 320) {
                    Picasso.with(this).load(mSelfies.get(i).getImage().getSmallWebp()).into(selfieView);
                } else {
                    Picasso.with(this).load(mSelfies.get(i).getImage().getThumbnailWebp()).into(selfieView);
                }
                // The tapped entry opens a new detail screen. createIntent then finds it at finalI
                // and keeps it plus the entries after it. For example, tapping index 18 of 20
                // passes a 2-item list.
                final int finalI = i;
                selfieView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(createIntent(SelfieDetailActivity.this, mSelfies.get(finalI), mSelfies));
                    }
                });
                mOtherSelfiesLayout.addView(selfieView);
            }
        }
    }

    /**
     * Shows the follow view only while the author is not followed.
     */
    private void effectFollowView() {
        if (mSelfie != null) {
            mFollowView.setVisibility(mSelfie.getUser().getProfile().getFollowed() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * その他のポップメニューを表示
     */
    private void showOtherActionPopupMenu(View anchor) {
        // The menu holds one item with id 1, and the switch below dispatches on that id.
        final PopupMenu popup = new PopupMenu(this, anchor);
        popup.getMenu().add(0, 1, 0, R.string.report_artwork);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case 1:
                        showAlertDialog();
                        break;
                    default:
                        break;
                }

                return true;
            }
        });

        popup.show();
    }

    /**
     * 通報ダイアログを表示
     */
    private void showAlertDialog() {
        // Alert Dialog
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        // The tapped position indexes alertPostData. The resource array and alertPostData must
        // keep the same seven reasons in the same order.
        final String[] alertMenu = getResources().getStringArray(R.array.alert_artwork_menu);
        alert.setTitle(R.string.report_artwork);
        alert.setItems(alertMenu, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                dialog.dismiss();

                final String[] alertPostData = {"alert_violent", "alert_discriminatory","alert_sexual",
                        "alert_contact_communication", "alert_criminal","alert_sales", "alert_other"};

                // Reports against the artwork id of mSelfie as it is at tap time.
                ArtworkAlertApi api = new ArtworkAlertApi(new ArtworkAlertApiCallbackReceiver(),
                        new ArtworkAlertApi.Parameters(mSelfie.getArtwork().getId(), alertPostData[item]));
                api.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        alert.create();
        alert.show();

        trackerButton("button_alert");
    }

    /**
     * Shows a toast for success or failure. The failure toast always uses the same message,
     * whatever errorStringResId was passed.
     */
    private class ArtworkAlertApiCallbackReceiver implements ApiCallback<Void> {

        @Override
        public void onApiPreExecute(AbstractApi<Void> api) {

        }

        @Override
        public void onApiCancelled(AbstractApi<Void> api) {

        }

        @Override
        public void onApiSucceeded(AbstractApi<Void> api, Void result) {
            // 通報完了
            final String message = getResources().getString(R.string.report_done);
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onApiFailed(AbstractApi<Void> api, int errorStringResId) {
            final String message = getResources().getString(R.string.stamp_alert_error);
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onApiCompleted(AbstractApi<Void> api) {

        }
    }


    /**
     * The like, comment, template and other-menu actions of the footer.
     */
    private class SelfieFooterClickListener implements SelfieFooterView.OnFooterClickListener {

        @Override
        public void onLikeClickListener(View view, Selfie selfie) {
            // Likes mSelfie rather than the selfie argument. layoutLikeOverlay then rereads
            // mSelfie's like state to show or hide the overlay.
            new SelfieController(mSelfie).like();
            layoutLikeOverlay();
        }

        @Override
        public void onCommentClickListener(View view, Selfie selfie) {
            startActivity(SelfieCommentActivity.createIntent(SelfieDetailActivity.this, selfie));
        }

        @Override
        public void onTemplateClickListener(View view, Selfie selfie) {
            TemplateStore.saveTemplate(SelfieDetailActivity.this, selfie.getTemplate(), selfie.getArtwork().getId());
            final String message = getResources().getString(R.string.template_added);
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            // Rerunning the layout finds the template now stored, so the download view is dimmed
            // to 0.5.
            layoutTemplateView();
        }

        @Override
        public void onOtherClickListener(View view, Selfie selfie) {
            showOtherActionPopupMenu(view);
        }
    }

    /**
     * Success sets the author's followed flag to true. Completion, after any outcome, reruns
     * effectFollowView, which hides the follow view whenever that flag is true.
     */
    private class UserFollowApiCallback implements ApiCallback<User> {
        @Override
        public void onApiPreExecute(AbstractApi<User> api) {

        }

        @Override
        public void onApiCancelled(AbstractApi<User> api) {

        }

        @Override
        public void onApiSucceeded(AbstractApi<User> api, User result) {
            mSelfie.getUser().getProfile().setFollowed(true);
        }

        @Override
        public void onApiFailed(AbstractApi<User> api, int errorStringResId) {

        }

        @Override
        public void onApiCompleted(AbstractApi<User> api) {
            effectFollowView();
        }
    }

    /**
     * Shared by all stamp-creator slots. A slot with no tag does nothing when tapped.
     */
    private class StampsCreatorClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            StampsCreator stampsCreator = (StampsCreator) view.getTag();
            if(stampsCreator != null) {
                Intent intent = UserProfileActivity.createIntent(SelfieDetailActivity.this,
                        stampsCreator.getUid(), UserInfo.getUid(), UserProfileActivity.SELFIE);
                startActivity(intent);
            }
        }
    }

    /**
     * Bound by the injector's debouncing listeners on all six hot-selfie views. The tapped view
     * arrives already cast to ImageView.
     */
    @OnClick({R.id.hot_selfie_1, R.id.hot_selfie_2, R.id.hot_selfie_3,
            R.id.hot_selfie_4, R.id.hot_selfie_5, R.id.hot_selfie_6})
    void onClickHotSelfie(ImageView imageView) {
        // The tag comes from setContent. createIntent puts a selfie it cannot find first in the
        // new screen's list, and mSelfies stays as it is.
        Selfie selfie = (Selfie) imageView.getTag();
        startActivity(createIntent(this, selfie, mSelfies));
    }

    /**
     * Bound by the injector to the main photo. It opens the pager only once mSelfies has entries;
     * while the random API is still pending, a tap does nothing.
     */
    @OnClick(R.id.selfie_image_view)
    void onPhotoViewPager() {
        if (mSelfies != null && mSelfies.size() > 0) {
            startActivity(PhotoViewPagerActivity.createIntent(this, mSelfie, mSelfies));
        }
    }

    /**
     * The search and home items are forced visible. The delete item is shown only when mSelfie
     * belongs to the current user.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        menu.findItem(R.id.action_search_button).setVisible(true);//検索ボタンON
        menu.findItem(R.id.action_home).setVisible(true);//ホームボタンON

        boolean isOwner = isOwnSelfie();
        menu.findItem(R.id.action_delete).setVisible(isOwner);// セルフィー削除ボタン表示
        return true;
    }

    /**
     * セルフィーを投稿したユーザ自身かどうか判定
     * @return trueの場合ユーザ自身
     */
    private boolean isOwnSelfie() {
        return mSelfie.getUser().getUid().equals(getUid());
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean rc = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                rc = true;
                break;

            case R.id.action_search_button:
                //検索ボタン押下
                Intent searchIntent = SearchResultActivity.createIntent(SelfieDetailActivity.this, "", SearchResultActivity.SEARCH_TYPE_SELFIE);
                startActivity(searchIntent);
                break;

            case R.id.action_home:
                //ギャラリーHOMEボタン押下
                Intent mainIntent = new Intent(this, MainActivityTools.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // Activityを全て消す
                startActivity(mainIntent);
                break;
            case R.id.action_delete:
                // セルフィー削除
                showDeleteDialog();
                break;

            default:
                rc = super.onOptionsItemSelected(item);
                break;
        }

        return rc;
    }

    /**
     * Confirmation comes back through onPositiveClickListener under TAG_DELETE_DIALOG, which then
     * calls deleteSelfie.
     */
    private void showDeleteDialog() {
        AlertDialogFragment dialog =
                AlertDialogFragment.newInstance(R.string.confirm_delete_selfie);
        dialog.show(getSupportFragmentManager(), TAG_DELETE_DIALOG);
    }

    private void deleteSelfie() {
        DeleteSelfieApi.Parameters parameters = new DeleteSelfieApi.Parameters(getUid(), mSelfie.getId());
        DeleteSelfieApi deleteSelfieApi = new DeleteSelfieApi(new DeleteSelfieCallback(), parameters);
        deleteSelfieApi.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Any completed request finishes the screen: after success, a DeleteSelfieEvent is posted
     * first; after failure, an error toast is shown.
     */
    class DeleteSelfieCallback implements ApiCallback<Selfie> {

        @Override
        public void onApiPreExecute(AbstractApi<Selfie> api) {

        }

        @Override
        public void onApiCancelled(AbstractApi<Selfie> api) {

        }

        @Override
        public void onApiSucceeded(AbstractApi<Selfie> api, Selfie result) {
            // Listeners on the default EventBus receive the deleted selfie.
            EventBus.getDefault().post(new DeleteSelfieEvent(mSelfie));
            Toast.makeText(SelfieDetailActivity.this, R.string.delete_selfie_complete, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onApiFailed(AbstractApi<Selfie> api, int errorStringResId) {
            Toast.makeText(SelfieDetailActivity.this, R.string.failed_delete_selfie, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onApiCompleted(AbstractApi<Selfie> api) {
            // finish is posted through runOnUiThread so it runs on the main thread, whichever
            // thread delivers the callback.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
    };

    @Override
    public void onApiPreExecute(AbstractApi<Selfie> api) {

    }

    @Override
    public void onApiCancelled(AbstractApi<Selfie> api) {

    }

    @Override
    public void onApiSucceeded(AbstractApi<Selfie> api, Selfie result) {
        // From here on, every listener that reads mSelfie sees the server copy. The footer is
        // wired right after the redraw.
        mSelfie = result;
        setContent(result);
        configureSelfieFooter(mSelfie);
    }

    /**
     * Any SelfieApi failure is treated as a deleted selfie, and both buttons of that dialog close
     * the screen.
     */
    @Override
    public void onApiFailed(AbstractApi<Selfie> api, int errorStringResId) {
        showAlreadyDeletedDialog();
    }

    /**
     * セルフィーがすでに削除されている場合にダイアログ表示する
     */
    private void showAlreadyDeletedDialog() {
        AlertDialogFragment dialog =
                AlertDialogFragment.newInstance(R.string.deleted_selfie);
        dialog.show(getSupportFragmentManager(), TAG_ALREADY_DELETED);
    }

    @Override
    public void onApiCompleted(AbstractApi<Selfie> api) {

    }

    /**
     * Routes by dialog tag. The already-deleted dialog closes the screen, and the delete
     * confirmation starts the delete request.
     */
    @Override
    public void onPositiveClickListener(String tag) {
        if (tag.equals(TAG_ALREADY_DELETED)) {
            finish();
        } else if (tag.equals(TAG_DELETE_DIALOG)) {
            deleteSelfie();
        }
    }

    /**
     * Cancelling the delete confirmation does nothing. Only the already-deleted dialog closes the
     * screen on either button.
     */
    @Override
    public void onNegativeClickListener(String tag) {
        if (tag.equals(TAG_ALREADY_DELETED)) {
            finish();
        }
    }

}
