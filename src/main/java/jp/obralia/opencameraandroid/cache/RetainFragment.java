/*
 * Fragment without a view that keeps mRetainedImageCache across activity recreation, because
 * onCreate turns on retain-instance. findOrCreateRetainFragment looks it up by a fixed tag and
 * adds a new one when none is found.
 */
package jp.obralia.opencameraandroid.cache;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LruCache;

public class RetainFragment extends Fragment {
    public LruCache<String, Bitmap> mRetainedImageCache;

    private static final String TAG = "RetainFragment";

    /**
     * RetainFragmentのインスタンスを取得する。もし無ければ新規作成する。
     */
    public static RetainFragment findOrCreateRetainFragment(FragmentManager fm) {
        RetainFragment fragment = (RetainFragment) fm.findFragmentByTag(TAG);

        if (fragment == null) {
            fragment = new RetainFragment();

            // commit only schedules the add; the new instance is returned and usable at once,
            // before the transaction runs.
            fm.beginTransaction().add(fragment, TAG).commit();
        }


        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRetainInstance(true);
    }
}
