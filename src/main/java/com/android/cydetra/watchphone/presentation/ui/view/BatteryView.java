/*
 * Draws a battery icon: a grey empty area, a fill bar sized by progress out of maxProgress, an
 * outer border (rounded or square) lined by a thinner inner border, and a small head on the right.
 * onSizeChanged derives every stroke width, the head size, the body edges and the corner radius
 * from the view width, and onDraw only reads them. Until the first size pass, drawing uses the
 * field defaults and zero body edges. The colour setters only store values; the draw helpers copy
 * them into the paints on every frame, so a change shows only after a redraw, such as the
 * invalidate in setProgress.
 */
package com.android.cydetra.watchphone.presentation.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.View;

public class BatteryView extends View {

    private Paint outerBorderPaint;
    private int outerBorderColor = Color.BLACK;
    /**
     * Default only until onSizeChanged recomputes it from the width.
     */
    private float outerBorderWidth = 2;
    private RectF outerBorderRect;

    private Paint innerBorderPaint;
    private int innerBorderColor = Color.WHITE;
    private float innerBorderWidth = 1;
    private RectF innerBorderRect;

    private Paint headPaint;
    private RectF headRect;
    private int headColor = Color.BLACK;

    private Paint fillPaint;
    private RectF fillRect;
    private int batteryFillColor = Color.GREEN;

    private Paint nonePaint;
    private RectF noneRect;
    private int batteryNoneColor = Color.LTGRAY;

    /**
     * Right and bottom edges of the outer border, inset by half its stroke so the stroke stays
     * inside the view; the head is placed to the right of bodyRight.
     */
    private float bodyRight = 0;
    private float bodyBottom = 0;

    private float headWidth = 2;
    private float headHeight = 4;

    /**
     * Measured against maxProgress; drawFill clamps values above the maximum and writes the clamp
     * back to this field.
     */
    private int progress = 50;
    private int maxProgress = 100;

    //外边框是否是圆角矩形
    private boolean outerBorderIsRoundRect = true;
    //外边框圆角矩形的半径
    private float outerRoundRectRadius = 10;

    public BatteryView(Context context) {
        this(context, null);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        outerBorderRect = new RectF();
        innerBorderRect = new RectF();
        headRect = new RectF();
        fillRect = new RectF();
        noneRect = new RectF();
        initPaints();
    }

    private void initPaints() {
        outerBorderPaint = new Paint();
        outerBorderPaint.setColor(outerBorderColor);
        outerBorderPaint.setStrokeWidth(outerBorderWidth);
        outerBorderPaint.setStyle(Style.STROKE);

        innerBorderPaint = new Paint();
        innerBorderPaint.setColor(innerBorderColor);
        innerBorderPaint.setStrokeWidth(innerBorderWidth);
        innerBorderPaint.setStyle(Style.STROKE);

        headPaint = new Paint();
        headPaint.setColor(headColor);
        headPaint.setStyle(Style.FILL);

        fillPaint = new Paint();
        fillPaint.setColor(batteryFillColor);
        fillPaint.setStyle(Style.FILL);

        nonePaint = new Paint();
        nonePaint.setColor(batteryNoneColor);
        nonePaint.setStyle(Style.FILL);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Each size is the width divided by a density-scaled constant. At w=160 px and density 2:
        // outer stroke 160/16=10, inner stroke 160/40=4, head 160/10=16 wide and 160/5=32 tall,
        // corner radius 160/32=5.
        outerBorderWidth = w / dpToPx(getContext(), 8);
        innerBorderWidth = w / dpToPx(getContext(), 20);
        headWidth = w / dpToPx(getContext(), 5);
        headHeight = w / dpToPx(getContext(), 2.5f);

        // The head width and half the outer stroke are reserved on the right; with the numbers
        // above, bodyRight = 160-16-5 = 139.
        bodyRight = getWidth() - headWidth - outerBorderWidth / 2;
        bodyBottom = getHeight() - outerBorderWidth / 2;
        //圆角半径
        outerRoundRectRadius = w / dpToPx(getContext(), 16);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The fill is drawn first so the border strokes cover its edges; the head comes last.
        drawFill(canvas);
        drawOuterBorder(canvas);
        drawHead(canvas);
    }

    private void drawOuterBorder(Canvas canvas) {
        outerBorderPaint.setStrokeWidth(outerBorderWidth);
        innerBorderPaint.setStrokeWidth(innerBorderWidth);

        outerBorderPaint.setColor(outerBorderColor);
        innerBorderPaint.setColor(innerBorderColor);

        //外边框
        canvas.save();
        // A stroke is centred on the rectangle edge, so a half-stroke inset puts the stroke's
        // outer edge at 0.
        outerBorderRect.set(
                outerBorderWidth / 2,
                outerBorderWidth / 2,
                bodyRight,
                bodyBottom
        );

        if (outerBorderIsRoundRect) {
            canvas.drawRoundRect(outerBorderRect, outerRoundRectRadius, outerRoundRectRadius, outerBorderPaint);
        } else {
            canvas.drawRect(outerBorderRect, outerBorderPaint);
        }

        //内边框
        innerBorderRect.set(
                outerBorderWidth,
                outerBorderWidth,
                bodyRight - outerBorderWidth / 2,
                bodyBottom - outerBorderWidth / 2
        );

        // The inner border starts a full outer stroke in, which is the inner edge of the outer
        // stroke, and traces inside it.
        canvas.drawRect(innerBorderRect, innerBorderPaint);
        canvas.restore();
    }

    private void drawHead(Canvas canvas) {
        headPaint.setColor(headColor);

        canvas.save();
        // The head starts at the outer edge of the right border stroke. Its top is half the body's
        // full height minus half the head height, which centres it vertically.
        float headLeft = bodyRight + outerBorderWidth / 2;
        float headTop = ((bodyBottom + outerBorderWidth / 2) / 2) - headHeight / 2;
        headRect.set(
                headLeft,
                headTop,
                headLeft + headWidth,
                headTop + headHeight
        );

        canvas.drawRect(headRect, headPaint);
        canvas.restore();
    }

    private void drawFill(Canvas canvas) {
        fillPaint.setColor(batteryFillColor);
        nonePaint.setColor(batteryNoneColor);

        canvas.save();
        // The empty area covers the same rectangle as the inner border, and the fill is later
        // drawn over its left part.
        noneRect.set(
                outerBorderWidth,
                outerBorderWidth,
                bodyRight - outerBorderWidth / 2,
                bodyBottom - outerBorderWidth / 2
        );
        canvas.drawRect(noneRect, nonePaint);

        float left = outerBorderWidth;
        float top = outerBorderWidth;
        float right = bodyRight - outerBorderWidth / 2;
        float bottom = bodyBottom - outerBorderWidth / 2;

        if (progress > maxProgress) {
            progress = maxProgress;
        }
        // The int cast truncates to whole pixels. With left=10 and right=134 there is 124 px of
        // room, so progress 50 of 100 gives a fill 62 px wide.
        float offSet = (int) ((right - left) * ((float) progress / (float) maxProgress));
        right = left + offSet;

        fillRect.set(left, top, right, bottom);
        canvas.drawRect(fillRect, fillPaint);
        canvas.restore();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * The threshold is compared with the raw progress value, not with a share of maxProgress. At
     * 25 or below, the fill, head and outer border turn red; above it, they turn green. The inner
     * border colour is left unchanged.
     */
    public void setProgressWithColor(int progress) {
        this.progress = progress;
        if (progress <= 25) {
            setBatteryFillColor(Color.RED);
            setHeadColor(Color.RED);
            setOuterBorderColor(Color.RED);
            setBatteryNoneColor(Color.WHITE);
        } else {
            setBatteryFillColor(Color.GREEN);
            setHeadColor(Color.GREEN);
            setOuterBorderColor(Color.GREEN);
            setBatteryNoneColor(Color.WHITE);
        }
        invalidate();
    }

    /**
     * No invalidate here; the new maximum is used at the next draw.
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setOuterBorderColor(@ColorInt int outerBorderColor) {
        this.outerBorderColor = outerBorderColor;
    }

    public void setInnerBorderColor(@ColorInt int innerBorderColor) {
        this.innerBorderColor = innerBorderColor;
    }

    public void setHeadColor(@ColorInt int headColor) {
        this.headColor = headColor;
    }

    public void setBatteryFillColor(@ColorInt int batteryFillColor) {
        this.batteryFillColor = batteryFillColor;
    }

    public void setBatteryNoneColor(@ColorInt int batteryNoneColor) {
        this.batteryNoneColor = batteryNoneColor;
    }

    public void setOuterBorderIsRoundRect(boolean outerBorderIsRoundRect) {
        this.outerBorderIsRoundRect = outerBorderIsRoundRect;
    }

    public void setOuterRoundRectWidth(int width) {
        // The value becomes the corner radius until the next onSizeChanged overwrites it.
        this.outerRoundRectRadius = width;
    }

    //dp转px
    public float dpToPx(Context context, float values) {
        // Multiplies by display density without rounding: 8 dp at density 2 gives 16.
        final float scale = context.getResources().getDisplayMetrics().density;
        return values * scale;
    }
}
