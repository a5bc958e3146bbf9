package jp.privilin.decoproject.wheel;

/**
 * Told when the item at the centre of a WheelView changes.
 */
public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
