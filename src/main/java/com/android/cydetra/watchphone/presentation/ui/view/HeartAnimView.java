/*
 * Animates an electrocardiogram-like trace that draws itself from left to right. onSizeChanged
 * sets 1/50-of-view units and marks the path dirty. onDraw then rebuilds the full path once, with
 * the origin at the left vertical middle and y pointing up, and on every frame strokes only the
 * leading fraction of its length given by progress. startAnimation sweeps progress from 0 to 1
 * every 2.5 s and repeats, invalidating on each step. stopAnimation leaves the whole trace
 * showing, and setDrawEnabled(false) makes onDraw draw nothing. onDraw needs onSizeChanged to have
 * run first, because heartPath and pathMeasure are created there.
 */
package com.android.cydetra.watchphone.presentation.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.View;

public class HeartAnimView extends View {
    private Paint linePaint;
    /**
     * Integer units: a 300×200 px view gives unitWidth 6 and unitHeight 4; a side under 50 px
     * gives 0 and flattens the trace on that axis.
     */
    private int unitWidth;
    private int unitHeight;
    private Path heartPath;
    private Path segmentPath;
    private PathMeasure pathMeasure;
    private float pathLength;
    /**
     * Set by onSizeChanged and cleared by onDraw once heartPath is rebuilt for the new units.
     */
    private boolean pathDirty = true; // 路径属性更新

    /**
     * Fraction of the path length to draw, from 0 to 1.
     */
    private float progress = 0;//动画进度
    private ValueAnimator animator;
    private boolean drawEnabled = true;

    public HeartAnimView(Context context) {
        this(context, null);
    }

    public HeartAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeartAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.RED);
        linePaint.setStrokeWidth(dpToPx(2f));
        segmentPath = new Path();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        unitWidth = getWidth() / 50;
        unitHeight = getHeight() / 50;
        //创建心电图实例
        heartPath = new Path();
        pathMeasure = new PathMeasure();
        pathDirty = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawEnabled) {
            // getSegment appends to its destination, so the previous frame's segment must be
            // cleared first.
            segmentPath.reset();
            float stop;
            canvas.save();
            //坐标原点移至左侧垂直中点，y轴向上
            canvas.translate(0, getHeight() / 2);
            // After the translate, this flip makes a positive dy in the path rise above the
            // midline; the path starts at (0,0), the left middle.
            canvas.scale(1, -1);
            if (pathDirty) {
                pathDirty = false;//更新属性
                // Every segment below is appended, so without the reset a rebuild would add a
                // second copy after the old one.
                heartPath.reset();
                // 逐段绘制心电图路径（折线与二次贝塞尔曲线）
                heartPath.rLineTo(2 * unitWidth, 0);
                // Each offset is relative to the end of the previous segment; with unitHeight 4
                // this step climbs 12 px.
                heartPath.rLineTo(unitWidth, 3 * unitHeight);
                heartPath.rLineTo(unitWidth, -3 * unitHeight);
                heartPath.rLineTo((float) (0.8 * unitWidth), 0);
                heartPath.rLineTo((float) (0.8 * unitWidth), -2 * unitHeight);
                heartPath.rLineTo((float) (0.5 * unitWidth), 2 * unitHeight);
                // Tall spike: up 12 units, down 18, then up 6 in the next step, ending back on the
                // midline (12-18+6=0).
                heartPath.rLineTo(unitWidth, 12 * unitHeight);
                heartPath.rLineTo(unitWidth, -18 * unitHeight);
                heartPath.rLineTo(unitWidth, 6 * unitHeight);
                heartPath.rLineTo(unitWidth, 0);
                heartPath.rLineTo(unitWidth, unitHeight);
                heartPath.rLineTo(unitWidth, -unitHeight);
                heartPath.rLineTo(unitWidth, 0);
                heartPath.rLineTo((float) (0.5 * unitWidth), -unitHeight);
                heartPath.rLineTo((float) (0.5 * unitWidth), unitHeight);
                heartPath.rLineTo((float) (0.5 * unitWidth), 0);
                heartPath.rLineTo(unitWidth, 2 * unitWidth);
                heartPath.rLineTo(unitWidth, -2 * unitWidth);
                heartPath.rLineTo((float) (0.5 * unitWidth), -unitHeight);
                heartPath.rLineTo((float) (0.5 * unitWidth), unitHeight);
                heartPath.rLineTo(unitWidth, 0);
                heartPath.rLineTo(unitWidth * 1, -unitHeight);
                heartPath.rLineTo(unitWidth * 1, unitHeight);
                heartPath.rLineTo((float) (0.5 * unitWidth), -unitHeight);
                heartPath.rLineTo((float) (0.5 * unitWidth), unitHeight);
                heartPath.rLineTo((float) (0.5 * unitWidth), -unitHeight);
                heartPath.rLineTo((float) (0.5 * unitWidth), unitHeight);
                heartPath.rLineTo((float) (0.5 * unitWidth), -unitHeight);
                heartPath.rLineTo((float) (0.5 * unitWidth), unitHeight);
                heartPath.rLineTo((float) (0.5 * unitWidth), -unitHeight);
                heartPath.rLineTo((float) (0.5 * unitWidth), unitHeight);
                // Four relative quadratic curves. Their end points add up to x -6+6+6-4.6 = 1.4
                // units and y 16+0.4+1.6-18 = 0, so the loop finishes on its starting height, 1.4
                // units to the right.
                heartPath.rQuadTo(-8 * unitWidth, 10 * unitHeight, -6 * unitWidth, 16 * unitHeight);
                heartPath.rQuadTo(2 * unitWidth, 6 * unitHeight, 6 * unitWidth, (float) (0.4 * unitHeight));
                heartPath.rQuadTo((float) (1.8 * unitWidth), 6 * unitHeight, 6 * unitWidth, (float) (1.6 * unitHeight));
                heartPath.rQuadTo(3 * unitWidth, -6 * unitHeight, (float) (-4.6 * unitWidth), -18 * unitHeight);
                heartPath.rLineTo((float) (0.5 * unitWidth), -unitHeight);
                heartPath.rLineTo((float) (0.5 * unitWidth), unitHeight);
                heartPath.rLineTo(unitWidth, 0);
                heartPath.rLineTo((float) (0.5 * unitWidth), -unitHeight);
                heartPath.rLineTo((float) (0.5 * unitWidth), unitHeight);
                heartPath.rLineTo((float) (0.5 * unitWidth), -unitHeight);
                heartPath.rLineTo((float) (0.5 * unitWidth), unitHeight);
                heartPath.rLineTo((float) (0.5 * unitWidth), -unitHeight);
                heartPath.rLineTo((float) (0.5 * unitWidth), unitHeight);
                heartPath.rLineTo(unitWidth, -2 * unitWidth);
                heartPath.rLineTo(unitWidth, 2 * unitWidth);
                heartPath.rLineTo((float) (0.5 * unitWidth), -unitHeight);
                heartPath.rLineTo((float) (0.5 * unitWidth), unitHeight);
                heartPath.rLineTo((float) (0.5 * unitWidth), -unitHeight);
                heartPath.rLineTo((float) (0.5 * unitWidth), unitHeight);
                heartPath.rLineTo(unitWidth, 0);
                heartPath.rLineTo(unitWidth * 1, unitHeight);
                heartPath.rLineTo(unitWidth * 1, -unitHeight);
                heartPath.rLineTo(unitWidth, 0);
                heartPath.rLineTo((float) (0.5 * unitWidth), unitHeight);
                heartPath.rLineTo((float) (0.5 * unitWidth), -unitHeight);
                heartPath.rLineTo((float) (0.5 * unitWidth), unitHeight);
                heartPath.rLineTo((float) (0.5 * unitWidth), -unitHeight);
            }

            // forceClosed false measures the open trace, without a closing segment back to the
            // start.
            pathMeasure.setPath(heartPath, false);
            pathLength = pathMeasure.getLength();//取的路径长度
            // With a 400 px path and progress 0.5, the first 200 px is copied into segmentPath and
            // stroked.
            stop = progress * pathLength;
            pathMeasure.getSegment(0, stop, segmentPath, false);
            canvas.drawPath(segmentPath, linePaint);

            canvas.restore();

        }
    }

    //开始动画
    public void startAnimation() {
        //设置属性动画
        if (animator != null) {
            // Cancelling the earlier animator keeps two animators from both writing progress.
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0, 1);
        //刷新动画进度
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofFloat yields a Float, which is unboxed into the 0–1 progress.
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.setDuration(2500);
        // With infinite restart, the trace empties and regrows every 2.5 s until stopAnimation or
        // another start.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.start();

    }

    public void stopAnimation() {
        // This acts only on a running animator; setting progress to 1 leaves the complete trace on
        // screen.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
            progress = 1;
            postInvalidate();
        }
    }

    public void setDrawEnabled(boolean drawOr) {
        // When false, onDraw skips all drawing, although a running animator keeps invalidating.
        this.drawEnabled = drawOr;
        invalidate();
    }

    public void setLineColor(@ColorInt int color) {
        if (linePaint != null) {
            linePaint.setColor(color);
            // postInvalidate schedules the redraw so the new colour is used, and it may be called
            // off the UI thread.
            postInvalidate();//刷新UI
        }
    }

    private float dpToPx(float dp) {
        float dpi = getResources().getDisplayMetrics().density;
        // The 0.5 is added without truncation, so 2 dp at density 2 gives 4.5 px.
        return (dp * dpi) + 0.5f;
    }
}
