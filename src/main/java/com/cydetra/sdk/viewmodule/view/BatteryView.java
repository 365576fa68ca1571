/*
 * Draws a battery icon: a background body, a fill bar whose width follows progress / maxProgress,
 * an outer border with an inner outline, and a terminal on the right. onSizeChanged derives every
 * stroke width and size from the view width. onDraw reapplies those fields and the color fields to
 * the paints on each frame. The color, max and radius setters only store values, while setProgress
 * and setProgressWithColor also invalidate.
 */
package com.cydetra.sdk.viewmodule.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.View;

public class BatteryView extends View {

    private int outerBorderColor = 0xff000000;
    private float outerBorderWidth = 2.0f;
    private int innerBorderColor = 0xffffffff;
    private float innerBorderWidth = 1.0f;
    private int batteryFillColor = 0xff00ff00;
    private int batteryNoneColor = 0xffcccccc;
    private int headColor = 0xff000000;
    /**
     * Right and bottom edges of the outer border's centerline; they are set in onSizeChanged and
     * stay zero until then.
     */
    private float batteryRight = 0.0f;
    private float batteryBottom = 0.0f;
    private float headWidth = 2.0f;
    private float headHeight = 4.0f;
    private int progress = 50;
    private int maxProgress = 100;
    private boolean outerBorderIsRoundRect = true;
    private float outerRoundRectRadius = 10.0f;

    private RectF outerBorderRect;
    private Paint outerBorderPaint;
    private Paint headPaint;
    private RectF headRect;

    private Paint fillPaint;
    private Paint nonePaint;
    private RectF innerBorderRect;
    private Paint innerBorderPaint;
    private RectF fillRect;
    private RectF noneRect;

    public BatteryView(Context context) {
        this(context, null);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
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
        outerBorderPaint.setStyle(Paint.Style.STROKE);

        innerBorderPaint = new Paint();
        innerBorderPaint.setColor(innerBorderColor);
        innerBorderPaint.setStrokeWidth(innerBorderWidth);
        innerBorderPaint.setStyle(Paint.Style.STROKE);

        headPaint = new Paint();
        headPaint.setColor(headColor);
        headPaint.setStyle(Paint.Style.FILL);

        fillPaint = new Paint();
        fillPaint.setColor(batteryFillColor);
        fillPaint.setStyle(Paint.Style.FILL);

        nonePaint = new Paint();
        nonePaint.setColor(batteryNoneColor);
        nonePaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Sizes are the width divided by a dp length in pixels. At density 2 with w = 200 and h = 100:
     * 8dp = 16px, so outerBorderWidth = 12.5, innerBorderWidth = 5, headWidth = 20, headHeight =
     * 40, batteryRight = 200 - 20 - 6.25 = 173.75, batteryBottom = 93.75, and the radius is 6.25.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        outerBorderWidth = w / dpToPx(getContext(), 8);
        innerBorderWidth = w / dpToPx(getContext(), 20);
        headWidth = w / dpToPx(getContext(), 5);
        headHeight = w / dpToPx(getContext(), 2.5f);
        batteryRight = getWidth() - headWidth - outerBorderWidth / 2;
        batteryBottom = getHeight() - outerBorderWidth / 2;
        // This replaces any radius set earlier through setOuterRoundRectWidth.
        outerRoundRectRadius = w / dpToPx(getContext(), 16);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The fill is drawn first so the border strokes cover its edges; the head is drawn last.
        drawBattery(canvas);
        drawOuterBorder(canvas);
        drawHead(canvas);
    }

    private void drawOuterBorder(Canvas canvas) {
        outerBorderPaint.setStrokeWidth(outerBorderWidth);
        innerBorderPaint.setStrokeWidth(innerBorderWidth);
        outerBorderPaint.setColor(outerBorderColor);
        innerBorderPaint.setColor(innerBorderColor);
        canvas.save();
        // A stroke is centered on its rectangle, so insetting by half the stroke width keeps it
        // inside the view: a 12.5 stroke on a 6.25 inset covers 0 to 12.5.
        outerBorderRect.set(outerBorderWidth / 2,
                outerBorderWidth / 2,
                batteryRight,
                batteryBottom);
        if (outerBorderIsRoundRect) {
            canvas.drawRoundRect(outerBorderRect,
                    outerRoundRectRadius,
                    outerRoundRectRadius,
                    outerBorderPaint);
        } else {
            canvas.drawRect(outerBorderRect, outerBorderPaint);
        }
        // The inner outline starts at the inner edge of the outer stroke, on the same rectangle
        // that drawBattery fills.
        innerBorderRect.set(outerBorderWidth,
                outerBorderWidth,
                batteryRight - outerBorderWidth / 2,
                batteryBottom - outerBorderWidth / 2);
        canvas.drawRect(innerBorderRect, innerBorderPaint);
        canvas.restore();
    }

    private void drawHead(Canvas canvas) {
        headPaint.setColor(headColor);
        canvas.save();
        // With the example sizes the head spans x 180 to 200, ending exactly at the view width,
        // and y 30 to 70, centered on (93.75 + 6.25) / 2 = 50.
        float left = batteryRight + outerBorderWidth / 2;
        float top = (batteryBottom + outerBorderWidth / 2) / 2 - headHeight / 2;
        headRect.set(left,
                top,
                left + headWidth,
                top + headHeight);
        canvas.drawRect(headRect,headPaint);
        canvas.restore();
    }

    private void drawBattery(Canvas canvas) {
        fillPaint.setColor(batteryFillColor);
        nonePaint.setColor(batteryNoneColor);
        canvas.save();
        noneRect.set(outerBorderWidth,
                outerBorderWidth,
                batteryRight - outerBorderWidth / 2,
                batteryBottom - outerBorderWidth / 2);
        canvas.drawRect(noneRect, nonePaint);
        float left = outerBorderWidth;
        float top = outerBorderWidth;
        float right = batteryRight - outerBorderWidth / 2;
        float bottom = batteryBottom - outerBorderWidth / 2;
        // Only the upper bound is clamped, and the clamp writes back into the progress field.
        if (progress > maxProgress) {
            progress = maxProgress;
        }
        // The fill width is truncated to whole pixels before left is added. Example: the interior
        // from 12.5 to 167.5 is 155 wide; progress 50 of 100 gives 77.5, cut to 77, so the fill
        // ends at 89.5.
        right = (int) ((right - left) * ((float) progress / maxProgress)) + left;
        fillRect.set(left,
                top,
                right,
                bottom);
        canvas.drawRect(fillRect, fillPaint);
        canvas.restore();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * The scheme depends on the raw progress, not on the fraction. A progress of 25 or less colors
     * the fill, head and border red; above 25 they are green; the body is white in both cases.
     * With maxProgress 200, a progress of 25 is 12.5% and still red.
     */
    public void setProgressWithColor(int progress) {
        this.progress = progress;
        if (progress <= 25) {
            setBatteryFillColor(0xffff0000);
            setHeadColor(0xffff0000);
            setOuterBorderColor(0xffff0000);
            setBatteryNoneColor(0xffffffff);
        } else {
            setBatteryFillColor(0xff00ff00);
            setHeadColor(0xff00ff00);
            setOuterBorderColor(0xff00ff00);
            setBatteryNoneColor(0xffffffff);
        }
        invalidate();
    }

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

    /**
     * Stores the corner radius in pixels; the next onSizeChanged overwrites it.
     */
    public void setOuterRoundRectWidth(int outerRoundRectWidth) {
        this.outerRoundRectRadius = outerRoundRectWidth;
    }

    /**
     * Multiplies by display density, so 8dp at density 2.0 is 16px.
     */
    public float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
