/*
 * Draws the theme's listDivider drawable after each RecyclerView child and reserves matching space
 * for it. It works only with a LinearLayoutManager, vertical or horizontal. getItemOffsets adds
 * the divider's height below each item, or its width to the right. onDraw paints the drawable into
 * that gap. Orientation is read from the layout manager on every call, so changing it takes effect
 * on the next layout and draw.
 */
package com.android.longcos.watchphone.presentation.ui.decoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * These match LinearLayoutManager.VERTICAL (1) and HORIZONTAL (0), so they compare directly
     * with getOrientation.
     */
    public static final int VERTICAL = 1;
    public static final int HORIZONTAL = 0;

    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private Drawable divider;

    public DividerItemDecoration(Context context) {
        // Reads android:listDivider from the context's theme and recycles the TypedArray. The
        // theme must define it, otherwise divider is null and the first getIntrinsicHeight or
        // getIntrinsicWidth call fails.
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        divider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
    }

    private int getOrientation(RecyclerView parent) {
        int orientation;
        try {
            // Any other layout manager type turns the ClassCastException into an
            // IllegalStateException that keeps the cause.
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            orientation = layoutManager.getOrientation();
        } catch (ClassCastException e) {
            throw new IllegalStateException("DividerDecoration can only be used with a LinearLayoutManager.", e);
        }
        return orientation;
    }

    // Draws a divider after each child, following the list orientation.
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int orientation = getOrientation(parent);
        // Any orientation other than 1 is treated as horizontal.
        if (orientation == VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int paddingTop = parent.getPaddingTop();
        final int paddingBottom = parent.getHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        View child;
        RecyclerView.LayoutParams params;
        int bottom;
        int top;
        int divideBottom;
        for (int i = 0; i < childCount; i++) {
            child = parent.getChildAt(i);
            params = (RecyclerView.LayoutParams) child.getLayoutParams();
            bottom = child.getBottom();
            // The divider starts at the child's bottom plus its bottom margin and is clamped so it
            // never starts above the top padding. Its end is clamped to the bottom padding edge.
            // For example, with child bottom 200, margin 8, divider height 2 and parent height
            // 1000 with no padding, the bounds run from 208 to 210. A child ending at 999 gets a
            // divider of only 1px.
            top = Math.max(paddingTop, bottom + params.bottomMargin);
            divideBottom = Math.min(paddingBottom, divider.getIntrinsicHeight() + top);
            divider.setBounds(left, top, right, divideBottom);
            divider.draw(c);
        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        final int paddingLeft = parent.getPaddingLeft();
        final int paddingRight = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        View child;
        RecyclerView.LayoutParams params;
        int right;
        int left;
        int divideRight;
        for (int i = 0; i < childCount; i++) {
            child = parent.getChildAt(i);
            params = (RecyclerView.LayoutParams) child.getLayoutParams();
            right = child.getRight();
            // Same clamping on the horizontal axis: the divider begins at the child's right edge
            // plus its right margin and stops at the right padding edge.
            left = Math.max(paddingLeft, right + params.rightMargin);
            divideRight = Math.min(paddingRight, divider.getIntrinsicWidth() + left);
            divider.setBounds(left, top, divideRight, bottom);
            divider.draw(c);
        }
    }

    // Reserves room for the divider after each item.
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int orientation = getOrientation(parent);
        if (orientation == VERTICAL) {
            // Space is added only below or to the right, so the last item also gets a trailing
            // gap, matching onDraw, which draws after every child.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
