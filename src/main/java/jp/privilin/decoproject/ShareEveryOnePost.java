package jp.privilin.decoproject;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import jp.privilin.decoproject.model.UserInfo;
import jp.privilin.decoproject.utils.LocaleUtils;
import jp.privilin.decoproject.utils.PostImage;

/**
 * Posts the image at the "pathImage" extra to everyone under the "category" extra, with the title
 * and tags typed here. PostImage finishes this screen with 2 (posted) or 3 (error); cancel and
 * back finish it with 0.
 */
public class ShareEveryOnePost extends BaseActivity implements View.OnClickListener {
	private String pathImage;
	private EditText titleEdit;
	private EditText tagsEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_every_one_post);

		pathImage = getIntent().getStringExtra("pathImage");
		((ImageView) findViewById(R.id.share_every_one_image)).setImageBitmap(BitmapFactory.decodeFile(pathImage));
		titleEdit = (EditText) findViewById(R.id.share_every_one_title);
		tagsEdit = (EditText) findViewById(R.id.share_every_one_tags);
		findViewById(R.id.share_every_one_bt_ok).setOnClickListener(this);
		findViewById(R.id.share_every_one_bt_cancle).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_every_one_bt_ok:
			new PostImage(this, pathImage, titleEdit.getText().toString(), getIntent().getStringExtra("category"),
					UserInfo.getUid(), tagsEdit.getText().toString(), LocaleUtils.getLocale()).upload();
			break;
		case R.id.share_every_one_bt_cancle:
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
	}
}
