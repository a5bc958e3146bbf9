/*
 * Shows the comments on a HotArtwork passed in the launching Intent and lets the user post or
 * reply to them. onCreate binds the views and starts a FIRST load; loadComments builds
 * CommentsApi.Parameters anchored on the adapter's first or last comment and runs CommentsApi on
 * the thread pool, with this activity as its callback. onApiSucceeded merges the result into the
 * adapter by the saved load mode, then recomputes which comments carry a time header. mRequesting
 * is shared by the load callbacks and the post callback, so refresh, translate and post are
 * refused while a request runs. Tapping a row starts a reply, and tapping an avatar returns the
 * commenter's uid to the caller.
 */
package jp.privilin.decoproject.myprofile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.ToggleButton;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.api.AbstractApi;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.api.CommentAddApi;
import jp.privilin.decoproject.api.CommentsApi;
import jp.privilin.decoproject.jackson.Comment;
import jp.privilin.decoproject.jackson.HotArtwork;
import jp.privilin.decoproject.new_girlscamera.girlscameraii.BaseActionBarActivity;
import jp.privilin.decoproject.utils.CircleTransform;
import jp.privilin.decoproject.utils.FoldingCirclesDrawable;
import jp.privilin.decoproject.utils.HotArtworkCommentListAdapter;
import jp.privilin.decoproject.utils.LocaleUtils;

/**
 * 自分の写真編集のコメント用Activity
 *
 */
public class MyHotArtworkCommentActivity extends BaseActionBarActivity
        implements View.OnFocusChangeListener, ApiCallback<List<Comment>>,
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * Extra key under which createIntent stores the artwork and onCreate reads it back.
     */
    private static final String HOT_ARTWORK_KEY = "HOT_ARTWORK_KEY";
    private HotArtwork mHotArtwork;
    /**
     * Parameters of the latest load; onApiSucceeded reads its load mode to decide how to merge the
     * result, so it must describe the request that produced it.
     */
    private CommentsApi.Parameters mParameters;
    /**
     * Non-null while a comment load runs; the post callback's onApiCompleted checks it to decide
     * who clears the spinner and the guard.
     */
    private CommentsApi mCommentsApi;

    private HotArtworkCommentListAdapter mCommentGridAdapter;

    @InjectView(R.id.swipe_refresh_layout) SwipeRefreshLayout mSwipeRefreshLayout;
    @InjectView(R.id.list_view_comment) ListView mCommentListView;
    @InjectView(R.id.toggle_button_translate) ToggleButton mTranslateToggleButton;
    @InjectView(R.id.reply_view_group) ViewGroup mReplyViewGroup;
    @InjectView(R.id.avator_image_view) ImageView mAvatorImageView;
    @InjectView(R.id.edit_text_comment) EditText mCommentEditText;
    @InjectView(R.id.button_comment) Button mCommentButton;
    @InjectView(R.id.comment_progress_bar) ProgressBar mProgressBar;

    public static final String UID_KEY = "COMMENTER_UID";
    public static final int RESULT_PROFILE_SELECTED = 1;
    /**
     * Comment the next post replies to, passed into CommentAddApi; null posts a plain comment.
     */
    private Comment mCommentToReply;
    /**
     * Set when a load or post starts and cleared by its completed or cancelled callback; refresh,
     * the translate toggle and the comment button all check it.
     */
    private boolean mRequesting;
    /**
     * Set once an OLDER load returns nothing; onRefresh then stops at once and pull-to-refresh is
     * disabled.
     */
    private boolean mReachedFirst;

    /**
     * The artwork is read back with getSerializableExtra, so it travels as a Serializable extra.
     */
    public static Intent createIntent(Context context, HotArtwork hotArtwork) {
        Intent intent = new Intent(context, MyHotArtworkCommentActivity.class);
        intent.putExtra(HOT_ARTWORK_KEY, hotArtwork);
        return intent;
    }

    /**
     * The caller receives this with RESULT_PROFILE_SELECTED and reads the commenter's uid under
     * UID_KEY.
     */
    private static Intent createFinishIntentForUserSelected(Comment comment) {
        Intent intent = new Intent();
        intent.putExtra(UID_KEY, comment.getUser().getUid());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the adapter and the first load, which both use mHotArtwork.
        mHotArtwork = (HotArtwork)getIntent().getSerializableExtra(HOT_ARTWORK_KEY);

        setContentView(R.layout.my_profile_hot_artwork_comment_activity);
        // Must follow setContentView, because the injector looks the views up in the inflated
        // layout.
        ButterKnife.inject(this);
        setToolBar();

        Drawable drawable = new FoldingCirclesDrawable.Builder(this)
                .colors(getResources().getIntArray(R.array.rainbow))
                .build();
        mProgressBar.setIndeterminateDrawable(drawable);

        mSwipeRefreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.rainbow));
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Focus is cleared before the listener is registered, so onFocusChange only reacts to
        // later focus changes.
        mCommentEditText.clearFocus();
        mCommentEditText.setOnFocusChangeListener(this);

        mCommentGridAdapter = new HotArtworkCommentListAdapter(this,mHotArtwork);
        mCommentListView.setAdapter(mCommentGridAdapter);

        mRequesting = false;
        mReachedFirst = false;
        loadComments(CommentsApi.LoadMode.FIRST);
    }

    private void setToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);

        toolbar.setBackgroundColor(getResources().getColor(R.color.base_pink));
        toolbar.setTitle("");

        // Actionbar として設定する
        setSupportActionBar(toolbar);
        // 戻るボタンを表示
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * The toolbar's up arrow closes the screen; every other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            result = true;
            break;
        default:
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Only the comment field registers this listener: gaining focus forces the keyboard open,
     * losing it hides the keyboard.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (hasFocus) {
            imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
        } else {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * When pull-to-refresh started the load, the swipe layout shows its own indicator, so the
     * progress bar stays hidden; loadComments has already set mRequesting in either case.
     */
    @Override
    public void onApiPreExecute(AbstractApi<List<Comment>> api) {
        if (!mSwipeRefreshLayout.isRefreshing()) {
            mProgressBar.setVisibility(View.VISIBLE);
            mRequesting = true;
        }
    }

    /**
     * Same cleanup as onApiCompleted, so a cancelled load also releases the guard and stops both
     * indicators.
     */
    @Override
    public void onApiCancelled(AbstractApi<List<Comment>> api) {
        mCommentsApi = null;
        mRequesting = false;

        mProgressBar.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onApiSucceeded(AbstractApi<List<Comment>> api, final List<Comment> comments) {
        // Branches on the mode of the request that just returned, not on the result itself.
        switch (mParameters.getLoadMode()) {
        case FIRST:
            mCommentGridAdapter.setItems(comments);
            mCommentGridAdapter.notifyDataSetChanged();
            // Comments are sorted oldest first, so selecting the last index scrolls to the newest;
            // with 20 comments it selects row 19.
            mCommentListView.setSelection(mCommentGridAdapter.getItems().size() - 1);
            break;
        case OLDER:
            // An empty OLDER result means nothing older exists, so further refreshes are disabled.
            if (comments.size() == 0) {
                mReachedFirst = true;
                mSwipeRefreshLayout.setEnabled(false);
            } else {
                // Prepending at index 0 keeps the older batch ahead of the comments already shown.
                mCommentGridAdapter.addItems(0, comments);
                mCommentGridAdapter.notifyDataSetChanged();
            }
            break;
        case NEWER:
            mCommentGridAdapter.addItems(comments);
            mCommentGridAdapter.notifyDataSetChanged();
            break;
        case RELOAD:
            mCommentGridAdapter.setItems(comments);
            mCommentGridAdapter.notifyDataSetChanged();
            break;
        default:
            break;
        }
        // Recomputed over the whole list after every merge, because prepending or replacing
        // changes which comment follows which.
        timestampComments();
    }

    /**
     * The error resource id from the API is ignored; a fixed load-error toast is shown.
     */
    @Override
    public void onApiFailed(AbstractApi<List<Comment>> api, int resourceId) {
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.comment_load_error),
                Toast.LENGTH_LONG).show();
    }

    /**
     * Clearing mCommentsApi here tells the post callback that no load owns the spinner any more.
     */
    @Override
    public void onApiCompleted(AbstractApi<List<Comment>> api) {
        mCommentsApi = null;
        mRequesting = false;

        mProgressBar.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * A pull gesture loads comments older than the first one shown. While busy, or once the first
     * comment is reached, it only stops the spinner.
     */
    @Override
    public void onRefresh() {
        if (mRequesting || mReachedFirst) {
            mSwipeRefreshLayout.setRefreshing(false);
        } else if (mCommentGridAdapter.getItems().size() == 0) {
            // 古いコメントの基準となるコメントがないため最初から読み込む
            loadComments(CommentsApi.LoadMode.FIRST);
        } else {
            // OLDER anchors on the first adapter item, which is why an empty list takes the FIRST
            // branch instead.
            loadComments(CommentsApi.LoadMode.OLDER);
        }
    }

    /**
     * Reloads the shown range so the translation setting takes effect, because loadComments reads
     * the toggle's state. RELOAD needs a first and last comment, so an empty list loads FIRST. The
     * text color updates even when a request blocks the reload.
     */
    @OnCheckedChanged(R.id.toggle_button_translate)
    void onTranslateToggleButtonChanged(boolean checked) {
        if (!mRequesting) {
            if (mCommentGridAdapter.getItems().size() == 0) {
                loadComments(CommentsApi.LoadMode.FIRST);
            } else {
                loadComments(CommentsApi.LoadMode.RELOAD);
            }
        }
        mTranslateToggleButton.setTextColor(
                checked
                        ? getResources().getColor(R.color.TransparentWhite)
                        : Color.WHITE
        );
    }

    @OnClick(R.id.button_comment)
    void onCommentButtonClick(View v) {
        // Posts only when no request is running and the field is not empty; the current reply
        // target goes with the text.
        if (!mRequesting && mCommentEditText.getText().length() != 0) {
            CommentAddApi.Parameters parameters = new CommentAddApi.Parameters(
                    getUid(),
                    mHotArtwork.getCounterpartType(),
                    mHotArtwork.getCounterpart().getId(),
                    LocaleUtils.getLocale(),
                    mCommentEditText.getText().toString(),
                    mCommentToReply
            );
            new CommentAddApi(new CommentAddApiCallbackReceiver(), parameters)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            trackerButton(getClass().getName(), "button_comment");
        }
    }

    /**
     * Tapping the reply banner drops the reply target and the draft, and clearing focus hides the
     * keyboard.
     */
    @OnClick(R.id.reply_view_group)
    void onClearCommentToReplyClick(View v) {
        setCommentToReply(null);
        mCommentEditText.setText(null);
        mCommentEditText.clearFocus();
        trackerButton(getClass().getName(), "reply_view_group");
    }

    @OnItemClick(R.id.list_view_comment)
    public void CommentListViewOnItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The position indexes the adapter's items directly, and the clicked view's id picks the
        // action.
        Comment comment = mCommentGridAdapter.getItems().get(position);
        switch (v.getId()) {
        case R.id.avator_image_view:
            // Hands the commenter's uid back to the caller and closes with a fade.
            setResult(RESULT_PROFILE_SELECTED, createFinishIntentForUserSelected(comment));
            finish();
            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            break;
        case R.id.comment_view_group:
            // Unknown users get a generic name in the "To:" line instead of their profile name.
            if (comment.getUser().getProfile().isUnknown()) {
                // 不明なユーザの場合
                mCommentEditText.setText(
                        String.format("To:%s\n%s", getString(R.string.unknown_user), getString(R.string.default_comment))
                );
            } else {
                mCommentEditText.setText(
                        String.format("To:%s\n%s", comment.getUser().getProfile().getName(), getString(R.string.default_comment))
                );
            }
            setCommentToReply(comment);
            // Puts the caret after the prefilled text; requestFocus then opens the keyboard
            // through onFocusChange.
            mCommentEditText.setSelection(mCommentEditText.getText().length());
            mCommentEditText.requestFocus();
            break;
        default:
            break;
        }
    }

    /**
     * Sets mRequesting first, so no second load can start before the task's callbacks run. The
     * translation language is the device locale only while the toggle is checked, and null
     * otherwise. OLDER passes the first comment's id as the first anchor, NEWER passes the last
     * comment's id as the second anchor, and RELOAD passes both, all with OLDEST sort. These three
     * modes read the adapter without checking it, so callers use FIRST when it is empty.
     */
    private void loadComments(CommentsApi.LoadMode loadMode) {
        mRequesting = true;

        String translationLanguage = null;
        if (mTranslateToggleButton.isChecked()) {
            translationLanguage = LocaleUtils.getLocale();
        }

        switch (loadMode) {
        case FIRST:
            mParameters = new CommentsApi.Parameters(
                    getUid(),
                    mHotArtwork.getCounterpartType(),
                    mHotArtwork.getCounterpart().getId(),
                    CommentsApi.SortType.OLDEST,
                    loadMode,
                    null,
                    null,
                    translationLanguage
            );
            break;
        case OLDER:
            Comment firstComment = mCommentGridAdapter.getItems().get(0);
            mParameters = new CommentsApi.Parameters(
                    getUid(),
                    mHotArtwork.getCounterpartType(),
                    mHotArtwork.getCounterpart().getId(),
                    CommentsApi.SortType.OLDEST,
                    loadMode,
                    firstComment.getId(),
                    null,
                    translationLanguage
            );
            break;
        case NEWER:
            Comment lastComment = mCommentGridAdapter.getItems().get(mCommentGridAdapter.getItems().size() - 1);
            mParameters = new CommentsApi.Parameters(
                    getUid(),
                    mHotArtwork.getCounterpartType(),
                    mHotArtwork.getCounterpart().getId(),
                    CommentsApi.SortType.OLDEST,
                    loadMode,
                    null,
                    lastComment.getId(),
                    translationLanguage
            );
            break;
        case RELOAD:
            firstComment = mCommentGridAdapter.getItems().get(0);
            lastComment = mCommentGridAdapter.getItems().get(mCommentGridAdapter.getItems().size() - 1);
            mParameters = new CommentsApi.Parameters(
                    getUid(),
                    mHotArtwork.getCounterpartType(),
                    mHotArtwork.getCounterpart().getId(),
                    CommentsApi.SortType.OLDEST,
                    loadMode,
                    firstComment.getId(),
                    lastComment.getId(),
                    translationLanguage
            );
            break;
        default:
            // Any other mode leaves no parameters, yet the task is still started with them.
            mParameters = null;
            break;
        }
        mCommentsApi = new CommentsApi(this, mParameters);
        mCommentsApi.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Marks which comments show a time header. The first comment always does, and so does the
     * comment after four unmarked ones in a row. Otherwise a comment is marked when it comes more
     * than one whole hour after the last marked comment, not after its direct predecessor.
     * Example: marked at 10:00, then 11:30 gives 90/60 = 1, not above 1, so it is unmarked; 12:05
     * gives 125/60 = 2, so it is marked. An unparsable date leaves that comment unmarked and
     * changes neither the count nor the reference.
     */
    private void timestampComments() {
        Comment preComment = null;
        Date preDate = null;
        // Matches the createdAt string layout, for example 2000-01-01 10:00:00.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        int count = 0;
        for (Comment comment : mCommentGridAdapter.getItems()) {
            boolean timestamped = false;
            try {
                Date thisDate = sdf.parse(comment.getCreatedAt());
                if (preComment == null) {
                    // 一つ前のコメントが存在しない場合
                    timestamped = true;
                } else if (4 <= count) {
                    timestamped = true;
                } else {
                    long diff = (thisDate.getTime() - preDate.getTime()) / 1000 / 60 / 60;
                    if (1 < diff) {
                        timestamped = true;
                    }
                }
                if (timestamped) {
                    count = 0;
                    preComment = comment;
                    preDate = thisDate;
                } else {
                    count++;
                }
            } catch (Exception e) {
                // フェイアルセーフ
                e.printStackTrace();
            }
            comment.setTimestamped(timestamped);
        }
    }

    /**
     * A non-null comment shows the reply banner with the replied user's small image cut into a
     * circle; null hides the banner.
     */
    private void setCommentToReply(Comment comment) {
        mCommentToReply = comment;
        if (mCommentToReply != null) {
            Picasso.with(this)
                    .load(mCommentToReply.getUser().getProfile().getImage().getSmall())
                    .transform(new CircleTransform())
                    .fit()
                    .centerInside()
                    .into(mAvatorImageView);
            mReplyViewGroup.setVisibility(View.VISIBLE);
        } else {
            mReplyViewGroup.setVisibility(View.GONE);
        }
    }

    /**
     * コメント投稿リクエスト用のコールバック
     */
    private class CommentAddApiCallbackReceiver implements ApiCallback<Void> {
        @Override
        public void onApiPreExecute(AbstractApi<Void> api) {
            // Blocks loads and a second post while this one runs.
            mRequesting = true;

            mProgressBar.setVisibility(View.VISIBLE);
        }

        /**
         * A cancelled post releases the guard without checking mCommentsApi, since no load follows
         * it.
         */
        @Override
        public void onApiCancelled(AbstractApi<Void> api) {
            mProgressBar.setVisibility(View.GONE);

            mRequesting = false;
        }

        /**
         * After a post the draft and reply target are cleared, then comments after the last shown
         * one are fetched, or the whole list when it is empty. That load sets mCommentsApi, which
         * onApiCompleted checks.
         */
        @Override
        public void onApiSucceeded(AbstractApi<Void> api, Void result) {
            mCommentEditText.setText("");
            setCommentToReply(null);
            mCommentEditText.clearFocus();
            if (mCommentGridAdapter.getItems().size() == 0) {
                loadComments(CommentsApi.LoadMode.FIRST);
            } else {
                loadComments(CommentsApi.LoadMode.NEWER);
            }
        }

        /**
         * On failure the draft and reply target are kept, so the user can retry.
         */
        @Override
        public void onApiFailed(AbstractApi<Void> api, int resourceId) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.comment_post_error),
                    Toast.LENGTH_LONG).show();
        }

        @Override
        public void onApiCompleted(AbstractApi<Void> api) {
            // A comment load started on success owns the guard and spinner until it finishes.
            if (mCommentsApi != null) {
                return;
            }
            mProgressBar.setVisibility(View.GONE);

            mRequesting = false;
        }
    }
}
