/*
 * Serves a fixed array to a wheel: the count is the array length, each item's text is its
 * toString(), and the longest text length, in characters, is reported for sizing.
 */
package jp.privilin.decoproject.wheel;

import android.content.Context;

/**
 * Wheel items taken from an array, shown with toString().
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public String getItem(int index) {
        return items[index].toString();
    }

    @Override
    public int getMaximumLength() {
        // An empty array gives 0; every element must be non-null, here and in getItem.
        int max = 0;
        for (T item : items) {
            max = Math.max(max, item.toString().length());
        }
        return max;
    }
}
