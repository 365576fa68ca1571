/*
 * Selection lives in a sorted set of row positions kept apart from the adapter. Each change goes
 * through setSelectedMultiple, selectAllMultiple or setMultipleMode, which tell the listener and
 * call invalidateViews so rows redraw. A row shows its state only if its adapter reads
 * isSelectedMultiple while binding it.
 */
package com.android.cydetra.watchphone.presentation.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * A ListView with a selection mode. In selection mode a row click selects or clears the row
 * instead of opening it, and the listener hears of every change and of the mode switching.
 */
public class MultipleChoiceListView extends ListView {
    private boolean multipleMode = false;
    /**
     * TreeSet keeps positions unique and ascending, so adding one twice is a no-op; positions are
     * plain row indices and are not shifted if the adapter's data changes.
     */
    private final TreeSet<Integer> selected = new TreeSet<>();
    private OnMultipleChangeListener multipleChangeListener;

    public MultipleChoiceListView(Context context) {
        super(context);
    }

    public MultipleChoiceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultipleChoiceListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnMultipleChangeListener(OnMultipleChangeListener listener) {
        this.multipleChangeListener = listener;
    }

    public boolean getMultipleMode() {
        return multipleMode;
    }

    /**
     * Switching the mode, either way, clears the selection.
     */
    public void setMultipleMode(boolean multiple) {
        multipleMode = multiple;
        selected.clear();
        if (multipleChangeListener != null) {
            // The listener hears of the switch even if the mode already had that value, and no
            // onMultipleChoiceChanged is sent for the cleared rows.
            multipleChangeListener.onMultipleChange(multiple);
        }
        invalidateViews();
    }

    public boolean isSelectedMultiple(int position) {
        return selected.contains(position);
    }

    public void setSelectedMultiple(int position, boolean isSelected) {
        if (isSelected) {
            selected.add(position);
        } else {
            selected.remove(position);
        }
        if (multipleChangeListener != null) {
            // Fired even if the row was already in that state; count is the size after the change,
            // so selecting row 3 while rows 0 and 5 are chosen reports (true, 3, 3).
            multipleChangeListener.onMultipleChoiceChanged(isSelected, position, selected.size());
        }
        invalidateViews();
    }

    /**
     * Selects every row, or none.
     */
    public void selectAllMultiple(boolean all) {
        selected.clear();
        ListAdapter adapter = getAdapter();
        // With all true but no adapter the set stays empty, yet the listener still gets all=true
        // with count 0.
        if (all && adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                selected.add(i);
            }
        }
        if (multipleChangeListener != null) {
            // -1 stands for no single row, since many changed at once.
            multipleChangeListener.onMultipleChoiceChanged(all, -1, selected.size());
        }
        invalidateViews();
    }

    /**
     * The selected positions in ascending order.
     */
    public List<Integer> getPositionsSelectedMultiple() {
        return new ArrayList<>(selected);
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        if (!multipleMode) {
            return super.performItemClick(view, position, id);
        }
        // Toggles the row; super is not called here, so the normal OnItemClickListener stays
        // silent in selection mode, and returning true reports the click handled.
        setSelectedMultiple(position, !selected.contains(position));
        if (multipleChangeListener != null) {
            multipleChangeListener.onMultipleItemClick(this, view, position, id);
        }
        return true;
    }

    public interface OnMultipleChangeListener {
        void onMultipleChange(boolean isMultiple);

        void onMultipleChoiceChanged(boolean selected, int currentPosition, int count);

        void onMultipleItemClick(AdapterView<?> parent, View view, int position, long id);
    }
}
