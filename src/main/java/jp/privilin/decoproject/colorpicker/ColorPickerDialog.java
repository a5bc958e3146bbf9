/*
 * Wraps a ColorPickerView in a padded vertical LinearLayout, above a preview strip and an OK
 * button. The picker's own listener only recolours the preview. The dialog's listener hears the
 * colour once, when OK is pressed, and then the dialog closes.
 */
package jp.privilin.decoproject.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A ColorPickerView over a strip showing the new colour, and an OK button that hands the colour
 * to the listener and closes the dialog.
 */
public class ColorPickerDialog extends Dialog {

    public interface OnColorChangedListener {
        void colorChanged(int color);
    }

    private final ColorPickerView picker;
    private OnColorChangedListener listener;

    public ColorPickerDialog(Context context, int initialColor) {
        super(context);
        // Must run before setContentView, which Dialog requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        final View preview = new View(context);
        preview.setBackgroundColor(initialColor);
        picker = new ColorPickerView(context);
        picker.setColor(initialColor);
        picker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void colorChanged(int color) {
                preview.setBackgroundColor(color);
            }
        });
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setOnColorChangedListener must be called before OK is pressed, because the
                // listener field starts as null.
                listener.colorChanged(picker.getColor());
                dismiss();
            }
        });
        // The padding is 12 dp in pixels. For example, density 2 gives 24 px of padding and a 72
        // px tall preview strip.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(picker);
        layout.addView(preview, ViewGroup.LayoutParams.MATCH_PARENT, 3 * pad);
        layout.addView(ok);
        setContentView(layout);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public void setAlphaSliderVisible(boolean visible) {
        picker.setAlphaSliderVisible(visible);
    }
}
