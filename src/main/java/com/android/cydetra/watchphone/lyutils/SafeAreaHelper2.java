/*
 * Maps the safe-area direction code to a localized label and supplies both choices for selection.
 * 0 is entering and 1 is leaving, with labels drawn from string resources through the application
 * context.
 */
package com.android.cydetra.watchphone.lyutils;

import android.content.Context;

import com.cydetra.business.watchsdk.R;

import java.util.ArrayList;
import java.util.List;

public class SafeAreaHelper2 {
    private final Context context;

    public SafeAreaHelper2(Context context){
        this.context = context.getApplicationContext();
    }
    /**
     * Returns a new list on each call, entering (0) first, then leaving (1).
     */
    public List<SafeAreaItem> getEntryExitItems(){
        List<SafeAreaItem> entryExitItems = new ArrayList<>();

        SafeAreaItem entry = new SafeAreaItem();
        entry.setType(0);
        entry.setLabel(context.getString(R.string.hbx_safe_area_helper_into));
        entryExitItems.add(entry);

        SafeAreaItem exit = new SafeAreaItem();
        exit.setType(1);
        exit.setLabel(context.getString(R.string.hbx_safe_area_helper_leave));
        entryExitItems.add(exit);

        return entryExitItems;
    }

    /**
     * Any code other than 1, such as -1 or 2, gets the entering label.
     */
    public String getEntryExitLabel(int type){
        String label = "";
        switch(type){
            case 0:
                label = context.getString(R.string.hbx_safe_area_helper_into);
                break;
            case 1:
                label = context.getString(R.string.hbx_safe_area_helper_leave);
                break;
            default:
                label = context.getString(R.string.hbx_safe_area_helper_into);
                break;
        }

        return label;
    }

    /**
     * A non-static inner class, so each item holds a reference to the SafeAreaHelper2 that made it
     * and can only be built through an instance, as getEntryExitItems does.
     */
    public class SafeAreaItem{
        private String label;
        private int type;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
