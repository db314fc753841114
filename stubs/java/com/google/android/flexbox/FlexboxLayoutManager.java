// Stand-in for the flexbox-layout library (com.google.android.flexbox): a RecyclerView.LayoutManager that lays
// items left to right in rows packed at the start, starting a new row when an item does not fit (FlexWrap.WRAP),
// and scrolls the rows vertically. Only FlexDirection.ROW and JustifyContent.FLEX_START are laid out.
package com.google.android.flexbox;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlexboxLayoutManager extends RecyclerView.LayoutManager {
    private int flexDirection = FlexDirection.ROW;
    private int flexWrap = FlexWrap.WRAP;
    private int justifyContent = JustifyContent.FLEX_START;
    /** Where each item goes, in the coordinates of the unscrolled content. */
    private final List<Rect> frames = new ArrayList<>();
    private int contentHeight;
    private int scrollOffset;

    public FlexboxLayoutManager(Context context) {
    }

    public int getFlexDirection() {
        return flexDirection;
    }

    public void setFlexDirection(int flexDirection) {
        this.flexDirection = flexDirection;
        requestLayout();
    }

    public int getFlexWrap() {
        return flexWrap;
    }

    public void setFlexWrap(int flexWrap) {
        this.flexWrap = flexWrap;
        requestLayout();
    }

    public int getJustifyContent() {
        return justifyContent;
    }

    public void setJustifyContent(int justifyContent) {
        this.justifyContent = justifyContent;
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        frames.clear();
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int x = left;
        int lineTop = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            int width = getDecoratedMeasuredWidth(view) + params.leftMargin + params.rightMargin;
            int height = getDecoratedMeasuredHeight(view) + params.topMargin + params.bottomMargin;
            if (flexWrap == FlexWrap.WRAP && x > left && x + width > right) {
                x = left;
                lineTop += lineHeight;
                lineHeight = 0;
            }
            frames.add(new Rect(x + params.leftMargin, lineTop + params.topMargin,
                    x + width - params.rightMargin, lineTop + height - params.bottomMargin));
            x += width;
            lineHeight = Math.max(lineHeight, height);
            detachAndScrapView(view, recycler);
        }
        contentHeight = lineTop + lineHeight + getPaddingBottom();
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll()));
        fill(recycler);
    }

    private int maxScroll() {
        return Math.max(0, contentHeight - getHeight());
    }

    /** Attaches the items that show at the current scroll offset; the others are recycled. */
    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        boolean measuring = getHeightMode() == View.MeasureSpec.UNSPECIFIED;
        int bottom = measuring ? Integer.MAX_VALUE : scrollOffset + getHeight();
        for (int i = 0; i < frames.size(); i++) {
            Rect frame = frames.get(i);
            if (frame.bottom < scrollOffset || frame.top > bottom) {
                continue;
            }
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            // Each item keeps its measured height and sits at the top of its row. The library's
            // default alignItems stretches items to the row's height.
            layoutDecorated(view, frame.left, frame.top - scrollOffset,
                    frame.left + getDecoratedMeasuredWidth(view), frame.top - scrollOffset + getDecoratedMeasuredHeight(view));
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
    }

    /**
     * Only finger scrolling is handled. scrollToPosition and smoothScrollToPosition are not
     * overridden, so they fall to the LayoutManager defaults, which do nothing, unlike the
     * library.
     */
    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int target = Math.max(0, Math.min(scrollOffset + dy, maxScroll()));
        int consumed = target - scrollOffset;
        if (consumed != 0) {
            scrollOffset = target;
            fill(recycler);
        }
        return consumed;
    }
}
