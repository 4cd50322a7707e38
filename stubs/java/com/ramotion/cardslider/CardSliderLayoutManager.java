// Stand-in for com.ramotion.cardslider (not served by any registry): a horizontal row of cards
// whose active slot is the left edge. Room is left after the last card so that every card can
// reach the slot, and each shown card goes to the view updater after every layout and scroll.
package com.ramotion.cardslider;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class CardSliderLayoutManager extends LinearLayoutManager {

    private final DefaultViewUpdater viewUpdater;
    private int cardWidth;

    public CardSliderLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, HORIZONTAL, false);
        // This stub reads only the viewUpdater attribute. The ramotion library's manager also
        // takes the card width and active-card bounds from attributes, whereas here the card width
        // comes from measuring the children and the active slot is always the left padding.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CardSlider, defStyleAttr, defStyleRes);
        String updater = a.getString(R.styleable.CardSlider_viewUpdater);
        a.recycle();
        try {
            viewUpdater = updater == null ? new DefaultViewUpdater(this) : (DefaultViewUpdater) Class.forName(updater)
                    .getConstructor(CardSliderLayoutManager.class).newInstance(this);
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot create view updater " + updater, e);
        }
        viewUpdater.onLayoutManagerInitialized();
    }

    public int getActiveCardPosition() {
        if (getItemCount() == 0) {
            return RecyclerView.NO_POSITION;
        }
        int active = 0;
        int nearest = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs(getActiveCardOffset(child));
            if (distance < nearest) {
                nearest = distance;
                active = getPosition(child);
            }
        }
        return active;
    }

    int getActiveCardOffset(View card) {
        return getDecoratedLeft(card) - getPaddingLeft();
    }

    @Override
    public void measureChildWithMargins(View child, int widthUsed, int heightUsed) {
        super.measureChildWithMargins(child, widthUsed, heightUsed);
        cardWidth = getDecoratedMeasuredWidth(child);
    }

    @Override
    public int getPaddingRight() {
        return Math.max(super.getPaddingRight(), getWidth() - getPaddingLeft() - cardWidth);
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        return getWidth();
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        updateViews();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        updateViews();
        return scrolled;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected int getHorizontalSnapPreference() {
                return SNAP_TO_START;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    private void updateViews() {
        for (int i = 0; i < getChildCount() && cardWidth > 0; i++) {
            View child = getChildAt(i);
            viewUpdater.updateView(child, Math.max(0f, 1f - getActiveCardOffset(child) / (float) cardWidth));
        }
    }
}
