/*
 * Drives the app's start screen. It wires the button panel, checks the network on launch and, when
 * the default shared preferences hold no uid, registers one through RegistAndroidApi, whose
 * callbacks on this activity store the uid and send the push id. Taps route through onClick to
 * dialogs and other activities. Photos picked from the album or returned by FrameCameraActivity
 * come back through onActivityResult and go on to ImagePreviewActivity. Between onStart and onStop
 * a receiver reacts to information updates with a maintenance alert, a toast or an information
 * button. One-time prompts remember that they were shown through keys in the same preferences.
 */
package jp.privilin.decoproject;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Locale;
import java.util.TimeZone;

import jp.privilin.decoproject.api.AbstractApi;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.api.RegistAndroidApi;
import jp.privilin.decoproject.api.SmartPhoneApplicationVersionCheckUpdateApi;
import jp.privilin.decoproject.api.UserDevicePushIdentifierSaveApi;
import jp.privilin.decoproject.jackson.User;
import jp.privilin.decoproject.model.Analytics;
import jp.privilin.decoproject.model.UserInfo;
import jp.privilin.decoproject.new_girlscamera.girlscameraii.ImagePreviewActivity;
import jp.privilin.decoproject.utils.DownloadWebView;
import jp.privilin.decoproject.utils.GCM;
import jp.privilin.decoproject.utils.HttpTest;
import jp.privilin.decoproject.utils.LocaleUtils;
import jp.privilin.decoproject.utils.MarketInfo;
import jp.privilin.decoproject.utils.ScreenUtils;
import jp.privilin.decoproject.utils.StringUtils;
import jp.privilin.decoproject.utils.ViewUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class GirlsCameraActivity extends BaseActivity implements
		OnClickListener, OnTouchListener, ApiCallback<User> {
	
	private final String TAG = "GirlsCameraActivit";
	/**
	 * Preference key marking the guide as seen. Changing this string makes showGuide treat the
	 * guide as unseen, so it opens once more.
	 */
	private final String LATEST_GUIDE_ID = "NEW_STAMP_GUIDE20150909";
	
	private int hSVWidth = 0;
	private Button GBannerButton;
	private Button buttonStart;
	private Button buttonInfo;
	private Button buttonQuick;
	private Button buttonTips;
	private Button buttonMainFb;
	private Button buttonMainTw;
	private Button stampShop;
	private Button buttonDiyStamp;
	private TextView versionTextView;
	private LinearLayout root;
	private ViewGroup mScreenMask;
	private AlphaAnimation alphaAnimationDown;
	private AlphaAnimation alphaAnimationUp;

	/**
	 * Stops repeated taps on buttonDiyStamp, buttonTips and stampShop. It is reset in onResume, when
	 * uid registration completes, and whenever the menu dialog is cancelled or dismissed.
	 */
	private boolean isClickAble = true;
	SharedPreferences preferences;
	SitesListUID sitesListUID = null;

	private String locale;
	private Dialog menuDialog;
	private RelativeLayout stampShopRelativeLayout;
	private RelativeLayout stampRelativeLayout;
	private FrameLayout information_btn;

	/**
	 * These request codes route results in onActivityResult. Results for code 0, used when
	 * launching the stamp shop, and for code 7 match no branch there and are ignored.
	 */
	private final int REQUEST_CODE_READ_INFORMATION = 1;
	private final static int SELECT_PHOTO_FROM_PHOTO_ALBUM = 2;
	private static final int CAPTURE_NEW_PHOTO_WITH_FRAME = 3;
	private static final int REQUEST_CODE_CAMPAIGN_FORM = 7;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.girls_camera);

		root = (LinearLayout) findViewById(R.id.girls_camera_root_1);
		mScreenMask = (ViewGroup) findViewById(R.id.screen_mask);
		Runtime rt1 = Runtime.getRuntime();
		rt1.maxMemory();
		// The default preferences hold the uid and every one-time flag this activity reads and
		// writes, so all methods here share one file.
		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		// Lowercasing with Locale.ENGLISH keeps the result independent of the device locale; under
		// Turkish rules, for example, "I" would lower to a dotless i.
		locale = Analytics.getLocale(this).toLowerCase(Locale.ENGLISH);
		// initUI runs before the network test and also starts the version check, which does its
		// own network test.
		initUI();
		Boolean networkable = HttpTest.isNetworkAvailable(this);

		// When offline, only this alert appears. No registration, store dialog or guide happens on
		// this launch.
		if (networkable == false) {
			Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(100);

			AlertDialog alertDialog = new AlertDialog.Builder(this).create();

			alertDialog.setTitle(R.string.check_network_message);
			alertDialog.setButton2(getString(R.string.common_cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			alertDialog.show();
		} else {
			boolean showedDialog = false;
			// Registration and the MarketInfo.IS_SAMSUNG dialog do not both run here. When
			// registration starts, onApiCompleted shows that dialog later, so showedDialog stays
			// false and the guide below may open as well.
			if (needsUidRegistration()) {
				new RegistAndroidApi(this, new RegistAndroidApi.Parameters(
						UserInfo.getPrimaryEmailAddress(),
						UserInfo.getDeviceId(), UserInfo.getCarrier(),
						UserInfo.getCountry(), null, null)).execute();
			} else if (MarketInfo.IS_SAMSUNG) {
				showedDialog = showSamsungDialog();
			}
			// The guide only opens when no dialog was shown during this onCreate, so the two never
			// stack on one launch.
			if (MarketInfo.IS_LENOVO && !showedDialog) {
				showGuide();
			}
		}
	}

	@Override
	public void onApiPreExecute(AbstractApi<User> api) {
		
	}
	
	@Override
	public void onApiCancelled(AbstractApi<User> api) {
		
	}
	
	/**
	 * The uid is committed before the push id is sent with it, so later needsUidRegistration calls find it
	 * and stop registering again.
	 */
	@Override
	public void onApiSucceeded(AbstractApi<User> api, User user) {
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString("uid", user.getUid());
		edit.commit();
		registRegistrationIdToService(user.getUid());
	}
	
	@Override
	public void onApiFailed(AbstractApi<User> api, int resourceId) {
		// The uid stays empty, so the next launch or the next stamp shop tap tries registration
		// again.
		Toast.makeText(getApplicationContext(), "UID failed...",
				Toast.LENGTH_LONG).show();
	}
	
	@Override
	public void onApiCompleted(AbstractApi<User> api) {
		// Re-enables taps that the stamp shop branch of onClick blocked while registration ran.
		// Under MarketInfo.IS_SAMSUNG it then offers the dialog that onCreate skipped.
		isClickAble = true;
		if (MarketInfo.IS_SAMSUNG) {
			showSamsungDialog();
		}
	}

	private void showGuide() {
		// Defaults to false, so a fresh install or a new LATEST_GUIDE_ID shows the guide.
		boolean showedGuide = preferences.getBoolean(LATEST_GUIDE_ID, false);
		if (!showedGuide) {
			//First time to show after udpate app
			startActivity(NewStampsGuideActivity.createIntent(this));
			// The flag is committed right after the guide starts, so each key shows the guide only
			// once.
			preferences.edit().putBoolean(LATEST_GUIDE_ID, true).commit();
		}
	}

	private boolean showSamsungDialog() {
		boolean show;
		String checkSamsungPoints = "";
		// SharedPreferences.getString throws ClassCastException when the key holds a non-string
		// value. Falling back to "" treats that case as not yet shown.
		try {
			checkSamsungPoints = preferences.getString("checkSamsungPoints", "");
		} catch (Exception e) {

		}
		// An empty flag means the prompt was never completed. The method returns true only when it
		// shows the dialog, which lets onCreate skip the guide.
		if (!StringUtils.isNotEmpty(checkSamsungPoints)) {
			show = true;
			Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(200);
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setIcon(R.mipmap.ic_launcher);
			alertDialog.setTitle(this.getString(R.string.samsung_title));
			alertDialog.setMessage(this.getString(R.string.samsung_desc));
			alertDialog.setButton2(
					getString(R.string.share_every_one_ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			alertDialog.show();

			// The network request runs off the UI thread. samsungPointPresent catches its own
			// exceptions, so "done" is written after it returns whatever the response was, and the
			// dialog therefore appears once per install.
			new Thread(new Runnable() {

				public void run() {

					try {
						samsungPointPresent();
						android.content.SharedPreferences.Editor edit = preferences
								.edit();
						edit.putString("checkSamsungPoints", "done");
						edit.commit();
					} catch (Exception e) {
						System.out.println("Samsung point error" + e);
					}

				}

			}).start();
		} else {
			show = false;
		}
		return show;
	}
	
	/**
	 * Performs the same store-dialog step as onApiCompleted, wrapped as a Runnable.
	 */
	private Runnable callBack  = new Runnable() {

		@Override
		public void run() {
			if (MarketInfo.IS_SAMSUNG) {
				showSamsungDialog();
			}

		}
	};

	/**
	 * Shows the same toast that onApiFailed shows.
	 */
	private Runnable error_callBack = new Runnable() {

		@Override
		public void run() {
			Toast.makeText(getApplicationContext(), "UID failed...",
					Toast.LENGTH_LONG).show();
		}
	};
	
	private void samsungPointPresent() {
		String currentUID = preferences.getString("uid", "");

		String sUrl = "http://www.photo-app.example/users/point/present?uid=";
		// With an empty uid no request is sent and no flag is written here. The caller still
		// writes its own flag.
		if (StringUtils.isNotEmpty(currentUID)) {
			sUrl += currentUID + "&code=gc_to_samsung";

			// Example URL tail for uid "abc": "?uid=abc&code=gc_to_samsung".
			Log.d(TAG, "samsungPointPresent sUrl = " + sUrl);
			try {

				// Create a URL for the desired page
				URL url = new URL(sUrl);

				// Open a connection to the Website
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();

				int responseCode;
				try {
					conn.setRequestMethod("GET");
					conn.connect();

					// retrieve the response from server
					responseCode = conn.getResponseCode();
				} finally {
					// Disconnecting in finally releases the connection even when connect or
					// getResponseCode throws. In that case the outer catch logs the error and no
					// flag is written.
					conn.disconnect();
				}
				// Only HTTP 200 marks the flag here. Other codes are just logged.
				if (responseCode == 200) {
					Log.d(TAG, "samsungPointPresent code = 200 ");
					// This local variable shadows the field but reads the same default preferences
					// file.
					SharedPreferences preferences = PreferenceManager
							.getDefaultSharedPreferences(getApplicationContext());
					SharedPreferences.Editor edit = preferences.edit();
					edit.putString("checkSamsungPoints", "done");
					edit.commit();
				} else {
					Log.d(TAG, "samsungPointPresent code = xxxx ");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs on every focus change, gained or lost, and only on tablets. It stretches the three
		// menu images to full width.
		if (ScreenUtils.isTablet(this)) {
			ImageView menuHeader = (ImageView) findViewById(R.id.girls_camera_menu_header);
			ScreenUtils.resizeFullWidthForImageView(this, menuHeader);

			ImageView menuTitle = (ImageView) findViewById(R.id.girls_camera_menu_title);
			ScreenUtils.resizeFullWidthForImageView(this, menuTitle);

			ImageView menuFooter = (ImageView) findViewById(R.id.girls_camera_menu_footer);
			ScreenUtils.resizeFullWidthForImageView(this, menuFooter);
		}
	}

	private void checkNewVersion(String version) {

		Boolean networkable = HttpTest.isNetworkAvailable(this);

		// The version check is skipped silently when offline.
		if (networkable == true) {
			new SmartPhoneApplicationVersionCheckUpdateApi(
					new SmartPhoneApplicationVersionCheckUpdateApiReceiver(),
					new SmartPhoneApplicationVersionCheckUpdateApi.Parameters(
							MarketInfo.MARKET_NAME, version)).execute();
		}
	}

	/**
	 * Receives the version check result. Only onApiSucceeded acts; failure, cancel and completion
	 * are ignored.
	 */
	private class SmartPhoneApplicationVersionCheckUpdateApiReceiver implements
			ApiCallback<Boolean> {

		@Override
		public void onApiPreExecute(AbstractApi<Boolean> api) {
			
		}
		
		@Override
		public void onApiCancelled(AbstractApi<Boolean> api) {
			
		}
		
		@Override
		public void onApiSucceeded(AbstractApi<Boolean> api, Boolean exists) {
			// When the API reports true, the user is offered an update through a dialog.
			if (exists) {
				Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(200);
				AlertDialog alertDialog = new AlertDialog.Builder(
						GirlsCameraActivity.this).create();
				alertDialog.setIcon(R.mipmap.ic_launcher);
				alertDialog.setTitle(getString(R.string.new_version));
				alertDialog.setMessage(getString(R.string.update_now));
				// Because the dialog is not cancelable, back and outside taps do nothing; only its
				// two buttons close it.
				alertDialog.setCancelable(false);
				alertDialog.setButton(getString(R.string.update),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								if (MarketInfo.IS_SAMSUNG) {
									startActivity(new Intent(
											"android.intent.action.VIEW",
											Uri.parse("http://apps.samsung.com/mercury/appquery/appDetail.as?COUNTRY_CODE=JPN&&appId=jp.privilin.decoproject&cntyTxt=440&equipID=SC-04E")));
								} else if (MarketInfo.IS_AMAZON) {
									startActivity(new Intent(
											"android.intent.action.VIEW",
											Uri.parse("http://www.amazon.com/GirlsCamera-purikura-sticker-fashion-decoration/dp/B00BWFOZYO/ref=sr_1_1?s=mobile-apps&ie=UTF8&qid=1391063654&sr=1-1&keywords=girlscamera")));
								} else if(MarketInfo.IS_CHINA360)
								{
									startActivity(new Intent("android.intent.action.VIEW",
											Uri.parse("http://openbox.mobilem.360.cn/d.php?p=jp.privilin.decoproject")));
								} else if (MarketInfo.IS_ONEMOBILE) {
									GirlsCameraActivity.this
											.startActivity(new Intent(
													Intent.ACTION_VIEW,
													Uri.parse("http://www.1mobile.com/photobooth-sticker-girlscamera-423942.html")));
								} else {

									startActivity(new Intent(
											"android.intent.action.VIEW",
											Uri.parse("market://details?id="
													+ getPackageName())));
								}

							}
						});
				// The neutral button only closes the dialog, so the check runs again on the next
				// onCreate.
				alertDialog.setButton3(
						getString(R.string.share_every_one_cancle),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.dismiss();
							}
						});
				alertDialog.show();

			}
		}
		
		@Override
		public void onApiFailed(AbstractApi<Boolean> api, int resourceId) {
			
		}
		
		@Override
		public void onApiCompleted(AbstractApi<Boolean> api) {
			
		}
	}

	/**
	 * Offers the tutorial dialog while the checkTutorialVideo flag is empty. showTheDialog sets
	 * the flag on either answer.
	 */
	private void checkTutorialVideo() {
		Log.d(TAG, "checkTutorialVideo");
		String checkTutorialVideo = "";
		try {
			checkTutorialVideo = preferences.getString("checkTutorialVideo", "");
		} catch (Exception e) {

		}
		if (!StringUtils.isNotEmpty(checkTutorialVideo)) {
			this.showTheDialog();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The receiver registered here is unregistered in onStop, which keeps the pair balanced
		// across restarts. The service is started again on every onStart.
		registerReceiver(broadcastInformationNew, new IntentFilter(
				"ACTION_UPDATE_INFORMATION_NEW"));
		Intent i = new Intent(this, ServiceInformationNew.class);
		startService(i);

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Must mirror the registerReceiver call in onStart.
		unregisterReceiver(broadcastInformationNew);
	}

	BroadcastReceiver broadcastInformationNew = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the action this receiver was registered for is handled.
			if (intent.getAction().equals("ACTION_UPDATE_INFORMATION_NEW")) {

				// A NullPointerException here is printed and the broadcast is dropped, for example
				// when getInformation returns null and equals is called on it.
				try {
					StoreInformationNew storeInformationNew = new StoreInformationNew(
							GirlsCameraActivity.this);
					String display = storeInformationNew
							.getInformation("DISPLAY");
					// DISPLAY "0" does nothing, "1" goes on to read TYPE, and any other value is
					// ignored.
					if (display.equals("0")) {

					} else {
						if (display.equals("1")) {
							String type = storeInformationNew
									.getInformation("TYPE");
							Log.d(TAG,
									"type "
											+ storeInformationNew
													.getInformation("TYPE"));
							// TYPE "0" shows a maintenance alert, "1" a toast and "2" the
							// information button. Other values do nothing.
							if (type.equals("0")) {
								alertMessage(R.string.maintain_message,
										R.string.maintain_tilte);
							} else {
								if (type.equals("1")) {
									Toast.makeText(GirlsCameraActivity.this,
											"download ", Toast.LENGTH_LONG)
											.show();
								} else {
									if (type.equals("2")) {
										Log.i(TAG, ""
												+ storeInformationNew
														.getIsRead());
										if (storeInformationNew.getIsRead()) {

										}
										// The button counter, the frame and the information button
										// are made visible together.
										Button buttonNum = (Button) findViewById(R.id.buttonNum);
										buttonNum
												.setVisibility(View.VISIBLE);
										FrameLayout fl_infor = (FrameLayout) findViewById(R.id.fl_information_new);
										fl_infor.setVisibility(View.VISIBLE);
										Button btInfor = (Button) findViewById(R.id.bt_information_new);
										btInfor.setVisibility(View.VISIBLE);
										// The listener is set again on each broadcast, replacing
										// the previous one.
										btInfor.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												// The result comes back with
												// REQUEST_CODE_READ_INFORMATION, which
												// onActivityResult handles.
												startActivityForResult(
														new Intent(
																GirlsCameraActivity.this,
																InformationNew.class),
														REQUEST_CODE_READ_INFORMATION);
											}
										});
									}
								}
							}

						}

					}
				} catch (NullPointerException e) {
					e.printStackTrace();
				}

			}

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that are not RESULT_OK are ignored, such as a picker closed without a choice.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_READ_INFORMATION) {
				new StoreInformationNew(this);
			} else {
				if (requestCode == SELECT_PHOTO_FROM_PHOTO_ALBUM) {
					Uri targetUri = data.getData();
					// URIs under these three gallery3d prefixes are refused. The alert's button
					// reopens the picker with the same request code, so the next choice loops back
					// through this branch.
					if (targetUri.toString().startsWith(
							"content://com.google.android.gallery3d")
							|| targetUri
									.toString()
									.startsWith(
											"content://com.sec.android.gallery3d")
							|| targetUri
									.toString()
									.startsWith(
											"content://com.android.gallery3d")) {

						AlertDialog.Builder builder1 = new AlertDialog.Builder(
								this);
						builder1.setTitle(getResources().getString(
								R.string.select_photo_not_support_format));
						builder1.setCancelable(true);
						builder1.setNeutralButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										Intent intent = new Intent();
										intent.setType("image/*");
										intent.setAction(Intent.ACTION_PICK);
										startActivityForResult(
												Intent.createChooser(intent,
														"Select Picture"),
												SELECT_PHOTO_FROM_PHOTO_ALBUM);
										dialog.cancel();
									}
								});
						AlertDialog alert11 = builder1.create();
						alert11.show();
					} else {
						// All other URIs are resolved to a file path by getPath and then opened in
						// the preview.
						String pathImage = getPath(data.getData());
						gotoImageColorFilter(pathImage, 3);

					}
				} else if (requestCode == CAPTURE_NEW_PHOTO_WITH_FRAME) {
					// Missing extras become -1 for frame and group and false for the frame switch,
					// and are forwarded as they are.
					String pathImageTake = data.getStringExtra("pathImage");
					int currentFrame = data.getIntExtra("positionFrame", -1);
					int currentFrameGroup = data.getIntExtra("groupFrame", -1);
					boolean onOffFrame = data.getBooleanExtra("onOffFrame",
							false);
					gotoImageColorFilter(pathImageTake, currentFrameGroup,
							currentFrame, 2, onOffFrame);
				}
			}
		}
	}

	/**
	 * Resolves a content URI to a file path through the DATA column. When the query returns no
	 * cursor or no row, the URI's own path is used, as with file URIs.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		// managedQuery ties the cursor to this activity's lifecycle, so it is not closed here.
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		String result;
		if (cursor != null && cursor.moveToFirst()) {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			result = cursor.getString(column_index);
		} else {
			result = uri.getPath();
		}
		return result;
	}

	private void gotoImageColorFilter(String pathImage, int typeStar) {
		// This overload sends only the image path and the calling mode to the preview.
		Intent intent = new Intent(this, ImagePreviewActivity.class);
		intent.putExtra("PATH_IMAGE", pathImage);
		intent.putExtra("callingMode", "GirlsCameraActivity");
		startActivity(intent);
	}

	private void gotoImageColorFilter(String pathImage, int currentFrameGroup,
			int currentFrame, int typeStar, boolean onOffFrame) {
		// Adds the frame id, frame group and frame switch to the extras of the simple overload.
		Intent intent = new Intent(this, ImagePreviewActivity.class);
		intent.putExtra("PATH_IMAGE", pathImage);
		intent.putExtra("callingMode", "GirlsCameraActivity");
		intent.putExtra("frameId", currentFrame);
		intent.putExtra("frameGroup", currentFrameGroup);
		intent.putExtra("onOffFrame", onOffFrame);
		startActivity(intent);
	}

	private void initUI() {
		// Any exception aborts the rest of initUI, including the listeners set after it and the
		// version check.
		try {
			alphaAnimationDown = (AlphaAnimation) AnimationUtils
					.loadAnimation(this, R.anim.anim_alpha_down);
			alphaAnimationUp = (AlphaAnimation) AnimationUtils.loadAnimation(
					this, R.anim.anim_alpha_up);
			String versionName = "v"
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			// An empty MARKET_NAME would make substring throw, so the catch below would skip every
			// later step.
			String s = "";
			if (MarketInfo.MARKET_NAME != null) {
				s = MarketInfo.MARKET_NAME.substring(0, 1);
			}
			String language = Locale.getDefault().getLanguage();
			versionTextView = (TextView) findViewById(R.id.versionTextView);
			 // Example: versionName "3.2", MARKET_NAME "market", locale "jp" and language "ja"
			 // give "Wintter Collection v3.2 m-jp.ja".
			 versionTextView.setText("Wintter Collection "+ versionName + " " + s + "-" + locale + "." + language);
			// Reports a page path of the form "/version/3.2" for the installed version.
			trackerActivity("/version/"
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName);

			Button recoverButton = (Button) findViewById(R.id.buttonTimer);
			recoverButton.setOnTouchListener(this);
			recoverButton.setOnClickListener(this);

			Button campaignBanner = (Button) findViewById(R.id.campaignBanner);
			campaignBanner.setOnClickListener(this);

			stampShop = (Button) findViewById(R.id.stampShop);

			buttonDiyStamp = (Button) findViewById(R.id.buttonDiyStamp);
			buttonDiyStamp.setOnClickListener(this);
			buttonDiyStamp.setOnTouchListener(this);

			GBannerButton = (Button) findViewById(R.id.GBannerButton);
			// This button is hidden from the start, and nothing here shows it again.
			GBannerButton.setVisibility(View.GONE);

			stampShop.setOnClickListener(this);
			stampShop.setOnTouchListener(this);
			buttonInfo = (Button) findViewById(R.id.buttonSettings);
			buttonInfo.setOnClickListener(this);
			buttonInfo.setOnTouchListener(this);

			buttonQuick = (Button) findViewById(R.id.buttonQuick);
			buttonQuick.setOnClickListener(this);
			buttonQuick.setOnTouchListener(this);

			buttonTips = (Button) findViewById(R.id.buttonTips);
			buttonTips.setOnClickListener(this);
			buttonTips.setOnTouchListener(this);

			buttonMainFb = (Button) findViewById(R.id.button_main_fb);
			buttonMainFb.setOnClickListener(this);
			buttonMainFb.setOnTouchListener(this);

			buttonMainTw = (Button) findViewById(R.id.button_main_tw);
			buttonMainTw.setOnClickListener(this);
			buttonMainTw.setOnTouchListener(this);

			// The version name read here is sent to the server together with
			// MarketInfo.MARKET_NAME.
			checkNewVersion(getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void showSettingDialog() {
		// Each call builds a new dialog and stores it in menuDialog, the same field that
		// showMenuDialog uses, so the field points at the most recent one.
		menuDialog = new Dialog(this);
		menuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		menuDialog.setContentView(R.layout.info_dialog);
		/** find UI */
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The device id is read once and captured by the click listeners below.
		final String id = telephonyManager.getDeviceId();
		// Shows the stored profile name and the device id in a plain alert.
		menuDialog.findViewById(R.id.imageView1).setOnClickListener(
				new OnClickListener() {

					public void onClick(View v) {
						menuDialog.dismiss();
						AlertDialog.Builder adb = new AlertDialog.Builder(
								GirlsCameraActivity.this);
						adb.setTitle("Name: "
								+ preferences.getString(
										"register_profile_name", ""));
						adb.setMessage("ID: " + id);
						AlertDialog ad = adb.create();
						ad.show();
					}
				});
		menuDialog.findViewById(R.id.imageView2).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						menuDialog.dismiss();
						openStampShop();
					}
				});
		
		// Opens a mailto URI whose subject carries the device id and whose body prefills the name
		// and the id.
		menuDialog.findViewById(R.id.imageView3).setOnClickListener(
				new OnClickListener() {

					public void onClick(View v) {
						menuDialog.dismiss();
						Intent Email = new Intent(
								android.content.Intent.ACTION_VIEW);
						Uri data = Uri.parse("mailto:info@photo-app-jp.example?subject=Contact us - Android:"
								+ id
								+ "&body=User Name:"
								+ preferences.getString("register_profile_name",
										"") + "\n Device ID:" + id + "\n Message:");
						Email.setData(data);
						startActivity(Email);
					}
				});
		// When MarketInfo.getAppURI returns null, the dialog just closes. A missing handler is
		// caught and printed.
		menuDialog.findViewById(R.id.imageView4).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						menuDialog.dismiss();
						String uri = MarketInfo.getAppURI(GirlsCameraActivity.this);
						if (uri != null) {
							Intent intent = new Intent(
									"android.intent.action.VIEW");
							intent.setData(Uri.parse(uri));
							try {
								startActivity(intent);
							} catch (ActivityNotFoundException e) {
								e.printStackTrace();
							}
						}
					}
				});
		// Opens the tips page in a viewer app. If no app can handle it, the error is printed.
		menuDialog.findViewById(R.id.imageView5).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						menuDialog.dismiss();
						String uri = "http://www.photo-app.example/tip_notes.html";
						Intent intent = new Intent("android.intent.action.VIEW");
						intent.setData(Uri.parse(uri));
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
					}
				});
		menuDialog.findViewById(R.id.imageView6).setOnClickListener(
				new OnClickListener() {

					public void onClick(View v) {
						menuDialog.dismiss();
						Intent intent = new Intent("android.intent.action.VIEW");
						intent.setData(Uri.parse("http://www.photo-app.example"));
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
					}
				});
		menuDialog.show();
	}

	/**
	 * Uses the same launcher as the stamp shop branch of onClick but passes
	 * "GirlsCameraPaintActivity" as the class extra. Request code 0 has no branch in
	 * onActivityResult.
	 */
	protected void openStampShop() {
		Intent itHowTo = new Intent(this, DownloadWebView.class);
		itHowTo.putExtra("class", "GirlsCameraPaintActivity");

		startActivityForResult(itHowTo, 0);
	}

	/**
	 * Offers the album picker, the frame camera or cancel. Every way of closing the dialog sets
	 * isClickAble back to true.
	 */
	private void showMenuDialog() {
		menuDialog = new Dialog(this);
		menuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		menuDialog.setContentView(R.layout.main_menu_alert);
		/** find UI */
		menuDialog.findViewById(R.id.btn_main_menu_sub_album)
				.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {

						Intent intent = new Intent();
						intent.setType("image/*");
						intent.setAction(Intent.ACTION_PICK);
						// The picker result returns as SELECT_PHOTO_FROM_PHOTO_ALBUM. Dismissing
						// afterwards fires the dismiss listener below.
						startActivityForResult(Intent.createChooser(intent,
								"Select Picture"),
								SELECT_PHOTO_FROM_PHOTO_ALBUM);
						menuDialog.dismiss();

					}
				});
		menuDialog.findViewById(R.id.btn_main_menu_sub_camera)
				.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(GirlsCameraActivity.this,
								FrameCameraActivity.class);
						// The frame camera returns its extras as CAPTURE_NEW_PHOTO_WITH_FRAME.
						startActivityForResult(intent,
								CAPTURE_NEW_PHOTO_WITH_FRAME);
						menuDialog.dismiss();
					}
				});

		menuDialog.findViewById(R.id.btn_main_menu_sub_cancel)
				.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						isClickAble = true;
						menuDialog.dismiss();
					}
				});
		// Back or an outside tap cancels the dialog, and dismiss follows the cancel, so both
		// listeners reset the flag.
		menuDialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				isClickAble = true;
			}
		});
		menuDialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				isClickAble = true;
			}
		});
		menuDialog.show();
	}

	/**
	 * One animation object is shared by the buttons on each side. stampShop is not animated when
	 * MarketInfo.IS_SAMSUNG is set.
	 */
	private void startAnimation() {
		Animation animButtonStartLeft = AnimationUtils.loadAnimation(this,
				R.anim.anim_translate_left_btn_menu);
		animButtonStartLeft.setDuration(600);

		Animation animButtonStartRight = AnimationUtils.loadAnimation(this,
				R.anim.anim_translate_right_btn_menu);
		animButtonStartRight.setDuration(600);

		buttonTips.startAnimation(animButtonStartRight);
		buttonStart.startAnimation(animButtonStartLeft);
		buttonDiyStamp.startAnimation(animButtonStartRight);
		if (!MarketInfo.IS_SAMSUNG) {
			stampShop.startAnimation(animButtonStartLeft);
		}
	}

	/**
	 * Opens the banner's redirect URL in a viewer app.
	 */
	public void GbannerOnClick(View v) {
		//Google Play
		String url = "http://photo-app-jp.example/redirect?key=20140614_gbanner&url=https%3A%2F%2Fplay.google.com%2Fstore%2Fapps%2Fdetails%3Fid%3Dcom.ggee.vividruntime.ag_22";
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setData(Uri.parse(url));
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonTimer:
			Intent intent = new Intent(this, GirlsCameraPaintActivity.class);
			// Recovery looks for tmp.png in the cache directory. Without it, only a toast appears.
			File file = new File(getCacheDir(), "tmp.png");

			if (file.exists()) {
				intent.putExtra("path", file.getPath());
				startActivity(intent);
			} else {
				Toast.makeText(getApplicationContext(), "No photo to recover...",
						Toast.LENGTH_LONG).show();
			}
			break;

		case R.id.buttonSettings:
			showSettingDialog();
			break;
			
		case R.id.button_main_fb:
			Intent browserFaceBook = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/pages/GirlsCamera/380032522014367"));
			startActivity(browserFaceBook);
			break;

		case R.id.button_main_tw:
			Intent browserTwitter = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/GirlsCameraHD"));
			startActivity(browserTwitter);
			break;

		// The DIY screen opens once; onResume re-enables taps when the user returns.
		case R.id.buttonDiyStamp:
			if (isClickAble) {
				isClickAble = false;
				startActivity(new Intent(GirlsCameraActivity.this, DiyMainActivity.class));
			}
			break;

		case R.id.buttonTips:
			if (isClickAble) {
				isClickAble = false;
				showMenuDialog();
			}
			break;

		case R.id.buttonQuick:
			Intent intentQuick = new Intent(this, GirlsCameraPaintActivity.class);
			intentQuick.putExtra("quick", true);
			startActivity(intentQuick);
			break;

		// When MarketInfo.IS_CHINA360 is set, the tips screen opens instead of the shop.
		case R.id.stampShop:
			if (isClickAble) {
				isClickAble = false;
				if(MarketInfo.IS_CHINA360) {
					startActivity(new Intent(this, TipsModeActivity.class));
				} else
				{
				// Without a uid this tap only starts registration, and the shop does not open.
				// isClickAble stays false until onApiCompleted, after which a second tap opens the
				// shop.
				if (needsUidRegistration()) {
						Toast.makeText(getApplicationContext(), "新UID発行中...",
								Toast.LENGTH_LONG).show();
						new RegistAndroidApi(this, new RegistAndroidApi.Parameters(
  								UserInfo.getPrimaryEmailAddress(),
 								UserInfo.getDeviceId(), UserInfo.getCarrier(),
								UserInfo.getCountry(), null, null)).execute();
				} else {
					Intent itHowTo = new Intent(this, DownloadWebView.class);
					itHowTo.putExtra("class", "GirlsCameraActivity");
					startActivityForResult(itHowTo, 0);
				}
				}
			}
			break;

		case R.id.campaignBanner:
			Intent intentPhoto = new Intent(this, PhotoCampaignListActivity.class);
			startActivity(intentPhoto);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only these ids fade on press and release. The fb and tw buttons also have this listener
		// but fall to the default case and do not animate.
		switch (v.getId()) {
		case R.id.buttonTimer:
		case R.id.buttonSettings:
		case R.id.buttonDiyStamp:
		case R.id.buttonTips:
		case R.id.buttonQuick:
		case R.id.stampShop:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.startAnimation(alphaAnimationDown);
			} else if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				v.startAnimation(alphaAnimationUp);
			}
			break;
		default:
			break;
		}
		// We return false to let Android know that the event has not been
		// consumed so it should
		// continue to propagate
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Coming back to this screen unblocks the buttons that set isClickAble to false.
		isClickAble = true;

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// finish runs before the default back handling, which closes this activity as well.
		finish();
		super.onBackPressed();
	}

	@Override
	public void onDestroy() {

		// Drawables are released from the view tree before super.onDestroy.
		ViewUtils.unbindDrawables(root);

		System.gc();

		super.onDestroy();
	}

	/**
	 * Both answers write checkTutorialVideo as "done", so checkTutorialVideo asks only once. The
	 * dialog cannot be cancelled.
	 */
	private void showTheDialog() {
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(100);
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(R.string.tutorial);
		alertDialog.setIcon(R.mipmap.ic_launcher);
		alertDialog.setMessage(this.getString(R.string.watchtutorial));
		alertDialog.setCancelable(false);
		alertDialog.setButton("YES", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// Opens the tutorial video in a viewer app before the flag is written.
				startActivity(new Intent("android.intent.action.VIEW", Uri
						.parse("http://www.youtube.com/watch?v=lpXqg9EaXao")));

				android.content.SharedPreferences.Editor edit = preferences
						.edit();
				edit.putString("checkTutorialVideo", "done");
				edit.commit();
				dialog.dismiss();
			}
		});
		alertDialog.setButton3("NO", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				android.content.SharedPreferences.Editor edit = preferences
						.edit();
				edit.putString("checkTutorialVideo", "done");
				edit.commit();
				dialog.dismiss();
			}
		});
		alertDialog.show();
	}

	/**
	 * Shows the navigation dialog only when the network or SIM operator name equals the fixed
	 * string.
	 */
	private void showNavigateToAuSmartPath() {
		// Access to sim and network is required
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Both names are compared exactly, so any difference in case or spacing fails the test.
		if (tm.getNetworkOperatorName().equals("KDDI")
				|| tm.getSimOperatorName().equals("KDDI")) {
			final Dialog naviDialog = new Dialog(this);
			naviDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			naviDialog.setContentView(R.layout.navigate_to_au_smart_path);
			ImageView image = (ImageView) naviDialog.findViewById(R.id.icon);
			// Click on icon logo to launch URL
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(
							"android.intent.action.VIEW",
							Uri.parse("http://www.photo-app.example/smt/info/jump_to_au_smart_pass"));
					startActivity(intent);
					naviDialog.dismiss();
				}
			});
			// Show the dialog
			naviDialog.show();

		}
	}

	public static void main(String[] args) {

	}

	/**
	 * Whichever way the primary account test goes, the result is true only when
	 * StringUtils.isNotEmpty rejects the stored uid.
	 */
	private boolean needsUidRegistration() {
		String currentUID = preferences.getString("uid", "");
		String primaryAccount = UserInfo.getPrimaryEmailAddress();
		boolean result = false;
		if (StringUtils.isNotEmpty(primaryAccount)) {
			if(!StringUtils.isNotEmpty(currentUID)) {
				result = true;
			}
		} else {
			if (!StringUtils.isNotEmpty(currentUID)) {
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Sends the push registration id together with the uid token. If GCM has no registration id
	 * yet, nothing is sent. The API is given no callback.
	 */
	private void registRegistrationIdToService(String token) {
		String registrationId = GCM.getRegistrationId(this);
		if (StringUtils.isNotEmpty(registrationId)) {
			// The raw offset is in milliseconds and excludes daylight saving, so UTC+9 gives
			// 32400000 / 1000 = 32400 seconds.
			new UserDevicePushIdentifierSaveApi(null, new UserDevicePushIdentifierSaveApi.Parameters(token,
					MarketInfo.MARKET_NAME, registrationId, TimeZone
							.getDefault().getRawOffset() / 1000, LocaleUtils
							.getLocale(), Build.DEVICE, GCM.getVersionName(this))).execute();
		}
	}
	
	/**
	 * Fetches params[0] with an HTTP GET and returns the body with its lines joined and line
	 * breaks removed. Any failure, including a bad URI, returns null.
	 */
	public String getDataFromInternet(String... params) {

		// Http Connection using HttpClient
		HttpClient client = new DefaultHttpClient();
		HttpGet request = new HttpGet();
		BufferedReader in = null;
		String page = null;
		StringBuffer sb = new StringBuffer("");
		String line = "";

		try {
			request.setURI(new URI(params[0]));
			HttpResponse response = client.execute(request);
			in = new BufferedReader(new InputStreamReader(response.getEntity()
					.getContent()));

			// readLine drops the line terminators, so for example "a\nb" becomes "ab".
			while ((line = in.readLine()) != null) {
				sb.append(line);
			}
			in.close();
			page = sb.toString();
		} catch (Exception e) {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e1) {
				}
			}
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			// Shutting down the connection manager in finally releases the client's connections on
			// every path.
			client.getConnectionManager().shutdown();
		}

		return page;
	}

}
