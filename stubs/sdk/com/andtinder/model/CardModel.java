/*
 * Stand-in for AndTinder's CardModel: one card of the stack, told whether it was liked or disliked
 * when swiped away.
 */
package com.andtinder.model;

public class CardModel {

    public interface OnCardDimissedListener {

        void onLike();

        void onDislike();
    }

    private OnCardDimissedListener mOnCardDimissedListener;

    public void setOnCardDimissedListener(OnCardDimissedListener listener) {
        mOnCardDimissedListener = listener;
    }

    public OnCardDimissedListener getOnCardDimissedListener() {
        return mOnCardDimissedListener;
    }
}
