/*
 * Runs a step-by-step overlay tutorial for the screen named in the "class" extra. onCreate fills
 * parallel per-step lists (title, description, arrow angle, highlight rectangle, arrow
 * translation, arrow resting position) and then shows step 0. Each touch-down or back press
 * increments currentState and calls setTutorial, which finishes the activity once currentState
 * reaches totalState. Each step starts a short arrow translation. When it ends, the callback moves
 * the arrow by margins to the step's resting spot and starts a resource animation there.
 */
package jp.privilin.decoproject.new_girlscamera.utils;

import android.app.Activity;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.privilin.decoproject.R;

public class TutorialActivity extends Activity implements
		Animation.AnimationListener {
	private static final String TAG = "TutorialActivity";
	private String className;
	private CanvasTutorialView canvasTutorialView;
	/**
	 * Rectangle for the current step. setTutorial replaces it from arrayOfRectF before it is
	 * passed to the canvas view.
	 */
	private RectF rectf;
	ImageView mImageView;
	/**
	 * Index of the step on screen. It only grows, by one per touch-down or back press.
	 */
	int currentState = 0;
	/**
	 * Number of steps for the chosen screen, 4 or 2. It stays 0 for any other class name, so the
	 * first setTutorial call finishes at once.
	 */
	int totalState = 0;

	private TextView textViewTitle;
	private TextView textViewDesc;
	private List<RectF> arrayOfRectF;
	private List<Integer> arrayOfArrow;
	private List<String> arrayOfTitle;
	private List<String> arrayOfDesc;
	private float fromXDelta = 0;
	private float toXDelta = 0;
	private float fromYDelta = 0;
	private float toYDelta = 0;

	/**
	 * One row per step, read as TranslateAnimation deltas relative to the arrow's laid-out
	 * position.
	 */
	private float[][] arrayOfArrowMove;
	/**
	 * One row per step, holding the left and top margins in pixels where the arrow is placed once
	 * its translation ends.
	 */
	private float[][] arrayOfArrowPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutorial_activity);
		Bundle  extras = getIntent().getExtras();
		if (extras != null) {

			className = extras.getString("class");
			Log.d(TAG, "class =" + className);
			// Each list filled below must hold totalState entries, because setTutorial and
			// onAnimationEnd index them by step.
			if (extras.getString("class").equals("MainActivity")) {
				totalState = 4;
				setValueListForMainActivity();
			}
			if (extras.getString("class").equals("GirlsCameraPaintActivity")) {
				totalState = 2;
				setValueListForGirlsCameraPaintActivity();
			}
			
			// setLayout must run before setTutorial, which writes to the views it looks up.
			setLayout();
			setTutorial(currentState);
		} else {
			finish();
		}
		Log.d(TAG, "getScreenWidth =" + DeviceInfo.getScreenWidth(this));
		Log.d(TAG, "getScreenHeight =" + DeviceInfo.getScreenHeight(this));
		Log.d(TAG, "getScreenWidthDP =" + DeviceInfo.getScreenWidthDP(this));
		Log.d(TAG, "getScreenHeightDP =" + DeviceInfo.getScreenHeightDP(this));
		
	}

	/**
	 * Builds four steps, where index i of every list and array describes step i. Sizes come from
	 * the screen size in pixels and from dp values converted to pixels. If convertDpToPixel(55)
	 * gives 110, step 0 highlights the 110x110 top-left square and the arrow slides 110 px right
	 * and down.
	 */
	private void setValueListForMainActivity() {
		float screenWidth = DeviceInfo.getScreenWidth(this);
		float screenHeight = DeviceInfo.getScreenHeight(this);
		float distance = DeviceInfo.convertDpToPixel(55, this);

		arrayOfTitle = new ArrayList<String>();
		arrayOfTitle.add(getResources().getString(R.string.tutorial_main_1));
		arrayOfTitle.add(getResources().getString(R.string.tutorial_main_2));
		arrayOfTitle.add(getResources().getString(R.string.tutorial_main_3));
		arrayOfTitle.add(getResources().getString(R.string.tutorial_main_4));

		arrayOfDesc = new ArrayList<String>();
		arrayOfDesc.add(getResources().getString(R.string.tutorial_main_desc_1));
		arrayOfDesc.add(getResources().getString(R.string.tutorial_main_desc_2));
		arrayOfDesc.add(getResources().getString(R.string.tutorial_main_desc_3));
		arrayOfDesc.add(getResources().getString(R.string.tutorial_main_desc_4));

		arrayOfArrow = new ArrayList<Integer>();
		arrayOfArrow.add(-45);
		arrayOfArrow.add(45);
		arrayOfArrow.add(0);
		arrayOfArrow.add(135);

		arrayOfRectF = new ArrayList<RectF>();
		arrayOfRectF.add(new RectF(0f, 0f, distance, distance));
		arrayOfRectF.add(new RectF(screenWidth - distance, 0f, screenWidth,
				distance));
		arrayOfRectF.add(new RectF(0f, distance, screenWidth, DeviceInfo
				.convertDpToPixel(180, this)));
		arrayOfRectF.add(new RectF(screenWidth
				-  DeviceInfo.convertDpToPixel(100, this),
				screenHeight - DeviceInfo.convertDpToPixel(120, this),
				screenWidth, screenHeight));

		// Step 2's x target is 90dp minus half the screen width. With a 1080 px screen and 90dp =
		// 180 px it is 540 - 1080 + 180 = -360, so the arrow slides left.
		arrayOfArrowMove = new float[][] {
				// from x , to x , from y, to y
				{ 0, distance, 0, distance },
				{ 0, screenWidth - DeviceInfo.convertDpToPixel(150, this), 0,
						30 },
				{ 0,
						(screenWidth / 2)
								- screenWidth
								+ DeviceInfo.convertDpToPixel(90, this), 0,
						DeviceInfo.convertDpToPixel(120, this) },
				{ 0, DeviceInfo.convertDpToPixel(5, this), 0,
						screenHeight - DeviceInfo.convertDpToPixel(380, this) }, };

		arrayOfArrowPosition = new float[][] {
				// from x ,  from y
				{ distance, distance },
				{ screenWidth - DeviceInfo.convertDpToPixel(100, this),
						DeviceInfo.convertDpToPixel(70, this) },
				{
						(screenWidth / 2)
								- DeviceInfo.convertDpToPixel(12, this),
						DeviceInfo.convertDpToPixel(135, this) + distance },
				{
						screenWidth - DeviceInfo.convertDpToPixel(175, this),
						screenHeight
								- DeviceInfo.convertDpToPixel(175, this) },
				};
	}

	/**
	 * Builds two steps in the same parallel layout: the full-width top band 55dp tall, then a
	 * bottom band 90dp tall, with arrow rotations of 0 and 180 degrees.
	 */
	private void setValueListForGirlsCameraPaintActivity() {
		float screenWidth = DeviceInfo.getScreenWidth(this);
		float screenHeight = DeviceInfo.getScreenHeight(this);
		float distance = DeviceInfo.convertDpToPixel(55, this);

		arrayOfTitle = new ArrayList<String>();
		arrayOfTitle.add(getResources().getString(R.string.menu));
		arrayOfTitle.add(getResources().getString(R.string.tutorial_game_2));

		arrayOfDesc = new ArrayList<String>();
		arrayOfDesc.add(getResources().getString(R.string.tutorial_game_desc_1));
		arrayOfDesc.add(getResources().getString(R.string.tutorial_game_desc_2));

		arrayOfArrow = new ArrayList<Integer>();
		arrayOfArrow.add(0);
		arrayOfArrow.add(180);

		arrayOfRectF = new ArrayList<RectF>();
		arrayOfRectF.add(new RectF(0f, 0f, screenWidth, distance));
		arrayOfRectF.add(new RectF(0f, screenHeight 
				- DeviceInfo.convertDpToPixel(90, this), screenWidth,
				screenHeight));

		arrayOfArrowMove = new float[][] {
				// from x , to x , from y, to y
				{
						0,
						(screenWidth / 2)
								- DeviceInfo.convertDpToPixel(12, this), 0,
						distance },
				{ 0, 0, 0, screenHeight
						- DeviceInfo.convertDpToPixel(130, this) }, };

		arrayOfArrowPosition = new float[][] {
				// from x ,  from y
				{ (screenWidth / 2)
						- DeviceInfo.convertDpToPixel(12, this),
						DeviceInfo.convertDpToPixel(10, this) + distance },
				{
						(screenWidth / 2)
								- DeviceInfo.convertDpToPixel(12, this),
						screenHeight
								- DeviceInfo.convertDpToPixel(100, this) },
				};
	}

	

	/**
	 * Looks up the views and makes a touch anywhere on the root layout advance the tutorial.
	 */
	private void setLayout() {
		mImageView = (ImageView) findViewById(R.id.imageViewArrow);
		rectf = new RectF(5f, 0f, 165f, 160f);
		textViewTitle = (TextView) findViewById(R.id.textViewTitle);
		textViewDesc = (TextView) findViewById(R.id.textViewDesc);
		RelativeLayout rootRelativeLayout = (RelativeLayout) findViewById(R.id.rootRelativeLayout);
		rootRelativeLayout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				boolean result = true;
				// Only ACTION_DOWN is consumed, so one tap advances exactly one step. Other
				// actions return false.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					currentState++;
					setTutorial(currentState);
					break;
				default:
					result = false;
				}
				return result;
			}
		});

	}

	/**
	 * Shows step count, or finishes once count reaches totalState. count is never negative, since
	 * currentState only grows from 0.
	 */
	private void setTutorial(int count) {
		if (count >= totalState) {
			finish();
		} else {
			try {
				rectf = arrayOfRectF.get(count);
				textViewTitle.setText(arrayOfTitle.get(count));
				textViewDesc.setText(arrayOfDesc.get(count));
				mImageView.setRotation(arrayOfArrow.get(count));
				// The canvas view receives the step's rectangle for its highlight.
				canvasTutorialView = (CanvasTutorialView) findViewById(R.id.canvasTutorialView);
				canvasTutorialView.changeCanvasPoint("MainTutorial", count, rectf);

				// animation
				TranslateAnimation animation = new TranslateAnimation(
						arrayOfArrowMove[count][0], arrayOfArrowMove[count][1],
						arrayOfArrowMove[count][2], arrayOfArrowMove[count][3]);
				animation.setDuration(450);
				// With fill-after off, the arrow returns to its laid-out spot when the translation
				// ends, and onAnimationEnd then relocates it.
				animation.setFillAfter(false);
				// This activity is the listener, so onAnimationEnd runs after each step's
				// translation.
				animation.setAnimationListener(this);

				mImageView.startAnimation(animation);
			} catch (Exception ex) {
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back advances a step like a tap instead of leaving. On the last step it finishes.
		currentState++;
		setTutorial(currentState);
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		mImageView.clearAnimation();
		// currentState may already be past the last step when a translation ends. The arrow is
		// therefore only moved while currentState indexes a valid step.
		if (arrayOfTitle.size() > currentState) {
			// The new params carry no alignment rules and keep the arrow's measured size. The
			// margins then place the arrow from the parent's top-left corner.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					mImageView.getWidth(), mImageView.getHeight());
			params.setMargins((int) arrayOfArrowPosition[currentState][0],
					(int) arrayOfArrowPosition[currentState][1], 0, 0);
			mImageView.setLayoutParams(params);

			// Animation set from animation resource
			Animation animation1 = null;
			// Picks the resource animation played at the arrow's resting place by screen and step.
			// MainActivity steps 0 and 3 share tutorial1.
			if (className.equals("MainActivity")) {
				switch (currentState) {
				case 0:
					animation1 = AnimationUtils.loadAnimation(this,
							R.anim.tutorial1);
					break;
				case 1:
					animation1 = AnimationUtils.loadAnimation(this,
							R.anim.tutorial2);
					break;
				case 2:
					animation1 = AnimationUtils.loadAnimation(this,
							R.anim.tutorial5);
					break;
				case 3:
					animation1 = AnimationUtils.loadAnimation(this,
							R.anim.tutorial1);
					break;
				default:
					break;
				}
			}
			if (className.equals("GirlsCameraPaintActivity")) {
				switch (currentState) {
				case 0:
					animation1 = AnimationUtils.loadAnimation(this,
							R.anim.tutorial5);
					break;
				case 1:
					animation1 = AnimationUtils.loadAnimation(this,
							R.anim.tutorial6);
					break;
				default:
					break;
				}
			}
		
			Log.d(TAG, "currentState ="+currentState);
			mImageView.startAnimation(animation1);
		}
		

	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
