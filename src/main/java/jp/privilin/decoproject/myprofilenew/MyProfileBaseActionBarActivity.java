/*
 * Fixes the start-up order for its subclasses: the onPreSetContentView hook runs before
 * super.onCreate, then an ACTION_VIEW intent's data URI goes to handleDeepLinkData. After that the
 * subclass's layout id is set as content, ButterKnife injects the views, and initView and initData
 * run in that order.
 */
package jp.privilin.decoproject.myprofilenew;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import butterknife.ButterKnife;

import jp.privilin.decoproject.new_girlscamera.girlscameraii.BaseActionBarActivity;
import jp.privilin.decoproject.utils.DebugLog;

public abstract class MyProfileBaseActionBarActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        onPreSetContentView(savedInstanceState);

        super.onCreate(savedInstanceState);

        // DeepLinkの場合はUriを渡す
        final Intent launchIntent = getIntent();
        final String launchAction = launchIntent.getAction();
        // Only ACTION_VIEW intents reach handleDeepLinkData, and they do so before setContentView,
        // so no views exist yet.
        if (Intent.ACTION_VIEW.equals(launchAction)) {
            Uri uri = launchIntent.getData();
            handleDeepLinkData(uri);
        }

        setContentView(getContentViewId());
        // Injection must follow setContentView so the bound fields find their views, and initView
        // then relies on them.
        ButterKnife.inject(this);
        initView();
        initData();
    }

    /**
     * setContentViewより前に呼び出される処理 setContentViewより先に呼び出されないとエラーになる処理をここで実行する
     *
     * @param savedInstanceState 保存された状態
     */
    protected void onPreSetContentView(Bundle savedInstanceState) {
    }

    /**
     * DeepLink発生時に呼び出すメソッド。
     *
     * @param uri Deeplinkでのアクセス時に発生する値
     */
    protected void handleDeepLinkData(Uri uri) {
        // Deeplink呼び出しのサンプル
        DebugLog.i("uri: " + uri.toString());
    }

    /**
     * 画面の描画を行う際のリソースの指定
     *
     * @return 画面のリソース
     */
    public abstract int getContentViewId();

    /**
     * 画面の描画前に行う処理.Viewのセットなど
     */
    public abstract void initView();

    /**
     * データ取得などの処理
     */
    public abstract void initData();


}
