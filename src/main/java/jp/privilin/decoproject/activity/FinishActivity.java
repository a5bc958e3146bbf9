/*
 * Shows the edited photo and offers ways to share it. onCreate turns the incoming path-only Uri
 * into a file Uri and builds one ACTION_SEND intent for JPEG. A tap on the image, the menu item
 * and the ShareActionProvider all use that intent, so it must exist before onCreateOptionsMenu
 * runs. The preview bitmap is loaded first through a ContentResolver, then from the file path. If
 * both fail, the screen shows an error and finishes.
 */
package jp.privilin.decoproject.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ShareActionProvider;
import android.widget.Toast;

import java.io.File;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.util.BitmapUtils;
import jp.privilin.decoproject.util.GAHelper;

public class FinishActivity extends Activity {
    /**
     * 	送らせていただく画像をビットマップにする
     */
    private Bitmap bitmapImage;

    /**
     * プレビュー用のImageView
     */
    private ImageView imageView;

    private ShareActionProvider mShareActionProvider;

    /**
     * 共有用のインテント
     */
    private Intent shareIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_finish);
        setTitle(R.string.share);

        GAHelper.sendView(this, this.getClass().getSimpleName());

        // アップロード用画像パス取得
        Uri uploadImageUri = getIntent().getData();
        // The incoming Uri carries only a path, so it is rewrapped as a file Uri that receiving
        // apps can resolve.
        Uri imageUri = Uri.fromFile(new File(uploadImageUri.getPath()));

        // 共有指定
        shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        // This text is a literal, so it does not follow Constants.APP_NAME if that changes.
        shareIntent.putExtra(Intent.EXTRA_TEXT, "GirlsCamera Lite");

        imageView = (ImageView) findViewById(R.id.imageView);
        setUploadImage(getIntent().getData());

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null title gives the chooser the platform's default title.
                startActivity(Intent.createChooser(shareIntent, null));
            }
        });

        findViewById(R.id.coordisnap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FinishActivity.this, CoordiSnapScreenActivity.class);
                startActivity(intent);
            }
        });

        // onCreate runs again when the activity is recreated, so this message also shows again
        // then.
        Toast.makeText(this, "Save Complete!", Toast.LENGTH_LONG).show();
    }

    /**
     * upload画像を設定
     *
     * @param uri
     */
    private void setUploadImage(final Uri uri) {

        // This may return null or, if a later step throws, an unrotated bitmap. Only null sets off
        // the file-path fallback.
        bitmapImage = BitmapUtils.getBitmapImageFromUri(this, uri);

        // bitmap取得に失敗した場合(エラーが発生した場合)
        if (bitmapImage == null) {
            // uriからではなくファイルパスから取得をもう一度行う
            bitmapImage = BitmapUtils.getBitmapImage(uri.getPath());

            // bitmap取得に失敗した場合(エラーが発生した場合)
            if (bitmapImage == null) {
                // 画像取得エラー表示
                Toast.makeText(this, R.string.bitmap_select_error, Toast.LENGTH_LONG).show();
                // 失敗したのであればとりあえず戻る
                finish();
            }
        }

        // プレビューエリアに設定
        imageView.setImageBitmap(bitmapImage);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.finish, menu);

        MenuItem shareItem = menu.findItem(R.id.menu_item_share);
        mShareActionProvider = (ShareActionProvider) shareItem
                .getActionProvider();

        // Gives the provider the same intent used by the tap and the menu item, so every share
        // path sends the same file and text.
        mShareActionProvider.setShareIntent(shareIntent);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.menu_item_share:

                startActivity(Intent.createChooser(shareIntent, "Share via"));

                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

}
