/*
 * Binds the views of the inflated pen layout to a PenFragment's fields and later releases them.
 * inject looks up each view by resource id in source through the finder. Single views go straight
 * into their field, and each group becomes a list in the order its ids are listed, so textLabel1,
 * colorPalette1 and the first button of every row sit at index 0. PenFragment relies on that
 * order: label and palette indices match its row constants, and a button's list index becomes its
 * position tag. reset undoes inject by dropping every reference it set.
 */
package jp.privilin.decoproject.game.pen;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import jp.privilin.decoproject.R;

/**
 * T is bounded by PenFragment so inject can write the target's package-private fields directly,
 * which also means this class must stay in the same package as PenFragment.
 */
public class PenFragment$$ViewInjector<T extends PenFragment> implements ButterKnife.Injector<T> {
  /**
   * Every lookup is a required one, so a layout missing any of these ids makes the call fail with
   * a message naming the field given as the last argument, rather than leaving the field null.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.extraLayout, "field 'mExtraLayout'");
    target.mExtraLayout = view;
    // Four labels, one per row in the order UPPER, MIDDLE, LOWER, EXTRA; PenFragment indexes this
    // list with those row constants to set each row's title.
    target.labels = finder.listOf(
        finder.<TextView>findRequiredView(source, R.id.textLabel1, "field 'labels'"), 
        finder.<TextView>findRequiredView(source, R.id.textLabel2, "field 'labels'"), 
        finder.<TextView>findRequiredView(source, R.id.textLabel3, "field 'labels'"), 
        finder.<TextView>findRequiredView(source, R.id.textLabel4, "field 'labels'"));
    // Same row order as the labels; PenFragment passes -1 for the extra row and for pattern rows,
    // so those palette images keep whatever the layout gives them.
    target.palettes = finder.listOf(
        finder.<ImageView>findRequiredView(source, R.id.colorPalette1, "field 'palettes'"), 
        finder.<ImageView>findRequiredView(source, R.id.colorPalette2, "field 'palettes'"), 
        finder.<ImageView>findRequiredView(source, R.id.colorPalette3, "field 'palettes'"), 
        finder.<ImageView>findRequiredView(source, R.id.colorPalette4, "field 'palettes'"));
    // Fifteen buttons, matching PALETTE_BUTTON_COUNT; a button's index here becomes its position
    // tag and indexes the row's color arrays, so reordering these ids changes which color a button
    // sends.
    target.middleButtons = finder.listOf(
        finder.<Button>findRequiredView(source, R.id.middleButton1, "field 'middleButtons'"), 
        finder.<Button>findRequiredView(source, R.id.middleButton2, "field 'middleButtons'"), 
        finder.<Button>findRequiredView(source, R.id.middleButton3, "field 'middleButtons'"), 
        finder.<Button>findRequiredView(source, R.id.middleButton4, "field 'middleButtons'"), 
        finder.<Button>findRequiredView(source, R.id.middleButton5, "field 'middleButtons'"), 
        finder.<Button>findRequiredView(source, R.id.middleButton6, "field 'middleButtons'"), 
        finder.<Button>findRequiredView(source, R.id.middleButton7, "field 'middleButtons'"), 
        finder.<Button>findRequiredView(source, R.id.middleButton8, "field 'middleButtons'"), 
        finder.<Button>findRequiredView(source, R.id.middleButton9, "field 'middleButtons'"), 
        finder.<Button>findRequiredView(source, R.id.middleButton10, "field 'middleButtons'"), 
        finder.<Button>findRequiredView(source, R.id.middleButton11, "field 'middleButtons'"), 
        finder.<Button>findRequiredView(source, R.id.middleButton12, "field 'middleButtons'"), 
        finder.<Button>findRequiredView(source, R.id.middleButton13, "field 'middleButtons'"), 
        finder.<Button>findRequiredView(source, R.id.middleButton14, "field 'middleButtons'"), 
        finder.<Button>findRequiredView(source, R.id.middleButton15, "field 'middleButtons'"));
    // Same fifteen-button shape as the middle row; this list backs the LOWER row, index 2.
    target.lowerButtons = finder.listOf(
        finder.<Button>findRequiredView(source, R.id.lowerButton1, "field 'lowerButtons'"), 
        finder.<Button>findRequiredView(source, R.id.lowerButton2, "field 'lowerButtons'"), 
        finder.<Button>findRequiredView(source, R.id.lowerButton3, "field 'lowerButtons'"), 
        finder.<Button>findRequiredView(source, R.id.lowerButton4, "field 'lowerButtons'"), 
        finder.<Button>findRequiredView(source, R.id.lowerButton5, "field 'lowerButtons'"), 
        finder.<Button>findRequiredView(source, R.id.lowerButton6, "field 'lowerButtons'"), 
        finder.<Button>findRequiredView(source, R.id.lowerButton7, "field 'lowerButtons'"), 
        finder.<Button>findRequiredView(source, R.id.lowerButton8, "field 'lowerButtons'"), 
        finder.<Button>findRequiredView(source, R.id.lowerButton9, "field 'lowerButtons'"), 
        finder.<Button>findRequiredView(source, R.id.lowerButton10, "field 'lowerButtons'"), 
        finder.<Button>findRequiredView(source, R.id.lowerButton11, "field 'lowerButtons'"), 
        finder.<Button>findRequiredView(source, R.id.lowerButton12, "field 'lowerButtons'"), 
        finder.<Button>findRequiredView(source, R.id.lowerButton13, "field 'lowerButtons'"), 
        finder.<Button>findRequiredView(source, R.id.lowerButton14, "field 'lowerButtons'"), 
        finder.<Button>findRequiredView(source, R.id.lowerButton15, "field 'lowerButtons'"));
    // Backs the UPPER row, index 0, which every pen type that setupView handles fills first.
    target.upperButtons = finder.listOf(
        finder.<Button>findRequiredView(source, R.id.upperButton1, "field 'upperButtons'"), 
        finder.<Button>findRequiredView(source, R.id.upperButton2, "field 'upperButtons'"), 
        finder.<Button>findRequiredView(source, R.id.upperButton3, "field 'upperButtons'"), 
        finder.<Button>findRequiredView(source, R.id.upperButton4, "field 'upperButtons'"), 
        finder.<Button>findRequiredView(source, R.id.upperButton5, "field 'upperButtons'"), 
        finder.<Button>findRequiredView(source, R.id.upperButton6, "field 'upperButtons'"), 
        finder.<Button>findRequiredView(source, R.id.upperButton7, "field 'upperButtons'"), 
        finder.<Button>findRequiredView(source, R.id.upperButton8, "field 'upperButtons'"), 
        finder.<Button>findRequiredView(source, R.id.upperButton9, "field 'upperButtons'"), 
        finder.<Button>findRequiredView(source, R.id.upperButton10, "field 'upperButtons'"), 
        finder.<Button>findRequiredView(source, R.id.upperButton11, "field 'upperButtons'"), 
        finder.<Button>findRequiredView(source, R.id.upperButton12, "field 'upperButtons'"), 
        finder.<Button>findRequiredView(source, R.id.upperButton13, "field 'upperButtons'"), 
        finder.<Button>findRequiredView(source, R.id.upperButton14, "field 'upperButtons'"), 
        finder.<Button>findRequiredView(source, R.id.upperButton15, "field 'upperButtons'"));
    // Four image buttons for the EXTRA row; their order fixes which mode flag onClickNormal sets,
    // from position 0 through 3.
    target.extraButtons = finder.listOf(
        finder.<ImageButton>findRequiredView(source, R.id.extraButton1, "field 'extraButtons'"), 
        finder.<ImageButton>findRequiredView(source, R.id.extraButton2, "field 'extraButtons'"), 
        finder.<ImageButton>findRequiredView(source, R.id.extraButton3, "field 'extraButtons'"), 
        finder.<ImageButton>findRequiredView(source, R.id.extraButton4, "field 'extraButtons'"));
  }

  /**
   * Clears each field inject assigned so the fragment no longer holds the views; the fields stay
   * null until the next inject.
   */
  @Override public void reset(T target) {
    target.mExtraLayout = null;
    target.labels = null;
    target.palettes = null;
    target.middleButtons = null;
    target.lowerButtons = null;
    target.upperButtons = null;
    target.extraButtons = null;
  }
}
