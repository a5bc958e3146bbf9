/*
 * Shows a share screen for the picture whose path the application object keeps under the key
 * "imgPath", and sends each button tap to one sharing channel. onCreate sets up the umeng social
 * controller (SSO handlers, platform order, the picture as default share media), picks a
 * locale-dependent row of icons, points every button at onClick and starts the icon ads. onClick
 * checks connectivity and then hands the picture to umeng postShare, to another app by intent, to
 * FacebookConnector, to the mixi upload task, or to a mail intent for the stored Ameba or Prcm
 * address. The mixi path loops: a POST without status 200 opens an authorization web view, and
 * onActivityResult stores the returned token and starts the upload again. finish, onBackPressed
 * and onDestroy all strip drawables from the view tree through unbindDrawables.
 */
package jp.privilin.decoproject;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.controller.UMWXHandler;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.CircleShareContent;
import com.umeng.socialize.media.MailShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.WeiXinShareContent;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

import jp.adlantis.android.AdRequestNotifier;
import jp.adlantis.android.AdlantisIconAdSet;
import jp.adlantis.android.AdlantisIconView;
import jp.adlantis.android.IconAdListener;
import jp.privilin.decoproject.facebook.Facebook;
import jp.privilin.decoproject.facebook.FacebookConnector;
import jp.privilin.decoproject.facebook.FacebookPostImage;
import jp.privilin.decoproject.facebook.SessionStore;
import jp.privilin.decoproject.utils.GirlsCameraUtils;
import jp.privilin.decoproject.utils.MarketInfo;
import jp.privilin.decoproject.utils.MySharePreferences;
import jp.privilin.decoproject.utils.StringUtils;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * Listens to its own buttons through onClick and to the icon ad set through the IconAdListener
 * callbacks at the end of the class.
 */
public class ShareInfomationActivity extends BaseActivity implements View.OnClickListener, IconAdListener{
    
    /**
     * Buttons found in onCreate; variants ending in 2 or 5 fall into the same onClick case as the
     * unsuffixed button, so they differ only in which locale row holds them.
     */
    private ImageView imageViewShareInfomationClose;
    private ImageView imageViewShareInfomationPrcm;
    private ImageView imageViewShareInfomationAmeba;
    private ImageView imageViewShareInfomationMore;
    private ImageView managebtn;
    private ImageView imageViewShareInfomationFacebook;
    private ImageView imageViewShareInfomationFacebook2;
    private ImageView imageViewShareInfomationFacebook5;
    private ImageView imageViewShareInfomationTwitter;
    private ImageView imageViewShareInfomationTwitter2;
    private ImageView imageViewShareInfomationTwitter5;
    private ImageView imageViewShareInfomationInstagram;
    private ImageView imageViewShareInfomationInstagram2;
    private ImageView imageViewShareInfomationInstagram5;
    private ImageView imageViewShareInfomationLineApp;
    private ImageView imageViewShareInfomationLineApp2;
    private ImageView imageViewShareInfomationLineApp5;
    private ImageView imageViewShareInfomationMixi;
    private LinearLayout bottomLiner;
    
    private ImageView imageViewShareInfomationWeibo;
    private ImageView imageViewShareInfomationTencent;
    private ImageView imageViewShareInfomationWechat;
    private ImageView imageViewShareInfomationMonents;
    private ImageView imageViewShareInfomationEmail;
    private ImageView imageViewShareInfomationQzone;
    private ImageView imageViewShareInfomationQQ;
    private ImageView imageViewShareInfomationRenren;
    private ImageView imageViewShareInfomationDouban;
    private ImageView imageViewShareInfomationSMS;

    
    /**
     * Root of the tree that unbindDrawables walks; after the first walk its children are removed,
     * so later walks only reach the root itself.
     */
    private LinearLayout rootShareInfomation;
    /**
     * Shown only from onReceiveAd(notifier, count), so the ad area appears once ads have arrived.
     */
    private RelativeLayout adsRelativeLayout;
    private Facebook mFacebook;
    /**
     * The application object cast to MySharePreferences; it supplies the picture path and also
     * stores the mixi access token.
     */
    private MySharePreferences sharePre;
    /**
     * Set to this in onCreate, as is mContext; one is used for the umeng configuration and the
     * other for the share calls and their toasts.
     */
    private Context context;
    private FacebookConnector facebookConnector;
    private TextView textView1;
    /**
     * Holds the most recent mixi upload task; connectToMixi and onActivityResult each create a
     * fresh one, since an AsyncTask can run just once.
     */
    private postMixiImage MixiImagePostTask;
    /**
     * Host header, OAuth prefix and endpoint used together by postMixiImage.doInBackground for the
     * photo upload.
     */
    private final static String MIXI_HEADER_HOST            = "api.mixi-platform.com";
    private final static String MIXI_HEADER_AUTHORIZATION   = "OAuth ";
    private final static String MIXI_POST_VOICE_PHOTO_URL_1 = "https://api.mixi-platform.com/2/voice/statuses/update";
    
    /**
     * Base of the authorization page; mixiBuildAuthorizeUrl appends client id, response type and
     * scope to it.
     */
    private final static String MIXI_AUTHORIZE_URL  = "https://mixi.jp/connect_authorize.pl";
    /**
     * Key under which onActivityResult saves the access token through sharePre.setImagePath.
     */
    private static final String MIXI_SHARED = "Mixi_Preferences";
    /**
     * Static, so a token obtained in one instance of the activity is still sent by later instances
     * in the same process; filled from the authorization JSON in onActivityResult.
     */
    private static String MIXI_ACCESS_TOKEN = "";
    private static String MIXI_REFRESH_TOKEN = "";
    /**
     * Request code passed to startActivityForResult for the mixi web view and matched again in
     * onActivityResult.
     */
    private static int MIXI_AUTH = 111;
    
    /**
     * Joined with a single space when the authorize URL is built.
     */
    private final static String[]   MIXI_SCOPE      = new String[] { 
    "r_voice",
    "w_voice"
    };
    
    private Context mContext = null;
    /**
     * Shared umeng controller; onClick replaces its share media for some platforms, and that
     * replacement is not reset afterwards in this class.
     */
    private UMSocialService mController = null;

    /**
     * Builder reused by showManageMenu, connectToAmeba and connectToPrcm; each call overwrites it
     * with a new builder.
     */
    private AlertDialog.Builder alert;
    /**
     * Set from the "from" extra; makes the close button return result 30 instead of 0.
     */
    private boolean fromGirlsCameraPaintActivity = false;
    
    /**
     * Picture wrapped once in onCreate and reused by the WeChat, Moments, QQ and email share
     * contents.
     */
    private UMImage mUMImgBitmap = null;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_infomation);
        
        context = this;
        mContext = this;
        
        // The descriptor and request type select the controller instance; setShareContent gives
        // the default text sent along with the picture.
        mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
        mController.setShareContent("GirlsCamera, http://site.example/");
        
        // SSO handlers for Sina Weibo, Tencent Weibo and QZone
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
        mController.getConfig().setSsoHandler(new QZoneSsoHandler(this));
        
        // Registers QQ, then app-based posting for Facebook, Twitter and Google+ under the same
        // descriptor.
        mController.getConfig().supportQQPlatform(this, "http://www.umeng.com/social");
        mController.getConfig().supportAppPlatform(context, SHARE_MEDIA.FACEBOOK,"com.umeng.share", true);
        mController.getConfig().supportAppPlatform(context,  SHARE_MEDIA.TWITTER,"com.umeng.share", true);
        mController.getConfig().supportAppPlatform(context, SHARE_MEDIA.GOOGLEPLUS,"com.umeng.share", true);
        
        // WeChat
        String appId = "YOUR_WEIXIN_APP_ID";
        String contentUrl = "http://www.umeng.com/social";
        // WeChat and Moments reuse one app id and content URL; each handler only gets its own
        // title.
        UMWXHandler wxHandler = mController.getConfig().supportWXPlatform(this,appId, contentUrl);
        wxHandler.setWXTitle("\u53cb\u76df\u793e\u4f1a\u5316\u7ec4\u4ef6\u8fd8\u4e0d\u9519-WXHandler...");
        
        // WeChat Moments
        UMWXHandler wxCirclehandler = mController.getConfig().supportWXCirclePlatform(this,appId, contentUrl);
        wxCirclehandler.setCircleTitle("\u53cb\u76df\u793e\u4f1a\u5316\u7ec4\u4ef6\u8fd8\u4e0d\u9519-CircleHandler...");

        // Order in which the umeng configuration lists its platforms; the list read back below is
        // only logged.
        mController.getConfig().setPlatformOrder(SHARE_MEDIA.SINA,
        		SHARE_MEDIA.TENCENT,
        		SHARE_MEDIA.WEIXIN,
        		SHARE_MEDIA.WEIXIN_CIRCLE,
        		SHARE_MEDIA.QZONE,
        		SHARE_MEDIA.QQ,
        		SHARE_MEDIA.RENREN,
        		SHARE_MEDIA.DOUBAN,
        		SHARE_MEDIA.EMAIL,
        		SHARE_MEDIA.SMS,
        		SHARE_MEDIA.FACEBOOK,
        		SHARE_MEDIA.TWITTER, 
        		SHARE_MEDIA.GOOGLEPLUS);
        
        List<SHARE_MEDIA> shareMediaList = mController.getConfig().getPlatforms();
        Log.d("onCreate", "shareMediaList " + shareMediaList);
        
        bottomLiner = (LinearLayout) findViewById(R.id.bottomLiner); 
        // Requires the application class to be MySharePreferences, otherwise the cast throws at
        // startup.
        sharePre = (MySharePreferences) context.getApplicationContext();
        
        String tmpImgPath = sharePre.getImagePath("imgPath");
        Log.d("onCreate", "imgPath " + tmpImgPath);
        // BitmapFactory.decodeFile reads the whole file into memory; this bitmap is the default
        // media posted by textAndPicShare.
        mUMImgBitmap = new UMImage(this, BitmapFactory.decodeFile(tmpImgPath));
        mController.setShareMedia(mUMImgBitmap);
        
        
        LinearLayout imageViewShareInfomationLine1 = (LinearLayout) findViewById(R.id.imageViewShareInfomationLine1);
        LinearLayout imageViewShareInfomationLine2 = (LinearLayout) findViewById(R.id.imageViewShareInfomationLine2);
        LinearLayout imageViewShareInfomationLine5 = (LinearLayout) findViewById(R.id.imageViewShareInfomationLine5);
        
        // Locale.toString gives language and country joined by an underscore, such as "ja_JP".
        // Both "zh_TW" and "zh_CN" show row 5, "ja_JP" shows row 2, and any other value, for
        // example "en_US" or plain "zh", shows row 1.
        String locale = Locale.getDefault().toString();
        if(locale.equals("zh_TW")) {
        	imageViewShareInfomationLine1.setVisibility(View.GONE);
        	imageViewShareInfomationLine2.setVisibility(View.GONE);
        	imageViewShareInfomationLine5.setVisibility(View.VISIBLE);
        } else if (locale.equals("zh_CN")) {
        	imageViewShareInfomationLine1.setVisibility(View.GONE);
        	imageViewShareInfomationLine2.setVisibility(View.GONE);
        	imageViewShareInfomationLine5.setVisibility(View.VISIBLE);
        } else if (locale.equals("ja_JP")) {
        	imageViewShareInfomationLine1.setVisibility(View.GONE);
        	imageViewShareInfomationLine2.setVisibility(View.VISIBLE);
        	imageViewShareInfomationLine5.setVisibility(View.GONE);
        } else {
        	imageViewShareInfomationLine1.setVisibility(View.VISIBLE);
        	imageViewShareInfomationLine2.setVisibility(View.GONE);
        	imageViewShareInfomationLine5.setVisibility(View.GONE);
        }

        textView1 = (TextView)findViewById(R.id.textView1);
        imageViewShareInfomationClose = (ImageView)findViewById(R.id.imageViewShareInfomationClose);
        imageViewShareInfomationFacebook = (ImageView)findViewById(R.id.imageViewShareInfomationFacebook);
        imageViewShareInfomationTwitter = (ImageView)findViewById(R.id.imageViewShareInfomationTwitter);
        imageViewShareInfomationWeibo = (ImageView)findViewById(R.id.imageViewShareInfomationWeibo);
        
        imageViewShareInfomationMixi = (ImageView)findViewById(R.id.imageViewShareInfomationMixi);
        imageViewShareInfomationAmeba = (ImageView)findViewById(R.id.imageViewShareInfomationAmeba);
        imageViewShareInfomationPrcm = (ImageView)findViewById(R.id.imageViewShareInfomationPrcm);
        managebtn = (ImageView)findViewById(R.id.managebtn);
        imageViewShareInfomationInstagram = (ImageView)findViewById(R.id.imageViewShareInfomationInstagram);
        imageViewShareInfomationLineApp = (ImageView)findViewById(R.id.imageViewShareInfomationLineApp);
        
        imageViewShareInfomationTencent = (ImageView)findViewById(R.id.imageViewShareInfomationTencent);
        imageViewShareInfomationWechat = (ImageView)findViewById(R.id.imageViewShareInfomationWechat);
        imageViewShareInfomationMonents = (ImageView)findViewById(R.id.imageViewShareInfomationMonents);
        imageViewShareInfomationQzone = (ImageView)findViewById(R.id.imageViewShareInfomationQzone);
        imageViewShareInfomationQQ = (ImageView)findViewById(R.id.imageViewShareInfomationQQ);
        imageViewShareInfomationRenren = (ImageView)findViewById(R.id.imageViewShareInfomationRenren);
        imageViewShareInfomationDouban = (ImageView)findViewById(R.id.imageViewShareInfomationDouban);
        imageViewShareInfomationEmail = (ImageView)findViewById(R.id.imageViewShareInfomationEmail);
        imageViewShareInfomationSMS = (ImageView)findViewById(R.id.imageViewShareInfomationSMS);
        
        
        imageViewShareInfomationMore = (ImageView)findViewById(R.id.imageViewShareInfomationMore);
        imageViewShareInfomationFacebook2 = (ImageView)findViewById(R.id.imageViewShareInfomationFacebook2);
        imageViewShareInfomationTwitter2 = (ImageView)findViewById(R.id.imageViewShareInfomationTwitter2);
        imageViewShareInfomationInstagram2  = (ImageView)findViewById(R.id.imageViewShareInfomationInstagram2);
        imageViewShareInfomationLineApp2  = (ImageView)findViewById(R.id.imageViewShareInfomationLineApp2);
        imageViewShareInfomationFacebook5 = (ImageView)findViewById(R.id.imageViewShareInfomationFacebook5);
        imageViewShareInfomationTwitter5 = (ImageView)findViewById(R.id.imageViewShareInfomationTwitter5);
        imageViewShareInfomationInstagram5  = (ImageView)findViewById(R.id.imageViewShareInfomationInstagram5);
        imageViewShareInfomationLineApp5  = (ImageView)findViewById(R.id.imageViewShareInfomationLineApp5);
        
        
        rootShareInfomation = (LinearLayout)findViewById(R.id.rootShareInfomation);
        adsRelativeLayout = (RelativeLayout)findViewById(R.id.adsRelativeLayout);
        
        // Every button, close and manage included, is dispatched by view id in onClick.
        imageViewShareInfomationClose.setOnClickListener(this);
        imageViewShareInfomationFacebook.setOnClickListener(this);
        imageViewShareInfomationTwitter.setOnClickListener(this);
        imageViewShareInfomationWeibo.setOnClickListener(this);
        
        imageViewShareInfomationMixi.setOnClickListener(this);
        imageViewShareInfomationAmeba.setOnClickListener(this);
        imageViewShareInfomationPrcm.setOnClickListener(this);
        managebtn.setOnClickListener(this);
        imageViewShareInfomationInstagram.setOnClickListener(this);
        imageViewShareInfomationLineApp.setOnClickListener(this);

        imageViewShareInfomationTencent.setOnClickListener(this);
        imageViewShareInfomationWechat.setOnClickListener(this);
        imageViewShareInfomationMonents.setOnClickListener(this);
        imageViewShareInfomationQzone.setOnClickListener(this);
        imageViewShareInfomationQQ.setOnClickListener(this);
        imageViewShareInfomationRenren.setOnClickListener(this);
        imageViewShareInfomationDouban.setOnClickListener(this);
        imageViewShareInfomationEmail.setOnClickListener(this);
        imageViewShareInfomationSMS.setOnClickListener(this);
        
        
        imageViewShareInfomationMore.setOnClickListener(this);
        imageViewShareInfomationFacebook2.setOnClickListener(this);
        imageViewShareInfomationTwitter2.setOnClickListener(this);
        imageViewShareInfomationInstagram2.setOnClickListener(this);
        imageViewShareInfomationLineApp2.setOnClickListener(this);
        imageViewShareInfomationFacebook5.setOnClickListener(this);
        imageViewShareInfomationTwitter5.setOnClickListener(this);
        imageViewShareInfomationInstagram5.setOnClickListener(this);
        imageViewShareInfomationLineApp5.setOnClickListener(this);
        
        // The four icon views are loaded as one set; this activity receives its callbacks, and
        // onReceiveAd with a count reveals the ad area.
        AdlantisIconView adView1 = (AdlantisIconView) findViewById(R.id.iconAdView1);
        AdlantisIconView adView2 = (AdlantisIconView) findViewById(R.id.iconAdView2);
        AdlantisIconView adView3 = (AdlantisIconView) findViewById(R.id.iconAdView3);
        AdlantisIconView adView4 = (AdlantisIconView) findViewById(R.id.iconAdView4);
        
        AdlantisIconAdSet adSet = new AdlantisIconAdSet(this, "YOUR_ADLANTIS_PUBLISHER_ID");
        adSet.addRequestListener(this);
        adSet.add(adView1);
        adSet.add(adView2);
        adSet.add(adView3);
        adSet.add(adView4);
        
        // Must call this method to load ad.
        adSet.load();
        
        // Under this market flag the bottom bar and the account manage button are hidden, so the
        // Ameba and Prcm logout menu cannot be reached.
        if(MarketInfo.IS_AU){
            bottomLiner.setVisibility(View.GONE);
            managebtn.setVisibility(View.GONE);
        }
        
        Bundle bd = getIntent().getExtras();
        if(bd != null) {
            // An "uploadWeibo" extra ends the activity as soon as it is created; the rest of
            // onCreate still runs before the finish takes effect.
            String value = bd.getString("uploadWeibo");
            
            if(value != null) {
                if( value.equals("uploadWeibo")) {
                    finish();
                }
            }
            
            String fromValue = bd.getString("from");
            if( fromValue != null) {
                // Result 30 is set here, so leaving by back press also returns 30 unless a later
                // path such as the Facebook button sets 0.
                if( fromValue.equals("GirlsCameraPaintActivity")) {
                    setResult(30);
                    
                    fromGirlsCameraPaintActivity = true;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Connectivity is checked once per tap before the switch; the network cases show an alert
        // and return when it fails, while Instagram, LINE, More, manage and close ignore it.
        final boolean tmp = GirlsCameraUtils.checkConnection(ShareInfomationActivity.this);
        switch (v.getId()) {
        case R.id.imageViewShareInfomationClose:
            // Close returns 30 when opened from the paint screen and 0 otherwise, then strips
            // drawables; finish strips them again through superFinish.
            if(fromGirlsCameraPaintActivity){
                setResult(30);
            }else{
                setResult(0);
            }
            
            unbindDrawables(rootShareInfomation);
            System.gc();
            finish();
            break;
            
        case R.id.managebtn:
        	showManageMenu();
            break;
            
        case R.id.imageViewShareInfomationFacebook:
        case R.id.imageViewShareInfomationFacebook2:
        case R.id.imageViewShareInfomationFacebook5:
            if(!tmp){
                alertMessage(R.string.check_network_message,R.string.check_network_title);
                return;
            }
            // Posting runs through FacebookPostImage; result 0 is set right away, without waiting
            // for the post to finish.
            connectToFacebook();
            setResult(0);
            break;

        case R.id.imageViewShareInfomationTwitter:
        case R.id.imageViewShareInfomationTwitter2:
        case R.id.imageViewShareInfomationTwitter5:
        	if(!tmp){
        		alertMessage(R.string.check_network_message,R.string.check_network_title);
        		return;
        	}
        	textAndPicShare(SHARE_MEDIA.TWITTER);
        	break;
        	
        case R.id.imageViewShareInfomationInstagram:
        case R.id.imageViewShareInfomationInstagram2:
        case R.id.imageViewShareInfomationInstagram5:
        	// The package check avoids an intent to a missing app; the explicit class name sends
        	// the picture straight to that activity as a file URI.
        	if(isAppAvailable(ShareInfomationActivity.this, "com.instagram.android"))
        	{
        		String tmpImgPath = sharePre.getImagePath("imgPath");
        		Intent shareIntent = new Intent();
        		shareIntent.setClassName("com.instagram.android","com.instagram.android.activity.MainTabActivity");
        		shareIntent.setAction(android.content.Intent.ACTION_SEND);
        		shareIntent.setType("image/jpg");
        		shareIntent.putExtra(Intent.EXTRA_STREAM,Uri.parse("file://" + tmpImgPath));
        		// A missing target activity (ActivityNotFoundException) or a refused start is only
        		// printed, so the tap then does nothing visible.
        		try {
        			startActivity(shareIntent);
        			} catch (Exception e) {
        			e.printStackTrace();
        			}   
        	}
        	else
        	{
        		Toast.makeText(getApplicationContext(), R.string.not_installed_instagram, Toast.LENGTH_SHORT).show();
        	}
        	
        	break;
        	
        case R.id.imageViewShareInfomationLineApp:
        case R.id.imageViewShareInfomationLineApp2:
        case R.id.imageViewShareInfomationLineApp5:
        if(isAppAvailable(ShareInfomationActivity.this, "jp.naver.line.android"))
    	{
        	String tmpImgPath = sharePre.getImagePath("imgPath");
        	
        	String url = "line://msg/image/" + tmpImgPath;
        	
        	Intent intent = new Intent(Intent.ACTION_VIEW);
        	intent.setData(Uri.parse(url));
        	try {
                startActivity(intent);
                } catch (Exception e) {
                e.printStackTrace();
                }   
    	}
    	else
    	{
    		Toast.makeText(getApplicationContext(), R.string.not_installed_line, Toast.LENGTH_SHORT).show();
    	}
    	
    	break;
        	
        case R.id.imageViewShareInfomationWeibo:

        	if(!tmp){
        		alertMessage(R.string.check_network_message,R.string.check_network_title);
        		return;
        	}

        	textAndPicShare(SHARE_MEDIA.SINA);
        	
            break;
            
        case R.id.imageViewShareInfomationTencent:
        	
        	if(!tmp){
        		alertMessage(R.string.check_network_message,R.string.check_network_title);
        		return;
        	}
        	
        	textAndPicShare(SHARE_MEDIA.TENCENT);
        	
        	break;
            
        case R.id.imageViewShareInfomationWechat:
        	
        	if(!tmp){
        		alertMessage(R.string.check_network_message,R.string.check_network_title);
        		return;
        	}

        	// WeChat needs its own content object; it becomes the controller's media before
        	// postShare, so later platforms post it too.
        	WeiXinShareContent weixinContent = new WeiXinShareContent(mUMImgBitmap);
        	weixinContent.setTitle("GirlsCamera");
        	weixinContent.setShareContent("GirlsCamera, http://site.example/\uff0c\u5fae\u4fe1");
        	mController.setShareMedia(weixinContent);
        	
        	textAndPicShare(SHARE_MEDIA.WEIXIN);
        	
        	break;
            
        case R.id.imageViewShareInfomationMonents:
        	
        	if(!tmp){
        		alertMessage(R.string.check_network_message,R.string.check_network_title);
        		return;
        	}

        	// Same pattern as WeChat, with a Moments-specific text.
        	CircleShareContent circleMedia = new CircleShareContent(mUMImgBitmap);
            circleMedia.setTitle("GirlsCamera");
            circleMedia.setShareContent("GirlsCamera, http://site.example/\uff0c\u670b\u53cb\u5708");
            mController.setShareMedia(circleMedia);
            
            textAndPicShare(SHARE_MEDIA.WEIXIN_CIRCLE);
        	
        	break;
        	
        case R.id.imageViewShareInfomationQzone:
        	if(!tmp){
        		alertMessage(R.string.check_network_message,R.string.check_network_title);
        		return;
        	}

        	textAndPicShare(SHARE_MEDIA.QZONE);
        	
        	break;
            
        case R.id.imageViewShareInfomationQQ:
        	if(!tmp){
        		alertMessage(R.string.check_network_message,R.string.check_network_title);
        		return;
        	}
        	
        	// QQ content carries text, title, picture and a target URL that the shared item links
        	// to.
        	QQShareContent qqShareContent = new QQShareContent();
    		qqShareContent.setShareContent("GirlsCamera, http://site.example/ -- QQ");
    		qqShareContent.setTitle("GirlsCamera");
    		qqShareContent.setShareImage(mUMImgBitmap);
    		qqShareContent.setTargetUrl("http://site.example/");
    		mController.setShareMedia(qqShareContent);
        	
        	textAndPicShare(SHARE_MEDIA.QQ);
        	
        	break;
            
        case R.id.imageViewShareInfomationRenren:
        	if(!tmp){
        		alertMessage(R.string.check_network_message,R.string.check_network_title);
        		return;
        	}

        	textAndPicShare(SHARE_MEDIA.RENREN);
        	
        	break;
            
        case R.id.imageViewShareInfomationDouban:

        	if(!tmp){
        		alertMessage(R.string.check_network_message,R.string.check_network_title);
        		return;
        	}

        	textAndPicShare(SHARE_MEDIA.DOUBAN);
        	
        	break;
        	
        case R.id.imageViewShareInfomationEmail:

        	if(!tmp){
        		alertMessage(R.string.check_network_message,R.string.check_network_title);
        		return;
        	}
        	
    		// Mail content wraps the same picture with its own title and text.
    		MailShareContent mail = new MailShareContent(mUMImgBitmap);
    		mail.setTitle("GirlsCamera");
    		mail.setShareContent("GirlsCamera, http://site.example/\uff0cemail");
    		mController.setShareMedia(mail);

        	textAndPicShare(SHARE_MEDIA.EMAIL);
        	
        	break;
            
        case R.id.imageViewShareInfomationSMS:

        	if(!tmp){
        		alertMessage(R.string.check_network_message,R.string.check_network_title);
        		return;
        	}

        	textAndPicShare(SHARE_MEDIA.SMS);
        	
        	break;
            
        case R.id.imageViewShareInfomationMore:
            // Sends the picture as a PNG attachment to whatever app handles ACTION_SEND; no
            // chooser is built, so resolution is left to the system.
            String imgPath = sharePre.getImagePath("imgPath");
            
            final Intent sendIntent = new Intent(Intent.ACTION_SEND);
            
            // NO_HISTORY keeps the receiving activity out of the back stack once the user leaves
            // it.
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.java_girl_camera_paint_email_attachment_title));
            sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.java_girl_camera_paint_email_attachment_content));
            sendIntent.putExtra(Intent.EXTRA_STREAM,  Uri.fromFile(new File(imgPath)));
            sendIntent.setType("image/png");
            startActivity(sendIntent);
            
            break;
            
        case R.id.imageViewShareInfomationMixi:
        	if(!tmp){
                alertMessage(R.string.check_network_message,R.string.check_network_title);
                return;
            }
            // The first attempt uses whatever token is held in MIXI_ACCESS_TOKEN; authorization is
            // requested only after a failed POST.
            connectToMixi();
            break;
        case R.id.imageViewShareInfomationAmeba:
            if(!tmp){
                alertMessage(R.string.check_network_message,R.string.check_network_title);
                return;
            }
            connectToAmeba();
            break;
        case R.id.imageViewShareInfomationPrcm:
            if(!tmp){
                alertMessage(R.string.check_network_message,R.string.check_network_title);
                return;
            }
            connectToPrcm();
            break;
        }
    }
    
    /**
     * Posts the controller's current media to one platform; the toast fires on completion whatever
     * the status code stCode says.
     */
    private void textAndPicShare(SHARE_MEDIA platform) {
    	mController.postShare(mContext, platform, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int stCode,
					SocializeEntity entity) {
				Toast.makeText(mContext, "Complete",
						Toast.LENGTH_SHORT).show();
			}
    	});
    }
    
    /**
     * Same listener as textAndPicShare but goes through umeng directShare.
     */
    private void directShare(SHARE_MEDIA platform) {
		mController.directShare(mContext, platform, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int stCode,
					SocializeEntity entity) {
				Toast.makeText(mContext, "Complete",
						Toast.LENGTH_SHORT).show();
			}
		});
    }
    
    /**
     * Looks the package up by name; NameNotFoundException means it is not installed, which returns
     * false.
     */
    private boolean isAppAvailable(Context context, String appName)
    {
        PackageManager pm = context.getPackageManager();
    try
    {
    	pm.getApplicationInfo(appName, PackageManager.GET_META_DATA);
    	return true;
    }
    catch (PackageManager.NameNotFoundException e)
    {
    return false;
    }
    }
    
    /**
     * Uses this activity's private preferences, the same store read by connectToAmeba and
     * connectToPrcm; each button overwrites one stored address with an empty string.
     */
    private void showManageMenu() {
    	final SharedPreferences preferences = getPreferences(MODE_PRIVATE);
    	alert = new AlertDialog.Builder(this);
    	alert.setTitle(R.string.title_account);
    	
    	alert.setPositiveButton(R.string.share_info_logout_ameba, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	Toast.makeText(getApplicationContext(), R.string.share_info_logout_ameba_done,Toast.LENGTH_SHORT).show();
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("AmebaMail", "");
                editor.commit();
            }
        });
    	alert.setNeutralButton(R.string.share_info_logout_prcm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	Toast.makeText(getApplicationContext(), R.string.share_info_logout_prcm_done,Toast.LENGTH_SHORT).show();
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("PrcmMail", "");
                editor.commit();
            }
        });
    	alert.show();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// The web view returns its result as a JSON string under "JSON_STRING"; data must be
    	// non-null and both token fields present, or the failure ends in the catch below as a
    	// toast.
    	if (requestCode == MIXI_AUTH)
    	{   		
    		if(resultCode == RESULT_OK)
    		{
    			String JSON_STRING = (String) data.getExtras().get("JSON_STRING");
    			try {
					JSONObject object = new JSONObject(JSON_STRING);
					MIXI_ACCESS_TOKEN = object.getString("access_token");
					MIXI_REFRESH_TOKEN = object.getString("refresh_token");
					   
					// Stores the access token in the application object under MIXI_SHARED; the
					// refresh token is kept only in the static field.
					sharePre.setImagePath(ShareInfomationActivity.MIXI_SHARED, MIXI_ACCESS_TOKEN);
			    	 
			    	 // A non-empty token starts a new upload task right away, so the upload
			    	 // resumes without another tap.
			    	 if (!MIXI_ACCESS_TOKEN.equals(""))
			    	 {
			    		 String tmpImgPath = sharePre.getImagePath("imgPath");
			    		 MixiImagePostTask = new postMixiImage();
			    		 MixiImagePostTask.execute(tmpImgPath);  
			    	 } 
				} catch (Exception e) {
					Toast.makeText(getBaseContext(), "Mixi error !", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}	
    		}
    	}
    	else if (requestCode == 3)
    	{
            // Request code 3 closes this screen with result 0.
            setResult(0);
            finish();
        }
        
        // Pass the result on to the umeng SSO handler for this request, if any
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
        // Runs for every request code, MIXI_AUTH included, so umeng SSO logins started from
        // textAndPicShare receive their results here.
        if(ssoHandler != null){
           ssoHandler.authorizeCallBack(requestCode, resultCode, data);
           Log.d("", "#### ssoHandler.authorizeCallBack");
        }
    }

    /**
     * Builds a new connector on each tap, restores any saved session into it, then hands the
     * picture path to FacebookPostImage for posting.
     */
    public void connectToFacebook() {          
        facebookConnector = new FacebookConnector("YOUR_FACEBOOK_APP_ID", this, getApplicationContext() , new String[]{"publish_stream"}, this);
        mFacebook = facebookConnector.getFacebook();
        SessionStore.restore(mFacebook, ShareInfomationActivity.this);
        
        String tmpImgPath = sharePre.getImagePath("imgPath");
        FacebookPostImage facebookPostImage = new FacebookPostImage(context,facebookConnector,tmpImgPath ,this);
        facebookPostImage.postImageToFaceBook();
    }
    
    public void connectToMixi()
    {
    	String path = sharePre.getImagePath("imgPath");
    	MixiImagePostTask= new postMixiImage();
    	MixiImagePostTask.execute(path);  
    }

    /**
     * getString is wrapped because it throws ClassCastException when the key holds a non-string
     * value; the address then stays empty.
     */
    private void connectToAmeba() {
    	final SharedPreferences preferences = getPreferences(MODE_PRIVATE);
    	
    	String AmebaMail = "";
    	try {
    		AmebaMail = preferences.getString("AmebaMail", "");
    	} catch (Exception e) {
    	}
        
    	// With a stored address the picture is mailed at once; otherwise the dialog only saves the
    	// trimmed input, and the user has to tap the button again to send.
    	if (StringUtils.isNotEmpty(AmebaMail))
        {
            sendEmail(AmebaMail);
        }
        else
        {
        	alert = new AlertDialog.Builder(this);
            alert.setTitle(R.string.share_info_ameba_mail);

            final EditText input = new EditText(this);
            alert.setView(input);

            alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    String value = input.getText().toString().trim();
                    Toast.makeText(getApplicationContext(), R.string.share_info_saved,Toast.LENGTH_SHORT).show();
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("AmebaMail", value);
                    editor.commit();
                }
            });

            alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            });

            alert.show();
        }
    }
    
    /**
     * Same flow as connectToAmeba, keyed by "PrcmMail" and with its own dialog title.
     */
    private void connectToPrcm() {
        final SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        
        String PrcmMail = "";
        try {
            PrcmMail = preferences.getString("PrcmMail", "");
        } catch (Exception e) {
        }
        
        if (StringUtils.isNotEmpty(PrcmMail))
        {
            sendEmail(PrcmMail);
        }
        else
        {
            alert = new AlertDialog.Builder(this);
            alert.setTitle(R.string.share_info_prcm_mail);
            
            final EditText input = new EditText(this);
            alert.setView(input);
            
            alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    String value = input.getText().toString().trim();
                    Toast.makeText(getApplicationContext(), R.string.share_info_saved,Toast.LENGTH_SHORT).show();
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("PrcmMail", value);
                    editor.commit();
                }
            });
            
            alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            });
            
            alert.show();
        }
    }
    
    /**
     * Addresses the mail to the given address plus an empty second recipient, attaches the picture
     * as a file URI and closes this screen right after starting the chooser.
     */
    private void sendEmail(String AmebaMail)
    {
        String tmpImgPath = sharePre.getImagePath("imgPath");
        
        final File imageFile = new File(tmpImgPath);
        
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        String[] tos = { AmebaMail, "" };
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, tos);
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "GirlsCamera");
        emailIntent.setType("image/png");
        emailIntent.putExtra(android.content.Intent.EXTRA_STREAM,  Uri.fromFile(imageFile));
        startActivity(Intent.createChooser(emailIntent, "Send mail client :"));
        
        finish();
    }
    
    /**
     * Uploads the picture to mixi off the UI thread; the integer result is the HTTP status, or -1
     * when the request threw.
     */
    private class postMixiImage extends AsyncTask<String,Integer, Integer>
    {

    	ProgressDialog mixiProgress;
    	
    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    		// Cancelling the progress dialog only dismisses it; the upload keeps running and
    		// onPostExecute still acts on its result.
    		mixiProgress = new ProgressDialog(ShareInfomationActivity.this);
    		mixiProgress.setMessage("Sending image...");
    		mixiProgress.setIndeterminate(true);
    		mixiProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
    			
    			@Override
    			public void onCancel(DialogInterface dialog) {
    				dialog.dismiss();
    			}
    		});
    		
    		mixiProgress.show();
    	}
    	@Override
    	protected Integer doInBackground(String... params) {
    		 java.io.File media = new  java.io.File(params[0]);
    		 
    		 HttpClient httpclient = new DefaultHttpClient();
  		   
    		 HttpPost httppost = new HttpPost(MIXI_POST_VOICE_PHOTO_URL_1);
    		 httppost.setHeader("Host", MIXI_HEADER_HOST);
    		 // The body is the raw file with an image/jpg type; the token travels only in this
    		 // Authorization header.
    		 httppost.setHeader("Authorization",MIXI_HEADER_AUTHORIZATION + MIXI_ACCESS_TOKEN);
    		 httppost.setHeader("Content-Type","image/jpg"); 
    		 FileEntity efile = new FileEntity(media,"image/jpg");
    		 httppost.setEntity(efile);
    		 // HTTP status code, or -1 when the request failed
    		 Integer i = -1;
    		 try {
		            HttpResponse response = httpclient.execute(httppost);
		            
		            StatusLine statusline=response.getStatusLine();
		            i = statusline.getStatusCode();
		            
		        } catch (ClientProtocolException e) {
		            e.printStackTrace();
		        } catch (IOException e) {
		            e.printStackTrace();
		        } finally {
		            // Shutting the connection manager frees the client's connections whether or
		            // not the request succeeded.
		            httpclient.getConnectionManager().shutdown();
		        }
    		return i;
    	}

    	@Override
    	protected void onPostExecute(Integer result) {
    		super.onPostExecute(result);
    		if(mixiProgress.isShowing()){
    			mixiProgress.dismiss();
    		}
    		
    		// Not posted: authorize at mixi first, the post is retried from onActivityResult
    		if(200 != result)
    		{
    			Intent i = new Intent(ShareInfomationActivity.this, MixiWebViewActivity.class);
    			i.putExtra("URL", mixiBuildAuthorizeUrl());
    			startActivityForResult(i,MIXI_AUTH);
    		}
    		else
    		{
    			// Success closes the screen with result 0.
    			Toast.makeText(getBaseContext(), "Mixi sent !", Toast.LENGTH_LONG).show();
    			setResult(0);
    			finish();
    		}
    			
    	}
    	
    }
    
    /**
     * decode returns its argument unchanged, so getClientId yields the constant exactly as
     * written.
     */
    private static class EncodedConsumerKey {
    	private static final String ENCODED_CONSUMER_KEY = "YOUR_MIXI_CLIENT_ID";
    	
    	public static String getClientId()
    	{
    		return decode(ENCODED_CONSUMER_KEY);
    	}
    	
    	private static String decode(String encrypted)
    	{
    		return encrypted;
    	}
    }
    
    /**
     * With scope "r_voice w_voice", Uri.Builder encodes the space, giving a query such as
     * client_id=...&response_type=code&scope=r_voice%20w_voice.
     */
    private static String mixiBuildAuthorizeUrl() {
		return Uri.parse(MIXI_AUTHORIZE_URL).buildUpon()
				.appendQueryParameter("client_id", EncodedConsumerKey.getClientId())
				.appendQueryParameter("response_type", "code")
				.appendQueryParameter("scope",TextUtils.join(" ", MIXI_SCOPE).toString())
				.build().toString();
    }
    
    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity, and the extra finish goes through
        // superFinish, so the tree is stripped several times; after the first pass only the root's
        // background is touched.
        unbindDrawables(rootShareInfomation);System.gc();
        super.onBackPressed();
        finish();
    }
    
    @Override
    public void finish() {
        superFinish();
    }
    
    private void superFinish() {
        unbindDrawables(rootShareInfomation);System.gc();
        
        super.finish();
    }
    
    private void showTheDialog() {
        
        // Vibrates for 100 ms before showing the three-button dialog.
        final Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(100);
        
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        
        alertDialog.setTitle("\u53ef\u611b\u3044\u5199\u771f\u3092\u64ae\u3063\u3066\u5171\u6709\u266a\u30d7\u30ea\u753b\u50cf\u2606");
        alertDialog.setIcon(R.drawable.prcm);
        alertDialog.setMessage("GirlsCamera\u3067\u64ae\u3063\u305f\u753b\u50cf\u3092\u30d7\u30ea\u753b\u50cf\u306b\u6295\u7a3f\u3057\u3088\u3046!!\u30d7\u30ea\u753b\u50cf\u306f\u6295\u7a3f\u679a\u65701000\u4e07\u679a\u3092\u8d85\u3048\u308b\u753b\u50cf\u5171\u6709\u30b5\u30a4\u30c8\u53ef\u611b\u3044\u5199\u771f\u3092\u305f\u304f\u3055\u3093\u64ae\u3063\u3066\u3001\u81ea\u5206\u3060\u3051\u306e\u30a2\u30eb\u30d0\u30e0\u3092\u4f5c\u3063\u3061\u3083\u304a\u3046\u266a");
        
        // The first button opens the redirect URL, records "JoinPuricamBtn" as "done" in the
        // default shared preferences and finishes.
        alertDialog.setButton(getString(R.string.fbok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                final String sUrl = "http://www.redirect.example/redirect?key=prcm_android&url=market%3A%2F%2Fdetails%3Fid%3Djp.gmomedia.android.prcm";
                final Uri uri = Uri.parse(sUrl);
                final Intent it = new Intent(Intent.ACTION_VIEW, uri);
                
                startActivity(it);
                
                final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                final SharedPreferences.Editor editor = preferences.edit();
                editor.putString("JoinPuricamBtn", "done");
                editor.commit();
                
                superFinish();
                
            }
        });
        
        // The second button only finishes, leaving the preference unchanged.
        alertDialog.setButton2(getString(R.string.fbdoitlater), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                superFinish();
            }
        });
        
        // The third button records "done" like the first, without opening anything.
        alertDialog.setButton3(getString(R.string.fbno), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                
                final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                final SharedPreferences.Editor editor = preferences.edit();
                editor.putString("JoinPuricamBtn", "done");
                editor.commit();
                
                superFinish();
            }
        });
        
        alertDialog.show();
    }
    
    
    
    @Override
    public void onFailedToReceiveAd(AdRequestNotifier arg0) {
    }

    @Override
    public void onReceiveAd(AdRequestNotifier arg0) {
    }

    @Override
    public void onTouchAd(AdRequestNotifier arg0) {
    }

    /**
     * Only this overload acts; the other ad callbacks are empty, so the ad area stays hidden until
     * ads are received.
     */
    @Override
    public void onReceiveAd(AdRequestNotifier arg0, int count) {
        adsRelativeLayout.setVisibility(View.VISIBLE);
        textView1.setText(R.string.recommend);
    }
    
    @Override
    protected void onDestroy() {
        // Strips drawables before the framework tears the activity down.
        unbindDrawables(rootShareInfomation);System.gc();
        super.onDestroy();
    }

    /**
     * Depth-first walk that clears each background's callback so no drawable keeps a reference to
     * its view, then empties each group once its children are done.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            try{
                // AdapterView.removeAllViews throws UnsupportedOperationException, so adapter
                // views keep their children; any other exception here is swallowed.
                if ( !(view instanceof AdapterView) ){
                    ((ViewGroup) view).removeAllViews();
                }
            }catch(Exception e){}
        }
    }
}
