// Stand-in for com.ramotion.cardslider (not served by any registry): the default card look,
// given each card's fraction by CardSliderLayoutManager.
package com.ramotion.cardslider;

import android.support.v4.view.ViewCompat;
import android.view.View;

public class DefaultViewUpdater {

    public DefaultViewUpdater(CardSliderLayoutManager lm) {
    }

    public void onLayoutManagerInitialized() {
    }

    /**
     * fraction is 1 for the active card, falls toward 0 for cards to its right and grows above 1
     * for cards to its left.
     */
    public void updateView(View view, float fraction) {
        onUpdateViewAlpha(view, fraction);
        onUpdateViewZ(view, fraction);
    }

    protected void onUpdateViewAlpha(View view, float fraction) {
        ViewCompat.setAlpha(view, Math.min(1f, 0.3f + fraction));
    }

    protected void onUpdateViewZ(View view, float fraction) {
        ViewCompat.setZ(view, Math.min(1f, fraction));
    }
}
