/*
 * Stand-in for SpinKit's FadingCircle (not served here): twelve dots on a ring, each fading out in
 * turn so the bright dot goes round.
 */
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class FadingCircle extends Sprite {

    private static final int DOTS = 12;
    private static final int DEFAULT_SIZE_PX = 96;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    protected long getCycleMillis() {
        return 1200;
    }

    @Override
    public int getIntrinsicWidth() {
        return DEFAULT_SIZE_PX;
    }

    @Override
    public int getIntrinsicHeight() {
        return DEFAULT_SIZE_PX;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        int size = Math.min(b.width(), b.height());
        if (size <= 0) {
            return;
        }
        float cx = b.exactCenterX();
        float cy = b.exactCenterY();
        float dotRadius = size / 12f;
        float ringRadius = size / 2f - dotRadius;
        int color = getColor();
        paint.setColorFilter(getColorFilter());
        // the brightest dot is the one the cycle has reached; those behind it fade out
        int head = (int) (getFraction() * DOTS) % DOTS;
        for (int i = 0; i < DOTS; i++) {
            int behind = (head - i + DOTS) % DOTS;
            float fade = 1f - behind / (float) DOTS;
            int a = (int) (Color.alpha(color) * (getAlpha() / 255f) * fade);
            paint.setColor(color);
            paint.setAlpha(a);
            double angle = Math.toRadians(i * 360.0 / DOTS - 90.0);
            canvas.drawCircle(cx + (float) (ringRadius * Math.cos(angle)),
                    cy + (float) (ringRadius * Math.sin(angle)), dotRadius, paint);
        }
    }
}
