/*
 * Holds one row of a day chooser: the label that is shown and whether the row is checked. The
 * choosers that build the row set both values.
 */
package com.android.cydetra.watchphone.presentation.ui.heartrate;

public class DaySelectItem {
    private String name;
    private boolean selected;
    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public boolean isSelected() {
        return selected;
    }
    
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
