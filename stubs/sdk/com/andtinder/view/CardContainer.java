/*
 * Stand-in for AndTinder's CardContainer: shows the adapter's cards as a stack, the top card over
 * the next one. Dragging the top card more than a third of the width away dismisses it: to the
 * right it is liked, to the left disliked, and the next card comes up.
 */
package com.andtinder.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.andtinder.model.CardModel;

public class CardContainer extends FrameLayout {

    private CardStackAdapter mAdapter;
    private int mTop;
    private float mDownX;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            showCards();
        }
    };

    public CardContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(CardStackAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mTop = 0;
        adapter.registerDataSetObserver(mObserver);
        showCards();
    }

    private void showCards() {
        removeAllViews();
        for (int i = Math.min(mTop + 1, mAdapter.getCount() - 1); i >= mTop; i--) {
            addView(mAdapter.getView(i, null, this));
        }
    }

    private View topCard() {
        return getChildAt(getChildCount() - 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(ev.getX() - mDownX) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View card = topCard();
        if (card == null) {
            return false;
        }
        float dx = ev.getX() - mDownX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                card.setTranslationX(dx);
                card.setRotation(dx * 15 / getWidth());
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(dx) > getWidth() / 3f) {
                    dismissTop(dx > 0);
                    return true;
                }
                // fall through: a short drag puts the card back
            case MotionEvent.ACTION_CANCEL:
                card.setTranslationX(0);
                card.setRotation(0);
                return true;
        }
        return false;
    }

    private void dismissTop(boolean like) {
        CardModel.OnCardDimissedListener listener = mAdapter.getItem(mTop).getOnCardDimissedListener();
        mTop++;
        showCards();
        if (listener != null) {
            if (like) {
                listener.onLike();
            } else {
                listener.onDislike();
            }
        }
    }
}
