/*
 * Changes how CardSliderLayoutManager renders each card as it moves: the two children of a
 * CardView fade against each other by position fraction, and before Lollipop card elevation takes
 * the place of Z.
 */
package com.mivera.mpkstudio.cards;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.CardView;
import android.view.View;

import com.ramotion.cardslider.CardSliderLayoutManager;
import com.ramotion.cardslider.DefaultViewUpdater;

public class CardsUpdater extends DefaultViewUpdater {

    public CardsUpdater(CardSliderLayoutManager lm) {
        super(lm);
    }

    @Override
    public void onLayoutManagerInitialized() {
        super.onLayoutManagerInitialized();
    }

    @Override
    protected void onUpdateViewAlpha(@NonNull View view, final float fraction) {
        // Each item view must be a CardView with at least two children, where child 0 is the main
        // content and child 1 is the text overlay.
        CardView cardView = (CardView) view;
        View textView = cardView.getChildAt(1);
        View mainView = cardView.getChildAt(0);

        // Below 1 the two alphas move in opposite directions: fraction 0 gives text 0.9 and main
        // 0.3, and fraction 0.5 gives 0.4 and 0.8. At 1 or more the text is hidden and the main
        // view is opaque, each set only when its value differs.
        boolean rightItem = fraction < 1f;
        if (rightItem) {
            ViewCompat.setAlpha(textView, 0.9f - fraction);
            ViewCompat.setAlpha(mainView, 0.3f + fraction);
        } else {
            if (ViewCompat.getAlpha(textView) != 0) {
                ViewCompat.setAlpha(textView, 0f);
            }
            if (ViewCompat.getAlpha(mainView) != 1f) {
                ViewCompat.setAlpha(mainView, 1f);
            }
        }
    }

    @Override
    protected void onUpdateViewZ(@NonNull View view, float fraction) {
        // Before Lollipop views have no Z, so card elevation stands in for it, clamped at 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CardView v = (CardView) view;
            v.setCardElevation(Math.max(0f, fraction));
        } else {
            super.onUpdateViewZ(view, fraction);
        }
    }
}
