/*
 * Offers the finishing actions for an edited image and reports the outcome to its caller through
 * result codes. The actions are: post it, e-mail it, save it to the album, share it with another
 * app, return to the main menu, or cancel. Each button reads the image path fresh from the
 * application object's stored "imgPath". menuMode, taken from the launch intent, switches posting,
 * saving and going back between a DIY behaviour and a game behaviour. Posting, and saving in game
 * mode, open sub-activities whose results come back through onActivityResult, which forwards some
 * codes to the caller and finishes. onCreate also starts a thread that posts
 * LoadingChangeEvent(false) on the event bus after one second.
 */
package jp.privilin.decoproject;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.devspark.appmsg.AppMsg;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import jp.privilin.decoproject.event.LoadingChangeEvent;
import jp.privilin.decoproject.new_girlscamera.girlscameraii.ShareToActivity;
import jp.privilin.decoproject.new_girlscamera.utils.AdsDialogActivity;
import jp.privilin.decoproject.utils.BitmapUtils;
import jp.privilin.decoproject.utils.CustomFonts;
import jp.privilin.decoproject.utils.GirlsCameraUtils;
import jp.privilin.decoproject.utils.MyFavorite;
import jp.privilin.decoproject.utils.MySharePreferences;
import jp.privilin.decoproject.utils.ViewUtils;

import org.json.JSONException;

public class MenuActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Values for menuMode, passed to this activity in the launch extra under MENU_MODE_KEY.
	 */
	public static final int MenuModeDiy = 0;
	public static final int MenuModeGame = 1;

	public static final String MENU_MODE_KEY = "menu_mode_key";

	/**
	 * Marker annotation for mode arguments; it lists no allowed values, so any int is accepted.
	 */
	public @interface MenuMode {
	}

	// メンバ変数の宣言
	private Context context;
	private String pathImage = "";

	private LinearLayout rootMenu;

	// ShareEveryOne用ボタン
	private Button buttonMenuActionShareEverOne;
	private Button buttonMenuActionEmailAttachment;
	private Button buttonMenuActionSaveToAlbum;
	private Button buttonMenuActionShare;
	private Button buttonMenuActionBackToMainMenu;
	private Button buttonMenuActionCancel;

	private int menuMode = MenuModeDiy;

	private MySharePreferences sharePref;

	/**
	 * Sent as the "category" extra to the posting screen; nothing in this class changes it.
	 */
	private String category = "stamp";

	/**
	 * Request codes for sub-activities and result codes for the caller. RESULT_NOT_FINISH (7) is
	 * returned by back, by album save and by canceled sub-flows, alongside the literal results 2,
	 * 3, 10 and 20 used below.
	 */
	private final int REQUEST_CODE_POST_IMAGE = 1;
	private final int REQUEST_SHARE_IMAGE = 2;
	private final int RESULT_NOT_FINISH = 7;

	/**
	 * Request code for the AdsDialogActivity alert; any result under it simply finishes this
	 * screen.
	 */
	private int REQUEST_CODE_GIRLS_CAMERA_Alert = 8181;

	// ---アクティビティ起動時のパラメータを設定--------------------------------------
	public static Intent createIntent(Context context, @MenuMode int mode) {
		Intent intent = new Intent(context, MenuActivity.class);
		intent.putExtra(MENU_MODE_KEY, mode);
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menu);
		// メンバ変数を初期化
		context = this;
		rootMenu = (LinearLayout) findViewById(R.id.rootMenu);
		// The application object is cast to MySharePreferences, so the app's Application class
		// must be that type or this cast throws.
		sharePref = (MySharePreferences) context.getApplicationContext();

		// ボタンに「リスナー登録」と「タイプフェースを設定」
		buttonMenuActionShareEverOne = (Button) findViewById(R.id.buttonMenuActionShareEveryOne);
		buttonMenuActionShareEverOne.setTypeface(CustomFonts.getTypeFace(this));
		buttonMenuActionShareEverOne.setOnClickListener(this);
		buttonMenuActionEmailAttachment = (Button) findViewById(R.id.buttonMenuActionEmailAttachment);
		buttonMenuActionEmailAttachment.setTypeface(CustomFonts.getTypeFace(this));
		buttonMenuActionEmailAttachment.setOnClickListener(this);

		buttonMenuActionSaveToAlbum = (Button) findViewById(R.id.buttonMenuActionSaveToAlbum);
		buttonMenuActionSaveToAlbum.setTypeface(CustomFonts.getTypeFace(this));
		buttonMenuActionSaveToAlbum.setOnClickListener(this);

		buttonMenuActionShare = (Button) findViewById(R.id.buttonMenuActionShare);
		buttonMenuActionShare.setTypeface(CustomFonts.getTypeFace(this));
		buttonMenuActionShare.setOnClickListener(this);

		buttonMenuActionBackToMainMenu = (Button) findViewById(R.id.buttonMenuActionBackToMainMenu);
		buttonMenuActionBackToMainMenu.setTypeface(CustomFonts.getTypeFace(this));
		buttonMenuActionBackToMainMenu.setOnClickListener(this);

		buttonMenuActionCancel = (Button) findViewById(R.id.buttonMenuActionCancel);
		buttonMenuActionCancel.setTypeface(CustomFonts.getTypeFace(this));
		buttonMenuActionCancel.setOnClickListener(this);


		// パラメータを取得
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// With extras but no mode key, getInt returns 0, which is also MenuModeDiy, the
			// default kept when there are no extras.
			menuMode = extras.getInt(MENU_MODE_KEY);
		}

		// The one-second wait runs off the main thread so that onCreate is not blocked; an
		// interrupt or other exception is only printed.
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					// 1秒待ってからロード画面を閉じる
					sleep(1000);
					EventBus.getDefault().post(new LoadingChangeEvent(false));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.buttonMenuActionShareEveryOne:
				if (menuMode == MenuModeDiy) {
					pathImage = sharePref.getImagePath("imgPath");
					// Points the path at the transparent variant: for example,
					// .../Share/Normal/a.png becomes .../Share/Transparent/a.png. A path without
					// that segment is left unchanged.
					pathImage = pathImage.replace("Share/Normal", "Share/Transparent");
					if (fileIsExist(pathImage)) {
						try {
							// If recording the favorite fails, the error is printed and the post
							// still goes ahead.
							MyFavorite.regist(context, pathImage);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Intent it = new Intent(this, ShareEveryOnePost.class);
						it.putExtra("category", category);
						it.putExtra("pathImage", pathImage);
						startActivityForResult(it, REQUEST_CODE_POST_IMAGE);
					} else {
						alertMessage(R.string.alter_image_empty);
					}
				} else {
					// In game mode this button only closes the menu, keeping whatever result was
					// set earlier.
					finish();
				}
				break;
			case R.id.buttonMenuActionEmailAttachment:
				pathImage = sharePref.getImagePath("imgPath");
				sendEmailAttachment(pathImage);
				// performClick runs the cancel case right away, so after the mail app is launched
				// the caller receives result 20 and the drawables are unbound.
				buttonMenuActionCancel.performClick();
				finish();
				break;
			case R.id.buttonMenuActionSaveToAlbum:
				// saveMediaEntry may already have shown a message, shown an alert, or opened
				// ShareToActivity. Setting RESULT_NOT_FINISH here does not close the menu.
				saveMediaEntry();
				setResult(RESULT_NOT_FINISH);
				break;
			case R.id.buttonMenuActionShare:
				pathImage = sharePref.getImagePath("imgPath");
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				// Unlike sendEmailAttachment, this intent is typed image/png, so any app that
				// accepts PNG images can take it; the menu stays open afterwards.
				sendIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.java_girl_camera_paint_email_attachment_title));
				sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.java_girl_camera_paint_email_attachment_content));
				sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(pathImage)));
				sendIntent.setType("image/png");
				startActivity(sendIntent);
				break;
			case R.id.buttonMenuActionBackToMainMenu:
				// Game mode returns 10 and DIY mode returns RESULT_CANCELED; both close the menu.
				if (menuMode == MenuModeGame) {
					setResult(10);
					finish();
				} else {
					setResult(Activity.RESULT_CANCELED);
					// この画面を終了
					finish();
				}
				break;
			case R.id.buttonMenuActionCancel:
				// Cancel returns 20, the same result as a lifted touch, and frees the drawables
				// before finishing.
				setResult(20);
				ViewUtils.unbindDrawables(rootMenu);
				System.gc();
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				// A lift that no view consumed closes the menu with result 20; the event still
				// goes on to the default handling.
				setResult(20);
				// この画面を終了
				finish();
				break;
			default:
				break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Hides the action panel so that only the dialog shows. The dialog's result returns under
	 * REQUEST_CODE_GIRLS_CAMERA_Alert, which then finishes the menu.
	 */
	private void alertPostImage(int id_message) {
		findViewById(R.id.linearLayoutMenuAction).setVisibility(View.GONE);
		AdsDialogActivity.showDialog(this, new AdsDialogActivity.Parameter()
				.title(id_message)
				.description(R.string.xml_girl_camera_paint_menu_back_to_main_menu)
				.leftBtnTitle(android.R.string.ok)
				.hideCancelBtn(true), REQUEST_CODE_GIRLS_CAMERA_Alert);
	}

	/**
	 * The panel stays hidden until OK is pressed, which returns RESULT_NOT_FINISH and closes the
	 * menu.
	 */
	private void alertSaveImageAlbulm(int id_message) {
		findViewById(R.id.linearLayoutMenuAction).setVisibility(View.GONE);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(id_message);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				setResult(RESULT_NOT_FINISH);
				finish();
			}
		});
		builder.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//Các trường hợp kết quả của Sub Menu
		if (requestCode == REQUEST_CODE_POST_IMAGE) {
			// Result 2 is forwarded, and the menu closes once the alert it opens returns. Result 3
			// is forwarded, and the menu finishes right after launching its alert. A cancel
			// becomes RESULT_NOT_FINISH. Any other code leaves the menu open.
			if (resultCode == 2) {
				setResult(2);
				alertPostImage(R.string.alter_post_image_successful);
			} else if (resultCode == 3) {
				setResult(3);
				alertPostImage(R.string.alter_post_image_error);
				finish();
			} else if (resultCode == Activity.RESULT_CANCELED) {
				setResult(RESULT_NOT_FINISH);
				finish();
			}
		} else if (requestCode == REQUEST_CODE_GIRLS_CAMERA_Alert) {
			finish();
		} else if (requestCode == REQUEST_SHARE_IMAGE) {
			// Of ShareToActivity's results, only a cancel is acted on; any other result keeps the
			// menu open.
			if (resultCode == Activity.RESULT_CANCELED) {
				setResult(RESULT_NOT_FINISH);
				// この画面を終了
				finish();
			}
		}
	}

	private void sendEmailAttachment(String filePath) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.java_girl_camera_paint_email_attachment_title));
		sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.java_girl_camera_paint_email_attachment_content));
		sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
		// This MIME type limits the send to apps that register for it, rather than to any image
		// receiver.
		sendIntent.setType("vnd.android.cursor.dir/email");
		// アプリを起動
		startActivity(sendIntent);
	}

	public void saveMediaEntry() {
		GirlsCameraUtils util = new GirlsCameraUtils();
		Calendar cal = Calendar.getInstance();
		// The file name is the time to the second plus ".png", in the form
		// yyyy_MM_dd_HH_mm_ss.png.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
		String fileName = sdf.format(cal.getTime()) + ".png";
		File fileSave = util.makeFileImageWithName("", fileName);
		try {
			String pathSrc = sharePref.getImagePath("imgPath");

			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Decoding uses a 16 KB scratch buffer and full ARGB_8888 colour; inPurgeable lets
			// older platform releases reclaim the pixel memory.
			opts.inTempStorage = new byte[16 * 1024];
			opts.inScaled = true;
			opts.inPurgeable = true;

			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;

			Bitmap bm = BitmapFactory.decodeFile(pathSrc, opts);
			// The file saved to the album carries the watermark; the source at pathSrc is not
			// rewritten.
			bm = BitmapUtils.addWaterMark(bm, this);
			String tmpResult = util.saveImageToSdCard(fileSave, bm);
			// A null or empty return from saveImageToSdCard counts as a failed save.
			if (tmpResult != null && !tmpResult.equals("")) {
				MediaScannerConnection scanner = new MediaScannerConnection(this, null);
				scanner.connect();
				// scanFile registers the saved file with the media store so that galleries list
				// it.
				MediaScannerConnection.scanFile(this, new String[]{fileSave.getAbsoluteFile().toString()}, null, null);
				scanner.disconnect();
				// DIY mode records the file as a favorite and shows a centred message. Game mode
				// opens ShareToActivity, whose result arrives under REQUEST_SHARE_IMAGE.
				if (menuMode == MenuModeDiy) {
					MyFavorite.regist(context, fileSave.getAbsolutePath());
					AppMsg appMsg = AppMsg.makeText(this, R.string.save_album_success, AppMsg.STYLE_INFO);
					appMsg.setLayoutGravity(Gravity.CENTER);
					appMsg.show();
				} else {
					Intent it = new Intent(this, ShareToActivity.class);
					startActivityForResult(it, REQUEST_SHARE_IMAGE);
				}
			} else {
				alertSaveImageAlbulm(R.string.save_album_false);
			}
			// The bitmap is recycled after the save, whichever branch ran.
			if (bm != null) {
				bm.recycle();
			}

		} catch (Exception e) {
			// Any exception, including a JSONException from registering the favorite, is reported
			// as a failed save.
			e.printStackTrace();
			alertSaveImageAlbulm(R.string.save_album_false);
		}
	}

	public boolean fileIsExist(String imageFile) {
		// Returns false for a null or empty path without checking the file system; otherwise it
		// returns whether the path exists, and a directory also counts as existing.
		if (imageFile != null && !imageFile.equals("")) {
			boolean fileIsExist;
			File file = new File(imageFile);
			if (file.exists()) {
				fileIsExist = true;
			} else {
				fileIsExist = false;
			}
			return fileIsExist;
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		// Back returns RESULT_NOT_FINISH, unlike cancel or a lifted touch, which return 20.
		setResult(RESULT_NOT_FINISH);
		// この画面を終了
		finish();
	}

	@Override
	protected void onDestroy() {
		// This also runs when the cancel case has already unbound the same root.
		ViewUtils.unbindDrawables(rootMenu);
		System.gc();
		super.onDestroy();
	}
}
