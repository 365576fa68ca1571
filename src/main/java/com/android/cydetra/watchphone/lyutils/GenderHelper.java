/*
 * Turns gender codes into localized labels for display and supplies the two selectable choices.
 * Labels come from string resources through the application context kept at construction, and
 * getGenderLabel and getGenderItems use the same two codes, 1 and 2.
 */
package com.android.cydetra.watchphone.lyutils;

import android.content.Context;

import com.cydetra.business.watchsdk.R;

import java.util.ArrayList;
import java.util.List;

public class GenderHelper {
    private final Context context;

    public GenderHelper(Context context){
        this.context = context.getApplicationContext();
    }

    /**
     * Code 1 and any unknown code, such as 0 or 3, get the male label; only 2 gets the female
     * label.
     */
    public String getGenderLabel(int gender){
        String label;
        switch(gender){
            case 1:
                label = context.getString(R.string.hbx_manger_watches_info_male);
                break;
            case 2:
                label = context.getString(R.string.hbx_manger_watches_info_female);
                break;
            default:
                label = context.getString(R.string.hbx_manger_watches_info_male);
        }

        return label;
    }

    /**
     * Builds a fresh list on each call, male (1) first, then female (2).
     */
    public List<GenderItem> getGenderItems(){
        List<GenderItem> genderItems = new ArrayList<>();
        GenderItem male = new GenderItem();
        male.setGender(1);
        male.setLabel(context.getString(R.string.hbx_manger_watches_info_male));
        genderItems.add(male);
        GenderItem female = new GenderItem();
        female.setGender(2);
        female.setLabel(context.getString(R.string.hbx_manger_watches_info_female));
        genderItems.add(female);

        return genderItems;
    }

    /**
     * Pairs a gender code with its label; the code stays 0 and the label null until the setters
     * run.
     */
    public static class GenderItem{
        private int gender;

        private String label;

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }
}
