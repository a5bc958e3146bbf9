/*
 * Shows the palette screen for one pen type and reports the user's choice to the hosting activity
 * as an Intent. newInstance stores the type in the arguments, onCreate reads it back, and
 * onCreateView inflates the layout, binds the views and calls setupView, which fills up to three
 * fifteen-button color rows plus, for the normal pen, a four-button extra row. setColorPaletteData
 * tags each button with its row, its index and its inner and outer color, so a click needs nothing
 * but the button itself. onClick dispatches on the pen type to a builder that adds type-specific
 * extras, and sendIntent adds the shared color and mode extras before handing the Intent to
 * onPenSelect.
 */
package jp.privilin.decoproject.game.pen;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntDef;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Action;
import butterknife.ButterKnife.Setter;
import butterknife.InjectView;
import butterknife.InjectViews;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import jp.privilin.decoproject.R;

/**
 * The hosting activity must implement PenListActivityInterface, because sendIntent casts
 * getActivity() to that type.
 */
public class PenFragment extends Fragment implements OnClickListener {

	/**
	 * Lets lint check the ints passed to newInstance; PEN_TYPE_STAR is not in this set, and
	 * PEN_TYPE_SMOOTH, though accepted, has no case in setupView or onClick.
	 */
	@IntDef({
			PEN_TYPE_SMOOTH,
			PEN_TYPE_NORMAL,
			PEN_TYPE_LINE,
			PEN_TYPE_GLOW,
			PEN_TYPE_SPRAY,
			PEN_TYPE_PATTERN,
			PEN_TYPE_DASH_LINE
	})
	@Retention(RetentionPolicy.SOURCE)
	public @interface PenType {}
	/**
	 * These values go out unchanged as the selectPenMode extra, so renumbering one changes what
	 * the receiving activity sees.
	 */
	public static final int PEN_TYPE_SMOOTH = 1;
	public static final int PEN_TYPE_NORMAL = 2;
	public static final int PEN_TYPE_LINE = 3;
	public static final int PEN_TYPE_GLOW = 4;
	public static final int PEN_TYPE_SPRAY = 5;
	public static final int PEN_TYPE_PATTERN = 6;
	public static final int PEN_TYPE_DASH_LINE = 7;
	public static final int PEN_TYPE_STAR = 8;

	/**
	 * Buttons per color row; onClickPattern uses it as the stride that turns a row and a position
	 * into one pattern number.
	 */
	public static final int PALETTE_BUTTON_COUNT = 15;
	/**
	 * Row indices, used both as positions in the labels and palettes lists and as the value of
	 * each button's palette-index tag.
	 */
	public static final int UPPER = 0;
	public static final int MIDDLE = 1;
	public static final int LOWER = 2;
	public static final int EXTRA = 3;

	/**
	 * Not static because it captures this fragment as the click listener; every configured button,
	 * extra row included, routes to onClick.
	 */
	final ButterKnife.Action<View> ONCLICK = new ButterKnife.Action<View>() {
		@Override
		public void apply(View view, int index) {
			view.setOnClickListener(PenFragment.this);
		}
	};
	/**
	 * ImageButtons, which only the extra row uses, take their icon from value at their list index,
	 * skipped when value is null or too short; any other view gets the transparent background
	 * whatever value holds.
	 */
	static final Setter<View, Integer[]> BACKGROUND = new Setter<View, Integer[]>() {
		@Override
		public void set(View view, Integer[] value, int index) {
			if (view instanceof ImageButton) {
				ImageButton button = ((ImageButton) view);
				if (value != null && value.length > index) {
					button.setImageResource(value[index]);
				}
			} else {
				view.setBackgroundResource(R.color.transparent);
			}
		}
	};
	/**
	 * Stores the row constant on every button of the row so the click handlers can tell which row
	 * was pressed.
	 */
	static final Setter<View, Integer> PALETTE_INDEX = new Setter<View, Integer>() {
		@Override
		public void set(View view, Integer value, int index) {
			view.setTag(R.id.color_palette_index, value);
		}
	};
	/**
	 * Stores the button's list index: 0 to 14 in a color row and 0 to 3 in the extra row.
	 */
	static final Action<View> BUTTON_POSITION = new Action<View>() {
		@Override
		public void apply(View view, int index) {
			view.setTag(R.id.color_palette_button_pos, index);
		}
	};
	/**
	 * Stores value[index] as the inner color, or 0 when the row has no color array; a non-null
	 * array shorter than the row would throw here, so each array needs at least as many entries as
	 * the row has buttons.
	 */
	static final Setter<View, Integer[]> PALETTE_IN = new Setter<View, Integer[]>() {
		@Override
		public void set(View view, Integer[] value, int index) {
			view.setTag(R.id.color_palette_in, value != null ? value[index] : 0);
		}
	};
	/**
	 * Same rule as PALETTE_IN for the outer color; rows given only one array, such as the normal
	 * and spray rows, store 0 here.
	 */
	static final Setter<View, Integer[]> PALETTE_OUT = new Setter<View, Integer[]>() {
		@Override
		public void set(View view, Integer[] value, int index) {
			view.setTag(R.id.color_palette_out, value != null ? value[index] : 0);
		}
	};
	/**
	 * These view fields are set by ButterKnife.inject in onCreateView and are null before it runs.
	 */
	@InjectViews({R.id.colorPalette1, R.id.colorPalette2, R.id.colorPalette3, R.id.colorPalette4})
	List<ImageView> palettes;
	@InjectViews({R.id.textLabel1, R.id.textLabel2, R.id.textLabel3, R.id.textLabel4})
	List<TextView> labels;
	@InjectView(R.id.extraLayout)
	View mExtraLayout;
	@InjectViews({R.id.middleButton1, R.id.middleButton2, R.id.middleButton3, R.id.middleButton4, R.id.middleButton5, R.id.middleButton6, R.id.middleButton7, R.id.middleButton8, R.id.middleButton9, R.id.middleButton10, R.id.middleButton11, R.id.middleButton12, R.id.middleButton13, R.id.middleButton14, R.id.middleButton15})
	List<Button> middleButtons;
	@InjectViews({R.id.lowerButton1, R.id.lowerButton2, R.id.lowerButton3, R.id.lowerButton4, R.id.lowerButton5, R.id.lowerButton6, R.id.lowerButton7, R.id.lowerButton8, R.id.lowerButton9, R.id.lowerButton10, R.id.lowerButton11, R.id.lowerButton12, R.id.lowerButton13, R.id.lowerButton14, R.id.lowerButton15})
	List<Button> lowerButtons;
	@InjectViews({R.id.upperButton1, R.id.upperButton2, R.id.upperButton3, R.id.upperButton4, R.id.upperButton5,  R.id.upperButton6, R.id.upperButton7, R.id.upperButton8, R.id.upperButton9, R.id.upperButton10, R.id.upperButton11, R.id.upperButton12, R.id.upperButton13, R.id.upperButton14, R.id.upperButton15})
	List<Button> upperButtons;
	@InjectViews({R.id.extraButton1, R.id.extraButton2, R.id.extraButton3, R.id.extraButton4})
	List<ImageButton> extraButtons;

	/**
	 * Read from the arguments in onCreate and never changed afterwards; it selects both how the
	 * rows are set up and how clicks are answered.
	 */
	private int penType;

	public PenFragment() {
		super();
	}

	/**
	 * Passing the type through arguments rather than a field lets it survive when the system
	 * recreates the fragment, since onCreate reads it again from the Bundle.
	 */
	public static PenFragment newInstance(@PenType int penType) {
		PenFragment fragment = new PenFragment();
		Bundle args = new Bundle();
		args.putInt("penType", penType);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assumes creation through newInstance: getArguments() returns null for a fragment built
		// with the bare constructor, and a missing key reads as 0, which matches no pen type.
		this.penType = getArguments().getInt("penType");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View v = inflater.inflate(R.layout.fragment_pen, container, false);
		// Binding has to come before setupView, which reads the labels, palettes and button lists.
		ButterKnife.inject(this, v);

		setupView();
		return v;
	}

	/**
	 * Configures the rows for the current pen type; a type with no case, such as PEN_TYPE_SMOOTH
	 * or PEN_TYPE_STAR, leaves the layout as inflated with no click listeners attached.
	 */
	private void setupView() {
		switch (this.penType) {
			case PEN_TYPE_NORMAL:
				setColorPaletteData(UPPER, R.drawable.penbg_vivd_plate, R.string.title_bar_girls_camera_paint_1_1, VIVID_COLOR_CODE, null, null);
				setColorPaletteData(MIDDLE, R.drawable.penbg_bright_plate, R.string.title_bar_girls_camera_paint_1_2, BRIGHT_PLATE_COLOR_CODE, null, null);
				setColorPaletteData(LOWER, R.drawable.penbg_light_plate, R.string.title_bar_girls_camera_paint_1_3, LIGHT_PLATE_COLOR_CODE, null, null);
				// Only the normal pen shows the extra row; -1 keeps its palette image, EXTRA_MENU
				// supplies the four button icons, and with no color arrays the extra buttons'
				// color tags are 0.
				setColorPaletteData(EXTRA, -1, R.string.title_bar_girls_camera_paint_1_4, null, null, EXTRA_MENU);
				break;

			case PEN_TYPE_LINE:
				// Line, glow and dash-line rows pass an inner and an outer array, so each button
				// carries two colors; the line, glow, spray, pattern and dash-line pens share the
				// same three row labels.
				setColorPaletteData(UPPER, R.drawable.penbg_glow1, R.string.title_bar_girls_camera_paint_2_1, LINE_GLOW1_COLOR_CODE_IN, LINE_GLOW1_COLOR_CODE_OUT, null);
				setColorPaletteData(MIDDLE, R.drawable.penbg_glow2, R.string.title_bar_girls_camera_paint_2_2, LINE_GLOW2_COLOR_CODE_IN, LINE_GLOW2_COLOR_CODE_OUT, null);
				setColorPaletteData(LOWER, R.drawable.penbg_glow3, R.string.title_bar_girls_camera_paint_2_3, LINE_GLOW3_COLOR_CODE_IN, LINE_GLOW3_COLOR_CODE_OUT, null);
				break;

			case PEN_TYPE_GLOW:
				setColorPaletteData(UPPER, R.drawable.penbg_vivid_glow, R.string.title_bar_girls_camera_paint_2_1, VIVID_GLOW_COLOR_CODE_IN, VIVID_GLOW_COLOR_CODE_OUT, null);
				setColorPaletteData(MIDDLE, R.drawable.penbg_bright_glow, R.string.title_bar_girls_camera_paint_2_2, BRIGHT_GLOW_COLOR_CODE_IN, BRIGHT_GLOW_COLOR_CODE_OUT, null);
				setColorPaletteData(LOWER, R.drawable.penbg_light_glow, R.string.title_bar_girls_camera_paint_2_3, LIGHT_GLOW_COLOR_CODE_IN, LIGHT_GLOW_COLOR_CODE_OUT, null);
				break;

			case PEN_TYPE_SPRAY:
				// Spray rows carry one color each, so the outer color tag becomes 0.
				setColorPaletteData(UPPER, R.drawable.penbg_vivid_blur, R.string.title_bar_girls_camera_paint_2_1, VIVID_BLUR_COLOR_CODE, null, null);
				setColorPaletteData(MIDDLE, R.drawable.penbg_bright_blur, R.string.title_bar_girls_camera_paint_2_2, BRIGHT_BLUR_COLOR_CODE, null, null);
				setColorPaletteData(LOWER, R.drawable.penbg_light_blur, R.string.title_bar_girls_camera_paint_2_3, LIGHT_BLUR_COLOR_CODE, null, null);
				break;

			case PEN_TYPE_PATTERN:
				// Pattern rows have no colors, so clicks send 0 for both colors and rely on
				// positionPattern; the drawable arrays go to BACKGROUND, which applies them only
				// to ImageButtons.
				setColorPaletteData(UPPER, -1, R.string.title_bar_girls_camera_paint_2_1, null, null, PATTERN_BRUSH_BUBBLE);
				setColorPaletteData(MIDDLE, -1, R.string.title_bar_girls_camera_paint_2_2, null, null, PATTERN_BRUSH_LINE);
				setColorPaletteData(LOWER, -1, R.string.title_bar_girls_camera_paint_2_3, null, null, PATTERN_BRUSH_CHECKER);
				break;
			case PEN_TYPE_DASH_LINE:
				setColorPaletteData(UPPER, R.drawable.penbg_whiteline, R.string.title_bar_girls_camera_paint_2_1, DASH_WHITE_LINE_COLOR_CODE_IN, DASH_WHITE_LINE_COLOR_CODE_OUT, null);
				setColorPaletteData(MIDDLE, R.drawable.penbg_blackline, R.string.title_bar_girls_camera_paint_2_2, DASH_BLACK_LINE_COLOR_CODE_IN, DASH_BLACK_LINE_COLOR_CODE_OUT, null);
				setColorPaletteData(LOWER, R.drawable.penbg_randomline, R.string.title_bar_girls_camera_paint_2_3, DASH_RANDOM_LINE_COLOR_CODE_IN, DASH_RANDOM_LINE_COLOR_CODE_OUT, null);
				break;
		}
	}

	/**
	 * Fills one row: shows the extra layout for EXTRA, sets the row label, sets the palette image
	 * unless colorPaletteResId is -1, then walks the row's buttons once per setter. All the tag
	 * setters must run here because sendIntent unboxes the in and out tags and the click handlers
	 * unbox the index and position tags; a missing tag would throw on click.
	 */
	private void setColorPaletteData(int pos, @DrawableRes int colorPaletteResId, @StringRes int labelResId, Integer[] paletteIn, Integer[] paletteOut, Integer[] buttonBackgroundResIds) {
		if (EXTRA == pos) {
			mExtraLayout.setVisibility(View.VISIBLE);
		}

		List<? extends View> buttons = getColorPaletteButtons(pos);
		// labels.get(pos) throws for a pos outside 0 to 3, so only the four row constants are
		// valid here.
		labels.get(pos).setText(labelResId);
		if (colorPaletteResId != -1) {
			palettes.get(pos).setImageResource(colorPaletteResId);
		}
		ButterKnife.apply(buttons, ONCLICK);
		// BACKGROUND runs for every row; color rows pass null and their buttons are still made
		// transparent.
		ButterKnife.apply(buttons, BACKGROUND, buttonBackgroundResIds);
		ButterKnife.apply(buttons, PALETTE_INDEX, pos);
		ButterKnife.apply(buttons, PALETTE_IN, paletteIn);
		ButterKnife.apply(buttons, PALETTE_OUT, paletteOut);
		// Positions come from list order, so they follow the id order of the injected lists.
		ButterKnife.apply(buttons, BUTTON_POSITION);
	}

	/**
	 * Maps a row constant to its button list; an unknown value yields an empty list, so any apply
	 * over it does nothing.
	 */
	private List<? extends View> getColorPaletteButtons(int pos) {
		List<? extends View> buttons;
		switch (pos) {
			case MIDDLE:
				buttons = middleButtons;
				break;
			case LOWER:
				buttons = lowerButtons;
				break;
			case UPPER:
				buttons = upperButtons;
				break;
			case EXTRA:
				buttons = extraButtons;
				break;
			default:
				buttons = new ArrayList<>();
		}
		return buttons;
	}

	/**
	 * Dispatches on the pen type fixed at creation; a type without a case ignores the click, and
	 * setupView attaches no listeners for such types anyway.
	 */
	@Override
	public void onClick(View v) {
		switch (this.penType) {
			case PEN_TYPE_NORMAL:
				onClickNormal(v);
				break;
			case PEN_TYPE_LINE:
				onClickLine(v);
				break;
			case PEN_TYPE_GLOW:
				onClickGlow(v);
				break;
			case PEN_TYPE_SPRAY:
				onClickSpray(v);
				break;
			case PEN_TYPE_PATTERN:
				onClickPattern(v);
				break;
			case PEN_TYPE_DASH_LINE:
				onClickDashLine(v);
				break;
		}
	}

	/**
	 * Dash-line, glow and line pens add only the increment flag; their colors come from the button
	 * tags in sendIntent.
	 */
	private void onClickDashLine(View v) {
		Intent intent = new Intent();
		intent.putExtra("isSelectIncreColor", false);
		sendIntent(intent, v);
	}

	private void onClickPattern(View v) {
		// Both tags were set in setColorPaletteData, so the unboxing casts find them on any button
		// that has this listener.
		int paletteIndex = (int) v.getTag(R.id.color_palette_index);
		int buttonPos = (int) v.getTag(R.id.color_palette_button_pos);

		Intent intent = new Intent();
		// Flattens row and position into one number from 0 to 44; for example the fifth button
		// (position 4) of the middle row (1) gives 1 * 15 + 4 = 19.
		intent.putExtra("positionPattern", paletteIndex * PALETTE_BUTTON_COUNT + buttonPos);

		sendIntent(intent, v);
	}

	/**
	 * Spray clears every color-mode flag and sends a fixed alpha of 255 along with the tagged
	 * color.
	 */
	private void onClickSpray(View v) {
		Intent intent = new Intent();
		intent.putExtra("isRandomColor", false);
		intent.putExtra("isSelectFourColor", false);
		intent.putExtra("isSelectIncreColor", false);
		intent.putExtra("isSelectPickerColor", false);
		intent.putExtra("selectAlpha2", 255);

		sendIntent(intent, v);
	}

	private void onClickGlow(View v) {
		Intent intent = new Intent();
		intent.putExtra("isSelectIncreColor", false);

		sendIntent(intent, v);
	}

	private void onClickLine(View v) {
		Intent intent = new Intent();
		intent.putExtra("isSelectIncreColor", false);

		sendIntent(intent, v);
	}

	/**
	 * Extra-row buttons pick a color mode: position 0 sets isSelectPickerColor, 1 isRandomColor, 2
	 * isSelectFourColor and 3 isSelectIncreColor, exactly one being true; for example the third
	 * extra button, position 2, sends only isSelectFourColor as true.
	 */
	private void onClickNormal(View v) {
		int paletteIndex = (int) v.getTag(R.id.color_palette_index);
		if (paletteIndex == EXTRA) {
			int buttonPos = (int) v.getTag(R.id.color_palette_button_pos);

			Intent intent = new Intent();
			intent.putExtra("isSelectPickerColor", buttonPos == 0);
			intent.putExtra("isRandomColor", buttonPos == 1);
			intent.putExtra("isSelectFourColor", buttonPos == 2);
			intent.putExtra("isSelectIncreColor", buttonPos == 3);
			intent.putExtra("selectAlpha2", 255);

			sendIntent(intent, v);
		} else {
			// A fresh Intent is enough for color-row buttons because sendIntent adds the pressed
			// button's colors and the shared flags.
			sendIntent(new Intent(), v);
		}
	}

	/**
	 * Adds the extras shared by every pen type and passes the Intent to the activity. The inner
	 * color goes out under two keys, colorCodesPen and colorCodeIn; erase is always off, the
	 * bottom menu always on, and selectPenMode carries the raw pen type.
	 */
	private void sendIntent(Intent intent, View v) {
		if (intent != null) {
			// Rows without a color array stored 0 in these tags, so for a configured button the
			// casts never meet a missing tag.
			int colorCodeIn = (int) v.getTag(R.id.color_palette_in);
			int colorCodeOut = (int) v.getTag(R.id.color_palette_out);
			intent.putExtra("colorCodesPen", colorCodeIn);
			intent.putExtra("colorCodeIn", colorCodeIn);
			intent.putExtra("colorCodeOut", colorCodeOut);
			intent.putExtra("isSelectErase", false);
			intent.putExtra("isShowMenuBottom", true);
			intent.putExtra("selectPenMode", this.penType);
		}

		// The host activity must implement PenListActivityInterface or this cast throws;
		// getActivity() is null once the fragment is detached, and then the selection is dropped.
		PenListActivityInterface activity = (PenListActivityInterface) getActivity();
		if (activity != null) {
			activity.onPenSelect(intent);
		}
	}

	// ===================================================================
	// # Life Cycle.
	// ===================================================================

	@Override
	public void onStop() {
		super.onStop();
		// Requests a garbage collection each time the fragment stops; the runtime may treat the
		// call only as a hint.
		System.gc();
	}

	// ===================================================================
	// # Static Color Data.
	// ===================================================================

	// 鮮やかな色.
	private static final Integer[] VIVID_COLOR_CODE = {
			0xFF000000,
			0xFFFFFFFF,
			0xFF686868,
			0xFFCD1F42,
			0xFFE55025,
			0xFFF39501,
			0xFFE4C400,
			0xFFAAB300,
			0xFF4AA315,
			0xFF017E78,
			0xFF006C93,
			0xFF00569D,
			0xFF464799,
			0xFF793580,
			0xFFAB2665,
	};

	// 明るい色.
	private static final Integer[] BRIGHT_PLATE_COLOR_CODE = {
			0xFF000000,
			0xFFFFFFFF,
			0xFF686868,
			0xFFBEA1A3,
			0xFFBEA2A2,
			0xFFC8B39E,
			0xFFC1B69A,
			0xFFBBB899,
			0xFF95B0A1,
			0xFF95ACB4,
			0xFF94ADB5,
			0xFF939CAB,
			0xFF9B9AA8,
			0xFFA397A5,
			0xFFB8A3AA,
	};

	// 薄い色.
	private static final Integer[] LIGHT_PLATE_COLOR_CODE = {
			0xFF000000,
			0xFFFFFFFF,
			0xFF686868,
			0xFFF59FA2,
			0xFFFEB195,
			0xFFFFC887,
			0xFFF9E18B,
			0xFFD9D784,
			0xFF8FD3AE,
			0xFF73C4BE,
			0xFF70B0C9,
			0xFF7D9DC3,
			0xFF9C95C1,
			0xFFB38EB7,
			0xFFD995AC,
	};

	// 線ぼかし1（内側）.
	private static final Integer[] LINE_GLOW1_COLOR_CODE_IN = {
			0xFF6CCDFF,
			0xFFF37993,
			0xFF65ED5A,
			0xFFFFF2B4,
			0xFFFBA2B5,
			0xFF82F2FF,
			0xFF519FFF,
			0xFFFFF06D,
			0xFFFF7BA6,
			0xFF00FF96,
			0xFFFFF38B,
			0xFF82FFFE,
			0xFFFFEB3F,
			0xFFFFB1C2,
			0xFF69FFC1,
	};

	// 線ぼかし1（外側）.
	private static final Integer[] LINE_GLOW1_COLOR_CODE_OUT = {
			0xFFFDF00F,
			0xFFFDF00F,
			0xFFFDF00F,
			0xFF00C0FF,
			0xFF00C0FF,
			0xFF00C0FF,
			0xFF00FF96,
			0xFF00FF96,
			0xFF00FE96,
			0xFFFF7CA6,
			0xFFFF7CA6,
			0xFFFF7CA6,
			0xFF246CC5,
			0xFF246CC5,
			0xFF246CC5,
	};

	// 線ぼかし2（内側）.
	private static final Integer[] LINE_GLOW2_COLOR_CODE_IN = {
			0xFFFFA4B9,
			0xFFD799EC,
			0xFF80DAFF,
			0xFFFFF3B4,
			0xFFCC885B,
			0xFF0F76FF,
			0xFFB95FF8,
			0xFFF6296E,
			0xFF3EEC88,
			0xFFF6FF6D,
			0xFFA68BFF,
			0xFF73B9EF,
			0xFFF3B5DF,
			0xFFFF968B,
			0xFF89D285,
	};

	// 線ぼかし2（外側）.
	private static final Integer[] LINE_GLOW2_COLOR_CODE_OUT = {
			0xFFFF1738,
			0xFF811D00,
			0xFFA354CC,
			0xFF9B3200,
			0xFF9C3200,
			0xFF003782,
			0xFF4B0184,
			0xFF6B0022,
			0xFF0C6417,
			0xFFFF8019,
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
	};

	// 線ぼかし3（内側）.
	private static final Integer[] LINE_GLOW3_COLOR_CODE_IN = {
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFF000000,
			0xFF000000,
			0xFF000000,
			0xFF000000,
			0xFF000000,
			0xFF000000,
			0xFF000000,
			0xFF000000,
			0xFF000000,
	};

	// 線ぼかし3（外側）.
	private static final Integer[] LINE_GLOW3_COLOR_CODE_OUT = {
			0xFFA68BFF,
			0xFF73B9EF,
			0xFFEE8ED0,
			0xFFFF968B,
			0xFF89D285,
			0xFF000000,
			0xFFFFFFFF,
			0xFFF3B5DF,
			0xFF0F76FF,
			0xFFF6FF6D,
			0xFFCD1F42,
			0xFFE55025,
			0xFFE4C400,
			0xFF793580,
			0xFF686868,
	};

	// 鮮やか色ぼかし.
	private static final Integer[] VIVID_GLOW_COLOR_CODE_IN = {
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
	};

	// 鮮やか色ぼかし.
	private static final Integer[] VIVID_GLOW_COLOR_CODE_OUT = {
			0xFF000000,
			0xFFFFFFFF,
			0xFF686868,
			0xFFCD1F42,
			0xFFE55025,
			0xFFF39501,
			0xFFE4C400,
			0xFFAAB300,
			0xFF4AA315,
			0xFF017E78,
			0xFF006C93,
			0xFF00569D,
			0xFF464799,
			0xFF793580,
			0xFFAB2665,
	};

	// 明るい色ぼかし.
	private static final Integer[] BRIGHT_GLOW_COLOR_CODE_IN = {
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
	};

	// 明るい色ぼかし.
	private static final Integer[] BRIGHT_GLOW_COLOR_CODE_OUT = {
			0xFF000000,
			0xFFFFFFFF,
			0xFF686868,
			0xFFBEA1A3,
			0xFFBEA2A2,
			0xFFC8B39E,
			0xFFC1B69A,
			0xFFBBB899,
			0xFF95B0A1,
			0xFF95ACB4,
			0xFF94ADB5,
			0xFF939CAB,
			0xFF9B9AA8,
			0xFFA397A5,
			0xFFB8A3AA,
	};

	// 薄い色ぼかし.
	private static final Integer[] LIGHT_GLOW_COLOR_CODE_IN = {
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
	};

	// 薄い色ぼかし.
	private static final Integer[] LIGHT_GLOW_COLOR_CODE_OUT = {
			0xFF000000,
			0xFFFFFFFF,
			0xFF686868,
			0xFFF59FA2,
			0xFFFEB195,
			0xFFFFC887,
			0xFFF9E18B,
			0xFFD9D784,
			0xFF8FD3AE,
			0xFF73C4BE,
			0xFF70B0C9,
			0xFF7D9DC3,
			0xFF9C95C1,
			0xFFB38EB7,
			0xFFD995AC,
	};

	// 鮮やかな色ブラー.
	private static final Integer[] VIVID_BLUR_COLOR_CODE = {
			0xFF000000,
			0xFFFFFFFF,
			0xFF686868,
			0xFFCD1F42,
			0xFFE55025,
			0xFFF39501,
			0xFFE4C400,
			0xFFAAB300,
			0xFF4AA315,
			0xFF017E78,
			0xFF006C93,
			0xFF00569D,
			0xFF464799,
			0xFF793580,
			0xFFAB2665,
	};

	// 明るい色ブラー.
	private static final Integer[] BRIGHT_BLUR_COLOR_CODE = {
			0xFF000000,
			0xFFFFFFFF,
			0xFF686868,
			0xFFBEA1A3,
			0xFFBEA2A2,
			0xFFC8B39E,
			0xFFC1B69A,
			0xFFBBB899,
			0xFF95B0A1,
			0xFF95ACB4,
			0xFF94ADB5,
			0xFF939CAB,
			0xFF9B9AA8,
			0xFFA397A5,
			0xFFB8A3AA,
	};

	// 薄い色ブラー.
	private static final Integer[] LIGHT_BLUR_COLOR_CODE = {
			0xFF000000,
			0xFFFFFFFF,
			0xFF686868,
			0xFFF59FA2,
			0xFFFEB195,
			0xFFFFC887,
			0xFFF9E18B,
			0xFFD9D784,
			0xFF8FD3AE,
			0xFF73C4BE,
			0xFF70B0C9,
			0xFF7D9DC3,
			0xFF9C95C1,
			0xFFB38EB7,
			0xFFD995AC,
	};

	// ブラシバブル.
	private static final Integer[] PATTERN_BRUSH_BUBBLE = {
			R.drawable.brush_bubble_1,
			R.drawable.brush_bubble_2,
			R.drawable.brush_bubble_3,
			R.drawable.brush_bubble_4,
			R.drawable.brush_bubble_5,
			R.drawable.brush_bubble_6,
			R.drawable.brush_bubble_7,
			R.drawable.brush_bubble_8,
			R.drawable.brush_bubble_9,
			R.drawable.brush_bubble_10,
			R.drawable.brush_bubble_11,
			R.drawable.brush_bubble_12,
			R.drawable.brush_bubble_13,
			R.drawable.brush_bubble_14,
			R.drawable.brush_bubble_15,
	};

	// ブラシライン.
	private static final Integer[] PATTERN_BRUSH_LINE = {
			R.drawable.brush_line_1,
			R.drawable.brush_line_2,
			R.drawable.brush_line_3,
			R.drawable.brush_line_4,
			R.drawable.brush_line_5,
			R.drawable.brush_line_6,
			R.drawable.brush_line_7,
			R.drawable.brush_line_8,
			R.drawable.brush_line_9,
			R.drawable.brush_line_10,
			R.drawable.brush_line_11,
			R.drawable.brush_line_12,
			R.drawable.brush_line_13,
			R.drawable.brush_line_14,
			R.drawable.brush_line_15,
	};

	// ブラシチェッカ.
	private static final Integer[] PATTERN_BRUSH_CHECKER = {
			R.drawable.brush_checker_1,
			R.drawable.brush_checker_2,
			R.drawable.brush_checker_3,
			R.drawable.brush_checker_4,
			R.drawable.brush_checker_5,
			R.drawable.brush_checker_6,
			R.drawable.brush_checker_7,
			R.drawable.brush_checker_8,
			R.drawable.brush_checker_9,
			R.drawable.brush_checker_10,
			R.drawable.brush_checker_11,
			R.drawable.brush_checker_12,
			R.drawable.brush_checker_13,
			R.drawable.brush_checker_14,
			R.drawable.brush_checker_15,
	};

	// 点線白.
	private static final Integer[] DASH_WHITE_LINE_COLOR_CODE_IN = {
			0xFF000000,
			0xFFFFFFFF,
			0xFF686868,
			0xFFCD1F42,
			0xFFE55025,
			0xFFF39501,
			0xFFE4C400,
			0xFFAAB300,
			0xFF4AA315,
			0xFF017E78,
			0xFF006C93,
			0xFF00569D,
			0xFF464799,
			0xFF793580,
			0xFFAB2665,
	};

	// 点線白.
	private static final Integer[] DASH_WHITE_LINE_COLOR_CODE_OUT = {
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
	};

	// 点線黒.
	private static final Integer[] DASH_BLACK_LINE_COLOR_CODE_IN = {
			0xFF000000,
			0xFF000000,
			0xFF000000,
			0xFF000000,
			0xFF000000,
			0xFF000000,
			0xFF000000,
			0xFF000000,
			0xFF000000,
			0xFF000000,
			0xFF000000,
			0xFF000000,
			0xFF000000,
			0xFF000000,
			0xFF000000,
	};

	// 点線黒.
	private static final Integer[] DASH_BLACK_LINE_COLOR_CODE_OUT = {
			0xFF000000,
			0xFFFFFFFF,
			0xFF686868,
			0xFFCD1F42,
			0xFFE55025,
			0xFFF39501,
			0xFFE4C400,
			0xFFAAB300,
			0xFF4AA315,
			0xFF017E78,
			0xFF006C93,
			0xFF00569D,
			0xFF464799,
			0xFF793580,
			0xFFAB2665,
	};

	// 点線Random.
	private static final Integer[] DASH_RANDOM_LINE_COLOR_CODE_IN = {
			0xFFFBC2CD,
			0xFFF1C2FB,
			0xFFC2D9FB,
			0xFFE37849,
			0xFFFBD3C2,
			0xFFC7C530,
			0xFF3E5AAB,
			0xFFAA40AB,
			0xFFF38299,
			0xFF72C1C6,
			0xFFFDEA6C,
			0xFFFF0000,
			0xFF2450D0,
			0xFF54B629,
			0xFFDBA3BE,
	};

	// 点線Random.
	private static final Integer[] DASH_RANDOM_LINE_COLOR_CODE_OUT = {
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFFFFFF,
			0xFFFF8A00,
			0xFF91FD67,
			0xFFFB708B,
			0xFFC0F4A9,
			0xFFAB2665,
	};

	// 機能メニュー.
	private static final Integer[] EXTRA_MENU = {
			R.drawable.more_colors,
			R.drawable.rainbow_color,
			R.drawable.random_color,
			R.drawable.special_color,
	};
}
