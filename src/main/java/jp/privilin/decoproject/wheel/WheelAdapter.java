/*
 * Deprecated contract for a wheel's items: an item count, a string for each index, and a maximum
 * length.
 */
package jp.privilin.decoproject.wheel;

@Deprecated
public interface WheelAdapter {

    int getItemsCount();

    String getItem(int index);

    int getMaximumLength();
}
