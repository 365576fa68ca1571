/*
 * Keeps the wheel's state in one pixel offset, scrollOffset, from which the centred item, the rows
 * drawn and the reported selection are all derived by dividing by itemHeight. Dragging moves that
 * offset directly. On release a Scroller flings or glides it to an end snapped to a whole item,
 * and computeScroll drives the Scroller each frame, then fixes selectedItemPosition and tells the
 * listener. Setters for data, position and cyclic mode stop any animation and place the offset at
 * once, without telling the listener.
 */
package com.cydetra.sdk.viewmodule.view.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items. It scrolls and flings under the finger, settles on the item
 * nearest its centre and then reports that item to its {@link OnItemSelectedListener}.
 */
public class WheelPicker extends View {

    /**
     * Told the position the wheel came to rest on after the user scrolled it.
     */
    public interface OnItemSelectedListener {
        /**
         * Called at the end of every settle that follows a touch, even when the wheel comes back
         * to the item it showed before; data is the list element at position.
         */
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private static final int VISIBLE_ITEM_COUNT = 7;
    private static final int SETTLE_DURATION_MS = 250;

    /**
     * A raw list: items are shown through String.valueOf, so any object works and a null item
     * shows as the text null.
     */
    private List data = new ArrayList();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;

    private int itemTextColor = Color.GRAY;
    private int selectedItemTextColor = Color.BLACK;
    /**
     * Height of one row in pixels, derived from the text size and at least 1, so the divisions by
     * it in positionAt and alignedOffset stay defined once the constructor has run.
     */
    private int itemHeight;
    private boolean curved;
    private boolean cyclic;

    /** Pixels scrolled from item 0 to the centre; item i is centred when it equals i * itemHeight. */
    private int scrollOffset;
    private int selectedItemPosition;
    private float lastTouchY;
    private float downTouchY;
    private boolean dragging;
    private boolean settling;

    private OnItemSelectedListener onItemSelectedListener;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        paint.setTextAlign(Paint.Align.CENTER);
        applyTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * The list is kept, not copied: a caller that changes it and sets it again sees its changes.
     * The selection stays where it was if it still fits, otherwise it moves to the last item.
     */
    public void setData(List data) {
        this.data = data == null ? new ArrayList() : data;
        // Stops any fling first, or computeScroll would keep moving the offset over the old list's
        // range and then report an item of the new one.
        scroller.forceFinished(true);
        settling = false;
        moveTo(selectedItemPosition);
        requestLayout();
        invalidate();
    }

    public List getData() {
        return data;
    }

    public void setSelectedItemPosition(int position) {
        scroller.forceFinished(true);
        settling = false;
        // Places the wheel at once, without an animation and without calling the listener;
        // out-of-range positions are clamped as in setData.
        moveTo(position);
        invalidate();
    }

    /**
     * The item at the centre of the wheel now, which may differ from the one last reported while
     * the wheel is still moving.
     */
    public int getCurrentItemPosition() {
        return positionAt(scrollOffset);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    /** Draws the items as if printed on a drum, smaller and fainter away from the centre. */
    public void setCurved(boolean curved) {
        this.curved = curved;
        invalidate();
    }

    /** Text size in pixels. */
    public void setItemTextSize(int size) {
        applyTextSize(size);
        requestLayout();
        invalidate();
    }

    public void setSelectedItemTextColor(int color) {
        this.selectedItemTextColor = color;
        invalidate();
    }

    /** In a cyclic wheel the first item follows the last one. */
    protected void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        // Re-centres on the stored selection, which also pulls back an offset that a cyclic wheel
        // had left outside 0 to maxOffset.
        moveTo(selectedItemPosition);
        invalidate();
    }

    private void applyTextSize(float size) {
        // The centred item is read before itemHeight changes, and scrollOffset is rebuilt from it
        // afterwards, so a new text size keeps the same item in the middle.
        int position = getCurrentItemPositionSafe();
        paint.setTextSize(size);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Where no font metrics are known the text size stands for the line height.
        float lineHeight = Math.max(metrics.descent - metrics.ascent, size);
        // Rows are 1.8 line heights; example: a 24-pixel line gives ceil(43.2) = 44 pixels.
        itemHeight = Math.max(1, (int) Math.ceil(lineHeight * 1.8f));
        scrollOffset = position * itemHeight;
    }

    private int getCurrentItemPositionSafe() {
        // During the constructor's first call itemHeight is still 0, and dividing by it gives no
        // usable position, so the stored selection is used instead.
        return itemHeight == 0 ? selectedItemPosition : getCurrentItemPosition();
    }

    private void moveTo(int position) {
        int size = data.size();
        // Example with 5 items: 9 becomes 4 and -2 becomes 0; an empty list gives 0.
        int target = size == 0 ? 0 : Math.max(0, Math.min(position, size - 1));
        selectedItemPosition = target;
        scrollOffset = target * itemHeight;
    }

    private int positionAt(int offset) {
        int size = data.size();
        if (size == 0) {
            return 0;
        }
        // Rounding picks the nearest row: with 44-pixel rows an offset of 70 is 1.59 rows and
        // gives 2.
        int index = Math.round(offset / (float) itemHeight);
        if (cyclic) {
            // Wraps negative indexes too: with 5 items, -1 gives 4 and 7 gives 2.
            return ((index % size) + size) % size;
        }
        return Math.max(0, Math.min(index, size - 1));
    }

    private int minOffset() {
        // A cyclic wheel has no ends; half the int range leaves room for scrollOffset minus a drag
        // step, and for the Scroller, without overflowing.
        return cyclic ? Integer.MIN_VALUE / 2 : 0;
    }

    private int maxOffset() {
        // The offset that centres the last item; example: 5 items of 44 pixels give 176, and an
        // empty list gives 0.
        return cyclic ? Integer.MAX_VALUE / 2 : Math.max(0, data.size() - 1) * itemHeight;
    }

    private int clampOffset(int offset) {
        return Math.max(minOffset(), Math.min(offset, maxOffset()));
    }

    private int alignedOffset(int offset) {
        // Snaps to the nearest whole row, then keeps it inside the wheel's range, so every drag,
        // fling and tap ends exactly on an item.
        return clampOffset(Math.round(offset / (float) itemHeight) * itemHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At least the width of four digits, so a short or empty list still gets a usable width.
        float widest = textWidth("0000");
        for (Object item : data) {
            widest = Math.max(widest, textWidth(String.valueOf(item)));
        }
        int width = (int) Math.ceil(widest) + getPaddingLeft() + getPaddingRight();
        int height = VISIBLE_ITEM_COUNT * itemHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    private float textWidth(String text) {
        // Where no glyph widths are known each character counts as 0.6 of the text size.
        return Math.max(paint.measureText(text), text.length() * paint.getTextSize() * 0.6f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = data.size();
        int contentTop = getPaddingTop();
        int contentHeight = getHeight() - contentTop - getPaddingBottom();
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = contentTop + contentHeight / 2f;
        float radius = contentHeight / 2f;
        float baseTextSize = paint.getTextSize();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Negating half of ascent plus descent moves the baseline down so that the middle of the
        // text sits on the row's y.
        float baselineShift = -(metrics.ascent + metrics.descent) / 2f;

        if (size > 0) {
            int current = getCurrentItemPosition();
            // Covers the rows within half the content height on either side of the centre, plus
            // one spare each way; example: offset 88, radius 154 and 44-pixel rows give rows -3 to
            // 7.
            int first = (int) Math.floor((scrollOffset - radius) / itemHeight) - 1;
            int last = (int) Math.ceil((scrollOffset + radius) / itemHeight) + 1;
            canvas.save();
            canvas.clipRect(getPaddingLeft(), contentTop, getWidth() - getPaddingRight(),
                    contentTop + contentHeight);
            for (int i = first; i <= last; i++) {
                if (!cyclic && (i < 0 || i >= size)) {
                    continue;
                }
                int index = ((i % size) + size) % size;
                float distance = i * itemHeight - scrollOffset;
                float y = centerY + distance;
                float scale = 1f;
                if (curved && radius > 0) {
                    // The row's distance becomes an angle on a drum whose radius is half the
                    // content height; rows at 90 degrees or more are behind the drum and skipped.
                    double angle = distance / radius;
                    if (Math.abs(angle) >= Math.PI / 2) {
                        continue;
                    }
                    y = centerY + (float) (radius * Math.sin(angle));
                    scale = (float) Math.cos(angle);
                }
                // Size runs from 60 to 100 percent and alpha from 30 to 100 percent; example: at
                // 60 degrees cos is 0.5, which gives 80 percent size and alpha 165.
                paint.setTextSize(baseTextSize * (curved ? 0.6f + 0.4f * scale : 1f));
                // The distance test limits the highlight to the copy nearest the centre, since a
                // cyclic wheel can draw the same index more than once.
                paint.setColor(index == current && Math.abs(distance) < itemHeight
                        ? selectedItemTextColor : itemTextColor);
                paint.setAlpha((int) (255 * (curved ? 0.3f + 0.7f * scale : 1f)));
                canvas.drawText(String.valueOf(data.get(index)), centerX, y + baselineShift * scale, paint);
            }
            canvas.restore();
            // The paint is shared with the lines drawn below, so its size and alpha go back to the
            // base values.
            paint.setTextSize(baseTextSize);
            paint.setAlpha(255);
        }

        // Lines above and below the centre row mark where the selection is read.
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(1);
        float half = itemHeight / 2f;
        canvas.drawLine(getPaddingLeft(), centerY - half, getWidth() - getPaddingRight(), centerY - half, paint);
        canvas.drawLine(getPaddingLeft(), centerY + half, getWidth() - getPaddingRight(), centerY + half, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the parent take the gesture when the wheel is disabled or has
        // nothing to scroll.
        if (!isEnabled() || data.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                scroller.forceFinished(true);
                settling = false;
                lastTouchY = downTouchY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getY() - downTouchY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // Only whole pixels are taken, the rest waits for the next move.
                    int dy = Math.round(event.getY() - lastTouchY);
                    // Moving the finger down makes dy positive and lowers the offset, which brings
                    // earlier items to the centre.
                    scrollOffset = clampOffset(scrollOffset - dy);
                    lastTouchY += dy;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocity = (int) velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        // The velocity is negated because the offset falls as the finger moves
                        // down; the fling stays within the wheel's range, and its end point is
                        // snapped to an item.
                        scroller.fling(0, scrollOffset, 0, -velocity, 0, 0, minOffset(), maxOffset());
                        scroller.setFinalY(alignedOffset(scroller.getFinalY()));
                    } else {
                        scroller.startScroll(0, scrollOffset, 0,
                                alignedOffset(scrollOffset) - scrollOffset, SETTLE_DURATION_MS);
                    }
                } else {
                    // A tap above or below the centre row moves the wheel to the item tapped.
                    float centerY = getPaddingTop()
                            + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                    // Example: a tap 100 pixels below the centre with 44-pixel rows is 2.27 rows,
                    // which rounds to 2 and moves the wheel two items on.
                    int steps = Math.round((event.getY() - centerY) / itemHeight);
                    int target = alignedOffset(scrollOffset + steps * itemHeight);
                    scroller.startScroll(0, scrollOffset, 0, target - scrollOffset, SETTLE_DURATION_MS);
                }
                releaseVelocityTracker();
                settling = true;
                postInvalidateOnAnimation();
                return true;
            case MotionEvent.ACTION_CANCEL:
                releaseVelocityTracker();
                scroller.startScroll(0, scrollOffset, 0,
                        alignedOffset(scrollOffset) - scrollOffset, SETTLE_DURATION_MS);
                settling = true;
                postInvalidateOnAnimation();
                return true;
            default:
                return true;
        }
    }

    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public void computeScroll() {
        // The framework calls this on every draw, so without the flag each redraw after a settle
        // would snap and report again.
        if (!settling) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            scrollOffset = scroller.getCurrY();
            postInvalidateOnAnimation();
            return;
        }
        settling = false;
        scrollOffset = alignedOffset(scrollOffset);
        // Example of the fold: with 5 items of 44 pixels, offset -44 is index -1, which is
        // position 4, and the offset becomes 176.
        int position = getCurrentItemPosition();
        // A cyclic wheel folds its offset back so it never runs out of range.
        scrollOffset = position * itemHeight;
        selectedItemPosition = position;
        invalidate();
        // The size test skips the call for an empty list, where positionAt gives 0; the listener
        // is told even if the position did not change.
        if (onItemSelectedListener != null && position < data.size()) {
            onItemSelectedListener.onItemSelected(this, data.get(position), position);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Returns the tracker to the platform's pool if the view goes away in the middle of a
        // gesture.
        releaseVelocityTracker();
    }
}
