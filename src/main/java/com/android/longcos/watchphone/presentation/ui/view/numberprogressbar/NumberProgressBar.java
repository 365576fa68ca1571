/*
 * Draws a percent bar as a reached line, its percent text, and an unreached line, laid out from
 * the clamped progress on each onDraw. setProgress stores the value, invalidates and then calls
 * the listener if one is set. The reached line and the text share one paint colour, and all sizes
 * scale with the display density.
 */
package com.android.longcos.watchphone.presentation.ui.view.numberprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar with its percent written after the reached part; the listener hears every
 * change of progress.
 */
public class NumberProgressBar extends View {

    /**
     * The range is fixed at 0 to 100, and this value is also passed to the listener as max.
     */
    private static final int MAX = 100;

    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;
    private OnProgressChangeListener listener;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        reachedPaint.setColor(Color.parseColor("#FF5A5F"));
        reachedPaint.setStrokeWidth(3 * density);
        unreachedPaint.setColor(Color.parseColor("#CCCCCC"));
        unreachedPaint.setStrokeWidth(2 * density);
        textPaint.setColor(Color.parseColor("#FF5A5F"));
        textPaint.setTextSize(12 * density);
    }

    public void setOnProgressBarListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the progress (0 to 100) and tells the listener.
     */
    public void setProgress(int progress) {
        // Clamps the value into the range; e.g. 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
        // The listener is called on every call, even when the clamped value matches the old one.
        if (listener != null) {
            listener.onProgressChange(this.progress, MAX);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = progress + "%";
        float textWidth = textPaint.measureText(text);
        // The text's width is left out of the line length so that at 100% the text ends at the
        // right padding.
        float usable = getWidth() - getPaddingLeft() - getPaddingRight() - textWidth;
        float y = getHeight() / 2f;
        // For example, width 200 with no padding and text 30 wide gives usable 170; at progress 50
        // the reached line ends at 85.
        float reachedEnd = getPaddingLeft() + usable * progress / MAX;
        canvas.drawLine(getPaddingLeft(), y, reachedEnd, y, reachedPaint);
        // Ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // until the text is centred on the line.
        canvas.drawText(text, reachedEnd, y - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        canvas.drawLine(reachedEnd + textWidth, y, getWidth() - getPaddingRight(), y, unreachedPaint);
    }
}
