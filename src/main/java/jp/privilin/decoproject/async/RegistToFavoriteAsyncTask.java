/*
 * Adds a stamp to the favourites off the UI thread. It saves the stamp's middle-size image, copies
 * it to a path in the "gift" file cache and registers that path with MyFavorite. Back on the UI
 * thread it shows a toast for success or failure. Only on success does it start an API call that
 * increases the artwork's download count.
 */
package jp.privilin.decoproject.async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import jp.privilin.decoproject.ImageLoader;
import jp.privilin.decoproject.R;
import jp.privilin.decoproject.api.AsyncTaskResult;
import jp.privilin.decoproject.api.artwork.IncreaseDownloadsCountApi;
import jp.privilin.decoproject.internet.FileCache;
import jp.privilin.decoproject.jackson.Stamp;
import jp.privilin.decoproject.utils.ImageLoaderForGrid;
import jp.privilin.decoproject.utils.MyFavorite;
import jp.privilin.decoproject.utils.StringUtils;

/**
 * スタンプをお気に入りに登録する非同期タスク
 */
public class RegistToFavoriteAsyncTask extends AsyncTask<Void, Void, AsyncTaskResult<Void>> {

    private Stamp mStamp;
    private Context mContext;

    public RegistToFavoriteAsyncTask(Context context, Stamp stamp) {
        this.mContext = context;
        this.mStamp = stamp;
    }

    @Override
    protected AsyncTaskResult<Void> doInBackground(Void... params) {
        // Any exception from the download, the copy or the registration is caught below and
        // becomes the favoriteaddedfail result, so a run that fails partway is never reported as
        // success.
        try {
            String middleImageUrl = mStamp.getImage().getMiddle();
            Log.d("Download Path",middleImageUrl);
            // 一旦DL
            final ImageLoader dlImageLoader = new ImageLoader(this.mContext,"GCList");
            dlImageLoader.SaveOriginalImageOnThread(middleImageUrl);
            FileCache fileCahce = new FileCache(this.mContext,"gift");
            // The cache file name comes from the image URL with its domain stripped, so the same
            // URL always gives the same gift cache path.
            String giftCachePath = fileCahce.getFile(StringUtils.stripDomain(middleImageUrl)).getAbsolutePath();
            //一度カタログのイメージローダーでgiftにコピー
            final ImageLoaderForGrid imgOptimizedImageLoader = new ImageLoaderForGrid(this.mContext,false);
            // The registration below stores giftCachePath, so this copy has to finish before it.
            imgOptimizedImageLoader.fileCopyToGiftCache(middleImageUrl,giftCachePath);
            //お気に入りに登録
            MyFavorite.regist(mContext, giftCachePath, mStamp);
            // The null goes to the data constructor, since an int parameter cannot take null,
            // which gives a success result with no payload.
            return new AsyncTaskResult<Void>(null);
        } catch (Exception e) {
            return new AsyncTaskResult<Void>(R.string.favoriteaddedfail);
        }
    }

    @Override
    protected void onPostExecute(AsyncTaskResult<Void> result) {
        if (result.isError()) {
            Toast.makeText(mContext.getApplicationContext(),mContext.getResources().getString(R.string.favoriteaddedfail),Toast.LENGTH_LONG).show();
        } else {
            // The API is started with null as its first argument, and its outcome is not checked
            // here.
            Toast.makeText(mContext.getApplicationContext(),mContext.getResources().getString(R.string.favoriteadded),Toast.LENGTH_LONG).show();
            // ダウンロードカウントを加算する
            new IncreaseDownloadsCountApi(null, this.mStamp.getArtwork().getId()).execute();
        }
    }

}
