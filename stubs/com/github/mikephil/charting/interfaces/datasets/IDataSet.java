/*
 * Stand-in for MPAndroidChart's IDataSet (not served here): what a chart reads from any data set
 * to draw it.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;

public interface IDataSet<T extends Entry> {

    int getEntryCount();

    T getEntryForIndex(int index);

    /** Index of the entry whose x is closest to the given x, or -1 when the set is empty. */
    int getEntryIndexNearX(float x);

    /** Appends an entry and widens the set's bounds. */
    void addEntry(T entry);

    /** Recomputes the x and y bounds from the entries. */
    void calcMinMax();

    float getXMin();

    float getXMax();

    float getYMin();

    float getYMax();

    String getLabel();

    boolean isVisible();

    void setVisible(boolean visible);

    /** The first colour of the set. */
    int getColor();

    IValueFormatter getValueFormatter();

    boolean isDrawValuesEnabled();

    int getValueTextColor();

    /** Value text size in dp. */
    float getValueTextSize();

    int getHighLightColor();
}
