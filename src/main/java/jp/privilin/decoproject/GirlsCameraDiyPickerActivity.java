/*
 * Lets the user pick two colours, one for the line and one for the body, and records whether the
 * choice was confirmed. onCreate resets the IsSelectOkOrCancel flag to false and opens the picker
 * for the line. Tapping the line or body area reopens the picker for that target. Each picked
 * colour is read back from the shared preferences under ColorCode, painted onto the matching
 * preview views and saved under the out or in key, while textDone's text records which target was
 * picked last. Only a tap on the inner body preview while that text shows the body message sets
 * the flag true before finishing; the close button finishes with it left false.
 */
package jp.privilin.decoproject;

import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.privilin.decoproject.colorpicker.ColorPickerPreference;
import jp.privilin.decoproject.utils.MySharePreferences;

public class GirlsCameraDiyPickerActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView close;
	private Context context;
	private TextView textDone;

	private RelativeLayout rlLine;
	private RelativeLayout rlBody;
	private RelativeLayout rlSelectBodyOut;
	private RelativeLayout rlSelectBodyIn;
	private MySharePreferences sharePre;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.girls_camera_diy_picker);
		context = this;
		// The application object itself is the preferences store, so this activity shares it with
		// the rest of the app.
		sharePre = (MySharePreferences) context.getApplicationContext();
		sharePre.setIsSelectOkOrCancel("IsSelectOkOrCancel", false);
		rlLine = (RelativeLayout) this
				.findViewById(R.id.girls_camera_diy_picker_main_3);
		rlLine.setOnClickListener(this);
		rlBody = (RelativeLayout) this
				.findViewById(R.id.girls_camera_diy_picker_main_4);
		rlBody.setOnClickListener(this);
		rlSelectBodyOut = (RelativeLayout) this
				.findViewById(R.id.girls_camera_diy_picker_main_5);
		rlSelectBodyOut.setOnClickListener(this);
		rlSelectBodyIn = (RelativeLayout) this
				.findViewById(R.id.girls_camera_diy_picker_main_6);
		rlSelectBodyIn.setOnClickListener(this);
		textDone = (TextView) this
				.findViewById(R.id.girls_camera_diy_picker_text_done);
		close = (ImageView) this.findViewById(R.id.girls_camera_diy_picker_close);
		close.setOnClickListener(this);
		showPicker(1);
	}

	/**
	 * selectLineOrBody is 1 for the line or 2 for the body; any other value still opens the
	 * picker, but its listener then changes nothing.
	 */
	public void showPicker(final int selectLineOrBody) {
		ColorPickerPreference colorPicker = new ColorPickerPreference(context,
				sharePre);
		colorPicker.onPreferenceClick(new Preference(context));
		colorPicker.setAlphaSliderEnabled(true);
		colorPicker
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

					public boolean onPreferenceChange(final Preference preference,
							final Object newValue) {
						if (selectLineOrBody == 1) {
							textDone.setText(context.getResources().getString(
									R.string.girls_camera_diy_picker_text_3));
							// The new colour is read from the ColorCode preference, not from
							// newValue, so the picker must have stored it there before this
							// callback runs.
							rlLine.setBackgroundColor(sharePre.getColorCode("ColorCode"));
							rlSelectBodyOut.setBackgroundColor(sharePre.getColorCode("ColorCode"));
							sharePre.setColorCodeOut("ColorCodeoOut", sharePre.getColorCode("ColorCode"));
						} else if (selectLineOrBody == 2) {
							textDone.setText(context.getResources().getString(
									R.string.girls_camera_diy_picker_text_4));
							rlBody.setBackgroundColor(sharePre.getColorCode("ColorCode"));
							rlSelectBodyIn.setBackgroundColor(sharePre.getColorCode("ColorCode"));
							sharePre.setColorCodeIn("ColorCodeoIn", sharePre.getColorCode("ColorCode"));
						}

						return false;
					}
				});

	}

	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.girls_camera_diy_picker_close:
			finish();
			break;

		case R.id.girls_camera_diy_picker_main_3:
			showPicker(1);
			break;

		case R.id.girls_camera_diy_picker_main_4:
			showPicker(2);
			break;
		case R.id.girls_camera_diy_picker_main_6:
			// textDone acts as state here: it holds text_4 only after a body colour was picked, so
			// this tap does nothing until then.
			String strTextDone = textDone.getText().toString();
			if (strTextDone.equals(context.getResources().getString(
					R.string.girls_camera_diy_picker_text_4))) {
				sharePre.setIsSelectOkOrCancel("IsSelectOkOrCancel", true);
				finish();
			}
			break;
		}

	}
}
