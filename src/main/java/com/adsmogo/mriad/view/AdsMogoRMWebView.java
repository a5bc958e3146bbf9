/*
 * Hosts rich-media ad content in a WebView with JavaScript enabled and a utility controller
 * exposed to the page as a bridge. Public entry points such as expand, resize, close, playVideo
 * and raiseError pack their arguments into a Bundle and post a message code to the handler, and
 * the matching do/Impl methods carry out the view work. State changes are reported to the page by
 * injecting window.mogoview.fireChangeEvent scripts and to an optional listener through callbacks.
 * Expanding moves this view into an overlay under the activity's content frame and leaves a
 * placeholder in its old parent, and resetContents undoes this by finding views with ids 100, 101
 * and 102. One static player is shared by all instances and is replaced each time audio or video
 * starts.
 */
package com.adsmogo.mriad.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.adsmogo.mriad.controller.AdsMogoController;
import com.adsmogo.mriad.controller.AdsMogoUtilityController;
import com.adsmogo.mriad.util.AdsMogoPlayer;
import com.adsmogo.mriad.util.AdsMogoRMUtils;
import com.adsmogo.util.AdsMogoUtilTool;
import com.adsmogo.util.L;

import java.io.InputStream;

public class AdsMogoRMWebView extends WebView {

	public static final String ACTION_KEY = "action";

	/**
	 * Message codes for the handler; other calls in this class post bare codes (1002, 1005, 1007,
	 * 1008) instead of named constants.
	 */
	static final int RMHANDLER_RESIZE = 1000;
	static final int RMHANDLER_CLOSE = 1001;
	
	static final int RMHANDLER_SHOW = 1003;
	static final int RMHANDLER_EXPAND = 1004;
	static final int RMHANDLER_ERROR = 1009;

	static final int RM_HANDLER_HIDE_VIDEO = 1010;

	public static final String PLAYER_PROPERTIES = "player_properties";

	public static final String DIMENSIONS = "expand_dimensions";
	public static final String EXPAND_URL = "expand_url";

	/**
	 * Static, so every instance shares it; createPlayer releases the previous player before
	 * storing a new one.
	 */
	private static AdsMogoPlayer player;

	AdsMogoUtilityController utilityController;

	/**
	 * Display density, used to turn pixel sizes into the units reported to the page, e.g. 480 px
	 * at density 2.0 is reported as 240.
	 */
	float density;
	int defaultWidth;
	int defaultHeight;
	/**
	 * Layout params captured on the first attach only, so restoreLayout can undo later size
	 * changes.
	 */
	private int savedWidth;
	private int savedHeight;
	private boolean layoutSaved;

	private AdsMogoController.Properties properties = null;

	boolean inline = true;
	/**
	 * Position of this view in its original parent, recorded by doExpand and used by resetContents
	 * to put it back.
	 */
	int childIndex;
	ViewState viewState = ViewState.DEFAULT;
	AdsMogoRmViewListener listener;
	
	/**
	 * The ad counts as stopped while either flag is true; updateStopState keeps both in step with
	 * the listener's start and stop callbacks.
	 */
	private boolean expandStopped = false;
	private boolean playStopped = false;
	private boolean pageFinished = false;
	/**
	 * Set by a non-page-finished onRmAndAdRead call and cleared once onAdSucceed has been sent.
	 */
	private boolean rmPending = false;

	/**
	 * 结束状态是否已改变
	 * @param mark 标记是开始还是结束
	 * @param isExpand 状态产生的条件true时expand
	 */
	final void updateStopState(boolean mark,boolean isExpand){
		
		L.d("HAIWAI SDK","mark:"+mark+" isExpand:"+isExpand+",beforeState playStop:"+playStopped+" expandStop:"+expandStopped);
		
		// Callbacks fire only on transitions. Expanding sets expandStopped and sends onAdStop.
		// Starting a video then sets playStopped with no callback, because the ad was already
		// stopped. Hiding the video clears playStopped, but expandStopped still holds, so again
		// nothing is sent.
		boolean beforeState =true;
		if(playStopped==false&&expandStopped==false){
			beforeState =false;
		}
		if(isExpand){
			expandStopped = mark;
		}
		else{
			playStopped = mark;
		}
		
		if(playStopped == false && expandStopped ==false){
			if(beforeState&&listener!=null){
				L.d("HAIWAI SDK", "RM onAdStart");
				listener.onAdStart();
			}
		}
		else{
			if(beforeState==false&&listener!=null){
				L.d("HAIWAI SDK", "RM onAdStop");
				listener.onAdStop();
			}
		}
		L.d("HAIWAI SDK", "newState playStop:" + playStopped + " expandStop:" + expandStopped);
	}


	/*
	 * Placement type of this MRAID ad.
	 */
	String placementType = "inline";

	private String mraid;
	private String mogoBridge;

	public AdsMogoRMWebView(Context context, boolean inline) {
		super(context);
		this.inline = inline;
		initWebView();
	}

	public AdsMogoRMWebView(Context context,
			AdsMogoRmViewListener listener, boolean inline) {
		super(context);
		this.inline = inline;

		setMogoRmListener(listener);
		initWebView();
	}

	/**
	 * Field initializers run after super() and before the constructor body, so these clients and
	 * the handler already exist when initWebView installs them.
	 */
	private WebViewClient webViewClient = new RMWebViewClient(this);
	
	private WebChromeClient webChromeClient = new RMWebChromeClient(this);

	private  Handler handler = new RMHandler(this);

	/**
	 * Moves this view into a full-screen overlay for the expanded state,
	 * leaving a placeholder in its original parent.
	 */
	void doExpand(Bundle bundle) {
		AdsMogoController.Dimensions dimensions = (AdsMogoController.Dimensions) bundle
				.getParcelable("expand_dimensions");
		String url = bundle.getString("expand_url");
		AdsMogoController.Properties expandProperties = (AdsMogoController.Properties) bundle
				.getParcelable("expand_properties");
		// An invalid or null url leaves the current page loaded and only moves the view.
		if (URLUtil.isValidUrl(url)) {
			loadUrl(url);
		}
		FrameLayout contentView = (FrameLayout) getRootView().findViewById(android.R.id.content);
		ViewGroup parent = (ViewGroup) getParent();
		RelativeLayout expandLayout;
		// With no parent nothing is moved and expandLayout stays null, so the state, the page
		// event and the listener callbacks are all skipped.
		if (parent != null) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dimensions.w, dimensions.h);
			params.topMargin = dimensions.y;
			params.leftMargin = dimensions.x;
			// Finds this view's slot; if it is not found, index ends up equal to childCount.
			int childCount = parent.getChildCount();
			int index = 0;
			while (index < childCount && parent.getChildAt(index) != this) {
				index++;
			}
			childIndex = index;
			// The placeholder keeps the original slot and size so the surrounding layout does not
			// shift, and id 100 lets resetContents find it later.
			FrameLayout placeholder = new FrameLayout(getContext());
			placeholder.setId(100);
			parent.addView(placeholder, index, new ViewGroup.LayoutParams(getWidth(), getHeight()));
			// The view must leave its parent before it can be added to expandLayout, because a
			// view may have only one parent.
			parent.removeView(this);
			expandLayout = new RelativeLayout(getContext());
			expandLayout.setOnTouchListener(new ExpandTouchListener(this));
			FrameLayout.LayoutParams expandParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			expandLayout.setId(101);
			expandLayout.setPadding(dimensions.x, dimensions.y, 0, 0);
			expandLayout.addView(this, params);
			contentView.addView(expandLayout, expandParams);
		} else {
			expandLayout = null;
		}
		if (expandLayout != null) {
			// Example: a bgOpacity of 0.5 gives (int) 127.5 = 127, so 0x7F000000 is ORed with
			// bgColor; the cast and shift bind before the OR.
			if (expandProperties.useBG) {
				// opacity goes into the alpha byte of the ARGB color
				expandLayout.setBackgroundColor(expandProperties.bgColor
						| (int) (expandProperties.bgOpacity * 255.0F) << 24);
			}
			if (!expandProperties.useCustomClose) {
				// The close image is looked up on the classpath first and falls back to the app's
				// assets; if neither is found, no close button is shown.
				InputStream closeStream = getClass()
						.getResourceAsStream("/com/adsmogo/assets/mg_rm_closeBtn.png");
				if (closeStream == null) {
					closeStream = AdsMogoUtilTool.getAssetStream(getContext(), "mg_rm_closeBtn.png");
				}
				if (closeStream != null) {
					BitmapDrawable drawable = new BitmapDrawable(closeStream);
					// The bitmap is already decoded into the drawable, so the stream can be closed
					// here; a failure to close is ignored.
					try {
						closeStream.close();
					} catch (Exception e) {
					}
					Button closeButton = new Button(getContext());
					closeButton.setOnClickListener(new CloseButtonListener(this));
					closeButton.setBackgroundDrawable(drawable);
					Bitmap bitmap = drawable.getBitmap();
					RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(bitmap.getWidth(),
							bitmap.getHeight());
					// The button is sized to the bitmap and pinned to the top right corner of the
					// overlay.
					buttonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
					buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
					expandLayout.addView(closeButton, buttonParams);
				}
			}
			// Sizes are reported in density units, e.g. w = 600 at density 1.5 is sent as 400.
			String expandString = "window.mogoview.fireChangeEvent({ state: 'expanded', size: { width: "
					+ (int) (dimensions.w / density) + ", height: " + (int) (dimensions.h / density) + "} });";
			L.d("HAIWAI SDK", "doExpand: injection: " + expandString);
			injectJavaScript(expandString);
			// Records expansion as a stop cause, which sends onAdStop if nothing else was stopping
			// the ad.
			updateStopState(true, true);
			if (listener != null) {
				listener.onExpand();
			}
			viewState = ViewState.EXPANDED;
		}
	}

	/**
	 * The mark argument is ignored; the expand or play flag is always cleared.
	 */
	void clearStopState(boolean mark, boolean isExpand) {
		updateStopState(false, isExpand);
	}

	void fireDefaultClose() {
		if (listener != null) {
			listener.onDefaultClose();
		}
	}

	public String getMOGO_BRIDGE() {
		return this.mogoBridge;
	}

	public String getMRAID() {
		return this.mraid;
	}

	public String getSize() {
		return "{ width: " + (int) (getWidth() / density) + ", height: " + (int) (getHeight() / density) + "}";
	}

	/**
	 * Gives the lowercase enum name, e.g. "expanded" or "default".
	 */
	public String getState() {
		return viewState.toString().toLowerCase();
	}

	public boolean getUseCustomClose() {
		return properties != null ? properties.useCustomClose : false;
	}

	private void initWebView() {
		setScrollContainer(false);
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);

		// A background color of 0 is fully transparent, so the page's own background shows
		// through.
		setBackgroundColor(0);

		DisplayMetrics displayMetrics = new DisplayMetrics();
		((WindowManager) getContext().getSystemService("window"))
				.getDefaultDisplay().getMetrics(displayMetrics);
		density = displayMetrics.density;

		this.utilityController = new AdsMogoUtilityController(this,
				getContext());
		getSettings().setJavaScriptEnabled(true);
		getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// Page scripts reach the utility controller under this global name.
		addJavascriptInterface(this.utilityController,
				"ADSMOGOSendControllerBridge");
		setWebViewClient(this.webViewClient);
		setWebChromeClient(this.webChromeClient);

	}

	/**
	 * Releasing the old player first means only one player is held through the static field at a
	 * time.
	 */
	private AdsMogoPlayer createPlayer() {
		if(player!=null){
			player.releasePlayer();
		}
		player = new AdsMogoPlayer(getContext());
		
		return player;
	}

	public void close() {
		handler.sendEmptyMessage(RMHANDLER_CLOSE);
	}

	protected final synchronized void closeExpanded() {
		// Moves the view back out of the overlay before the page is told it is in the default
		// state.
		this.resetContents();
		String expandClose = "window.mogoview.fireChangeEvent({ state: 'default', size: { width: "
				+ defaultWidth + ", height: " + defaultHeight + "}});";
		L.d("HAIWAI SDK", "closeExpanded: injection: "+expandClose);
		injectJavaScript(expandClose);
		viewState = ViewState.DEFAULT;
		// Posted as a bare code and sent after the state has been reset to DEFAULT.
		handler.sendEmptyMessage(1005);
		setVisibility(View.VISIBLE);
	}

	final void closeResized() {
		if (listener != null) {
			listener.onResizeClose();
		}
		String resizeClose = "window.mogoview.fireChangeEvent({ state: 'default', size: { width: "
				+ defaultWidth + ", height: " + defaultHeight + "}});";
		L.d("HAIWAI SDK", "closeResized: injection: "+resizeClose);
		injectJavaScript(resizeClose);
		// The layout is restored only after the page has been told the resize is closed.
		restoreLayout();
	}

	@Override
	public void clearView() {
		// The view is first returned from an expanded or resized state, so it is back in its
		// original parent before it is cleared.
		if (viewState == ViewState.EXPANDED) {
			closeExpanded();
		} else if (viewState == ViewState.RESIZED) {
			closeResized();
		}
		invalidate();
		utilityController.deleteOldAds();
		utilityController.stopAllListeners();
		restoreLayout();
		super.clearView();
	}

	public void expand(AdsMogoController.Dimensions dimensions,
			String url, AdsMogoController.Properties properties) {

		// The bundle keys must match the ones doExpand reads.
		Message message = handler
				.obtainMessage(RMHANDLER_EXPAND);
		Bundle bundle = new Bundle();
		bundle.putParcelable("expand_dimensions", dimensions);
		bundle.putString("expand_url", url);
		bundle.putParcelable("expand_properties", properties);
		message.setData(bundle);
		handler.sendMessage(message);

	}

	@Override
	protected void onAttachedToWindow() {
		// Only the first attach is recorded, so reattaching after an expand does not replace the
		// original size with the overlay's size.
		if (!layoutSaved) {
			ViewGroup.LayoutParams layoutParams = getLayoutParams();
			savedHeight = layoutParams.height;
			savedWidth = layoutParams.width;
			layoutSaved = true;
		}
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		utilityController.stopAllListeners();
		super.onDetachedFromWindow();
	}

	/**
	 * 
	 * 页面执行js后执行
	 */
	public void onRmAndAdRead(boolean isOnWebViewPageFinished) {
		L.i("HAIWAI SDK", "RM onRmAndAdRead isOnWebViewPageFinished：" + isOnWebViewPageFinished);
		
			// onAdSucceed needs both a page-finished call and a non-page call, in either order.
			// With no listener set, rmPending stays true, so a later call can still send the
			// callback.
			if(isOnWebViewPageFinished){
				pageFinished = true;
			}
			else{
				rmPending = true;
			}
			
			if(pageFinished==true&&rmPending==true){
				if(listener!=null){
					listener.onAdSucceed();
					rmPending = false;
				}
					
			}
	}

	public void hide() {
		handler.sendEmptyMessage(1002);
	}

	public void hideVideo() {
		Message message = this.handler
				.obtainMessage(RM_HANDLER_HIDE_VIDEO);

		this.handler.sendMessage(message);
	}

	public void hideVideoImpl() {
		RelativeLayout videoLayout = (RelativeLayout) getRootView().findViewById(102);
		
		updateStopState(false, false);
		if (videoLayout != null) {
			videoLayout.setVisibility(View.GONE);
			
		}
	}

	public void injectJavaScript(String script) {
		L.d("HAIWAI SDK", "RMWebView injectJavaScript:" + script);
		// A null script is ignored; any other script runs through a javascript: URL in the current
		// page.
		if (script != null) {
			try {
				loadUrl("javascript:" + script);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public boolean isExpanded() {
		return viewState == ViewState.EXPANDED;
	}

	/**
	 * javascript事件处理
	 */
	public void onCloseFull() {
		String closeString = "window.mogoview.fireChangeEvent({ state: 'hidden' });";
		L.d("HAIWAI SDK", "closeExpanded: injection: "+closeString);
		injectJavaScript(closeString);
	}

	/**
	 * 全屏播放，播放器点击事件
	 */
	public void onShowFull() {
		if (this.utilityController != null) {
			this.utilityController.onShowFull();
		}
	}

	/**
	 * The three boolean parameters are not used; if no activity accepts the intent, the error is
	 * reported through raiseError.
	 */
	public void open(final String url, boolean paramBoolean1,
			boolean paramBoolean2, boolean paramBoolean3) {
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			getContext().startActivity(intent);
		} catch (Exception e) {
			L.e("HAIWAI SDK", "open err:"+e);
			raiseError("Invalid url", "open");
		}

	}

	public void openMap(String url, boolean paramBoolean) {
		L.d("HAIWAI SDK", "Opening Map Url " + url);
		// The url is trimmed and passed through AdsMogoRMUtils.convert. A missing map activity is
		// only logged and is not reported to the page.
		String mapUrl = AdsMogoRMUtils.convert(url.trim());
		try {
			Intent intent = new Intent("android.intent.action.VIEW",
					Uri.parse(mapUrl));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);
			return;
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void pauseVideo() {
		Message message = this.handler
				.obtainMessage(RM_HANDLER_PAUSE_VIDEO);

		this.handler.sendMessage(message);
	}

	public void pauseVideoImpl() {
		if (player != null)
			player.pause();
	}

	public void playAudio(String url, boolean autoPlay,
			boolean showPlayerControll, boolean doLoop, boolean dailyCapEnabled,
			String dailCapTime, String startStyle) {
		AdsMogoController.PlayerProperties playerProperties = new AdsMogoController.PlayerProperties();

		playerProperties.setProperties(false, autoPlay,
				showPlayerControll, dailyCapEnabled, doLoop, dailCapTime, startStyle);

		Bundle bundle = new Bundle();
		bundle.putString("action", ACTION.PLAY_AUDIO.toString());
		bundle.putString("expand_url", url);
		bundle.putParcelable("player_properties", playerProperties);
		Message message = this.handler.obtainMessage(1008);
		message.setData(bundle);
		this.handler.sendMessage(message);
	}

	public void playAudioImpl(Bundle bundle) {
		AdsMogoController.PlayerProperties playerProperties = (AdsMogoController.PlayerProperties) bundle
				.getParcelable("player_properties");

		String url = bundle.getString("expand_url");

		AdsMogoPlayer player = createPlayer();
		player.setPlayData(playerProperties, url);
		// A 1x1 size keeps the audio player out of sight; it is added to this view's current
		// parent, so the view must be attached.
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(1, 1);

		player.setLayoutParams(layoutParams);
		ViewGroup viewGroup = (ViewGroup) getParent();

		viewGroup.addView(player);
		player.playAudio();
	}

	public void playVideo(String url, boolean autoPlay,
			boolean showPlayerControll, boolean dailyCapEnabled, boolean doLoop,
			AdsMogoController.Dimensions dimensions, String dailyCapTime,
			String startStyle) {
		Message message = handler.obtainMessage(1007);
		AdsMogoController.PlayerProperties playerProperties = new AdsMogoController.PlayerProperties();

		playerProperties.setProperties(autoPlay,
				showPlayerControll, dailyCapEnabled, false, doLoop, dailyCapTime, startStyle);

		Bundle bundle = new Bundle();
		bundle.putString("expand_url", url);
		bundle.putString("action", ACTION.PLAY_VIDEO.toString());
		bundle.putParcelable("player_properties", playerProperties);

		if (dimensions != null) {
			bundle.putParcelable("expand_dimensions", dimensions);
		}
		L.d("HAIWAI SDK", "properties.isFullScreen():"+playerProperties.isFullScreen());

		// Without dimensions the request is dropped and no message is posted.
		if (dimensions != null) {
			message.setData(bundle);
			handler.sendMessage(message);
		}

	}

	public void playVideoImpl(Bundle bundle) {
		AdsMogoController.PlayerProperties properties = (AdsMogoController.PlayerProperties) bundle
				.getParcelable("player_properties");

		AdsMogoController.Dimensions dimensions = (AdsMogoController.Dimensions) bundle
				.getParcelable("expand_dimensions");
		String url = bundle.getString("expand_url");

		 AdsMogoPlayer player = createPlayer();
		 
		 FrameLayout frameLayout = new FrameLayout(getContext());
		 player.setPlayData(properties,url);
		 FrameLayout.LayoutParams layoutParams = new
		 FrameLayout.LayoutParams(dimensions.w,dimensions.h);
		 player.setLayoutParams(layoutParams);
		 frameLayout.setLayoutParams(layoutParams);
		 
		 frameLayout.addView(player);

		// Id 102 marks the video overlay so that hideVideoImpl, showVideoImpl and resetContents
		// can find it; the padding places the player at dimensions x and y.
		frameLayout.setOnTouchListener(new VideoTouchListener(this));
		RelativeLayout relativeLayout = new RelativeLayout(getContext());
		relativeLayout.setId(102);
		relativeLayout.setPadding(dimensions.x, dimensions.y, 0, 0);

		FrameLayout contentView = (FrameLayout) this.getRootView().findViewById(android.R.id.content);
		// If the content frame is missing, the player is created but never attached or started,
		// and the stop state is unchanged.
		if (contentView != null) {				
			contentView.addView(relativeLayout, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			relativeLayout.addView(frameLayout);
			player.setListener(new VideoCompletedListener(this));
			player.playVideo();
			// Records playback as a stop cause, paired with hideVideoImpl, which clears it.
			updateStopState(true,false);
		}
	}

	private static final int RM_HANDLER_PAUSE_VIDEO = 1011;
	private static final int RM_HANDLER_SHOW_VIDEO = 1012;

	public void raiseError(String errorMessage, String action) {
		Message message = this.handler.obtainMessage(RMHANDLER_ERROR);

		Bundle bundle = new Bundle();
		// The error text and the name of the failing action are sent together so the handler can
		// tell which call failed.
		bundle.putString("message", errorMessage);
		bundle.putString(ACTION_KEY, action);

		message.setData(bundle);
		this.handler.sendMessage(message);
	}

	public void removeMogoRmListener() {
		this.listener = null;
	}

	public void resetContents() {
		FrameLayout contentView = ((FrameLayout) getRootView().findViewById(android.R.id.content));
		FrameLayout placeholder = (FrameLayout) this
				.getRootView().findViewById(100);
		RelativeLayout expandLayout = (RelativeLayout) this
				.getRootView().findViewById(101);
		RelativeLayout videoLayout = (RelativeLayout) this
				.getRootView().findViewById(102);

		if (expandLayout != null) {
			// The view is detached from the overlay first so that it can be added back to the
			// placeholder's parent below.
			expandLayout.removeView(this);
			contentView.removeView(expandLayout);
		}
		if (videoLayout != null) {
			contentView.removeView(videoLayout);
		}
		restoreLayout();
		if (placeholder != null) {
			ViewGroup placeholderParent = (ViewGroup) placeholder.getParent();
			if (placeholderParent != null) {
				// Reinserts at childIndex and then removes the placeholder. This gives back the
				// original order when childIndex was the placeholder's slot.
				placeholderParent.addView(this, childIndex);
				placeholderParent.removeView(placeholder);
				placeholderParent.invalidate();
			}
		}

	}

	public void resize(int width, int height) {
		Message message = this.handler.obtainMessage(RMHANDLER_RESIZE);

		Bundle bundle = new Bundle();
		// Sizes are passed as given, under keys distinct from the expand keys.
		bundle.putInt("resize_width", width);
		bundle.putInt("resize_height", height);

		message.setData(bundle);
		this.handler.sendMessage(message);
	}

	public void sendProperties(AdsMogoController.Properties properties) {
		this.properties = properties;
	}

	public void setMOGO_BRIDGE(String mogoBridge) {
		this.mogoBridge = mogoBridge;
	}

	private void restoreLayout() {
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		// Without a saved size only the visibility is reset; the current width and height stay as
		// they are.
		if (layoutSaved) {
			layoutParams.height = savedHeight;
			layoutParams.width = savedWidth;
		}
		setVisibility(View.VISIBLE);
		requestLayout();
	}

	public void setMRAID(String mraid) {
		this.mraid = mraid;
	}

	public void setMaxSize(int width, int height) {
		this.utilityController.setMaxSize(width, height);
	}

	public void setMogoRmListener(AdsMogoRmViewListener listener) {
		this.listener = listener;
	}

	public void setPlacementType(String placementType) {
		this.placementType = placementType;
	}

	public void show() {
		handler.sendEmptyMessage(RMHANDLER_SHOW);
	}

	public void showVideo() {
		Message message = this.handler
				.obtainMessage(RM_HANDLER_SHOW_VIDEO);

		this.handler.sendMessage(message);
	}

	public void showVideoImpl() {
		
		// Acts only when a player exists and the video overlay is still in the view tree; it then
		// marks playback as a stop cause again.
		if (player != null) {
			RelativeLayout videoLayout = (RelativeLayout) this
					.getRootView().findViewById(102);

			if (videoLayout != null) {
				videoLayout.setVisibility(View.VISIBLE);
				updateStopState(true,false);
			}
		} 
	}

}
