// Stand-in for CarouselLayoutManager's CenterScrollListener: when scrolling stops, smooth-scrolls
// the nearest item into the centre.
package com.azoft.carousellayoutmanager;

import androidx.recyclerview.widget.RecyclerView;

public class CenterScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState != RecyclerView.SCROLL_STATE_IDLE
                || !(recyclerView.getLayoutManager() instanceof CarouselLayoutManager)) {
            return;
        }
        CarouselLayoutManager layoutManager = (CarouselLayoutManager) recyclerView.getLayoutManager();
        int offset = layoutManager.getOffsetCenterView();
        if (offset == 0) {
            return;
        }
        if (layoutManager.getOrientation() == CarouselLayoutManager.HORIZONTAL) {
            recyclerView.smoothScrollBy(offset, 0);
        } else {
            recyclerView.smoothScrollBy(0, offset);
        }
    }
}
