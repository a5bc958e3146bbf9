package jp.privilin.decoproject.wheel;

/**
 * Told when an item of a WheelView is tapped.
 */
public interface OnWheelClickedListener {

    void onItemClicked(WheelView wheel, int itemIndex);
}
