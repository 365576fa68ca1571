/*
 * Stand-in for MPAndroidChart's IMarker (not served here): what a chart draws over the selected
 * entry.
 */
package com.github.mikephil.charting.components;

import android.graphics.Canvas;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface IMarker {

    /** Called with the selected entry before each draw. */
    void refreshContent(Entry e, Highlight highlight);

    /** Draws the marker for the point at posX, posY (pixels). */
    void draw(Canvas canvas, float posX, float posY);
}
