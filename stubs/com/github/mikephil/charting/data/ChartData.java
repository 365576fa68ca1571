/*
 * Stand-in for MPAndroidChart's ChartData (not served here): the data sets a chart shows and their
 * common bounds.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T extends IDataSet<? extends Entry>> {

    private final List<T> dataSets;
    private float xMin;
    private float xMax;
    private float yMin;
    private float yMax;

    public ChartData() {
        this(null);
    }

    public ChartData(List<T> dataSets) {
        // Copies the list it is given, whereas MPAndroidChart's ChartData keeps that list itself.
        this.dataSets = new ArrayList<>();
        if (dataSets != null) {
            this.dataSets.addAll(dataSets);
        }
        notifyDataChanged();
    }

    /** Recomputes the bounds after entries were added or replaced. */
    public void notifyDataChanged() {
        xMin = Float.MAX_VALUE;
        xMax = -Float.MAX_VALUE;
        yMin = Float.MAX_VALUE;
        yMax = -Float.MAX_VALUE;
        // Keeps one y range over all sets, whereas MPAndroidChart's ChartData also keeps a
        // separate one for the left and the right axis.
        for (T set : dataSets) {
            set.calcMinMax();
            if (set.getEntryCount() == 0) {
                continue;
            }
            xMin = Math.min(xMin, set.getXMin());
            xMax = Math.max(xMax, set.getXMax());
            yMin = Math.min(yMin, set.getYMin());
            yMax = Math.max(yMax, set.getYMax());
        }
    }

    public void addDataSet(T dataSet) {
        if (dataSet == null) {
            return;
        }
        dataSets.add(dataSet);
        notifyDataChanged();
    }

    /** The set at index, or null if there is none. */
    public T getDataSetByIndex(int index) {
        if (index < 0 || index >= dataSets.size()) {
            return null;
        }
        return dataSets.get(index);
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    /** Entries of all sets together. */
    public int getEntryCount() {
        int count = 0;
        for (T set : dataSets) {
            count += set.getEntryCount();
        }
        return count;
    }

    public float getXMin() {
        return xMin;
    }

    public float getXMax() {
        return xMax;
    }

    public float getYMin() {
        return yMin;
    }

    public float getYMax() {
        return yMax;
    }
}
