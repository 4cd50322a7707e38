// Stand-in for com.ramotion.cardslider (not served by any registry): settles a drag or fling on
// one whole card in the active slot of a CardSliderLayoutManager.
package com.ramotion.cardslider;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.View;

public class CardSnapHelper extends SnapHelper {

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        return new int[]{((CardSliderLayoutManager) layoutManager).getActiveCardOffset(targetView), 0};
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        return layoutManager.findViewByPosition(((CardSliderLayoutManager) layoutManager).getActiveCardPosition());
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        int active = ((CardSliderLayoutManager) layoutManager).getActiveCardPosition();
        int target = velocityX > 0 ? active + 1 : velocityX < 0 ? active - 1 : active;
        return Math.max(0, Math.min(target, layoutManager.getItemCount() - 1));
    }
}
