package com.wenchao.cardstack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

/**
 * Stand-in for the card-stack view (com.wenchao.cardstack, not served): shows the adapter's items as a
 * stack of cards (each one the content layout, handed to the adapter's getView to fill); the top card
 * follows the finger and is discarded when dragged past a quarter of the view and the listener's swipeEnd
 * agrees, else it goes back; a tap is reported. Section/direction: 0 up-left, 1 up-right, 2 down-left,
 * 3 down-right. Only the members the app calls.
 */
public class CardStack extends FrameLayout {

    public interface CardEventListener {
        boolean swipeEnd(int section, float distance);

        boolean swipeStart(int section, float distance);

        boolean swipeContinue(int section, float distanceX, float distanceY);

        void discarded(int mIndex, int direction);

        void topCardTapped();
    }

    private ArrayAdapter<?> adapter;
    private CardEventListener listener;
    private int contentResource;
    private int stackMargin;
    private int stackGravity = Gravity.TOP;
    private int visibleCardNum = 4;
    private boolean enableLoop;
    private boolean enableRotation;
    private int index;
    private float downX, downY;
    private boolean dragging;

    public CardStack(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContentResource(int res) {
        contentResource = res;
        layoutCards();
    }

    public void setAdapter(ArrayAdapter<?> adapter) {
        this.adapter = adapter;
        index = 0;
        layoutCards();
    }

    public void setListener(CardEventListener listener) {
        this.listener = listener;
    }

    public int getStackMargin() {
        return stackMargin;
    }

    public void setStackMargin(int margin) {
        stackMargin = margin;
        layoutCards();
    }

    public int getStackGravity() {
        return stackGravity;
    }

    public void setStackGravity(int gravity) {
        stackGravity = gravity;
    }

    public boolean isEnableLoop() {
        return enableLoop;
    }

    public void setEnableLoop(boolean enableLoop) {
        this.enableLoop = enableLoop;
    }

    public boolean isEnableRotation() {
        return enableRotation;
    }

    public void setEnableRotation(boolean enableRotation) {
        this.enableRotation = enableRotation;
    }

    public int getVisibleCardNum() {
        return visibleCardNum;
    }

    public void setVisibleCardNum(int num) {
        visibleCardNum = num;
        layoutCards();
    }

    /** Back to the first card. */
    public void reset(boolean animate) {
        index = 0;
        layoutCards();
    }

    /** Brings back the last discarded card. */
    public void undo() {
        if (index > 0) index--;
        layoutCards();
    }

    private void layoutCards() {
        removeAllViews();
        if (adapter == null || contentResource == 0) return;
        int count = adapter.getCount();
        int shown = Math.min(visibleCardNum, enableLoop ? count : count - index);
        // The deepest card first, so the top card is the last child.
        for (int k = shown - 1; k >= 0; k--) {
            View content = LayoutInflater.from(getContext()).inflate(contentResource, this, false);
            View card = adapter.getView((index + k) % count, content, this);
            card.setTranslationY((stackGravity == Gravity.BOTTOM ? 1 : -1) * stackMargin * k);
            addView(card);
        }
    }

    private View topCard() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private static int section(float dx, float dy) {
        return (dy > 0 ? 2 : 0) + (dx > 0 ? 1 : 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return topCard() != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View top = topCard();
        if (top == null) return false;
        float dx = ev.getX() - downX, dy = ev.getY() - downY;
        float distance = (float) Math.hypot(dx, dy);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    dragging = true;
                    if (listener != null) listener.swipeStart(section(dx, dy), distance);
                }
                top.setTranslationX(dx);
                top.setTranslationY(dy);
                if (enableRotation) top.setRotation(dx / Math.max(getWidth(), 1) * 15f);
                if (listener != null) listener.swipeContinue(section(dx, dy), dx, dy);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    if (listener != null) listener.topCardTapped();
                    return true;
                }
                boolean far = Math.abs(dx) > getWidth() / 4f || Math.abs(dy) > getHeight() / 4f;
                if (far && (listener == null || listener.swipeEnd(section(dx, dy), distance))) {
                    index++;
                    if (enableLoop && index >= adapter.getCount()) index = 0;
                    layoutCards();
                    if (listener != null) listener.discarded(index, section(dx, dy));
                } else {
                    top.setTranslationX(0);
                    top.setTranslationY(0);
                    top.setRotation(0);
                }
                return true;
        }
        return false;
    }
}
