// Stand-in for CarouselLayoutManager (com.azoft.carousellayoutmanager): lays items out in a row
// (or column) around a centre item; scrolling moves a fractional "current position", and with
// circleLayout the positions wrap around so the list has no ends.
package com.azoft.carousellayoutmanager;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CarouselLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = OrientationHelper.HORIZONTAL;
    public static final int VERTICAL = OrientationHelper.VERTICAL;

    /** Called after each child is laid out, to transform it by its distance from the centre. */
    public interface PostLayoutListener {
        /**
         * @param itemPositionToCenterDiff how many items the child is away from the centre
         *                                 (negative before it, 0 at the centre, fractional while
         *                                 scrolling)
         */
        void transformChild(View child, float itemPositionToCenterDiff, int orientation);
    }

    private final int orientation;
    private final boolean circleLayout;
    private PostLayoutListener postLayoutListener;

    /** Scroll position in items; the centre item is the rounded value. */
    private float currentPosition;
    private int pendingPosition = RecyclerView.NO_POSITION;
    /** Distance in pixels between neighbouring item centres (the first item's size). */
    private int spacing;

    public CarouselLayoutManager(int orientation, boolean circleLayout) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("orientation must be HORIZONTAL or VERTICAL");
        }
        this.orientation = orientation;
        this.circleLayout = circleLayout;
    }

    public void setPostLayoutListener(PostLayoutListener postLayoutListener) {
        this.postLayoutListener = postLayoutListener;
        requestLayout();
    }

    /** The adapter position of the item nearest the centre, or NO_POSITION when empty. */
    public int getCenterItemPosition() {
        int count = getItemCount();
        if (count == 0) {
            return RecyclerView.NO_POSITION;
        }
        int centre = Math.round(currentPosition);
        return circleLayout ? wrap(centre, count) : Math.max(0, Math.min(count - 1, centre));
    }

    @Override
    public void scrollToPosition(int position) {
        if (position < 0) {
            throw new IllegalArgumentException("position can't be less than 0. position is : " + position);
        }
        pendingPosition = position;
        requestLayout();
    }

    int getOrientation() {
        return orientation;
    }

    /** Pixels to scroll so that the nearest item sits exactly in the centre. */
    int getOffsetCenterView() {
        return Math.round((Math.round(currentPosition) - currentPosition) * spacing);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == VERTICAL;
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        removeAllViews();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int count = state.getItemCount();
        if (count == 0) {
            removeAndRecycleAllViews(recycler);
            currentPosition = 0;
            return;
        }
        if (pendingPosition != RecyclerView.NO_POSITION) {
            currentPosition = Math.min(pendingPosition, count - 1);
            pendingPosition = RecyclerView.NO_POSITION;
        }
        currentPosition = normalise(currentPosition, count);

        detachAndScrapAttachedViews(recycler);
        View first = recycler.getViewForPosition(0);
        addView(first);
        measureChildWithMargins(first, 0, 0);
        spacing = orientation == HORIZONTAL
                ? getDecoratedMeasuredWidth(first) : getDecoratedMeasuredHeight(first);
        detachAndScrapView(first, recycler);

        fill(recycler, count);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return orientation == HORIZONTAL ? scrollBy(dx, recycler, state) : 0;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return orientation == VERTICAL ? scrollBy(dy, recycler, state) : 0;
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int count = state.getItemCount();
        if (count == 0 || spacing <= 0 || getChildCount() == 0) {
            return 0;
        }
        float target = currentPosition + (float) delta / spacing;
        int consumed = delta;
        if (!circleLayout) {
            float clamped = Math.max(0, Math.min(count - 1, target));
            if (clamped != target) {
                consumed = Math.round((clamped - currentPosition) * spacing);
                target = clamped;
            }
        }
        currentPosition = normalise(target, count);
        fill(recycler, count);
        return consumed;
    }

    /** Lays out the items that can be seen around the centre, after the current position. */
    private void fill(RecyclerView.Recycler recycler, int count) {
        detachAndScrapAttachedViews(recycler);
        int mainSize = orientation == HORIZONTAL
                ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
        int centre = Math.round(currentPosition);
        int side = spacing > 0 ? mainSize / 2 / spacing + 2 : 1;
        int from = centre - side;
        int to = centre + side;
        if (circleLayout) {
            // Each adapter position can be shown once, so at most count items, centred.
            from = Math.max(from, centre - (count - 1) / 2);
            to = Math.min(to, centre + count / 2);
        } else {
            from = Math.max(from, 0);
            to = Math.min(to, count - 1);
        }
        float middleMain = (orientation == HORIZONTAL ? getPaddingLeft() : getPaddingTop()) + mainSize / 2f;
        for (int virtual = from; virtual <= to; virtual++) {
            View child = recycler.getViewForPosition(circleLayout ? wrap(virtual, count) : virtual);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int width = getDecoratedMeasuredWidth(child);
            int height = getDecoratedMeasuredHeight(child);
            float diff = virtual - currentPosition;
            int left;
            int top;
            if (orientation == HORIZONTAL) {
                left = Math.round(middleMain + diff * spacing - width / 2f);
                top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - height) / 2;
            } else {
                top = Math.round(middleMain + diff * spacing - height / 2f);
                left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - width) / 2;
            }
            layoutDecoratedWithMargins(child, left, top, left + width, top + height);
            if (postLayoutListener != null) {
                postLayoutListener.transformChild(child, diff, orientation);
            }
        }
        List<RecyclerView.ViewHolder> leftOver = new ArrayList<>(recycler.getScrapList());
        for (RecyclerView.ViewHolder holder : leftOver) {
            recycler.recycleView(holder.itemView);
        }
    }

    private float normalise(float position, int count) {
        if (circleLayout) {
            float wrapped = position % count;
            return wrapped < 0 ? wrapped + count : wrapped;
        }
        return Math.max(0, Math.min(count - 1, position));
    }

    private static int wrap(int position, int count) {
        int wrapped = position % count;
        return wrapped < 0 ? wrapped + count : wrapped;
    }
}
