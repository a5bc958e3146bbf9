/*
 * Lays out tag strings as checkable buttons placed by hand inside a RelativeLayout, and reports
 * each check change to an OnTagListener. addTag builds a TagButton and positions it through left
 * and top margins chosen by its running index, buttonPosition. It then appends the button to both
 * the view children and mButtons. removeAllTag empties both and restarts the index at 0. Indexes 0
 * to 3 fill the first row and 4 to 6 the second, and any later index reuses the first slot.
 */
package jp.privilin.decoproject.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.new_girlscamera.utils.DeviceInfo;

public class ShareTagsLayout extends RelativeLayout {
    // --------------------------------------------------------------------------------------------
    // Interface
    // --------------------------------------------------------------------------------------------
    public interface OnTagListener {
        void onTagSelected(String tag);
        void onTagUnSelected(String tag);
    }
    // --------------------------------------------------------------------------------------------
    // Variables
    // --------------------------------------------------------------------------------------------
    private int buttonPosition = 0;
    /**
     * May be null. In that case check changes are neither reported nor restyled.
     */
    private OnTagListener mListener ;
    /**
     * Holds every button added since the last removeAllTag, so that unselectTags can reach them.
     */
    private List<TagButton> mButtons;
    // --------------------------------------------------------------------------------------------
    // Constructor
    // --------------------------------------------------------------------------------------------
    public ShareTagsLayout(Context context) {
        super(context);
        mButtons = new ArrayList<TagButton>();
    }

    public ShareTagsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mButtons = new ArrayList<TagButton>();
    }

    public ShareTagsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mButtons = new ArrayList<TagButton>();
    }
    // --------------------------------------------------------------------------------------------
    // Method
    // --------------------------------------------------------------------------------------------
    public void setOnTagListener(OnTagListener listener) {
        mListener = listener;
    }
    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    public void removeAllTag() {
        // removeAllViewsInLayout drops the children without requesting a layout itself.
        removeAllViewsInLayout();
        buttonPosition = 0;
        mButtons.clear();
    }
    public void addTags(List<String> tags) {
        for(String tag : tags) {
            this.addTag(tag);
        }
    }

    public void unselectTags() {
        for(TagButton button : mButtons) {
            // Unchecking fires each button's change listener, so onTagUnSelected is reported once
            // for each button that was checked.
            button.setChecked(false);
        }
    }

    public void addTag(final String tag) {
        final float scale = getResources().getDisplayMetrics().density;
        final TagButton button = new TagButton(getContext());
        button.setClickable(true);
        button.setText(tag);
        // The view tag holds the index the button was added at, not the tag text.
        button.setTag(buttonPosition);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(getResources().getColor(R.color.text_gray));
        button.setBackgroundResource(R.drawable.tag_background);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        button.setPadding(6, 6, 6, 6);
        // Sizes in dp are scaled by the display density, so at density 2.0 SPACING is 6 px and the
        // button height is 56 px.
        final int SPACING = (int) (3 * scale );
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                (int)DeviceInfo.convertDpToPixel(80, getContext()),
                (int)(28 * scale));
        int BUTTON_WIDTH = (int)DeviceInfo.convertDpToPixel(80, getContext());

        // The index picks the slot. The left margin grows by BUTTON_WIDTH plus a 6 px gap per
        // column, so with SPACING 6 and BUTTON_WIDTH 160 the first row starts at 6, 172, 338 and
        // 504. Indexes 4 to 6 repeat the first three columns one row down, with a top margin of
        // SPACING times 2 plus the button height, which is 68 px at density 2.0.
        switch(buttonPosition) {
            case 0:
                lp.setMargins(SPACING, SPACING, SPACING, SPACING);
                break;
            case 1:
                lp.setMargins(SPACING + BUTTON_WIDTH + 6, SPACING, SPACING, SPACING);
                break;
            case 2:
                lp.setMargins(SPACING + BUTTON_WIDTH * buttonPosition + 12, SPACING, SPACING, SPACING);
                break;
            case 3:
                lp.setMargins(SPACING + BUTTON_WIDTH * buttonPosition + 18, SPACING, SPACING, SPACING);
                break;
            case 4:
                lp.setMargins(SPACING, SPACING * 2 + (int)(28 * scale), SPACING, SPACING);
                break;
            case 5:
                lp.setMargins(
                        SPACING + BUTTON_WIDTH + 6,
                        SPACING * 2 + (int)(28 * scale), SPACING, SPACING);
                break;
            case 6:
                lp.setMargins(
                        SPACING + BUTTON_WIDTH * 2 + 12,
                        SPACING * 2 + (int)(28 * scale), SPACING, SPACING);
                break;
            // Any index from 7 upward gets the same margins as index 0 and so takes the first
            // slot.
            default:
                lp.setMargins(SPACING, SPACING, SPACING, SPACING);
                break;
        }

        button.setLayoutParams(lp);
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // The text turns white when the button is checked and gray when it is unchecked,
                // and the matching callback fires with it.
                if (mListener != null) {
                    if ( checked ) {
                        mListener.onTagSelected(tag);
                        button.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        mListener.onTagUnSelected(tag);
                        button.setTextColor(getResources().getColor(R.color.text_gray));
                    }
                }
            }
        });
        // buttonPosition only ever rises here, and only removeAllTag resets it.
        buttonPosition++;
        addView(button);
        mButtons.add(button);
    }
    // --------------------------------------------------------------------------------------------
    // Inner Class
    // --------------------------------------------------------------------------------------------
    class TagButton extends CompoundButton {
        public TagButton(Context context) {
            super(context);
        }
    }
}
